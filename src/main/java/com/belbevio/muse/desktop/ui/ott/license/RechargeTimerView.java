/*
 * A compound view that shows a title and an hours, minutes and seconds countdown. startCountDown
 * only builds the CountDownTimer. start() must be called afterwards to run it, and cancel() stops
 * it. Both do nothing until startCountDown has run. Each one-second tick rewrites the three
 * zero-padded fields. On finish, the optional listener is notified.
 */
package com.belbevio.muse.desktop.ui.ott.license;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.R;

public class RechargeTimerView extends ConstraintLayout {
    private CountDownTimer countDownTimer;
    private TextView titleView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    public RechargeTimerView(Context context, AttributeSet attrs) {
        // Two-argument form used when the view is inflated from XML.
        this(context, attrs, 0);
    }

    public RechargeTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ott_recharge_timer, this, true);

        titleView = findViewById(R.id.text_title);
        hourView = findViewById(R.id.text_timer_hour);
        minuteView = findViewById(R.id.text_timer_minute);
        secondView = findViewById(R.id.text_timer_second);
    }

    /**
     * 开始倒计时
     *
     * @param leftTimeInMillis    总毫秒数
     * @param onFinishListener 结束倒计时回调
     */
    public void startCountDown(long leftTimeInMillis, OnFinishListener onFinishListener) {
        // Only creates the timer; nothing counts down until start() is called.
        countDownTimer = new CountDownTimer(leftTimeInMillis, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining milliseconds, truncated to whole seconds. Example: l =
                // 3725999 gives 3725 s and 62 min, shown as 01:02:05. Hours are not capped, so 100
                // or more hours shows three digits.
                long leftSecondsInMilliseconds = l / 1000;
                long leftMinutes = leftSecondsInMilliseconds / 60;
                int hour = (int) (leftMinutes / 60);
                int minute = (int) (leftMinutes % 60);
                int second = (int) (leftSecondsInMilliseconds % 60);

                String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
                String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
                String secondStr = second < 10 ? "0" + second : String.valueOf(second);

                hourView.setText(hourStr);
                minuteView.setText(minuteStr);
                secondView.setText(secondStr);
            }

            @Override
            public void onFinish() {
                // A null listener is allowed; the finish is then silent.
                if (null != onFinishListener) {
                    onFinishListener.onFinish();
                }
            }
        };
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void start() {
        if (null != this.countDownTimer) {
            this.countDownTimer.start();
        }
    }

    public void cancel() {
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
        }
    }

    // 结束倒计时回调
    public interface OnFinishListener {
        void onFinish();
    }
}
