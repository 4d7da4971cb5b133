package com.belbevio.muse.desktop.feature.appstore;

import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.system.SystemFeature;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.log.Logger2;

/**
 * Keeps the apps that are installed on the box but no longer in the store's list: they are not
 * removed, their latest entry is remembered by package name.
 */
public class PackageCache {

    /** The system service through which a kept app could later be removed. */
    private final SystemFeature systemFeature;
    private final Map<String, Pkg> packages = new LinkedHashMap<>();

    public PackageCache(SystemFeature systemFeature) {
        this.systemFeature = systemFeature;
    }

    public synchronized void cache(List<Pkg> pkgs) {
        for (Pkg pkg : pkgs) {
            if (pkg == null || pkg.isEmpty()) {
                continue;
            }
            Logger2.info("AppStore cache installed app: %s", pkg.getPkg());
            packages.put(pkg.getPkg(), pkg);
        }
    }
}
