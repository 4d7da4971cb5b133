/*
 * Holds one discovered network service and builds its http URL from its host and port. Services
 * compare by host string, so sorting a list of them puts them in host order.
 */
package com.belbevio.muse.desktop.feature.zeroconf;

import android.text.TextUtils;

import java.util.Map;

public class DiscoveredService implements Comparable{
    private String name = "";
    private String type = "";
    private String host = "";
    private int port;
    private Map<String, String> txtRecords;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTxtRecords(Map<String, String> txtRecords) {
        this.txtRecords = txtRecords;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        return "http://" + host + ":" + port;
    }

    @Override
    public int compareTo(Object o) {
        return this.host.compareTo(((DiscoveredService)o).host);
    }
}
