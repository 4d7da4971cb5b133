package com.belbevio.muse.desktop.repository;

import com.belbevio.muse.desktop.common.bean.Device;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.SessionHandler;
import com.belbevio.muse.desktop.network.http.request.BoxUpdateRequest;
import com.belbevio.muse.desktop.network.http.request.LoginRequest;
import com.belbevio.muse.desktop.network.http.response.BoxUpdateResponse;
import com.belbevio.muse.desktop.network.http.response.LoginResponse;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.WebSocketListener;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The box's sign-in: the login to the cloud service, the announcement to the local media server
 * and the cloud websocket. It is the HTTP client's session handler, so a request that finds the
 * session expired logs the box in again and is sent once more.
 */
@Singleton
public class LoginRepository implements SessionHandler {
    private final MuseHttpClient api;
    private final SocketListeners socket;
    private final DeviceRepository deviceRepository;

    @Inject
    public LoginRepository(MuseHttpClient api, SocketListeners socket, DeviceRepository deviceRepository) {
        this.api = api;
        this.socket = socket;
        this.deviceRepository = deviceRepository;
        api.setSessionHandler(this);
    }

    public Observable<LoginResponse> login(Device device) {
        return api.login(new LoginRequest(device));
    }

    /** Announces the box to the local media server. */
    public Observable<BoxUpdateResponse> fetchBoxUpdate(Device device) {
        return api.updateBox(new BoxUpdateRequest(device));
    }

    @Override
    public Observable<LoginResponse> onExpired() {
        return login(deviceRepository.getDevice());
    }

    public void setWebSocketListener(WebSocketListener listener) {
        socket.setListener(listener);
    }

    public void addSocketListener(SocketListeners.SocketListener listener) {
        socket.addSocketListener(listener);
    }

    public void connectWebSocket() {
        socket.connect();
    }
}
