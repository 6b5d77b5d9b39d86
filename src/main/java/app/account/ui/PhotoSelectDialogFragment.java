/*
 * Shows a full-screen dialog that offers the camera, the photo library or cancel. The camera and
 * photo buttons report the choice through the static PhotoPickListener and then dismiss, while
 * cancel only dismisses. Because the listener is static, it is shared by every instance and must
 * be assigned before either choice button is tapped.
 */
package app.account.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixmeria.tpbroadcast.R;

//选择图片弹出框
public class PhotoSelectDialogFragment extends DialogFragment {

    public Dialog dialog = null;
    public static PhotoPickListener photoListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialogfragment_select_photo, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Button btnCamera = view.findViewById(R.id.btnCamera);
        Button btnPhoto = view.findViewById(R.id.btnPhoto);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means the camera button, and false means the photo button below.
                photoListener.onPhotoSelected(true);
                dialog.dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoListener.onPhotoSelected(false);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The click handlers above refer to this field, which is set here before the dialog is
        // returned and can be shown.
        dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background with match-parent size lets the inflated layout fill the
        // whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public interface PhotoPickListener {
        void onPhotoSelected(boolean cameraSelected);
    }
}
