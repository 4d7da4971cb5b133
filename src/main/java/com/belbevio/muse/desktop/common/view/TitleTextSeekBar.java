/*
 * Lays out the title, a SeekBar capped at 100 that stretches over the spare width, and a text with
 * the current number. Every progress change rewrites the number, but only changes made by the user
 * reach the OnValueChangeListener. setProgress can therefore show a stored value without echoing
 * it back as a new one.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/** A titled seek bar from 0 to 100 with its value beside it; the user's moves go to the listener. */
public class TitleTextSeekBar extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    private final SeekBar seekBar;
    private final TextView valueView;
    private OnValueChangeListener listener;

    public TitleTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TitleViews.addTitle(this, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        valueView.setTextColor(0xFFFFFFFF);
        // Reserves room for up to three digits (100), so the bar beside the number keeps its width
        // as the value grows.
        valueView.setMinEms(3);
        addView(valueView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(String.valueOf(progress));
                if (fromUser && listener != null) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // Set here as well because SeekBar skips onProgressChanged when the progress is unchanged,
        // which would leave the text unset for an initial 0.
        valueView.setText(String.valueOf(progress));
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the reports.
     */
    public void setOnSeekBarChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
