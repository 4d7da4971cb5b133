/*
 * Tracks which room-service requests are active across a fixed list of six call types and keeps
 * that state in step with the server, socket commands and the view. User actions enter through
 * madeCallRoomService and madeCancelRoomService. These allow one immediate request per second and
 * pass it to callRoomService or cancelRoomServices. Those methods post to the server with RxJava
 * and, on success, set the matching CallType status (1 called, 0 cancelled) and notify the
 * listener on the main thread. Server-pushed state arrives through setServerCallStatus, and
 * incoming names are normalized so free text lands on the cup, dice or waiter entries.
 */
package com.belbevio.muse.desktop.repository;

import android.app.Application;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.bean.CallType;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.roomservice.RoomServiceView;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.CallRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.request.CancelRoomServiceRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class RoomServiceCtrl {

    MuseHttpClient api;
    AdManager wsSender;
    AppDatabase2 db;

    private final Application application;
    private final Gson gson;

    /**
     * Calls and cancels each keep their own in-flight disposable, pending-delay disposable and
     * last-send time, so the two are throttled independently.
     */
    private Disposable callDisposable;
    private Disposable delayCallDisposable;
    private long lastCallTime;
    private Disposable cancelDisposable;
    private Disposable delayCancelDisposable;
    private long lastCancelTime;
    /**
     * Built once in the constructor; its entries are changed in place and are shared with callers
     * of getCallTypes.
     */
    private final List<CallType> callTypes;

    private RoomServiceView listener;

    /**
     * createCallTypes reads strings through application, so the assignment above has to stay
     * before it.
     */
    public RoomServiceCtrl(Application app) {
        this.application = app;
        this.gson = new Gson();

        callTypes = createCallTypes();
    }

    /**
     * The listener may be null or replaced at any time; every notify helper checks for null before
     * using it.
     */
    public void setListener(RoomServiceView listener) {
        this.listener = listener;
    }

    /**
     * Always asks for the waiter entry. If the last immediate call was under 1000 ms ago, the
     * request is deferred by one second instead; e.g. a call at t=5000 ms is sent, and one at
     * t=5600 ms waits until about t=6600 ms. lastCallTime is only set on the immediate path, so
     * the deferred send does not restart the window.
     */
    public void madeCallRoomService() {
        Timber.d("RoomServiceCtrl madeCallRoomService");

        String name = getString(R.string.room_service_waiter);
        if (isCallCoolingDown()) {
            delayCallService(name, true, true);
        } else {
            lastCallTime = System.currentTimeMillis();

            callRoomService(name, true, true);
        }
    }

    /**
     * The active names are collected at tap time, so the deferred path cancels the entries that
     * were active then, not those active when the timer fires.
     */
    public void madeCancelRoomService() {
        Timber.d("RoomServiceCtrl madeCancelRoomService");

        if (isCancelCoolingDown()) {
            delayCancelService(getActiveServiceNames(), true, true);
        } else {
            lastCancelTime = System.currentTimeMillis();

            cancelRoomServices(getActiveServiceNames(), true, true);
        }
    }

    /**
     * @param isReport    是否向后台上报, 此值为false时也会更新UI.
     * @param isMadeCmd   此值为false时会发送状态同步消息.
     */
    public void callRoomService(String type, boolean isReport, boolean isMadeCmd) {
        Timber.d("RoomServiceCtrl callRoomService: %s", type);

        // The socket command goes out before any other step, so it is sent even if the server
        // request later fails.
        if (!isMadeCmd) {
            wsSender.sendCommand(SocketMessageType.CALL_SERVICE.toString());
        }

        // Local-only path: the entry is marked and the view notified at once, with no server round
        // trip.
        if (!isReport) {
            markServiceCalled(type, true);
            return;
        }

        // A newer call replaces an unfinished one, so only the latest request's response can
        // change the state.
        if (callDisposable != null && !callDisposable.isDisposed()) {
            callDisposable.dispose();
        }

        // The request runs on the io scheduler and the response is handled on the main thread,
        // where the CallType list and the listener are touched.
        callDisposable = api.callRoomService(new CallRoomServiceRequest(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> RoomServiceCtrl.this.onCallResponse(type, response),
                        RoomServiceCtrl::onCallError);
    }

    /**
     * Only a success marks the entry; a failure leaves the status as it was and shows the call
     * error text through the listener.
     */
    private void onCallResponse(String type, BaseResponse response) {
        if (response.isOK()) {
            Timber.d("RoomServiceCtrl callRoomService success: %s.", type);

            markServiceCalled(type, true);
        } else {
            Timber.w("RoomServiceCtrl callRoomService fail: %s, msg: %s", response.getErrcode(), response.getErrdetail());

            showMessage(application.getString(R.string.call_service_error));
        }
    }

    /**
     * Network errors are only logged; the status and the view stay unchanged.
     */
    private static void onCallError(Throwable error) {
        Timber.e(error, "RoomServiceCtrl callRoomService error.");
    }

    /**
     * The single-name and list variants differ only in how the request is built.
     */
    public void cancelRoomService(String type, boolean isReport, boolean isMadeCmd) {
        cancelRoomServiceRequest(new CancelRoomServiceRequest(type), isReport, isMadeCmd);
    }

    public void cancelRoomServices(List<String> types, boolean isReport, boolean isMadeCmd) {
        cancelRoomServiceRequest(new CancelRoomServiceRequest(types), isReport, isMadeCmd);
    }

    /**
     * @param isReport    是否向后台上报, 此值为false时也会更新UI.
     * @param isMadeCmd   此值为false时会发送状态同步消息.
     */
    public void cancelRoomServiceRequest(CancelRoomServiceRequest request, boolean isReport, boolean isMadeCmd) {
        Timber.d("RoomServiceCtrl cancelRoomService: %s, needReport: %s isMadeCmd: %s",
                gson.toJson(request), isReport, isMadeCmd);

        if (!isMadeCmd) {
            wsSender.sendCommand(SocketMessageType.CANCEL_SERVICE.toString());
        }

        // This local path runs before the empty check, so an empty list here leads to no status
        // change and no notification.
        if (!isReport) {
            markServicesCancelled(request.getCallTypes());
            return;
        }

        // With reporting on, an empty request returns without contacting the server or the view.
        if (request.isEmpty()) {
            Timber.w("RoomServiceCtrl cancelRoomService empty request");
            return;
        }

        // As with calls, a newer cancel replaces an unfinished one.
        if (cancelDisposable != null && !cancelDisposable.isDisposed()) {
            cancelDisposable.dispose();
        }

        cancelDisposable = api.cancelRoomService(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> RoomServiceCtrl.this.onCancelResponse(request, response),
                        RoomServiceCtrl::onCancelError);
    }

    /**
     * Unlike the call path, a failed cancel only logs and shows nothing to the user; the entries
     * keep their status.
     */
    private void onCancelResponse(CancelRoomServiceRequest request, BaseResponse response) {
        if (response.isOK()) {
            Timber.d("RoomServiceCtrl cancelRoomService success.");
            markServicesCancelled(request.getCallTypes());
        } else {
            Timber.w("RoomServiceCtrl cancelRoomService fail: %s, msg: %s", response.getErrcode(), response.getErrdetail());
        }
    }

    private static void onCancelError(Throwable error) {
        Timber.w(error.getLocalizedMessage(), "RoomServiceCtrl cancelRoomService error.");
    }

    /**
     * Returns the controller's own list, not a copy, so status changes are visible to the caller
     * without calling again.
     */
    public List<CallType> getCallTypes() {
        return callTypes;
    }

    /**
     * Type 1 means the server reports active calls: each named entry is marked without a per-name
     * notification, then one CALL_SERVICE command and one call-status notification follow. Any
     * other type sends CANCEL_SERVICE and reports not calling, but leaves the entries' statuses
     * untouched.
     */
    public void setServerCallStatus(int type, List<String> names) {
        if (type == 1) {
            for (String name : names) {
                markServiceCalled(name, false);
            }

            Timber.d("RoomServiceCtrl setServerCallStatus onCall");
            wsSender.sendCommand(SocketMessageType.CALL_SERVICE.toString());
            notifyCallChanged();
        } else {
            Timber.d("RoomServiceCtrl setServerCallStatus cancel");
            wsSender.sendCommand(SocketMessageType.CANCEL_SERVICE.toString());
            notifyCallingState(false);
        }
    }

    /**
     * Returns the names of entries with status 1, in list order. The result is empty when nothing
     * is called, and a reported cancel then stops at the empty-request check.
     */
    private List<String> getActiveServiceNames() {
        List<String> result = new ArrayList<>();
        for (CallType type : callTypes) {
            if (type.getStatus() == 1) {
                result.add(type.getServiceName());
            }
        }

        return result;
    }

    /**
     * The name is normalized first so free text can land on the cup or dice entry. Only the first
     * matching entry is set, and a name that matches none changes nothing. The flag here only
     * decides whether the view is notified.
     */
    private void markServiceCalled(String type, boolean isReport) {
        String name = normalizeServiceName(type);
        for (CallType t : callTypes) {
            if (name.equals(t.getServiceName())) {
                t.setStatus(1);
                break;
            }
        }

        if (isReport) {
            notifyCallChanged();
        }
    }

    /**
     * Each name sets its matching entry to 0, and the calling flag becomes true if any other entry
     * reports isCalling. The view is notified once per name, so two names give two notifications
     * and an empty list gives none.
     */
    private void markServicesCancelled(List<String> names) {
        for (String n : names) {
            boolean isCalling = false;
            String name = normalizeServiceName(n);
            for (CallType t : callTypes) {
                if (name.equals(t.getServiceName())) {
                    t.setStatus(0);
                } else if (t.isCalling()) {
                    isCalling = true;
                }
            }

            notifyCallingState(isCalling);
        }
    }

    /**
     * The window is 1000 ms from the last immediate send; lastCallTime starts at 0, so the first
     * call is never delayed.
     */
    private boolean isCallCoolingDown() {
        return System.currentTimeMillis() - lastCallTime < 1000;
    }

    private void delayCallService(String serviceName, boolean isReport, boolean isMadeCmd) {
        Timber.d("RoomServiceCtrl delayCallService");
        // Repeated taps inside the window dispose the pending timer, so only the last tap fires,
        // one second after it.
        if (delayCallDisposable != null && !delayCallDisposable.isDisposed()) {
            delayCallDisposable.dispose();
        }

        // The timer waits on the computation scheduler and the call is then made on the main
        // thread.
        delayCallDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onDelayedCall(serviceName, isReport, isMadeCmd, aLong),
                        RoomServiceCtrl::onDelayCallError);
    }

    /**
     * The delayed call goes straight to callRoomService and skips the cooldown check.
     */
    private void onDelayedCall(String serviceName, boolean isReport, boolean isMadeCmd, Long aLong) {
        Timber.d("RoomServiceCtrl delayCallService onCall");

        callRoomService(serviceName, isReport, isMadeCmd);
    }

    private static void onDelayCallError(Throwable error) {
        Timber.e(error, "RoomServiceCtrl delayCallService error.");
    }

    /**
     * Uses the same 1000 ms rule as calls, tracked by its own timestamp.
     */
    private boolean isCancelCoolingDown() {
        return System.currentTimeMillis() - lastCancelTime < 1000;
    }

    /**
     * Replaces any pending timer the same way delayCallService does; the name list is the snapshot
     * taken at tap time.
     */
    private void delayCancelService(List<String> serviceName, boolean isReport, boolean isMadeCmd) {
        Timber.d("RoomServiceCtrl delayCancelService");
        if (delayCancelDisposable != null && !delayCancelDisposable.isDisposed()) {
            delayCancelDisposable.dispose();
        }

        delayCancelDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onDelayedCancel(serviceName, isReport, isMadeCmd, aLong),
                        RoomServiceCtrl::onDelayCancelError);
    }

    private void onDelayedCancel(List serviceName, boolean isReport, boolean isMadeCmd, Long aLong) {
        Timber.d("RoomServiceCtrl delayCancelService onCancel");

        cancelRoomServices(serviceName, isReport, isMadeCmd);
    }

    private static void onDelayCancelError(Throwable error) {
        Timber.e(error, "RoomServiceCtrl delayCancelService error.");
    }

    private void notifyCallChanged() {
        if (listener != null) {
            listener.onCallStatusChanged();
        }
    }

    private void notifyCallingState(boolean isOnCalling) {
        if (listener != null) {
            listener.onCallingStateChanged(isOnCalling);
        }
    }

    private void showMessage(String message) {
        if (listener != null) {
            listener.showMessage(message);
        }
    }

    /**
     * Fixes the order of the six entries; the waiter entry is last and is the fallback target of
     * normalizeServiceName.
     */
    private List<CallType> createCallTypes() {
        List<CallType> result = new ArrayList<>();

        result.add(new CallType(getString(R.string.room_service_pay_bill),
                R.drawable.ic_room_service_pay_bill));
        result.add(new CallType(getString(R.string.room_service_dice),
                R.drawable.ic_room_service_dice));
        result.add(new CallType(getString(R.string.room_service_cup),
                R.drawable.ic_room_service_cup));
        result.add(new CallType(getString(R.string.room_service_mic),
                R.drawable.ic_room_service_mic));
        result.add(new CallType(getString(R.string.room_service_reminder),
                R.drawable.ic_room_service_reminder));
        result.add(new CallType(getString(R.string.room_service_waiter),
                R.drawable.ic_room_service_waiter));

        return result;
    }

    /**
     * Null or empty names fall back to the waiter entry. The cup pattern is tried before the dice
     * pattern, so a name that matches both maps to cup. Any other name is returned unchanged and
     * must equal a display name exactly to match an entry.
     */
    private String normalizeServiceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return getString(R.string.room_service_waiter);
        }

        // 是否包含"拿"或者"要"等字, 且包含"个"字以及"杯子"等字
        Pattern pattern = Pattern.compile("(拿|要)(.*?)个(.*?)(杯|杯子)");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            return getString(R.string.room_service_cup);
        }

        pattern = Pattern.compile("(拿|要)(.*?)个(.*?)(骰子|筛子|筛盅|色子)");
        matcher = pattern.matcher(name);
        if (matcher.find()) {
            return getString(R.string.room_service_dice);
        }

        return name;
    }

    /**
     * All strings are resolved against the application context held since construction.
     */
    private String getString(int resId) {
        return StringUtils.getString(application, resId);
    }
}
