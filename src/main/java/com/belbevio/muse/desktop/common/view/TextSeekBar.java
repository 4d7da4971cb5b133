/*
 * Pairs a SeekBar with a text label that shows the current value, optionally with a percent sign,
 * and moves the label so it sits above the thumb. Each progress change posts a label update. The
 * ProgressListener hears changes made while the bar has focus and the value at the end of a touch
 * drag.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.R;

public class TextSeekBar extends LinearLayout {

    /**
     * Field initializers run after the super constructor, so getContext() is available here. The
     * value is 15 dp in pixels, used as the inset on each side of the track when placing the
     * label.
     */
    private float padding = DensityUtils.dp2px(getContext(), 15);
    private TextView valueText;
    private SeekBar seekBar;
    private boolean showPercent;

    private ProgressListener listener;

    public TextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.text_seekbar, this, true);
        valueText = findViewById(R.id.seek_text);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                postUpdateText();
                // Changes while the bar is focused, such as key presses, are reported at once;
                // changes on an unfocused bar, including setProgress, are not reported here.
                if (seekBar.hasFocus() && listener != null) {
                    listener.onProgressChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A touch drag is reported once, when it ends.
                if (listener != null) {
                    listener.onProgressChanged(seekBar.getProgress());
                }
            }
        });
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }

    private void postUpdateText() {
        valueText.post(this::updateText);
    }

    private void updateText() {
        int progress = seekBar.getProgress();
        String text = progress + (showPercent ? "%" : "");
        valueText.setText(text);
        float width = valueText.getWidth();
        float begin = seekBar.getLeft();
        // Example: padding 15 px, bar left 0, width 330 px and max 100 give an offset of 3 px per
        // step. At progress 50 with a 40 px label, x = 0 - 20 + 15 + 150 = 145, which centres the
        // label over the thumb.
        float offset = (seekBar.getWidth() - padding * 2) / seekBar.getMax();

        float x = begin - width / 2 + padding + offset * progress;
        valueText.setX(x);
    }

    public void setOnSeekBarChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
