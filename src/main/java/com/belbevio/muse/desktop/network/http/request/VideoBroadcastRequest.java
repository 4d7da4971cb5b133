package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the configured video broadcasts.
 */
public class VideoBroadcastRequest {
}
