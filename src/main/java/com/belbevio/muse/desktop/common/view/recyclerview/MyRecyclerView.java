/*
 * Stacks three children in a FrameLayout: the RecyclerView filling it, then a centred ProgressBar
 * and a centred text added after it so they draw above the list. Each show/hide method toggles one
 * overlay and leaves the other as it is. A caller who wants one state at a time hides the other
 * itself, or uses showContent to clear both.
 */
package com.belbevio.muse.desktop.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;

/**
 * A list with its loading and empty states: the RecyclerView (public, the screens set it up),
 * a spinner over it while loading, and a focusable "nothing here" text when the list is empty.
 */
public class MyRecyclerView extends FrameLayout {

    /**
     * Public and final, so callers set its adapter and layout manager directly.
     */
    public final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView emptyView;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new TextView(context);
        emptyView.setText(R.string.list_empty);
        emptyView.setGravity(Gravity.CENTER);
        // Focusable so focusEmptyView can give D-pad focus somewhere when the list has no rows to
        // hold it.
        emptyView.setFocusable(true);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showEmpty() {
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        emptyView.setVisibility(GONE);
    }

    /** The list itself, without spinner or empty text. */
    public void showContent() {
        hideLoading();
        hideEmpty();
        // The list is made visible too, in case it was hidden through the public field.
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Reads the overlay's visibility only, so it follows showEmpty, hideEmpty and showContent, not
     * the adapter's item count.
     */
    public boolean isEmptyShown() {
        return emptyView.getVisibility() == View.VISIBLE;
    }

    public void focusEmptyView() {
        emptyView.requestFocus();
    }
}
