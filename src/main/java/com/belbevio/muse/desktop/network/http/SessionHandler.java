package com.belbevio.muse.desktop.network.http;

import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import io.reactivex.Observable;

/**
 * Logs the box in again when the cloud answers 401 (the session has expired). The HTTP client
 * retries the request once when the new login reports success.
 */
public interface SessionHandler {
    Observable<? extends BaseResponse> onExpired();
}
