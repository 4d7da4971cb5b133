package com.belbevio.muse.desktop.feature.core.manager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's core services as one injectable handle. The app store keeps a reference to it; none
 * of its members is called yet.
 */
@Singleton
public class CoreManager {

    @Inject
    public CoreManager() {
    }
}
