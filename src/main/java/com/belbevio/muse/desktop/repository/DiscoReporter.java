package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.DiscoModeReportRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/** Tells the cloud service what the room does: its disco mode. */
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
}
