package com.belbevio.muse.common.utils.device;

/** The answer the assistant gives to a wake, and how many wakes it had answered before. */
public class WakeUpRecord {
    private final int count;
    private final String answer;

    public WakeUpRecord(int count, String answer) {
        this.count = count;
        this.answer = answer;
    }

    public int getCount() {
        return count;
    }

    public String getAnswer() {
        return answer;
    }
}
