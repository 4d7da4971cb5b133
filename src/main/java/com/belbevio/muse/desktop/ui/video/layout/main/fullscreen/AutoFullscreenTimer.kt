/*
 * Calls a listener once the user has been idle for a set number of seconds. Each schedule polls
 * every five seconds on the main thread and compares the time since lastActivityTime with
 * timeoutSeconds. Subscribing resets lastActivityTime, so rescheduling restarts the countdown.
 * While CommonConfig.autoFullscreenPaused is set, each tick pushes lastActivityTime forward
 * instead. After a timeout the listener fires on every tick until setLastActivityTime or a
 * reschedule moves the time forward.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.fullscreen

import com.belbevio.muse.common.CommonConfig
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Timer for automatic fullscreen mode switching.
 * Checks every five seconds whether the timeout has passed since the last activity time;
 * a timeout of -1 disables it.
 */
class AutoFullscreenTimer(
    private val autoFullscreenListener: TimeoutListener
) {
    
    interface TimeoutListener {
        fun onTimeout()
    }
    
    private var timeoutDisposable: Disposable? = null
    private var timeoutSeconds: Int = 0
    private var lastActivityTime: Long = 0
    
    /**
     * Takes effect immediately by replacing the running poll; -1 stops it.
     */
    fun setTimeoutSeconds(seconds: Int) {
        timeoutSeconds = seconds
        scheduleTimeout()
    }
    
    /**
     * Only records the time and does not restart polling; a later reschedule overwrites it with
     * the current time.
     */
    fun setLastActivityTime(time: Long) {
        lastActivityTime = time
    }
    
    /**
     * scheduleTimeout runs twice here; the second call disposes the first poll and starts a fresh
     * one.
     */
    fun setTimeoutAndRestart(seconds: Int) {
        setTimeoutSeconds(seconds)
        scheduleTimeout()
    }
    
    private fun scheduleTimeout() {
        timeoutDisposable?.dispose()
        
        // Returning after the dispose leaves no poll running, so -1 stops a timer that is already
        // active.
        if (timeoutSeconds == -1) {
            return
        }
        
        timeoutDisposable = Observable.interval(5L, TimeUnit.SECONDS)
            .doOnSubscribe {
                lastActivityTime = System.currentTimeMillis()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (CommonConfig.autoFullscreenPaused) {
                    lastActivityTime = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - lastActivityTime > timeoutSeconds * 1000) {
                    autoFullscreenListener.onTimeout()
                }
            }, {
                Timber.d(it)
            })
    }
}
