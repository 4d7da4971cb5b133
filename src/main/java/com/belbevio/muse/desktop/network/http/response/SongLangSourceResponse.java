package com.belbevio.muse.desktop.network.http.response;

import java.util.ArrayList;
import java.util.List;


/**
 * The song languages the library holds, as language codes.
 */
public class SongLangSourceResponse extends BaseResponse {
    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }
}
