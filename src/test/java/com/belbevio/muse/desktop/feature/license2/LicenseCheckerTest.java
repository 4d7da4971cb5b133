package com.belbevio.muse.desktop.feature.license2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbevio.muse.desktop.common.AppConfig;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class LicenseCheckerTest {

    @After
    public void tearDown() {
        AppConfig.config.auth.checkExpires = false;
        AppConfig.expireTime = 0;
    }

    @Test
    public void expiringBuildIsRefusedWhenItsBuildDateCannotBeRead() {
        AppConfig.config.auth.checkExpires = true;

        // The version's last part is no full build date, so the build counts from the epoch.
        assertFalse(LicenseChecker.isNotExpired(System.currentTimeMillis()));
        assertEquals(TimeUnit.DAYS.toMillis(10), AppConfig.expireTime);
    }
}
