package com.belbevio.muse.desktop.common.bean;

/** One entry of the page stack shown as a breadcrumb: the page's class and its title. */
public class RouterPage {
    private final Class<?> fragmentClass;
    private String name;

    public RouterPage(Class<?> fragmentClass, String name) {
        this.fragmentClass = fragmentClass;
        this.name = name;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
