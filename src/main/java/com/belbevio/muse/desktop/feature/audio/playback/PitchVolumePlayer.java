/*
 * Wraps a dual player so that volume and pitch go to whichever underlying players carry sound for
 * the current source: the two audio players for one kind of source, the single audio player for
 * MP3, or the video or audio player by sync mode otherwise. Pitch changes run on a new thread
 * through applyPitch, which stores the clamped level in pitchValue. The audio sync toggles then
 * read pitchValue to move the reflective audio key from one player to the other before handing off
 * to the superclass.
 */
package com.belbevio.muse.desktop.feature.audio.playback;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;

import com.belbevio.muse.desktop.feature.be.e.dualplayer.DualMediaPlayer;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PlayerFlags;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.PitchListener;

import io.reactivex.Observable;

import timber.log.Timber;

import java.lang.reflect.Method;
import io.reactivex.schedulers.Schedulers;

/**
 * Pitch levels run from -5 to 5 in steps of 0.08, per getMaxPitchLevel and getPitchStep.
 */
public class PitchVolumePlayer extends DualMediaPlayer {
    /**
     * Last clamped level applied by applyPitch; written on a worker thread and read by
     * getPitchLevel and the sync toggles.
     */
    private int pitchValue;

    /**
     * Cached after the first successful lookup; if the lookup fails it stays null and is looked up
     * again on the next call.
     */
    private Method switchChannelMethod;

    public PitchVolumePlayer(Context context) {
        super(context);
        // The flag is static, so building any instance sets it for every player.
        PlayerFlags.enabled = true;
    }

    @Override
    public void setVolume(float left, float right) {
        Timber.v("setVolume %f, %f", left, right);
        volumeLeft = left;
        volumeRight = right;
        try {
            // Both outputs get the louder side, so a left/right balance is never sent to the
            // players; it only feeds the channel code below.
            float max = Math.max(left, right);
            // Only the player for selectedTrack (1 or 2) is audible; the other is muted.
            if (isLsSource()) {
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(selectedTrack == 1 ? max : 0f, selectedTrack == 1 ? max : 0f);
                secondAudioPlayer.setVolume(selectedTrack == 2 ? max : 0f, selectedTrack == 2 ? max : 0f);
            } else if (isMp3Source()) {
                videoPlayer.setVolume(0, 0);
                audioPlayer.setVolume(max, max);
                secondAudioPlayer.setVolume(0, 0);
            } else {
                // With sync on, audioSyncMode picks whether the audio player or the video player
                // sounds, and the other is muted.
                if (audioSync) {
                    if (audioSyncMode) {
                        videoPlayer.setVolume(0, 0);
                        audioPlayer.setVolume(max, max);
                    } else {
                        videoPlayer.setVolume(max, max);
                        audioPlayer.setVolume(0, 0);
                    }
                } else {
                    videoPlayer.setVolume(max, max);
                }
            }

            // A silent side with the other above zero selects one channel: left 0 and right 0.8
            // gives 2, left 0.5 and right 0 gives 1. Any other pair gives 0.
            int co = left == 0 && right > 0 ? 2 : right == 0 && left > 0 ? 1 : channelState != 0 ? 0 : channelState;
            channelState = co;

            if (switchChannelMethod == null) {
                try {
                    switchChannelMethod = videoPlayer.getClass().getMethod("switchChannel", int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            if (switchChannelMethod != null) {
                switchChannelMethod.invoke(videoPlayer, co);
            }
        } catch (Exception e) {
            // Any failure here, including one from the reflective call, is only logged, and the
            // volumes set above are kept.
            Timber.w("setVolume: %f %f", left, right);
        }
    }


    @Override
    public void release() {
        // Resets the level so that getPitchLevel reports 0 after release.
        pitchValue = 0;
        super.release();
    }

    @Override
    public int getPitchLevel() {
        return pitchValue;
    }

    @Override
    public void setPitch(final int pitch, final PitchListener listener) {
        Timber.v("setPitch %s", pitch);

        // 先取消还没来得及溶解的请求
        if (pitchDisposable != null && !pitchDisposable.isDisposed()) {
            pitchDisposable.dispose();
        }

        // The map runs on a fresh thread, so the listener is called off the caller's thread and
        // only if applyPitch returns true.
        pitchDisposable = Observable.just(pitch)
                             .subscribeOn(Schedulers.newThread())
                             .map(this::applyPitch)
                             .subscribe(r -> notifyPitchSet(listener, r), Timber::v);
    }

    private Boolean applyPitch(Integer p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (p < -PitchVolumePlayer.this.getMaxPitchLevel()) {
                p = -PitchVolumePlayer.this.getMaxPitchLevel();
            }
            if (p > PitchVolumePlayer.this.getMaxPitchLevel()) {
                p = PitchVolumePlayer.this.getMaxPitchLevel();
            }
            // Example: a request of -7 is clamped to -5, giving 1 + (-5 × 0.08) = 0.6, and a
            // request of 3 gives 1.24.
            float pitch = 1 + p * PitchVolumePlayer.this.getPitchStep();
            pitchValue = p;
            if (isLsSource()) {
                PlaybackParams params = audioPlayer.getPlaybackParams();
                params.setSpeed(1.0F);
                params.setPitch(pitch);
                audioPlayer.setPlaybackParams(params);

                PlaybackParams params2 = secondAudioPlayer.getPlaybackParams();
                params2.setSpeed(1.0F);
                params2.setPitch(pitch);
                secondAudioPlayer.setPlaybackParams(params2);
            } else if (isMp3Source()) {
                PlaybackParams params = audioPlayer.getPlaybackParams();
                params.setSpeed(1.0F);
                params.setPitch(pitch);
                audioPlayer.setPlaybackParams(params);
            } else {
                // setAudioKey is looked up by reflection on MediaPlayer and gets the integer
                // level, not the float ratio; a lookup failure leaves pitch unchanged but still
                // returns true.
                try {
                    Class<?> mclazz = Class.forName("android.media.MediaPlayer");
                    Method m = mclazz.getDeclaredMethod("setAudioKey", int.class);
                    if (!audioSyncMode) {
                        m.invoke(videoPlayer, p);
                    } else {
                        m.invoke(audioPlayer, p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Timber.v("setPitchValue %s", pitchValue);
            return true;
        }

        // Below API 23 nothing is applied, pitchValue is left as it was, and the listener is not
        // called.
        return false;
    }

    private static void notifyPitchSet(PitchListener listener, Boolean r) {
        if (r) {
            listener.onPitchSet();
        }
    }

    @Override
    protected void enableAudioSync() {
        // Moves the nonzero key from the video player to the audio player before sync mode
        // switches; at level 0 nothing is moved.
        if (!audioSyncMode) {
            if (pitchValue != 0) {
                try {
                    Class<?> mclazz = Class.forName("android.media.MediaPlayer");
                    Method m = mclazz.getDeclaredMethod("setAudioKey", int.class);
                    m.invoke(videoPlayer, 0);
                    m.invoke(audioPlayer, pitchValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.enableAudioSync();
    }

    @Override
    protected void disableAudioSync() {
        // Mirror of enableAudioSync: the key goes back from the audio player to the video player.
        if (audioSyncMode) {
            if (pitchValue != 0) {
                try {
                    Class<?> mclazz = Class.forName("android.media.MediaPlayer");
                    Method m = mclazz.getDeclaredMethod("setAudioKey", int.class);
                    m.invoke(audioPlayer, 0);
                    m.invoke(videoPlayer, pitchValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.disableAudioSync();
    }

    @Override
    protected String getDisplayMethodName() {
        // Name the superclass uses to find its display method.
        return "setAuxiliaryDisplay";
    }

    @Override
    public int getMaxPitchLevel() {
        return 5;
    }

    @Override
    public float getPitchStep() {
        return 0.08f;
    }
}
