package com.belbevio.muse.desktop.network.http.response;

/**
 * The check of a typed serial number: status 1 activated with it, 0 not.
 */
public class GetActivateCheckSerialNoResponse extends BaseResponse {
    public int status;
}
