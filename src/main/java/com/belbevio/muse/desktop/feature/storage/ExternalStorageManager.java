/*
 * Tracks removable storage for the app: a broadcast receiver hears media mount and unmount events,
 * rescans devices and tells listeners or the local music server which device came or went. Each
 * scan runs on one shared single-thread executor and rebuilds the shared mountedDevices and
 * usbDevices lists, then posts copies to LiveData. startMonitoring must run first, because scans
 * and the receiver use the context it stores. Mount and unmount callbacks for the user-facing mode
 * are debounced through one pending timer, and the main disk path is kept from server responses,
 * marquee updates or direct calls.
 */
package com.belbevio.muse.desktop.feature.storage;

import javax.inject.Inject;
import javax.inject.Singleton;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbevio.muse.common.utils.StorageUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.zeroconf.MlsConnectionManager;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.DeviceRefreshRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;
import com.belbevio.muse.desktop.network.httpserver.HttpServer;
import com.belbevio.muse.desktop.network.httpserver.MarqueeUpdateAdapter;
import com.belbevio.muse.desktop.repository.DiskPathService;
import com.belbevio.muse.desktop.repository.SongRepository;
import com.belbevio.muse.localserver.MlsHelper;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import dagger.Lazy;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class ExternalStorageManager {

    private Context context;
    /**
     * Every device found by the last scan, before filtering; it is replaced as a whole on each
     * scan and is what getLargestDevice searches.
     */
    private List<StorageDevice> devices = new ArrayList<>();
    /**
     * The internal-storage entry first, then mounted removable devices that passed the filters;
     * cleared and refilled in place by every scan, so callers of the getter see later scans.
     */
    private final List<StorageDevice> mountedDevices = new ArrayList<>();
    private final MutableLiveData<List<StorageDevice>> mountedDevicesLiveData = new MutableLiveData<>();
    private String mainDiskPath;
    private final MutableLiveData<String> mainDiskPathLiveData = new MutableLiveData<>();
    private final List<StorageDevice> usbDevices = new ArrayList<>();
    private final MutableLiveData<List<StorageDevice>> usbDevicesLiveData = new MutableLiveData<>();
    /**
     * Plain list with no locking; refreshDevices and notifyListeners walk it from worker threads.
     */
    private final List<StorageListener> listeners = new ArrayList<>();
    private boolean receiverRegistered;
    private boolean notifyUser;
    private Disposable pendingDisposable;
    /**
     * One thread, so scans never overlap while they clear and refill the shared lists.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Device name to hide; an empty string matches no real device name.
     */
    private String selectedPath = "";

    @Inject
    public ExternalStorageManager() {
    }

    /**
     * The Lazy wrappers resolve each dependency on its first get(), not at injection time.
     */
    @Inject
    Lazy<MlsConnectionManager> featureProvider;

    @Inject
    Lazy<HttpServer> localServerProvider;
    @Inject
    Lazy<DiskPathService> diskPathProvider;
    @Inject
    Lazy<SongRepository> configProvider;
    @Inject
    Lazy<MuseHttpClient> deviceApiProvider;
    @Inject
    Lazy<PlayerSelector> mountConfigProvider;


    /**
     * Stores the context used by every later scan and by stopMonitoring. With notify set, the
     * local HTTP server's disk path updates also refresh mainDiskPath, and mount events go through
     * the debounced listener path instead of calling MlsHelper directly.
     */
    public void startMonitoring(Context context, boolean notify) {
        this.context = context;
        this.notifyUser = notify;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        filter.addDataScheme("file");
        context.registerReceiver(mountReceiver, filter);
        receiverRegistered = true;
        if (notify) {
            localServerProvider.get().setMarqueeUpdateAdapter(new MarqueeUpdateAdapter() {
                @Override
                public void onDiskPathUpdate(String text) {
                    mainDiskPath = text;
                    mainDiskPathLiveData.postValue(mainDiskPath);
                }
            });
        }
    }

    /**
     * postValue rather than setValue, so callers on any thread can use it.
     */
    public void setMainDiskPath(String path) {
        this.mainDiskPath = path;
        mainDiskPathLiveData.postValue(mainDiskPath);
    }

    public void addListener(StorageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    /**
     * 获取主磁盘路径
     */
    public Observable<DiskPathResponse> fetchDiskPath() {
        return diskPathProvider.get().getDiskPath().map(this::onDiskPathResponse);
    }

    /**
     * Only a successful response changes the main disk path; the response is returned unchanged
     * either way so subscribers still see failures.
     */
    private DiskPathResponse onDiskPathResponse(DiskPathResponse response) {
        if (response.isOK()) {
            mainDiskPath = response.main_disk_path;
            mainDiskPathLiveData.postValue(mainDiskPath);
        }
        return response;
    }

    public List<StorageDevice> getMountedDevices() {
        return mountedDevices;
    }

    /**
     * The MLS directory is prepared when subscribed, then the scan runs on the executor thread.
     * Downstream observers also run on that thread, because nothing switches threads afterwards.
     */
    public Observable<List<StorageDevice>> scanDevices(boolean refresh) {
        return Observable.just(0).doOnSubscribe((Consumer<Disposable>) ExternalStorageManager::initLocalServer)
                .subscribeOn(Schedulers.from(executor)).map(value -> refreshDevices(refresh, value));
    }

    private static void initLocalServer(Disposable disposable) {
        MlsHelper.prepareMlsDirectory();
    }

    /**
     * The value emitted by Observable.just(0) is ignored. Only mounted devices are sorted.
     * Removable ones go to mountedDevices, USB disks also go to usbDevices, and the selected path
     * is marked hidden. A scan that finds any mounted non-removable device that was not filtered
     * out still posts LiveData but skips the listeners.
     */
    private List<StorageDevice> refreshDevices(boolean refresh, Integer unused) {
        boolean isPRKDevice = AppConfig.isLegacyMountDevice() || AppConfig.isLegacyMountBox();
        devices = StorageUtils.findStorageDevices(context, refresh, isPRKDevice);
        mountedDevices.clear();
        usbDevices.clear();
        // The internal entry's path is overwritten with the display label, which is how
        // getInternalStorageTotal finds it again.
        StorageDevice inner = StorageUtils.getStorageDevice(MlsHelper.getInternalStoragePath());
        inner.setPath(context.getString(R.string.setting_internal_storage_label));
        mountedDevices.add(inner);
        boolean isAllHide = true; //没有已挂载但不可移除的设备时才通知监听器
        for (final StorageDevice storage : devices) {
            if (shouldIgnoreDevice(storage)) {
                Timber.v("isInValidStorage ignore: %s", storage.getName());
                continue;
            }
            if (storage.isMounted()) {
                if (storage.isRemovable()) {
                    mountedDevices.add(storage);
                    MlsHelper.createNoMediaDir(storage.getName());
                } else {
                    isAllHide = false;
                }
                if (storage.getType() == StorageDevice.StorageType.USB_DISK) {
                    // For example a USB disk named /mnt/usb/sda1/muse is stored as /mnt/usb/sda1,
                    // so name matching against broadcast paths uses the disk root.
                    if (storage.getName().endsWith("/muse")) {
                        storage.setName(storage.getName().replace("/muse", ""));
                    }
                    usbDevices.add(storage);
                }
                if (TextUtils.equals(storage.getName(), selectedPath)) {
                    storage.setHidden(true);
                }
            }
        }
        // Observers receive a copy, not the live list. Every later scan clears and refills the
        // live instance.
        final List<StorageDevice> snapshot = new ArrayList<>(mountedDevices);
        mountedDevicesLiveData.postValue(snapshot);
        Timber.v("findExternalDevice count:%d externalMountedCount:%d", devices.size(), mountedDevices.size());
        // A copy is posted here too, because usbDevices is cleared by the next scan.
        usbDevicesLiveData.postValue(new ArrayList<>(usbDevices));
        if (isAllHide) {
            for (final StorageListener l : listeners) {
                l.onStorageChanged(snapshot);
            }
        }
        return snapshot;
    }

    public LiveData<List<StorageDevice>> getMountedDevicesLiveData() {
        return mountedDevicesLiveData;
    }

    public LiveData<List<StorageDevice>> getUsbDevicesLiveData() {
        return usbDevicesLiveData;
    }

    /**
     * Returns the free space of the entry whose path equals the internal-storage label, or -1 when
     * no scan has added it yet; if several match, the last one wins.
     */
    public long getInternalStorageTotal() {
        long internalStorageTotal = -1;
        for (StorageDevice storage : mountedDevices) {
            if(context.getString(R.string.setting_internal_storage_label).equals(storage.getPath())){
                internalStorageTotal = storage.getFreeSpace();
            }
        }
        return internalStorageTotal;
    }

    /**
     * Rescans, then acts only on the first usable device whose name starts with the broadcast
     * path. With notifyUser set, it stops the MLS service when the server can't be reached and
     * schedules a debounced add. Otherwise it reports the mount straight to MlsHelper.
     */
    private void onMediaMounted(final String path) {
        Timber.d("ACTION_MEDIA_MOUNTED: %s", path);
        scanDevices(true).subscribe(new Observer<List<StorageDevice>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<StorageDevice> devices) {
                // This runs on the executor thread after refreshDevices, so the list is the fresh
                // snapshot.
                for (StorageDevice storage : devices) {
                    if (storage.getName().startsWith(path) && isUsableDevice(storage)) {
                        if (notifyUser) {
                            final MlsConnectionManager connectionManager = featureProvider.get();
                            if (connectionManager.isServerUnreachable()) {
                                MlsHelper.stopMlsService(context);
                            }
                            scheduleNotify(true, path);
                        } else {
                            MlsHelper.onDeviceMounted(context, storage.getName(), storage.getPath());
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.w("findExternalDevice error: %s", e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The copy is taken on the receiver thread before the rescan is queued, so it holds the
     * devices as they were before removal.
     */
    private void onMediaUnmounted(final String path) {
        final List<StorageDevice> previous = new ArrayList<>(mountedDevices);
        Timber.d("ACTION_MEDIA_UNMOUNTED: %s", path);
        scanDevices(true).subscribe(new Observer<List<StorageDevice>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<StorageDevice> storageDevices) {
                StorageDevice els = null;
                for (StorageDevice storage : previous) {
                    boolean hasDeviceInNow = false;
                    for (StorageDevice mountedDevice : mountedDevices) {
                        if (TextUtils.equals(storage.getName(), mountedDevice.getName())) {
                            hasDeviceInNow = true;
                            break;
                        }
                    }
                    if (!hasDeviceInNow) {
                        els = storage;
                        break;
                    }
                }
                if (els != null) {
                    if (notifyUser) {
                        scheduleNotify(false, els.getName());
                    } else {
                        MlsHelper.onDeviceUnmounted(context, els.getName());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.w("findExternalDevice error: %s", e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Used on legacy-mount devices and boxes. It reports a removal only when no current device
     * name starts with the broadcast path and at least one old device is gone.
     */
    private void onMediaUnmountedLegacy(final String path) {
        final List<StorageDevice> previous = new ArrayList<>(mountedDevices);
        Timber.v("ACTION_MEDIA_UNMOUNTED: %s", path);
        scanDevices(true).subscribe(new Observer<List<StorageDevice>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<StorageDevice> devices) {
                boolean hasDeviceInNow = false;
                for (StorageDevice storage : mountedDevices) {
                    if (storage.getName().startsWith(path)) {
                        hasDeviceInNow = true;
                    }
                }
                StorageDevice els = null;
                if (previous.size() > 0) {
                    // Walks backwards so that removing an element does not shift the ones still to
                    // be visited. What remains are the devices that disappeared, and the first of
                    // them is reported.
                    for (int i = previous.size() - 1; i >= 0; i--) {
                        StorageDevice storage = previous.get(i);
                        for (StorageDevice mountedDevice : mountedDevices) {
                            if (mountedDevice.getName().equals(storage.getName())) {
                                previous.remove(storage);
                                break;
                            }
                        }
                    }
                    if (!previous.isEmpty()) {
                        els = previous.get(0);
                    }
                }
                if (!hasDeviceInNow && els != null) {
                    if (notifyUser) {
                        scheduleNotify(false, els.getName());
                    } else {
                        MlsHelper.onDeviceUnmounted(context, els.getName());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.w("findExternalDevice error: %s", e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private boolean isUsableDevice(StorageDevice device) {
        return device.isMounted() && device.isRemovable();
    }

    /**
     * The flag keeps a second call, or a call before startMonitoring, from unregistering a
     * receiver that is not registered.
     */
    public void stopMonitoring() {
        if (receiverRegistered) {
            context.unregisterReceiver(mountReceiver);
            receiverRegistered = false;
        }
    }

    private final BroadcastReceiver mountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with neither an action nor data are dropped.
            if (intent == null || (intent.getAction() == null && intent.getData() == null)) {
                return;
            }
            String action = intent.getAction();
            Timber.v(action);
            switch (action) {
                case Intent.ACTION_MEDIA_MOUNTED:
                    // The toast below is shown right away, while the rescan started here is still
                    // running on the executor.
                    onMediaMounted(intent.getData().getPath());
                    if (notifyUser) {
                        ToastUtils.show(context, R.string.device_mount_tip);
                    }
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                    // Same legacy test as in refreshDevices; it picks the prefix-based unmount
                    // logic.
                    if (AppConfig.isLegacyMountDevice() || AppConfig.isLegacyMountBox()) {
                        onMediaUnmountedLegacy(intent.getData().getPath());
                    } else {
                        onMediaUnmounted(intent.getData().getPath());
                    }
                    if (notifyUser) {
                        ToastUtils.show(context, R.string.device_unmount_tip);
                    }
                    break;
            }
        }
    };

    /**
     * Sends name to path for the current mountedDevices, including the internal entry with its
     * label as path. Devices sharing a name collapse into one entry, and the last one wins.
     */
    public Observable<BaseResponse> uploadDeviceList() {
        Map<String,String> localDevices = new HashMap<>();
        for(StorageDevice device : mountedDevices){
            localDevices.put(device.getName(),device.getPath());
        }
        DeviceRefreshRequest request = new DeviceRefreshRequest(localDevices);
        return deviceApiProvider.get().deviceRefresh(request);
    }

    // 2秒内的多次挂载变化只通知最后一次
    private void scheduleNotify(final boolean isAdd, final String path) {
        // Cancelling the earlier timer means only the last call within the window reaches
        // listeners. For example, a mount at 0 s and another at 1.5 s give a single notification,
        // for the second one, at 3.5 s.
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        pendingDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation()).subscribe((Consumer<Long>) tick -> notifyListeners(isAdd, path, tick)
                        , (Consumer<Throwable>) Timber::d);
    }

    /**
     * tick is the timer's value and is not used; the call runs on a computation thread.
     */
    private void notifyListeners(boolean isAdd, String path, Long tick) {
        for (final StorageListener l : listeners) {
            if (isAdd) {
                l.onDeviceAdded(path);
            } else {
                l.onDeviceRemoved(path);
            }
        }
    }

    public List<StorageDevice> getUsbDevices() {
        return usbDevices;
    }

    /**
     * 获取最大存储空间的磁盘
     */
    public StorageDevice getLargestDevice() {
        StorageDevice largestDevice = null;
        // Searches all scanned devices, including filtered and non-removable ones. It returns null
        // before the first scan or when none were found, and on equal free space the earlier
        // device is kept.
        for (StorageDevice device : devices) {
            if (largestDevice == null || device.getFreeSpace() > largestDevice.getFreeSpace()) {
                largestDevice = device;
            }
        }
        return largestDevice;
    }

    private boolean shouldIgnoreDevice(StorageDevice storage) {
        // The checks short-circuit in this order, so the sata rename in isInvalidSataDevice only
        // happens for devices that the first two checks kept.
        return isInvalidUsbDevice(storage) || isInvalidUsbDiskDevice(storage) || isInvalidSataDevice(storage) || isZeroSizeIgnored(storage);
    }

    /**
     * On SDM devices, USB_DISK and external_sd mounts that report zero free space are ignored.
     */
    private boolean isInvalidUsbDevice(StorageDevice storage) {
        final PlayerSelector config = mountConfigProvider.get();
        if (config.isSdmDevice()) {
            boolean result = false;
            String path = storage.getName();
            if (path.startsWith("/mnt/usb_storage/USB_DISK") && storage.getFreeSpace() == 0) {
                result = true;
            }
            if (path.startsWith("/mnt/external_sd") && storage.getFreeSpace() == 0) {
                result = true;
            }
            return result;
        }
        return false;
    }

    /**
     * On OG devices, zero-space extsd and sata mounts are ignored. As a side effect, media_rw sata
     * names and paths are rewritten to /mnt/sata. The prefix tests run on the name as it was
     * before this rewrite.
     */
    private boolean isInvalidSataDevice(StorageDevice storage) {
        final PlayerSelector config = mountConfigProvider.get();
        if (config.isOgDevice()) {
            boolean result = false;
            String path = storage.getName();
            if (path.startsWith("/mnt/extsd") && storage.getFreeSpace() == 0) {
                result = true;
            }
            if (path.startsWith("/mnt/sata") && storage.getFreeSpace() == 0) {
                result = true;
            }
            if (path.startsWith("/mnt/media_rw/sata")) {
                // For example /mnt/media_rw/sata1 becomes /mnt/sata1, and the path gets the same
                // prefix swap.
                storage.setName(path.replace("/mnt/media_rw/sata", "/mnt/sata"));
                storage.setPath(storage.getPath().replace("/mnt/media_rw/sata", "/mnt/sata"));
            }
            return result;
        }
        return false;
    }

    private boolean isInvalidUsbDiskDevice(StorageDevice storage) {
        final PlayerSelector config = mountConfigProvider.get();
        // On A40, any USB_DISK mount whose name lacks udisk is ignored whatever its space;
        // external_sd is ignored only at zero free space.
        if (config.isSdmA40()) {
            boolean result = false;
            String path = storage.getName();
            if (path.startsWith("/mnt/usb_storage/USB_DISK") && !path.contains("udisk")) {
                result = true;
            }
            if (path.startsWith("/mnt/external_sd") && storage.getFreeSpace() == 0) {
                result = true;
            }
            return result;
        }
        return false;
    }

    //磁盘空间为0时忽略
    private boolean isZeroSizeIgnored(StorageDevice storage) {
        if (AppConfig.isFakeBox()) {
            if (storage.getFreeSpace() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks matching devices in the current list as hidden, and later scans apply it again through
     * refreshDevices. Nothing here clears the hidden flag on a device that was selected before.
     */
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        for (StorageDevice storage : mountedDevices) {
            if (TextUtils.equals(storage.getName(), this.selectedPath)) {
                storage.setHidden(true);
            }
        }
    }
}
