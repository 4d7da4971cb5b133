package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for the version of the local song database.
 */
public class GetDbVersionRequest {
}
