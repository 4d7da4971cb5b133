package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;

/**
 * Which settings pages a box shows and which entries each page lists. The root's children are
 * the pages; init() builds them, and each kind of box (standard, wide screen, volume device)
 * has its own tree.
 */
public abstract class SettingsTree {

    public SettingsItem root;

    /** Builds root. Called once, before any router reads the tree. */
    public abstract void init();

    /** A page node that lists the given entries. */
    protected static SettingsItem page(SettingsPage page, SettingsPage... entries) {
        SettingsItem[] children = new SettingsItem[entries.length];
        for (int i = 0; i < entries.length; i++) {
            children[i] = new SettingsItem(entries[i]);
        }
        return new SettingsItem(page, children);
    }
}
