/*
 * Stands in for the Qiniu SDK's FixedZone (com.qiniu.android.common): the fixed regions the
 * project chooses from (east, north and south China, North America, Singapore).
 */
package com.qiniu.android.common;

public class FixedZone extends Zone {
    public static final FixedZone zone0 = new FixedZone("z0");
    public static final FixedZone zone1 = new FixedZone("z1");
    public static final FixedZone zone2 = new FixedZone("z2");
    public static final FixedZone zoneNa0 = new FixedZone("na0");
    public static final FixedZone zoneAs0 = new FixedZone("as0");

    public FixedZone(String region) {
        super(region);
    }
}
