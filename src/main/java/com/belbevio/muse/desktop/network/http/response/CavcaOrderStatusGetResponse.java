package com.belbevio.muse.desktop.network.http.response;

/**
 * The state of a copyright-fee order.
 */
public class CavcaOrderStatusGetResponse extends BaseResponse {
}
