/*
 * Stands in for the Qiniu SDK's Zone (com.qiniu.android.common): the storage region that uploads
 * go to. In the stand-in a region is a named store on this machine (see UploadManager).
 */
package com.qiniu.android.common;

public abstract class Zone {
    private final String region;

    protected Zone(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
