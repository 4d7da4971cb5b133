package com.belbevio.muse.desktop.feature.playback;

import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Original vocal or accompaniment: which of the song's two audio tracks the player sounds. The
 * players number them 1 (original vocal) and 2 (accompaniment). A new song starts with the
 * accompaniment; the mode is applied again each time a player takes a song (attach).
 */
@Singleton
public class AccompController {

    public static final int TRACK_ORIGIN = 1;
    public static final int TRACK_ACCOMP = 2;

    /** Told after the track changed, with the delay before a pending seek may run. */
    public interface OnAccompSwitchListener {
        void onAccompSwitched(Long delayMs);
    }

    private BasePlayer player;
    private Media media;
    private boolean origin = false;
    private OnAccompSwitchListener switchListener;

    @Inject
    public AccompController() {
    }

    public void setOnAccompSwitch(OnAccompSwitchListener listener) {
        this.switchListener = listener;
    }

    /** The player now plays this media: the current mode is applied to it. */
    public void attach(BasePlayer player, Media media) {
        boolean newMedia = this.media != media;
        this.player = player;
        this.media = media;
        if (newMedia) {
            origin = false;
        }
        applyTrack(false);
    }

    public boolean isOriginShown() {
        return origin;
    }

    public void switchOriginAccomp() {
        origin = !origin;
        applyTrack(true);
    }

    public void setOriginMode(boolean origin) {
        this.origin = origin;
        applyTrack(true);
    }

    public void setAccompMode(boolean accomp) {
        this.origin = !accomp;
        applyTrack(true);
    }

    /**
     * The track's sound comes back (after a mute): the selected track is applied again, which
     * restores its volume; with reapply false only the state is kept.
     */
    public void hideAccomp(boolean reapply) {
        if (reapply) {
            applyTrack(false);
        }
    }

    /** Selects the mode's track; switched: the user changed the mode, and the listener is told. */
    private void applyTrack(boolean switched) {
        if (player == null) {
            return;
        }
        int track = origin ? TRACK_ORIGIN : TRACK_ACCOMP;
        try {
            if (player.getAudioTrackCount() > 1 || player.getTrackCount() > 1) {
                player.selectTrack(track);
            }
        } catch (Exception e) {
            Timber.w(e, "select track %d", track);
        }
        if (switched && switchListener != null) {
            switchListener.onAccompSwitched(0L);
        }
    }
}
