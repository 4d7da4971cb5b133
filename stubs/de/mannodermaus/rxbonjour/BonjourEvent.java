/*
 * Stands in for rxbonjour's BonjourEvent (de.mannodermaus.rxbonjour): a service that was added or
 * removed. Its text names which ("Added(...)" or "Removed(...)"), which ServiceDiscovery reads.
 */
package de.mannodermaus.rxbonjour;

public abstract class BonjourEvent {
    private final BonjourService service;

    BonjourEvent(BonjourService service) {
        this.service = service;
    }

    public BonjourService getService() {
        return service;
    }

    public static final class Added extends BonjourEvent {
        public Added(BonjourService service) {
            super(service);
        }

        @Override
        public String toString() {
            return "Added(" + getService() + ")";
        }
    }

    public static final class Removed extends BonjourEvent {
        public Removed(BonjourService service) {
            super(service);
        }

        @Override
        public String toString() {
            return "Removed(" + getService() + ")";
        }
    }
}
