/*
 * Stands in for rxbonjour's JmDNSDriver (de.mannodermaus.rxbonjour.drivers.jmdns): hands discovery
 * on to jmdns (org.jmdns), bound to the platform's address. A service is reported as added once
 * jmdns has resolved it, and as removed when it goes away. jmdns may resolve a service first
 * without its TXT records; the driver then waits up to TXT_WAIT_MS for them before reporting it.
 */
package de.mannodermaus.rxbonjour.drivers.jmdns;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import de.mannodermaus.rxbonjour.BonjourEvent;
import de.mannodermaus.rxbonjour.BonjourService;
import de.mannodermaus.rxbonjour.Driver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

public final class JmDNSDriver implements Driver {
    private static final long TXT_WAIT_MS = 1000;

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
            ServiceListener listener = new Listener(emitter);
            emitter.setCancellable(() -> {
                jmdns.removeServiceListener(dnsType, listener);
                jmdns.close();
            });
            jmdns.addServiceListener(dnsType, listener);
        });
    }

    private static final class Listener implements ServiceListener {
        private final ObservableEmitter<BonjourEvent> emitter;
        /** Services reported as added, and those resolved so far without TXT records. */
        private final Set<String> reported = new HashSet<>();
        private final Map<String, BonjourService> waiting = new HashMap<>();

        Listener(ObservableEmitter<BonjourEvent> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public synchronized void serviceRemoved(ServiceEvent event) {
            waiting.remove(event.getName());
            if (reported.remove(event.getName())) {
                emitter.onNext(new BonjourEvent.Removed(toService(event)));
            }
        }

        @Override
        public synchronized void serviceResolved(ServiceEvent event) {
            String name = event.getName();
            if (reported.contains(name)) {
                return;
            }
            BonjourService service = toService(event);
            if (service.getTxtRecords().isEmpty() && !waiting.containsKey(name)) {
                waiting.put(name, service);
                Schedulers.computation().scheduleDirect(() -> reportWaiting(name), TXT_WAIT_MS, TimeUnit.MILLISECONDS);
            } else if (!service.getTxtRecords().isEmpty()) {
                waiting.remove(name);
                report(name, service);
            }
        }

        private synchronized void reportWaiting(String name) {
            BonjourService service = waiting.remove(name);
            if (service != null) {
                report(name, service);
            }
        }

        private void report(String name, BonjourService service) {
            reported.add(name);
            emitter.onNext(new BonjourEvent.Added(service));
        }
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
