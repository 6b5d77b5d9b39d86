/*
 * Shows a full-screen message dialog with a title, a text and one or two buttons, and passes each
 * click to a ButtonListener. newInstance puts the texts in arguments and the listener in a field.
 * onCreateDialog reads them back, hides an empty title or an empty right button, and chooses which
 * button is drawn full. Each button dismisses the dialog and then calls the listener, and the back
 * key is swallowed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.myclass.IweeGreenButton;
import com.ixmeria.tpbroadcast.R;

public class MessageDialogFragment extends DialogFragment {
    public Dialog dialog = null;
    /**
     * Kept per instance, so a dialog shown again later still calls its own listener.
     */
    public MessageDialogFragment.ButtonListener listener = null;

    /**
     * onRightClick can fire only when a right button text was given; otherwise only onLeftClick is
     * reachable.
     */
    public interface ButtonListener {
        void onLeftClick();
        void onRightClick();
    };

    public static MessageDialogFragment newInstance(String strTitle,
                                                    String strContent,
                                                    boolean bPartialityRight,
                                                    String strBtnLeft,
                                                    String strBtnRight,
                                                    ButtonListener l) {
        MessageDialogFragment f = new MessageDialogFragment();
        // The listener is stored in a field, not in the Bundle, and both click handlers call it
        // without a null check, so l must not be null.
        f.listener = l;

        // Supply the inputs as arguments.
        Bundle args = new Bundle();
        args.putString("strTitle", strTitle);
        args.putString("strContent", strContent);
        args.putBoolean("bPartialityRight", bPartialityRight);
        args.putString("strBtnLeft", strBtnLeft);
        // The key is spelled "strBtbRight" and must stay identical to the key read in
        // onCreateDialog.
        args.putString("strBtbRight", strBtnRight);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the framework restores after its screen was recreated has lost that screen's
        // listener, so it closes instead of answering a screen that is gone.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_ixmeria_msg, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String strTitle = "";
        String strContent = "";
        String strLeft = "";
        String strRight = "";
        // This true default applies only without arguments; a Bundle that lacks the key reads as
        // false.
        boolean bPartialityRight = true;

        Bundle args = getArguments();
        if( args != null) {
            try {
                strTitle = args.getString("strTitle");
                strContent = args.getString("strContent");
                bPartialityRight = args.getBoolean("bPartialityRight");
                strLeft = args.getString("strBtnLeft");
                strRight = args.getString("strBtbRight");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvDialogContent  = view.findViewById(R.id.tvDialogMsg);
        IweeGreenButton btnLeft = view.findViewById(R.id.btnLeft);
        IweeGreenButton btnRight = view.findViewById(R.id.btnRight);

        // A null or empty title hides the title view entirely.
        if(TextUtils.isEmpty(strTitle)) {
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogTitle.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(strTitle);
        }

        tvDialogContent.setText(strContent);

        btnLeft.setText(strLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onLeftClick();
            }
        });

        // With no right text, the left button is the only one and is drawn full.
        if(TextUtils.isEmpty(strRight)) {
            btnRight.setVisibility(View.GONE);
            btnLeft.setBgFull(true);
        } else {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(strRight);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onRightClick();
                }
            });

            // bPartialityRight picks which of the two buttons gets setBgFull(true); the other
            // button gets false.
            if(bPartialityRight) {
                btnLeft.setBgFull(false);
                btnRight.setBgFull(true);
            } else {
                btnLeft.setBgFull(true);
                btnRight.setBgFull(false);
            }
        }

        // The dialog is built by hand with no title, a transparent window and full-screen size,
        // and it is kept in dialog so the click handlers can dismiss it.
        dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and cannot close the dialog; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Consume the event
                }
                return false;
            }
        });

        return dialog;
    }
}
