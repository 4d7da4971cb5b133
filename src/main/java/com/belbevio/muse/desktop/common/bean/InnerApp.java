package com.belbevio.muse.desktop.common.bean;

/**
 * An app that the manager app looks after, as its service lists them (JSON): shown one per line
 * in the settings' device information.
 */
public class InnerApp {
    private String name;
    private String pkg;
    private String vn;

    /** The name, package and version, e.g. "Player com.example.player v1.2". */
    public String getInfo() {
        return name + " " + pkg + " v" + vn;
    }
}
