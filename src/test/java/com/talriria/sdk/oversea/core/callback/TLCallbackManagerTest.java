/*
 * Checks that TLCallbackManager hands an activity result only to the callback registered for its
 * request code. A second registration on the same code replaces the first. The result code and
 * intent reach the callback unchanged. A code with no callback gets false and nothing is called.
 */
package com.talriria.sdk.oversea.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TLCallbackManagerTest {

    @Test
    public void routesAResultToTheCallbackOfItsRequestCodeOnly() {
        TLCallbackManager manager = TLCallbackManager.getInstance();
        List<String> heard = new ArrayList<>();
        int login = RequestCodeOffset.GGLogin.toRequestCode(), image = RequestCodeOffset.UpLoadImg.toRequestCode();
        manager.registerCallbackImpl(login, (code, data) -> heard.add("login " + code));
        manager.registerCallbackImpl(image, (code, data) -> heard.add("old image"));
        // This registration on the image code replaces the "old image" one, which is why the next
        // assertion hears only "image picked".
        manager.registerCallbackImpl(image, (code, data) -> heard.add("image " + data.getAction()));

        assertTrue(manager.onActivityResult(image, 7, new Intent("picked")));
        assertEquals(List.of("image picked"), heard);
        assertTrue(manager.onActivityResult(login, -1, null));
        assertEquals("login -1", heard.get(1));
        // No callback is registered here for a code 1000 past the billing offset, so the manager
        // answers false and heard stays at two entries.
        assertFalse(manager.onActivityResult(RequestCodeOffset.GGIabBilling.toRequestCode() + 1000, 0, null));
        assertEquals(2, heard.size());
    }
}
