/*
 * Edits how alerts are delivered, through vibrate and sound switches and a row that opens the
 * system ringtone picker for the alert sound. Each switch change is written to userSettings and
 * saved through UserRepository right away. BellTypeLayoutListener runs updateViews once after the
 * first layout pass to fill the switches and the ringtone label. The label is read again from
 * userSettings on every hidden-state change.
 */
package app.setting.fragment;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.AppUtils;
import app.data.account.UserRepository;
import app.session.PrefStore;
import app.ui.base.MainFragment;

import com.ixmeria.tpbroadcast.R;
import com.suke.widget.SwitchButton;

/**
 * Alert type screen. The vibrate switch is paired with the vibrate-enabled setting and the sound
 * switch with the sound-enabled setting. The listener and updateViews use the same pairing, so
 * change both together. Unlike BellTempFragment, nothing is broadcast after saving.
 */
public class BellTypeFragment extends MainFragment {
    /**
     * Bound in onCreateView. updateViews reads them, so it can only run after onCreateView.
     */
    public SwitchButton vibrateSwitch = null, soundSwitch = null;
    public TextView ringtoneText = null;

    /**
     * Both switches share this listener. The view id picks the flag, and the whole settings object
     * is saved each time.
     */
    public SwitchButton.OnCheckedChangeListener switchChangeListener = (view, isChecked) -> {

        int id = view.getId();
        if (id == R.id.sbBellVibrate) {
            userSettings.updateVibrateEnabled(isChecked);
        } else if (id == R.id.sbBellSounds) {
            userSettings.updateSoundEnabled(isChecked);
        }

        UserRepository.INSTANCE.insert(userSettings);
    };

    /**
     * Static so that the layout listener can call it with the fragment. It copies both flags and
     * the ringtone title from userSettings into the views.
     */
    public static void updateViews(BellTypeFragment fragment) {
        if (fragment.userSettings.isVibrateEnabled())
            fragment.vibrateSwitch.setChecked(true);
        else
            fragment.vibrateSwitch.setChecked(false);

        if (fragment.userSettings.isSoundEnabled())
            fragment.soundSwitch.setChecked(true);
        else
            fragment.soundSwitch.setChecked(false);

        // An empty or unresolvable ringtone value shows as an empty label.
        fragment.ringtoneText.setText(fragment.getRingtoneTitle(fragment.userSettings.getRingtone()));
    }

    /**
     * Returns "" for an empty token, or for a sound the device cannot find. Otherwise the
     * "ringtone" preference wins, and the passed value is used only when that preference is absent.
     */
    public final String getRingtoneTitle(String ringtone) {
        String title = "";

        if (!TextUtils.isEmpty(ringtone)) {
            ringtone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("ringtone", ringtone);
            Ringtone defaultRingtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(ringtone));
            if (defaultRingtone != null) {
                title = defaultRingtone.getTitle(getActivity());
            }
        }

        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bell_type, null);
        initNavBar(root, true, getString(R.string.setting_bell_type));

        setStatusHeight(root);

        vibrateSwitch = root.findViewById(R.id.sbBellVibrate);
        soundSwitch = root.findViewById(R.id.sbBellSounds);
        vibrateSwitch.setOnCheckedChangeListener(switchChangeListener);
        soundSwitch.setOnCheckedChangeListener(switchChangeListener);

        ringtoneText = root.findViewById(R.id.tvRingTone);

        RelativeLayout rlSelectBell = root.findViewById(R.id.rlSelectBell);
        rlSelectBell.setOnClickListener(this);

        ViewTreeObserver treeObserver = rlSelectBell.getViewTreeObserver();
        // The switches and the label are filled by the listener after layout, not during
        // onCreateView.
        treeObserver.addOnGlobalLayoutListener(new BellTypeLayoutListener(this, rlSelectBell));

        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppUtils.debugLog("SBellFragment onHiddenChanged = " + hidden);

        // Runs on both hiding and showing, and rereads the ringtone from userSettings each time.
        ringtoneText.setText(getRingtoneTitle(userSettings.getRingtone()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlSelectBell) {

            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // The picker lists notification sounds.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);

            String existingRingtone = userSettings.getRingtone();
            Uri uri;
            // A saved ringtone is preselected. When none is saved, the device's default phone
            // ringtone URI is offered instead.
            if (!TextUtils.isEmpty(existingRingtone)) {
                uri = Uri.parse(existingRingtone);
            } else {
                uri = RingtoneManager.getActualDefaultRingtoneUri(requireContext(), RingtoneManager.TYPE_RINGTONE);
            }

            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            // Started from the activity, so SMainActivity.onActivityResult gets the pick (code 801).
            requireActivity().startActivityForResult(intent, 801);

            // remembers this fragment so the picker result can be delivered to it
            PrefStore.getInstance().refreshOnResult = this;

        } else {
            // Any other id goes to MainFragment's handler.
            super.onClick(v);
        }
    }
}
