package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only from code (tabs, keys handled by the page): swipes and the
 * pager's own arrow-key paging can be switched off.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pager's usual set-up for a tab page: no swiping, pages kept alive. */
    public void init() {
        disableScroll();
        setOffscreenPageLimit(2);
    }

    /** Drops the old pages before a new adapter is set. */
    public void reset() {
        setAdapter(null);
        removeAllViews();
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // With paging off the arrow keys move focus inside the page instead of turning it.
        return scrollEnabled && super.executeKeyEvent(event);
    }
}
