package com.belbevio.muse.desktop.network.websocket;

/**
 * The commands exchanged over the cloud websocket. Every message is a JSON object whose "cmd"
 * member names its command; toString() gives the message of a command that carries nothing
 * else, as it is sent.
 */
public enum SocketMessageType {
    ADD_MEDIA,
    TOP_MEDIA,
    DEL_MEDIA,
    UPLOAD_SONG_RECORD,
    SWITCH_DISCO_MODE,
    UPDATE_PLAY_CTRL_CONF,
    REPORT_FILE,
    SWITCH_SOUND,
    SWITCH_LIGHT,
    SONG_TITLED,
    EXPRESSION,
    CAVCA_PAYED,
    CALL_SERVICE,
    CANCEL_SERVICE,
    INCR_MUSIC_VOLUME,
    DECR_MUSIC_VOLUME,
    INCR_MIC_VOLUME,
    DECR_MIC_VOLUME,
    INCR_MIXED_VOLUME,
    DECR_MIXED_VOLUME,
    INCR_TONE,
    DECR_TONE,
    STD_TONE,
    SWITCH_SILENCE_STATUS,
    SET_MUSIC_VOLUME,
    /** The cloud asks for the box's crash logs (WebSocketListener.onReportCrashLog). */
    REPORT_CRASH_LOG;

    public static final String KEY_CMD = "cmd";

    /** The name of the command on the wire: "add_media", "incr_tone", ... */
    public String getCmd() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The command for a wire name, or null when it is not one of these. */
    public static SocketMessageType fromCmd(String cmd) {
        for (SocketMessageType type : values()) {
            if (type.getCmd().equals(cmd)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "{\"" + KEY_CMD + "\":\"" + getCmd() + "\"}";
    }
}
