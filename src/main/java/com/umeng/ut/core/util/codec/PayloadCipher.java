/*
 * Turns text into a scrambled ASCII form through three steps that must stay in this order so the
 * decoder can reverse them. For example, "a" becomes "YQ==", then "nv==".
 */
package com.umeng.ut.core.util.codec;

import android.util.Base64;

import com.umeng.ut.clock.util.ByteTransform;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Encodes request text: UTF-8, Base64 (no wrap), then {@link ByteTransform}; PayloadDecoder undoes it. */
public class PayloadCipher {
    public static String encode(String text) {
        if (text == null) {
            // A null value becomes an empty string, not an exception, which also holds for null
            // map values in encodeValues.
            return "";
        }
        // NO_WRAP keeps line breaks out of the output. Any line break would pass through the
        // transform and end up in the request value.
        byte[] base64 = Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new String(ByteTransform.transform(base64), StandardCharsets.US_ASCII);
    }

    public static Map<String, String> encodeValues(Map<String, String> values) {
        // A new map, so the caller's values stay unencoded. Keys are copied as they are.
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            out.put(entry.getKey(), encode(entry.getValue()));
        }
        return out;
    }
}
