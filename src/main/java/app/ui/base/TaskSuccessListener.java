package app.ui.base;

import app.session.SessionManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

/**
 * The activity argument is ignored. onSuccess expects an InstanceIdResult, whose push token it
 * keeps in SessionManager.firebaseToken; any other type throws ClassCastException.
 */
public class TaskSuccessListener implements OnSuccessListener {

    public TaskSuccessListener(BaseActivity activity) {
    }

    @Override
    public void onSuccess(Object o) {
        InstanceIdResult taskResult = (InstanceIdResult) o;
        SessionManager.getInstance().firebaseToken = taskResult.getToken();
    }
}
