/*
 * setTabs rebuilds one focusable TextView per HomeTab and keeps tabBeans and tabViews parallel, so
 * index i means the same tab in both and in the listener's callback. A click only reports its
 * index; nothing changes until the caller calls selectTab, which moves tabIndex and repaints every
 * tab. The selected tab gets white text and the second icon of its pair, the others grey text and
 * the first icon.
 */
package com.belbevio.muse.desktop.common.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's row (or column) of tabs, one per home tab: its title with its icon, the
 * selected icon on the selected tab. A press goes to the OnTabClickListener, which decides whether
 * to select the tab; hidden tabs keep their index.
 */
public class MenuTabLayout extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Kept in step with tabViews: entry i of each list is tab i.
     */
    private final List<HomeTab> tabBeans = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private OnTabClickListener onTabClickListener;
    /**
     * Index of the selected tab; setTabs resets it to 0 even when there are no tabs.
     */
    private int tabIndex = 0;

    public MenuTabLayout(Context context) {
        this(context, null);
    }

    public MenuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setVertical(boolean vertical) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /** Replaces the tabs; the first one is selected. */
    public void setTabs(List<HomeTab> tabs) {
        // The views and both lists are cleared together, so index-based lookups never mix old and
        // new tabs.
        removeAllViews();
        tabBeans.clear();
        tabViews.clear();
        if (tabs != null) {
            tabBeans.addAll(tabs);
        }
        for (int i = 0; i < tabBeans.size(); i++) {
            TextView tab = createTabView(tabBeans.get(i));
            // The index is captured per tab, so each click reports that tab's own position even
            // while other tabs are hidden.
            final int index = i;
            tab.setOnClickListener(v -> onTabClicked(index));
            tabViews.add(tab);
            addView(tab);
        }
        // refreshSelection loops over the views, so an empty list paints nothing.
        tabIndex = 0;
        refreshSelection();
    }

    /**
     * Returns the live list, not a copy; callers leave it unchanged, since refreshSelection pairs
     * its entries with tabViews by index.
     */
    public List<HomeTab> getTabBeans() {
        return tabBeans;
    }

    /** The index of the first tab of the given type, or -1 when there is none. */
    public int indexOfType(String type) {
        for (int i = 0; i < tabBeans.size(); i++) {
            // equals is called on the argument, so type must not be null; tabs whose own type is
            // null are skipped.
            if (type.equals(tabBeans.get(i).getType())) {
                return i;
            }
        }
        return -1;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void selectTab(int index) {
        // Out-of-range indexes, such as -1 from indexOfType, are ignored and keep the current
        // selection.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        tabIndex = index;
        refreshSelection();
    }

    /** An index outside the tabs (such as -1 for a tab that is not there) is ignored. */
    public void hideTab(int index) {
        if (index >= 0 && index < tabViews.size()) {
            tabViews.get(index).setVisibility(View.GONE);
        }
    }

    public void showTab(int index) {
        if (index >= 0 && index < tabViews.size()) {
            tabViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    private void onTabClicked(int index) {
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(index);
        }
    }

    private TextView createTabView(HomeTab tab) {
        TextView view = new TextView(getContext());
        view.setText(tab.getTitle());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setClickable(true);
        // 12dp converted to pixels for this screen's density and used as side padding; the
        // icon-to-text gap is half of it, e.g. 36px and 18px at 3× density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setCompoundDrawablePadding(padding / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    private void refreshSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == tabIndex;
            TextView view = tabViews.get(i);
            view.setSelected(selected);
            view.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.color_white : R.color.color_969696));
            Pair<Integer, Integer> icons = tabBeans.get(i).getIcons();
            // Pair.first is the unselected icon and second the selected one; a null pair or entry
            // becomes resource 0, which clears the drawable.
            Integer icon = icons == null ? null : (selected ? icons.second : icons.first);
            view.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
        }
    }
}
