/*
 * Shows a countdown in three text views for hours, minutes and seconds, each padded to two digits.
 * The views are inflated from the layout, and an Android CountDownTimer drives them, ticking once
 * a second. setDuration replaces any running timer and starts the new one at once. On each tick,
 * and again at the finish, the optional TimerCallback is told after the texts are updated.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.R;

public class PaySingTimerView extends ConstraintLayout {
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    /**
     * Holds only the most recent timer; setDuration cancels the old one before replacing it, so
     * two timers never update the views together.
     */
    private CountDownTimer timer;
    private TimerCallback callback;

    public PaySingTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySingTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.ott_pay_sing_timer, this, true);
        hourView = findViewById(R.id.text_timer_hour);
        minuteView = findViewById(R.id.text_timer_minute);
        secondView = findViewById(R.id.text_timer_second);
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void setDuration(long millisInFuture) {
        if (timer != null) {
            timer.cancel();
        }
        // The 1000 ms interval gives one onTick per second until the duration runs out, then one
        // onFinish.
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3725000 ms gives 3725 s and 62 min, so hours 1, mins 2 and secs 5. The
                // display is "01", "02", "05". Division truncates, so partial seconds are dropped.
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                int hours = (int) (minutes / 60);
                if (hours < 0) {
                    hours = 0;
                }
                int mins = (int) (minutes % 60);
                if (mins < 0) {
                    mins = 0;
                }
                int secs = (int) (seconds % 60);
                if (secs < 0) {
                    secs = 0;
                }

                // Values under 10 get a leading zero. Hours of 100 or more print with all their
                // digits.
                String hs = hours < 10 ? "0" + hours : String.valueOf(hours);
                String ms = mins < 10 ? "0" + mins : String.valueOf(mins);
                String ss = secs < 10 ? "0" + secs : String.valueOf(secs);

                hourView.setText(hs);
                minuteView.setText(ms);
                secondView.setText(ss);

                if (callback != null) {
                    // Passes the truncated whole seconds left, not the hour/minute/second split.
                    callback.onTick(seconds);
                }
            }

            @Override
            public void onFinish() {
                // Forces "00" everywhere, because the last tick may have shown a nonzero value.
                hourView.setText("00");
                minuteView.setText("00");
                secondView.setText("00");
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        startTimer();
    }

    /**
     * CountDownTimer.start begins again from the full duration, so a second call restarts the
     * count rather than resuming it.
     */
    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    public interface TimerCallback {
        void onTick(long seconds);

        void onFinish();
    }
}
