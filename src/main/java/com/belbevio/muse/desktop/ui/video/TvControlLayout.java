/*
 * A three-button control bar laid out horizontally on a translucent black background, built
 * entirely in code. Each click is handed to the VideoPanelState listener, if one is set. The
 * labels follow two flags, playing and origin, which only the setters change; each setter relabels
 * the buttons at once. showControl and hideControl call the VisibleChangeListener only when the
 * visibility actually changes, so repeated calls do not fire it again.
 */
package com.belbevio.muse.desktop.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;

/**
 * The play control bar over the fullscreen video: play/pause, original vocal/accompaniment and
 * next song, reached with the remote's arrows. Its buttons show the current state and go to the
 * panel's listener; it tells its own listener when it shows or hides.
 */
public class TvControlLayout extends LinearLayout {

    /**
     * Called by showControl and hideControl only on a real change of visibility, never on a call
     * that finds the bar already in that state.
     */
    public interface VisibleChangeListener {
        void onShow();

        void onHide();
    }

    private final Button playButton;
    private final Button vocalButton;
    private final Button nextButton;
    private VisibleChangeListener visibleChangeListener;
    /**
     * Null until setListener is called; clicks made before then are dropped by the null checks in
     * the click handlers.
     */
    private VideoPanelState listener;
    /**
     * Starts true, so before any state arrives the play button takes the tv_control_pause label.
     */
    private boolean playing = true;
    /**
     * Starts false, so the vocal button first takes the tv_control_origin label.
     */
    private boolean origin = false;

    public TvControlLayout(Context context) {
        this(context, null);
    }

    public TvControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // ARGB colour with alpha 0x99 (153 of 255, about 60% opaque) over black.
        setBackgroundColor(0x99000000);
        playButton = newButton(context);
        vocalButton = newButton(context);
        nextButton = newButton(context);
        // Only this label is fixed; refresh rewrites the other two.
        nextButton.setText(R.string.tv_control_next);
        // Clicks do not flip playing or origin. The owner must report the new state through
        // setPlaying/setPaused or setOriginMode/setAccompMode, or the label goes stale.
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onControlPlayPause();
            }
        });
        vocalButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onControlOriginAccomp();
            }
        });
        nextButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onControlNext();
            }
        });
        addView(playButton);
        addView(vocalButton);
        addView(nextButton);
        // Sets the first labels from the default flags (pause, origin).
        refresh();
    }

    private static Button newButton(Context context) {
        Button button = new Button(context);
        // Focusable so the remote's arrow keys can move between the buttons.
        button.setFocusable(true);
        button.setTextColor(Color.WHITE);
        return button;
    }

    public void setVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleChangeListener = listener;
    }

    public void setListener(VideoPanelState listener) {
        this.listener = listener;
    }

    /** Shows the buttons' labels for the current state. */
    public void refresh() {
        playButton.setText(playing ? R.string.tv_control_pause : R.string.tv_control_play);
        vocalButton.setText(origin ? R.string.tv_control_accomp : R.string.tv_control_origin);
    }

    public void setPlaying() {
        playing = true;
        refresh();
    }

    public void setPaused() {
        playing = false;
        refresh();
    }

    public void setOriginMode() {
        origin = true;
        refresh();
    }

    public void setAccompMode() {
        origin = false;
        refresh();
    }

    public void showControl() {
        // Any state other than VISIBLE, including INVISIBLE set from elsewhere, counts as hidden
        // here.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (visibleChangeListener != null) {
            visibleChangeListener.onShow();
        }
    }

    public void hideControl() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        // GONE rather than INVISIBLE, so the bar also gives up its space in the parent.
        setVisibility(GONE);
        if (visibleChangeListener != null) {
            visibleChangeListener.onHide();
        }
    }

    /** The remote's focus goes to the play/pause button. */
    public void focusDefault() {
        // Focus only lands when the bar is shown, so call this after showControl.
        playButton.requestFocus();
    }
}
