package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks whether a payment order has been paid.
 */
public class PayOrderStatusRequest {
    public String no;

    public PayOrderStatusRequest(String orderNo) {
        this.no = orderNo;
    }
}
