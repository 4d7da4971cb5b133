/*
 * Renders one row of the ordered-song list for media shown without download widgets, inflating the
 * traditional or OTT layout at creation. The constructor wires the top, delete and switch buttons
 * to SongItemActions, which act on the media saved by the last bind. bind sets the order marker,
 * names, room label and button visibility. updatePayload ignores partial updates, so every change
 * to this row needs a full bind.
 */
package com.belbevio.muse.desktop.ui.ott.orderlist.ordered;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.BaseSongItemHolder;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.SongItemEvents.SongItemActions;
import com.belbevio.muse.desktop.R;

import java.util.List;

public class SongItemHolder extends BaseSongItemHolder {

    private RequestManager            orderContext;
    /**
     * Set by bind and read by the top and delete click handlers.
     */
    private Media                   media;      // 媒体

    private ImageView               orderIcon;
    private TextView                orderText;                  // 序号
    private TextView                songName;                   // 曲名
    private TextView                singerName;                 // 歌手
    private TextView                tableNo;                    // 点歌房间号
    private ImageView               addToTopButton;             // 置顶
    private ImageView               deleteButton;               // 删除
    private ImageView               switchSongButton;           // 切歌

    /**
     * 创建item view
     *
     * 不同机型布局不同，所以添加了一个创建的工厂方法，传入group用来创建 view
     * @param parent            parent
     * @return                  view holder
     */
    public static SongItemHolder create(ViewGroup parent, RequestManager context, SongItemActions actions) {
        // Both layouts must contain the three button ids, since the constructor attaches listeners
        // to them directly.
        int layoutId = AppConfig.isTraditionStyle() ? R.layout.tradition_orderlist_song_item_view : R.layout.ott_orderlist_song_item_view;
        View itemView   = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SongItemHolder(itemView, context, actions);
    }

    public SongItemHolder(View itemView, RequestManager context, SongItemActions actions) {
        super(itemView, context, actions);

        orderContext = context;

        orderIcon = itemView.findViewById(R.id.image_order);
        orderText = itemView.findViewById(R.id.text_order);
        songName = itemView.findViewById(R.id.text_song_name);
        singerName = itemView.findViewById(R.id.text_song_singer_name);
        tableNo = itemView.findViewById(R.id.text_song_table_no);

        addToTopButton = itemView.findViewById(R.id.image_add_to_top);
        addToTopButton.setOnClickListener((v) -> onAddToTopClick(actions, v));
        deleteButton = itemView.findViewById(R.id.image_delete);
        deleteButton.setOnClickListener((v) -> onDeleteClick(actions, v));
        switchSongButton = itemView.findViewById(R.id.image_switch_song);
        switchSongButton.setOnClickListener((v) -> onSwitchSongClick(actions, v));
    }

    /**
     * 置顶
     * @param view      view
     */
    @SuppressWarnings("unused")
    private void onAddToTopClick(SongItemActions actions, View view) {
        // Without both the actions and a bound media there is nothing to act on, so the click is
        // dropped.
        if (actions == null || media == null) return;
        actions.addToTop(media);
    }

    /**
     * 删除
     * @param view      view
     */
    @SuppressWarnings("unused")
    private void onDeleteClick(SongItemActions actions, View view) {
        if (actions == null || media == null) return;
        actions.delete(media);
    }

    /**
     * 切歌
     * @param view      view
     */
    @SuppressWarnings("unused")
    private static void onSwitchSongClick(SongItemActions actions, View view) {
        // switchSong needs no media, so only the actions are checked.
        if (actions == null) return;
        actions.switchSong();
    }

    @Override
    public void bind(Media media, int pos) {
        // Stored before the null check, so a null bind also clears what the click handlers use.
        this.media = media;
        if (media == null) {
            itemView.setVisibility(View.INVISIBLE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // 第一首歌曲显示图标，其它显示序号
        if (pos == 0) {
            orderIcon.setVisibility(View.VISIBLE);
            orderText.setVisibility(View.GONE);

            // 传统版界面在正在播放的歌曲上显示切歌按钮
            if (AppConfig.isTraditionStyle()) {
                switchSongButton.setVisibility(View.VISIBLE);
            }

        } else {
            orderIcon.setVisibility(View.INVISIBLE);
            orderText.setVisibility(View.VISIBLE);
            // Numbering is one-based for display: pos 4 reads "5.".
            orderText.setText(String.format("%s.", String.valueOf(pos + 1)));
            // Hidden on every non-first row, so a view bound earlier at row 0 does not keep the
            // button.
            switchSongButton.setVisibility(View.GONE);
        }

        songName.setText(media.getMediaName());
        // Singer text is only written for songs or user MVs with singers. Otherwise it is
        // cleared.
        if (media.getSingers() != null && !media.getSingers().isEmpty() && (media.isSong() || media.isUserMv())) {
            singerName.setText(media.getSingerName());
        } else {
            singerName.setText("");
        }

        // 如果当前列表存在点歌台点歌，显示点歌台房间号
        if (tableNo != null) {
            // A null or empty tableNo hides the label; otherwise the resource string is formatted
            // with tableNo.
            if (TextUtils.isEmpty(media.tableNo)) {
                tableNo.setVisibility(View.GONE);
            } else {
                String no = String.format(itemView.getContext().getString(R.string.table_broadcast_table_no), media.tableNo);
                tableNo.setText(no);
                tableNo.setVisibility(View.VISIBLE);
            }
        }

        // 云歌曲不显示操作按钮
        addToTopButton.setVisibility(!media.isInCloud() && pos > 1 ? View.VISIBLE : View.INVISIBLE);
        // Hidden buttons here are INVISIBLE, keeping their space. Delete shows from row 1 and top
        // from row 2, both only for media not in the cloud; for example, a cloud item at pos 3
        // shows neither.
        deleteButton.setVisibility(!media.isInCloud() && pos > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Partial updates change nothing in this row; content refreshes only through bind.
     */
    @Override
    public void updatePayload(Media media, int pos, List<Object> payloads) {

    }
}
