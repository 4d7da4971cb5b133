package com.belbevio.mi.wakeup;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.belbevio.mi.R;
import com.belbevio.muse.common.utils.device.WakeUpRecord;

import timber.log.Timber;

/**
 * Answers wakes: the answers are taken in turn, and the count of answered wakes is kept across
 * restarts, so the next wake gets the next answer. A voice wake is acknowledged with a short tone
 * at the assistant's volume.
 */
public class WakeUpManager {
    private static WakeUpManager instance;

    private Context context;
    private SharedPreferences prefs;
    private int volume = 50;
    private ToneGenerator tone;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            instance = new WakeUpManager();
        }
        return instance;
    }

    private WakeUpManager() {
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("mi_wakeup", Context.MODE_PRIVATE);
    }

    /** The answer for this wake; an empty one before attach. */
    public WakeUpRecord getRecord() {
        if (context == null) {
            return new WakeUpRecord(0, "");
        }
        String[] answers = context.getResources().getStringArray(R.array.mi_wake_answers);
        int count = prefs.getInt("count", 0);
        return new WakeUpRecord(count, answers[count % answers.length]);
    }

    /** The wake was answered: the next one gets the next answer. */
    public void saveRecord(WakeUpRecord record) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("count", record.getCount() + 1).apply();
        playTone();
    }

    /** 0..100, as the assistant's speech. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        stop();
    }

    public void stop() {
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
    }

    private void playTone() {
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
            }
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        } catch (RuntimeException e) {
            Timber.w("WakeUpManager tone unavailable: %s", e.getMessage());
        }
    }
}
