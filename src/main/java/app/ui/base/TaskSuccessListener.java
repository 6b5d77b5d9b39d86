package app.ui.base;

import c.e.c.q.l;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The activity argument is ignored. onSuccess expects an l result, and any other type throws
 * ClassCastException.
 */
public class TaskSuccessListener implements OnSuccessListener {

    public TaskSuccessListener(BaseActivity activity) {
    }

    @Override
    public void onSuccess(Object o) {
        l taskResult = (l) o;
        taskResult.a();
    }
}
