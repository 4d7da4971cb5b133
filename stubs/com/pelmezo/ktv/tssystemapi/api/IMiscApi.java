/*
 * Stands in for the Thunder box system API's IMiscApi (com.pelmezo.ktv.tssystemapi.api).
 */
package com.pelmezo.ktv.tssystemapi.api;

public interface IMiscApi {
    int reboot();

    int powerDown();

    void enterVerticalVideoApp(int mode);

    void exitVerticalVideoApp();
}
