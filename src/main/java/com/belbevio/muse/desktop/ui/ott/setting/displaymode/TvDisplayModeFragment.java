/*
 * Shows a dialog that lets the user choose a TV display mode. The mode list comes from
 * DisplayModeManager's LiveData and fills DisplayModeAdapter. Clicking an item selects it in the
 * manager and moves focus to the confirm button. Confirm calls applyMode: the dialog closes as
 * soon as it subscribes, and a loading message stays up until the Observable completes or fails.
 * Cancel only dismisses the dialog.
 */
package com.belbevio.muse.desktop.ui.ott.setting.displaymode;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.viewmodel.DisplayModeManager;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import timber.log.Timber;

import java.util.List;

public class TvDisplayModeFragment extends BaseDialogFragment {
  
  private DisplayModeAdapter modeAdapter;
  
  private DisplayModeManager displayModeManager;
  
  /**
   * Shows the progress message while the mode is applied. It has to outlive this dialog, which is
   * dismissed before applyMode finishes.
   */
  @Inject
  AgreementNavigator loadingDialog;
  
  public static void show(FragmentManager manager) {
    Timber.i("show TvDisplayModeFragment");
    FragmentLauncher.show(manager, TvDisplayModeFragment.class);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    displayModeManager = getViewModel(DisplayModeManager.class);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  
    RecyclerView modeList = (RecyclerView) findViewById(R.id.list_mode);
    modeList.setLayoutManager(new LinearLayoutManager(getContext()));
    modeList.setItemAnimator(null);
    modeList.setHasFixedSize(true);
  
    View cancelButton = findViewById(R.id.button_cancel);
    View confirmButton = findViewById(R.id.button_confirm);
  
    // The adapter gets the current mode from the manager. Each item click passes the confirm
    // button along, so focus moves to it after a selection.
    modeAdapter = new DisplayModeAdapter(item -> onModeSelected(confirmButton, item), displayModeManager.getCurrentMode());
    modeList.setAdapter(modeAdapter);
  
    cancelButton.setOnClickListener(this::onCancelClicked);
    // Focus starts on cancel, so an accidental confirm press does not apply a mode.
    cancelButton.requestFocus();
  
    // Confirm applies the selected mode through onOutsideClick.
    confirmButton.setOnClickListener(this::onOutsideClick);
  }
  
  private void onModeSelected(View parent, DisplayModeItem item) {
    displayModeManager.selectMode(item);
    parent.requestFocus();
  }
  
  private void onCancelClicked(View view) {
    dismissDialog();
  }
  
  private void onOutsideClick(View view) {
    displayModeManager.applyMode()
        .subscribe(new Observer<Boolean>() {
          // The dialog closes and the loading message appears on subscription, before applyMode
          // has emitted or finished.
          @Override public void onSubscribe(Disposable d) {
            dismissDialog();
            loadingDialog.showProgressMessage(R.string.setting_tv_display_mode_set_loading);
          }
          
          @Override public void onNext(Boolean aBoolean) {}
          
          @Override public void onError(Throwable e) {
            Timber.e(e, "applyMode failed");
            loadingDialog.hideProgress();
          }
          
          @Override public void onComplete() {
            // The loading indicator is hidden in onComplete and onError.
            loadingDialog.hideProgress();
          }
        });
  }
  
  private void submitModes(List<DisplayModeItem> modes) {
    modeAdapter.setModes(modes);
  }
  
  @Override
  public void initData() {
    // The fragment is the lifecycle owner, and each list the LiveData emits replaces the adapter's
    // contents through submitModes.
    displayModeManager.getModeList().observe(this, this::submitModes);
  }
  
  @Override
  public void initViews() {
  
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.ott_setting_tv_display_mode_fragment;
  }
}
