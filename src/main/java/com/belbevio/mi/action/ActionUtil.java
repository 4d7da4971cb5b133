/*
 * Turns a SpeechResult into a MiAnswer. The answer JSON is parsed with Gson into NLPAnswer, then
 * its open-content string and that content's slots string are parsed in turn, each step falling
 * back to an empty object on blank or malformed input. toMiAnswer then sorts the answer into chat,
 * internal, uri or platform, fills music, media, volume or wine-service fields, and blanks the
 * spoken text for most types.
 */
package com.belbevio.mi.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.mi.model.NLPAnswer;
import com.belbevio.mi.model.NLPDirective;
import com.belbevio.mi.model.NLPDirectiveItem;
import com.belbevio.mi.model.NLPMusic;
import com.belbevio.mi.model.NLPOpenContent;
import com.belbevio.mi.model.NLPSlots;
import com.xiaomi.ai.SpeechResult;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

class ActionUtil {

    // Answer types: 0 chat, 1 internal, 2 uri, 3 platform
    static MiAnswer toMiAnswer(SpeechResult result) {
        // Starts as a chat answer whose display text falls back to toSpeak when toDisplay is
        // blank.
        MiAnswer answer = new MiAnswer();
        answer.setType(0);
        answer.setQuery(result.getQuery());
        answer.setToSpeak(result.getToSpeak());
        if (TextUtils.isEmpty(result.getToDisplay())) {
            answer.setToDisplay(result.getToSpeak());
        } else {
            answer.setToDisplay(result.getToDisplay());
        }

        NLPAnswer nlpAnswer = parseNlpAnswer(result.getAnswer());
        // This early return skips the blanking at the end, so an unparsed answer keeps its
        // toSpeak.
        if (nlpAnswer.isEmpty()) {
            return answer;
        }

        answer.setDomain(nlpAnswer.getDomain());

        if (nlpAnswer.isInternalAction()) {
            // Internal
            answer.setType(1);
            if (Action.MUSIC.toString().equals(nlpAnswer.getDomain())) {
                answer.setAction(nlpAnswer.getDomain());

                // Songs from the content are used when present; otherwise a single entry is built
                // from the intention's song and artist.
                List<NLPMusic> musics = nlpAnswer.getContent() == null ? null : nlpAnswer.getContent().getMusics();
                answer.setSongName(nlpAnswer.getIntention().getSong());
                answer.setSingerName(nlpAnswer.getIntention().getArtist());
                if (musics == null || musics.size() == 0) {
                    answer.setMusics(buildMusicList(nlpAnswer));
                } else {
                    answer.setMusics(musics);
                }

            } else if (Action.SOUND_BOX.toString().equals(nlpAnswer.getDomain())) {
                answer.setAction(nlpAnswer.getAction());

            } else if (isChatDomain(nlpAnswer.getDomain())) {
                if (nlpAnswer.getContent() != null) {
                    applyDirective(answer, nlpAnswer.getDomain(), nlpAnswer.getContent().getDirective());
                    answer.setToSpeak("");
                    if (TextUtils.isEmpty(nlpAnswer.getText())) {
                        answer.setToDisplay(answer.getQuery());
                    } else {
                        answer.setToDisplay(nlpAnswer.getText());
                    }
                }
            }
        } else {
            // A platform action wins over a URI action; with neither, the type stays 0.
            String platformAction = nlpAnswer.getPlatformAction();
            if (!TextUtils.isEmpty(platformAction)) {
                // Platform
                answer.setType(3);
                answer.setAction(platformAction);
            } else {
                // Uri
                String uriAction = nlpAnswer.getUriAction();
                if (!TextUtils.isEmpty(uriAction)) {
                    answer.setType(2);
                    answer.setAction(uriAction);
                }
            }
        }

        // SET_VOLUME
        if (Action.SET_VOLUME.toString().equals(answer.getAction())) {
            answer.setVolume(nlpAnswer.getIntention().getVolume());
        } else if (Action.CALL_WINE.toString().equals(answer.getAction())){
            // Never null here, because parseNlpAnswer always sets a parsed or empty open content.
            NLPOpenContent openContent = nlpAnswer.getIntention().getOpenContent();
            if (!openContent.isEmpty()) {
                answer.setToSpeak("");
                answer.setToDisplay("");
                answer.setCount(openContent.getIntByName("num"));
                answer.setServiceType(openContent.getStringByName("glass"));
            }
        }

        // With the type 0 step below, a parsed answer keeps toSpeak only when it is internal and
        // not music, for example soundboxControl or set_volume.
        if (answer.getType() == 2 || answer.getType() == 3 || Action.MUSIC.toString().equals(answer.getAction())) {
            answer.setToSpeak("");
        }

        if (answer.getType() == 0) {
            answer.setToSpeak("");
        }
        return answer;
    }

    /**
     * Blank or invalid JSON, or a JSON null, gives an empty NLPAnswer, so callers never get null.
     */
    private static NLPAnswer parseNlpAnswer(String answerJson) {
        NLPAnswer nlpAnswer = new NLPAnswer();
        try {
            if (!TextUtils.isEmpty(answerJson)) {
                Gson gson = new Gson();
                nlpAnswer = gson.fromJson(answerJson, NLPAnswer.class);
            }
        } catch (Exception e) {
            Timber.e(e, "MiActionUtil convert error.");
        }

        if (nlpAnswer == null) {
            nlpAnswer = new NLPAnswer();
        }
        nlpAnswer.getIntention().setOpenContent(parseOpenContent(nlpAnswer));
        return nlpAnswer;
    }

    /**
     * Slots are parsed only when the open content itself parsed to a non-null object.
     */
    private static NLPOpenContent parseOpenContent(NLPAnswer nlpAnswer) {
        String openContentData = nlpAnswer.getIntention().getOpenContentString();
        NLPOpenContent openContent = new NLPOpenContent();
        try {
            if (!TextUtils.isEmpty(openContentData)) {
                Gson gson = new Gson();
                openContent = gson.fromJson(openContentData, NLPOpenContent.class);
                if (openContent != null) {
                    openContent.setSlots(parseSlots(openContent));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "MiActionUtil convertOpenContent error.");
        }
        if (openContent == null) {
            openContent = new NLPOpenContent();
        }
        return openContent;
    }

    /**
     * A parse failure gives empty slots without logging, but a null from Gson is returned as is.
     */
    private static NLPSlots parseSlots(NLPOpenContent openContent) {
        String slotsData = openContent.getSlots();
        NLPSlots slots = new NLPSlots();
        try {
            if (!TextUtils.isEmpty(slotsData)) {
                Gson gson = new Gson();
                slots = gson.fromJson(slotsData, NLPSlots.class);
            }
        } catch (Exception e) {
            slots = new NLPSlots();
        }
        return slots;
    }

    /**
     * Always returns a single-entry list built from the intention.
     */
    private static List<NLPMusic> buildMusicList(NLPAnswer nlpAnswer) {
        List<NLPMusic> list = new ArrayList<>();
        NLPMusic music = new NLPMusic();
        music.setSongName(nlpAnswer.getIntention().getSong());
        music.setSingerName(nlpAnswer.getIntention().getArtist());
        list.add(music);
        return list;
    }

    /**
     * Only joke and voice count as chat domains.
     */
    private static boolean isChatDomain(String domain) {
        return Action.JOKE.toString().equals(domain) || Action.VOICE.toString().equals(domain);
    }

    /**
     * Only the first directive and its first item are used. With no directive, no items or an
     * empty item, the action and media URL are left as they were.
     */
    private static void applyDirective(MiAnswer answer, String domain, List<NLPDirective> list) {
        if (list != null && list.size() != 0) {
            NLPDirective directive = list.get(0);
            if (directive.getItems().size() == 0) {
                return;
            }
            NLPDirectiveItem item = (NLPDirectiveItem) directive.getItems().get(0);
            if (item.isEmpty()) {
                return;
            }
            answer.setAction(domain);
            answer.setMediaUrl(item.getMediaUrl());
        }
    }

    public ActionUtil() {
    }

}
