package com.belbevio.muse.desktop.common.zip;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the JSON description that the activation requests carry in their payload field: the
 * text's UTF-8 bytes in Base64, on one line.
 */
public class PayloadEncoder {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
