/*
 * Scans storage volumes through StorageManager and, when asked, also scans disks mounted under
 * /mnt by reading /proc/mounts. Each found directory becomes a StorageDevice via getStorageDevice,
 * and its type is guessed from the path. The latest scan is cached in a shared list that
 * getStorageDevices returns as a copy. It also reports the data partition's space and the device's
 * memory as SpaceInfo pairs.
 */
package com.belbevio.muse.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.belbevio.muse.common.utils.device.StorageDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;

/**
 * Finds the storage devices of the box. A device's name and path are both its mount directory;
 * its space comes from StatFs.
 */
public class StorageUtils {

    /** File systems of disks that legacy boxes mount under /mnt without telling StorageManager. */
    private static final String[] DISK_FILE_SYSTEMS = {"vfat", "exfat", "ntfs", "fuseblk", "texfat", "tntfs", "ext4"};

    /**
     * Every read and write of this list synchronizes on the list itself, and callers only ever
     * receive copies of it.
     */
    private static final List<StorageDevice> lastDevices = new ArrayList<>();

    /** Total and free bytes, of a disk or of the memory. */
    public static class SpaceInfo {
        private final long total;
        private final long free;

        public SpaceInfo(long total, long free) {
            this.total = total;
            this.free = free;
        }

        public long getTotal() {
            return total;
        }

        public long getFree() {
            return free;
        }
    }

    /** The devices found by the last scan. */
    public static List<StorageDevice> getStorageDevices() {
        synchronized (lastDevices) {
            return new ArrayList<>(lastDevices);
        }
    }

    public static List<StorageDevice> getStorageDevices(Context context, boolean refresh, boolean legacyMount) {
        return findStorageDevices(context, refresh, legacyMount);
    }

    /**
     * The volumes that StorageManager knows, and with legacyMount also the disks mounted under
     * /mnt that only /proc/mounts shows. Without refresh the last scan is returned if there was
     * one.
     */
    public static List<StorageDevice> findStorageDevices(Context context, boolean refresh, boolean legacyMount) {
        synchronized (lastDevices) {
            // An empty last scan triggers a new scan even without refresh. The lock is not held
            // while scanning, so concurrent scans each run and the one that stores last is kept.
            if (!refresh && !lastDevices.isEmpty()) {
                return new ArrayList<>(lastDevices);
            }
        }
        List<StorageDevice> devices = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // getStorageVolumes exists only from Android N; below that, only the /proc/mounts scan can
        // find devices.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                String dir = volumeDirectory(volume);
                if (dir == null) {
                    continue;
                }
                String state = volume.getState();
                StorageDevice device = getStorageDevice(dir);
                // A volume counts as mounted when it is either read-write or read-only, and this
                // overrides the existence check in getStorageDevice.
                device.setMounted(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
                device.setReadOnly(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
                device.setRemovable(volume.isRemovable());
                // The primary volume is always INNER; every other volume is typed from its path.
                device.setType(volume.isPrimary() ? StorageDevice.StorageType.INNER : typeOf(dir));
                if (volume.getUuid() != null) {
                    device.setSerial(volume.getUuid());
                }
                devices.add(device);
            }
        }
        if (legacyMount) {
            for (String dir : mountedDisks()) {
                // Names equal paths, so comparing names skips disks that StorageManager already
                // reported.
                if (!contains(devices, dir)) {
                    StorageDevice device = getStorageDevice(dir);
                    device.setRemovable(true);
                    device.setType(typeOf(dir));
                    devices.add(device);
                }
            }
        }
        synchronized (lastDevices) {
            lastDevices.clear();
            lastDevices.addAll(devices);
        }
        return devices;
    }

    /** The device at a directory: not removable, mounted when the directory exists. */
    public static StorageDevice getStorageDevice(String dir) {
        StorageDevice device = new StorageDevice();
        device.setName(dir);
        device.setPath(dir);
        device.setType(StorageDevice.StorageType.INNER);
        File file = new File(dir);
        // Without volume state, a device counts as mounted simply when its directory exists.
        device.setMounted(file.exists());
        device.setMountPoint(dir);
        if (file.exists()) {
            try {
                StatFs stat = new StatFs(dir);
                long total = stat.getTotalBytes();
                long free = stat.getAvailableBytes();
                device.setTotalSpace(total);
                device.setFreeSpace(free);
                // Free space is the bytes available to the app, so used space also includes any
                // blocks reserved from the app.
                device.setUsedSpace(total - free);
            } catch (IllegalArgumentException e) {
                Logger2.warn("StorageUtils statfs %s failed: %s", dir, e.getMessage());
            }
        }
        return device;
    }

    /** Space of the data partition. */
    public static SpaceInfo getDiskInfo() {
        File data = Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(data.getPath());
            return new SpaceInfo(stat.getTotalBytes(), stat.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            // The File methods serve as a fallback when StatFs fails on the data directory.
            return new SpaceInfo(data.getTotalSpace(), data.getUsableSpace());
        }
    }

    public static SpaceInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, the MemoryInfo fields keep their defaults.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return new SpaceInfo(info.totalMem, info.availMem);
    }

    private static String volumeDirectory(StorageVolume volume) {
        // From Android R the public getDirectory is used; earlier versions call getPath by
        // reflection, and any reflection failure gives null and skips the volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir == null ? null : dir.getPath();
        }
        try {
            return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static StorageDevice.StorageType typeOf(String dir) {
        // The tests run in order: "/mnt/sata1" gives HARD_DISK, "/mnt/sda1" gives SD_CARD,
        // "/mnt/usb/sda1" gives USB_DISK, and anything else defaults to USB_DISK.
        String lower = dir.toLowerCase();
        if (lower.contains("sata") || lower.contains("hdd")) {
            return StorageDevice.StorageType.HARD_DISK;
        }
        if (lower.contains("sd") && !lower.contains("usb")) {
            return StorageDevice.StorageType.SD_CARD;
        }
        return StorageDevice.StorageType.USB_DISK;
    }

    private static boolean contains(List<StorageDevice> devices, String dir) {
        for (StorageDevice device : devices) {
            if (dir.equals(device.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Mount points under /mnt of disk file systems, read from /proc/mounts. */
    private static List<String> mountedDisks() {
        List<String> dirs = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line of /proc/mounts lists the device, the mount point and the file system
                // type, separated by whitespace.
                String[] parts = line.split("\\s+");
                if (parts.length < 3 || !parts[1].startsWith("/mnt/")) {
                    continue;
                }
                for (String fs : DISK_FILE_SYSTEMS) {
                    // A mount point listed more than once is added only once.
                    if (fs.equals(parts[2]) && !dirs.contains(parts[1])) {
                        dirs.add(parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            Logger2.warn("StorageUtils read mounts failed: %s", e.getMessage());
        }
        return dirs;
    }
}
