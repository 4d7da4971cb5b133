package com.belbevio.muse.desktop.network.http.response;

import java.util.List;

/**
 * The envelope of every answer from the cloud service and the local media server: errcode 0
 * means success; any other code is a failure, described by errmsg and errdetail, with errmsg_args
 * filling the placeholders of the code's local message.
 */
public class BaseResponse {
    public static final int CODE_OK = 0;

    private int errcode = CODE_OK;
    private String errmsg = "";
    private String errdetail = "";
    private List<String> errmsg_args;

    public boolean isOK() {
        return errcode == CODE_OK;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getErrdetail() {
        return errdetail;
    }

    public List<String> getErrmsgArgs() {
        return errmsg_args;
    }
}
