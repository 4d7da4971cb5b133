/*
 * Stands in for iFlytek AIUI's AIUIListener (com.iflytek.aiui).
 */
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
