/*
 * Each report builds a request object from its arguments and returns the shared HTTP client's
 * Observable unchanged. The three order reports share mediaIds and differ only in the list type
 * and the client call. The ordered list reaches the cloud and the media server only through two
 * separate calls.
 */
package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.network.http.request.DiscoModeReportRequest;
import com.belbevio.muse.desktop.network.http.request.ReportBoxOrdersRequest;
import com.belbevio.muse.desktop.network.http.request.UpdateBoxOrdersRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * Tells the cloud service what the room does: its disco mode, and the songs ordered and sung (the
 * ordered list also goes to the local media server).
 */
@Singleton
public class DiscoReporter {
    private final MuseHttpClient api;

    @Inject
    public DiscoReporter(MuseHttpClient api) {
        this.api = api;
    }

    public Observable<BaseResponse> reportDiscoMode(int mode) {
        return api.reportDiscoMode(new DiscoModeReportRequest(mode));
    }

    /** The list types of the order reports. */
    public static final int ORDERS_ORDERED = 1;
    public static final int ORDERS_SANG = 2;

    /**
     * Sends type 1 with the ids in list order; reportSangToCloud differs only in using type 2.
     */
    public Observable<BaseResponse> reportOrderedToCloud(List<Media> medias) {
        ReportBoxOrdersRequest req = new ReportBoxOrdersRequest();
        req.type = ORDERS_ORDERED;
        req.list = mediaIds(medias);
        return api.reportBoxOrders(req);
    }

    public Observable<BaseResponse> reportSangToCloud(List<Media> medias) {
        ReportBoxOrdersRequest req = new ReportBoxOrdersRequest();
        req.type = ORDERS_SANG;
        req.list = mediaIds(medias);
        return api.reportBoxOrders(req);
    }

    /**
     * Sends the same type 1 and ids as reportOrderedToCloud, but via updateBoxOrder, so both
     * places match only when a caller makes both calls.
     */
    public Observable<BaseResponse> reportOrderedToMls(List<Media> medias) {
        UpdateBoxOrdersRequest req = new UpdateBoxOrdersRequest();
        req.type = ORDERS_ORDERED;
        req.list = mediaIds(medias);
        return api.updateBoxOrder(req);
    }

    /**
     * A null list gives an empty list and null entries are skipped, so the request never carries a
     * null list; for example, [a, null, b] gives two ids.
     */
    private static List<String> mediaIds(List<Media> medias) {
        List<String> ids = new ArrayList<>();
        if (medias != null) {
            for (Media media : medias) {
                if (media != null) {
                    ids.add(media.getMediaId());
                }
            }
        }
        return ids;
    }
}
