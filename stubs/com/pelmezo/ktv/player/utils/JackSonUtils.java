/*
 * Stands in for the Thunder KTV SDK's JackSonUtils (com.pelmezo.ktv.player.utils), not to be had:
 * writes a value as JSON through Jackson.
 */
package com.pelmezo.ktv.player.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JackSonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** The value as JSON; "{}" when it can't be written. */
    public static String writeValueAsString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return "{}";
        }
    }
}
