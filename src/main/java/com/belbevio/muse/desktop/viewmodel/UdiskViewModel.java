package com.belbevio.muse.desktop.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpHandler;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Song import from U disks: the mounted devices, the local media server's import request, and
 * whether an import runs (busy) or has ended. The server reports progress to the app's HTTP
 * server, whose handlers the page adds here.
 */
public class UdiskViewModel extends ViewModel {
    private final MuseHttpClient httpClient;
    private final HttpServer httpServer;
    private final ExternalStorageManager storageManager;
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>(false);
    private boolean uploading;
    private boolean finished;

    @Inject
    public UdiskViewModel(MuseHttpClient httpClient, HttpServer httpServer, ExternalStorageManager storageManager) {
        this.httpClient = httpClient;
        this.httpServer = httpServer;
        this.storageManager = storageManager;
    }

    public void addListener(HttpHandler handler) {
        httpServer.addHandler(handler);
    }

    public void removeListener(HttpHandler handler) {
        httpServer.removeHandler(handler);
    }

    /** Whether an import runs, for the page to keep itself open meanwhile. */
    public LiveData<Boolean> getBusyLiveData() {
        return busy;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
        busy.postValue(uploading);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** The USB disks found by the last scan (the mounted list also holds the internal storage). */
    public List<StorageDevice> getDevices() {
        return storageManager.getUsbDevices();
    }

    /** Asks the local media server to import the songs on the named devices, by their paths. */
    public Observable<BaseResponse> addSongs(List<String> deviceNames) {
        List<String> paths = new ArrayList<>();
        for (StorageDevice device : getDevices()) {
            if (deviceNames.contains(device.getName())) {
                paths.add(device.getPath());
            }
        }
        return httpClient.udiskAddSong(new UdiskAddSongRequest(paths)).subscribeOn(Schedulers.io());
    }
}
