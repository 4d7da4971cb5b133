package com.belbevio.muse.desktop.ui.ott.appstore.listener;

import com.belbevio.muse.desktop.common.bean.Pkg;

import java.util.List;

/**
 * Told by AppStoreManager how the app list and each install go: queued, downloading (with its
 * progress in the Pkg), installing, installed, failed or cancelled. The manager and the store page
 * were written against different names for the same step; each manager-side name hands on to the
 * page-side one, so a listener overrides the names it knows.
 */
public interface AppStoreListener {

    default void onListChanged(List<Pkg> pkgs) {
        onAppListUpdate(pkgs);
    }

    default void onAppListUpdate(List<Pkg> pkgs) {
    }

    default void onQueued(Pkg pkg) {
        onWaiting(pkg);
    }

    default void onWaiting(Pkg pkg) {
    }

    default void onProgress(Pkg pkg) {
        onDownloading(pkg);
    }

    default void onDownloading(Pkg pkg) {
    }

    default void onInstallStart(Pkg pkg) {
        onInstalling(pkg);
    }

    default void onInstalling(Pkg pkg) {
    }

    default void onInstalled(Pkg pkg) {
        onSuccess(pkg);
    }

    default void onSuccess(Pkg pkg) {
    }

    default void onFailed(Pkg pkg) {
        onFail(pkg);
    }

    default void onFail(Pkg pkg) {
    }

    default void onCancelled(Pkg pkg) {
        onCancel(pkg);
    }

    default void onCancel(Pkg pkg) {
    }
}
