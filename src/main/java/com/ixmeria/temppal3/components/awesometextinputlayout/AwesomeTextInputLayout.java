/*
 * LinearLayout wrapper that marks invalid input when showError is called. It sets the activated
 * state, shakes sideways, and moves focus to the first EditText found among its descendants. A
 * TextWatcher attached to that field turns the activated state off again on the next edit.
 */
package com.ixmeria.temppal3.components.awesometextinputlayout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Container of one input field. showError marks the field as invalid: the container shakes, is
 * set activated (so an activated-state background shows the error) and the field takes focus.
 * Typing in the field again clears the mark.
 */
public class AwesomeTextInputLayout extends LinearLayout {
    /**
     * The field that already carries this layout's watcher. It is kept so that a repeated
     * showError does not add a second watcher.
     */
    public EditText watchedField = null;

    public AwesomeTextInputLayout(Context context) {
        super(context);
    }

    public AwesomeTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError() {
        setActivated(true);
        // Moves right by 10 dp, converted to pixels. The CycleInterpolator with 4 cycles swings
        // the view back and forth four times within the 500 ms and leaves it at rest.
        TranslateAnimation shake = new TranslateAnimation(0, 10 * getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        startAnimation(shake);
        EditText field = findEditText(this);
        if (field != null) {
            field.requestFocus();
            // Compared by identity. A different EditText, for example after the children are
            // replaced, gets a watcher of its own, and the earlier field keeps the watcher it
            // already has.
            if (watchedField != field) {
                watchedField = field;
                field.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires on any edit, deletions included, so the error mark goes away as
                        // soon as the user changes the text.
                        setActivated(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
    }

    /**
     * Searches depth first in child order, so an EditText inside a nested group is returned before
     * one in a later sibling. Returns null when the tree has no EditText.
     */
    public static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
