package com.belbevio.muse.common.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;

/** The hardware addresses of the box's Wi-Fi (wlan0) and Ethernet (eth0) interfaces. */
public class MacUtils {

    public static String getWifiMac() {
        return getMac("wlan0");
    }

    public static String getEtherMac() {
        return getMac("eth0");
    }

    /** The interface's address as the kernel gives it (aa:bb:cc:dd:ee:ff), or "" without one. */
    static String getMac(String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"))) {
            String line = reader.readLine();
            if (line != null && !line.trim().isEmpty()) {
                return line.trim();
            }
        } catch (IOException e) {
            // no such interface file: ask the interface itself
        }
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] hardware = nif == null ? null : nif.getHardwareAddress();
            if (hardware == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : hardware) {
                if (text.length() > 0) {
                    text.append(':');
                }
                text.append(String.format("%02x", b));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
