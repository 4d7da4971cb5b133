package com.belbevio.muse.desktop.repository;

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

/**
 * Loads singer pages and singer groups. api and singerStore are not set here and must be assigned
 * before use.
 */
public class SingerListCtrl {

    MuseHttpClient api;
    e.a_2<SingerGroupProvider> singerStore;

    private MutableLiveData<List<SingerGroup>> singerGroupsLiveData = new MutableLiveData<>();

    public f.a.n<SingerListResponse> getSingers(SingerSearchParams params, int pageIndex, int pageSize) {
        SingerListRequest request = new SingerListRequest.Builder().searchParams(params).pageIndex(pageIndex).pageCount(pageSize).create();
        return fetchSingers(request, pageIndex);
    }

    private f.a.n<SingerListResponse> fetchSingers(SingerListRequest request, final int pageIndex) {
        return api.getSingers(request)
                .b(f.a.i.a_2.b())
                .d(SingerListCtrl::resolveSingerImages);
    }

    private static SingerListResponse resolveSingerImages(SingerListResponse response) {
        k.a.a_2.a("getSingersFromServer start");
        long time = System.currentTimeMillis();

        if (response.isOK()) {
            List<Singer> singers = response.getList();
            // If the list is null or singer images are disabled, imageUrl is left untouched.
            if (singers != null && AppConfig.isSingerImageEnabled()) {
                for (Singer singer : singers) {
                    // A singer with no image gets an empty URL, which replaces any previous one.
                    String url = "";
                    if (!TextUtils.isEmpty(singer.getImage())) {
                        // Prefer a local copy, then the secondary directory, then the remote server
                        if (!TextUtils.isEmpty(CommonConfig.primaryImageDir)) {
                            // Example: dir "imgs" and image "a.jpg" give "imgs/a.jpg", used only
                            // if that file exists.
                            String path = CommonConfig.primaryImageDir + "/" + singer.getImage();
                            if (new File(path).exists()) {
                                url = path;
                            }
                        }

                        if (!TextUtils.isEmpty(CommonConfig.secondaryImageDir) && TextUtils.isEmpty(url)) {
                            String path = CommonConfig.secondaryImageDir + "/" + singer.getImage();
                            if (new File(path).exists()) {
                                url = path;
                            }
                        }

                        if (TextUtils.isEmpty(url)) {
                            // The remote fallback appends this fixed query suffix unchanged.
                            url = CommonConfig.imageBaseUrl + singer.getImage() + "?imageView2/1/w/100/h/100/q/95!/format/webp";
                        }
                    }

                    singer.setImageUrl(url);
                }
            }

            // Timing is logged only for OK responses.
            k.a.a_2.a("getSingersFromServer end %s", System.currentTimeMillis() - time);
        }

        return response;
    }

    public f.a.n<List<SingerGroup>> getSingerGroups() {
        // The store is read when this method is called, not when the result is subscribed to,
        // because it is a plain Java argument.
        return f.a.n.<List<SingerGroup>>a(singerStore.b().getSingerGroups())
                .d(this::postSingerGroups)
                .b(f.a.i.a_2.b());
    }

    private List<SingerGroup> postSingerGroups(List<SingerGroup> groups) {
        singerGroupsLiveData.postValue(groups);

        return groups;
    }

    public LiveData<List<SingerGroup>> observeSingerGroups() {
        List<SingerGroup> value = singerGroupsLiveData.getValue();
        // A load starts only while the LiveData has no value. postValue sets it later, so calls
        // made before it lands each start another load.
        if (value == null) {
            // Results and errors are dropped here; the LiveData is filled only through
            // postSingerGroups.
            getSingerGroups().b(new f.a.s<List<SingerGroup>>() {
                        @Override
                        public void onSubscribe(f.a.b.b_2 d) {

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
