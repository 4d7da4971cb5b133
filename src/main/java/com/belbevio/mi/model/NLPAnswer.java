package com.belbevio.mi.model;

import android.text.TextUtils;

import com.belbevio.mi.action.Action;

import java.util.List;

/**
 * The NLP part of the Xiaomi assistant's answer (JSON). type says how it is to be carried out:
 * "internal-platform" for what the device does itself (music, sound box control, jokes, voice),
 * otherwise through platformAction or uriAction.
 */
public class NLPAnswer {
    private String type;
    private String domain;
    private String action;
    private String text;
    private String platformAction;
    private String uriAction;
    private Intention intention;
    private Content content;

    /** Nothing was understood. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(domain) && TextUtils.isEmpty(action)
                && TextUtils.isEmpty(platformAction) && TextUtils.isEmpty(uriAction);
    }

    public boolean isInternalAction() {
        return Action.INTERNAL.toString().equals(type);
    }

    public String getDomain() {
        return domain;
    }

    public String getAction() {
        return action;
    }

    public String getText() {
        return text;
    }

    public String getPlatformAction() {
        return platformAction;
    }

    public String getUriAction() {
        return uriAction;
    }

    /** Never null. */
    public Intention getIntention() {
        if (intention == null) {
            intention = new Intention();
        }
        return intention;
    }

    /** Never null. */
    public Content getContent() {
        if (content == null) {
            content = new Content();
        }
        return content;
    }

    /** What the user asked for. openContent arrives as a JSON string and is parsed separately. */
    public static class Intention {
        private String song;
        private String artist;
        private int volume;
        private String openContent;
        private transient NLPOpenContent parsedOpenContent = new NLPOpenContent();

        public String getSong() {
            return song;
        }

        public String getArtist() {
            return artist;
        }

        public int getVolume() {
            return volume;
        }

        public String getOpenContentString() {
            return openContent;
        }

        public NLPOpenContent getOpenContent() {
            return parsedOpenContent == null ? new NLPOpenContent() : parsedOpenContent;
        }

        public void setOpenContent(NLPOpenContent openContent) {
            this.parsedOpenContent = openContent;
        }
    }

    /** What the answer carries: songs, and directives for the device. */
    public static class Content {
        private List<NLPMusic> musics;
        private List<NLPDirective> directive;

        public List<NLPMusic> getMusics() {
            return musics;
        }

        public List<NLPDirective> getDirective() {
            return directive;
        }
    }
}
