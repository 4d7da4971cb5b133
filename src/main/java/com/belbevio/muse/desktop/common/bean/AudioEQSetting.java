package com.belbevio.muse.desktop.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The equaliser setting: the preset type ("0" standard ... "8" custom) and the boost of each of
 * the ten bands.
 */
public class AudioEQSetting {
    private static final int BANDS = 10;

    private String type = "0";
    private List<Integer> boostList = flat();

    public AudioEQSetting() {
    }

    public AudioEQSetting(String type, List<Integer> boostList) {
        this.type = type;
        this.boostList = boostList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getBoostList() {
        return boostList;
    }

    public void setBoostList(List<Integer> boostList) {
        this.boostList = boostList;
    }

    /**
     * Sets one band; a missing list is first filled with flat bands. An index outside the bands
     * is ignored.
     */
    public void setBoostByIndex(int index, int boost) {
        if (boostList == null || boostList.isEmpty()) {
            boostList = flat();
        }
        if (index >= 0 && index < boostList.size()) {
            boostList.set(index, boost);
        }
    }

    /**
     * True when every band is flat (0), or no bands are set.
     */
    public boolean isDefaultBoostList() {
        if (boostList == null) {
            return true;
        }
        for (Integer boost : boostList) {
            if (boost != null && boost != 0) {
                return false;
            }
        }
        return true;
    }

    private static List<Integer> flat() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < BANDS; i++) {
            list.add(0);
        }
        return list;
    }
}
