/*
 * Stands in for the protector's native loader (yj_dcc_loader.Loader), which registers the hidden
 * bodies of a class's native methods. The methods now have their own bodies, so there is nothing to
 * register.
 */
package yj_dcc_loader;

public class Loader {

    public static void registerNativesForClass(int index, Class<?> cls) {
    }
}
