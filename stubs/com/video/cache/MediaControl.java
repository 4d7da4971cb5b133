/*
 * Stand-in for the media-cache library's listener type (com.video.cache, not served): told how much
 * of a source the cache holds.
 */
package com.video.cache;

public interface MediaControl {

    void onBufferingUpdate(String name, int percent);
}
