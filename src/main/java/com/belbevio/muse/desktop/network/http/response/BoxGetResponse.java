package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.Box;


/**
 * One box's record as the local media server holds it.
 */
public class BoxGetResponse extends BaseResponse {
    private Box box;

    public Box getBox() {
        return box;
    }
}
