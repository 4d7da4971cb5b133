package com.belbevio.mi.model;

/**
 * The answer of a skill of the open platform (calling drinks, ...). slots arrives as a JSON string
 * and is parsed into parsedSlots.
 */
public class NLPOpenContent {
    private String slots;
    private transient NLPSlots parsedSlots = new NLPSlots();

    public String getSlots() {
        return slots;
    }

    public void setSlots(NLPSlots slots) {
        this.parsedSlots = slots == null ? new NLPSlots() : slots;
    }

    public boolean isEmpty() {
        return parsedSlots == null || parsedSlots.isEmpty();
    }

    /** 0 when the slot is missing or not a number. */
    public int getIntByName(String name) {
        String value = getStringByName(name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "" when the slot is missing. */
    public String getStringByName(String name) {
        String value = parsedSlots == null ? null : parsedSlots.getValue(name);
        return value == null ? "" : value;
    }
}
