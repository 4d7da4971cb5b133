package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks whether the copyright-fee order has been paid.
 */
public class CavcaOrderStatusGetRequest {
}
