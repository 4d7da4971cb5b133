package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Device;
import com.belbevio.muse.desktop.db.AppDatabase2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The box's identity. The device id is "b" followed by the twelve hex digits of the network MAC
 * address (as "b0a1b2c3d4e5f"); a box without a readable MAC gets a random one, kept in the
 * settings so it stays the same.
 */
@Singleton
public class DeviceRepository {
    static final String[] MAC_FILES = {"/sys/class/net/eth0/address", "/sys/class/net/wlan0/address"};
    private static final String ID_PREFIX = "b";

    private final Application application;
    private final AppDatabase2 database;
    private String deviceId;

    @Inject
    public DeviceRepository(Application application, AppDatabase2 database) {
        this.application = application;
        this.database = database;
    }

    /** The id the box logs in with. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            String mac = readMac();
            if (TextUtils.isEmpty(mac)) {
                mac = database.getGeneratedMac();
                if (TextUtils.isEmpty(mac)) {
                    mac = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                    database.saveGeneratedMac(mac);
                }
            }
            deviceId = ID_PREFIX + mac;
            AppConfig.setDeviceId(deviceId);
        }
        return deviceId;
    }

    public String getRawDeviceId() {
        return getDeviceId();
    }

    public String getMac() {
        return getDeviceId();
    }

    public String getBoxId() {
        return getDeviceId();
    }

    public Device getDevice() {
        int versionCode = 0;
        try {
            versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package: version 0
        }
        return new Device(getDeviceId(), Build.MODEL, Build.VERSION.RELEASE, versionCode);
    }

    public Device getDeviceInfo() {
        return getDevice();
    }

    /** The first readable MAC address, as twelve lower-case hex digits, or "" when none is. */
    private static String readMac() {
        for (String path : MAC_FILES) {
            File file = new File(path);
            if (!file.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                String mac = line == null ? "" : line.trim().replace(":", "").toLowerCase(Locale.ROOT);
                if (mac.matches("[0-9a-f]{12}") && !mac.equals("000000000000")) {
                    return mac;
                }
            } catch (IOException e) {
                // try the next interface
            }
        }
        return "";
    }
}
