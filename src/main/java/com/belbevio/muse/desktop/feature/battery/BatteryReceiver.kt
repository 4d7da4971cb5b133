/*
 * Listens for battery broadcasts and hands the charge level and a charging flag to one callback.
 * register stores the callback before it registers the receiver, so the first delivery of the
 * sticky ACTION_BATTERY_CHANGED already finds the callback. onReceive passes on only
 * ACTION_BATTERY_CHANGED; the charging and discharging actions added on M and later reach it but
 * are dropped by the action check.
 */
package com.belbevio.muse.desktop.feature.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

/**
 * 进行电量信息监听
 */
class BatteryReceiver : BroadcastReceiver() {
    /**
     * Holds only one callback; a later register replaces it.
     */
    private var onChangedListener: ((level: Int, isCharging: Boolean) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent?) {
        intent?.takeIf { it.action == Intent.ACTION_BATTERY_CHANGED }
            ?.let {
                val status = it.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                val level = it.extras?.get(BatteryManager.EXTRA_LEVEL) as Int
                // Only the CHARGING status counts, so a FULL battery on the charger reports false.
                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                onChangedListener?.invoke(level, isCharging)
            }
    }

    fun register(context: Context, onChanged: (level: Int, isCharging: Boolean) -> Unit) {
        onChangedListener = onChanged
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addAction(BatteryManager.ACTION_CHARGING)
                addAction(BatteryManager.ACTION_DISCHARGING)
            }
        }
        context.registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
