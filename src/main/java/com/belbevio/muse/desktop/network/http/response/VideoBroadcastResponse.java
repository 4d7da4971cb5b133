/*
 * Carries the video broadcast streams in a response; the list starts empty rather than null.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.VideoBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * The video streams configured for broadcast.
 */
public class VideoBroadcastResponse extends BaseResponse {
    public List<VideoBroadcast> list = new ArrayList<>();
}
