/*
 * Handles the keyboard's Done action on the medicine note screen by hiding the fragment's history
 * panel, clearing focus from the medicine field and closing the keyboard.
 */
package app.medicine.note;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class DoneActionListener implements TextView.OnEditorActionListener{

    public final MedicineNoteFragment fragment;

    public DoneActionListener(MedicineNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            fragment.historyLayout.setVisibility(View.GONE);
            fragment.medicineEdit.clearFocus();
            fragment.hideKeyboard(fragment.medicineEdit);
            return true;
        }
        // Any other action is not consumed, so the default editor handling still runs.
        return false;
    }
}
