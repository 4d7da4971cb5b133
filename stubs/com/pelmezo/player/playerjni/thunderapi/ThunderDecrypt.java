/*
 * Stands in for the Thunder SDK's native download decryptor (com.pelmezo.player.playerjni.thunderapi),
 * which is not to be had. It writes a downloaded song to its local file in the layout FileDownloader
 * counts on: the 512-byte head of the download, a 128-byte block the native library fills with its
 * key information (zeros here), then the rest of the data. The data that the stand-in servers on
 * this machine send is not encrypted, so decrypting hands it on unchanged.
 */
package com.pelmezo.player.playerjni.thunderapi;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ThunderDecrypt {
    /** The size of one block of the stream; downloads are read in multiples of it. */
    public static final int BLOCK_SIZE = 4096;

    private static final int HEAD_SIZE = 512;
    private static final int KEY_BLOCK_SIZE = 128;

    private RandomAccessFile file;
    private byte[] pending;
    private int pendingLength;

    /**
     * Opens the local file at path. A fresh download (seek false) stages the head of the download
     * and the key block for the next write(); a resumed one (seek true) waits for seek(offset).
     */
    public void init(byte[] head, boolean apEncrypted, boolean seek, String path) throws IOException {
        close();
        file = new RandomAccessFile(path, "rw");
        if (!seek) {
            file.setLength(0);
            pending = new byte[HEAD_SIZE + KEY_BLOCK_SIZE];
            System.arraycopy(head, 0, pending, 0, Math.min(HEAD_SIZE, head.length));
            pendingLength = pending.length;
        }
    }

    /** Moves to offset in the local file, where the next write() goes. */
    public void seek(long offset) throws IOException {
        file.seek(offset);
    }

    /** Stages length bytes of data for the next write(); false would mean the key was refused. */
    public boolean decrypt(byte[] data, int length) {
        pending = data;
        pendingLength = Math.max(0, length);
        return true;
    }

    public void write() throws IOException {
        if (pending != null && pendingLength > 0) {
            file.write(pending, 0, pendingLength);
        }
        pending = null;
        pendingLength = 0;
    }

    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
