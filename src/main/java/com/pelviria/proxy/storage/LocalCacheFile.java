package com.pelviria.proxy.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The proxy's copy of one media file. It grows under the name "<name>.download" as the source is
 * read and takes its own name once complete; a complete copy is only read.
 */
public class LocalCacheFile {
    private static final String TEMP_POSTFIX = ".download";

    public File file;
    private final File completeFile;
    private RandomAccessFile data;

    public LocalCacheFile(File completeFile) throws IOException {
        this.completeFile = completeFile;
        File dir = completeFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create cache directory " + dir);
        }
        boolean completed = completeFile.exists();
        this.file = completed ? completeFile : new File(dir, completeFile.getName() + TEMP_POSTFIX);
        this.data = new RandomAccessFile(file, completed ? "r" : "rw");
    }

    /** How many bytes the copy holds. */
    public synchronized long available() {
        return file.length();
    }

    /** Reads up to length bytes at offset; -1 when the copy holds nothing there. */
    public synchronized int read(byte[] buffer, long offset, int length) throws IOException {
        if (offset >= data.length()) {
            return -1;
        }
        data.seek(offset);
        return data.read(buffer, 0, length);
    }

    public synchronized void append(byte[] buffer, int length) throws IOException {
        if (isCompleted()) {
            throw new IOException("Cache file " + file + " is completed");
        }
        data.seek(data.length());
        data.write(buffer, 0, length);
    }

    public synchronized boolean isCompleted() {
        return file.equals(completeFile);
    }

    /** The copy holds the whole media: it takes its own name and is only read from now on. */
    public synchronized void complete() throws IOException {
        if (isCompleted()) {
            return;
        }
        data.close();
        if (!file.renameTo(completeFile)) {
            throw new IOException("Can't rename " + file + " to " + completeFile);
        }
        file = completeFile;
        data = new RandomAccessFile(file, "r");
    }

    public synchronized void close() throws IOException {
        data.close();
    }
}
