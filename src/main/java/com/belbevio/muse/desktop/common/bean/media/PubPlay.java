package com.belbevio.muse.desktop.common.bean.media;

/**
 * A song of the public-play list, played while nobody has ordered anything.
 */
public class PubPlay extends Song {
}
