package com.belbevio.muse.desktop.common.data;

/**
 * A group of singers the singer list can show: its name and the singer type the local media
 * server files them under.
 */
public class SingerGroup {
    public final int nameRes;
    public final int singerType;

    public SingerGroup(int nameRes, int singerType) {
        this.nameRes = nameRes;
        this.singerType = singerType;
    }
}
