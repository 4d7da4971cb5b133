package com.belbevio.muse.desktop.common.bean;

import java.util.ArrayList;
import java.util.List;


/**
 * An upgrade pack: the packages to install, the signature of the app they are for, and whether
 * the upgrade is forced (is_force 1).
 */
public class Pack {
    private String signature;
    private int is_force;
    private List<Pkg> pkgs = new ArrayList<>();

    public String getSignature() {
        return signature;
    }

    public void setIsForce(int isForce) {
        this.is_force = isForce;
    }

    public boolean isForce() {
        return is_force == 1;
    }

    public List<Pkg> getPkgs() {
        return pkgs;
    }

    public boolean isEmpty() {
        return pkgs == null || pkgs.isEmpty();
    }
}
