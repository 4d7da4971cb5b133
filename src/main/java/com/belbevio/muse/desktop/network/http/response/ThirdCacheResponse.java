package com.belbevio.muse.desktop.network.http.response;

import java.util.ArrayList;
import java.util.List;


/**
 * What other apps leave behind that the box may clear: file paths and package names.
 */
public class ThirdCacheResponse extends BaseResponse {
    public List<String> paths = new ArrayList<>();
    public List<String> packages = new ArrayList<>();
}
