package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.RoomStateResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The room's settings: its state at the local media server, and the app settings kept on the box
 * (whether another Wi-Fi conflicts with the box's own).
 */
@Singleton
public class AppSettings {
    private static final String PREFS = "app_settings";
    private static final String KEY_WIFI_CONFLICT = "wifi_conflict";

    private final MuseHttpClient httpClient;
    private final SharedPreferences prefs;

    @Inject
    public AppSettings(Application application, MuseHttpClient httpClient) {
        this.httpClient = httpClient;
        this.prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Observable<RoomStateResponse> fetchRoomState() {
        return httpClient.getRoomState();
    }

    /** Keeps the Wi-Fi conflict setting; answers as the servers do, errcode 0 for success. */
    public Observable<BaseResponse> updateSetting(int wifiConflict) {
        return Observable.fromCallable(() -> {
            prefs.edit().putInt(KEY_WIFI_CONFLICT, wifiConflict).apply();
            return new BaseResponse();
        });
    }
}
