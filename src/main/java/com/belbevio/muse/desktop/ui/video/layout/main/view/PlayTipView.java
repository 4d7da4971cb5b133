package com.belbevio.muse.desktop.ui.video.layout.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbevio.muse.desktop.R;

/** The tip the main screen shows a while after start: how the remote takes the video fullscreen and back. */
public class PlayTipView extends AppCompatTextView {

    public PlayTipView(Context context) {
        this(context, null);
    }

    public PlayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.play_tip_remote);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        setBackgroundColor(0x99000000);
    }
}
