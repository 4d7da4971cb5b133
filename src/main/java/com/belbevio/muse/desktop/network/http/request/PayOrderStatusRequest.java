package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks whether a payment order has been paid.
 */
public class PayOrderStatusRequest {
}
