/*
 * Shows a floating panel in the top-end corner of a given FrameLayout, holding a guide line, a
 * song list, a page counter and a short-lived info line. The layout is inflated once in the
 * constructor. show adds it to the container, and hide removes it and empties the list. The
 * visible flag stops repeated show calls from adding the view twice. updateSongs refreshes the
 * guide, songs and counter and shows the panel if it is hidden. showInfo shows a message that a
 * three-second RxJava timer hides again, disposing any earlier timer first.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.ui.base.dialog.ai.AiSongListView;
import com.belbevio.muse.desktop.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AiOrderSongView {
    private Context context;
    private FrameLayout container;

    /**
     * Set by show and cleared by hide even when the container is null, so it tracks the calls made
     * rather than whether the view is actually attached.
     */
    private boolean visible = false;

    private ConstraintLayout rootView;
    private AiSongListView songList;
    private TextView guideText;
    private TextView infoText;
    private TextView pageCountText;

    /**
     * Pending hide of the info line; showInfo replaces it each time it is called.
     */
    private Disposable infoTimer;

    public AiOrderSongView(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent so the view stays detached until show attaches it with the
        // corner layout params.
        rootView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.dialog_ai_order_song, null, false);
        songList = rootView.findViewById(R.id.list_song);
        infoText = rootView.findViewById(R.id.text_info);
        guideText = rootView.findViewById(R.id.text_guide);
        pageCountText = rootView.findViewById(R.id.text_page_count);
    }

    public void show(String guide) {
        if (rootView == null) {
            return;
        }

        // Stops rootView from being added a second time, since addView rejects a child that
        // already has a parent.
        if (visible) {
            return;
        }
        visible = true;

        setGuide(guide);

        if (container == null) {
            return;
        }
        try {
            container.addView(rootView, createLayoutParams());
        } catch (Exception e) {
        }
    }

    public void hide() {
        if (rootView == null) {
            return;
        }

        visible = false;

        if (container == null) {
            return;
        }
        try {
            container.removeView(rootView);
        } catch (Exception e) {
        }

        // The list is emptied after removal, so a later show without updateSongs displays an empty
        // list rather than the old songs.
        setSongs(new ArrayList<>());
    }

    public void updateSongs(List<Song> songs, int songSize, int pageIndex, boolean topOrder) {
        if (rootView == null) {
            return;
        }

        if (topOrder) {
            setGuide(context.getString(R.string.ai_top_song_guide));
        } else {
            setGuide(context.getString(R.string.ai_order_song_guide));
        }
        setSongs(songs);
        setPageCount(songSize, pageIndex);

        // Opening here passes the same guide string chosen above, so show re-sets identical text.
        if (!visible) {
            show(context.getString(topOrder ? R.string.ai_top_song_guide : R.string.ai_order_song_guide));
        }
    }

    public void showInfo(String info) {
        // Messages are dropped while the panel is hidden.
        if (rootView == null || infoText == null || !visible) {
            return;
        }
        infoText.setText(info);
        infoText.setVisibility(View.VISIBLE);

        // Disposing the old timer restarts the countdown: a message at 0 s followed by another at
        // 2 s stays visible until 5 s.
        if (infoTimer != null && !infoTimer.isDisposed()) {
            infoTimer.dispose();
        }
        // The wait runs on the computation scheduler, and the hide is delivered on the main thread
        // because views may only be changed there.
        infoTimer = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long aLong) -> hideInfo(aLong), e -> hideInfoOnError(e));
    }

    private void hideInfo(Long aLong) {
        infoText.setVisibility(View.GONE);
    }

    /**
     * A timer error also hides the line, so the message is not left on screen.
     */
    private void hideInfoOnError(Throwable throwable) {
        infoText.setVisibility(View.GONE);
    }

    private void setGuide(String guide) {
        if (songList == null) {
            return;
        }

        guideText.setText(guide);
    }

    private void setSongs(List<Song> songs) {
        if (songList == null) {
            return;
        }

        songList.setSongs(songs);
    }

    private void setPageCount(int songSize, int pageIndex) {
        if (pageCountText == null) {
            return;
        }
        // The page index is zero-based and shown one-based over songSize, so pageIndex 0 with
        // songSize 4 gives "1/4".
        String text = (pageIndex + 1) + "/" + songSize;
        pageCountText.setText(text);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With wrap-content size, top|end gravity places the panel in the upper corner on the end
        // side, which is the right in left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        return params;
    }
}
