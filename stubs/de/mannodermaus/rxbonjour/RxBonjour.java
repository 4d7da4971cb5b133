/*
 * Stands in for rxbonjour's RxBonjour (de.mannodermaus.rxbonjour), which is not served: zeroconf
 * discovery as an RxJava Observable, built from a platform and a driver (here jmdns).
 */
package de.mannodermaus.rxbonjour;

import io.reactivex.Observable;

public final class RxBonjour {
    private final Platform platform;
    private final Driver driver;

    private RxBonjour(Platform platform, Driver driver) {
        this.platform = platform;
        this.driver = driver;
    }

    /** Emits an event each time a service of the type is added or removed, until disposed. */
    public Observable<BonjourEvent> newDiscovery(String type) {
        return Observable.defer(() -> driver.discover(platform.getWifiAddress(), type));
    }

    public static final class Builder {
        private Platform platform;
        private Driver driver;

        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder driver(Driver driver) {
            this.driver = driver;
            return this;
        }

        public RxBonjour create() {
            if (platform == null || driver == null) {
                throw new IllegalStateException("RxBonjour needs a platform and a driver");
            }
            return new RxBonjour(platform, driver);
        }
    }
}
