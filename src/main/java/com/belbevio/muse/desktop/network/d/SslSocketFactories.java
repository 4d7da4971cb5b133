/*
 * Creates an SSLContext for TLS that uses only the given trust manager, with no key managers and
 * the default randomness source, and returns its socket factory; any setup failure becomes an
 * IllegalStateException.
 */
package com.belbevio.muse.desktop.network.d;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS socket factory that goes with a trust manager.
 */
public final class SslSocketFactories {
    private SslSocketFactories() {
    }

    public static SSLSocketFactory create(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }
}
