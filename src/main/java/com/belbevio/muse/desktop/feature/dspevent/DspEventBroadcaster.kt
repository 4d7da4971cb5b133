/*
 * Sends fire-and-forget implicit broadcasts about playback, third-app and mute state. Each method
 * builds an intent with a fixed action and one int extra and sends it through the given context.
 * Every method returns without sending while CommonConfig.dspEventEnabled is false, and a null
 * context sends nothing. The senders use paired values on one action, so receivers tell the states
 * apart by the extra alone.
 */
package com.belbevio.muse.desktop.feature.dspevent

import android.content.Context
import android.content.Intent
import com.belbevio.muse.common.CommonConfig

object DspEventBroadcaster {

    @JvmStatic
    fun sendDspEvent(context: Context?, event: Int) {
        // Checked on every call, so toggling the flag takes effect on the next event without
        // re-creating anything.
        if (!CommonConfig.dspEventEnabled) return
        val intent = Intent("com.belbevio.huiaichang.dspevent").apply {
            // The event code is passed through unchanged; no range is enforced here.
            putExtra("dsp_event", event)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendPlayerStatusPlaying(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        // Playing is 2 and paused is 1 on the same PLAYER_STATUS action.
        val intent = Intent("com.belbevio.huiaichang.dspevent.PLAYER_STATUS").apply {
            putExtra("player_status", 2)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendPlayerStatusPaused(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        val intent = Intent("com.belbevio.huiaichang.dspevent.PLAYER_STATUS").apply {
            putExtra("player_status", 1)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendThirdAppOpened(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        // Opened is 1 and closed is 2, the reverse of the player-status order.
        val intent = Intent("com.belbevio.huiaichang.dspevent.THIRD_APP").apply {
            putExtra("third_app", 1)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendThirdAppClosed(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        val intent = Intent("com.belbevio.huiaichang.dspevent.THIRD_APP").apply {
            putExtra("third_app", 2)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendMuted(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        // Muted is 1 and unmuted is 2 on the MUTE_STATUS action.
        val intent = Intent("com.belbevio.huiaichang.dspevent.MUTE_STATUS").apply {
            putExtra("mute_status", 1)
        }
        context?.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendUnmuted(context: Context?) {
        if (!CommonConfig.dspEventEnabled) return
        val intent = Intent("com.belbevio.huiaichang.dspevent.MUTE_STATUS").apply {
            putExtra("mute_status", 2)
        }
        context?.sendBroadcast(intent)
    }
}
