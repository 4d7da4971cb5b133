/*
 * attachToRecyclerView takes over the grid's flings and listens for it coming to rest; both paths
 * end in scrollToPage, which puts a page's first item at the top. A page is rows × columns adapter
 * positions, so the page of a position is position / getPageSize(). Rows and columns are set
 * before attaching. currentPage and scrollToPage need attachToRecyclerView to have run, since
 * recyclerView is null until then.
 */
package com.belbevio.muse.desktop.common.view.gridpager;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a vertical grid into pages of rows × columns: a fling turns one page, and whenever the
 * grid comes to rest (after a focus move past a page's last row, say) it settles with a page at
 * the top.
 */
public class GridPager {
    private int rows = 1;
    private int columns = 1;
    private RecyclerView recyclerView;

    public GridPager setRows(int rows) {
        this.rows = Math.max(1, rows);
        return this;
    }

    public GridPager setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public GridPager setRowCount(int rows) {
        return setRows(rows);
    }

    public GridPager setColumnCount(int columns) {
        return setColumns(columns);
    }

    public int getPageSize() {
        return rows * columns;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int page = currentPage();
                // Positive velocityY flings toward later items and turns one page forward;
                // otherwise one page back. scrollToPage clamps, so a fling past either end stays
                // on the end page. Returning true consumes the fling, so no free scroll follows.
                scrollToPage(velocityY > 0 ? page + 1 : page - 1);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // snapToPage scrolls only when the first visible item is not already a page
                    // start, so an aligned grid is left alone.
                    snapToPage();
                }
            }
        });
    }

    /** The page of the first visible item, counting from 0. */
    public int currentPage() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return 0;
        }
        int first = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
        // Example: with 3 rows × 4 columns, first visible item 13 gives 13 / 12 = page 1.
        return first == RecyclerView.NO_POSITION ? 0 : first / getPageSize();
    }

    public void scrollToPage(int page) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Index of the last page: 25 items with a page of 12 give (25 − 1) / 12 = 2, so pages 0 to
        // 2.
        int last = (adapter.getItemCount() - 1) / getPageSize();
        int target = Math.max(0, Math.min(page, last));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A zero offset pins the page's first item to the very top; the fallback only asks the
        // layout manager to bring that item into view.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).scrollToPositionWithOffset(target * getPageSize(), 0);
        } else {
            recyclerView.scrollToPosition(target * getPageSize());
        }
    }

    /** Settles on the page of the focused item, or else on the page nearest the top. */
    private void snapToPage() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        int first = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        View focused = recyclerView.getFocusedChild();
        int position = focused == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(focused);
        // A focused item wins, so a D-pad move into the next page's first row settles on that
        // page. With nothing focused, the first visible item is rounded to the nearest page start:
        // first 7 with a page of 12 gives round(0.58) = page 1.
        int page = position != RecyclerView.NO_POSITION
                ? position / getPageSize() : Math.round((float) first / getPageSize());
        if (first != page * getPageSize()) {
            scrollToPage(page);
        }
    }
}
