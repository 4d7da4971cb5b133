/*
 * Stands in for the Qiniu SDK's Configuration (com.qiniu.android.storage) and its Builder. The
 * stand-in's store uses the zone and the chunk size (progress is reported once per chunk); the
 * network settings are taken and have nothing to act on.
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

public final class Configuration {
    final Zone zone;
    final int chunkSize;

    private Configuration(Builder builder) {
        this.zone = builder.zone != null ? builder.zone : FixedZone.zone0;
        this.chunkSize = builder.chunkSize;
    }

    public static class Builder {
        private Zone zone;
        private int chunkSize = 256 * 1024;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder chunkSize(int size) {
            this.chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
