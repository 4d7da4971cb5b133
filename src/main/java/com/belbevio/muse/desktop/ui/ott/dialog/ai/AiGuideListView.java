/*
 * Builds one white, focusable TextView per guide topic and tracks the index of the row that last
 * took focus. When focus moves onto a row, that index is set and the listener gets the topic's
 * phrases joined by newlines. The phrases come from the online or offline list, according to the
 * last setOnlineStatus call. getSelectedItemGuide reads the same text on demand, so after the
 * status changes a caller can refresh the guide without moving focus.
 */
package com.belbevio.muse.desktop.ui.ott.dialog.ai;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.bean.AiGuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's topics, one focusable row each. The topic in focus is the selected one; its online
 * or offline phrases are the guide text.
 */
public class AiGuideListView extends LinearLayout {
    /**
     * A copy of the items given, so later adds or removals on the caller's list do not shift the
     * rows' indexes.
     */
    private final List<AiGuideItem> guides = new ArrayList<>();
    private OnSelectListener listener;
    private boolean online = true;
    /**
     * Index into guides; with no topics it stays 0, which points past the end.
     */
    private int selected;

    public AiGuideListView(Context context) {
        this(context, null);
    }

    public AiGuideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setGuides(List<AiGuideItem> items) {
        guides.clear();
        guides.addAll(items);
        removeAllViews();
        for (int i = 0; i < guides.size(); i++) {
            // Each row's focus listener keeps its own position through this final copy of the loop
            // index.
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(guides.get(i).getTitle());
            row.setTextColor(0xFFFFFFFF);
            row.setFocusable(true);
            row.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    select(position);
                }
            });
            addView(row);
        }
        // Selection goes back to the first topic without telling the listener; nothing is sent
        // until a row gains focus.
        selected = 0;
    }

    /** Online or offline phrases from now on. */
    public void setOnlineStatus(boolean online) {
        this.online = online;
    }

    /** Back to the first topic. */
    public void reset() {
        selected = 0;
    }

    public String getSelectedItemGuide() {
        // With no topics, selected is 0 and 0 >= 0, so the guide is the empty string.
        if (selected >= guides.size()) {
            return "";
        }
        AiGuideItem item = guides.get(selected);
        List<String> phrases = online ? item.getOnlineList() : item.getOfflineList();
        // A topic without a phrase list for the current status gives an empty guide; the phrases a
        // and b give a, a newline, then b.
        return phrases == null ? "" : TextUtils.join("\n", phrases);
    }

    private void select(int position) {
        selected = position;
        if (listener != null) {
            listener.onSelect(getSelectedItemGuide());
        }
    }

    public interface OnSelectListener {
        void onSelect(String guide);
    }
}
