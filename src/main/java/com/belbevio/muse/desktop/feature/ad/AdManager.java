package com.belbevio.muse.desktop.feature.ad;

import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.google.gson.JsonObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the room's controllers, through the cloud websocket, what changed on the box: commands,
 * the music volume and the light that was switched on.
 */
@Singleton
public class AdManager {
    private final SocketListeners socket;

    @Inject
    public AdManager(SocketListeners socket) {
        this.socket = socket;
    }

    /** Sends a command message, as SocketMessageType.toString() gives it. */
    public boolean sendCommand(String message) {
        return socket.send(message);
    }

    public boolean send(String message) {
        return sendCommand(message);
    }

    /** Reports the music volume level. */
    public boolean sendVolume(int level) {
        JsonObject message = command(SocketMessageType.SET_MUSIC_VOLUME);
        message.addProperty("volume", level);
        return socket.send(message.toString());
    }

    /** Reports a light switched on the box. */
    public boolean addLight(String lightId) {
        JsonObject message = command(SocketMessageType.SWITCH_LIGHT);
        message.addProperty("light_id", lightId);
        return socket.send(message.toString());
    }

    /** Reports the sound (tone) picked on the box, with the song's key as the player has it. */
    public boolean sendTone(String soundId, int key, int keyMode) {
        JsonObject message = command(SocketMessageType.SWITCH_SOUND);
        message.addProperty("sound_id", soundId);
        message.addProperty("key", key);
        message.addProperty("key_mode", keyMode);
        return socket.send(message.toString());
    }

    private static JsonObject command(SocketMessageType type) {
        JsonObject message = new JsonObject();
        message.addProperty(SocketMessageType.KEY_CMD, type.getCmd());
        return message;
    }
}
