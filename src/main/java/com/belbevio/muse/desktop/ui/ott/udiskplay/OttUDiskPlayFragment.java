/*
 * Finds media files on USB storage off the main thread and lists their names. initData starts the
 * scan on the io scheduler; showSongs, back on the main thread, replaces the songs list that
 * SongNameAdapter reads, and a failed scan is shown as an empty result. The play button goes
 * through togglePlay to the UDiskPlayManager, and showPlayState reads the manager's playing flag
 * each time to set the button's text and whether it can be pressed.
 */
package com.belbevio.muse.desktop.ui.ott.udiskplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * U-disk play: lists the media files on the plugged-in USB disks and plays them in turn without
 * importing them (UDiskPlayManager hands them to the queue one after another). The button starts
 * the play or, while it runs, stops it and gives the queue back.
 */
public class OttUDiskPlayFragment extends BaseFragment {
    /** Folders deeper than this below a disk's root are not searched. */
    static final int MAX_DEPTH = 4;
    /**
     * Each name is matched by its end after lower-casing, so MOVIE.MP4 counts; the file's content
     * is not checked.
     */
    static final String[] MEDIA_SUFFIXES = {".mp4", ".mkv", ".mpg", ".mpeg", ".avi", ".ts", ".vob",
            ".dat", ".mov", ".mp3", ".wav", ".flac"};

    @Inject
    UDiskPlayManager uDiskPlayManager;
    @Inject
    ExternalStorageManager storageManager;

    private final List<Song> songs = new ArrayList<>();
    private final SongNameAdapter adapter = new SongNameAdapter();
    private TextView playButton;
    private TextView emptyView;

    public static OttUDiskPlayFragment newInstance() {
        OttUDiskPlayFragment fragment = new OttUDiskPlayFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_udisk_play_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.udisk_play_title;
    }

    @Override
    protected void initViews() {
        playButton = findViewById2(R.id.udisk_play_button);
        emptyView = findViewById2(R.id.udisk_play_empty);
        RecyclerView list = findViewById2(R.id.udisk_play_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        playButton.setOnClickListener(v -> togglePlay());
        findViewById2(R.id.udisk_play_back).setOnClickListener(v -> pop());
    }

    @Override
    protected void initData() {
        // Runs before the scan so the button already reflects a play still running; with no songs
        // yet, it is enabled only while the manager is playing.
        showPlayState();
        emptyView.setText(R.string.udisk_play_scanning);
        // scanDisks walks the file system, so it runs on an io thread, and its result comes back
        // on the main thread because showSongs changes views.
        addDisposable(Observable.fromCallable(this::scanDisks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, this::onScanFailed));
    }

    @Override
    protected void lazyInit() {
        playButton.requestFocus();
    }

    private List<Song> scanDisks() {
        List<Song> found = new ArrayList<>();
        List<StorageDevice> devices = storageManager.getUsbDevices();
        if (devices != null) {
            for (StorageDevice device : devices) {
                if (device != null && device.getPath() != null) {
                    collect(new File(device.getPath()), 0, found);
                }
            }
        }
        // Sorted case-insensitively by name across all disks, so songs from different disks are
        // interleaved; the sort is stable, so equal names keep their scan order.
        Collections.sort(found, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return found;
    }

    /**
     * The root is depth 0 and a folder is entered only while depth < MAX_DEPTH. In root/a/b/c/d,
     * the files of d are listed, but the subfolders of d are not.
     */
    static void collect(File dir, int depth, List<Song> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder or an I/O error, which simply ends this
        // branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    collect(file, depth + 1, out);
                }
            } else if (isMedia(file.getName())) {
                out.add(toSong(file));
            }
        }
    }

    static boolean isMedia(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (String suffix : MEDIA_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The absolute path serves as both id and play path, so files of the same name on different
     * disks stay distinct.
     */
    static Song toSong(File file) {
        Song song = new Song();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        song.id = file.getAbsolutePath();
        // Only the last extension is stripped: live.concert.mp4 becomes live.concert; dot > 0
        // keeps a name that starts with a dot whole.
        song.name = dot > 0 ? name.substring(0, dot) : name;
        song.setPath(file.getAbsolutePath());
        song.from_local = 1;
        return song;
    }

    private void showSongs(List<Song> found) {
        songs.clear();
        songs.addAll(found);
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.udisk_play_empty);
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        showPlayState();
    }

    private void onScanFailed(Throwable throwable) {
        Timber.e(throwable, "udisk play scan");
        // A failed scan ends like an empty one: the empty text replaces the scanning text, and the
        // button state is refreshed.
        showSongs(new ArrayList<>());
    }

    private void togglePlay() {
        if (uDiskPlayManager.isPlaying()) {
            uDiskPlayManager.stopPlay();
        } else if (!songs.isEmpty()) {
            // The manager gets a copy, so a later showSongs does not change the queue being
            // played; with no songs and nothing playing, the click changes nothing.
            uDiskPlayManager.startPlay(new ArrayList<>(songs));
        }
        showPlayState();
    }

    private void showPlayState() {
        boolean playing = uDiskPlayManager.isPlaying();
        playButton.setText(playing ? R.string.udisk_play_stop : R.string.udisk_play_start);
        // While playing, the button stays enabled so the play can be stopped even if the list came
        // back empty.
        playButton.setEnabled(playing || !songs.isEmpty());
    }

    private class SongNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ott_udisk_play_item_view, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.udisk_play_item_name)).setText(songs.get(position).name);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }
}
