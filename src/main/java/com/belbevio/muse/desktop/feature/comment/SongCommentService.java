package com.belbevio.muse.desktop.feature.comment;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetSongCommentsRequest;
import com.belbevio.muse.desktop.network.http.response.GetSongCommentsResponse;

import f.a.s;

import java.util.List;

public class SongCommentService
{
    private MuseHttpClient network;

    public SongCommentService(MuseHttpClient network, AppDatabase2 mAppDatabase)
    {
        this.network = network;

        // The enable flag is loaded from the database only when comments are configured. Otherwise
        // CommentConfig.enable keeps whatever value it already had.
        if(AppConfig.configuration.song.comment)
        {
            AppConfig.CommentConfig.enable = mAppDatabase.getSongCommentEnable();

            k.a.a_2.b("SongComment isEnable: %s", AppConfig.CommentConfig.isEnable());
        }
    }

    public void loadSongComments(String songId, SongCommentCallback callback)
    {
        // The callback may be null. Every request ends in exactly one onLoaded or onUnavailable
        // for songId.
        if(!AppConfig.CommentConfig.isEnable())
        {
            if(callback != null) callback.onUnavailable(songId);

            return;
        }

        k.a.a_2.b("SongComment getSongComments: %s", songId);

        network.getSongComments(new GetSongCommentsRequest(songId)).b(f.a.i.a_2.b()).a(f.a.a.b.a_2.a()).b(new s<GetSongCommentsResponse>()
        {
            @Override
            public void onSubscribe(f.a.b.b_2 d)
            {

            }

            @Override
            public void onNext(GetSongCommentsResponse response)
            {
                handleResponse(response);
            }

            // Only an OK, non-empty response gives onLoaded. An empty OK response and an error
            // code both give onUnavailable.
            void handleResponse(GetSongCommentsResponse response)
            {
                if(response.isOK())
                {
                    if(!response.isEmpty())
                    {
                        if(callback != null) callback.onLoaded(songId, response.getComments());
                    }
                    else
                    {
                        k.a.a_2.d("SongComment getSongComments empty response");

                        if(callback != null) callback.onUnavailable(songId);
                    }
                }
                else
                {
                    k.a.a_2.d("SongComment getSongComments error: %s, msg: %s", response.getErrcode(), response.getErrdetail());

                    if(callback != null) callback.onUnavailable(songId);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // A failed request is reported to the caller the same way as an unusable response.
                k.a.a_2.c(e, "SongComment getSongComments onError");

                if(callback != null) callback.onUnavailable(songId);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    public interface SongCommentCallback
    {
        void onLoaded(String songId, List<SongComment> comments);
        void onUnavailable(String songId);
    }
}
