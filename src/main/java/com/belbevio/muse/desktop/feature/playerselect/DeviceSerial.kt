/*
 * Reads a device serial number by a different route for each hardware model. The "magton" model
 * asks its WindowManager through reflection, "S18" uses the platform serial API, and every other
 * model reads the ro.boot.serialno property through a shell command. The first two routes return
 * an empty string when they cannot read a serial.
 */
package com.belbevio.muse.desktop.feature.playerselect

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.belbevio.muse.desktop.feature.system.SystemCommands

/**
 * 读取设备的序列号。
 */
class DeviceSerial {
    companion object SerialReader {
        @SuppressLint("HardwareIds")
        @JvmStatic
        fun readSerial(context: Context): String {
            return when (Build.MODEL) {
                "magton" -> {
                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    try {
                        // The method is looked up on the runtime class, so a WindowManager without
                        // getSn throws and falls into the catch, which gives "".
                        val method = windowManager.javaClass.getMethod("getSn")
                        method.invoke(windowManager) as String
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                }
                "S18" -> {
                    // Build.getSerial exists only from API 26, so older S18 builds get "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Build.getSerial()
                    } else {
                        ""
                    }
                }
                else -> {
                    SystemCommands.execCommandOutput(arrayOf("getprop", "ro.boot.serialno"))
                }
            }
        }
    }
}
