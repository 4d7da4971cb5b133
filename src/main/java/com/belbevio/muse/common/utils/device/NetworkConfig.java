/*
 * Mutable holder for a static network setup as strings (address, netmask, gateway, DNS servers),
 * where the DNS list is padded so it holds at least two entries.
 */
package com.belbevio.muse.common.utils.device;

import com.belbevio.muse.common.utils.NetworkUtils;

/*
 * 路由网络配置通用类
 * */
public class NetworkConfig {
    //本地ip
    private String ipAddress = "";
    //子网掩码
    private String netmask = "255.255.255.0";
    //网关
    private String gateway = "";
    //DNS
    private String[] dnsServers = new String[]{"114.114.114.114", "8.8.8.8"};

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    /**
     * Converts a prefix length through NetworkUtils.toNetmask instead of taking a dotted string.
     */
    public void setNetmaskFromInt(int prefix) {
        this.netmask = NetworkUtils.toNetmask(prefix);
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String[] getDnsServers() {
        return this.dnsServers;
    }

    public void setDnsServers(String[] dns) {
        if (dns.length == 0) {
            this.dnsServers = new String[]{"114.114.114.114", "8.8.8.8"};
        } else if (dns.length == 1) {
            this.dnsServers = new String[]{dns[0], "8.8.8.8"};
        } else {
            this.dnsServers = dns;
        }
    }
}
