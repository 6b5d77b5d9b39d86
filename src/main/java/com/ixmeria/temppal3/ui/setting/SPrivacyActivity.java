package com.ixmeria.temppal3.ui.setting;

import android.os.Bundle;
import android.widget.ImageButton;

import com.ixmeria.tpbroadcast.R;

import app.ui.base.AppBaseActivity;

/**
 * Privacy policy page opened from the About screen, built like the disclaimer page: a static text
 * page whose back button is handled by AppBaseActivity.
 */
public class SPrivacyActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setStatusBarHeight();

        ImageButton backButton = (ImageButton) findViewById(R.id.ibNavBarBack);
        backButton.setOnClickListener(this);
    }
}
