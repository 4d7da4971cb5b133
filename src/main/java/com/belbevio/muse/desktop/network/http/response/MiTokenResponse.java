package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.MiToken;


/**
 * The voice assistant's access token. This answer has its own envelope: code 0 is success,
 * description tells what went wrong.
 */
public class MiTokenResponse {
    private int code;
    private String description;
    private MiToken result;

    public boolean isOK() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public MiToken getResult() {
        return result;
    }
}
