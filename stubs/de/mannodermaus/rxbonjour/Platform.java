/*
 * Stands in for rxbonjour's Platform (de.mannodermaus.rxbonjour): where discovery runs, which
 * gives the address that the driver listens on.
 */
package de.mannodermaus.rxbonjour;

import java.net.InetAddress;

public interface Platform {
    InetAddress getWifiAddress();
}
