package com.belbevio.muse.localserver;

import com.belbevio.muse.desktop.common.bean.LsDecryptResult;

/**
 * Told what the local media server reports: its status, changed media, a media's details and the
 * result of unpacking an .ls file.
 */
public interface LocalServerListener {
    void onStatus(String status);

    void onMediaChanged(String name, String type);

    void onMediaDetail(String name, String path, String type);

    void onDecryptResult(String filePath, LsDecryptResult result);
}
