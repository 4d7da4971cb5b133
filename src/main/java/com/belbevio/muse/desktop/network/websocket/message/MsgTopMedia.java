/*
 * Turns a top-media socket message into a TopMedia for listeners. It uses the same decoding as the
 * add-media handler, but delivers through onTopMedia. handleMessage parses the payload for each
 * non-null listener and decodes the singers text into singerList. getMedia then builds the media
 * object matching media_type from the same fields.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.LocalMovie;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.bean.media.UserAudio;
import com.belbevio.muse.desktop.common.bean.media.UserMv;
import com.belbevio.muse.desktop.common.bean.media.UserVideo;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;

public class MsgTopMedia extends BaseMessage<MsgTopMedia.TopMedia> {
    public MsgTopMedia(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.TOP_MEDIA;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if (listener != null) {
                // A fresh TopMedia is parsed per listener, so one listener's changes never reach
                // another.
                TopMedia am = parseMessage(msg, TopMedia.class);

                // Any failure while decoding singers is logged and ignored, and the listener is
                // still notified. A null parse result makes reading media_type throw here, so the
                // listener receives null.
                try {
                    // type 5: singers arrive as plain names
                    if (am.media_type == 5) {
                        // Type 5 sends bare names, so ["A","B"] yields two name-only Singer
                        // objects. A missing string leaves names null, the loop throws and the
                        // catch handles it.
                        List<String> names = gson.fromJson(am.singers, new TypeToken<List<String>>() {
                        }.getType());

                        List<Singer> singers = new ArrayList<>();

                        for (String name : names) {
                            Singer s = new Singer();
                            s.setName(name);
                            singers.add(s);
                        }
                        am.setSingerList(singers);
                    } else {
                        // Every other type decodes full Singer objects. A null singers string
                        // makes Gson return null, and singerList is set to null.
                        List<Singer> singers = gson.fromJson(am.singers,
                                new TypeToken<List<Singer>>() {
                                }.getType());
                        am.setSingerList(singers);
                    }

                } catch (Exception e) {
                    Logger2.d("MsgAddMedia handleMessage exception: %s", e.getLocalizedMessage());
                }

                listener.onTopMedia(am);
            }
        }
    }

    /**
     * Payload fields. media_id and id map to id and _id of the built media, and singers is JSON
     * text consumed only through singerList.
     */
    public class TopMedia extends BaseMessage.Data {
        private String media_id;
        private String id;

        private String media_name;
        private String singers;

        private int media_type = 1;
        private int enable_record = 0;//是否可录音
        private String inner_movie_id = "";
        private String mv = "";
        private String mv_url = "";

        private String file_key;
        private String lyric_key;

        private List<Singer> singerList = new ArrayList<>();

        /**
         * Private, but the enclosing handler can call it, and it is the only caller.
         */
        private void setSingerList(List<Singer> singerList) {
            this.singerList = singerList;
        }

        /**
         * Builds a new object per call and returns null when media_type is not 1 to 5. singerList
         * is shared by reference, not copied.
         */
        public Media getMedia() {
            Media media = null;

            // Only type 3 copies file_key and lyric_key, type 2 copies inner_movie_id without
            // singers, and type 5 copies mv and mv_url but skips enable_record.
            switch (media_type) {
                case 1:
                    Song s = new Song();
                    s.id = media_id;
                    s._id = id;
                    s.name = media_name;
                    s.singers = singerList;

                    // These three inherited values are copied identically in every branch.
                    s.unionid = getUnionid();
                    s.nickname = getNickname();
                    s.headimgurl = getHeadimgurl();

                    s.enable_record = enable_record;

                    media = s;
                    break;
                case 2:
                    LocalMovie m = new LocalMovie();
                    m.id = media_id;
                    m._id = id;
                    m.name = media_name;
                    m.inner_movie_id = inner_movie_id;

                    m.unionid = getUnionid();
                    m.nickname = getNickname();
                    m.headimgurl = getHeadimgurl();

                    m.enable_record = enable_record;

                    media = m;
                    break;
                case 3:
                    UserAudio ua = new UserAudio();
                    ua.id = media_id;
                    ua._id = id;
                    ua.name = media_name;
                    ua.singers = singerList;

                    ua.unionid = getUnionid();
                    ua.nickname = getNickname();
                    ua.headimgurl = getHeadimgurl();

                    ua.enable_record = enable_record;

                    ua.file_key = file_key;
                    ua.lyric_key = lyric_key;

                    media = ua;
                    break;
                case 4:
                    UserVideo uv = new UserVideo();
                    uv.id = media_id;
                    uv._id = id;
                    uv.name = media_name;
                    uv.singers = singerList;

                    uv.unionid = getUnionid();
                    uv.nickname = getNickname();
                    uv.headimgurl = getHeadimgurl();

                    uv.enable_record = enable_record;

                    media = uv;
                    break;
                case 5:
                    UserMv um = new UserMv();
                    um.id = media_id;
                    um._id = id;
                    um.name = media_name;
                    um.singers = singerList;

                    um.unionid = getUnionid();
                    um.nickname = getNickname();
                    um.headimgurl = getHeadimgurl();

                    um.mv = mv;
                    um.mv_url = mv_url;

                    media = um;
                    break;
            }

            return media;
        }
    }
}
