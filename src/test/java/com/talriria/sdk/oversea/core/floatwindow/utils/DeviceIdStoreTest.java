/*
 * Checks how DeviceIdStore.getKeyId picks a device id and keeps it. The id is the lowercased
 * advertising id from the "tr_sdk_config" preferences, else the OAID, else a generated 32-digit
 * hex id. Once chosen, the id is read back from the "keyConfig" preferences by later stores even
 * after the inputs change. In the OAID and generated cases it is also written to a
 * per-manufacturer file under the external cache dir. forget clears that kept id, so each case
 * after the first starts with it.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.talriria.sdk.oversea.core.utils.ContextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Device identity (B7): the advertising id, else the OAID, else a generated id; kept once chosen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdStoreTest {

    @Test
    public void keyIdIsTheAdIdElseTheOaidElseAGeneratedIdAndIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        // External storage is marked mounted so the id file under getExternalCacheDir can be
        // written and then read back by the file asserts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File deviceFile = new File(app.getExternalCacheDir(), "sampledev/" + Build.MANUFACTURER);
        SharedPrefs config = new SharedPrefs(app, "tr_sdk_config");

        config.putString("mobile_aid", "AD-ID-1");
        config.putString("oaid", "oaid-1");
        // The expected value is the advertising id lowercased, "AD-ID-1" becoming "ad-id-1"; the
        // OAID set at the same time is ignored.
        assertEquals("ad-id-1", new DeviceIdStore(app).getKeyId());
        // kept, whatever the ids become
        config.putString("mobile_aid", "AD-ID-2");
        // A new store with a changed advertising id still returns the first id, so it comes from
        // the kept value, not from the current preferences.
        assertEquals("ad-id-1", new DeviceIdStore(app).getKeyId());

        forget(app);
        config.putString("mobile_aid", "00000000-0000-0000-0000-000000000000");
        // forget dropped the kept id, so the choice is made afresh, and with the advertising id
        // set just above the OAID is expected.
        assertEquals("oaid-1", new DeviceIdStore(app).getKeyId());
        assertEquals("oaid-1", new String(Files.readAllBytes(deviceFile.toPath()), StandardCharsets.UTF_8));

        forget(app);
        config.putString("mobile_aid", "");
        config.putString("oaid", "");
        String generated = new DeviceIdStore(app).getKeyId();
        // A generated id is 32 lowercase hex characters; the first argument prints the value when
        // the match fails.
        assertTrue(generated, generated.matches("[0-9a-f]{32}"));
        assertEquals(generated, new DeviceIdStore(app).getKeyId());
        assertEquals(generated, new String(Files.readAllBytes(deviceFile.toPath()), StandardCharsets.UTF_8));
        forget(app);
        // After forget, generation runs again and yields a different value, so the earlier id was
        // only ever reused through the kept copy.
        assertNotEquals(generated, new DeviceIdStore(app).getKeyId());
    }

    /**
     * Clears every key of "keyConfig" with commit, which writes synchronously, so the next
     * DeviceIdStore finds no kept id.
     */
    private static void forget(Context app) {
        app.getSharedPreferences("keyConfig", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
