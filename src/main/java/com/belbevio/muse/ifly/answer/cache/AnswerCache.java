package com.belbevio.muse.ifly.answer.cache;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The sessions (sid) whose answers were already taken: the agent may report one utterance's
 * result more than once, and it is to be carried out once. The last 32 sessions are kept.
 */
public class AnswerCache {
    private static final int SIZE = 32;
    private static AnswerCache instance;

    private final Set<String> sessions = new LinkedHashSet<>();

    public static AnswerCache getInstance() {
        if (instance == null) {
            instance = new AnswerCache();
        }
        return instance;
    }

    private AnswerCache() {
    }

    /** true the first time a session is seen; an answer without a session is always new. */
    public synchronized boolean add(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return true;
        }
        if (!sessions.add(sid)) {
            return false;
        }
        if (sessions.size() > SIZE) {
            sessions.remove(sessions.iterator().next());
        }
        return true;
    }

    public synchronized void clear() {
        sessions.clear();
    }
}
