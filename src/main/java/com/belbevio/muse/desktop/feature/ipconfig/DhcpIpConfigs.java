package com.belbevio.muse.desktop.feature.ipconfig;

import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.device.NetworkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

/**
 * Builds and reads the platform's IP configuration (android.net.IpConfiguration) for Wi-Fi and
 * Ethernet. The class and its StaticIpConfiguration are not public API, so they are reached by
 * name, as WifiHelper and EthernetUtils reach the setters that take them.
 */
public class DhcpIpConfigs {
    private static final String IP_CONFIGURATION = "android.net.IpConfiguration";
    private static final String STATIC_IP_CONFIGURATION = "android.net.StaticIpConfiguration";

    /** An IpConfiguration that takes its address from DHCP, with no proxy. */
    public static Object createDhcpConfig() throws Exception {
        return createConfig("DHCP", null);
    }

    /**
     * An IpConfiguration with a fixed address: ip with its prefix length, the gateway and the DNS
     * servers (empty entries are skipped).
     */
    public static Object createStaticConfig(String ip, String gateway, int prefixLength, String[] dnsServers)
            throws Exception {
        Object staticConfig = Class.forName(STATIC_IP_CONFIGURATION).newInstance();
        Class<?> linkAddressClass = Class.forName("android.net.LinkAddress");
        Constructor<?> linkAddress = linkAddressClass.getConstructor(InetAddress.class, int.class);
        field(staticConfig, "ipAddress").set(staticConfig, linkAddress.newInstance(InetAddress.getByName(ip), prefixLength));
        field(staticConfig, "gateway").set(staticConfig, InetAddress.getByName(gateway));
        @SuppressWarnings("unchecked")
        List<InetAddress> dns = (List<InetAddress>) field(staticConfig, "dnsServers").get(staticConfig);
        if (dnsServers != null) {
            for (String server : dnsServers) {
                if (server != null && !server.isEmpty()) {
                    dns.add(InetAddress.getByName(server));
                }
            }
        }
        return createConfig("STATIC", staticConfig);
    }

    /** Whether the configuration takes its address from DHCP; false for null or another kind. */
    public static boolean isDhcp(Object ipConfiguration) {
        return "DHCP".equals(String.valueOf(readField(ipConfiguration, "ipAssignment")));
    }

    /**
     * The fixed address of a STATIC configuration (address, netmask, gateway and DNS), or null
     * when the configuration is not a static one.
     */
    public static NetworkConfig isStaticIp(Object ipConfiguration) {
        if (!"STATIC".equals(String.valueOf(readField(ipConfiguration, "ipAssignment")))) {
            return null;
        }
        Object staticConfig = readField(ipConfiguration, "staticIpConfiguration");
        if (staticConfig == null) {
            return null;
        }
        NetworkConfig config = new NetworkConfig();
        Object linkAddress = readField(staticConfig, "ipAddress");
        if (linkAddress != null) {
            try {
                InetAddress address = (InetAddress) linkAddress.getClass().getMethod("getAddress").invoke(linkAddress);
                int prefix = (int) linkAddress.getClass().getMethod("getPrefixLength").invoke(linkAddress);
                config.setIpAddress(address.getHostAddress());
                config.setNetmask(NetworkUtils.toNetmask(prefix));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Object gateway = readField(staticConfig, "gateway");
        if (gateway instanceof InetAddress) {
            config.setGateway(((InetAddress) gateway).getHostAddress());
        }
        Object dns = readField(staticConfig, "dnsServers");
        if (dns instanceof List) {
            List<?> servers = (List<?>) dns;
            String[] names = new String[servers.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((InetAddress) servers.get(i)).getHostAddress();
            }
            config.setDnsServers(names);
        }
        return config;
    }

    private static Object createConfig(String assignment, Object staticConfig) throws Exception {
        Class<?> configClass = Class.forName(IP_CONFIGURATION);
        Object config = configClass.newInstance();
        field(config, "ipAssignment").set(config, enumValue(IP_CONFIGURATION + "$IpAssignment", assignment));
        field(config, "proxySettings").set(config, enumValue(IP_CONFIGURATION + "$ProxySettings", "NONE"));
        field(config, "staticIpConfiguration").set(config, staticConfig);
        return config;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(String className, String name) throws ClassNotFoundException {
        return Enum.valueOf((Class<Enum>) Class.forName(className), name);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field field = target.getClass().getField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object readField(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
