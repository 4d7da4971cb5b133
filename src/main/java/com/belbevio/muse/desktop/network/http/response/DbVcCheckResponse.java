package com.belbevio.muse.desktop.network.http.response;

/**
 * The result of checking the song database version.
 */
public class DbVcCheckResponse extends BaseResponse {
}
