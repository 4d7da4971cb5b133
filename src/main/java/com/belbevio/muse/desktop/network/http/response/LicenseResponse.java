/*
 * Wraps one License entity; getLicense returns it as held, null if never set.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.db.entity.License;


/**
 * The box's licence.
 */
public class LicenseResponse extends BaseResponse {
    private License license;

    public License getLicense() {
        return license;
    }
}
