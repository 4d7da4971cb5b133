/*
 * A frame layout that stacks the pitch view, full width and 120 dp high, with a white, shadowed
 * score label pinned to the top end corner. The constructor gives the label its 18 sp size and
 * clears both children. Callers feed it score results, pitch points and playback times. Pitch
 * points and times reach the pitch view only while MIDI is enabled. enableScore, setScoreResult
 * and setTime only forward to setMidiEnabled, updateScore and updateTime.
 */
package com.belbevio.score.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;

/**
 * The score over the video while a song is sung: the melody's notes and the singer's pitch
 * (UserScoreView) with the running score beside them. Without the song's MIDI (setMidiEnabled
 * false) only the score shows.
 */
public class ScoreView extends FrameLayout {

    private final UserScoreView pitchView;
    private final TextView scoreText;
    private int maxScore = 100;
    private boolean midiEnabled = true;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pitchView = new UserScoreView(context, null);
        scoreText = new TextView(context);
        scoreText.setTextColor(Color.WHITE);
        scoreText.setShadowLayer(1, 1, 1, Color.BLACK);
        // dp converts density-independent pixels to whole pixels for this display and truncates
        // any fraction: 120 dp at density 2.0 gives 240 px.
        addView(pitchView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 120)));
        addView(scoreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
        exitFullscreen();
        reset();
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void reset() {
        pitchView.reset();
        scoreText.setText("");
    }

    public void setMidiEnabled(boolean enabled) {
        midiEnabled = enabled;
        pitchView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void enableScore(boolean enable) {
        setMidiEnabled(enable);
    }

    public void setSongMidiInfo(MidiSong song) {
        pitchView.setSongMidiInfo(song);
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void updateScore(ScoreResult result) {
        // A null result or a negative percent leaves the last shown score in place rather than
        // clearing it.
        if (result == null || result.scorePercent < 0) {
            return;
        }
        // The shown score is capped at maxScore: with the default 100, a scorePercent of 104 shows
        // as 100.
        scoreText.setText(String.valueOf(Math.min(result.scorePercent, maxScore)));
    }

    public void setScoreResult(ScoreResult result) {
        updateScore(result);
    }

    public void updatePitch(PitchPoint pitchPoint, MidiSong song) {
        // Pitch points that arrive while MIDI is disabled are dropped here, not kept for later.
        if (midiEnabled) {
            pitchView.setNoteSources(pitchPoint, song);
        }
    }

    public void updateTime(long time) {
        if (midiEnabled) {
            pitchView.updateTime(time);
        }
    }

    public void setTime(long time) {
        updateTime(time);
    }

    public void enterFullscreen() {
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    }

    public void exitFullscreen() {
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
}
