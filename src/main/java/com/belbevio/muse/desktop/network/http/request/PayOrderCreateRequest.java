package com.belbevio.muse.desktop.network.http.request;

/**
 * Creates a payment order for a recharge option.
 */
public class PayOrderCreateRequest {
}
