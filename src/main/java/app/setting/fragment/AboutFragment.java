/*
 * Shows the About settings screen and routes taps on its seven rows. Five rows open web pages
 * through ACTION_VIEW intents, two open in-app activities, and any other view id falls through to
 * MainFragment's click handling. onCreateView inflates the layout, sets the nav bar title and the
 * status bar height, then registers this fragment as the click listener of every row, so those
 * seven ids arrive at onClick.
 */
package app.setting.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.base.MainFragment;

import com.ixmeria.temppal3.ui.login.SDisclaimerActivity;
import com.ixmeria.temppal3.ui.setting.SPrivacyActivity;
import com.ixmeria.tpbroadcast.R;

public class AboutFragment extends MainFragment {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each web row passes its URL to whichever app the system picks to handle the link.
        if (id == R.id.llOfficialWebsite) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/")));
        } else if (id == R.id.llAddFb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/sampleco")));
        } else if (id == R.id.llAddLine) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/oaMessage/@sampleco")));
        } else if (id == R.id.rlFaq) {
            // The FAQ target depends on the country code of the device locale. Exactly "TW" opens
            // the regional FAQ page, and any other code, including an empty one, opens the other
            // FAQ site.
            String country = getResources().getConfiguration().locale.getCountry();
            if (country.equals("TW")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/tw/faq")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.productsite.example/faq/")));
            }
        } else if (id == R.id.rlWarranty) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/faq/CustomerService/")));
        } else if (id == R.id.rlDisclaimer) {
            // Disclaimer and privacy open activities inside the app, started with the host
            // activity returned by getMainActivity as the context.
            startActivity(new Intent(getMainActivity(), SDisclaimerActivity.class));
        } else if (id == R.id.rlPrivacy) {
            startActivity(new Intent(getMainActivity(), SPrivacyActivity.class));
        } else {
            // Any other id is passed on to MainFragment's handler.
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about_ixmeria, null);
        initNavBar(root, true, getString(R.string.setting_about));

        setStatusHeight(root);

        LinearLayout llOfficialWebsite = root.findViewById(R.id.llOfficialWebsite);
        LinearLayout llAddFb = root.findViewById(R.id.llAddFb);
        LinearLayout llAddLine = root.findViewById(R.id.llAddLine);
        RelativeLayout rlDisclaimer = root.findViewById(R.id.rlDisclaimer);
        RelativeLayout rlPrivacy = root.findViewById(R.id.rlPrivacy);
        RelativeLayout rlFaq = root.findViewById(R.id.rlFaq);
        RelativeLayout rlWarranty = root.findViewById(R.id.rlWarranty);

        llOfficialWebsite.setOnClickListener(this);
        llAddFb.setOnClickListener(this);
        llAddLine.setOnClickListener(this);
        rlDisclaimer.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlFaq.setOnClickListener(this);
        rlWarranty.setOnClickListener(this);

        return root;
    }
}
