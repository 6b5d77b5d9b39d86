/*
 * Shows the disclaimer layout and hands the nav-bar back button's clicks to AppBaseActivity's
 * onClick, since this class does not override onClick.
 */
package com.ixmeria.temppal3.ui.login;

import android.os.Bundle;
import android.widget.ImageButton;

import com.ixmeria.tpbroadcast.R;

import app.ui.base.AppBaseActivity;

public class SDisclaimerActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        setStatusBarHeight();

        final ImageButton backButton = findViewById(R.id.ibNavBarBack);
        backButton.setOnClickListener(this);
    }

}
