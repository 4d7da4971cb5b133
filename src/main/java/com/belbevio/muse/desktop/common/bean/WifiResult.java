/*
 * Wraps one Wi-Fi network for a settings screen: the platform ScanResult and WifiConfiguration, a
 * signal level, a connection state taken from SCAN_RESULT_STATE, the SSID, a security type string
 * and two NetworkConfig IP settings. Callers fill it through setters, and getInfoShow turns the
 * state and level into the status text shown for the entry.
 */
package com.belbevio.muse.desktop.common.bean;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.belbevio.muse.common.utils.device.NetworkConfig;
import com.belbevio.muse.desktop.R;

public class WifiResult {

    private ScanResult scanResult;
    private WifiConfiguration wifiConfiguration;
    /**
     * Compared against 75, 50 and 25 in getInfoShow; the default 0 reads as weak.
     */
    private int level = 0;
    /**
     * Holds a SCAN_RESULT_STATE value; the default 0 is NONE.
     */
    private int state = 0;
    private boolean isDhcp = true;
    private NetworkConfig staticIp;
    private NetworkConfig dhcpIp;
    private String ssid;

    private String securityType;


    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public WifiConfiguration getWifiConfiguration() {
        return wifiConfiguration;
    }

    public void setWifiConfiguration(WifiConfiguration wifiConfiguration) {
        this.wifiConfiguration = wifiConfiguration;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Checks state first: CONNECTED, SAVED and INVALID get fixed texts, while NONE, CONNECTING and
     * any other value fall through to a signal description. CONNECTED reads dhcpIp, so setDhcpIp
     * must have been given a non-null value beforehand or this throws NullPointerException.
     */
    public String getInfoShow(Context context) {
        if (state == SCAN_RESULT_STATE.CONNECTED) {
            return String.format("%s IP:%s", context.getString(R.string.setting_wifi_connected), dhcpIp.getIpAddress());
        } else if (state == SCAN_RESULT_STATE.SAVED) {
            return context.getString(R.string.setting_wifi_saved);
        } else if (state == SCAN_RESULT_STATE.INVALID) {
            return context.getString(R.string.setting_wifi_invalid);
        } else {
            String desc;
            // Thresholds are strict: level 76 is great, 60 good, 50 normal, and 25 or below weak.
            if (level > 75) {
                desc = context.getString(R.string.wifi_level_great);
            } else if (level > 50) {
                desc = context.getString(R.string.wifi_level_good);
            } else if (level > 25) {
                desc = context.getString(R.string.wifi_level_normal);
            } else {
                desc = context.getString(R.string.wifi_level_weak);
            }
            // The setting_wifi_level resource serves as the format pattern, with desc as its
            // argument.
            return String.format(context.getString(R.string.setting_wifi_level), desc);
        }
    }

    public boolean isDhcp() {
        return isDhcp;
    }

    public void setDhcp(boolean dhcp) {
        isDhcp = dhcp;
    }

    public NetworkConfig getStaticIp() {
        return staticIp;
    }

    public void setStaticIP(NetworkConfig staticIP) {
        this.staticIp = staticIP;
    }

    public NetworkConfig getDhcpIp() {
        return dhcpIp;
    }

    public void setDhcpIp(NetworkConfig dhcpIp) {
        this.dhcpIp = dhcpIp;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    /**
     * Plain int constants rather than an enum, so setState accepts any int and getInfoShow treats
     * unknown values like NONE.
     */
    public interface SCAN_RESULT_STATE {
        /**
         * 无
         */
        int NONE = 0;
        /**
         * 无效
         */
        int INVALID = 1;
        /**
         * 已保存
         */
        int SAVED = 2;
        /**
         * 连接中
         */
        int CONNECTING = 3;
        /**
         * 已连接
         */
        int CONNECTED = 4;
    }

    /**
     * String labels for the securityType field; setSecurityType does not restrict values to these.
     */
    public static class SecurityType {
        public static final String NONE = "NONE";
        public static final String WEP = "WEP";
        public static final String EAP = "EAP";
        public static final String WPA = "WPA";
    }

}
