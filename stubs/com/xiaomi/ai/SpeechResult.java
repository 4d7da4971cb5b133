/*
 * Stands in for the Xiaomi speech SDK's SpeechResult (com.xiaomi.ai): what was heard (the query),
 * the answer to say and to show, and the NLP answer as JSON.
 */
package com.xiaomi.ai;

public class SpeechResult {
    private final String query;
    private final String toSpeak;
    private final String toDisplay;
    private final String answer;

    public SpeechResult(String query, String toSpeak, String toDisplay, String answer) {
        this.query = query;
        this.toSpeak = toSpeak;
        this.toDisplay = toDisplay;
        this.answer = answer;
    }

    public String getQuery() {
        return query;
    }

    public String getToSpeak() {
        return toSpeak;
    }

    public String getToDisplay() {
        return toDisplay;
    }

    public String getAnswer() {
        return answer;
    }
}
