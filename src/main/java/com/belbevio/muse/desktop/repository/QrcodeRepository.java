package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.GetQrcodeRequest;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The box's phone QR codes: the address a phone scans to order songs on this box, and in pay-sing
 * mode the address to pay for singing time. Both are pages of the cloud service, named by the
 * box's id and a token that changes with each refresh (so an old picture stops working). A phone's
 * scan comes back as a status ("scanned", "bound", "expired"); an expired or used code needs a
 * refresh. In order mode the code is bound to an order (its number, phone and remark).
 */
@Singleton
public class QrcodeRepository {

    public static final String STATUS_EXPIRED = "expired";
    public static final String STATUS_USED = "used";
    private static final long POLL_SECONDS = 5;

    /** The codes changed: their readers read them again. */
    public interface OnUpdateListener {
        void onUpdate();
    }

    private final Application application;
    private final AppDatabase2 database;
    private final DeviceRepository deviceRepository;
    private final MuseHttpClient httpClient;

    private OnUpdateListener updateListener;
    private Disposable pollDisposable;
    private long token = System.currentTimeMillis();
    private String status = "";
    private String orderNo = "";
    private String orderInfo = "";
    private String phoneNumber = "";
    private String remark = "";

    @Inject
    public QrcodeRepository(Application application, AppDatabase2 database, DeviceRepository deviceRepository,
                            MuseHttpClient httpClient) {
        this.application = application;
        this.database = database;
        this.deviceRepository = deviceRepository;
        this.httpClient = httpClient;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    private String pageUrl(String page) {
        String base = CommonConfig.cloudBaseUrl == null ? "" : CommonConfig.cloudBaseUrl;
        return Uri.parse(base).buildUpon()
                .appendEncodedPath(page)
                .appendQueryParameter("device", deviceRepository.getDeviceId())
                .appendQueryParameter("token", String.valueOf(token))
                .build().toString();
    }

    /** The address a phone scans to order on this box. */
    public String getScanUrl() {
        return pageUrl("h5/order");
    }

    /** The address a phone scans to pay for singing time. */
    public String getPayUrl() {
        return pageUrl("h5/pay");
    }

    /** The pay address of one order. */
    public String buildUrl(String orderId) {
        return Uri.parse(getPayUrl()).buildUpon().appendQueryParameter("order", orderId).build().toString();
    }

    /** The code over the video: the scan address. */
    public MobileQrcode getQrcode() {
        MobileQrcode qrcode = new MobileQrcode();
        qrcode.qrcode = getScanUrl();
        return qrcode;
    }

    /** The text the settings show and encode. */
    public String getQrcodeValue() {
        return getScanUrl();
    }

    /** A phone's scan result (or the order's state, in order mode). */
    public synchronized void updateStatus(String status) {
        this.status = status == null ? "" : status;
    }

    public synchronized boolean isNeedRefresh() {
        return STATUS_EXPIRED.equals(status) || STATUS_USED.equals(status);
    }

    public synchronized String getStatusText() {
        return status;
    }

    /** Binds the code to an order (order mode). */
    public synchronized void setOrder(String orderNo, String orderInfo, String phoneNumber, String remark) {
        this.orderNo = orderNo == null ? "" : orderNo;
        this.orderInfo = orderInfo == null ? "" : orderInfo;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.remark = remark == null ? "" : remark;
    }

    public synchronized String getOrderNo() {
        return orderNo;
    }

    public synchronized String getOrderInfo() {
        return orderInfo;
    }

    public synchronized String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The order's remark; with no order bound, the address a phone scans to activate the box,
     * which the licence views and the activation dialog show as their code.
     */
    public synchronized String getRemark() {
        return remark.isEmpty() ? pageUrl("h5/activate") : remark;
    }

    /**
     * Asks the cloud for a fresh code; when it answers, the token changes (the old code stops
     * working), the status is cleared and the listener told.
     */
    public void requestRefresh() {
        httpClient.getQrcode(new GetQrcodeRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.isOK()) {
                        onRefreshed();
                    } else {
                        Timber.w("refresh qrcode: %s", res.getErrmsg());
                    }
                }, e -> Timber.w(e, "refresh qrcode"));
    }

    private void onRefreshed() {
        synchronized (this) {
            token = System.currentTimeMillis();
            status = "";
        }
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    /** While polling, the code is refreshed whenever its status says it must be. */
    public synchronized void setPolling(boolean polling) {
        if (pollDisposable != null) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        if (polling) {
            pollDisposable = Observable.interval(POLL_SECONDS, TimeUnit.SECONDS)
                    .filter(tick -> isNeedRefresh() && !TextUtils.isEmpty(CommonConfig.cloudBaseUrl))
                    .subscribe(tick -> requestRefresh(), e -> Timber.w(e, "qrcode polling"));
        }
    }
}
