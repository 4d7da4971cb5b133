package com.belbevio.mi.listener;

/** The wake word was heard. */
public interface WakeUpListener {
    void onWakeUp();
}
