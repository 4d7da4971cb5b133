/*
 * Renders one row of the shared (sang) song list, inflating the traditional or OTT layout at
 * creation. A click anywhere on the root view reports the bound media to the MediaClickListener,
 * with the row view as anchor. The optional share icon reports the media alone. bind fills the
 * number, name and singer and decides whether sharing is offered; updatePayload does nothing.
 */
package com.belbevio.muse.desktop.ui.ott.orderlist.shared;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.media.BaseSharedItemHolder;
import com.belbevio.muse.desktop.ui.base.main.media.MediaListAdapter;
import com.belbevio.muse.desktop.R;

import java.util.List;

public class SharedItemHolder extends BaseSharedItemHolder {

    private RequestManager            host;
    /**
     * Kept from the constructor; the click lambdas use the captured parameter rather than this
     * field.
     */
    private MediaListAdapter.MediaClickListener
            listener;

    private Media                   media;      // 媒体

    private TextView                orderText;                  // 序号
    private TextView                songName;                   // 媒体名称
    private TextView                singerName;                 // 歌手名称
    private ImageView               shareButton;                // 分享按钮

    /**
     * 创建item view
     *
     * 不同机型布局不同，所以添加了一个创建的工厂方法，传入group用来创建 view
     * @param parent            parent
     * @param context           context
     * @param listener          listener
     * @return                  view holder
     */
    public static SharedItemHolder create(ViewGroup parent, RequestManager context, MediaListAdapter.MediaClickListener listener) {
        // The share icon may be missing from a layout, which is why its lookups are null-checked.
        int layoutId = AppConfig.isTraditionStyle() ? R.layout.tradition_orderlist_sang_item_view : R.layout.ott_orderlist_sang_item_view;
        View itemView   = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SharedItemHolder(itemView, context, listener);
    }

    public SharedItemHolder(View itemView, RequestManager context, MediaListAdapter.MediaClickListener listener) {
        super(itemView, context, listener);

        host = context;
        this.listener = listener;
        orderText = itemView.findViewById(R.id.text_order);
        songName = itemView.findViewById(R.id.text_song_name);
        singerName = itemView.findViewById(R.id.text_song_singer_name);
        // The root view must exist in both layouts. The whole itemView, not the clicked view, is
        // passed on as the anchor.
        itemView.findViewById(R.id.root_view).setOnClickListener((v) -> onRootClick(listener, itemView, v));
        shareButton = itemView.findViewById(R.id.image_share);
        // When the layout has no share icon, no listener is set and bind skips its visibility.
        if (shareButton != null) {
            shareButton.setOnClickListener((v) -> onShareClick(listener, v));
        }
    }

    /**
     * 点击媒体
     * @param view      view
     */
    @SuppressWarnings("unused")
    private void onRootClick(MediaListAdapter.MediaClickListener listener, View anchor, View view) {
        // media is whatever the last bind stored, so after a null bind the listener receives null.
        listener.onMediaViewClick(media, anchor);
    }

    /**
     * 点击分享图标
     * @param view      view
     */
    @SuppressWarnings("unused")
    private void onShareClick(MediaListAdapter.MediaClickListener listener, View view) {
        listener.onMediaClick(media);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(Media media, int pos) {
        // Stored first so both click handlers report the media of this bind, including null.
        this.media = media;
        if (media == null) {
            // INVISIBLE keeps the row's space while showing nothing.
            itemView.setVisibility(View.INVISIBLE);

        } else {
            itemView.setVisibility(View.VISIBLE);

            // Every row shows a number, including the first: pos 0 reads "1.".
            orderText.setText(String.format("%s.", String.valueOf(pos + 1)));

            songName.setText(media.getMediaName());
            // The singer is written only for songs or user MVs with a non-empty singer list; any
            // other media clears the text.
            if (media.getSingers() != null && !media.getSingers().isEmpty()
                    && (media.isSong() || media.isUserMv())) {
                singerName.setText(media.getSingerName());
            } else {
                singerName.setText("");
            }

            // 可录音或已有录音文件时显示分享按钮
            if (shareButton != null) {
                // Sharing needs the global switch plus either a recordable media or a non-empty
                // recordFid; with the switch on, a non-recordable media that already has a
                // recordFid still shows the icon.
                if (AppConfig.isRecordShareEnabled() && (media.isEnableRecord() || !TextUtils.isEmpty(media.recordFid))) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Partial updates leave the row unchanged; only bind refreshes it.
     */
    @Override
    public void updatePayload(Media media, int pos, List<Object> payloads) {

    }
}
