package com.belbevio.muse.desktop.network.state;

/** The kind of network the box is connected through. */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_ETHERNET
}
