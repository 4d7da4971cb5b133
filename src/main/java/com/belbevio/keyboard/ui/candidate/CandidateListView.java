/*
 * Holds the whole candidate list and shows one page of it as equal-width labels, rebuilding the
 * row on every list or page change. page is the only cursor: setCandidates sets it to 0, nextPage
 * and prevPage move it within bounds, and showPage derives the visible slice from it.
 */
package com.belbevio.keyboard.ui.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.keyboard.ui.candidate.listener.CandidateSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of candidates shown PAGE_SIZE at a time. Paging here moves through the candidates it was
 * given; the keyboard asks the recognizer for more when this list is on its first or last page.
 * A click reports the candidate's index in the given list.
 */
public class CandidateListView extends LinearLayout {

    private static final int PAGE_SIZE = 5;

    private final List<String> candidates = new ArrayList<>();
    private int page = 0;
    private CandidateSelectListener selectListener;

    public CandidateListView(Context context) {
        this(context, null);
    }

    public CandidateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectListener(CandidateSelectListener listener) {
        this.selectListener = listener;
    }

    public void setCandidates(List<String> list) {
        candidates.clear();
        candidates.addAll(list);
        page = 0;
        showPage();
    }

    public void reset() {
        setCandidates(new ArrayList<>());
    }

    public boolean isEmpty() {
        return candidates.isEmpty();
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public boolean isLastPage() {
        // True also for an empty list; with 12 candidates, page 2 gives 3 * 5 = 15 >= 12, so it is
        // the last page.
        return (page + 1) * PAGE_SIZE >= candidates.size();
    }

    public void nextPage() {
        if (!isLastPage()) {
            page++;
            showPage();
        }
    }

    public void prevPage() {
        if (!isFirstPage()) {
            page--;
            showPage();
        }
    }

    private void showPage() {
        removeAllViews();
        // The last page may be short: page 2 of 12 candidates shows indexes 10 and 11.
        int end = Math.min(candidates.size(), (page + 1) * PAGE_SIZE);
        for (int i = page * PAGE_SIZE; i < end; i++) {
            // A copy of i that the click lambda can capture, so each label reports its own index
            // in the full list, not its place on the page.
            int index = i;
            String text = candidates.get(i);
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setFocusable(true);
            view.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(index, text);
                }
            });
            // Width 0 with weight 1 shares the row equally among the labels shown.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
