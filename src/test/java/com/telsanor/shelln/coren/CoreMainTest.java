/*
 * Checks CoreMain's placement table in plain JUnit; the defaults are already registered by
 * CoreMain's static block.
 */
package com.telsanor.shelln.coren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CoreMainTest {

    @Test
    public void placementsAreReplacedBySlotAndNetworkAndPickedByNetworkAndType() {
        for (int slot = 13; slot <= 15; slot++) {
            CoreMain.setAdInInfo(slot, "1", "3", "FB_INT");
        }
        // Same slot on another network is added beside the entry, not replacing it.
        CoreMain.setAdInInfo(13, "2", "3", "ADMOB_INT");
        CoreMain.setAdInInfo(1, "1", "2", "FB_NATIVE_BANNER");
        // Picks are random among matches, so repeating shows every match holds the expected id.
        for (int pick = 0; pick < 20; pick++) {
            assertEquals("FB_INT", CoreMain.RandGetAdInfo(1, 3).m_AdPara);
            assertEquals("ADMOB_INT", CoreMain.RandGetAdInfo(2, 3).m_AdPara);
            assertEquals("FB_NATIVE_BANNER", CoreMain.RandGetAdInfo(1, 2).m_AdPara);
            assertEquals("FB_PLACEMENT_ID_DEFAULT_BN", CoreMain.RandGetAdInfo(1, 5).m_AdPara);
        }
        // No AdMob banner is registered, so the lookup returns null.
        assertNull(CoreMain.RandGetAdInfo(2, 5));
    }
}
