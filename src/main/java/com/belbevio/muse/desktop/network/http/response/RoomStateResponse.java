package com.belbevio.muse.desktop.network.http.response;

/**
 * The state of the room at the local media server.
 */
public class RoomStateResponse extends BaseResponse {
}
