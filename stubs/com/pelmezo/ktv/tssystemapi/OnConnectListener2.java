/*
 * Stands in for the Thunder box system API's OnConnectListener2 (com.pelmezo.ktv.tssystemapi): told
 * when the system service is bound and when it goes away.
 */
package com.pelmezo.ktv.tssystemapi;

import com.pelmezo.ktv.tssystemapi.api.ITSSystemApi2;

public interface OnConnectListener2 {
    void onConnected(ITSSystemApi2 systemApi);

    void onDisconnected();
}
