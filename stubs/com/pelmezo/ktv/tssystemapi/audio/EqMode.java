/*
 * Stands in for the Thunder box system API's EqMode (com.pelmezo.ktv.tssystemapi.audio): the
 * equaliser presets (default, blues, classical, rock, country, electronic, vocal, jazz).
 */
package com.pelmezo.ktv.tssystemapi.audio;

public enum EqMode {
    DEFAULT, LAN_DIAO, GU_DIAN, YAO_GUN, XIANG_CUN, DIAN_ZI, REN_SHENG, JUE_SHI
}
