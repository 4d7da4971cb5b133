package com.pelmezo.ktv;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * How far a download into a file has come, kept beside it in "<path>.bp" so a later download of
 * the same file goes on from there.
 */
public class BreakpointFile {
    private String path;
    private long length;
    private int offset;

    /** The file downloaded into and its whole length; the offset saved for it is read back. */
    public void open(String path, int length) throws IOException {
        this.path = path;
        this.length = length;
        this.offset = 0;
        File saved = breakpoints();
        if (saved.isFile()) {
            try {
                offset = Integer.parseInt(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII).trim());
            } catch (NumberFormatException e) {
                offset = 0;
            }
        }
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void addOffset(int count) {
        offset += count;
    }

    public boolean saveBreakpoints() {
        try {
            Files.write(breakpoints().toPath(), String.valueOf(offset).getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file is whole: its offset is its length, and no breakpoint is kept for it. */
    public void complete() {
        offset = (int) length;
        breakpoints().delete();
    }

    private File breakpoints() {
        return new File(path + ".bp");
    }
}
