/*
 * Stands in for rxbonjour's JmDNSDriver (de.mannodermaus.rxbonjour.drivers.jmdns): hands discovery
 * on to jmdns (org.jmdns), bound to the platform's address. A service is reported as added once
 * jmdns has resolved its port and TXT records, and as removed when it goes away.
 */
package de.mannodermaus.rxbonjour.drivers.jmdns;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import de.mannodermaus.rxbonjour.BonjourEvent;
import de.mannodermaus.rxbonjour.BonjourService;
import de.mannodermaus.rxbonjour.Driver;
import io.reactivex.Observable;

public final class JmDNSDriver implements Driver {

    private JmDNSDriver() {
    }

    public static JmDNSDriver create() {
        return new JmDNSDriver();
    }

    @Override
    public Observable<BonjourEvent> discover(InetAddress address, String type) {
        String dnsType = type.endsWith(".") ? type : type + ".local.";
        return Observable.create(emitter -> {
            JmDNS jmdns = JmDNS.create(address);
            ServiceListener listener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    event.getDNS().requestServiceInfo(event.getType(), event.getName());
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    emitter.onNext(new BonjourEvent.Removed(toService(event)));
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    emitter.onNext(new BonjourEvent.Added(toService(event)));
                }
            };
            emitter.setCancellable(() -> {
                jmdns.removeServiceListener(dnsType, listener);
                jmdns.close();
            });
            jmdns.addServiceListener(dnsType, listener);
        });
    }

    private static BonjourService toService(ServiceEvent event) {
        ServiceInfo info = event.getInfo();
        Map<String, String> txtRecords = new HashMap<>();
        int port = 0;
        if (info != null) {
            port = info.getPort();
            Enumeration<String> names = info.getPropertyNames();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                txtRecords.put(name, info.getPropertyString(name));
            }
        }
        return new BonjourService(event.getType(), event.getName(), port, txtRecords);
    }
}
