package com.belbevio.muse.desktop.network.http.response;

/**
 * The state of a payment order: status 2 paid.
 */
public class PayOrderStatusResponse extends BaseResponse {
    public int status;
}
