/*
 * Checks how License turns its fields and the current time into VIP status. An activated licence
 * whose end is ahead is valid. Once its end has passed, it reads as expired with zero days left. A
 * licence never activated is not activated, whatever its dates say.
 */
package com.belbevio.muse.desktop.db.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class LicenseTest {

    @Test
    public void vipLicencePastItsEndIsNoLongerValid() {
        License license = new License();
        // A nonzero activation date marks the licence activated. The second test leaves it unset.
        license.activited_date = 1L;
        license.license_valid = 1;
        license.remainDay = 3;
        // An end three days ahead, with remainDay 3, must count as near expiry.
        license.license_to = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3);
        assertTrue(license.isVipValid());
        assertTrue(license.isVipNearExpired());

        // One second past the end is enough to expire it. Although remainDay still holds 3,
        // getVipRemainDay then reports 0.
        license.license_to = System.currentTimeMillis() - 1000;

        assertFalse(license.isVipValid());
        assertTrue(license.isExpired());
        assertEquals(License.VIP_STATUS_EXPIRED, license.getVipStatus());
        assertEquals(0, license.getVipRemainDay());
    }

    @Test
    public void licenceNeverActivatedIsNotValidWhateverItsDates() {
        License license = new License();
        license.license_valid = 1;
        license.license_to = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);

        assertFalse(license.isVipValid());
        assertEquals(License.VIP_STATUS_NOT_ACTIVATED, license.getVipStatus());
    }
}
