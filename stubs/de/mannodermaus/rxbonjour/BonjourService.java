/*
 * Stands in for rxbonjour's BonjourService (de.mannodermaus.rxbonjour): one service found on the
 * network, as jmdns resolved it.
 */
package de.mannodermaus.rxbonjour;

import java.util.Map;

/**
 * Holds no host address in this stub, unlike rxbonjour's BonjourService, which also carries the
 * service's IPv4 and IPv6 hosts.
 */
public final class BonjourService {
    private final String type;
    private final String name;
    private final int port;
    private final Map<String, String> txtRecords;

    public BonjourService(String type, String name, int port, Map<String, String> txtRecords) {
        this.type = type;
        this.name = name;
        this.port = port;
        this.txtRecords = txtRecords;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    @Override
    public String toString() {
        return "BonjourService(type=" + type + ", name=" + name + ", port=" + port + ", txtRecords=" + txtRecords + ")";
    }
}
