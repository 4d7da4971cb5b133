package com.belbevio.muse.desktop.feature.autoplay;

import android.text.TextUtils;

import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.feature.broadcast.BroadcastListener;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastCreateRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRemoveRequest;
import com.belbevio.muse.desktop.network.http.request.VideoBroadcastRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.VideoBroadcastResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * The room's auto play and its video broadcasts. Auto play is the flag the play queue keeps on
 * while it has songs to play on its own (the queue managers of both versions set it, one under
 * the name cloud mode). A video broadcast is a live stream from the local media server's list
 * shown instead of songs: playing one tells the listener, playing it again ends it.
 */
@Singleton
public class AutoPlayState {
    private final MuseHttpClient api;
    private boolean enabled;
    private VideoBroadcast broadcast;
    private BroadcastListener listener;

    @Inject
    public AutoPlayState(MuseHttpClient api) {
        this.api = api;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCloudMode() {
        return enabled;
    }

    public void setCloudMode(boolean cloudMode) {
        this.enabled = cloudMode;
    }

    public boolean isAutoPlay() {
        return enabled;
    }

    /** Whether the room plays something of its own: auto play or a broadcast. */
    public boolean isActive() {
        return enabled || isBroadcasting();
    }

    // ---- video broadcasts ----

    /** Only one listener is kept; setting another replaces it. */
    public void setListener(BroadcastListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a broadcast, or ends it when it is the one playing (or null). Starting one while
     * another plays switches to it.
     */
    public void play(VideoBroadcast next) {
        if (next == null || (broadcast != null && TextUtils.equals(broadcast.getId(), next.getId()))) {
            stop();
            return;
        }
        if (broadcast != null) {
            broadcast.setPlaying(false);
        }
        broadcast = next;
        broadcast.setPlaying(true);
        Timber.d("AutoPlayState broadcast %s: %s", next.getLabel(), next.getUrl());
        if (listener != null) {
            listener.onSongChanged(next.getLabel());
        }
    }

    private void stop() {
        if (broadcast == null) {
            return;
        }
        broadcast.setPlaying(false);
        broadcast = null;
        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    public boolean isBroadcasting() {
        return broadcast != null;
    }

    /** The stream of the broadcast playing; "" when none plays. */
    public String getUrl() {
        return broadcast == null ? "" : broadcast.getUrl();
    }

    public Observable<VideoBroadcastResponse> getVideoBroadcasts() {
        return api.getAllVideoBroadcast(new VideoBroadcastRequest());
    }

    /** The broadcasts, with the one playing marked. */
    public Observable<VideoBroadcastResponse> fetchBroadcast() {
        return getVideoBroadcasts().map(this::markPlaying);
    }

    private VideoBroadcastResponse markPlaying(VideoBroadcastResponse res) {
        if (!res.isOK() || res.list == null) {
            return res;
        }
        for (VideoBroadcast item : res.list) {
            item.setPlaying(broadcast != null && TextUtils.equals(broadcast.getId(), item.getId()));
        }
        return res;
    }

    /** Adds a broadcast: the label shown and the stream URL. */
    public Observable<BaseResponse> setAutoPlay(String label, String url) {
        return api.createVideoBroadcast(new VideoBroadcastCreateRequest(label, url));
    }

    /** Removes a broadcast, by id. */
    public Observable<BaseResponse> setAutoPlayKey(String id) {
        return api.removeVideoBroadcast(new VideoBroadcastRemoveRequest(id));
    }
}
