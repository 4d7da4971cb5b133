package com.belbevio.muse.desktop.common.di;

/**
 * Marks the fragments that the app injects when they attach (App's fragment lifecycle
 * callbacks hand them to their activity's injector).
 */
public interface ViewLifecycle {
}
