/*
 * Runs the app's launch screen: it builds the splash views, drives startup through
 * ServerViewModel, and opens the main screen once both the default skin package and the local
 * media service are ready. initViews registers this fragment and mlsCallback. initData builds the
 * views and starts background setup. The onInitStart callback releases default files, then either
 * logs in or pings the service directly. Login results may switch to NAS or LAN mode, restart the
 * process or show blocking dialogs. The ping sets isMlsReady and the skin pipeline sets
 * isDefaultSkinInited, and checkNavigateToMain moves on only when both are true.
 */
package com.belbevio.muse.desktop.ui.ott.launch;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.MultiClickHelper;
import com.belbevio.muse.desktop.common.bean.ForceExitMsg;
import com.belbevio.muse.desktop.common.bean.Pack;
import com.belbevio.muse.desktop.common.event.EventActivateSerialNoSuccess;
import com.belbevio.muse.desktop.common.event.EventSilentUpgrade;
import com.belbevio.muse.desktop.common.view.button.OttNetworkStatusButton;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.correct.CorrectTypes;
import com.belbevio.muse.desktop.feature.localdata.DefaultFileReleaser;
import com.belbevio.muse.desktop.feature.input.SystemInputHelper;
import com.belbevio.muse.desktop.feature.keyboard.KeyboardManager;
import com.belbevio.muse.desktop.feature.log.LogManager;
import com.belbevio.muse.desktop.feature.zeroconf.PingCallback;
import com.belbevio.muse.desktop.feature.process.ProcessHelper;
import com.belbevio.muse.desktop.feature.startup.StartupManager;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.TsSystemManager;
import com.belbevio.muse.desktop.feature.system.callback.RemountTask;
import com.belbevio.muse.desktop.feature.be.cache.VideoCacheManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.feature.vod.state.VodStateMachine;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.httpserver.MlsCallback;
import com.belbevio.muse.desktop.network.httpserver.MlsCallbackAdapter;
import com.belbevio.muse.desktop.network.state.NetworkListener;
import com.belbevio.muse.desktop.network.state.NetworkManager;
import com.belbevio.muse.desktop.network.state.NetworkType;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.base.ProcessAwareApplication;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.TouchCorrectDialog;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.viewmodel.ServerViewModel;
import com.belbevio.muse.localserver.LocalServerListener;
import com.belbevio.muse.localserver.MlsHelper;
import com.belbevio.muse.desktop.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import dagger.Lazy;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

/**
 * Listens to the VOD state machine for the startup trigger and to the network state so it can
 * update the status button and retry login.
 */
public class OttLaunchFragment extends BaseEventFragment implements VodStateMachine.StateListener, NetworkListener {

  // The C++ runtime that the native libraries needed is not loaded: this build ships no native
  // library (their methods have Java bodies), so there is no libc++_shared to load.

  private CommonDialog confirmDialog;
  /**
   * Becomes non-null the first time the repair dialog is shown and stays set, so showRepairDialog
   * opens at most one such dialog.
   */
  private CommonDialog repairDialog;
  /**
   * A 10-second countdown that exits the app unless a later successful ping cancels it first.
   */
  private CountDownTimer exitCountDown;
  /**
   * A successful ping dismisses an open confirmDialog only while this flag is false.
   */
  private boolean needConfirm = false;
  /**
   * The two flags, set once each, that checkNavigateToMain requires together before it leaves the
   * launch screen.
   */
  private boolean isMlsReady = false;
  private boolean isDefaultSkinInited = false;
  private ViewGroup launchLayout;
  private SVGAImageView launchAnimView;
  private ServerViewModel launchService;
  private MuseTextView tipText;
  private OttNetworkStatusButton networkStatusButton;
  /**
   * Set only when the screen check is enabled and the width exceeds the height; it makes
   * checkNavigateToMain exit the app instead of navigating.
   */
  private boolean isLandscape = false;
  /**
   * Rebuilt on every startLogin call, which removes the previous instance first so only one login
   * listener is registered at a time.
   */
  private StartupManager.StartupListener loginListener;
  /**
   * Receives local-service events. Code reports are pushed to the UI thread with runOnUiThread
   * before any dialog is shown, while onMlsReady forwards straight to the view model.
   */
  private final MlsCallback mlsCallback = new MlsCallbackAdapter() {
    @Override
    public void onMlsReady() {
      Timber.d("\u542f\u52a8\u4e2d: onMlsReady timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
      launchService.notifyMlsReady();
    }

    @Override
    public void onCodeReport(int code, String arg) {
      Timber.d("LaunchFragment MLS codeReport: %s, arg: %s", code, arg);
      // Only three codes get a reaction here. The last one also needs storagePermissionAuth to be
      // enabled, and every other code is logged only.
      if (code == 20000007) {
        runOnUiThread(this::onLoginFailed);
      } else if (code == 20010508) {
        String msg = mlsErrorParser.getMessage(20010508, arg);
        runOnUiThread(() -> onStorageError(msg));
      } else if (code == 20010509 && AppConfig.config.data.storagePermissionAuth) {
        String msg = mlsErrorParser.getMessage(20010509, arg);
        runOnUiThread(() -> onStoragePermissionDenied(msg));
      }
    }

    private void onLoginFailed() {
      showLoginFailed();
    }

    private void onStorageError(String msg) {
      dialogHelper.showMessage(msg);
    }

    private void onStoragePermissionDenied(String msg) {
      dialogHelper.showAuthDialog(msg);
    }
  };
  /**
   * Once-only guards so that repeated NAS or LAN callbacks, such as onNasReady followed by
   * onLoginFailedRepeatedly, act a single time.
   */
  private boolean isSwitchToNas;
  private boolean isSwitchToLan;
  /**
   * Set by the first navigateToMain call; onSupportVisible uses it to navigate again when the
   * screen is shown later.
   */
  private boolean isNavigated;

  /**
   * Dagger Lazy: the repository is created on the first get() call, and later calls return that
   * same instance.
   */
  @Inject
  Lazy<DeviceRepository> macAddressProvider;

  @Inject
  Lazy<VodController> networkEventProvider;

  @Inject
  SystemInputHelper systemInputHelper;

  /**
   * Stores the pending force-exit message and the network-auth state that this screen reads and
   * clears.
   */
  @Inject
  AppDatabase2 forceExitDao;

  @Inject
  SystemFeature systemServiceHelper;

  @Inject
  ErrorMessageResolver mlsErrorParser;

  @Inject
  PresentationManager ottSkinView;

  /**
   * Attaches an empty argument bundle; the screen reads no arguments.
   */
  public static OttLaunchFragment newInstance() {
    OttLaunchFragment fragment = new OttLaunchFragment();
    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The view model must be obtained before addMlsCallback is called on it. The cast means the host
   * activity has to be an AppCompatActivity.
   */
  @Override
  protected void initViews() {
    Timber.d("启动中: OttLaunchFragment created start, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);

    launchService = getViewModel(ServerViewModel.class);
    networkEventProvider.get().addListener(this);

    launchService.addMlsCallback(mlsCallback);

    dialogHelper.attachActivity((AppCompatActivity) getActivity());
  }

  /**
   * Views are built first so that launchLayout exists before any step below adds children to it or
   * shows tips.
   */
  @Override
  protected void initData() {
    setupLaunchViews();

    macAddressProvider.get().getDeviceInfo();
    networkEventProvider.get().start();

    LogManager.getInstance().checkInit(ProcessAwareApplication.getProcessSuffix(getContext()));

    lazyInit2();

    Timber.d("启动中: OttLaunchFragment created end, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
  }

  /**
   * Children are added in order. The animation is inserted at index 0 and the logo is appended, so
   * the logo draws above the animation. All added views use ConstraintLayout params, so
   * launch_layout is expected to be a ConstraintLayout.
   */
  private void setupLaunchViews() {
    launchLayout = (ViewGroup) findViewById2(R.id.launch_layout);
    if (AppConfig.config.player.showPresentationInMainActivity && getActivity() != null) {
      ((MainActivity) getActivity()).setLaunchBackground(R.drawable.bg_launch);
    }
    if (AppConfig.config.ui.launchAnimation) {
      startLaunchAnimation();
    }
    if (AppConfig.config.ui.launchLogo) {
      addLaunchLogo();
    }

    if (AppConfig.config.ui.showNetStatusButton) {
      addNetworkStatusButton();
    }

    tipText = (MuseTextView) findViewById2(R.id.text_view_tip);

    TextView currentVersionText = (TextView) findViewById2(R.id.text_version);
    currentVersionText.setText("soocar2-V3.24.09.03");
    // The multi-click shortcut to system settings is bound only on desktop configurations.
    if (AppConfig.config.isDesktop)
      new MultiClickHelper().bind(currentVersionText)
          .setOnMultiClickListener(this::onVersionClick);

    TextView macAddressText = (TextView) findViewById2(R.id.text_mac);
    String macAddress = macAddressProvider.get().getMac();
    // Shows the MAC without its first character, so "x12:34" becomes "12:34". A null or empty
    // value is passed through unchanged.
    macAddressText.setText(!TextUtils.isEmpty(macAddress) ? macAddress.substring(1) : macAddress);

    ((TextView) findViewById2(R.id.text_model)).setText(Build.MODEL);
  }

  private void onVersionClick(View v) {
    lifecycleTracker.openSystemSettingsFromFragment((Fragment) this);
  }

  private void addLaunchLogo() {
    ImageView launchLogo = new ImageView(getContext());
    launchLogo.setImageResource(R.drawable.ic_launch_logo);
    // A logo 161 dp wide with wrapped height, centred by constraining all four edges to the
    // parent.
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(application, 161), ViewGroup.LayoutParams.WRAP_CONTENT);
    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    launchLayout.addView(launchLogo, params);
  }

  /**
   * Places a 34×28 dp button in the top-right corner with 16 dp margins. Its first icon comes from
   * the cached CommonConfig.isNetConnected value until a network callback arrives.
   */
  private void addNetworkStatusButton() {
    networkStatusButton = new OttNetworkStatusButton(getContext());

    int width = DensityUtils.dp2px(application, 34);
    int height = DensityUtils.dp2px(application, 28);
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
    params.topMargin = DensityUtils.dp2px(application, 16);
    params.rightMargin = DensityUtils.dp2px(application, 16);
    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

    int paddingHorizontal = DensityUtils.dp2px(application, 7);
    int paddingVertical = DensityUtils.dp2px(application, 4);

    launchLayout.addView(networkStatusButton, params);
    networkStatusButton.setFocusable(true);
    networkStatusButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    networkStatusButton.setNormalIconResId(R.drawable.ott_ic_network);
    networkStatusButton.setInvalidIconResId(R.drawable.ott_ic_network_disconnect);
    networkStatusButton.setBackgroundResource(R.drawable.ott_bg_item_transparent);
    networkStatusButton.updateStatus(CommonConfig.isNetConnected, NetworkUtils.getNetworkType(application));
    networkStatusButton.setOnClickListener(this::onNetworkButtonClick);
  }

  private void onNetworkButtonClick(View v) {
    // The Wi-Fi settings open only after the password prompt succeeds.
    dialogHelper.requirePassword(false, () -> lifecycleTracker.openWifiSettings(application));
  }

  /**
   * Entry point of the startup sequence. After the default files are released, onFinish picks the
   * path: start the local server now if serial checking is off, log in if any auth check applies,
   * otherwise ping the service. The skin check runs on every path.
   */
  @Override
  public void onInitStart() {
    Timber.d("启动中：onInitStart");
    initSystemServiceForStart();

    launchService.startInit();

    runInit(new DefaultFileReleaser.ReleaseProgressListener() {
      @Override
      public void onProgress(String tip) {
        showTip(tip);
      }

      @Override
      public void onFinish() {
        // With serial checking off, the local server is started here. With it on, the server
        // starts only after login succeeds (onEnabled) or a mode switch.
        if (isSerialCheckSkipped()) {
          startLocalServer();
        }

        if (needsAuthCheck()) {
          showTip(getString(R.string.init_tip_doing_login));
          startLogin();
        } else {
          findMlsService();
        }

        checkDefaultSkinPackage();
      }
    });
  }

  /**
   * Only records the orientation; the decision to exit on landscape is taken later in
   * checkNavigateToMain.
   */
  private void initSystemServiceForStart() {
    if (AppConfig.isScreenCheckEnabled()) {
      int w = ScreenUtils.getScreenWidth(application);
      int h = ScreenUtils.getScreenHeight(application);

      Timber.d("screen width: %s, height: %s", w, h);

      if (w > h) {
        isLandscape = true;
      }
    }
  }

  private void runInit(DefaultFileReleaser.ReleaseProgressListener listener) {
    launchService.init(getContext(), listener);
  }

  private boolean isSerialCheckSkipped() {
    return !AppConfig.config.auth.checkSerialNo;
  }

  /**
   * Login is needed when any single auth feature applies: expiry check, pending network auth,
   * serial check, or NAS support.
   */
  private boolean needsAuthCheck() {
    return AppConfig.config.auth.checkExpires || needsNetworkAuth() ||
        AppConfig.config.auth.checkSerialNo || AppConfig.config.supportNas;
  }

  private void startLocalServer() {
    Timber.d("启动中：bindLocalServer");
    launchService.bindLocalServer(new LocalServerListener() {
      @Override
      public void onStatus(String addr) {
        showTip(addr);
      }
    });
  }

  /**
   * Can run several times: from onInitStart, from the activation event and from onNetConnected
   * when expiry checks are on. Each run registers a fresh listener and starts a new login.
   */
  private void startLogin() {
    Timber.d("启动中: login...");
    launchService.removeLoginListener(loginListener);
    loginListener = new StartupManager.StartupListener() {
      @Override
      public void onDeviceError(String desc) {
        dialogHelper.showMessage(desc);
      }

      @Override
      public void onDeviceNotActive(String arg) {
        dialogHelper.showMessage(arg);
      }

      @Override
      public void onWrongIpAddr(String reason, String desc) {
        dialogHelper.showMessageDialog(reason, desc);
      }

      // A rejected login sends the user to activation. A successful activation posts
      // EventActivateSerialNoSuccess, which calls startLogin again.
      @Override
      public void onLoginRejected(String path) {
        lifecycleTracker.navigateToActivation(OttLaunchFragment.this);
      }

      @Override
      public void onDisabled() {
        dialogHelper.showDeviceDisabledDialog();
      }

      @Override
      public void onLicenseInvalid() {
        Timber.d("启动中: APP auth invalid, auto exit......");
        exitOnAuthInvalid();
      }

      // Fallback order after repeated failures: NAS if supported, else LAN if supported, else the
      // network dialog.
      @Override
      public void onLoginFailedRepeatedly() {
        Timber.w("启动中: 多次登录失败！");
        if (AppConfig.config.supportNas) {
          switchToNas();
        } else if (AppConfig.config.supportLan) {
          switchToLan();
        } else {
          dialogHelper.showNetworkDialog();
        }
      }

      @Override
      public void onUpgrade(Pack info) {
        // Posted sticky, so a subscriber that registers after this point still receives the
        // upgrade package.
        EventBus.getDefault().postSticky(new EventSilentUpgrade(info));
      }

      @Override
      public void onEnabled() {
        Timber.d("启动中：onInitLoginSuccess timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
        // Clears any stored force-exit message, so a successful login stops checkNavigateToMain
        // from blocking on it.
        forceExitDao.setForceExitMsg((ForceExitMsg) null);

        // In plain mode the service ping starts here. In NAS or LAN mode it waits for onNasReady
        // or onLanReady, which run switchToNas or switchToLan.
        if (!AppConfig.config.supportNas && !AppConfig.config.supportLan) {
          if (!isSerialCheckSkipped()) {
            MlsHelper.startMlsService(getContext());
            startLocalServer();
          }
          findMlsService();
        }
      }

      @Override
      public void onNasReady() {
        if (AppConfig.config.supportNas) {
          switchToNas();
        }
      }

      @Override
      public void onLanReady() {
        if (AppConfig.config.supportLan) {
          switchToLan();
        }
      }
    };

    launchService.addLoginListener(loginListener);
    launchService.login();
  }

  /**
   * If the process's current NAS mode differs from the mode the view model now reports, it shows a
   * toast and schedules a restart. Otherwise it starts the service, and the local server when
   * serial checking is on, then pings. The guard flag is set after either branch.
   */
  private void switchToNas() {
    if (isSwitchToNas) {
      return;
    }
    if (CommonConfig.isNasMode != launchService.isNasMode()) {
      ToastUtils.showLong(getContext(), launchService.isNasMode() ?
          R.string.restart_switch_to_nas : R.string.restart_switch_to_single);
      restartAfterSwitch();
    } else {
      if (!isSerialCheckSkipped()) {
        MlsHelper.startMlsService(getContext());
        startLocalServer();
      }
      findMlsService();
    }
    isSwitchToNas = true;
  }

  /**
   * Same flow as switchToNas, driven by the LAN mode flags.
   */
  private void switchToLan() {
    if (isSwitchToLan) {
      return;
    }
    if (CommonConfig.isLanMode != launchService.isLanMode()) {
      ToastUtils.showLong(getContext(), launchService.isLanMode() ?
          R.string.restart_switch_to_lan : R.string.restart_switch_to_single);
      restartAfterSwitch();
    } else {
      if (!isSerialCheckSkipped()) {
        MlsHelper.startMlsService(getContext());
        startLocalServer();
      }
      findMlsService();
    }
    isSwitchToLan = true;
  }

  /**
   * Exits with the restart flag 3 seconds after the toast is shown. It also exits on a timer
   * error, so the mode switch always ends in a restart.
   */
  private void restartAfterSwitch() {
    Observable.timer(3L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Long aLong) {
            Timber.d("onSwitchToNas restart");
            ProcessHelper.exit(application, true);
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e, "onSwitchToNas timer error.");
            ProcessHelper.exit(application, true);
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * Delivered on the main thread. It logs in again after the activation screen reports success.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventActivateSerialNoSuccess event) {
    Timber.d("EventActivateSerialNoSuccess");
    startLogin();
  }

  /**
   * The ping has two outcomes. Success marks the service ready; failure reports an error code and
   * message that may open the exit or repair dialogs.
   */
  private void findMlsService() {
    Timber.d("启动中: do findMlsService...");
    launchService.findMlsService(new PingCallback() {
      @Override
      public void onPingResult(boolean isAuthed) {
        Timber.d("启动中: onMlsFound, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
        isMlsReady = true;

        showTip(getString(R.string.init_tip_complete));

        // A late success clears an exit dialog that an earlier failure opened, and stops its
        // countdown so the app does not exit.
        if (confirmDialog != null && !needConfirm) {
          confirmDialog.dismiss();
          confirmDialog = null;
          if (exitCountDown != null) {
            exitCountDown.cancel();
            exitCountDown = null;
          }
        }
        checkNavigateToMain();
      }

      @Override
      public void onPingResult(boolean isExit, int error, String msg) {
        // For 20000008 the "{{}}" placeholder is shown as 10 in the tip and turned into %1$d for
        // the countdown. For example, "exit in {{}}s" becomes the tip "exit in 10s", and with 7000
        // ms left the dialog shows "exit in 7s".
        if (error == 20000008 && msg.contains("{{}}")) {
          showTip(msg.replace("{{}}", "10"));
        } else {
          showTip(msg);
        }
        // Only one exit dialog is opened, because later failures find confirmDialog already set.
        if (error == 20000008 && confirmDialog == null) {
          if (msg.contains("{{}}")) {
            msg = msg.replace("{{}}", "%1$d");
          }
          showExitDialog(msg, true);
        }

        if (error == 20000009) {
          showRepairDialog();
        }
      }
    });
  }

  /**
   * When the check emits false, it schedules itself again after 1 second through addDisposable, so
   * retries continue until the check succeeds. onComplete notifies the lifecycle tracker for each
   * subscription that completes.
   */
  private void checkDefaultSkinPackage() {
    Timber.d("启动中: checkDefaultSkinPackage");

    launchService.checkDefaultSkinPackage()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(Boolean isInit) {
            if (isInit) {
              Timber.d("启动中: checkDefaultSkinPackage success, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
              initDefaultSkinPackage();
              if (getActivity() != null) {
                ((MainActivity) getActivity()).setLaunchBackground(R.drawable.bg_launch);
              }
            } else {
              Timber.w("启动中：initSkinPackage failed");
              addDisposable(Observable.timer(1L, TimeUnit.SECONDS).subscribe(seconds -> checkDefaultSkinPackage()));
            }
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e, "启动中: checkDefaultSkinPackage error");
          }

          @Override
          public void onComplete() {
            lifecycleTracker.notifySkinChecked();
          }
        });
  }

  /**
   * Runs on the IO scheduler. Both success and error set isDefaultSkinInited, so a failed skin
   * load does not block navigation. Only success re-skins the tip text.
   */
  private void initDefaultSkinPackage() {
    Timber.d("启动中: initDefaultSkinPackage");

    addDisposable(
        launchService.initDefaultSkinPackage().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(r -> {
              Timber.d("启动中: initDefaultSkinPackage success %s", System.currentTimeMillis() - App.launchStartTime);
              tipText.applySkin();
              isDefaultSkinInited = true;
              checkNavigateToMain();
            }, e -> {
              Timber.e(e, "启动中: initDefaultSkinPackage error %s", System.currentTimeMillis() - App.launchStartTime);

              isDefaultSkinInited = true;
              checkNavigateToMain();
            })
    );
  }

  /**
   * Called from ping success, skin init and every repeat of the launch animation, so it must stay
   * idempotent; navigateToMain guards repeats. It jumps the animation to its end and removes the
   * login listener so later login callbacks no longer act.
   */
  private void checkNavigateToMain() {
    Timber.d("启动中: checkNavigateToMain isDefaultSkinInited: %s, isMlsFound: %s", isDefaultSkinInited, isMlsReady);
    if (isDefaultSkinInited && isMlsReady) {
      if (launchAnimView != null) {
        launchAnimView.stepToPercentage(100, false);
      }

      launchService.removeLoginListener(loginListener);

      // When login was required or the device is offline, a stored force-exit message shows its
      // dialog and stops navigation here.
      if (needsAuthCheck() || !CommonConfig.isNetConnected) {
        ForceExitMsg exit = forceExitDao.getForceExitMsg();
        if (exit != null) {
          dialogHelper.showExitDialog(exit.getMsg(), exit.getQrcode(), false, false);
          return;
        }
      }

      if (!isLandscape) {
        navigateToMain();
      } else {
        exitApp();
      }
    }
  }

  /**
   * Runs on lazyInit2's background thread and does nothing unless tsService is enabled. The real
   * work happens in onTsBind once the service binds.
   */
  private void initSystemService() {
    Timber.d("OttLaunch initSystemService");
    if (!AppConfig.config.thunder.tsService) {
      return;
    }

    Timber.d("OttLaunch initSystemService start");

    systemServiceHelper.setOnBindListener((RemountTask) this::onTsBind);
    systemServiceHelper.bind();
  }

  /**
   * Opens the touch device node for read and write with chmod 666, then checks touch correction
   * and tells the view model that the service is bound.
   */
  private void onTsBind() {
    Timber.d("OttLaunch onTSBind");
    String config = RomUtil.getTouchDevicePath();
    if (!TextUtils.isEmpty(config)) {
      TsSystemManager.getInstance(application).executeCmd("chmod 666 " + config);
    }
    checkTouchCorrect();

    launchService.onSystemServiceBound();
  }

  /**
   * The correction check runs on a new thread and the view work on the main thread. The hidden 150
   * dp square is inserted at index 0, centred, so it sits behind the other children.
   */
  private void checkTouchCorrect() {
    if (!AppConfig.config.ui.touchCorrect) {
      return;
    }
    Timber.d("OttLaunch touchCorrect check");
    Observable.just(false)
        .subscribeOn(Schedulers.newThread())
        .map(this::checkNeedCorrect)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(final Boolean needCorrect) {
            Timber.d("OttLaunch touchCorrect needCorrect: %s", needCorrect);
            if (needCorrect) {
              // hidden area in the center; five clicks open the touch correction dialog
              RelativeLayout layout = new RelativeLayout(getContext());
              int width = DensityUtils.dp2px(application, 150);

              ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(width, width);
              lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
              lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
              lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
              lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
              launchLayout.addView(layout, 0, lp);

              new MultiClickHelper(5)
                  .bind(layout)
                  .setOnMultiClickListener(this::startTouchCorrect);
            }
          }

          private void startTouchCorrect(View v) {
            TouchCorrectDialog dialog = new TouchCorrectDialog(getContext(), systemServiceHelper);
            Timber.d("OttLaunch touchCorrect start first adjust.....");
            dialog.show();
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * The input value is ignored. It reuses a cached result once CorrectTypes has checked, and
   * otherwise runs the check through the system service.
   */
  private Boolean checkNeedCorrect(Boolean t) {
    if (CorrectTypes.getInstance().hasChecked()) {
      return CorrectTypes.getInstance().needCorrect();
    } else {
      return CorrectTypes.getInstance().checkNeedCorrect(application, systemServiceHelper);
    }
  }

  /**
   * Only the first call navigates. Later calls, for example from onRepeat after navigation, only
   * log.
   */
  private void navigateToMain() {
    if (!isNavigated) {
      Timber.d("启动中: navigateToMain %s", System.currentTimeMillis() - App.launchStartTime);
      lifecycleTracker.navigateToMain(this);
      isNavigated = true;

      Timber.d("启动完成");
    } else {
      Timber.d("启动中: 已启动 navigateToMain");
    }
  }

  private boolean needsNetworkAuth() {
    return AppConfig.config.auth.checkNetwork && !forceExitDao.isNetworkAuthPassed();
  }

  /**
   * Registers for network changes here; onDestroyView unregisters. The cached connectivity flag
   * and the button are refreshed each time the screen resumes.
   */
  @Override
  public void onResume() {
    super.onResume();
    NetworkManager.register(this);
    CommonConfig.isNetConnected = NetworkManager.isConnected(getContext());
    if (this.networkStatusButton != null) {
      this.networkStatusButton.updateStatus(CommonConfig.isNetConnected, NetworkUtils.getNetworkType(application));
    }
  }

  /**
   * Calls the base handler and then returns false regardless of its result.
   */
  @Override
  public boolean onBackPressedSupport() {
    super.onBackPressedSupport();
    return false;
  }

  /**
   * If navigation already happened, it navigates again whenever this screen becomes visible.
   */
  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    Timber.i("onSupportVisible");
    if (isNavigated) {
      lifecycleTracker.navigateToMain(this);
    }
  }

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();
    Timber.i("onSupportInvisible");
  }

  /**
   * Drops view and dialog references and removes the listeners registered in initViews, startLogin
   * and onResume. The network dialog is hidden as well.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    launchLayout = null;
    if (launchAnimView != null) {
      launchAnimView.clear();
      launchAnimView = null;
    }
    tipText = null;
    networkStatusButton = null;
    confirmDialog = null;

    notifyLoginDone();

    networkEventProvider.get().removeListener(this);
    launchService.removeMlsCallback(mlsCallback);
    launchService.removeLoginListener(loginListener);
    loginListener = null;

    NetworkManager.unregister(this);
  }

  @Override
  public void onNetDisconnected() {
    Timber.d("Launch onNetDisconnected");
    CommonConfig.isNetConnected = false;
    if (networkStatusButton != null) {
      networkStatusButton.setDisconnected();
    }
  }

  /**
   * Hides the network dialog and, when expiry checks are enabled, logs in again on each reconnect.
   */
  @Override
  public void onNetConnected(NetworkType type) {
    Timber.d("Launch onNetConnected");
    CommonConfig.isNetConnected = true;

    if (networkStatusButton != null) {
      networkStatusButton.setConnected(type);
    }

    notifyLoginDone();
    if (AppConfig.config.auth.checkExpires) {
      startLogin();
    }
  }

  /**
   * The animation view uses 0×0 params with all four parent constraints, so it fills the layout,
   * and index 0 places it behind the other children. Its onRepeat callback drives
   * checkNavigateToMain once per loop.
   */
  private void startLaunchAnimation() {
    launchAnimView = new SVGAImageView(application);
    launchAnimView.setCallback(new SVGACallback() {
      @Override
      public void onFinished() {
        Timber.d("启动中：onAnimationFinished %s", System.currentTimeMillis() - App.launchStartTime);
      }

      @Override
      public void onRepeat() {
        Timber.d("启动中：onAnimationRepeat");
        checkNavigateToMain();
      }

      @Override
      public void onPause() {
      }

      @Override
      public void onStep(int frame, double percentage) {
      }
    });
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    launchLayout.addView(launchAnimView, 0, params);

    try {
      File cacheDir = new File(application.getExternalFilesDir(null), "svga");
      // Sets a 128 MiB response cache (1024 × 1024 × 128 = 134,217,728 bytes) under the app's
      // external "svga" directory. On IOException it only prints the stack trace, and the
      // animation still loads.
      HttpResponseCache.install(cacheDir, 1024 * 1024 * 128);
    } catch (IOException e) {
      e.printStackTrace();
    }

    SVGAParser.Companion.shareParser().decodeFromAssets("animation/launch/launch.svga", new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        final String logoPath = launchService.getLaunchLogoPath();
        // A logo file on disk replaces the animation's "logo" layer only if it exists and decodes
        // to a bitmap; otherwise the built-in artwork stays.
        if (FileUtils.exists(logoPath)) {
          Bitmap logoBitmap = BitmapFactory.decodeFile(logoPath);
          if (logoBitmap != null) {
            dynamicItem.setDynamicImage(logoBitmap, "logo");
          }
        }

        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);
        // The decode finishes asynchronously, possibly after onDestroyView cleared the view, hence
        // the null check.
        if (launchAnimView != null) {
          launchAnimView.setImageDrawable(drawable);
          launchAnimView.startAnimation();
        }
      }

      @Override
      public void onError() {

      }
    });
  }


  /**
   * Freezes the animation and shows a dialog whose confirm button exits the app.
   */
  private void exitOnAuthInvalid() {
    if (launchAnimView != null) launchAnimView.stopAnimation(false);

    new CommonDialog.Builder(getContext())
        .setLayout(R.layout.dialog_auth_expired)
        .setContent(R.string.auth_expired_hint)
        .setCancelable(true)
        .setCanceledOnTouchOutside(false)
        .setOnConfirmListener(this::onAuthExpiredConfirm)
        .build()
        .show();
  }

  private void onAuthExpiredConfirm(Dialog d) {
    exitApp();
  }

  /**
   * Confirming repairs the database, resets the local service state and exits with the restart
   * flag. The dialog can also be cancelled.
   */
  private void showRepairDialog() {
    if (repairDialog != null) return;

    if (launchAnimView != null) launchAnimView.stopAnimation(false);

    repairDialog = new CommonDialog.Builder(getContext())
        .setLayout(R.layout.ott_dialog_confirm)
        .setContent(R.string.db_broken_need_to_repair)
        .setCancelable(true)
        .setCanceledOnTouchOutside(false)
        .showCancelButton()
        .setOnConfirmListener(this::onRepairConfirm)
        .build();
    repairDialog.show();
  }

  private void onRepairConfirm(Dialog d) {
    launchService.repairDatabase();
    MlsHelper.reset(application);
    ProcessHelper.exit(application, true);
  }

  /**
   * Everything in this block runs on one new thread in the order written. An exception stops the
   * remaining steps and is only logged.
   */
  private void lazyInit2() {
    Observable.create((ObservableOnSubscribe<Object>) emitter -> {
      VideoCacheManager.init(application);

      initSystemService();
      checkSignature();
      checkInSystemDir();

      if (SystemInputHelper.isEnabled()) {
        Timber.d("OttMain checkSystemInput");
        systemInputHelper.checkSystemInput();
      }

      if (AppConfig.config.data.clearThirdCache) {
        launchService.clearThirdCache();
      }

      KeyboardManager.getInstance(getContext())
          .init(false, AppConfig.config.ui.zhuyinKeyboard);
    })
        .subscribeOn(Schedulers.newThread())
        .subscribe(new Observer<Object>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Object none) {
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e, "lazyInit");
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * The result is logged and no other action is taken.
   */
  private void checkSignature() {
    launchService.checkSignature()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Boolean signatureChecked) {
            Timber.i("checkSignature %b", signatureChecked);
            signatureChecked.booleanValue();
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e, "checkSignature");
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * Confirm powers the device off on desktop configurations and exits the app otherwise. Cancel
   * opens the storage settings. The cancel label changes only when needRepairStorage is true.
   */
  private void showExitDialog(String exitMessage, boolean needRepairStorage) {
    CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
        .setLayout(R.layout.ott_dialog_confirm)
        .setContentText(exitMessage)
        .setCancelable(true)
        .setCanceledOnTouchOutside(false)
        .showCancelButton()
        .setConfirmText(AppConfig.config.isDesktop ? R.string.setting_power_off : R.string.confirm_exit_now)
        .setOnButtonClickListener(new CommonDialog.DialogClickListener() {
          @Override
          public void onConfirm(Dialog d) {
            if (AppConfig.config.isDesktop)
              systemServiceHelper.powerOff();
            else
              exitApp();
          }

          @Override
          public void onCancel(Dialog d) {
            lifecycleTracker.openStorageSetting((Fragment) OttLaunchFragment.this);
          }
        });

    if (needRepairStorage) {
      builder.setCancelText(R.string.setting_check_storage);
    }

    confirmDialog = builder.build();
    confirmDialog.show();

    // The auto-exit countdown is used only on non-desktop configurations. checkAgeTest then runs
    // in both cases.
    if (!AppConfig.config.isDesktop) {
      startExitCountDown(exitMessage);
    }

    checkAgeTest();
  }

  private void startExitCountDown(final String tip) {
    // 10000 ms total with 1000 ms ticks. The message is formatted with the whole seconds left, so
    // 9400 ms shows 9, and at the end the app exits.
    exitCountDown = new CountDownTimer(10000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (confirmDialog != null) {
          confirmDialog.setContentText(String.format(tip, millisUntilFinished / 1000));
        }
      }

      @Override
      public void onFinish() {
        exitApp();
      }
    }.start();
  }

  private void checkInSystemDir() {
    launchService.checkInSystemDir(application)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          // True means the app is running from the system directory, and it gets a dialog whose
          // confirm button exits the app.
          @Override
          public void onNext(Boolean inSystemDir) {
            Timber.i("checkInSystemDir %b", inSystemDir);
            if (inSystemDir) {
              new CommonDialog.Builder(getContext())
                  .setLayout(R.layout.ott_dialog_confirm)
                  .setContent(R.string.app_not_in_system_dir_force_exit)
                  .setCancelable(true)
                  .setCanceledOnTouchOutside(false)
                  .showCancelButton()
                  .setConfirmText(R.string.confirm_exit_now)
                  .setOnConfirmListener(this::onExitConfirm)
                  .build()
                  .show();
            }
          }

          private void onExitConfirm(Dialog d) {
            exitApp();
          }

          @Override
          public void onError(Throwable e) {
            Timber.e(e, "checkInSystemDir");
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * Callable from any thread: the text is moved to the main thread before touching views, and the
   * subscription is tracked through addDisposable.
   */
  private void showTip(final String text) {
    addDisposable(
        Observable.just(text)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s2 -> updateTip(text, s2),
                Timber::d)
    );
  }

  /**
   * Updates the on-screen tip and mirrors the same text to the presentation view.
   */
  private void updateTip(String text, String ext) {
    if (tipText != null) tipText.setText(text);
    if (ottSkinView != null) ottSkinView.sendMessage(text);
  }

  private void exitApp() {
    ProcessHelper.exit(application, false);
  }

  private void showLoginFailed() {
    dialogHelper.showNetworkDialog();
  }

  private void notifyLoginDone() {
    dialogHelper.hideNetworkDialog();
  }

  /**
   * Does nothing unless the age-test option is enabled. Otherwise it resets and starts detection,
   * then stops it after 15 seconds, or earlier if the timer errors.
   */
  private void checkAgeTest() {
    if (!AppConfig.config.ui.ageTest) {
      return;
    }

    Timber.d("OttLaunch AgeTest start check...");

    launchService.resetAgeTest();
    launchService.startAgeTestCheck();
    launchService.setOnAgeTestStartListener(this::startAgeTest);

    Observable.timer(15L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Long seconds) {
            launchService.stopAgeTestCheck();
          }

          @Override
          public void onError(Throwable e) {
            launchService.stopAgeTestCheck();
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * Hides the presentation, releases the view model, starts the age test and finishes the host
   * activity.
   */
  private void startAgeTest() {
    Timber.d("OttLaunch AgeTest start");
    ottSkinView.hidePresentation();
    launchService.release();

    lifecycleTracker.startAgeTest(getContext());
    if (getActivity() != null) getActivity().finish();
  }


  @Override
  protected int getLayoutId() {
    return R.layout.ott_launch_fragment;
  }

  @Override
  protected int getDefaultTitleResId() {
    return 0;
  }

  /**
   * No lazy work here; background setup is done by lazyInit2 from initData.
   */
  @Override
  protected void lazyInit() {

  }

  /**
   * State-machine callbacks that the launch screen ignores.
   */
  @Override
  public void onCloseRoom() {

  }

  @Override
  public void onOpenRoom() {

  }

  @Override
  public void onError() {

  }
}
