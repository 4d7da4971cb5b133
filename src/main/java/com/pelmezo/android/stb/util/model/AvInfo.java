package com.pelmezo.android.stb.util.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The media information a file server answers for "?avinfo": the file's format with its size. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvInfo {
    private Format format;

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Format {
        private String size;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
