package com.belbevio.muse.desktop.common.bean;

/**
 * An app of the box's own suite, as the app manager service lists it (JSON): name, package and
 * version. getInfo is its line in the settings' about text.
 */
public class InnerApp {
    private String name;
    private String pkg;
    private String vn;

    /** "name (package): v<version name>". */
    public String getInfo() {
        return name + " (" + pkg + "): v" + vn;
    }
}
