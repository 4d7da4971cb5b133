/*
 * The advert list has no initial value, so it stays null unless set.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.PlaylistAdvert;

import java.util.List;

/**
 * The adverts of a playlist.
 */
public class GetPlaylistAdvertResponse extends BaseResponse {
    public List<PlaylistAdvert> list;
}
