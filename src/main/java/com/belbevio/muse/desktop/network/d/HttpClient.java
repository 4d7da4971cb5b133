/*
 * Wraps the platform's default X509 trust manager: the constructor looks it up once, and the three
 * trust methods forward to it unchanged, so a certificate chain passes or fails exactly as it
 * would against the system's store. It can be handed to SslSocketFactories.create, which builds a
 * TLS socket factory around any X509TrustManager.
 */
package com.belbevio.muse.desktop.network.d;

import android.app.Application;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the app's HTTPS connections. It hands every check on to the platform's
 * default trust manager, so servers are trusted as the system's certificate store says.
 */
public class HttpClient implements X509TrustManager {
    private final X509TrustManager platform;

    @Inject
    public HttpClient(Application application) {
        // The lookup runs once, here, so a missing platform manager makes construction throw
        // instead of failing later during a handshake.
        this.platform = platformTrustManager();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default certificate store.
            factory.init((KeyStore) null);
            // The factory may return several managers; the first X509 one is taken.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no platform trust manager", e);
        }
        // Reached when the factory worked but offered no X509 manager.
        throw new IllegalStateException("no platform X509 trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
