/*
 * Loads a song's comments from the server and passes the result to a SongCommentCallback. Whether
 * comments are on comes from the shared AppConfig.CommentConfig flag. The constructor fills that
 * flag from the database, but only when the configuration enables song comments. loadSongComments
 * runs the request on an io thread and calls the callback on the main thread. A disabled flag, an
 * empty or non-OK response, or a request error all end in onUnavailable; only a non-empty OK
 * response reaches onLoaded.
 */
package com.belbevio.muse.desktop.feature.comment;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetSongCommentsRequest;
import com.belbevio.muse.desktop.network.http.response.GetSongCommentsResponse;

import io.reactivex.Observer;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class SongCommentService
{
    private MuseHttpClient network;
    @Inject
    public SongCommentService(MuseHttpClient network, AppDatabase2 mAppDatabase)
    {
        this.network = network;

        // When song comments are off in the configuration, the stored setting is not read and
        // CommentConfig.enable keeps whatever value it already had.
        if(AppConfig.configuration.song.comment)
        {
            AppConfig.CommentConfig.enable = mAppDatabase.getSongCommentEnable();

            Timber.d("SongComment isEnable: %s", AppConfig.CommentConfig.isEnable());
        }
    }

    public void loadSongComments(String songId, SongCommentCallback callback)
    {
        if(!AppConfig.CommentConfig.isEnable())
        {
            // In this case the callback runs synchronously on the caller's thread, before any
            // request is made.
            if(callback != null) callback.onUnavailable(songId);

            return;
        }

        Timber.d("SongComment getSongComments: %s", songId);

        network.getSongComments(new GetSongCommentsRequest(songId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GetSongCommentsResponse>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(GetSongCommentsResponse response)
            {
                handleResponse(response);
            }

            // A response counts as loaded only when it is both OK and non-empty; if either check
            // fails, onUnavailable is called with the same songId.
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
                        Timber.w("SongComment getSongComments empty response");

                        if(callback != null) callback.onUnavailable(songId);
                    }
                }
                else
                {
                    Timber.w("SongComment getSongComments error: %s, msg: %s", response.getErrcode(), response.getErrdetail());

                    if(callback != null) callback.onUnavailable(songId);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                Timber.e(e, "SongComment getSongComments onError");

                if(callback != null) callback.onUnavailable(songId);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Each callback method receives the songId it was requested for, so one callback instance can
     * tell apart results for several songs.
     */
    public interface SongCommentCallback
    {
        void onLoaded(String songId, List<SongComment> comments);
        void onUnavailable(String songId);
    }
}
