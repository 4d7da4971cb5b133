package com.belbevio.muse.desktop.feature.remote;

import com.belbevio.muse.desktop.feature.playback.PlaybackController;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Lazy;

/**
 * The pay-per-song box's volume keys on the main screen: each step is applied to the player here,
 * while the main screen also tells the room's controller over the websocket.
 */
@Singleton
public class AdRepository {

    private final Lazy<PlaybackController> player;

    @Inject
    public AdRepository(Lazy<PlaybackController> player) {
        this.player = player;
    }

    public void micVolumeUp() {
        player.get().stepMicUp();
    }

    public void micVolumeDown() {
        player.get().stepMicDown();
    }

    public void mixedVolumeUp() {
        player.get().stepMixUp();
    }

    public void mixedVolumeDown() {
        player.get().stepMixDown();
    }

    public void musicVolumeUp() {
        player.get().payMusicVolumeUp();
    }

    public void musicVolumeDown() {
        player.get().payMusicVolumeDown();
    }
}
