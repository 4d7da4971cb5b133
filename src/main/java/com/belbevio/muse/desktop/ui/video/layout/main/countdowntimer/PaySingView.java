/*
 * Runs the paid-song countdown and what follows it. While time remains, a PaySingTimerView counts
 * down and briefly shows an "expiring soon" tip at the 60-second mark. When the countdown ends, or
 * if none remains, the charge QR code is drawn from the stored url and an expiry timer starts.
 * That timer calls ExpireListener.onExpired at once and onTimeout after expireDelay ms. bind
 * should come before startCountdown, because both the url and the listener are read from fields
 * when those steps run. A separate activation QR code can be shown or hidden independently.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.countdowntimer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.zip.QrCodeEncoder;
import com.belbevio.muse.desktop.ui.video.layout.main.view.ActiveQrcodeView;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 显示付费点歌倒计时、充值二维码和激活二维码
 */
public class PaySingView extends ConstraintLayout {

    private PaySingTimerView timerView;
    private TextView expireSoonTip;
    private ConstraintLayout chargeQrcodeLayout;
    private ImageView chargeQrcodeImage;
    private ActiveQrcodeView activeQrcodeView;

    private String url;

    private ExpireListener expireListener;

    /**
     * Milliseconds between the start of the expiry timer and onTimeout. It is set by every
     * startCountdown call.
     */
    private long expireDelay;

    /**
     * Pending expiry timer. It is disposed by cancelExpire so that a new countdown never receives
     * a stale onTimeout.
     */
    private Disposable expireSubscription;

    /**
     * Pending timer that hides the tip. It is replaced on each scheduleExpireTip, so only the
     * latest tip schedule hides it.
     */
    private Disposable hideTipSubscription;

    public PaySingView(Context context) {
        this(context, null);
    }

    public PaySingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.ott_video_pay_sing_layout, this, true);

        timerView = findViewById(R.id.count_down_timer);
        expireSoonTip = findViewById(R.id.expire_soon_tip);
        chargeQrcodeLayout = findViewById(R.id.layout_charge_qrcode);
        chargeQrcodeImage = findViewById(R.id.charge_qrcode);

        timerView.setCallback(new PaySingTimerView.TimerCallback() {
            @Override
            public void onTick(long seconds) {
                // Fires only on a tick whose truncated remaining seconds equal exactly 60, which
                // starts the 5-second tip.
                if (seconds == 60) {
                    scheduleExpireTip();
                }
            }

            @Override
            public void onFinish() {
                // The countdown reached zero: show the charge code, then start the expiry timer.
                loadChargeQrcode();
                scheduleExpire();
            }
        });

        activeQrcodeView = findViewById(R.id.activate_qrcode);
    }

    public void bind(String qrcode, ExpireListener listener) {
        url = qrcode;
        expireListener = listener;
    }

    /**
     * Regenerates the bitmap only while the charge layout is visible. Otherwise the new url is
     * simply used at the next loadChargeQrcode.
     */
    public void updateUrl(String url) {
        this.url = url;
        if (chargeQrcodeLayout.getVisibility() == VISIBLE) {
            loadChargeQrcode();
        }
    }

    /**
     * remaining is in milliseconds. Zero or a negative value skips the countdown and goes straight
     * to the charge code and expiry. A positive value cancels any pending expiry and hides the
     * code before counting down again.
     */
    public void startCountdown(long remaining, long expireDelay) {

        // Stored before either branch, because scheduleExpire, whether called now or from the
        // timer's onFinish, reads this field.
        this.expireDelay = expireDelay;

        if (remaining <= 0) {
            loadChargeQrcode();
            scheduleExpire();
        } else {
            cancelExpire();
            hideChargeQrcode();
            timerView.setDuration(remaining);
        }

    }

    public void showActiveQrcode(String url) {
        activeQrcodeView.setQrcode(url);
        activeQrcodeView.setVisibility(VISIBLE);
    }

    public void hideActiveQrcode() {
        activeQrcodeView.setVisibility(GONE);
    }

    public void showTimer() {
        timerView.setVisibility(VISIBLE);
    }

    public void hideTimer() {
        timerView.setVisibility(GONE);
    }

    // 显示即将过期提示，5秒后隐藏
    private void scheduleExpireTip() {
        if (hideTipSubscription != null) {
            if (!hideTipSubscription.isDisposed()) {
                hideTipSubscription.dispose();
            }
        }
        // doOnSubscribe shows the tip as soon as subscribe is called. The tip is hidden on the
        // main thread 5000 ms later, or straight away if the timer errors.
        hideTipSubscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .doOnSubscribe((subscription) -> {
                    showExpireTip(subscription);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    hideExpireTipOnTick(tick);
                }, (error) -> hideExpireTipOnError(error));
    }

    private void showExpireTip(Disposable subscription) {
        expireSoonTip.setVisibility(VISIBLE);
    }

    private void hideExpireTipOnTick(Long tick) {
        expireSoonTip.setVisibility(GONE);
    }

    private void hideExpireTipOnError(Throwable error) {
        expireSoonTip.setVisibility(GONE);
    }

    private void loadChargeQrcode() {
        // The layout is made visible before the bitmap exists, so the old image, if any, stays
        // until the new one is set.
        chargeQrcodeLayout.setVisibility(VISIBLE);
        // The QR bitmap is built on an io thread and set on the main thread. Errors are ignored
        // and the subscription is not kept, so this load cannot be cancelled.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map((s) -> buildChargeBitmap(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        showBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void showBitmap(Bitmap bitmap) {
                        chargeQrcodeImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Encodes the text as a 200 dp square of black modules on white.
     */
    private Bitmap buildChargeBitmap(String qrcodeText) {
        Bitmap bitmap = QrCodeEncoder.encode(
                qrcodeText,
                DensityUtils.dpToPx(getContext(), 200),
                ContextCompat.getColor(getContext(), R.color.color_black),
                ContextCompat.getColor(getContext(), R.color.color_white)
        );
        return bitmap;
    }

    private void hideChargeQrcode() {
        // INVISIBLE rather than GONE keeps the layout's space reserved while the code is hidden.
        chargeQrcodeLayout.setVisibility(INVISIBLE);
    }

    private void scheduleExpire() {
        // Only one expiry timer is pending at a time, so repeated calls restart the delay.
        cancelExpire();

        // Example: with expireDelay 30000, onExpired fires at subscription and onTimeout fires 30
        // s later on the main thread.
        expireSubscription = Observable.timer(
                expireDelay,
                TimeUnit.MILLISECONDS
                )
                .doOnSubscribe((subscription) -> onExpireSubscribed(subscription))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> onExpireTick(tick), (error) -> onExpireError(error));
    }

    private void onExpireSubscribed(Disposable subscription) {
        if (expireListener != null) {
            expireListener.onExpired();
        }
    }

    private void onExpireTick(Long tick) {
        if (expireListener != null) {
            expireListener.onTimeout();
        }
    }

    /**
     * An error in the timer is treated like a normal timeout, so the listener still gets
     * onTimeout.
     */
    private void onExpireError(Throwable error) {
        if (expireListener != null) {
            expireListener.onTimeout();
        }
    }

    /**
     * Disposing stops only the pending onTimeout; onExpired has already been called at
     * subscription.
     */
    private void cancelExpire() {
        if (expireSubscription != null && !expireSubscription.isDisposed()) {
            expireSubscription.dispose();
        }
    }

    public interface ExpireListener {
        /**
         * 过期计时开始时回调
         */
        void onExpired();

        /**
         * 过期计时结束时回调
         */
        void onTimeout();
    }
}
