package com.belbevio.muse.ifly.intent;

import android.text.TextUtils;

import com.belbevio.muse.ifly.bean.AiuiAnswer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads an intent that another app hands over as a query: "action=order_song&singer=..&song=..",
 * with "index" (a list position) and "text" (the reply to show) where they apply.
 */
public class IntentParser {

    /** Never null; empty when the query names no action. */
    public static AiuiAnswer a(String uri) {
        AiuiAnswer answer = new AiuiAnswer();
        if (TextUtils.isEmpty(uri)) {
            return answer;
        }
        for (String pair : uri.split("&")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            String key = pair.substring(0, equals);
            String value = decode(pair.substring(equals + 1));
            switch (key) {
                case "action":
                    answer.setAction(value);
                    break;
                case "singer":
                    answer.setSinger(value);
                    break;
                case "song":
                    answer.setSong(value);
                    break;
                case "text":
                    answer.setText(value);
                    break;
                case "index":
                    try {
                        answer.setIndex(Integer.parseInt(value.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
        return answer;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
