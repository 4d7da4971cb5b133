/*
 * Stands in for the Thunder box system API's IEthernetManagerApi (com.pelmezo.ktv.tssystemapi.api):
 * the wired network's addressing ("dhcp" or fixed settings).
 */
package com.pelmezo.ktv.tssystemapi.api;

import android.net.DhcpInfo;

public interface IEthernetManagerApi {
    String getEthernetMode();

    void setEthernetMode(String mode);

    void saveEthernetIpInfo(DhcpInfo info, String interfaceName);
}
