/*
 * Stands in for the Thunder box system API's ITSSystemApi2 (com.pelmezo.ktv.tssystemapi.api): the
 * system service and its parts.
 */
package com.pelmezo.ktv.tssystemapi.api;

public interface ITSSystemApi2 {
    IAudioApi getAudioApi();

    IMiscApi getMiscApi();

    IPackageManagerApi getPackageManager();

    IDisplayApi getMainDisplay();

    IDisplayApi getTVDisplay();

    IHardwareApi getHardware();

    IEthernetManagerApi getEthernetManagerApi();

    /** Runs a shell command with system rights; 0 when it succeeded. */
    int doCmd(String command);
}
