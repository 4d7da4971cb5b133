package com.belbevio.muse.desktop.common.view.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belbevio.muse.common.view.base.MuseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs made from string resources. A tab is chosen by a click or by D-pad focus;
 * the chosen tab is shown selected and reported to the OnTabClickListener with its index.
 */
public class TabBarView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final List<MuseTextView> tabs = new ArrayList<>();
    private OnTabClickListener listener;
    private int selectedIndex = -1;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the tabs and selects the first one (without reporting it). */
    public void setTabs(List<Integer> titleResIds) {
        clearTabs();
        addTabs(titleResIds);
    }

    public void addTabs(List<Integer> titleResIds) {
        for (Integer resId : titleResIds) {
            addTab(resId);
        }
        if (selectedIndex < 0 && !tabs.isEmpty()) {
            updateSelection(0);
        }
    }

    public void addTab(int titleResId) {
        MuseTextView tab = new MuseTextView(getContext());
        tab.setResourceText(titleResId);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setGravity(Gravity.CENTER);
        tab.setFocusable(true);
        tab.setClickable(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        final int index = tabs.size();
        tab.setOnClickListener(v -> onTabChosen(index));
        tab.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && index != selectedIndex) {
                onTabChosen(index);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void clearTabs() {
        tabs.clear();
        removeAllViews();
        selectedIndex = -1;
    }

    public void clear() {
        clearTabs();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isLastSelected() {
        return !tabs.isEmpty() && selectedIndex == tabs.size() - 1;
    }

    /** Shows the tab as selected, as when its page was turned to from elsewhere; nothing is reported. */
    public void selectTab(int index) {
        if (index >= 0 && index < tabs.size()) {
            updateSelection(index);
        }
    }

    /** Selects the tab and reports it, as a click would. */
    public void select(int index) {
        if (index >= 0 && index < tabs.size()) {
            onTabChosen(index);
        }
    }

    private void onTabChosen(int index) {
        updateSelection(index);
        if (listener != null) {
            listener.onTabClick(index);
        }
    }

    private void updateSelection(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setAlpha(i == index ? 1f : 0.6f);
        }
    }

    /** Focus entering the bar lands on the selected tab. */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            View tab = tabs.get(selectedIndex);
            if (tab.getVisibility() == VISIBLE && tab.requestFocus()) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
