/*
 * Supplies the fixed list of singer groups, each pairing a string resource for its name with a
 * singer type.
 */
package com.belbevio.muse.desktop.common.data;

import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The singer groups: male singers (type 1), female singers (2) and bands (3).
 */
public class SingerGroupProvider {
    @Inject
    public SingerGroupProvider() {
    }

    /**
     * Each call builds a new list in the order male, female, band, so a caller can change its copy
     * freely.
     */
    public List<SingerGroup> getSingerGroups() {
        List<SingerGroup> groups = new ArrayList<>();
        groups.add(new SingerGroup(R.string.singer_group_male, 1));
        groups.add(new SingerGroup(R.string.singer_group_female, 2));
        groups.add(new SingerGroup(R.string.singer_group_band, 3));
        return groups;
    }
}
