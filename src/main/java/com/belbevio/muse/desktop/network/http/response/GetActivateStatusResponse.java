package com.belbevio.muse.desktop.network.http.response;

/**
 * Whether the box is activated: status 1 activated.
 */
public class GetActivateStatusResponse extends BaseResponse {
    public int status;
}
