package com.belbevio.muse.desktop.common.bean;

/**
 * A room service that can be called (a waiter, cups, dice ...): its name, its icon and whether it
 * is called now (status 1) or not (0).
 */
public class CallType {
    private final String serviceName;
    private final int iconRes;
    private int status;

    public CallType(String serviceName, int iconRes) {
        this.serviceName = serviceName;
        this.iconRes = iconRes;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCalling() {
        return status == 1;
    }
}
