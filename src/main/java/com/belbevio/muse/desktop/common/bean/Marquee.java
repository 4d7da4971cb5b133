package com.belbevio.muse.desktop.common.bean;

/**
 * A marquee text. Type 1 is shown in one scene (scene 1 to 3); type 2 is shown between
 * start_date and end_date, daily from start_time to end_time.
 */
public class Marquee {
    private int type;
    private int scene;
    private String content;
    private String start_date;
    private String end_date;
    private String start_time;
    private String end_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getStartTime() {
        return start_time;
    }

    public String getEndTime() {
        return end_time;
    }
}
