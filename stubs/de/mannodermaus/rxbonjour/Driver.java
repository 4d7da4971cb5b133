/*
 * Stands in for rxbonjour's Driver (de.mannodermaus.rxbonjour): the zeroconf engine behind the
 * discovery.
 */
package de.mannodermaus.rxbonjour;

import io.reactivex.Observable;

import java.net.InetAddress;

public interface Driver {
    /** Events for services of type (e.g. "_api._tcp") seen from address, until disposed. */
    Observable<BonjourEvent> discover(InetAddress address, String type);
}
