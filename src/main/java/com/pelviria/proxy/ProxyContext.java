package com.pelviria.proxy;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

/** What every request of one proxy shares: its settings, its cache and the media key. */
public class ProxyContext {
    public final q settings;
    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    /** The key and token of the decryption info block at the head of encrypted media. */
    public final String decryptKey;
    public final String decryptToken;

    public ProxyContext(q settings, File cacheRoot, FileNameGenerator fileNameGenerator, String decryptKey, String decryptToken) {
        this.settings = settings;
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.decryptKey = decryptKey;
        this.decryptToken = decryptToken;
    }

    /** The complete cache file of a URL. */
    public File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
