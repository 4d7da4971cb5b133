package com.belbevio.keyboard.ui.base.keys;

import android.content.Context;
import android.text.TextUtils;

import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a keyboard layout from a string resource: keys separated by white space, each written
 * keycode:label:hint (the hint may be empty), in the order they fill the grid.
 */
public class KeyboardLayouts {

    public static List<KeyItem> load(Context context, int layoutRes) {
        List<KeyItem> items = new ArrayList<>();
        String layout = context.getString(layoutRes).trim();
        if (TextUtils.isEmpty(layout)) {
            return items;
        }
        for (String key : layout.split("\\s+")) {
            String[] parts = key.split(":", -1);
            try {
                items.add(new KeyItem(Integer.parseInt(parts[0]), parts[1], parts.length > 2 ? parts[2] : ""));
            } catch (RuntimeException e) {
                Logger2.warn("KeyboardLayouts bad key: %s", key);
            }
        }
        return items;
    }
}
