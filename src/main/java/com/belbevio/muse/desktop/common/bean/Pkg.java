package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app package: one entry of the app store (as the server sends it), an installed package read
 * from the system, or the app's own upgrade. status is the install state shown in the store
 * (0 none, 1 waiting, 2 downloading, 3 installing, 4 installed, 5 failed) and progress the
 * download percentage.
 */
public class Pkg {
    public static final int STATUS_INSTALLED = 4;
    /** Value of bg_play_status and bg_process_status that asks for the behaviour. */
    private static final int FLAG_ON = 1;

    private String name;
    private String pkg;
    private int vc;
    private String vn;
    private String url;
    private String md5;
    private long size;
    private String icon;
    private String path;
    private String service;
    private String launch_activity;
    private int screen_cast;
    private int bg_play_status;
    private int bg_process_status;
    private boolean uninstallable;
    private List<Patch> patches = new ArrayList<>();

    private transient int status;
    private transient int progress;
    private transient boolean needUpgrade;

    /**
     * An entry without a package name stands for no package.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(pkg);
    }

    /**
     * The same package at the same version.
     */
    public boolean isSame(Pkg other) {
        return other != null && TextUtils.equals(pkg, other.pkg) && vc == other.vc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * The last part of the package name: "a.b.player" gives "player".
     */
    public String getSimplePkgName() {
        if (pkg == null) {
            return "";
        }
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getService() {
        return service;
    }

    /**
     * Apps that name a service are started through it instead of their launch intent.
     */
    public boolean isLaunchByService() {
        return !TextUtils.isEmpty(service);
    }

    public String getLaunchActivity() {
        return launch_activity;
    }

    public boolean screenCast() {
        return screen_cast == FLAG_ON;
    }

    public void setBgPlayStatus(int bgPlayStatus) {
        this.bg_play_status = bgPlayStatus;
    }

    public void setBgProcessStatus(int bgProcessStatus) {
        this.bg_process_status = bgProcessStatus;
    }

    /**
     * Whether the app must keep running in the background when the user leaves it.
     */
    public boolean needBackgroundProcess() {
        return bg_process_status == FLAG_ON;
    }

    public boolean isUninstallable() {
        return uninstallable;
    }

    public void setUninstallable(boolean uninstallable) {
        this.uninstallable = uninstallable;
    }

    public List<Patch> getPatches() {
        if (patches == null) {
            patches = new ArrayList<>();
        }
        return patches;
    }

    /**
     * The patch from the installed version code fromVc to this version, or null when there is
     * none.
     */
    public Patch getPatch(int fromVc) {
        for (Patch patch : getPatches()) {
            if (patch != null && patch.getVc() == fromVc) {
                return patch;
            }
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isInstalled() {
        return status == STATUS_INSTALLED;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean needUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setService(String service) {
        this.service = service;
    }
}
