/*
 * Mutable description of one storage volume, filled in through setters and compared by value. copy
 * and clone both produce a field-by-field duplicate via Object.clone; because every field is a
 * primitive, a String or an enum constant, changing the copy's fields never alters the original.
 * Equality and hashing cover the same ten fields, so equal devices share a hash code, while type,
 * serial and usedSpace are left out of both.
 */
package com.belbevio.muse.common.utils.device;

import java.util.Objects;

public class StorageDevice implements Cloneable {

    private String path;
    private String name;
    private boolean mounted;
    private boolean removable;
    private long totalSpace;
    private long freeSpace;
    private long usedSpace;
    private StorageType type;
    /**
     * mountPoint, serial and vendor start as "0", not null; mountPoint has no getter and is read
     * only by equals and hashCode.
     */
    private String mountPoint = "0";
    private boolean readOnly;
    private String serial = "0";
    private String vendor = "0";
    private boolean hidden = false;

    public StorageDevice() {
        // A new device reports StorageType.UNKONWN until setType is called.
        this.type = StorageType.UNKONWN;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMounted() {
        return this.mounted;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    public boolean isRemovable() {
        return this.removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSpace() {
        return this.totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getFreeSpace() {
        return this.freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public long getUsedSpace() {
        return this.usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public StorageType getType() {
        return this.type;
    }

    public void setType(StorageType type) {
        this.type = type;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getSerial() {
        return this.serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Object.clone cannot throw here because the class implements Cloneable, so the catch only
     * wraps the checked exception.
     */
    public StorageDevice copy() {
        try {
            return (StorageDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            // 一般不可能发生
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain StorageDevice.
        if (o == null || getClass() != o.getClass()) return false;
        StorageDevice that = (StorageDevice) o;
        return mounted == that.mounted &&
                removable == that.removable &&
                totalSpace == that.totalSpace &&
                freeSpace == that.freeSpace &&
                hidden == that.hidden &&
                readOnly == that.readOnly &&
                Objects.equals(path, that.path) &&
                Objects.equals(name, that.name) &&
                Objects.equals(mountPoint, that.mountPoint) &&
                Objects.equals(vendor, that.vendor);
    }

    @Override
    public int hashCode() {
        // The field order differs from equals; only the set of fields must match for the
        // equals/hashCode contract to hold.
        return Objects.hash(path, name, mounted, removable, totalSpace, freeSpace, mountPoint, vendor, hidden, readOnly);
    }

    /**
     * Each constant carries a lower-case label returned by getLabel, e.g. USB_DISK gives
     * "usb_disk".
     */
    public enum StorageType {
        UNKONWN("unkonwn"), INNER("inner"), HARD_DISK("hard_disk"), USB_DISK("usb_disk"), SD_CARD("sd_card");
        private final String label;

        StorageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
