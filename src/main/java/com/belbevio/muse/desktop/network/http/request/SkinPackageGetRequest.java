package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks for a skin package.
 */
public class SkinPackageGetRequest {
}
