/*
 * Reads the box's network state: whether the active network is up and wired, its IPv4 address,
 * prefix, gateway and DNS servers, the DHCP netmask and the MAC address. It also converts between
 * dotted netmasks and prefix lengths. The ConnectivityManager lookups go through activeInfo and
 * activeLinkProperties. When these give nothing, the address and MAC lookups fall back to scanning
 * interfaces and sysfs, and the remaining lookups return empty or default values.
 */
package com.belbevio.muse.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.device.NetworkConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class NetworkUtils {

    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final int DEFAULT_PREFIX = 24;

    /** A prefix length such as 24 as a dotted netmask such as 255.255.255.0. */
    public static String toNetmask(int prefix) {
        int mask = prefix <= 0 ? 0 : 0xffffffff << (32 - Math.min(prefix, 32));
        return ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff) + "." + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);
    }

    /** A dotted IPv4 address, each part 0 to 255 without leading zeros. */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /** A dotted netmask such as 255.255.255.0 as its prefix length (24); 0 when it isn't one. */
    public static int netmaskToInt(String netmask) {
        if (!isValidIp(netmask)) {
            return 0;
        }
        String[] parts = netmask.split("\\.");
        int bits = 0;
        for (String part : parts) {
            bits = (bits << 8) | Integer.parseInt(part);
        }
        int prefix = Integer.bitCount(bits);
        // The ones must be contiguous from the top.
        int expected = prefix == 0 ? 0 : 0xffffffff << (32 - prefix);
        return bits == expected ? prefix : 0;
    }

    public static int parseMask(String netmask) {
        return netmaskToInt(netmask);
    }

    public static int getDefaultNetmask() {
        return DEFAULT_PREFIX;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isEthernetConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    /** True when the active network is wired, false for Wi-Fi or none. */
    public static boolean getNetworkType(Context context) {
        return isEthernetConnected(context);
    }

    public static String getNetworkTypeName(Context context, boolean wired) {
        return wired ? "Ethernet" : "WiFi";
    }

    /** The active network's IPv4 address, else any interface's one; "" when there is none. */
    public static String getIpAddress(Context context) {
        LinkProperties properties = activeLinkProperties(context);
        if (properties != null) {
            // Uses the first IPv4 link address and skips any IPv6 ones.
            for (LinkAddress address : properties.getLinkAddresses()) {
                if (address.getAddress() instanceof Inet4Address) {
                    return address.getAddress().getHostAddress();
                }
            }
        }
        try {
            // The fallback returns the first non-loopback IPv4 address in the order the interfaces
            // are enumerated, which may belong to an interface other than the active one.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }

    /** The active network's address, prefix, gateway and DNS servers. */
    public static NetworkConfig getNetworkConfig(Context context) {
        NetworkConfig config = new NetworkConfig();
        LinkProperties properties = activeLinkProperties(context);
        // With no active network the config keeps whatever defaults NetworkConfig starts with.
        if (properties == null) {
            return config;
        }
        for (LinkAddress address : properties.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                config.setIpAddress(address.getAddress().getHostAddress());
                config.setNetmaskFromInt(address.getPrefixLength());
                break;
            }
        }
        for (RouteInfo route : properties.getRoutes()) {
            InetAddress gateway = route.getGateway();
            // Only a default route with an IPv4 gateway counts; the first one found is used.
            if (route.isDefaultRoute() && gateway instanceof Inet4Address) {
                config.setGateway(gateway.getHostAddress());
                break;
            }
        }
        List<String> dns = new ArrayList<>();
        for (InetAddress server : properties.getDnsServers()) {
            if (server instanceof Inet4Address) {
                dns.add(server.getHostAddress());
            }
        }
        // The DNS array holds only IPv4 servers and may be empty.
        config.setDnsServers(dns.toArray(new String[0]));
        return config;
    }

    /** The netmask prefix length that DHCP gave, or the default one when it gave none. */
    public static int getNetmask(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifi == null ? null : wifi.getDhcpInfo();
        // A netmask of 0 means DHCP reported none, so the default prefix of 24 is returned
        // instead.
        if (info == null || info.netmask == 0) {
            return DEFAULT_PREFIX;
        }
        return Integer.bitCount(info.netmask);
    }

    /** The MAC address of the wired interface, else of the wireless one; "" when neither has one. */
    public static String getMacAddress(Context context) {
        // The wired interface is tried before the wireless one, and for each of them sysfs is read
        // before NetworkInterface is asked.
        for (String name : new String[]{"eth0", "wlan0"}) {
            String mac = readLine("/sys/class/net/" + name + "/address");
            if (!TextUtils.isEmpty(mac)) {
                return mac.trim();
            }
            try {
                NetworkInterface nif = NetworkInterface.getByName(name);
                byte[] hardware = nif == null ? null : nif.getHardwareAddress();
                // An empty hardware address is treated as none, so the loop moves on to the next
                // interface.
                if (hardware != null && hardware.length > 0) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : hardware) {
                        if (text.length() > 0) {
                            text.append(':');
                        }
                        text.append(String.format("%02x", b));
                    }
                    return text.toString();
                }
            } catch (SocketException e) {
                // next interface
            }
        }
        return "";
    }

    public static String getHostName(Context context) {
        return RomUtil.getSystemProp("net.hostname");
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static LinkProperties activeLinkProperties(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getLinkProperties(network);
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
