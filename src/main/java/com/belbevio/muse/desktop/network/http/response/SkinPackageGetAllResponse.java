package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.db.entity.SkinPackage;

import java.util.List;

/**
 * The skin packages the local media server holds.
 */
public class SkinPackageGetAllResponse extends BaseResponse {
    public List<SkinPackage> list;
}
