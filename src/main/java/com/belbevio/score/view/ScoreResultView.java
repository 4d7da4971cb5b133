package com.belbevio.score.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.score.R;
import com.belbevio.score.model.SongRecord;

/**
 * The result of a scored song: its score, the hits by grade and, when known, the song's best
 * score. Shown when the song ends; hidden by the listener's owner, or by itself after a while in
 * auto mode, and the listener is told whether the hiding was asked for.
 */
public class ScoreResultView extends LinearLayout {

    /** How long an auto result stays on screen. */
    private static final long AUTO_HIDE_MS = 5000L;

    private TextView scoreText;
    private TextView detailText;
    private TextView rankText;
    private SongRecord record;
    private SongRecord rank;
    private ViewStatusListener listener;
    private boolean autoSize;
    private boolean auto;
    private boolean fullscreen;
    private final Runnable autoHide = () -> hide(false);

    public ScoreResultView(Context context) {
        this(context, null);
    }

    public ScoreResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreResultView);
            autoSize = typedArray.getBoolean(R.styleable.ScoreResultView_srvAutoSize, false);
            typedArray.recycle();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xB0000000);
    }

    /** Text sizes follow the view's height instead of the fixed sizes. */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /** Builds the texts once. */
    public void prepare() {
        if (scoreText != null) {
            return;
        }
        scoreText = addText();
        detailText = addText();
        rankText = addText();
        applyTextSizes(getHeight());
    }

    public void reset() {
        prepare();
        removeCallbacks(autoHide);
        record = null;
        rank = null;
        scoreText.setText("");
        detailText.setText("");
        rankText.setText("");
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.listener = listener;
    }

    /** In auto mode the result hides itself after a while. */
    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setRecord(SongRecord record) {
        prepare();
        this.record = record;
        bind();
    }

    /** The song's best score so far. */
    public void showRank(SongRecord rank) {
        prepare();
        this.rank = rank;
        bind();
    }

    /**
     * Shows the result; the hits by grade only when the song's record is kept.
     */
    public void show(boolean withRecord) {
        prepare();
        bind();
        detailText.setVisibility(withRecord && record != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        removeCallbacks(autoHide);
        if (auto) {
            postDelayed(autoHide, AUTO_HIDE_MS);
        }
    }

    public void setResultVisible(boolean visible) {
        if (visible) {
            show(true);
        } else if (isShowing()) {
            hide(true);
        }
    }

    /** Hides the result and tells the listener whether it was asked for (manual). */
    public void hide(boolean manual) {
        removeCallbacks(autoHide);
        setVisibility(GONE);
        if (listener != null) {
            listener.onHide(manual);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isResultShown() {
        return isShowing() && record != null;
    }

    public void enterFullscreen() {
        fullscreen = true;
        applyTextSizes(getHeight());
    }

    public void exitFullscreen() {
        fullscreen = false;
        applyTextSizes(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoSize) {
            applyTextSizes(h);
        }
    }

    /** The record's score is its accuracy (0 to 1), shown out of 100. */
    private void bind() {
        if (record != null) {
            scoreText.setText(getContext().getString(R.string.score_result_score, Math.round(record.score * 100)));
            detailText.setText(getContext().getString(R.string.score_result_detail,
                    record.perfectCount, record.goodCount, record.passCount, record.missCount));
        }
        rankText.setVisibility(rank != null ? VISIBLE : GONE);
        if (rank != null) {
            rankText.setText(getContext().getString(R.string.score_result_best, Math.round(rank.score * 100)));
        }
    }

    private TextView addText() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** The score a sixth of the height (auto size) or 60/40 sp, the other lines half of it. */
    private void applyTextSizes(int height) {
        if (scoreText == null) {
            return;
        }
        float scoreSize;
        int unit;
        if (autoSize && height > 0) {
            unit = TypedValue.COMPLEX_UNIT_PX;
            scoreSize = height / 6f;
        } else {
            unit = TypedValue.COMPLEX_UNIT_SP;
            scoreSize = fullscreen ? 60f : 40f;
        }
        scoreText.setTextSize(unit, scoreSize);
        detailText.setTextSize(unit, scoreSize / 2);
        rankText.setTextSize(unit, scoreSize / 2);
    }

    public interface ViewStatusListener {

        /** The result was hidden; manual when it was asked for rather than timed out. */
        void onHide(boolean manual);
    }
}
