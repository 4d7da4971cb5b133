package com.belbevio.muse.desktop.network.d;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import timber.log.Timber;

/**
 * Name lookup for the app's HTTP client. Each name that resolves is remembered, so a lookup that
 * fails later (the box's DNS server is unreachable for a while) falls back to the last addresses
 * that worked.
 */
public class LocalDns implements Dns {
    private final Map<String, List<InetAddress>> lastGood = new ConcurrentHashMap<>();

    public LocalDns(Context context) {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            lastGood.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> cached = lastGood.get(hostname);
            if (cached == null) {
                throw e;
            }
            Timber.w("LocalDns %s: lookup failed, using last addresses %s", hostname, cached);
            return cached;
        }
    }
}
