/*
 * Builds a full-screen, transparent, untitled dialog around a circular progress bar with a range
 * of 0 to 100. The bar is kept in a public field that is set in onCreateDialog, so the field is
 * null until the dialog has been created.
 */
package app.setting.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.components.CircleProgressBar;
import com.ixmeria.tpbroadcast.R;

public class ProgressDialogFragment extends DialogFragment {

    public CircleProgressBar progressBar = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_progress_bar, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = view.findViewById(R.id.cpbProcessBar);
        progressBar.setMaxValue(100.0F);
        progressBar.setStrokeWidthDimension(10.0F);
        progressBar.setBackgroundWidth(10.0F);
        // Progress is drawn in this color. The track uses the same RGB with 33 as the leading
        // alpha byte, which makes it a faint version of the same color.
        progressBar.setProgressColor("#F1CD75");
        progressBar.setBackgroundColor("#33F1CD75");

        Dialog dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
