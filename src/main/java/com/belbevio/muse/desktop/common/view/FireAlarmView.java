package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * The fire alarm over everything: a red screen with the alarm's text, blinking while it shows. The
 * video layouts show and update it with the text the alarm sends; the home page starts it from the
 * room's fire status (non-zero: an alarm is on) and stops it when the page hides.
 */
public class FireAlarmView extends FrameLayout {

    private static final long BLINK_MS = 500;

    private final TextView alarmText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            alarmText.setVisibility(alarmText.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            handler.postDelayed(this, BLINK_MS);
        }
    };

    public FireAlarmView(Context context) {
        this(context, null);
    }

    public FireAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCCB00000);
        alarmText = new TextView(context);
        alarmText.setTextColor(Color.WHITE);
        alarmText.setGravity(Gravity.CENTER);
        alarmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        alarmText.setText(R.string.fire_alarm_default);
        addView(alarmText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    public void show(String text) {
        update(text);
        setVisibility(VISIBLE);
        handler.removeCallbacks(blink);
        handler.postDelayed(blink, BLINK_MS);
    }

    public void update(String text) {
        if (text != null && !text.isEmpty()) {
            alarmText.setText(text);
        }
    }

    public void hide() {
        handler.removeCallbacks(blink);
        alarmText.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    /** The room's fire status: non-zero shows the alarm, zero hides it. */
    public void start(int fireStatus) {
        if (fireStatus != 0) {
            show(null);
        } else {
            hide();
        }
    }

    public void stop() {
        hide();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(blink);
        super.onDetachedFromWindow();
    }
}
