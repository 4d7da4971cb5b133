/*
 * Checks that signature verification reports false when the package's only signing certificate
 * matches none of the hashes the verifier holds. Robolectric's package manager shadow supplies
 * that certificate.
 */
package com.belbevio.muse.desktop.feature.signature;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void certificateThatNoStoredHashNamesIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the signatures that the package manager reports for this app's own package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature("0102030405")};

        // blockingFirst waits for the first value the check emits.
        assertFalse(new SignatureVerifier(app).checkSignature().blockingFirst());
    }
}
