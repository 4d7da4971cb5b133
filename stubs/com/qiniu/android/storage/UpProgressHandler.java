/*
 * Stands in for the Qiniu SDK's UpProgressHandler (com.qiniu.android.storage).
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent runs from 0 to 1. */
    void progress(String key, double percent);
}
