package com.belbevio.muse.desktop.network.state;

/** Told when the box loses its network and when it is connected again, and through which kind. */
public interface NetworkListener {
    void onNetDisconnected();

    void onNetConnected(NetworkType type);
}
