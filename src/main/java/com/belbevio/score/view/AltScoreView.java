/*
 * Starts hidden, with the melody mark and score text stacked vertically; showMidi and showScore
 * reveal them separately, updateScore writes the capped percent, and the fullscreen methods only
 * change the score text size (24 sp in fullscreen, 16 sp otherwise).
 */
package com.belbevio.score.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.score.model.ScoreResult;

/**
 * The small score of the main screen while the full score (with the notes) is on the second
 * screen: the running score, and a mark that the song has its melody (MIDI) to score against.
 */
public class AltScoreView extends LinearLayout {

    private final TextView midiMark;
    private final TextView scoreText;
    /**
     * Upper cap on the displayed score; stays 100 until setMaxScore changes it.
     */
    private int maxScore = 100;

    public AltScoreView(Context context) {
        this(context, null);
    }

    public AltScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        midiMark = newText(context);
        midiMark.setText("♪");
        scoreText = newText(context);
        addView(midiMark);
        addView(scoreText);
        reset();
    }

    private static TextView newText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(1, 1, 1, Color.BLACK);
        return view;
    }

    /**
     * Hides the whole view as well as the mark, so showMidi alone shows nothing until showScore is
     * called.
     */
    public void reset() {
        midiMark.setVisibility(GONE);
        scoreText.setText("");
        setVisibility(GONE);
    }

    public void showMidi() {
        midiMark.setVisibility(VISIBLE);
    }

    public void showScore() {
        setVisibility(VISIBLE);
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void updateScore(ScoreResult result) {
        // A null result or a negative percent leaves the previous text on screen.
        if (result == null || result.scorePercent < 0) {
            return;
        }
        // For example, scorePercent 120 with maxScore 100 displays "100".
        scoreText.setText(String.valueOf(Math.min(result.scorePercent, maxScore)));
    }

    public void applyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    public void enterFullscreen() {
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    public void exitFullscreen() {
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
