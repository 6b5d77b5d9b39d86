/*
 * Screen with no logic of its own. It inflates the privacy layout, applies the status-bar spacing
 * that AppBaseActivity provides, and sends the back button's clicks to this activity as the
 * listener, so the inherited onClick handles them.
 */
package com.ixmeria.temppal3.ui.setting;

import android.os.Bundle;
import android.widget.ImageButton;

import com.ixmeria.tpbroadcast.R;

import app.ui.base.AppBaseActivity;

/**
 * Privacy policy screen, opened from the about page. The text lives in the layout; the back
 * button is handled by AppBaseActivity.onClick.
 */
public class SPrivacyActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setStatusBarHeight();

        final ImageButton backButton = findViewById(R.id.ibNavBarBack);
        backButton.setOnClickListener(this);
    }
}
