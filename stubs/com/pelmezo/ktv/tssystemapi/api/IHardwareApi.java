/*
 * Stands in for the Thunder box system API's IHardwareApi (com.pelmezo.ktv.tssystemapi.api): the
 * hardware mute of the output.
 */
package com.pelmezo.ktv.tssystemapi.api;

public interface IHardwareApi {
    int setHardwareMute(int mute);

    int getHardwareMute();
}
