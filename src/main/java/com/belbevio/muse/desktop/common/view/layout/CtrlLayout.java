package com.belbevio.muse.desktop.common.view.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The player control bar (order list, accompaniment, next song, pause, replay, volume, tone and
 * the rest), in a traditional and an OTT design. The bar shows the player's state and reports its
 * buttons to a CtrlListener.
 */
public abstract class CtrlLayout extends ConstraintLayout {

    /**
     * The bar's buttons. The bars and the screens were written against different names for the
     * same button (onMusicAccomp, onSwitchTrack and onSwitchSound all switch between original
     * and accompaniment); each bar-side name hands on to the screen-side ones by default, so a
     * screen overrides the names it knows.
     */
    public interface CtrlListener {
        default void onQuickSearch() {
            onSearch();
        }

        default void onSearch() {
        }

        default void onOrderList() {
        }

        default void onMusicAccomp() {
            onSwitchTrack();
        }

        default void onSwitchTrack() {
            onSwitchSound();
        }

        default void onSwitchSound() {
        }

        default void onSwitchSong() {
            onPlayNext();
        }

        default void onPlayNext() {
        }

        default void onPlayPause() {
            onTogglePause();
        }

        default void onTogglePause() {
            onSwitchPlayStatus();
        }

        default void onSwitchPlayStatus() {
        }

        default void onReplay() {
        }

        default void onVolumeUp() {
        }

        default void onVolumeDown() {
        }

        default void onMute() {
        }

        /** The volume control was opened. */
        default void onVolumeShow() {
            onVolume();
        }

        default void onVolume() {
        }

        default void onVolumeHide() {
        }

        default void onVolumeReset() {
        }

        default void onVolumeDragStart() {
        }

        default void onVolumeDragEnd() {
        }

        default void onFullToneCtrl() {
            onToneCtrl();
        }

        default void onToneCtrl() {
            onTone();
        }

        default void onTone() {
        }

        default void onToneUp() {
        }

        default void onToneDown() {
        }

        default void onToneStd() {
        }

        default void onEffectUp() {
        }

        default void onEffectDown() {
        }

        default void onAtmosphere() {
            onLightCtrl();
        }

        default void onLightCtrl() {
        }

        default void onAiHelp() {
            onAiGuide();
        }

        default void onAiGuide() {
        }

        default void onScore() {
            onScoreMode();
        }

        default void onScoreMode() {
        }

        default void onSwitchMode() {
        }

        default void onMore() {
        }

        default void onPitchUp() {
        }

        default void onPitchDown() {
        }

        default void onResetPitch() {
        }

        default void onApplause() {
        }

        default void onCheer() {
        }

        default void onLaugh() {
        }

        default void onWhistle() {
        }

        default void onBoo() {
        }

        default void onRotation() {
        }

        default void onLanguage() {
        }

        default void onSettings() {
        }
    }

    public CtrlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setListener(CtrlListener listener);

    public abstract void setAtmosphereVisible(boolean visible);

    public abstract void setScoreVisible(boolean visible);

    public abstract void setOrderCount(int count);

    /** The pause button shows that the song plays. */
    public abstract void showPlay();

    /** The pause button shows that the song is paused. */
    public abstract void showPause();

    public abstract void showAccomp();

    public abstract void showOrigin();

    public abstract void setShowMute(boolean showMute);

    public abstract void setSoundProgress(int step);

    /** Re-reads the player's state into the buttons. */
    public abstract void refreshButtons();

    public abstract void hideVolumeCtrl();

    /** The order-list button's place on screen, for the fly-to-list animation. */
    public abstract boolean getOrderListRect(Rect outRect);

    public abstract void updateToneVisibility();

    public void showPlayState() {
        showPlay();
    }

    public void showResumeState() {
        showPlay();
    }

    public void showPauseState() {
        showPause();
    }

    /** Nothing plays: the pause button offers to play. */
    public void showStopState() {
        showPause();
    }

    public boolean getOrderTargetRect(Rect outRect) {
        return getOrderListRect(outRect);
    }

    /** Closes the volume control, as when the bar takes focus again or is released. */
    public void reset() {
        hideVolumeCtrl();
    }

    /** The bar without its volume control. */
    public void showSimpleMode() {
        hideVolumeCtrl();
    }

    public void refreshPlayStatus() {
        refreshButtons();
    }

    public void refreshPlaying() {
        refreshButtons();
    }

    public void refreshSound() {
        refreshButtons();
    }

    public void refreshMode() {
        refreshButtons();
    }

    /** Redraws the buttons after the skin changed. */
    public void applySkin() {
        refreshButtons();
    }
}
