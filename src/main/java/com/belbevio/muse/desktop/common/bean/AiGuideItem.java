package com.belbevio.muse.desktop.common.bean;

import java.util.ArrayList;
import java.util.List;

/** A topic of the voice assistant's guide: what to say for it, online and offline. */
public class AiGuideItem {
    private String title;
    private List<String> onlineList = new ArrayList<>();
    private List<String> offlineList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<String> getOnlineList() {
        return onlineList;
    }

    public List<String> getOfflineList() {
        return offlineList;
    }
}
