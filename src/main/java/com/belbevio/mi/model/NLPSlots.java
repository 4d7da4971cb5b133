package com.belbevio.mi.model;

import java.util.ArrayList;
import java.util.List;

/** The named values of a skill's answer, as {"items":[{"name":..,"value":..}]}. */
public class NLPSlots {
    private List<Slot> items = new ArrayList<>();

    /** The value of the slot name; null when there is none. */
    public String getValue(String name) {
        if (items == null) {
            return null;
        }
        for (Slot slot : items) {
            if (slot != null && name.equals(slot.name)) {
                return slot.value;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public static class Slot {
        String name;
        String value;
    }
}
