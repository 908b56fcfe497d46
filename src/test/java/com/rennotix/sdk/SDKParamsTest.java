/*
 * Checks that SDKParams keeps its own copy of a string map, so later changes to the caller's map
 * do not reach it. It also checks that values are parsed by type, that missing keys give null and
 * that keys can be found by prefix.
 */
package com.rennotix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKParamsTest {

    @Test
    public void keepsACopyOfItsMapAndReadsTypedValues() {
        Map<String, String> map = new HashMap<>();
        map.put("pay_id", "42");
        map.put("pay_rate", "1.5");
        map.put("debug", "TRUE");
        SDKParams params = new SDKParams(map);
        map.put("later", "x");

        assertFalse(params.contains("later"));
        List<String> pay = params.getLikeKeys("pay_");
        Collections.sort(pay);
        assertEquals(List.of("pay_id", "pay_rate"), pay);
        assertEquals(42, (int) params.getInt("pay_id"));
        assertNull(params.getInt("missing"));
        assertEquals(42L, (long) params.getLong("pay_id"));
        assertEquals(1.5f, params.getFloat("pay_rate"), 0f);
        // TRUE in capitals still reads as true.
        assertEquals(true, params.getBoolean("debug"));
        assertNull(params.getDouble("missing"));
        // An empty prefix matches every key, three here, and a null map gives an empty list rather
        // than an error.
        assertEquals(3, params.getLikeKeys("").size());
        assertEquals(0, new SDKParams(null).getLikeKeys("").size());
    }
}
