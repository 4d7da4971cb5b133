package com.belbevio.muse.desktop.common.bean;

/**
 * One equaliser band as the system audio service takes it: the band index, its boost, the filter
 * type and the filter's Q.
 */
public class AudioEQParams {
    private final int index;
    private final int boost;
    private final int type;
    private final float q;

    public AudioEQParams(int index, int boost, int type, float q) {
        this.index = index;
        this.boost = boost;
        this.type = type;
        this.q = q;
    }

    public int getIndex() {
        return index;
    }

    public int getBoost() {
        return boost;
    }

    public int getType() {
        return type;
    }

    public float getQ() {
        return q;
    }
}
