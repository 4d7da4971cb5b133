package com.belbevio.muse.desktop.feature.pubplay;

import com.belbevio.muse.desktop.common.bean.media.Media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the pages that follow public play when a song is ordered in the room, so they can leave
 * the public-play songs.
 */
@Singleton
public class OrderController {
    private final List<OrderListener> listeners = new CopyOnWriteArrayList<>();

    public interface OrderListener {
        void onOrdered(Media media);
    }

    @Inject
    public OrderController() {
    }

    public void addListener(OrderListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** Drops every listener; the controller is not used after this. */
    public void release() {
        listeners.clear();
    }
}
