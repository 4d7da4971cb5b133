package com.belbevio.score.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.belbevio.score.R;

import f.a.d.e_2;
import f.a.n;

import java.util.concurrent.TimeUnit;

/**
 * Shared instance. init must run first, because playRawResource and loadSound use context.
 */
public class ScoreAudio {
    private static ScoreAudio instance;
    private Context context;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    private f.a.b.b_2 timer;
    private float volume = .95f;
    private int cheersSoundId = 0;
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
        k.a.a_2.b("ScoreAudio init");
        this.context = context;
        initMediaPlayer();
        initSoundPool();
    }

    private void initMediaPlayer() {
        k.a.a_2.b("ScoreAudio initMediaPlayer volume: %s", volume);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(player -> onPlayerFinish(player));
            mediaPlayer.setOnErrorListener((player, what, extra) -> onPlayerError(player, what, extra));
        } catch (Exception e) {
            k.a.a_2.b(e);
        }
    }

    private static void onPlayerFinish(MediaPlayer player) {
        k.a.a_2.b("ScoreAudio media onFinish");
    }

    private static boolean onPlayerError(MediaPlayer player, int what, int extra) {
        k.a.a_2.b("ScoreAudio media onError");
        // Returning false makes MediaPlayer also call the completion listener after an error.
        return false;
    }

    public void setVolume(int volume) {
        // Values below 0 or above 100 fall back to 70. For example, 150 gives 0.7f and 40 gives
        // 0.4f. The new level applies only to sounds started afterwards.
        volume = volume < 0 || volume > 100 ? 70 : volume;
        this.volume = volume / 100f;
        k.a.a_2.b("ScoreAudioPlayer setVolume: %s", this.volume);
    }

    private void initSoundPool() {
        // SoundPool.Builder exists from API 21. Older devices use the constructor, with the same
        // 3-stream limit.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder temp=new SoundPool.Builder();
            temp.setMaxStreams(3); ///一次最多可以播放3个声音
            AudioAttributes.Builder attr=new AudioAttributes.Builder();
            attr.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            temp.setAudioAttributes(attr.build());
            soundPool=temp.build();
        }else{
            soundPool=new SoundPool(3,AudioManager.STREAM_MUSIC,5);
        }
        // Without a context the cheers sound is never loaded. cheersSoundId then stays 0, and
        // startCheers returns early.
        if (context == null) {
            return;
        }
        cheersSoundId = loadSound(R.raw.score_bgm_cheers);
    }

    public void stop() {
        k.a.a_2.b("ScoreAudio stop");
        cancelTimer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                k.a.a_2.b(e);
            }
        }
        // 0 means no cheers stream is playing. The id is cleared only after a successful stop.
        if (cheersStreamId != 0) {
            try {
                soundPool.stop(cheersStreamId);
                cheersStreamId = 0;
            } catch (Exception e) {
                k.a.a_2.c(e,"ScoreAudio stop cheers error");
            }
        }
    }

    /**
     *
     * @param perfectScore 高分
     * @param useCheers 欢呼
     */
    public void onScoreResult(final boolean perfectScore, final boolean useCheers) {
        k.a.a_2.b("ScoreAudio onScoreResult isPerfect: %s, needCheers: %s", perfectScore, useCheers);
        stop();
        cancelTimer();
        // Result sounds play 3 seconds later. A new call inside that window cancels the pending
        // one through stop and cancelTimer. Errors are only logged.
        timer = n.b(3l, TimeUnit.SECONDS)
                .b(f.a.i.a_2.b()).a(f.a.a.b.a_2.a())
                .a((e_2<Long>) delayNum -> playResultSound(perfectScore, useCheers, delayNum),
                        (e_2<Throwable>) e -> logError(e));
    }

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
        k.a.a_2.c(t,"ScoreAudio");
    }

    public void playPerfectSound() {
            k.a.a_2.b("ScoreAudio onPerfectScore");
        playRawResource(R.raw.score_bgm_perfect);
    }

    public void playNormalSound() {
        k.a.a_2.b("ScoreAudio onNormalScore");
        playRawResource(R.raw.score_bgm_normal);
    }

    public void playCheers() {
        // The volume is read at call time, so a later setVolume does not change this cheers
        // stream.
        final float volume = this.volume;
        startCheers(volume);
    }

    public void startCheers(final float volume) {
        // The id is cleared first, so a skipped or failed play leaves 0 and stop will not act on
        // an old stream. SoundPool.play returns 0 on failure.
        cheersStreamId = 0;
        if (soundPool == null) {
            return;
        }
        if (cheersSoundId == 0) {
            return;
        }
        cheersStreamId = soundPool.play(cheersSoundId, volume, volume, 0, 0, 1);
        k.a.a_2.b("ScoreAudio cheersSteamId: %s", cheersStreamId);
    }

    public void playRawResource(final int mediaId) {
        k.a.a_2.b("ScoreAudio play mediaId: %s, volume: %s, ", mediaId, volume);
        if (mediaId == 0) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        // A null context, e.g. init not called, throws inside this try and is only logged.
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(mediaId);
            // reset puts MediaPlayer back into the idle state. setDataSource is only accepted in
            // that state, even if an earlier sound is still loaded. prepare blocks the calling
            // thread.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            file.close();
        } catch (Exception e) {
            k.a.a_2.c(e,"ScoreAudio play error");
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
