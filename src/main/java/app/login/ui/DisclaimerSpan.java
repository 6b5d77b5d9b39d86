/*
 * A clickable text span that, when tapped, starts the disclaimer screen from the register activity
 * it was built with.
 */
package app.login.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixmeria.temppal3.ui.login.SDisclaimerActivity;
import com.ixmeria.temppal3.ui.login.SRegisterActivity;

public class DisclaimerSpan extends ClickableSpan {

    public final SRegisterActivity activity;

    public DisclaimerSpan(SRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Show disclaimer view
        Intent intent = new Intent(activity, SDisclaimerActivity.class);
        activity.startActivity(intent);
    }
}
