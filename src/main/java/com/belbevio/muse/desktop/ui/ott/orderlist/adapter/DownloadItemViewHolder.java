/*
 * A download-queue list row showing the index, song name, singer, progress and controls that
 * depend on the download status. create chooses the layout from AppConfig.isTradition(). The
 * constructor wires the pause, delete and status handlers, which act on the media saved by bind.
 * Status values 1, 2 and 3 each set the row's texts, visibility and focus chain in updateStatus.
 * Any other value leaves those views as they were and only hides the pause button.
 */
package com.belbevio.muse.desktop.ui.ott.orderlist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.ui.base.main.list.adapter.BaseMediaViewHolder;
import com.belbevio.muse.desktop.ui.base.main.list.adapter.MediaListAdapter;
import com.belbevio.muse.desktop.R;

public class DownloadItemViewHolder extends BaseMediaViewHolder {

    /**
     * 序号
     */
    private TextView orderView;

    /**
     * 歌曲名
     */
    private TextView nameView;

    /**
     * 歌手名
     */
    private TextView singerView;

    /**
     * 暂停/下载按钮
     */
    private ImageView pauseButton;

    /**
     * 删除按钮
     */
    private ImageView deleteButton;

    /**
     * 下载进度
     */
    private ProgressBar progressBar;

    /**
     * 下载状态
     */
    private TextView statusView;

    /**
     * 文件总大小
     */
    private TextView fullSizeView;

    /**
     * 下载速度
     */
    private TextView speedView;

    /**
     * Set by every bind; null while the row is hidden for a missing item.
     */
    private Media media;

    public static DownloadItemViewHolder create(ViewGroup parent, RequestManager hostActivity, MediaListAdapter.OnMediaActionListener listener) {
        int layout = AppConfig.isTradition() ? R.layout.tradition_orderlist_download_item_view : R.layout.ott_orderlist_download_item_view;
        View currentView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new DownloadItemViewHolder(currentView, hostActivity, listener);
    }

    public DownloadItemViewHolder(View itemView, RequestManager hostActivity, MediaListAdapter.OnMediaActionListener listener) {
        super(itemView, hostActivity, listener);
        orderView = itemView.findViewById(R.id.text_order);
        nameView = itemView.findViewById(R.id.text_song_name);
        singerView = itemView.findViewById(R.id.text_song_singer_name);

        pauseButton = itemView.findViewById(R.id.image_pause);
        pauseButton.setOnClickListener(v -> onPauseClick(listener, v));

        deleteButton = itemView.findViewById(R.id.image_delete);
        deleteButton.setOnClickListener(v -> onDeleteClick(listener, v));

        progressBar = itemView.findViewById(R.id.download_progress);
        statusView = itemView.findViewById(R.id.text_download_status);
        statusView.setOnClickListener(v -> onStatusClick(listener, v));

        fullSizeView = itemView.findViewById(R.id.text_full_size);
        speedView = itemView.findViewById(R.id.text_download_speed);
    }

    /**
     * 暂停/继续下载按钮点击监听
     */
    private void onPauseClick(MediaListAdapter.OnMediaActionListener listener, View v) {
        // Status 3 starts the download and status 1 pauses it; any other status makes the click do
        // nothing.
        if (null != listener && null != media) {
            if (media.getDownloadStatus() == 3) {
                listener.onStartDownload(media);
            } else if (media.getDownloadStatus() == 1) {
                listener.onPauseDownload(media);
            }
        }
    }

    /**
     * 删除按钮点击监听
     */
    private void onDeleteClick(MediaListAdapter.OnMediaActionListener listener, View v) {
        if (null != listener && null != media) {
            listener.onDelete(media);
        }
    }

    /**
     * 下载状态文本点击监听
     */
    private void onStatusClick(MediaListAdapter.OnMediaActionListener listener, View v) {
        // Statuses 2 and 3 both start the download from the status text; status 1 hides this text,
        // so it has no action here.
        if (null != listener) {
            if (media.getDownloadStatus() == 3 || media.getDownloadStatus() == 2) {
                listener.onStartDownload(media);
            }
        }
    }

    @Override
    public void bindMedia(Media media, int positionInList) {
        bind(media, positionInList);
    }

    private void bind(Media media, int position) {
        this.media = media;
        // A null media keeps the row's space but hides it. Because media is stored as null, pause
        // and delete clicks are then ignored.
        if (media == null) {
            itemView.setVisibility(View.INVISIBLE);
            return;
        }

        // The order label is one-based: position 0 shows "1.".
        itemView.setVisibility(View.VISIBLE);

        // 序号
        orderView.setText(String.format("%s.", String.valueOf(position + 1)));
        nameView.setText(media.getMediaName());

        // The singer is shown only for songs or user MVs that have a non-empty singer list.
        // Otherwise the text is cleared, so a reused row never keeps an earlier singer.
        if (null != media.getSingers() && !media.getSingers().isEmpty() && (media.isSong() || media.isUserMv())) {
            singerView.setText(media.getSingerName());
        } else {
            singerView.setText("");
        }

        updateStatus(media);
    }

    private void updateStatus(Media media) {
        // For statuses 2 and 3, right focus moves from the row to the status text and then to
        // delete. For status 1 it moves from the row to pause and then to delete. Left focus from
        // the middle control returns to root_view.
        switch (media.getDownloadStatus()) {
            case 2:
                // Status 2 resets the bar to 0 instead of showing the stored progress.
                progressBar.setProgress(0);
                statusView.setText(R.string.download_fail_detail_retry);
                statusView.setVisibility(View.VISIBLE);
                fullSizeView.setVisibility(View.GONE);
                speedView.setVisibility(View.GONE);

                itemView.setNextFocusRightId(R.id.text_download_status);
                statusView.setNextFocusLeftId(R.id.root_view);
                statusView.setNextFocusRightId(R.id.image_delete);
                deleteButton.setNextFocusLeftId(R.id.text_download_status);
                break;
            case 3:
                progressBar.setProgress(media.getDownloadProgress());
                statusView.setText(R.string.download_continue);
                statusView.setVisibility(View.VISIBLE);
                fullSizeView.setVisibility(View.GONE);
                speedView.setVisibility(View.GONE);

                itemView.setNextFocusRightId(R.id.text_download_status);
                statusView.setNextFocusLeftId(R.id.root_view);
                statusView.setNextFocusRightId(R.id.image_delete);
                deleteButton.setNextFocusLeftId(R.id.text_download_status);
                break;
            case 1:
                progressBar.setProgress(media.getDownloadProgress());
                statusView.setText("");
                statusView.setVisibility(View.GONE);
                fullSizeView.setText(media.getFullSize());
                speedView.setText(media.getDownloadSpeed());
                fullSizeView.setVisibility(View.VISIBLE);
                speedView.setVisibility(View.VISIBLE);

                itemView.setNextFocusRightId(R.id.image_pause);
                pauseButton.setNextFocusLeftId(R.id.root_view);
                pauseButton.setNextFocusRightId(R.id.image_delete);
                deleteButton.setNextFocusLeftId(R.id.image_pause);
                break;
            default:
                break;
        }

        // Only status 1 shows the pause button, which matches onPauseClick, where status 3 is
        // handled through the status text instead.
        pauseButton.setVisibility(media.getDownloadStatus() == 1 ? View.VISIBLE : View.GONE);
    }
}
