/*
 * Names what triggered a wake; handleWake picks its delay and saving by it.
 */
package com.belbevio.mi;

public enum WakeSource {
    RECORDER,
    F70,
    KEYEVENT
}
