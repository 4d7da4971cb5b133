package com.belbevio.muse.desktop.network.http.response;

/**
 * The disk the local media server keeps its songs on.
 */
public class DiskPathResponse extends BaseResponse {
    public String main_disk_path;
}
