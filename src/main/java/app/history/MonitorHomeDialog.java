/*
 * Full-screen dialog offering three ways to add a monitor: a Bluetooth option, a code-scan option,
 * and a submit button that only acts on an 11-character phone entry. Each action dismisses the
 * dialog first and then calls the matching method on the static callback, so the host must assign
 * callback before the user can tap anything. onCreateDialog builds its own Dialog and stores it in
 * the dialog field that every click handler closes. The back key is swallowed, so only the close
 * icon or one of the actions ends the dialog.
 */
package app.history;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.myclass.IweeGreenButton;
import com.ixmeria.tpbroadcast.R;

public class MonitorHomeDialog extends DialogFragment {
    /**
     * Assigned near the end of onCreateDialog, before the dialog is returned, so it is already set
     * by the time any click handler can run.
     */
    public Dialog dialog = null;
    /**
     * Static, so one callback is shared by every instance and outlives any single fragment;
     * nothing in this class assigns it.
     */
    public static MonitorHomeCallback callback;

    public AppCompatEditText phoneInput;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_monitor_home, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        phoneInput = view.findViewById(R.id.etInputNumber);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView ivGreen = view.findViewById(R.id.ivGreenBluetooth);
        ivGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onBluetoothSelect();
            }
        });

        ImageView ivQrcode = view.findViewById(R.id.ivGreenScan);
        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onApplyCode();
            }
        });

        IweeGreenButton btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an entry of exactly 11 characters goes through; any other length returns
                // silently and leaves the dialog open. The typed text is not passed to
                // onEnterRemoteMac, so a caller that needs it reads it from phoneInput.
                if (phoneInput.getText().toString().length() != 11){
                    return;
                }
                dialog.dismiss();
                callback.onEnterRemoteMac();
            }
        });

        // A plain themed Dialog with no title bar and a transparent, full-screen window lets the
        // inflated layout draw its own frame over the whole screen.
        Dialog newDialog = new Dialog(getActivity(), R.style.AppThemeNew);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(view);
        newDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        getResources().getColor(R.color.transparent)
                )
        );
        newDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog = newDialog;

        // Returning true for KEYCODE_BACK consumes both its down and up events, so the back button
        // cannot close the dialog; every other key returns false and gets default handling.
        newDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }});

        return newDialog;
    }

    /**
     * Implemented by the host; each method is called right after the dialog has dismissed itself.
     */
    public interface MonitorHomeCallback {
        void onBluetoothSelect();
        void onEnterRemoteMac();
        void onApplyCode();
    }
}
