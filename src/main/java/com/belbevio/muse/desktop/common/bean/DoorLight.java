package com.belbevio.muse.desktop.common.bean;

/**
 * The codes sent to the door light for the room being open, closed and cleaned.
 */
public class DoorLight {
    private String open;
    private String close;
    private String clean;

    public void setOpen(String open) {
        this.open = open;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setClean(String clean) {
        this.clean = clean;
    }

    /**
     * @param type "open", "close" or "clean"
     * @return the code for that state, or "" when it is unknown or not set
     */
    public String getCodeByType(String type) {
        String code = null;
        if ("open".equals(type)) {
            code = open;
        } else if ("close".equals(type)) {
            code = close;
        } else if ("clean".equals(type)) {
            code = clean;
        }
        return code == null ? "" : code;
    }
}
