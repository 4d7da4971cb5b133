package com.belbevio.muse.desktop.common.zip;

import com.belbevio.muse.desktop.common.bean.Pkg;

/**
 * The outside apps the box works with, by type. Type 2 is the manager app: its package, the
 * service the app restarts after a rotation, and the action that MamManager binds with. Other
 * types name no app (an empty Pkg).
 */
public class PkgUtils {
    public static final int TYPE_MANAGER = 2;

    private static final String MANAGER_PACKAGE = "com.belbevio.muse.manager";

    public static Pkg getPkg(int type) {
        Pkg pkg = new Pkg();
        if (type == TYPE_MANAGER) {
            pkg.setPkg(MANAGER_PACKAGE);
            pkg.setService(MANAGER_PACKAGE + ".ManagerService");
        }
        return pkg;
    }

    /** The action of the manager app's service (its IManagerService). */
    public static String getManagerAction() {
        return "com.belbevio.muse.manager.IManagerService";
    }
}
