/*
 * Puts the shared title first, then a horizontal RadioGroup that takes the rest of the width.
 * setItems fills the group with one RadioButton per string resource. The group's change callback
 * turns the checked button's id back into a child index for the OnCheckedListener. Items must be
 * set before setChecked, because an index past the current buttons is dropped.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A titled row of choices. The choices are string resources; the listener hears the index of
 * the one the user picks.
 */
public class TitleRadioGroup extends LinearLayout {

    public interface OnCheckedListener {
        void onChecked(int index);
    }

    private final RadioGroup group;
    private OnCheckedListener listener;
    /**
     * True only while setChecked is checking a button, so the change callback can tell a check
     * made in code from a user's pick.
     */
    private boolean settingChecked;

    public TitleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TitleViews.addTitle(this, attrs);
        group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        addView(group, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        group.setOnCheckedChangeListener((g, checkedId) -> {
            // For an id that is not one of the buttons (such as -1 after a clear), findViewById
            // gives null and indexOfChild gives -1, which the test below filters out.
            int index = g.indexOfChild(g.findViewById(checkedId));
            if (!settingChecked && index >= 0 && listener != null) {
                listener.onChecked(index);
            }
        });
    }

    public void setItems(Integer[] items) {
        group.removeAllViews();
        for (Integer item : items) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup tracks the checked button by id, so each button needs a unique one for
            // the index to be recovered from it later.
            button.setId(generateViewId());
            button.setText(item);
            button.setTextColor(0xFFFFFFFF);
            group.addView(button);
        }
    }

    /** Checks the choice at index without telling the listener; an index out of range is ignored. */
    public void setChecked(int index) {
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }
        settingChecked = true;
        group.check(group.getChildAt(index).getId());
        settingChecked = false;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus goes to the first choice rather than the row, so D-pad navigation lands on a
        // button; with no items the row's own focus handling runs.
        return group.getChildCount() > 0 ? group.getChildAt(0).requestFocus() : super.requestFocus(direction, previouslyFocusedRect);
    }
}
