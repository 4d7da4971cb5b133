/*
 * Builds one shared RecyclerView pool, with a cap for each item view type set in the constructor,
 * and fills it ahead of time with inflated view holders for song, singer, playlist, rank,
 * recommendation and recharge lists. preload starts the work on a new RxJava thread. There,
 * preloadViews creates each holder, stamps its view type by reflection and posts the insert into
 * the pool to the main looper. Lists get the pool through getRecycledViewPool, and clear empties
 * it.
 */
package com.belbevio.muse.desktop.feature.preload;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.repository.PlaylistRepository;
import com.belbevio.muse.desktop.repository.SingerListCtrl;
import com.belbevio.muse.desktop.ui.base.main.playlist.PlaylistViewHolder;
import com.belbevio.muse.desktop.ui.base.main.rank.RankViewHolder;
import com.belbevio.muse.desktop.ui.base.main.singerlist.SingerViewHolder;
import com.belbevio.muse.desktop.ui.ott.license.RechargeOptionViewHolder;
import com.belbevio.muse.desktop.ui.ott.rank.RankSongItemViewHolder;
import com.belbevio.muse.desktop.ui.ott.songlist.SongCountViewHolder;
import com.belbevio.muse.desktop.ui.ott.songlist.SongViewHolder;
import com.belbevio.muse.desktop.ui.ott.songrecommend.SongRecommendAdapter;
import com.belbevio.muse.desktop.ui.ott.usermv.UserMvItemViewHolder;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.lang.reflect.Field;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 列表功能
 */

@Singleton
public class ListFeature {

    PlaylistRepository playlistRepository;
    SingerListCtrl singerListCtrl;

    /**
     * Shared by every list that sets this instance as its pool; holders inside are keyed by view
     * types 0 to 10, the same numbers setItemViewType writes in preloadViews.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Bound to the main looper so putRecycledViewOnMain can hand holders created on the preload
     * thread to the pool on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ListFeature() {
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Each cap is four times the configured page count, while preloadViews creates one to
        // three times that, which leaves room for holders the lists recycle later. For example, a
        // song page count of 10 allows 40 type-0 holders, and 20 are preloaded.
        recycledViewPool.setMaxRecycledViews(0, AppConfig.ListDimens.SongListSize.count * 4); //歌曲 type:0
        recycledViewPool.setMaxRecycledViews(1, AppConfig.ListDimens.SongListSize.count * 4); //常点歌曲 type:1
        recycledViewPool.setMaxRecycledViews(2, AppConfig.ListDimens.SingerDimens.count * 4); //歌手 type:2
        recycledViewPool.setMaxRecycledViews(3, AppConfig.ListDimens.PlaylistDimens.count * 4); //歌单 type:3
        // Type 4 gets a cap, but preloadViews creates no holders for it, so it fills only from
        // holders the lists recycle.
        recycledViewPool.setMaxRecycledViews(4, AppConfig.ListDimens.ClickListSize.count * 4);
        recycledViewPool.setMaxRecycledViews(5, AppConfig.ListDimens.RankListSize.count * 4); //榜单
        recycledViewPool.setMaxRecycledViews(6, AppConfig.ListDimens.RankSongSize.count * 4); //排行榜歌曲
        recycledViewPool.setMaxRecycledViews(7, AppConfig.ListDimens.QuickSearchSingerSize.count * 4); //快速检索-歌手
        // Types 8 to 10 use fixed caps equal to the fixed counts preloaded below: 2, 10 and 4.
        recycledViewPool.setMaxRecycledViews(8, 2); //用户mv
        recycledViewPool.setMaxRecycledViews(9, 2 * 5); //点歌推荐歌曲
        recycledViewPool.setMaxRecycledViews(10, 4); //续费套餐项
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    /**
     * Returns at once; holders reach the pool later, as each posted main-thread task runs.
     */
    public void preload(Context ctx, ViewGroup parent) {
        startPreload(ctx, parent);
    }

    private void startPreload(Context ctx, ViewGroup parent) {
        // The observable emits a single true after all holders are created and then completes.
        // onNext only forwards to an empty hook, so the result is ignored, and an exception thrown
        // while inflating is only logged in onError.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> preloadViews(parent, ctx, e))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean o) {
                        onPreloaded(o);
                    }

                    public void onPreloaded(Boolean loaded) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "preload");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The tradition flag picks the layout for each group. parent serves only as the layout parent
     * for inflation. Preload counts come from AppConfig.ListDimens and are smaller than the pool
     * caps set in the constructor.
     */
    private void preloadViews(ViewGroup parent, Context ctx, ObservableEmitter<Boolean> emitter) {
        int desc;
        int listSize;
        // listSize holds the layout id for the frequently-played rows, not a count.
        if (AppConfig.isTradition()) {
            desc = R.layout.tradition_song_list_item_view;
            listSize = R.layout.tradition_song_click_list_item_view;
        } else {
            desc = R.layout.ott_song_list_item_view;
            listSize = R.layout.ott_song_click_list_item_view;
        }
        //歌曲
        Timber.v("preload song start: %s", AppConfig.ListDimens.SongListSize.count * 2);
        // Two pages' worth of song rows; a page count of 10 gives 20 type-0 holders.
        for (int i = 0; i < AppConfig.ListDimens.SongListSize.count * 2; i++) {
            SongViewHolder viewHolder = SongViewHolder.create(parent, desc);
            // The type must be set before the holder enters the pool, because the pool files
            // holders under their item view type.
            setItemViewType(viewHolder, 0); //歌曲 type:0
            putRecycledViewOnMain(viewHolder);
        }
        Timber.v("preload song end");

        //常点歌曲
        Timber.v("preload often start: %s", AppConfig.ListDimens.SongListSize.count);
        for (int i = 0; i < AppConfig.ListDimens.SongListSize.count; i++) {
            SongCountViewHolder viewHolder = SongCountViewHolder.create(parent, listSize);
            setItemViewType(viewHolder, 1);   //常点歌曲 type:1
            putRecycledViewOnMain(viewHolder);
        }
        Timber.v("preload often end");

        //歌手
        int desc2;
        if (AppConfig.isTradition()) {
            desc2 = R.layout.tradition_singer_list_item_view;
        } else {
            desc2 = R.layout.ott_singer_list_item_view;
        }
        Timber.v("preload singer start: %s", Integer.valueOf(AppConfig.ListDimens.SingerDimens.count * 3));
        // Singer rows are preloaded for three pages.
        for (int i = 0; i < AppConfig.ListDimens.SingerDimens.count * 3; i++) {
            SingerViewHolder viewHolder = SingerViewHolder.create(parent, desc2);
            setItemViewType(viewHolder, 2);  //歌手 type:2
            putRecycledViewOnMain(viewHolder);
        }
        Timber.v("preload singer end");


        //歌单
        int desc3;
        if (AppConfig.isTradition()) {
            desc3 = R.layout.tradition_playlist_list_item_view;
        } else {
            desc3 = R.layout.ott_playlist_list_item_view;
        }
        Timber.v("preload playlist start: %s", AppConfig.ListDimens.PlaylistDimens.count * 3);
        for (int i = 0; i < AppConfig.ListDimens.PlaylistDimens.count * 3; i++) {
            PlaylistViewHolder viewHolder = PlaylistViewHolder.create(parent, desc3);
            setItemViewType(viewHolder, 3);   //歌单 type:3
            putRecycledViewOnMain(viewHolder);
        }
        Timber.v("preload playlist end");


        //排行榜
        int rankDesc;
        if (AppConfig.isTradition()) {
            rankDesc = R.layout.tradition_rank_list_item_view;
        } else {
            rankDesc = R.layout.ott_rank_list_item_view;
        }
        Timber.v("preload rank start");
        // Rank rows are preloaded for one page only.
        for (int i = 0; i < AppConfig.ListDimens.RankListSize.count; i++) {
            RankViewHolder rankViewHolder = RankViewHolder.create(parent, rankDesc);
            setItemViewType(rankViewHolder, 5);  //排行榜
            putRecycledViewOnMain(rankViewHolder);
        }
        Timber.v("preload rank end");

        //排行榜歌曲
        int rankSongDesc;
        if (AppConfig.isTradition()) {
            rankSongDesc = R.layout.tradition_rank_list_song_item_view;
        } else {
            rankSongDesc = R.layout.ott_rank_list_song_item_view;
        }
        Timber.v("preload rank song start: %s", AppConfig.ListDimens.RankSongSize.count * 2);
        for (int i = 0; i < AppConfig.ListDimens.RankSongSize.count * 2; i++) {
            RankSongItemViewHolder songViewHolder = RankSongItemViewHolder.create(parent, rankSongDesc);
            setItemViewType(songViewHolder, 6);   //排行榜歌曲
            putRecycledViewOnMain(songViewHolder);
        }
        Timber.v("preload rank song end");

        //快速检索歌手
        int rankSingerDesc;
        if (AppConfig.isTradition()) {
            rankSingerDesc = R.layout.tradition_quick_search_singer_list_item_view;
        } else {
            rankSingerDesc = R.layout.ott_quick_search_singer_list_item_view;
        }
        Timber.v("preload search singer start: %s", AppConfig.ListDimens.QuickSearchSingerSize.count);
        // Quick-search singers reuse SingerViewHolder with another layout, so they get their own
        // type 7 to stay apart from regular singer rows of type 2.
        for (int i = 0; i < AppConfig.ListDimens.QuickSearchSingerSize.count; i++) {
            SingerViewHolder singerViewHolder = SingerViewHolder.create(parent, rankSingerDesc);
            setItemViewType(singerViewHolder, 7);  //快速检索歌手
            putRecycledViewOnMain(singerViewHolder);
        }
        Timber.v("preload search singer end");

        //用户mv
        if (CommonConfig.supportUserMv) {
            // These holders are created only when user MV support is on; otherwise type 8 stays
            // empty.
            Timber.v("preload usermv start: %s", 2);
            for (int i = 0; i < 2; i++) {
                UserMvItemViewHolder singerViewHolder = UserMvItemViewHolder.create(parent);
                setItemViewType(singerViewHolder, 8);  //用户mv
                putRecycledViewOnMain(singerViewHolder);
            }
            Timber.v("preload usermv end");
        }

        //点歌推荐歌曲
        Timber.v("preload recommend start: %s", 2 * 5);
        for (int i = 0; i < 2 * 5; i++) {
            // This holder is built directly from its constructor, always with the ott layout,
            // whatever the tradition flag says.
            LayoutInflater inflater = LayoutInflater.from(ctx);
            SongRecommendAdapter.SongRecommendViewHolder songViewHolder = new SongRecommendAdapter
                    .SongRecommendViewHolder(inflater.inflate(R.layout.ott_song_recommend_item_layout, parent, false));
            setItemViewType(songViewHolder, 9);  //点歌推荐歌曲
            putRecycledViewOnMain(songViewHolder);
        }
        Timber.v("preload recommend end");


        //续费套餐项
        Timber.v("preload recharge start: %s", 4);
        for (int i = 0; i < 4; i++) {
            RechargeOptionViewHolder recommendViewHolder = RechargeOptionViewHolder.create(parent);
            setItemViewType(recommendViewHolder, 10);  //续费套餐项
            putRecycledViewOnMain(recommendViewHolder);
        }
        Timber.v("preload recharge end");

        // Reached only if every inflation succeeded; an earlier exception ends the observable
        // through onError, while holders already posted still reach the pool.
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void putRecycledViewOnMain(RecyclerView.ViewHolder holder) {
        // Posting defers each insert to the main thread, so holders arrive in creation order,
        // possibly after preloadViews has returned.
        mainHandler.post(() -> recycledViewPool.putRecycledView(holder));
    }

    //通过反射写入 ViewHolder 的 itemViewType 字段
    private void setItemViewType(RecyclerView.ViewHolder holder, int type) {
        try {
            // The private mItemViewType field is looked up and written for every holder. If it
            // cannot be found or set, the stack trace is printed and the holder keeps the type it
            // had.
            Field mType = RecyclerView.ViewHolder.class.getDeclaredField("mItemViewType");
            mType.setAccessible(true);
            mType.set(holder, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every pooled holder of every type; a later preload call fills the pool again.
     */
    public void clear() {
        Timber.v("preload clear");
        if (recycledViewPool != null) {
            recycledViewPool.clear();
        }
    }
}
