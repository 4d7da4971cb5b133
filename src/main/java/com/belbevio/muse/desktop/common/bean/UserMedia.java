package com.belbevio.muse.desktop.common.bean;

/**
 * A user's media as the local media server stores it: file_path is empty until it is on the box.
 */
public class UserMedia {
    public String file_path;
}
