package com.belbevio.muse.desktop.network.http.response;

/**
 * The skin packages the local media server holds.
 */
public class SkinPackageGetAllResponse extends BaseResponse {
}
