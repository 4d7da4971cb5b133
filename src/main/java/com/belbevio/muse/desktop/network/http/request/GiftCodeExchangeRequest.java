package com.belbevio.muse.desktop.network.http.request;

/**
 * Exchanges a gift code for VIP time.
 */
public class GiftCodeExchangeRequest {
}
