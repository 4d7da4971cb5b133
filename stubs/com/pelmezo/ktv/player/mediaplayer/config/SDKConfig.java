/*
 * Stands in for the Thunder KTV SDK's SDKConfig (com.pelmezo.ktv.player.mediaplayer.config), reached
 * through Config.getSdkConfig(): the device type, log level and HTTP timeouts of the SDK. The
 * stand-in's player logs nothing and fetches nothing over HTTP, so these are taken and not needed.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

public class SDKConfig {

    public SDKConfig setDeviceType(int deviceType) {
        return this;
    }

    public SDKConfig setLogLevel(int level) {
        return this;
    }

    public SDKConfig setHttpTimeout(int connectSeconds, int readSeconds, int writeSeconds) {
        return this;
    }
}
