/*
 * Connects this device to an external ordering app by sending explicit service intents to a
 * package name hard-coded below. setLtServer stores the room name and server address and at once
 * sends an "init" intent carrying them. openMarket launches the app with an "open_main" intent,
 * but only after checkMarketApp has set the installed flag. Outside offline or standalone mode, it
 * first asks the server for this box's record and launches only if the record's name, IP and port
 * are all filled. The three string fields are shared by the init intent, the launch intent and
 * getLtUrl.
 */
package com.belbevio.muse.desktop.feature.market;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Box;
import com.belbevio.muse.desktop.common.bean.Pkg;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.BoxGetRequest;
import com.belbevio.muse.desktop.network.http.response.BoxGetResponse;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MarketManager {
    private final Application app;

    @Inject
    VideoController videoView;

    @Inject
    DeviceRepository boxStore;

    @Inject
    MuseHttpClient apiClient;

    /**
     * These three start empty until setLtServer runs. launchMarketApp leaves empty ones out of its
     * extras, while silentInitApo sends them as they are.
     */
    private String boxName = "";
    private String ltServerIp = "";
    private String ltServerPort = "";
    /**
     * Stays false until checkMarketApp runs. So the first openMarket call shows the "not
     * installed" toast and runs the check, and a later call can then proceed.
     */
    private boolean marketAppInstalled = false;

    @Inject
    public MarketManager(Application application) {
        this.app = application;
    }

    /**
     * No values are checked here. Null or empty arguments are stored and sent unchanged in the
     * init intent, so the external app always receives the latest triple.
     */
    public void setLtServer(String boxName, String ltIp, String ltPort) {
        Timber.d(
                "MarketManager setLtServer boxName: %s, ltServerIp: %s, ltServerPort: %s",
                boxName,
                ltIp,
                ltPort);

        this.boxName = boxName;
        ltServerIp = ltIp;
        ltServerPort = ltPort;

        silentInitApo();
    }

    public void openMarket() {
        if (marketAppInstalled) {
            // Offline and standalone modes skip the server lookup and launch with whatever values
            // were stored locally.
            if (CommonConfig.offlineMode || CommonConfig.standaloneMode) {
                launchMarketApp();
            } else {
                // The request runs on the IO scheduler and its result is observed on the main
                // thread, where the toast is shown and the service is started.
                apiClient
                        .getBox(new BoxGetRequest(boxStore.getBoxId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Observer<BoxGetResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}

                                    @Override
                                    public void onNext(BoxGetResponse response) {
                                        // A response that is not OK does nothing: no toast and no
                                        // launch. Network errors are only logged in onError, so
                                        // the user gets no feedback in either case.
                                        if (response.isOK()) {
                                            // 判断服务器信息是否完整
                                            if (isBoxIncomplete(response.getBox())) {
                                                String boxNotInit =
                                                        StringUtils.getString(app, R.string.supermarket_not_bind);

                                                ToastUtils.showToast(app, boxNotInit);
                                            } else {
                                                launchMarketApp();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Timber.e(e, "BoxGetRequest error");
                                    }

                                    @Override
                                    public void onComplete() {}
                                });
            }
        } else {
            Timber.d("MarketManager app not install!");
            String install = StringUtils.getString(app, R.string.supermarket_app_not_install);

            ToastUtils.showToast(app, install);

            // The installed flag is refreshed after the toast, so the user's next tap sees the
            // current install state.
            checkMarketApp();
        }
    }

    private boolean isBoxIncomplete(Box box) {
        return TextUtils.isEmpty(box.getLtName())
                || TextUtils.isEmpty(box.getLtServerIp())
                || TextUtils.isEmpty(box.getLtServerPort());
    }

    public void checkMarketApp() {
        Pkg pkgInfo =
                SystemCommands.getPkgInfo(app, "com.thunderstone.padorder");
        // The flag is true when the lookup returns a non-empty Pkg.
        marketAppInstalled = !pkgInfo.isEmpty();

        Timber.d("MarketManager checkMarketApp hasApp: %s", marketAppInstalled);
    }

    /**
     * Does a fresh lookup on every call and does not update marketAppInstalled.
     */
    public Pkg getMarketPackage() {
        return SystemCommands.getPkgInfo(
                app, "com.thunderstone.padorder");
    }

    public String getLtUrl() {
        return "http://"
                + ltServerIp
                + ":"
                + ltServerPort
                + "   包厢："
                + boxName;
    }

    public void silentInitApo() {
        Timber.d("MarketManager silentInitApo");

        String orientation = AppConfig.isLandscape() ? "landscape" : "portrait";

        try {
            // The VIEW action is combined with an explicit class name, so the intent goes straight
            // to the named service rather than being resolved by action.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("muse", "muse");
            intent.putExtra("action", "init");
            intent.putExtra("room_name", boxName);
            intent.putExtra("orientation", orientation);
            intent.putExtra("server_ip", ltServerIp);
            intent.putExtra("server_port", ltServerPort);
            intent.setClassName("com.thunderstone.padorder",
                    "com.thunderstone.padorder.main.launch.LaunchService");

            // Any exception from startService, such as the target package being absent, is caught
            // and logged, and nothing is rethrown to the caller.
            app.startService(intent);
        } catch (Exception e) {
            Timber.e(e, "MarketManager silentInitApoService error");
        }
    }

    /**
     * The extras differ from the init intent: the room name is added only when non-empty, and the
     * server IP and port are added only when both are non-empty.
     */
    private void launchMarketApp() {
        Timber.d("MarketManager openMarketApp");

        try {
            Bundle bundle = new Bundle();
            bundle.putString("muse", "muse");
            bundle.putString("action", "open_main");
            if (!TextUtils.isEmpty(boxName)) {
                bundle.putString("room_name", boxName);
            }

            String orientation = AppConfig.isLandscape() ? "landscape" : "portrait";
            bundle.putString("orientation", orientation);

            Timber.d(
                    "MarketManager boxName: %s, orientation: %s", boxName, orientation);

            if (!TextUtils.isEmpty(ltServerIp) && !TextUtils.isEmpty(ltServerPort)) {
                bundle.putString("server_ip", ltServerIp);
                bundle.putString("server_port", ltServerPort);

                Timber.d("MarketManager ltIp: %s, ltPort: %s", ltServerIp, ltServerPort);
            }

            // This intent has no action and is routed only by its explicit component, the same
            // service that silentInitApo targets.
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClassName("com.thunderstone.padorder",
                    "com.thunderstone.padorder.main.launch.LaunchService");

            app.startService(intent);
        } catch (Exception e) {
            Timber.e(e, "MarketManager openMarketApp error");
        }
    }
}
