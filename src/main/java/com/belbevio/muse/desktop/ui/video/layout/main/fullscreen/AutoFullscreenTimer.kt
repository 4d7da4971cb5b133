package com.belbevio.muse.desktop.ui.video.layout.main.fullscreen

import com.belbevio.muse.common.CommonConfig
import f.a.b.b_2
import f.a.n
import java.util.concurrent.TimeUnit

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
    
    private var timeoutDisposable: b_2? = null
    private var timeoutSeconds: Int = 0
    private var lastActivityTime: Long = 0
    
    fun setTimeoutSeconds(seconds: Int) {
        timeoutSeconds = seconds
        scheduleTimeout()
    }
    
    /**
     * This must be wall-clock milliseconds, because it is compared with
     * System.currentTimeMillis().
     */
    fun setLastActivityTime(time: Long) {
        lastActivityTime = time
    }
    
    fun setTimeoutAndRestart(seconds: Int) {
        setTimeoutSeconds(seconds)
        scheduleTimeout()
    }
    
    private fun scheduleTimeout() {
        // Disposing the earlier check keeps only one running, and with -1 none is left running.
        timeoutDisposable?.dispose()
        
        if (timeoutSeconds == -1) {
            return
        }
        
        timeoutDisposable = n.a(5L, TimeUnit.SECONDS)
            .c {
                lastActivityTime = System.currentTimeMillis()
            }
            .a(f.a.a.b.a_2.a())
            .a({
                // While paused, the idle clock keeps restarting, so the full timeout must pass
                // again after unpausing.
                if (CommonConfig.autoFullscreenPaused) {
                    lastActivityTime = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - lastActivityTime > timeoutSeconds * 1000) {
                    // lastActivityTime is not reset here, so onTimeout repeats at every check
                    // until activity is reported. With a timeout of 30 it first fires once the gap
                    // exceeds 30000 ms.
                    autoFullscreenListener.onTimeout()
                }
            }, {
                k.a.a_2.b(it)
            })
    }
}
