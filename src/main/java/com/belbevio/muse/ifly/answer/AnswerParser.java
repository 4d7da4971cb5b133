/*
 * Turns the AIUI agent's JSON events into AiuiAnswer objects. A wake's info is matched, after
 * trimming, against a fixed table of offline command phrases. A result is checked by its sid
 * against the shared AnswerCache, then read for its reply text, the first semantic entry's intent
 * as the action, and that entry's slots as singer, song and index. The helpers give null or 0
 * instead of throwing, so malformed input yields an empty answer. A result parse records its sid,
 * so parsing the same result again returns an empty answer.
 */
package com.belbevio.muse.ifly.answer;

import android.text.TextUtils;

import com.belbevio.muse.ifly.answer.cache.AnswerCache;
import com.belbevio.muse.ifly.bean.AiuiAnswer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.aiui.AIUIEvent;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Turns what the AIUI agent reports into answers. A result carries the understood intent:
 * {"sid":..,"intent":{"text":..,"semantic":[{"intent":"next_song","slots":[{"name":..,
 * "value":..}]}],"answer":{"text":..}}}. A wake carries the keyword that woke the agent: the
 * offline command words ("xia4 yi4 shou3", ...) are answers of their own, the wake word is none.
 */
public class AnswerParser {
    /**
     * The lookup is an exact match on the whole phrase, including the spaces between syllables.
     * Two phrases lead to next_song.
     */
    private static final Map<String, String> OFFLINE_COMMANDS = new HashMap<>();

    static {
        OFFLINE_COMMANDS.put("wo3 yao4 dian3 ge1", "order_song");
        OFFLINE_COMMANDS.put("xia4 yi4 shou3", "next_song");
        OFFLINE_COMMANDS.put("qie1 ge1", "next_song");
        OFFLINE_COMMANDS.put("zan4 ting2", "pause");
        OFFLINE_COMMANDS.put("ji4 xu4 bo1 fang4", "resume");
        OFFLINE_COMMANDS.put("chong2 chang4", "replay");
        OFFLINE_COMMANDS.put("yuan2 chang4", "original");
        OFFLINE_COMMANDS.put("ban4 chang4", "accompaniment");
        OFFLINE_COMMANDS.put("da4 sheng1 yi4 dian3", "volume_up");
        OFFLINE_COMMANDS.put("xiao3 sheng1 yi4 dian3", "volume_down");
        OFFLINE_COMMANDS.put("jing4 yin1", "mute");
    }

    /** A wake's description; empty unless the keyword is an offline command. */
    public static AiuiAnswer parse(String info, Gson gson) {
        AiuiAnswer answer = new AiuiAnswer();
        JsonObject wake = toObject(info, gson);
        String keyword = wake == null ? null : string(wake, "keyword");
        // Only the ends are trimmed, so a keyword with different inner spacing, or the wake word
        // itself, finds no action.
        String action = keyword == null ? null : OFFLINE_COMMANDS.get(keyword.trim());
        if (action != null) {
            answer.setAction(action);
            // Offline is set only together with an action, so a wake word leaves both unset.
            answer.setOffline(true);
        }
        return answer;
    }

    /** A result; empty when nothing was understood or the session was already answered. */
    public static AiuiAnswer parse(AIUIEvent event, Gson gson) {
        AiuiAnswer answer = new AiuiAnswer();
        JsonObject result = toObject(event.info, gson);
        if (result == null) {
            return answer;
        }
        // add stores the sid as a side effect, so a repeated sid gets an empty answer here. A
        // result without a sid always passes.
        if (!AnswerCache.getInstance().add(string(result, "sid"))) {
            Timber.d("AiuiManager answer already taken: %s", string(result, "sid"));
            return answer;
        }
        // When no nested intent object is present, the result itself is read as the intent.
        JsonObject intent = result.has("intent") && result.get("intent").isJsonObject()
                ? result.getAsJsonObject("intent") : result;
        JsonObject answerText = intent.has("answer") && intent.get("answer").isJsonObject()
                ? intent.getAsJsonObject("answer") : null;
        answer.setText(answerText == null ? null : string(answerText, "text"));
        JsonArray semantic = intent.has("semantic") && intent.get("semantic").isJsonArray()
                ? intent.getAsJsonArray("semantic") : null;
        // With no usable semantic entry, the answer carries only the reply text and no action.
        // Entries after the first are ignored.
        if (semantic == null || semantic.size() == 0 || !semantic.get(0).isJsonObject()) {
            return answer;
        }
        JsonObject first = semantic.get(0).getAsJsonObject();
        answer.setAction(string(first, "intent"));
        // Missing or non-array slots become an empty array, so the loop does nothing.
        JsonArray slots = first.has("slots") && first.get("slots").isJsonArray() ? first.getAsJsonArray("slots") : new JsonArray();
        for (JsonElement element : slots) {
            if (!element.isJsonObject()) {
                continue;
            }
            String name = string(element.getAsJsonObject(), "name");
            String value = string(element.getAsJsonObject(), "value");
            // Both singer and artist set the singer. A later slot with the same name overwrites an
            // earlier one.
            if ("singer".equals(name) || "artist".equals(name)) {
                answer.setSinger(value);
            } else if ("song".equals(name)) {
                answer.setSong(value);
            } else if ("index".equals(name) || "number".equals(name)) {
                // For example, " 3 " gives 3, while a missing or non-numeric value gives 0.
                answer.setIndex(toInt(value));
            }
        }
        return answer;
    }

    private static JsonObject toObject(String json, Gson gson) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = gson.fromJson(json, JsonElement.class);
            // JSON that parses to an array or primitive gives null, the same as empty input.
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            Timber.w("AiuiManager unreadable event: %s", json);
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // Objects, arrays and JSON null give null. A number comes back as its text, for example 5
        // becomes "5".
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
