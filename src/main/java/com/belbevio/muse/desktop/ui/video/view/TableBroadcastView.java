/*
 * Shows a song name and a table-number hint in an inflated layout, then hides itself again after 8
 * seconds. show() fills the text, sets the background, makes the view visible and restarts the
 * countdown. When the timer fires or fails, the listener from the latest show() is told first and
 * then hide() runs. hide() cancels any pending timer, removes the view from layout with GONE and
 * clears the background.
 */
package com.belbevio.muse.desktop.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * Description: 房间播报
 */
public class TableBroadcastView extends ConstraintLayout {

    private View broadcastLayout;
    private TextView songNameView;
    private TextView tableNoView;
    /**
     * The pending auto-hide countdown; show() replaces it and hide() disposes it.
     */
    private Disposable hideTimer;
    /**
     * Each show() overwrites this, and hide() does not clear it.
     */
    private OnHideListener hideListener;

    public TableBroadcastView(Context context) {
        this(context, null);
    }

    public TableBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the layout's views children of this ConstraintLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.table_broadcast_view, this, true);
        broadcastLayout = findViewById(R.id.layout_root);
        songNameView = findViewById(R.id.text_song_name);
        tableNoView = findViewById(R.id.text_table_no);
    }

    public void show(String songName, String tableNo, OnHideListener listener) {
        this.hideListener = listener;
        songNameView.setText(songName);
        // The string resource is a format pattern, and tableNo fills its placeholder.
        String hint = String.format(getContext().getString(R.string.table_broadcast_prepare_hint), tableNo);
        tableNoView.setText(hint);
        broadcastLayout.setBackgroundResource(R.drawable.bg_table_broadcast);
        setVisibility(VISIBLE);
        // Calling show() again while visible restarts the countdown from a full 8 seconds.
        startHideTimer();
    }

    public void hide() {
        cancelHideTimer();
        setVisibility(GONE);
        // Resource id 0 removes the background that show() set.
        broadcastLayout.setBackgroundResource(0);
    }

    private void startHideTimer() {
        // Any earlier countdown is disposed first, so at most one pending hide exists.
        cancelHideTimer();
        hideTimer = Observable.timer(8L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimerTick, this::onHideTimerError);
    }

    /**
     * The listener runs before hide(), so it is called while the view is still visible.
     */
    private void onHideTimerTick(Long aLong) {
        if (null != hideListener) {
            hideListener.onHide();
        }
        hide();
    }

    /**
     * A timer error still notifies the listener and hides the view, so the broadcast cannot stay
     * on screen.
     */
    private void onHideTimerError(Throwable throwable) {
        Timber.e(throwable, "TableBroadcast hideTimer error");
        if (null != hideListener) {
            hideListener.onHide();
        }
        hide();
    }

    private void cancelHideTimer() {
        if (null != hideTimer && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
    }

    public interface OnHideListener {
        void onHide();
    }
}
