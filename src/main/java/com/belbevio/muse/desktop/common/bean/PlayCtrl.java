package com.belbevio.muse.desktop.common.bean;

import java.util.List;
import java.util.Random;

/**
 * A light (or sound) control table from the store settings: the modes in config, and the ids of
 * the modes used when the room opens or closes and when playback pauses or is muted.
 */
public class PlayCtrl {
    private List<PlayCtrlItem> config;
    private String open_room;
    private String close_room;
    private String pause;
    private String mute;

    public List<PlayCtrlItem> getConfig() {
        return config;
    }

    public boolean isEmpty() {
        return config == null || config.isEmpty();
    }

    public String getOpenRoomLightId() {
        return nonNull(open_room);
    }

    public String getCloseRoomLightId() {
        return nonNull(close_room);
    }

    public String getPauseLightId() {
        return nonNull(pause);
    }

    public String getMuteLightId() {
        return nonNull(mute);
    }

    public PlayCtrlItem getPlayCtrlItemById(String id) {
        if (config == null || id == null) {
            return null;
        }
        for (PlayCtrlItem item : config) {
            if (item != null && id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first mode that lists any of the song's tags, in the order of the song's tags.
     */
    public PlayCtrlItem getPlayCtrlItemByTags(List<String> songTags) {
        if (config == null || songTags == null) {
            return null;
        }
        for (String tag : songTags) {
            PlayCtrlItem item = findByTag(tag);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * The id of the mode for one song tag, or "" when no mode lists it.
     */
    public String getLightIdBySongTag(String tag) {
        PlayCtrlItem item = findByTag(tag);
        return item == null ? "" : nonNull(item.getId());
    }

    public PlayCtrlItem getRandomCtrlItem() {
        if (isEmpty()) {
            return null;
        }
        return config.get(new Random().nextInt(config.size()));
    }

    private PlayCtrlItem findByTag(String tag) {
        if (config == null || tag == null) {
            return null;
        }
        for (PlayCtrlItem item : config) {
            if (item != null && item.getTags() != null && item.getTags().contains(tag)) {
                return item;
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
