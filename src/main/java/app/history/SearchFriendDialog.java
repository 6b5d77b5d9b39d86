/*
 * Full-screen dialog for finding a friend, either by a typed keyword or by switching to QR
 * scanning. The right button checks the text field: empty input sets invalid and paints the input
 * frame red, while any other text goes to the static callback and the dialog stays open. After
 * invalid is set, the text watcher repaints the frame gray on the next edit. The left button and
 * the scan icon both dismiss the dialog, and the scan icon then calls onScanQrcode.
 */
package app.history;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.myclass.IweeGreenButton;
import com.ixmeria.tpbroadcast.R;

public class SearchFriendDialog extends DialogFragment {
    public Dialog dialog = null;
    /**
     * Static and shared by every instance; the scan and search handlers call it directly, so it
     * must be assigned before the user taps them.
     */
    public static SearchFriendCallback callback;

    public AppCompatEditText searchInput;
    public RelativeLayout emailLayout;
    /**
     * Once set to true it is never cleared in this class, so after the first empty submit every
     * later keystroke reapplies the gray background.
     */
    public boolean invalid = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_search_friend, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emailLayout = view.findViewById(R.id.rlInputEmail);
        searchInput = view.findViewById(R.id.etSearchFriend);
        // inputWatcher is a field initializer, so it already exists when onCreateDialog attaches
        // it.
        searchInput.addTextChangedListener(inputWatcher);

        ImageView scanButton = view.findViewById(R.id.ivScanQrcode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onScanQrcode();
            }
        });

        IweeGreenButton btnLeft = view.findViewById(R.id.btnLeft);
        IweeGreenButton btnRight = view.findViewById(R.id.btnRight);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text; a whitespace-only entry such as
                // " " passes and is sent as the keyword.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    invalid = true;
                    emailLayout.setBackgroundResource(R.drawable.round_hollow_red_10);
                    return;
                }
                // Unlike the other actions this does not dismiss, so the dialog stays open after
                // the callback returns unless the host closes it through the public dialog field.
                callback.onSearchFriend(searchInput.getText().toString());
            }
        });

        Dialog newDialog = new Dialog(getActivity(), R.style.AppThemeNew);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(view);
        newDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(android.R.color.transparent))
        );
        newDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog = newDialog;
        return newDialog;
    }

    /**
     * onTextChanged fires on every edit, so the red error frame lasts only until the user next
     * types or deletes a character.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (invalid) { emailLayout.setBackgroundResource(R.drawable.round_hollow_gray_10); }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public interface SearchFriendCallback {
        void onScanQrcode();
        void onSearchFriend(String keyword);
    }
}
