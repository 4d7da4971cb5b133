/*
 * Collects facts about the device into a ReportInfoRequest and posts it to the server; the results
 * are only logged. reportInfo(channel, model) reports only when the effector saved in the database
 * is missing or differs from the arguments, and it saves the new effector first. reportInfo() adds
 * the installed-app list, which is gathered on a new thread. That list is sent only when it
 * differs from the copy saved in apps.txt under external storage. reportBoxScene sends a scene
 * code on its own.
 */
package com.belbevio.muse.desktop.feature.store;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.MacUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.common.utils.StorageUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Device;
import com.belbevio.muse.desktop.common.bean.Effector;
import com.belbevio.muse.desktop.repository.DeviceRepository;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.playerselect.DeviceSerial;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.ReportBoxSceneRequest;
import com.belbevio.muse.desktop.network.http.request.ReportInfoRequest;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import dagger.Lazy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class DeviceReporter
{
    private Context context;

    private MuseHttpClient network;
    private MamManager appState;
    private DeviceRepository deviceProvider;
    private AppDatabase2 database;
    /**
     * Path of apps.txt in the op directory, fixed once by the constructor.
     */
    private String reportFile;
    @Inject
    Lazy<PlayerSelector> selectorFactory;
    @Inject
    public DeviceReporter(Application application, MuseHttpClient network, MamManager appState, DeviceRepository prov, AppDatabase2 database)
    {
        this.context = application;
        this.network = network;
        this.appState = appState;
        this.deviceProvider = prov;
        this.database = database;

        initReportFile();
    }

    /**
     * 上报设备信息
     */
    public void reportInfo(String chanel, String model)
    {
        // getEffector is expected to return an object and not null; isEmpty marks that no effector
        // has been saved yet.
        Effector eft = database.getEffector();
        ReportInfoRequest req = null;

        if (eft.isEmpty())
        {
            Timber.d("reportInfo local eft null.");

            saveEffector(chanel, model);

            req = buildReportInfo();
        }
        else if (!eft.getChannel().equals(chanel) || !eft.getModel().equals(model))
        {
            saveEffector(chanel, model);

            req = buildReportInfo();
        }

        if (req != null)
        {
            Timber.d("reportInfo eft report.");

            // buildReportInfo has already read the effector that saveEffector just stored; these
            // setters put the passed values on the request either way.
            req.setEffectorChannel(chanel);
            req.setEffectorModel(model);

            sendReport(req);
        }
    }

    public void reportInfo()
    {
        ReportInfoRequest reqInfo = buildReportInfo();

        // the installed apps list is collected on subscribe, off the main thread
        Observable.just(0).doOnSubscribe(disposable -> fillAppsText(reqInfo, disposable)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Integer integer)
            {
                // The report is sent on the main thread, only after the subscribe step has filled
                // in the app list.
                handleResult(integer);
            }

            void handleResult(Integer result)
            {
                sendReport(reqInfo);
            }

            // Errors end the chain without sending a report and without logging.
            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    private void fillAppsText(ReportInfoRequest req, Disposable d)
    {
        // Sets an empty string when the app list has not changed since it was last saved.
        req.setAppsText(collectAppsText());
    }

    public void reportBoxScene(int sceneType)
    {
        network.reportBoxScene(new ReportBoxSceneRequest(sceneType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response ->
        {
            if(response.isOK())
            {
                Timber.d("reportBoxScene success.");
            }
        }, e ->
        {
            Timber.e(e, "DeviceManager reportBoxScene error.");
        });
    }

    /**
     * Shared by both reportInfo methods; the response is handled on the main thread and only
     * logged, with no retry.
     */
    private void sendReport(ReportInfoRequest req)
    {
        network.reportInfo(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response ->
        {
            if (response.isOK())
            {
                Timber.d("reportInfo success.");
            }
            else
            {
                Timber.d("reportInfo response error, code: %s, msg: %s", response.getErrcode(), response.getErrmsg());
            }
        }, t -> Timber.e(t, "DeviceManager reportInfo error."));
    }

    private void saveEffector(String channel, String model)
    {
        Timber.d("reportInfo saveEffector.");

        Effector eft = new Effector();
        eft.setChannel(channel);
        eft.setModel(model);
        database.saveEffector(eft);
    }

    public ReportInfoRequest buildReportInfo()
    {
        Device device = deviceProvider.getDevice();

        ReportInfoRequest request = new ReportInfoRequest();
        request.setSysVn(device.getSystemVersion());
        request.setModel(device.getModel());
        request.setRomVn(RomUtil.getRomVersion());
        request.setSystemRomVn(RomUtil.getDisplayId());
        request.setDiskTotal(StorageUtils.getDiskInfo().getTotal());
        request.setMemoryTotal(StorageUtils.getMemoryInfo(context).getTotal());
        request.setReleaseVn("3.24.09.03");
        request.setReleaseVc(31553);
        request.setNetworkType(NetworkUtils.getNetworkType(context));
        request.setNetworkIP(NetworkUtils.getIpAddress(context));
        request.setWifiMac(MacUtils.getWifiMac());
        request.setEtherMac(MacUtils.getEtherMac());
        request.setScreenWidth(ScreenUtils.getScreenWidth(context));
        request.setScreenHeight(ScreenUtils.getScreenHeight(context));

        Effector eft = database.getEffector();
        if (!eft.isEmpty())
        {
            request.setEffectorChannel(eft.getChannel());
            request.setEffectorModel(eft.getModel());
        }

        // The serial number is read and sent only when AppConfig.shouldReportSn allows it.
        if(AppConfig.shouldReportSn())
        {
            String sn = DeviceSerial.readSerial(context);
            request.setSn(sn);
        }

        return request;
    }

    private void initReportFile()
    {
        String opDir = getOpDir();

        reportFile = opDir + File.separator + "apps.txt";
    }

    private String collectAppsText()
    {
        List<String> appsList = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : packageInfos)
        {
            // Any package whose name contains "android" anywhere is left out, not only names that
            // start with it.
            if (!appInfo.packageName.contains("android"))
            {
                // Each row is package|label|flag, where the flag is 1 for system apps and 0
                // otherwise, for example "org.demo.music|Music|0".
                String row = appInfo.packageName + "|" + appInfo.loadLabel(packageManager) + "|" + ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? "0" : "1");

                appsList.add(row);
            }
        }

        // Sorting makes the text independent of the order the package manager returns, so an
        // unchanged set of apps gives identical text.
        Collections.sort(appsList, String::compareTo);

        StringBuilder builder = new StringBuilder();
        for (String app : appsList)
        {
            builder.append(app).append("\n");
        }

        String remoteTxt = builder.toString();
        String localTxt = readAppsFile();

        // The comparison holds because readAppsFile rebuilds the file with a newline after every
        // line, just as the text is built here. A missing file reads as "", so the first run
        // returns the full list.
        if (!TextUtils.equals(remoteTxt, localTxt))
        {
            // The file is rewritten as soon as a difference is found, before the report is sent.
            writeAppsFile(builder.toString());

            return builder.toString();
        }
        else
        {
            Timber.v("获取到的应用列表无更新");
        }

        return "";
    }

    private void writeAppsFile(String content)
    {
        try
        {
            // append is false, so the file is replaced; any write error is ignored.
            FileWriter writer = new FileWriter(new File(reportFile), false);
            writer.write(content);
            writer.flush();
            writer.close();
        }
        catch (Exception e)
        {

        }
    }

    private String readAppsFile()
    {
        String line;
        StringBuilder strBuffer = new StringBuilder();

        try
        {
            File appFile = new File(reportFile);
            if (!appFile.exists())
            {
                return "";
            }

            BufferedReader bufferedReader = new BufferedReader(new FileReader(appFile));

            while ((line = bufferedReader.readLine()) != null)
            {
                strBuffer.append(line + "\n");
            }
        }
        catch (Exception e)
        {
            Timber.e(e, "读取本机已安装应用文件失败");
        }

        return strBuffer.toString();
    }

    private String getOpDir()
    {
        // The op directory is created on first use, along with any missing parent directories.
        File opDir = new File(Environment.getExternalStorageDirectory(), "/muse/op");
        if (!opDir.exists())
        {
            opDir.mkdirs();
        }

        return opDir.getPath();
    }
}
