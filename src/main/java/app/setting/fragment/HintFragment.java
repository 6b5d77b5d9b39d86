/*
 * Shows a static hint screen. It inflates the layout, sets the nav bar title from the setting_hint
 * string and applies the status bar height, and registers no listeners of its own.
 */
package app.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.MainFragment;

import com.ixmeria.tpbroadcast.R;

public class HintFragment extends MainFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hint, null);
        initNavBar(root, true, getString(R.string.setting_hint));

        setStatusHeight(root);
        return root;
    }
}
