/*
 * Plays a looping fire-alarm sound from an app resource on the music stream. Each start discards
 * any earlier MediaPlayer and builds a new one, picks a volume from the system stream level and
 * the app volume controller, then starts playback. stop only stops the player, which is released
 * on the next start. The playing flag follows these start and stop calls rather than the player's
 * own state.
 */
package com.belbevio.muse.desktop.feature.firealarm;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.R;

import util.log.Logger2;

@Singleton
public class FireAlarmPlayer {
    private Application application;

    private MediaPlayer mediaPlayer;

    private MuseVolumeController volumeProvider;

    private boolean playing = false;
    @Inject
    public FireAlarmPlayer(Application context, MuseVolumeController volumeProvider) {
        this.application = context;
        this.volumeProvider = volumeProvider;
    }

    private void initMediaPlayer() {
        Logger2.debug("FireAlarm initMediaPlayer");
        // A stopped MediaPlayer cannot start again without being prepared, so rebuilding here is
        // what lets start work after stop.
        if (mediaPlayer != null) {
            stopPlayer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            // MediaPlayer.create returns an already prepared player, or null on failure. On null
            // the next call throws, the exception is logged, and mediaPlayer stays null, so
            // playSafely does nothing.
            mediaPlayer = MediaPlayer.create(application, R.raw.fire_alarm_bgm);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(FireAlarmPlayer::onPrepared);
            mediaPlayer.setOnCompletionListener(FireAlarmPlayer::onCompletion);
            mediaPlayer.setOnErrorListener(FireAlarmPlayer::onError);
        } catch (Exception e) {
            Logger2.debugException(e);
        }
    }

    private static void onPrepared(MediaPlayer mp) {
        Logger2.debug("FireAlarm media onStart");
    }

    private static void onCompletion(MediaPlayer mp) {
        Logger2.debug("FireAlarm media onFinish");
    }

    private static boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.warn("FireAlarm media onError");
        // Returning false from an error listener makes MediaPlayer call the completion listener
        // afterwards.
        return false;
    }

    public void start() {
        setVolumeAndStart();
    }

    public void stop() {
        stopPlayer();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void setVolumeAndStart() {
        initMediaPlayer();

        AudioManager audioManager = ((AudioManager)application.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float currentVolume = volumeProvider.getCurrentVolume();

        Logger2.debug("FireAlarm system volume max: %s, current: %s, currentVolume: %s", max, current, currentVolume);

        float volume;
        // The app volume is used only when the system music stream is at its maximum and the app
        // volume is 80 or less. For example, 60 gives 0.6, while 90, or any system level below
        // maximum, gives full volume 1.0.
        if (max == current && !(currentVolume > 80)) {
            volume = currentVolume / 100;
        } else {
            volume = 1.0f;
        }
        Logger2.debug("FireAlarm set media volume to: %s", volume);

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
        playSafely();
    }

    private void playSafely() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        try {
            mediaPlayer.start();
            playing = true;
        } catch (Exception e) {
            Logger2.debugException(e);
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
                playing = false;
            } catch (Exception e) {
                Logger2.debugException(e);
            }
        }
    }
}
