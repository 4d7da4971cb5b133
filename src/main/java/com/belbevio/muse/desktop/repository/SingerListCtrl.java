/*
 * Fetches paged singer lists from the api, fills in each singer's image address, and loads singer
 * groups from a lazily created provider into a LiveData. getSingers builds a request and returns a
 * stream that runs on the io scheduler and rewrites the image URLs in the response.
 * getSingerGroups reads the provider on each subscription and posts the result to
 * singerGroupsLiveData. observeSingerGroups starts that load only while the LiveData is still
 * empty, and returns it at once.
 */
package com.belbevio.muse.desktop.repository;

import javax.inject.Inject;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.data.SingerGroup;
import com.belbevio.muse.desktop.common.data.SingerGroupProvider;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.SingerSearchParams;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.SingerListRequest;
import com.belbevio.muse.desktop.network.http.response.SingerListResponse;

import java.io.File;
import java.util.List;
import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Loads singer pages and singer groups over the injected api and singerStore.
 */
public class SingerListCtrl {

    @Inject
    MuseHttpClient api;
    @Inject
    Lazy<SingerGroupProvider> singerStore;

    /**
     * Written only through postValue, so it can be set from the io thread; it stays null until the
     * first group load finishes.
     */
    private MutableLiveData<List<SingerGroup>> singerGroupsLiveData = new MutableLiveData<>();

    @Inject
    public SingerListCtrl() {
    }

    public Observable<SingerListResponse> getSingers(SingerSearchParams params, int pageIndex, int pageSize) {
        // pageSize is sent as the request's page count.
        SingerListRequest request = new SingerListRequest.Builder().searchParams(params).pageIndex(pageIndex).pageCount(pageSize).create();
        return fetchSingers(request, pageIndex);
    }

    private Observable<SingerListResponse> fetchSingers(SingerListRequest request, final int pageIndex) {
        return api.getSingers(request)
                .subscribeOn(Schedulers.io())
                .map(SingerListCtrl::resolveSingerImages);
    }

    /**
     * Runs as a map step after subscribeOn(io), so the file checks stay off the subscriber's
     * thread. Nothing changes unless the response is OK, the list is present and singer images are
     * enabled.
     */
    private static SingerListResponse resolveSingerImages(SingerListResponse response) {
        Timber.v("getSingersFromServer start");
        long time = System.currentTimeMillis();

        if (response.isOK()) {
            List<Singer> singers = response.getList();
            if (singers != null && AppConfig.isSingerImageEnabled()) {
                for (Singer singer : singers) {
                    // Singers without an image name end up with an empty URL rather than keeping
                    // any earlier value.
                    String url = "";
                    if (!TextUtils.isEmpty(singer.getImage())) {
                        // Prefer a local copy, then the secondary directory, then the remote server
                        if (!TextUtils.isEmpty(CommonConfig.localImageDir)) {
                            String path = CommonConfig.localImageDir + "/" + singer.getImage();
                            if (new File(path).exists()) {
                                url = path;
                            }
                        }

                        // The cache directory is checked only when the local directory gave
                        // nothing; e.g. "a.jpg" missing under localImageDir but present under
                        // cacheImageDir yields cacheImageDir + "/a.jpg".
                        if (!TextUtils.isEmpty(CommonConfig.cacheImageDir) && TextUtils.isEmpty(url)) {
                            String path = CommonConfig.cacheImageDir + "/" + singer.getImage();
                            if (new File(path).exists()) {
                                url = path;
                            }
                        }

                        if (TextUtils.isEmpty(url)) {
                            // As a last resort, uses the remote base URL plus the image name and a
                            // fixed resize-and-format query.
                            url = CommonConfig.imageBaseUrl + singer.getImage() + "?imageView2/1/w/100/h/100/q/95!/format/webp";
                        }
                    }

                    singer.setImageUrl(url);
                }
            }

            Timber.v("getSingersFromServer end %s", System.currentTimeMillis() - time);
        }

        return response;
    }

    /**
     * Cold stream: each subscription reads the provider again and posts a fresh value.
     */
    public Observable<List<SingerGroup>> getSingerGroups() {
        // The store is read when the result is subscribed to, on the io thread.
        return Observable.fromCallable(() -> singerStore.get().getSingerGroups())
                .map(this::postSingerGroups)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posting inside the map step means every successful load reaches LiveData observers as well
     * as the subscriber.
     */
    private List<SingerGroup> postSingerGroups(List<SingerGroup> groups) {
        singerGroupsLiveData.postValue(groups);

        return groups;
    }

    public LiveData<List<SingerGroup>> observeSingerGroups() {
        // Calls made before the first post lands still see null, and each one starts another load.
        List<SingerGroup> value = singerGroupsLiveData.getValue();
        if (value == null) {
            // The observer ignores every event, including errors, so results arrive only through
            // the LiveData, and an error leaves it null.
            getSingerGroups().subscribe(new Observer<List<SingerGroup>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<SingerGroup> groups) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        return singerGroupsLiveData;
    }
}
