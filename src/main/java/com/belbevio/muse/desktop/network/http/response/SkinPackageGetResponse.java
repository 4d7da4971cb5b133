package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.db.entity.SkinPackage;


/**
 * A skin package: its name, size, md5 and where to download it.
 */
public class SkinPackageGetResponse extends BaseResponse {
    public SkinPackage skin_group;
}
