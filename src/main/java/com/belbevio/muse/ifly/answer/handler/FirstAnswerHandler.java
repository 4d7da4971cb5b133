/*
 * Handles the "order_song" action in two steps that must agree: getDialogText builds the line to
 * show and handle picks the callback request. Both branch on isNamed, so a named singer or song
 * leads to a search and neither leads to the plain ordering request.
 */
package com.belbevio.muse.ifly.answer.handler;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

/**
 * Orders a song: the search for the named singer or song, or, with neither named, the app asks
 * which.
 */
public class FirstAnswerHandler implements AnswerHandler {
    @Override
    public String getAction() {
        return "order_song";
    }

    @Override
    public boolean showsDialog() {
        return true;
    }

    @Override
    public String getDialogText(Context context, AiuiAnswer answer) {
        // The answer's own text, when present, is shown as is and nothing is built.
        if (!TextUtils.isEmpty(answer.getText())) {
            return answer.getText();
        }
        if (!isNamed(answer)) {
            return context.getString(R.string.ai_order_song_search_hint);
        }
        String info;
        // At least one name is present here, so one of three formats fits; e.g. singer "A" with an
        // empty song skips this branch and uses the singer-only format with "A".
        if (TextUtils.isEmpty(answer.getSinger())) {
            info = String.format(context.getString(R.string.ai_order_song_info_song), answer.getSong());
        } else if (TextUtils.isEmpty(answer.getSong())) {
            info = String.format(context.getString(R.string.ai_order_song_info_singer), answer.getSinger());
        } else {
            info = String.format(context.getString(R.string.ai_order_song_info_singer_song), answer.getSinger(), answer.getSong());
        }
        // The chosen info string is then wrapped in the searching format.
        return String.format(context.getString(R.string.ai_order_song_searching), info);
    }

    @Override
    public void handle(AiuiAnswer answer, DoneCallback callback) {
        // With no callback nothing is requested.
        if (callback == null) {
            return;
        }
        if (isNamed(answer)) {
            callback.onSearchSong(answer.getSinger(), answer.getSong());
        } else {
            callback.onOrderSong();
        }
    }

    /**
     * True when singer or song is non-empty; TextUtils counts null as empty.
     */
    private static boolean isNamed(AiuiAnswer answer) {
        return !TextUtils.isEmpty(answer.getSinger()) || !TextUtils.isEmpty(answer.getSong());
    }
}
