package app.ui.base;

import app.session.SessionManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

/**
 * The activity argument is ignored. onSuccess keeps the push token of the InstanceIdResult in
 * SessionManager.firebaseToken.
 */
public class TaskSuccessListener implements OnSuccessListener<InstanceIdResult> {

    public TaskSuccessListener(BaseActivity activity) {
    }

    @Override
    public void onSuccess(InstanceIdResult taskResult) {
        SessionManager.getInstance().firebaseToken = taskResult.getToken();
    }
}
