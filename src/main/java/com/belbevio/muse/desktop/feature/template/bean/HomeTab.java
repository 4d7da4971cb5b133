package com.belbevio.muse.desktop.feature.template.bean;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the home page, read from its template file: its id, title, page (the tab's kind,
 * "recommend", "order_song", ...), its icons (normal and selected drawables) and modules. A
 * hidden tab is left out; visible says whether the template shows it.
 */
public class HomeTab {
    private String id;
    private String title;
    private String page;
    private boolean hidden;
    private boolean visible = true;
    private Pair<Integer, Integer> icons = new Pair<>(0, 0);
    private ArrayList<HomeModuleBean> modules = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPage() {
        return page;
    }

    public String getType() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Pair<Integer, Integer> getIcons() {
        return icons;
    }

    public void setIcons(Pair<Integer, Integer> icons) {
        this.icons = icons;
    }

    public List<HomeModuleBean> getModules() {
        return modules;
    }

    public ArrayList<HomeModuleBean> getModuleBeans() {
        return modules;
    }

    public void setModules(List<HomeModuleBean> modules) {
        this.modules = new ArrayList<>(modules);
    }
}
