/*
 * Shows a full-screen dialog for picking a height in feet and inches on two number pickers. An
 * optional "Height" argument such as "5 ft. 7 in." seeds the pickers; otherwise they start at 1 ft
 * 0 in. One shared listener copies each picker change into the feet or inches field. The right
 * button passes those two fields to the static HeightPickListener and dismisses, while the left
 * button only dismisses. Because the listener is static, it is shared by every instance and must
 * be assigned before the right button is tapped.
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
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixmeria.tpbroadcast.R;

//选择身高弹出框
public class HeightPickerDialogFragment extends DialogFragment {

    /**
     * The defaults equal the two pickers' minimum values.
     */
    public int feet = 1;//数据源 - 英尺
    public int inches = 0;//数据源 - 英寸

    public Dialog dialog = null;
    public static HeightPickListener heightListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialogfragment_tall_feet, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Bundle bundle = getArguments();
        String height = "";
        try {
            if (bundle != null) {
                height = bundle.getString("Height", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: "5 ft. 7 in." loses its spaces to become "5ft.7in.", splits into "5" and
        // "7in.", and gives feet 5 and inches 7. Any other text left around the numbers makes
        // parseInt throw, and nothing here catches it.
        if (height.contains("ft.") && height.contains("in.")){
            height = height.replace(" ", "");
            String[] ft_in = height.split("ft.");
            feet = Integer.parseInt(ft_in[0]);
            inches = Integer.parseInt(ft_in[1].replace("in.", ""));
        }

        NumberPicker numberPickerFeet = view.findViewById(R.id.dpFeet);
        numberPickerFeet.setMinValue(1);
        numberPickerFeet.setMaxValue(8);
        // This stops the picker's inner text field from taking focus, so values change by
        // scrolling rather than typing.
        numberPickerFeet.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerFeet.setOnValueChangedListener(valueChangeListener);
        // Wrapping is turned off before setValue, so a parsed 9 feet is shown clamped to 8. The
        // feet field keeps 9 until the picker is moved.
        numberPickerFeet.setWrapSelectorWheel(false);
        numberPickerFeet.setValue(feet);

        NumberPicker numberPickerInch = view.findViewById(R.id.dpInch);
        numberPickerInch.setMinValue(0);
        numberPickerInch.setMaxValue(11);
        numberPickerInch.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerInch.setOnValueChangedListener(valueChangeListener);
        numberPickerInch.setWrapSelectorWheel(false);
        numberPickerInch.setValue(inches);

        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnRight = view.findViewById(R.id.btnRight);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down before the dialog is returned, so it is set by
                // the time any button can be tapped.
                dialog.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heightListener.onHeightSelected(feet, inches);
                dialog.dismiss();
            }
        });

        dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            // Any picker other than the feet one is treated as the inches picker.
            if (picker.getId() == R.id.dpFeet) {
                feet = newVal;
            } else {
                inches = newVal;
            }
        }
    };

    public interface HeightPickListener {
        void onHeightSelected(int feet, int inches);
    }
}
