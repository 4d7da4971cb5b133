/*
 * Plays the end-of-song result sounds: a perfect or normal clip through one reusable MediaPlayer,
 * and an optional cheers effect through a SoundPool. init must run first to store the context,
 * create both players and preload the cheers sound. onScoreResult stops whatever is playing, then
 * uses a three-second RxJava timer to play the chosen sounds on the main thread. stop, or a newer
 * result, cancels a pending timer, and the volume from setVolume applies to each later playback.
 */
package com.belbevio.score.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.belbevio.score.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;

/**
 * getInstance creates the single instance lazily; the private constructor leaves all setup to
 * init.
 */
public class ScoreAudio {
    private static ScoreAudio instance;
    private Context context;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private Disposable timer;
    /**
     * Playback volume from 0 to 1, applied equally to the left and right channels.
     */
    private float volume = .95f;
    /**
     * 0 means the cheers sample was not loaded, and startCheers then does nothing.
     */
    private int cheersSoundId = 0;
    /**
     * 0 means no cheers stream is playing, and stop only acts on a non-zero id. SoundPool.play
     * returns 0 when it fails, so a failed start also reads as nothing playing.
     */
    private int cheersStreamId = 0;

    public static ScoreAudio getInstance(){
        if (instance == null){
            instance = new ScoreAudio();
        }
        return instance;
    }

    private ScoreAudio() {
    }

    public void init(final Context context) {
        Timber.d("ScoreAudio init");
        this.context = context;
        initMediaPlayer();
        initSoundPool();
    }

    /**
     * Exceptions during setup are only logged, which can leave mediaPlayer null; playRawResource
     * then returns early.
     */
    private void initMediaPlayer() {
        Timber.d("ScoreAudio initMediaPlayer volume: %s", volume);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(player -> onPlayerFinish(player));
            mediaPlayer.setOnErrorListener((player, what, extra) -> onPlayerError(player, what, extra));
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private static void onPlayerFinish(MediaPlayer player) {
        Timber.d("ScoreAudio media onFinish");
    }

    /**
     * Returning false leaves the error unhandled here, so MediaPlayer goes on to call the
     * completion listener.
     */
    private static boolean onPlayerError(MediaPlayer player, int what, int extra) {
        Timber.d("ScoreAudio media onError");
        return false;
    }

    /**
     * Takes a percentage, and anything outside 0 to 100 falls back to 70. E.g. 50 gives 0.5 and
     * 150 gives 0.7; sounds already playing keep their old volume.
     */
    public void setVolume(int volume) {
        volume = volume < 0 || volume > 100 ? 70 : volume;
        this.volume = volume / 100f;
        Timber.d("ScoreAudioPlayer setVolume: %s", this.volume);
    }

    private void initSoundPool() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder temp=new SoundPool.Builder();
            temp.setMaxStreams(3); ///一次最多可以播放3个声音
            AudioAttributes.Builder attr=new AudioAttributes.Builder();
            attr.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            temp.setAudioAttributes(attr.build());
            soundPool=temp.build();
        }else{
            // Older platforms use the deprecated constructor, with the same three-stream limit on
            // the music stream.
            soundPool=new SoundPool(3,AudioManager.STREAM_MUSIC,5);
        }
        // Without a context the pool exists but the cheers sample stays unloaded, with id 0.
        if (context == null) {
            return;
        }
        cheersSoundId = loadSound(R.raw.score_bgm_cheers);
    }

    /**
     * Every step is guarded, so stop can be called at any time, even before init.
     */
    public void stop() {
        Timber.d("ScoreAudio stop");
        cancelTimer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Timber.d(e);
            }
        }
        if (cheersStreamId != 0) {
            try {
                soundPool.stop(cheersStreamId);
                // The id is cleared only after a successful stop; if stop throws, the id is kept.
                cheersStreamId = 0;
            } catch (Exception e) {
                Timber.e(e,"ScoreAudio stop cheers error");
            }
        }
    }

    /**
     *
     * @param perfectScore 高分
     * @param useCheers 欢呼
     */
    public void onScoreResult(final boolean perfectScore, final boolean useCheers) {
        Timber.d("ScoreAudio onScoreResult isPerfect: %s, needCheers: %s", perfectScore, useCheers);
        stop();
        cancelTimer();
        // The timer emits once after 3 seconds, and playResultSound ignores the emitted value;
        // results are delivered on the main thread.
        timer = Observable.timer(3l, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) delayNum -> playResultSound(perfectScore, useCheers, delayNum),
                        (Consumer<Throwable>) e -> logError(e));
    }

    /**
     * The clip and the cheers can sound together, because they use separate players.
     */
    private void playResultSound(boolean perfectScore, boolean useCheers, Long delayNum) {
        if (perfectScore) {
            playPerfectSound();
        } else {
            playNormalSound();
        }
        if (useCheers) {
            playCheers();
        }
    }

    private static void logError(final Throwable t) {
        Timber.e(t,"ScoreAudio");
    }

    public void playPerfectSound() {
            Timber.d("ScoreAudio onPerfectScore");
        playRawResource(R.raw.score_bgm_perfect);
    }

    public void playNormalSound() {
        Timber.d("ScoreAudio onNormalScore");
        playRawResource(R.raw.score_bgm_normal);
    }

    public void playCheers() {
        final float volume = this.volume;
        startCheers(volume);
    }

    /**
     * cheersStreamId is cleared first, so a skipped or failed start never leaves an old id for
     * stop; the sound plays at equal left and right volume, priority 0, no loop, rate 1.
     */
    public void startCheers(final float volume) {
        cheersStreamId = 0;
        if (soundPool == null) {
            return;
        }
        if (cheersSoundId == 0) {
            return;
        }
        cheersStreamId = soundPool.play(cheersSoundId, volume, volume, 0, 0, 1);
        Timber.d("ScoreAudio cheersSteamId: %s", cheersStreamId);
    }

    /**
     * A mediaId of 0 or a missing player skips playback. Otherwise the resource is played from its
     * offset and length within the descriptor, and any exception is only logged.
     */
    public void playRawResource(final int mediaId) {
        Timber.d("ScoreAudio play mediaId: %s, volume: %s, ", mediaId, volume);
        if (mediaId == 0) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(mediaId);
            // reset returns the player to idle from any state, as setDataSource requires, so the
            // same player serves every clip and cuts off the previous one.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            // Closing the descriptor after setDataSource and start is allowed; the player keeps
            // its own reference to the data.
            file.close();
        } catch (Exception e) {
            Timber.e(e,"ScoreAudio play error");
        }
    }

    /**
     * 装载声音
     *
     * @param rawResId 声音的资源id
     * @return 声音id
     */
    private int loadSound(int rawResId) {
        return soundPool.load(context, rawResId, 1);
    }

    private void cancelTimer() {
        if (timer != null) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
        }
    }
}
