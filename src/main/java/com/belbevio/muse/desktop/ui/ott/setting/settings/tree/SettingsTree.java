package com.belbevio.muse.desktop.ui.ott.setting.settings.tree;

/**
 * Which settings pages a box shows and which entries each page lists. The root's children are
 * the pages; init() builds them, and each kind of box (standard, wide screen, volume device)
 * has its own tree.
 */
public abstract class SettingsTree {

    public SettingsItem root;

    /** Builds root. Called once, before any router reads the tree. */
    public abstract void init();
}
