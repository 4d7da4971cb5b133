package com.belbevio.muse.desktop.network.d;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the servers who is asking: every request of the cloud and local clients carries the box's
 * device id and the app's language.
 */
public class RequestInterceptor implements Interceptor {
    static final String HEADER_DEVICE_ID = "X-Device-Id";
    static final String HEADER_LANG = "Accept-Language";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String deviceId = AppConfig.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            builder.header(HEADER_DEVICE_ID, deviceId);
        }
        builder.header(HEADER_LANG, CommonConfig.lang);
        return chain.proceed(builder.build());
    }
}
