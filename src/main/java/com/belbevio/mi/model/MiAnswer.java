/*
 * Carries one understood request from the parsers to the action handlers: the action name picks a
 * handler, and the other fields are the arguments that handlers read, such as count, serviceType,
 * mediaUrl, singerName and songName. It is a plain mutable holder with no checks, and every field
 * starts at Java's default except musics.
 */
package com.belbevio.mi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Xiaomi assistant understood, as the app acts on it. type: 0 chat, 1 internal, 2 uri,
 * 3 platform.
 */
public class MiAnswer {
    private int type;
    private String query;
    private String toSpeak;
    private String toDisplay;
    private String domain;
    /**
     * Holds an Action name as text, in the same form each handler's getAction returns; QueryParser
     * leaves it null when no rule matches.
     */
    private String action;
    private String songName;
    private String singerName;
    /**
     * Starts as an empty list, so getMusics returns non-null until setMusics stores another value,
     * which may be null.
     */
    private List<NLPMusic> musics = new ArrayList<>();
    private String mediaUrl;
    private int volume;
    /**
     * QueryParser stores the chosen item number here for SELECT_ITEM, while the call-service
     * handlers read the same field as how many.
     */
    private int count;
    private String serviceType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getToSpeak() {
        return toSpeak;
    }

    public void setToSpeak(String toSpeak) {
        this.toSpeak = toSpeak;
    }

    public String getToDisplay() {
        return toDisplay;
    }

    public void setToDisplay(String toDisplay) {
        this.toDisplay = toDisplay;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public List<NLPMusic> getMusics() {
        return musics;
    }

    public void setMusics(List<NLPMusic> musics) {
        this.musics = musics;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
