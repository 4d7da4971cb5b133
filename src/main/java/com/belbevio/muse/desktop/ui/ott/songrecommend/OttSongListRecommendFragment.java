/*
 * Shows a dialog of recommended songs in a two-column grid, with close and confirm buttons. show
 * packs an optional song list into the arguments. onViewCreated moves those arguments into
 * SongRecommendViewModel and asks it to refresh. initViews builds the list, and initData observes
 * the view model's song LiveData, so each new list refills the adapter and the confirm label.
 * Show, close and confirm events are recorded through the view model.
 */
package com.belbevio.muse.desktop.ui.ott.songrecommend;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.SongRecommendViewModel;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OttSongListRecommendFragment extends BaseDialogFragment {
    private SongRecommendViewModel viewModel;

    private SongRecommendAdapter adapter;
    private MuseTextView confirmButton;

    @Inject
    ListFeature viewPoolProvider;

    public static void show(FragmentManager fm, ArrayList<Song> songs) {
        Bundle data = new Bundle();
        // is_auto is true exactly when a song list is passed. The list itself is only stored when
        // it is non-null.
        data.putBoolean("is_auto", null != songs);
        if (null != songs) {
            data.putParcelableArrayList("songs", songs);
        }

        FragmentLauncher.launch(
                fm,
                OttSongListRecommendFragment.class,
                data
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getViewModel(SongRecommendViewModel.class);
        // The view model gets the is_auto flag first. Songs are only pushed when the list is
        // non-empty, and refreshRecommend runs in every case.
        if (null != getArguments()) {
            viewModel.setEnabled(getArguments().getBoolean("is_auto", false));
            if (getArguments().containsKey("songs")) {
                ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
                if (null != songs && !songs.isEmpty()) {
                    viewModel.setSongs(songs);
                }
            }
        }
        viewModel.refreshRecommend();
        setCancelable(true);
        setCancelableOnTouchOutside(true);
    }

    @Override
    public void initViews() {
        findViewById(R.id.image_close).setOnClickListener(this::onCloseClicked);

        confirmButton = findViewById(R.id.button_confirm);
        // The label starts with a count of 10 until updateSongs replaces it with the real list
        // size.
        confirmButton.setResourceText(R.string.song_recommend_confirm, 10);
        confirmButton.setSkinColorType("color3");
        confirmButton.requestFocus();
        confirmButton.setOnClickListener(this::onOutsideClick);

        RecyclerView songList = findViewById(R.id.song_list);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // Returning children to the pool on detach matters because the pool comes from
        // viewPoolProvider and may be shared with other lists.
        layoutManager.setRecycleChildrenOnDetach(true);
        songList.setLayoutManager(layoutManager);

        songList.setHasFixedSize(true);
        // With no item animator, a full refresh from notifyDataSetChanged redraws without change
        // animations.
        songList.setItemAnimator(null);

        songList.setRecycledViewPool(viewPoolProvider.getRecycledViewPool());

        adapter = new SongRecommendAdapter();
        songList.swapAdapter(adapter, false);
        // This uses viewModel, so onViewCreated must already have assigned it. The show event is
        // tagged "auto" when the dialog was opened with songs, otherwise "click_button".
        viewModel.recordSongOp(viewModel.isEnabled() ? "auto" : "click_button", "song_recommend_show");
    }

    private void onCloseClicked(View view) {
        dismiss();
        viewModel.recordSongOp("click_button", "song_recommend_close");
    }

    private void onOutsideClick(View view) {
        // Ordering starts before the dialog closes, and only then is the confirm event recorded.
        viewModel.startOrdering();
        dismiss();
        viewModel.recordSongOp("click_button", "song_recommend_confirm");
    }

    @Override
    public void initData() {
        viewModel.getSongsLive().observe(this, this::updateSongs);
    }

    private void updateSongs(List<Song> songs) {
        // The confirm label shows how many songs the current list has, e.g. 4 songs give a count
        // of 4.
        confirmButton.setResourceText(R.string.song_recommend_confirm, songs.size());
        adapter.setSongs(songs);
    }

    @Override
    public void onDismissed() {
        viewModel.recordSongOp("click_button", "song_recommend_close");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_songlist_recommend;
    }
}
