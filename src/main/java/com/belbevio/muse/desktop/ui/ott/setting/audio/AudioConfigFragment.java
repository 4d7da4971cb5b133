/*
 * Shows the audio settings dialog and keeps its controls in sync with OttSettingManager. Each seek
 * bar, radio group and switch is filled from the stored setting, and each user change goes
 * straight back through a matching setter. initData needs initViews to have run first, because it
 * uses the widgets bound there. Picking a new AI type stores it, shows a toast and restarts the
 * app three seconds later. The video is shown full screen from onViewCreated until onDestroyView.
 */
package com.belbevio.muse.desktop.ui.ott.setting.audio;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.view.TitleButton;
import com.belbevio.muse.desktop.common.view.TitleRadioGroup;
import com.belbevio.muse.desktop.common.view.TitleSwitch;
import com.belbevio.muse.desktop.common.view.TitleTextSeekBar;
import com.belbevio.muse.desktop.common.zip.FragmentLauncher;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.ui.base.BaseDialogFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.AiTypeDialog;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.viewmodel.OttSettingManager;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class AudioConfigFragment extends BaseDialogFragment {
  
  private TitleTextSeekBar pubPlayVolumeSeekBar;
  private TitleRadioGroup pubPlayVolumeSwitchRadios;
  private TitleTextSeekBar orderSongVolumeSeekBar;
  private TitleRadioGroup orderSongVolumeSwitchRadios;
  private TitleRadioGroup pubPlayOriginAccompRadios;
  private TitleRadioGroup pubPlayOriginAccompSwitchRadios;
  private TitleRadioGroup orderSongOriginAccompRadios;
  private TitleRadioGroup orderSongOriginAccompSwitchRadios;
  private TitleTextSeekBar aiVolumeSeekBar;
  private TitleSwitch aiSwitch;
  private TitleButton aiTypeButton;
  private TitleTextSeekBar maxVolumeSeekBar;
  
  /**
   * Created on the first AI type click and reused after that. changeAiType closes it once a type
   * has been picked.
   */
  private AiTypeDialog aiTypeDialog;
  
  /**
   * This injected value is replaced in onViewCreated by the instance from getViewModel, so every
   * read and write below goes to that view-model instance.
   */
  @Inject OttSettingManager settingManager;
  
  @Inject VideoController videoPresenter;
  
  public static void show(FragmentManager manager) {
    FragmentLauncher.show(manager, AudioConfigFragment.class);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setInitImmediately(true);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    settingManager = getViewModel(OttSettingManager.class);
    // Paired with hideFullscreen() in onDestroyView(), so full-screen video lasts only as long as this
    // dialog.
    videoPresenter.showFullscreen();
  }
  
  @Override
  public void initViews() {
    pubPlayVolumeSeekBar = (TitleTextSeekBar) findViewById(R.id.pub_play_volume_seekbar);
    pubPlayVolumeSwitchRadios = (TitleRadioGroup) findViewById(R.id.pub_play_volume_switch_type_radios);
    orderSongVolumeSeekBar = (TitleTextSeekBar) findViewById(R.id.order_song_volume_seekbar);
    orderSongVolumeSwitchRadios = (TitleRadioGroup) findViewById(R.id.order_song_volume_switch_type_radios);
    pubPlayOriginAccompRadios = (TitleRadioGroup) findViewById(R.id.pub_play_origin_accomp_radios);
    pubPlayOriginAccompSwitchRadios = (TitleRadioGroup) findViewById(R.id.pub_play_origin_accomp_switch_type_radios);
    orderSongOriginAccompRadios = (TitleRadioGroup) findViewById(R.id.order_song_origin_accomp_radios);
    orderSongOriginAccompSwitchRadios = (TitleRadioGroup) findViewById(R.id.order_song_origin_accomp_switch_type_radios);
    aiVolumeSeekBar = (TitleTextSeekBar) findViewById(R.id.ai_volume_seekbar);
    aiSwitch = (TitleSwitch) findViewById(R.id.ai_switcher);
    aiTypeButton = (TitleButton) findViewById(R.id.ai_type_button);
    maxVolumeSeekBar = (TitleTextSeekBar) findViewById(R.id.max_volume_seekbar);
    
    // This only schedules the focus change, so focus lands about 100 ms after the widgets are
    // bound.
    requestInitialFocus();
  }
  
  @Override
  public void initData() {
    // Each listener is attached after its stored value is set, so restoring the value does not run
    // setPubPlayVolume and write it back.
    pubPlayVolumeSeekBar.setProgress(settingManager.getVolumeSetting().pub_play_volume);
    pubPlayVolumeSeekBar.setOnSeekBarChangeListener(this::setPubPlayVolume);
    // With keepSysVolume the volume seek bar is hidden, and the radio list below drops its third
    // "fixed volume" choice.
    pubPlayVolumeSeekBar.setVisibility(AppConfig.ui.audio.keepSysVolume ? View.GONE : View.VISIBLE);
    
    // With keepSysVolume only indices 0 and 1 exist, so a stored type of 2 has no matching radio
    // in this list.
    if (AppConfig.ui.audio.keepSysVolume) {
      pubPlayVolumeSwitchRadios.setItems(new Integer[] {
          R.string.setting_audio_follow_pre_volume,
          R.string.setting_audio_pub_play_follow_pre_volume
      });
    } else {
      pubPlayVolumeSwitchRadios.setItems(new Integer[] {
          R.string.setting_audio_follow_pre_volume,
          R.string.setting_audio_pub_play_follow_pre_volume,
          R.string.setting_audio_pub_play_fix_volume
      });
    }
    
    // The stored switch type is used directly as the radio index, and setPubPlaySwitchVolumeType
    // stores the picked index unchanged. The two orders must therefore match the stored type
    // values.
    pubPlayVolumeSwitchRadios.setChecked(settingManager.getVolumeSetting().pub_play_switch_volume_type);
    pubPlayVolumeSwitchRadios.setOnCheckedListener(this::setPubPlaySwitchVolumeType);
    
    orderSongVolumeSeekBar.setProgress(settingManager.getVolumeSetting().order_song_volume);
    orderSongVolumeSeekBar.setOnSeekBarChangeListener(this::setOrderSongVolume);
    orderSongVolumeSeekBar.setVisibility(AppConfig.ui.audio.keepSysVolume ? View.GONE : View.VISIBLE);
    
    // Same rule as the public-play list: the fixed-volume choice appears only when keepSysVolume
    // is off.
    if (AppConfig.ui.audio.keepSysVolume) {
      orderSongVolumeSwitchRadios.setItems(new Integer[] {
              R.string.setting_audio_follow_pre_volume,
              R.string.setting_audio_order_song_follow_pre_volume
      });
    } else {
      orderSongVolumeSwitchRadios.setItems(new Integer[] {
              R.string.setting_audio_follow_pre_volume,
              R.string.setting_audio_order_song_follow_pre_volume,
              R.string.setting_audio_order_song_fix_volume
      });
    }
    
    orderSongVolumeSwitchRadios.setChecked(settingManager.getVolumeSetting().order_song_switch_volume_type);
    orderSongVolumeSwitchRadios.setOnCheckedListener(this::setOrderSongSwitchVolumeType);
    
    // Origin/accompaniment is stored as 1 or 2 but shown as radio index 0 or 1.
    // setPubPlayOriginAccomp converts it back, so stored 2 gives index 1, which is saved again as
    // 2.
    pubPlayOriginAccompRadios.setItems(new Integer[] {
        R.string.setting_audio_origin,
        R.string.setting_audio_accomp
    });
    // Stored value 1 is the first radio (origin), anything else the second (accompaniment)
    pubPlayOriginAccompRadios.setChecked(
        (settingManager.getOriginAccompSetting().pub_play_origin_accomp == 1) ? 0 : 1);
    pubPlayOriginAccompRadios.setOnCheckedListener(this::setPubPlayOriginAccomp);
    
    // Unlike the volume lists, this list always has three choices, whatever keepSysVolume is.
    pubPlayOriginAccompSwitchRadios.setItems(new Integer[] {
        R.string.setting_audio_follow_pre_origin_accomp,
        R.string.setting_audio_pub_play_follow_pre_origin_accomp,
        R.string.setting_audio_pub_play_fix_origin_accomp
    });
    pubPlayOriginAccompSwitchRadios.setChecked(settingManager.getOriginAccompSetting().pub_play_switch_origin_accomp_type);
    pubPlayOriginAccompSwitchRadios.setOnCheckedListener(this::setPubPlaySwitchOriginAccompType);
    
    orderSongOriginAccompRadios.setItems(new Integer[] {
        R.string.setting_audio_origin,
        R.string.setting_audio_accomp
    });
    orderSongOriginAccompRadios.setChecked(
        (settingManager.getOriginAccompSetting().order_song_origin_accomp == 1) ? 0 : 1);
    orderSongOriginAccompRadios.setOnCheckedListener(this::setOrderSongOriginAccomp);
    
    orderSongOriginAccompSwitchRadios.setItems(new Integer[] {
        R.string.setting_audio_follow_pre_origin_accomp,
        R.string.setting_audio_order_song_follow_pre_origin_accomp,
        R.string.setting_audio_order_song_fix_origin_accomp
    });
    orderSongOriginAccompSwitchRadios.setChecked(settingManager.getOriginAccompSetting().order_song_switch_origin_accomp_type);
    orderSongOriginAccompSwitchRadios.setOnCheckedListener(this::setOrderSongSwitchOriginAccompType);
    
    aiVolumeSeekBar.setProgress(settingManager.getAiVolume());
    aiVolumeSeekBar.setOnSeekBarChangeListener(this::setAiVolume);
    aiSwitch.setChecked(settingManager.isAiEnabled());
    aiSwitch.setOnCheckedChangeListener(this::onAiSwitchChanged);
    // The AI type button opens the type chooser, through onOutsideClick and then
    // registerKeyListener.
    aiTypeButton.setOnClickListener(this::onOutsideClick);
    
    // When the AI manager is enabled, isAiControlHidden sets the visibility of the volume bar and
    // the switch, and isAiTypeSelectable sets the type button. Otherwise only the switch
    // visibility is set, from AppConfig, and the seek bar and button keep their visibility from
    // the layout.
    if (AppConfig.isAiManagerEnabled()) {
      aiVolumeSeekBar.setVisibility(settingManager.isAiControlHidden() ? View.GONE : View.VISIBLE);
      aiSwitch.setVisibility(settingManager.isAiControlHidden() ? View.GONE : View.VISIBLE);
      aiTypeButton.setVisibility(settingManager.isAiTypeSelectable() ? View.VISIBLE : View.GONE);
    } else {
      aiSwitch.setVisibility(AppConfig.ui.ai.aiSwitcher ? View.VISIBLE : View.GONE);
    }
    
    maxVolumeSeekBar.setProgress(settingManager.getMaxVolume());
    maxVolumeSeekBar.setOnSeekBarChangeListener(this::setMaxVolume);
  }
  
  private void setPubPlayVolume(int value) {
    settingManager.setPubPlayVolume(value);
  }
  
  private void setPubPlaySwitchVolumeType(int id) {
    settingManager.setPubPlaySwitchVolumeType(id);
  }
  
  private void setOrderSongVolume(int value) {
    settingManager.setOrderSongVolume(value);
  }
  
  private void setOrderSongSwitchVolumeType(int id) {
    settingManager.setOrderSongSwitchVolumeType(id);
  }
  
  private void setPubPlayOriginAccomp(int id) {
    // Turns radio index 0 into stored value 1 (origin) and any other index into 2 (accompaniment).
    settingManager.setPubPlayOriginAccomp((id == 0) ? 1 : 2);
  }
  
  private void setPubPlaySwitchOriginAccompType(int id) {
    settingManager.setPubPlaySwitchOriginAccompType(id);
  }
  
  private void setOrderSongOriginAccomp(int id) {
    // Same index-to-value mapping as setPubPlayOriginAccomp: 0 becomes 1, anything else becomes 2.
    settingManager.setOrderSongOriginAccomp((id == 0) ? 1 : 2);
  }
  
  private void setOrderSongSwitchOriginAccompType(int id) {
    settingManager.setOrderSongSwitchOriginAccompType(id);
  }
  
  private void setAiVolume(int value) {
    settingManager.setAiVolume(value);
  }
  
  private void onAiSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    settingManager.setAiEnabled(isChecked);
  }
  
  /**
   * Its only job is to open the AI type dialog.
   */
  private void onOutsideClick(View view) {
    registerKeyListener();
  }
  
  private void setMaxVolume(int value) {
    settingManager.setMaxVolume(value);
  }
  
  /**
   * Builds the dialog once, then passes it the current AI type and changeAiType as the callback
   * for the user's choice.
   */
  private void registerKeyListener() {
    if (aiTypeDialog == null) {
      aiTypeDialog = new AiTypeDialog(getActivity());
    }
    
    aiTypeDialog.show(settingManager.getAiType(), this::changeAiType);
  }
  
  /**
   * Stores the new type, closes the dialog and shows a toast, then restarts the app after three
   * seconds so the change takes effect.
   */
  private void changeAiType(int newAiType) {
    Timber.d("OttSetting AiManager newAiTyp: %s", newAiType);
    settingManager.setAiType(newAiType);
    aiTypeDialog.close();
    ToastUtils.show(getContext(), R.string.ai_type_change_success);
    
    // Restart after a short delay so the new AI type takes effect
    Observable.timer(3L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable b) {
          }
      
          @Override
          public void onNext(Long aLong) {
            Timber.d("OttSetting AiManager changeAiType restart");
            RestartReceiver.restartApp(getContext(), true);
          }
      
          // The error path restarts the app too, so the new type still takes effect if the timer
          // fails.
          @Override
          public void onError(Throwable e) {
            Timber.e(e, "changeAiType restart timer error.");
            RestartReceiver.restartApp(getContext(), true);
          }
      
          @Override
          public void onComplete() {
          }
        });
  }
  
  /**
   * Runs only when key focus is enabled. It sets the back key code, then waits 100 ms on the main
   * thread before focusing the public-play volume type radios.
   */
  private void requestInitialFocus() {
    if (!CommonConfig.keyFocusEnabled) {
      return;
    }
    BackKeyHandler.setKeyCode(KeyEvent.KEYCODE_DPAD_UP);
    
    Observable.timer(100L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override public void onComplete() {
            
          }
          
          @Override public void onError(Throwable e) {
            
          }
          
          @Override public void onSubscribe(Disposable b) {
            
          }
          
          @Override public void onNext(Long aLong) {
            // The field is read when the timer fires, not when it is scheduled, so it is checked
            // for null here.
            if (null != pubPlayVolumeSwitchRadios) {
              pubPlayVolumeSwitchRadios.requestFocus();
            }
          }
        });
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    videoPresenter.hideFullscreen();
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.ott_dialog_fragment_audio_config;
  }
}
