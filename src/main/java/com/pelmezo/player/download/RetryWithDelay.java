/*
 * Retry policy for retryWhen: each upstream error is examined, and a SocketTimeoutException within
 * the budget maps to a timer that makes the source resubscribe after delayMillis. Any other error,
 * or a timeout past the budget, is re-emitted and ends the chain.
 */
package com.pelmezo.player.download;

import android.util.Log;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * 当Observable中出现超时异常时，延迟后重新发送
 * 实现retry逻辑
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts the timeouts retried so far; it only grows, so maxRetries bounds the total across
     * every subscription that uses this instance.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> source) {
        return retryOnTimeout(source);
    }

    public Observable<?> retryOnTimeout(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Function<Throwable, Observable<?>>() {
            @Override
            public Observable<?> apply(final Throwable throwable) {
                // Because && short-circuits, only timeouts increment the counter; with maxRetries
                // 3, the fourth timeout is passed on as an error.
                if (throwable instanceof SocketTimeoutException && ++retryCount <= maxRetries) {
                    Log.d("RetryWithDelay", "get error, it will try after " + delayMillis + " millisecond, retry count " + retryCount);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }
}
