package com.belbevio.muse.desktop.feature.zeroconf;

import java.util.List;

/**
 * Told what ServiceDiscovery finds: the local servers announced on the network, a server whose
 * address changed, and the end of a search that found none.
 */
public interface ServiceDiscoveryListener {
    void onServicesFound(List<DiscoveredService> services);

    void onServiceChanged(DiscoveredService service);

    void onServicesCleared();
}
