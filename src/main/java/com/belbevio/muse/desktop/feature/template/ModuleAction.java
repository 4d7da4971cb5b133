package com.belbevio.muse.desktop.feature.template;

import com.belbevio.muse.desktop.feature.template.model.TemplateItem;

/**
 * What pressing a home module does: open the page type, with an optional value (such as a
 * playlist id) and extra.
 */
public class ModuleAction {
    private TemplateItem type = TemplateItem.NOOP;
    private String value;
    private String extra;

    public TemplateItem getType() {
        return type;
    }

    public void setType(TemplateItem type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
