package com.pelviria.proxy;

import java.io.IOException;

/** A media source could not be opened or read. */
public class SourceException extends IOException {

    public SourceException(String message) {
        super(message);
    }

    public SourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
