package com.belbevio.muse.desktop.common.event;

import com.belbevio.muse.desktop.feature.be.player.PlayerType;

/** Posted after the user chose another player; the type is already saved and applied. */
public class EventPlayerTypeChanged {
    private final PlayerType playerType;

    public EventPlayerTypeChanged(PlayerType playerType) {
        this.playerType = playerType;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }
}
