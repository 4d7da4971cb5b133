/*
 * Applies and reads wired-network IP settings by calling the hidden android.net.EthernetManager
 * through reflection, with DhcpIpConfigs building or inspecting the configuration object; it also
 * packs an IPv4 address into an int. Each network method catches any failure, prints it and
 * returns false.
 */
package com.belbevio.muse.desktop.feature.ethernet;

import android.content.Context;

import com.belbevio.muse.desktop.feature.ipconfig.DhcpIpConfigs;

import java.lang.reflect.Method;
import java.net.Inet4Address;

public class EthernetUtils {
    public static boolean applyEthernetConfig(Context context) {
        boolean result = false;
        try{
            Class EthernetManagerClass = Class.forName("android.net.EthernetManager");
            Object ethernetManager = context.getSystemService("ethernet");

            Object configuration = DhcpIpConfigs.createDhcpConfig();

            // The method is looked up by the exact runtime class of the built configuration, so if
            // that class differs from the platform's parameter type the lookup throws and the
            // method returns false.
            Method setConfiguration = EthernetManagerClass.getDeclaredMethod("setConfiguration", configuration.getClass());
            setConfiguration.invoke(ethernetManager,configuration);
            result = true;
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean applyStaticEthernetConfig(Context context, String ipAddr, int prefixLen, String gateway, String[] dnsServers) {
        boolean result = false;
        try {
            Class EthernetManagerClass = Class.forName("android.net.EthernetManager");
            Object ethernetManager = context.getSystemService("ethernet");

            Object configuration = DhcpIpConfigs.createStaticConfig(ipAddr, gateway, prefixLen, dnsServers);

            Method setConfiguration = EthernetManagerClass.getDeclaredMethod("setConfiguration", configuration.getClass());
            setConfiguration.invoke(ethernetManager, configuration);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean readEthernetConfig(Context context){
        boolean result = false;
        try{
            Class EthernetManagerClass = Class.forName("android.net.EthernetManager");
            Object ethernetManager = context.getSystemService("ethernet");

            Object configuration = EthernetManagerClass.getDeclaredMethod("getConfiguration").invoke(ethernetManager);
            // False means either a non-DHCP setting or a failed read, and the caller cannot tell
            // the two apart.
            result = DhcpIpConfigs.isDhcp(configuration);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static int ipToInt(Inet4Address ip) {
        int result = 0;
        byte[] b = ip.getAddress();

        result |= (b[3] & 0xff) << 24;
        result |= (b[2] & 0xff) << 16;
        result |= (b[1] & 0xff) << 8;
        result |= b[0] & 0xff;

        return result;
    }
}
