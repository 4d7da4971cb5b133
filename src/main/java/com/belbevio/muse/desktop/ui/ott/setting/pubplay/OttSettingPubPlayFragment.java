/*
 * Dialog for choosing the public-play source (hot, favorite, custom or hd) and for managing the
 * custom song list. onViewCreated gets the SongListViewModel and starts loading the custom plays.
 * initViews reads the current PlayerState from the view model, marks the matching option, and
 * observes the custom list, which it routes through showList into CustomPubPlayAdapter. Option
 * clicks change only selectedType and the checkboxes; the confirm button hands the choice to the
 * view model only if it differs from the starting state, and cancel closes without applying.
 * Deleting a custom song asks for confirmation, removes it off the main thread, then reloads the
 * list.
 */
package com.belbevio.muse.desktop.ui.ott.setting.pubplay;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import com.belbevio.muse.desktop.common.bean.media.CustomPubPlay;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.preload.ListFeature;
import com.belbevio.muse.desktop.feature.pubplay.PlayerState;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.viewmodel.SongListViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OttSettingPubPlayFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Codes compared with PlayerState.getCode() in typeToViewId to find which option to mark when
     * the dialog opens.
     */
    private static final int TYPE_HOT = 0x0;
    private static final int TYPE_FAVORITE = 0x01;
    private static final int TYPE_CUSTOM = 0x02;

    private View hotOption;
    private View favoriteOption;
    private View customOption;
    private View hdOption;

    private OttCheckBox hotCheckBox;
    private OttCheckBox favoriteCheckBox;
    private OttCheckBox customCheckBox;
    private OttCheckBox hdCheckBox;

    private View customContainer;
    private View emptyView;
    private View addButton;
    private CustomPubPlayAdapter adapter;

    /**
     * The state read when the views were set up. The confirm button compares selectedType against
     * it to decide whether anything changed.
     */
    private PlayerState initialType;
    private PlayerState selectedType;

    ListFeature playRepository;
    @Inject
    PageNavigator presenter;

    /**
     * Not injected. It is assigned in onViewCreated, and initViews and every handler below depend
     * on it already being set.
     */
    SongListViewModel viewModel;

    /**
     * 显示界面
     */
    public static void show(FragmentManager fm) {
        FragmentLauncher.show(fm, OttSettingPubPlayFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getViewModel(SongListViewModel.class);
        // Only starts the load; the resulting list arrives through the getCustomPlays observer
        // registered in initViews.
        viewModel.loadCustomPlays();
        setCancelable(true);
    }

    @Override
    public void initViews() {

        emptyView = findViewById(R.id.text_empty);
        customContainer = findViewById(R.id.container_custom);
        hotOption = findViewById(R.id.option_type_hot);
        hotOption.setOnClickListener(this);
        favoriteOption = findViewById(R.id.option_type_favorite);
        favoriteOption.setOnClickListener(this);
        customOption = findViewById(R.id.option_type_custom);
        customOption.setOnClickListener(this);
        hdOption = findViewById(R.id.option_type_hd);
        hdOption.setOnClickListener(this);
        hotCheckBox = (OttCheckBox) findViewById(R.id.check_type_hot);
        favoriteCheckBox = (OttCheckBox) findViewById(R.id.check_type_favorite);
        customCheckBox = (OttCheckBox) findViewById(R.id.check_type_custom);
        hdCheckBox = (OttCheckBox) findViewById(R.id.check_type_hd);

        initialType = viewModel.getPlayerState();
        selectedType = initialType;
        // Sends the starting state through the same path as a click, so checkboxes, focus and the
        // custom container match it. For example, code 2 maps to option_type_custom and shows the
        // custom list; any code other than 0, 1 or 2 marks hd.
        onTypeSelected(typeToViewId(initialType.getCode()));

        addButton = findViewById(R.id.button_add);
        addButton.setOnClickListener(view -> onAddClick(view));
        findViewById(R.id.button_cancel).setOnClickListener(view -> onCancelClick(view));
        // The confirm button is wired to onOutsideClick, which is the only path that applies the
        // chosen type.
        findViewById(R.id.button_confirm).setOnClickListener(view -> onOutsideClick(view));

        RecyclerView listView = (RecyclerView) findViewById(R.id.song_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(manager);
        listView.setHasFixedSize(true);
        // With no item animator, replacing the list or rebinding rows runs no change animations.
        listView.setItemAnimator(null);
        // A delete press does not remove anything directly; it first opens the confirmation
        // dialog.
        adapter = new CustomPubPlayAdapter(pubPlay -> confirmRemove(pubPlay));
        listView.setAdapter(adapter);

        // Bound to this fragment's lifecycle. Every list the view model publishes, including the
        // reload after a removal, replaces the adapter's data.
        viewModel.getCustomPlays().observe(this, list -> showList(list));
    }

    /** 添加 */
    private void onAddClick(View view) {
        presenter.showAddPubPlay();
    }

    /** 取消 */
    private void onCancelClick(View view) {
        dismiss();
    }

    /** 确认 */
    private void onOutsideClick(View view) {
        // Skips the view model call when the user ends on the option that was active at opening,
        // even after clicking other options in between.
        if (selectedType != initialType) {
            viewModel.applyPlayerState(selectedType);
        }
        dismiss();
    }

    /** 确认删除弹窗 */
    private void confirmRemove(CustomPubPlay pubPlay) {
        // The confirmation dialog object is passed to removePubPlay, so it stays open until the
        // removal reports back.
        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.pub_play_custom_remove_hint, new Object[0])
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnConfirmListener(dialog -> removePubPlay(pubPlay, dialog))
                .create()
                .show();
    }

    /** 删除 */
    private void removePubPlay(CustomPubPlay pubPlay, Dialog dialog) {
        // The removal runs on the io scheduler, and its result is delivered on the main thread
        // because onNext reloads the list and dismisses a dialog.
        viewModel.removeCustomPlay(pubPlay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only a response reloads the list and closes the dialog. If the removal
                        // fails, onError does nothing and the dialog stays open.
                        viewModel.loadCustomPlays();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** 显示列表 */
    private void showList(List<CustomPubPlay> list) {
        // The empty-state text is shown exactly when there are no custom songs.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Caps the list at 50 entries by hiding the add button. With 49 songs it is visible; with
        // 50 or more it is gone.
        addButton.setVisibility(list.size() >= 50 ? View.GONE : View.VISIBLE);
        adapter.setData(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ott_dialog_fragment_setting_pub_play;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the four option views register this fragment as their click listener, so v.getId()
        // is always one of the ids handled in onTypeSelected.
        onTypeSelected(v.getId());
    }

    /** 选择类型 */
    private void onTypeSelected(int type) {
        // Any other id returns early, leaving selectedType, the checkboxes and the container
        // unchanged.
        switch (type) {
            case R.id.option_type_hot:
                selectedType = PlayerState.PUB_PLAY_HOT;
                hotOption.requestFocus();
                break;
            case R.id.option_type_favorite:
                selectedType = PlayerState.PUB_PLAY_FAVORITE;
                favoriteOption.requestFocus();
                break;
            case R.id.option_type_custom:
                selectedType = PlayerState.PUB_PLAY_CUSTOM;
                customOption.requestFocus();
                break;
            case R.id.option_type_hd:
                selectedType = PlayerState.PUB_PLAY_HD;
                hdOption.requestFocus();
                break;
            default:
                return;
        }
        // Exactly one checkbox ends up selected, the one matching the handled id.
        hotCheckBox.setSelected(type == R.id.option_type_hot);
        favoriteCheckBox.setSelected(type == R.id.option_type_favorite);
        customCheckBox.setSelected(type == R.id.option_type_custom);
        hdCheckBox.setSelected(type == R.id.option_type_hd);
        // The custom song list and its buttons are visible only while the custom option is chosen.
        customContainer.setVisibility(type == R.id.option_type_custom ? View.VISIBLE : View.GONE);
    }

    /** 类型 转 ID */
    private int typeToViewId(int type) {
        // Turns a PlayerState code into the id of the option view that onTypeSelected expects.
        // Codes 0, 1 and 2 map to hot, favorite and custom; every other code falls back to hd.
        switch (type) {
            case TYPE_HOT:
                return R.id.option_type_hot;
            case TYPE_FAVORITE:
                return R.id.option_type_favorite;
            case TYPE_CUSTOM:
                return R.id.option_type_custom;
            default:
                return R.id.option_type_hd;
        }
    }
}
