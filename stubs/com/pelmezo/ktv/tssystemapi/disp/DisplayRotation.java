/*
 * Stands in for the Thunder box system API's DisplayRotation (com.pelmezo.ktv.tssystemapi.disp): a
 * display's rotation, named as the box's screen-orientation property names it ("landscape",
 * "portrait", "seascape", "upsidedown"), which ThunderDisplayHelper reads back from toString.
 */
package com.pelmezo.ktv.tssystemapi.disp;

public final class DisplayRotation {
    private final String name;

    private DisplayRotation(String name) {
        this.name = name;
    }

    public static DisplayRotation LANDSCAPE_0() {
        return new DisplayRotation("landscape");
    }

    public static DisplayRotation PORTRAIT_90() {
        return new DisplayRotation("portrait");
    }

    public static DisplayRotation SEASCAPE_180() {
        return new DisplayRotation("seascape");
    }

    public static DisplayRotation UPSIDEDOWN_270() {
        return new DisplayRotation("upsidedown");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DisplayRotation && ((DisplayRotation) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
