package com.belbevio.muse.desktop.feature.be.e.dualplayer;

/**
 * Asked to unpack an .ls file whose extracted tracks are not there yet; the player hears back
 * through {@link BasePlayer#onLsFileDecrypted}.
 */
public interface LsDecryptListener {
    void onDecryptLsFile(String path);
}
