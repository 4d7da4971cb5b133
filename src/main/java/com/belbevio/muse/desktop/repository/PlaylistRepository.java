/*
 * Fetches one page of playlists from the HTTP client with the request subscribed on the io
 * scheduler, then fills in each playlist's image URL before the response reaches the subscriber.
 * fillImageUrls edits the playlists inside the response in place, preferring an existing local
 * file over a remote URL.
 */
package com.belbevio.muse.desktop.repository;

import javax.inject.Inject;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Playlist;
import com.belbevio.muse.desktop.common.bean.PlaylistSearchParams;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.PlaylistRequest;
import com.belbevio.muse.desktop.network.http.response.PlaylistResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class PlaylistRepository {
    @Inject
    MuseHttpClient httpService;

    @Inject
    public PlaylistRepository() {
    }

    public Observable<PlaylistResponse> fetchPlaylists(PlaylistSearchParams params, int pageIndex, int pageCount) {
        return requestPlaylists(new PlaylistRequest.Builder()
                .searchParams(params)
                .pageIndex(pageIndex)
                .pageCount(pageCount)
                .create(), pageIndex);
    }

    private Observable<PlaylistResponse> requestPlaylists(PlaylistRequest params, int pageIndex) {
        return httpService.getPlaylists(params)
                .subscribeOn(Schedulers.io())
                .map(PlaylistRepository::fillImageUrls);
    }

    private static PlaylistResponse fillImageUrls(PlaylistResponse response) {
        if (response.isOK()) {
            List<Playlist> playlists = response.getList();
            // When images are turned off or the list is null, every item keeps whatever imageUrl
            // it already had.
            if (playlists != null && AppConfig.isShowImage()) {
                for (Playlist item : playlists) {
                    String url = "";
                    // Items with no image name are skipped and keep their existing imageUrl.
                    if (!TextUtils.isEmpty(item.getImage())) {
                        if (!TextUtils.isEmpty(CommonConfig.localImageDir)) {
                            url = CommonConfig.localImageDir + "/" + item.getImage();
                            File file = new File(url);
                            // The local path is kept only if the file exists; otherwise url goes
                            // back to empty so the remote branch below takes over.
                            url = file.exists() ? url : "";
                        }

                        if (TextUtils.isEmpty(url)) {
                            // For example, image a.jpg with no local copy becomes imageBaseUrl +
                            // "a.jpg" followed by the fixed processing query suffix.
                            url = CommonConfig.imageBaseUrl + item.getImage() + "?imageView2/1/w/240/h/240/q/95!/format/webp";
                        }
                        item.setImageUrl(url);
                    }
                }
            }
        }
        return response;
    }
}
