/*
 * Checks that ParamSigner.sign concatenates each key and its value in ascending String order and
 * then appends the secret. In that order uppercase letters come before lowercase ones and a key
 * comes before any key it prefixes. An empty map signs to an empty string, with no secret
 * appended.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.TreeMap;

import org.junit.Test;

public class ParamSignerTest {

    @Test
    public void signsKeysInByteOrderWithPrefixFirstThenSecret() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_sys_ver", "14");
        params.put("b", "2");
        params.put("mobile_sys", "Android");
        params.put("a", "1");
        params.put("B", "3");
        // "B" sorts before "a" because uppercase letters have lower char codes, and "mobile_sys"
        // precedes "mobile_sys_ver" because it is a prefix of it.
        assertEquals("B3a1b2mobile_sysAndroidmobile_sys_ver14YOUR_SIGN_SECRET", new ParamSigner().sign(params));
        assertEquals("", new ParamSigner().sign(new HashMap<>()));
    }

    @Test
    public void manyKeysThatArePrefixesOfOthersSignInByteOrder() {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (int i = 1; i <= 40; i++) {
            sorted.put("item" + i, "v" + i);
        }
        StringBuilder expected = new StringBuilder();
        // TreeMap's natural String order gives the expected sequence item1, item10 to item19,
        // item2, and so on, rather than numeric order; copying into a HashMap scrambles the input
        // order, so the signer must sort on its own.
        sorted.forEach((k, v) -> expected.append(k).append(v));
        assertEquals(expected + "YOUR_SIGN_SECRET", new ParamSigner().sign(new HashMap<>(sorted)));
    }
}
