package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.common.bean.Pkg;


import java.util.ArrayList;
import java.util.List;

/**
 * The newest app package for the box: need_upgrade 1 when it is newer than the installed one.
 */
public class UpgradeResponse extends BaseResponse {
    private int need_upgrade;
    private Pack pack;

    public boolean needUpgrade() {
        return need_upgrade == 1;
    }

    public Pack getPack() {
        return pack;
    }

    public List<Pkg> getPkgs() {
        return pack == null ? new ArrayList<>() : pack.getPkgs();
    }

    public boolean isEmpty() {
        return pack == null || pack.isEmpty();
    }
}
