/*
 * Runs a song search over SongListViewModel. View creation loads the custom list, initViews wires
 * the keyword box, the buttons and the list, and initData starts an empty search. Results arrive
 * through the view model's LiveData and refill the adapter. A click makes the song current and
 * marks it, then either warns that it is already listed or sends the add request on the IO
 * scheduler, with the answer handled on the main thread. A successful add reloads the custom list
 * and closes the dialog; a failure shows a toast and leaves the dialog open.
 */
package com.belbevio.muse.desktop.ui.ott.setting.pubplay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.viewmodel.SongListViewModel;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Adds a song to the custom public-play list (opened from the public-play settings' add button):
 * the user searches by name or initials, picks a song, and it is added unless it is in the list
 * already. The settings dialog below reloads its list when this one closes.
 */
public class OttAddPubPlayFragment extends BaseDialogFragment {

    private SongListViewModel viewModel;
    private SongAdapter adapter;
    private EditText keywordView;
    private TextView emptyView;

    public static void show(FragmentManager fragmentManager) {
        FragmentLauncher.show(fragmentManager, OttAddPubPlayFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getViewModel(SongListViewModel.class);
        // The custom list is what isCurrentSongCustomPlay checks a pick against.
        viewModel.loadCustomPlays();
        setCancelable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_add_pub_play;
    }

    @Override
    public void initViews() {
        keywordView = (EditText) findViewById(R.id.edit_keyword);
        emptyView = (TextView) findViewById(R.id.text_empty);
        keywordView.setOnEditorActionListener(this::onEditorAction);
        findViewById(R.id.button_search).setOnClickListener(v -> search());
        findViewById(R.id.button_cancel).setOnClickListener(v -> dismiss());

        RecyclerView listView = (RecyclerView) findViewById(R.id.song_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, new results and the moved selection mark appear at once, without
        // item animations.
        listView.setItemAnimator(null);
        adapter = new SongAdapter(this::onSongClick);
        listView.setAdapter(adapter);

        // The fragment is the lifecycle owner, so LiveData stops delivering results once the
        // dialog is destroyed.
        viewModel.getSearchResults().observe(this, this::showResults);
        keywordView.requestFocus();
    }

    @Override
    public void initData() {
        // An empty keyword lists the songs from the first page, so there is something to pick.
        viewModel.search("");
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard's search and done actions start a search, and so does a plain Enter key, as
        // a remote sends it. The event is null for editor actions, hence the check. Returning true
        // consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        // The keyword is trimmed, so a blank entry searches just like the empty keyword in
        // initData.
        viewModel.search(keywordView.getText().toString().trim());
    }

    private void showResults(List<Song> songs) {
        // A null or empty result shows the empty label. Null leaves the adapter's old rows in
        // place, while an empty list is still handed to the adapter.
        emptyView.setVisibility(songs == null || songs.isEmpty() ? View.VISIBLE : View.GONE);
        if (songs != null) {
            adapter.setData(songs);
        }
    }

    private void onSongClick(Song song) {
        // The current song must be set first, because the check and the add below take no song and
        // work on the view model's current song.
        viewModel.setCurrentSong(song);
        adapter.setSelectedSong(song.id);
        // A song already in the list only gets a toast: no request is sent and the dialog stays
        // open.
        if (viewModel.isCurrentSongCustomPlay()) {
            showToast(getString(R.string.pub_play_add_exists));
            return;
        }
        addDisposable(viewModel.addCurrentToCustomPlays()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdded, this::onAddFailed));
    }

    private void onAdded(BaseResponse response) {
        if (response.isOK()) {
            // The custom list is reloaded so that later duplicate checks see the song just added.
            viewModel.loadCustomPlays();
            showToast(getString(R.string.pub_play_add_success));
            dismiss();
        } else {
            // A reply that is not OK shows the server's own message, or the generic failure text
            // when that message is null or empty.
            showToast(TextUtils.isEmpty(response.getErrmsg()) ? getString(R.string.pub_play_add_failed) : response.getErrmsg());
        }
    }

    private void onAddFailed(Throwable throwable) {
        Timber.e(throwable, "add custom pub play");
        showToast(getString(R.string.pub_play_add_failed));
    }

    private void showToast(String text) {
        // getContext is null once the fragment is detached, and a reply can arrive after the
        // dialog has closed, so such toasts are skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
