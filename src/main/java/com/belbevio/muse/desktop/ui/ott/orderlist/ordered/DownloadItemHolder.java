/*
 * Renders one row of the ordered-song list for a media item that is being downloaded, inflating
 * the traditional or OTT layout at creation. The constructor looks up the row's views and sends
 * button clicks to SongItemActions, which act on the media stored by the last bind or
 * updatePayload call. bind fills the order marker, names, room label and button visibility, then
 * refreshes the download widgets. updatePayload refreshes only the download widgets, and only when
 * a progress, error-code or status key arrives. The download widgets and the D-pad focus targets
 * change with the media's download status.
 */
package com.belbevio.muse.desktop.ui.ott.orderlist.ordered;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.BaseSongItemHolder;
import com.belbevio.muse.desktop.ui.base.main.media.ordered.SongItemEvents.SongItemActions;
import com.belbevio.muse.desktop.R;

import java.util.List;
import java.util.Set;

public class DownloadItemHolder extends BaseSongItemHolder {

    /**
     * Media from the last bind or updatePayload; the click handlers read it, so before any bind
     * the top and delete clicks do nothing.
     */
    private Media                   media;  // 媒体信息

    private ImageView               orderIcon;
    private TextView                orderText;                  // 序号
    private TextView                songName;                   // 曲名
    private TextView                singerName;                 // 歌手
    private TextView                tableNo;                    // 点歌房间号
    private ImageView               addToTopButton;             // 置顶
    private ImageView               deleteButton;               // 删除
    private ImageView               switchSongButton;           // 切歌
    private ProgressBar             downloadProgress;           // 下载进度条
    private TextView                downloadStatusText;         // 下载状态
    private TextView                fullSizeText;               // 总大小
    private TextView                downloadSpeedText;          // 下载速度

    /**
     * 创建item view
     *
     * 不同机型布局不同，所以添加了一个创建的工厂方法，传入group用来创建 view
     * @param parent            parent
     * @return                  view holder
     */
    public static DownloadItemHolder create(ViewGroup parent, RequestManager context, SongItemActions actions) {
        // Both layouts must contain the button and status-text ids, because the constructor
        // attaches listeners to them directly.
        int layoutId = AppConfig.isTraditionStyle() ? R.layout.tradition_orderlist_ordered_download_item_view : R.layout.ott_orderlist_ordered_download_item_view;
        // Inflated with the parent's layout params but not attached to it.
        View itemView   = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new DownloadItemHolder(itemView, context, actions);
    }

    public DownloadItemHolder(View itemView, RequestManager context, SongItemActions actions) {
        super(itemView, context, actions);

        orderIcon = itemView.findViewById(R.id.image_order);
        orderText = itemView.findViewById(R.id.text_order);
        songName = itemView.findViewById(R.id.text_song_name);
        singerName = itemView.findViewById(R.id.text_song_singer_name);
        tableNo = itemView.findViewById(R.id.text_song_table_no);

        addToTopButton = itemView.findViewById(R.id.image_add_to_top);
        // Each listener captures the actions passed to this constructor rather than a field, so a
        // holder keeps the actions it was built with.
        addToTopButton.setOnClickListener((v) -> onAddToTopClick(actions, v));
        deleteButton = itemView.findViewById(R.id.image_delete);
        deleteButton.setOnClickListener((v) -> onDeleteClick(actions, v));
        switchSongButton = itemView.findViewById(R.id.image_switch_song);
        switchSongButton.setOnClickListener((v) -> onSwitchSongClick(actions, v));

        downloadProgress = itemView.findViewById(R.id.download_progress);
        downloadStatusText = itemView.findViewById(R.id.text_download_status);
        downloadStatusText.setOnClickListener((v) -> onDownloadStatusClick(actions, v));
        fullSizeText = itemView.findViewById(R.id.text_full_size);
        downloadSpeedText = itemView.findViewById(R.id.text_download_speed);
    }

    /**
     * 置顶
     * @param view      view
     */
    @SuppressWarnings("unused")
    private void onAddToTopClick(SongItemActions actions, View view) {
        // Without both the actions and a bound media there is nothing to move, so the click is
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
        // switchSong takes no media, so this works even when no media is bound.
        if (actions == null) return;
        actions.switchSong();
    }

    /**
     * 点击下载状态view，如果下载失败或可继续下载，点击则重新下载
     */
    @SuppressWarnings("unused")
    private void onDownloadStatusClick(SongItemActions actions, View view) {
        // Retry is offered only for status 2 (failed) and 3 (resumable); a click while downloading
        // (1) or in any other status is ignored, matching the status text being hidden in status
        // 1.
        if (actions == null || (media.getDownloadStatus() != 3 && media.getDownloadStatus() != 2)) return;
        actions.retryDownload(media);
    }

    @Override
    public void bind(Media media, int pos) {
        // A full bind is the same as bindContent; partial refreshes go through updatePayload
        // instead.
        bindContent(media, pos);
    }

    /**
     * 处理更新事件
     */
    @Override
    public void updatePayload(Media media, int pos, List<Object> payloads) {
        this.media = media;

        // Only the first payload is read, and it must be a Bundle; any later payloads in the list
        // are ignored.
        Bundle extras = (Bundle) payloads.get(0);
        Set<String> keys = extras.keySet();

        // Each matching download key triggers a refresh from the media, so a bundle holding both
        // progress and status refreshes twice; other keys are skipped.
        for (String key : keys) {
            switch (key) {
                case "download_progress":
                case "download_errcode":
                case "download_status":
                    updateDownloadState(media);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindContent(Media media, int pos) {
        // Stored before the null check, so a null bind also clears the media that the click
        // handlers see.
        this.media = media;
        if (media == null) {
            // INVISIBLE keeps the row's space in the list while showing nothing.
            itemView.setVisibility(View.INVISIBLE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // Row 0 shows the icon instead of a number; other rows show pos + 1, so pos 2 reads "3.".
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
            orderText.setText(String.format("%s.", String.valueOf(pos + 1)));
            // Non-first rows always hide the switch button, so a view bound earlier at row 0 does
            // not keep it.
            switchSongButton.setVisibility(View.GONE);
        }

        songName.setText(media.getMediaName());
        // Singer text is only written for songs or user MVs that have singers. Otherwise the text
        // is cleared.
        if (media.getSingers() != null && !media.getSingers().isEmpty() && (media.isSong() || media.isUserMv())) {
            singerName.setText(media.getSingerName());
        } else {
            singerName.setText("");
        }

        // 如果当前列表存在点歌台点歌，显示点歌台房间号
        if (tableNo != null) {
            // A null or empty tableNo hides the label; otherwise the string resource is used as a
            // format with tableNo as its argument.
            if (TextUtils.isEmpty(media.tableNo)) {
                tableNo.setVisibility(View.GONE);
            } else {
                String no = String.format(itemView.getContext().getString(R.string.table_broadcast_table_no), media.tableNo);
                tableNo.setText(no);
                tableNo.setVisibility(View.VISIBLE);
            }
        }

        // The top button is hidden for rows 0 and 1 and shown from row 2, while delete is hidden
        // only for row 0; for example, pos 1 shows delete but not top.
        addToTopButton.setVisibility(pos > 1 ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(pos > 0 ? View.VISIBLE : View.GONE);

        // Runs last so every full bind also brings the download widgets up to date with the
        // current status.
        updateDownloadState(media);
    }

    /**
     * 刷新下载进度条显示
     */
    private void updateDownloadState(Media media) {
        // 下载状态不同，ui不同
        switch (media.getDownloadStatus()) {
            // While downloading, the bar follows the media's progress and the size and speed texts
            // take the place of the status text.
            case 1: // 下载中
                downloadProgress.setProgress(media.getDownloadProgress());
                downloadStatusText.setText("");
                downloadStatusText.setVisibility(View.GONE);
                fullSizeText.setText(media.getFullSize());
                downloadSpeedText.setText(media.getDownloadSpeed());
                // 下载中显示总大小和下载速度
                fullSizeText.setVisibility(View.VISIBLE);
                downloadSpeedText.setVisibility(View.VISIBLE);

                // With no status text to focus, D-pad right from the row goes to the top button,
                // and left from that button goes back to the root view.
                itemView.setNextFocusRightId(R.id.image_add_to_top);
                addToTopButton.setNextFocusLeftId(R.id.root_view);
                break;
            case 2: // 下载失败
                // On failure the bar drops to 0 and the retry text appears; it becomes the focus
                // stop between the row and the top button, so retry is reachable by D-pad.
                downloadProgress.setProgress(0);
                downloadStatusText.setText(R.string.download_fail_detail_retry);
                downloadStatusText.setVisibility(View.VISIBLE);
                fullSizeText.setVisibility(View.GONE);
                downloadSpeedText.setVisibility(View.GONE);

                itemView.setNextFocusRightId(R.id.text_download_status);
                addToTopButton.setNextFocusLeftId(R.id.text_download_status);
                break;
            case 3: // 可继续下载
                // Unlike the failed case, the bar keeps the partial progress so the user sees how
                // much is already downloaded.
                downloadProgress.setProgress(media.getDownloadProgress());
                downloadStatusText.setText(R.string.download_continue);
                downloadStatusText.setVisibility(View.VISIBLE);
                fullSizeText.setVisibility(View.GONE);
                downloadSpeedText.setVisibility(View.GONE);

                itemView.setNextFocusRightId(R.id.text_download_status);
                addToTopButton.setNextFocusLeftId(R.id.text_download_status);
                break;
            // Any other status changes no widget, leaving what the previous call set.
            default:
                break;
        }
    }
}
