package com.belbevio.muse.desktop.network.http.request;

/**
 * Opens the room.
 */
public class RoomOpenRequest {
}
