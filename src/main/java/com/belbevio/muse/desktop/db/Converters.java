/*
 * Turns the singers and string-list fields into JSON text for Room to store and back again, and a
 * null value passes through as null in both directions.
 */
package com.belbevio.muse.desktop.db;

import androidx.room.TypeConverter;

import com.belbevio.muse.desktop.common.bean.Singer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The list columns of OrderMedia, kept as JSON text. */
public class Converters {
    /**
     * One Gson instance serves all four converters.
     */
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String singersToJson(List<Singer> singers) {
        return singers == null ? null : GSON.toJson(singers);
    }

    @TypeConverter
    public static List<Singer> singersFromJson(String json) {
        // The TypeToken keeps the Singer element type, so Gson returns Singer objects and not
        // generic maps.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<Singer>>() { }.getType());
    }

    @TypeConverter
    public static String stringsToJson(List<String> strings) {
        return strings == null ? null : GSON.toJson(strings);
    }

    @TypeConverter
    public static List<String> stringsFromJson(String json) {
        // A NULL column comes back as a null list, not an empty one.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
    }
}
