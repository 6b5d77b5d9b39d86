/*
 * Shows a full-screen wheel picker over a string-array resource and reports the chosen position
 * and text to a caller-supplied listener. newInstance stores the starting index and the array
 * resource ID as arguments, and onCreateDialog loads the array and sets up the NumberPicker. The
 * value-change listener keeps the index field in step with the wheel so the confirm button can
 * report it.
 */
package app.login.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.tpbroadcast.R;

public class StringPickerDialogFragment extends DialogFragment {

    public interface OnStringPickedListener{
        void onPicked(int index, String value);
    }
    /**
     * Static, so each newInstance call replaces the listener that an earlier dialog would answer.
     */
    public static OnStringPickedListener listener                   = null;

    public int index                                                = 0;
    public String[] items                                           = null;
    public Dialog dialog                                            = null;

    // # Listeners
    public NumberPicker.OnValueChangeListener valueChangeListener   = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            index = newVal;
        }
    };

    /**
     * arrayID must name a string-array resource. currentIndex is expected to be -1 for no
     * selection, or a position in that array.
     */
    public static StringPickerDialogFragment newInstance(int currentIndex, int arrayID, OnStringPickedListener _listener) {

        StringPickerDialogFragment instance = new StringPickerDialogFragment();
        listener = _listener;

        // Store parameters
        Bundle args = new Bundle();
        args.putInt("index", currentIndex);
        args.putInt("arrayID", arrayID);
        instance.setArguments(args);
        return instance;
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

        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_string_picker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Init parameters
        int arrayID = 0;
        Bundle args = getArguments();
        if(args!=null) {
            try {
                index = args.getInt("index", 0);
                arrayID = args.getInt("arrayID", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 means nothing has been chosen yet, so the wheel starts on the first item.
        if(index==-1) {
            index = 0;
        }

        // Init UI
        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnRight = view.findViewById(R.id.btnRight);

        items = getResources().getStringArray(arrayID);
        NumberPicker picker = view.findViewById(R.id.dpPicker);
        picker.setMinValue(0);
        // Values run from 0 to length-1 so that each value is an index into items; a three-item
        // array gives 0, 1 and 2.
        picker.setMaxValue((items.length-1));
        picker.setDisplayedValues(items);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling, not by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(valueChangeListener);
        // Set after the range because setMinValue and setMaxValue recompute wrapping from the
        // range size and would undo an earlier call.
        picker.setWrapSelectorWheel(false);
        picker.setValue(index);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting from -1 and scrolling to the third item reports 2 and items[2].
                listener.onPicked(index, items[index]);
                dialog.dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The click handlers refer to this field, not to the local variable, so this assignment
        // must happen before either button is tapped.
        this.dialog = dialog;
        return dialog;
    }
}
