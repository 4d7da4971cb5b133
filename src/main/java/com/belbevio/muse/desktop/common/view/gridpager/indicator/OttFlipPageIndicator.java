package com.belbevio.muse.desktop.common.view.gridpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows "current/total" for a list that flips page by page, and follows the list: when it comes
 * to rest, the page of its first visible item (pageSize items a page) is reported to the listener
 * (0-based) if it changed. Current is 1-based, as the screens set it.
 */
public class OttFlipPageIndicator extends AppCompatTextView {

    private int current = 1;
    private int total;
    private int pageSize = 1;
    private int pageColumn = 1;
    private int lastPage = 0;
    private PageChangeListener listener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (listener != null) {
                listener.onPageStateChanged(newState);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkPage(recyclerView);
            }
        }
    };

    public OttFlipPageIndicator(Context context) {
        this(context, null);
    }

    public OttFlipPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        refresh();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** Items a page holds. */
    public void setPageSize(int pageSize) {
        this.pageSize = Math.max(1, pageSize);
    }

    /** Items a row holds; a page starts at a whole row. */
    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrent(int current) {
        this.current = current;
        this.lastPage = Math.max(0, current - 1);
        refresh();
    }

    public int getCurrent() {
        return current;
    }

    public void setTotalCount(int total) {
        this.total = total;
        refresh();
    }

    private void checkPage(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int rowStart = first - first % pageColumn;
        int page = rowStart / pageSize;
        if (page != lastPage) {
            lastPage = page;
            if (listener != null) {
                listener.onPageChanged(page);
            }
        }
    }

    private void refresh() {
        setText(total > 0 ? current + "/" + total : "");
    }
}
