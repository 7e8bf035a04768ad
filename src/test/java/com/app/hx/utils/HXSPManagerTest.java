/*
 * Checks that HXSPManager keeps its stored string lists apart by key. One entry is added under
 * each of two keys and then one key is reset. The reads go through new manager objects, so they do
 * not depend on the first one.
 */
package com.app.hx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppTestRunner;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HXSPManagerTest {

    /** Resetting one list empties that list alone; the other stored lists stay. */
    @Test
    public void resettingOneListKeepsTheOthers() {
        HXSPManager manager = new HXSPManager();
        manager.addToList(HXSPManager.KEY_DISTURB_USERS, "1002");
        manager.addToList(HXSPManager.KEY_SHIELD_GROUPS, "room7");
        manager.resetPreference(HXSPManager.KEY_DISTURB_USERS);
        // A reset key reads back as an empty list, not null, so isEmpty can be called on it.
        assertTrue(new HXSPManager().loadStringList(HXSPManager.KEY_DISTURB_USERS).isEmpty());
        assertEquals(Collections.singletonList("room7"),
                new HXSPManager().loadStringList(HXSPManager.KEY_SHIELD_GROUPS));
    }
}
