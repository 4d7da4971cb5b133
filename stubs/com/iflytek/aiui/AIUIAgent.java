/*
 * Stands in for iFlytek AIUI's AIUIAgent (com.iflytek.aiui), which streams audio to iFlytek's
 * cloud and reports what was understood. Nothing is sent off this machine: the agent understands
 * what a test offers through offerResult. It goes through the states the app follows (ready once
 * created, working once woken) and answers the commands it is sent with the events AiuiManager
 * handles: wake (7) is reported as a wake-up, starting and stopping recording (22, 23) as record
 * events, and written audio (2 with data) yields the next offered result between the start and
 * the end of speech. Speech (27) is not played. Events come on the main thread.
 */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AIUIAgent {
    private static final int CMD_WRITE = 2;
    private static final int CMD_WAKEUP = 7;
    private static final int CMD_START_RECORD = 22;
    private static final int CMD_STOP_RECORD = 23;

    private static final int EVENT_RESULT = 1;
    private static final int EVENT_STATE = 3;
    private static final int EVENT_WAKEUP = 4;
    private static final int EVENT_VAD = 6;
    private static final int EVENT_START_RECORD = 11;
    private static final int EVENT_STOP_RECORD = 12;

    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;
    private static final int VAD_BOS = 0;
    private static final int VAD_EOS = 2;

    private static final Queue<String> offered = new ConcurrentLinkedQueue<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AIUIListener listener;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    /** The result (its JSON description) that the next audio written to an agent yields. */
    public static void offerResult(String resultInfo) {
        offered.add(resultInfo);
    }

    /** Device facts (such as the serial) that the cloud would be told; the stand-in has no cloud. */
    public static void setSystemInfo(String key, String value) {
    }

    public static AIUIAgent createAgent(Context context, String config, AIUIListener listener) {
        AIUIAgent agent = new AIUIAgent(listener);
        agent.report(EVENT_STATE, STATE_READY, 0, "");
        return agent;
    }

    public void sendMessage(AIUIMessage message) {
        switch (message.msgType) {
            case CMD_WAKEUP:
                report(EVENT_WAKEUP, 0, 0, "{}");
                report(EVENT_STATE, STATE_WORKING, 0, "");
                break;
            case CMD_START_RECORD:
                report(EVENT_START_RECORD, 0, 0, "");
                break;
            case CMD_STOP_RECORD:
                report(EVENT_STOP_RECORD, 0, 0, "");
                break;
            case CMD_WRITE:
                if (message.data != null && message.data.length > 0) {
                    String result = offered.poll();
                    if (result != null) {
                        report(EVENT_VAD, VAD_BOS, 0, "");
                        report(EVENT_RESULT, 0, 0, result);
                        report(EVENT_VAD, VAD_EOS, 0, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Stops the agent: the events it has not yet delivered are dropped. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    private void report(int type, int arg1, int arg2, String info) {
        AIUIEvent event = new AIUIEvent(type, arg1, arg2, info);
        main.post(() -> listener.onEvent(event));
    }
}
