/*
 * Stands in for the protector's class initialisers (yj_dcc_loader.hidden.Hidden0), which ran a
 * protected class's hidden static set-up. The classes need none now, so each does nothing.
 */
package yj_dcc_loader.hidden;

public class Hidden0 {

    public static void special_clinit_4_340(Class<?> cls) {
    }

    public static void special_clinit_5_410(Class<?> cls) {
    }

    public static void special_clinit_6_470(Class<?> cls) {
    }
}
