package com.pelmezo.android.stb.util.concurrent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** A lock per string key: callers with the same key take turns, other keys run in parallel. */
public class StringLock {
    private final Map<String, ReentrantLock> locks = new HashMap<>();
    private final Map<String, Integer> holders = new HashMap<>();

    public void lock(String key) {
        ReentrantLock lock;
        synchronized (this) {
            lock = locks.computeIfAbsent(key, k -> new ReentrantLock());
            holders.merge(key, 1, Integer::sum);
        }
        lock.lock();
    }

    public void unlock(String key) {
        synchronized (this) {
            ReentrantLock lock = locks.get(key);
            if (lock == null) {
                return;
            }
            lock.unlock();
            // The lock is dropped once nobody holds or waits for it.
            if (holders.merge(key, -1, Integer::sum) <= 0) {
                holders.remove(key);
                locks.remove(key);
            }
        }
    }
}
