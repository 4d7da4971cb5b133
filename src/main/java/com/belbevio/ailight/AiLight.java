/*
 * Drives a music-lighting SDK through one shared instance. init checks the central controller IP,
 * builds a JSON config and starts a looper thread whose handler receives SDK messages; initAiLight
 * then calls the SDK's init on an io thread. If the handler does not exist yet, scheduleInit polls
 * every 5 seconds; if the SDK reports failure, retryInit tries again after 60 seconds. Playback
 * calls are gated by the initialized, sdkReady, started, playing and paused flags, so start must
 * come before play. rebind clears sdkReady and sets rebinding, and onMessage restores sdkReady and
 * reports connect success or failure to the listener.
 */
package com.belbevio.ailight;

import static timber.log.Timber.d;
import static timber.log.Timber.e;
import static timber.log.Timber.w;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import brilarex.aimusiclighting.AiMusicLighting;
import brilarex.aimusiclighting.MusicLighting;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AiLight
{
    /**
     * onSuccess is called from initAiLight on an io-scheduler thread when SDK init returns true;
     * onConnected and onFailure come only from onMessage, on the data thread, after a rebind.
     */
    public interface Listener
    {
        void onSuccess();
        void onFailure(String reason);
        void onConnected();
    }

    private static AiLight instance;

    private final MusicLighting aiMusicLighting = new AiMusicLighting();

    private Context context;
    /**
     * initialized, sdkReady, listener and rebinding are static so that the static MessageHandler
     * and onMessage can read and change them without an AiLight reference.
     */
    private static boolean initialized;
    private static boolean sdkReady;
    private static Listener listener;

    /**
     * The handler of this thread is passed to the SDK in init and rebindDmxBridge, so SDK messages
     * arrive on this thread and reach onMessage.
     */
    private LooperThread dataThread;

    private boolean started = false;
    private boolean playing = false;
    private boolean paused = false;
    private boolean scoreShowing = false;

    public static AiLight getInstance()
    {
        if (instance == null)
            instance = new AiLight();

        return instance;
    }

    /**
     * Set by init only after the IP passes the empty check; rebind and hasCentralIp depend on
     * centralIp.
     */
    private String centralMac = "";
    private String centralIp = "";

    /**
     * @param context context
     * @param path 缓存路径
     * @param mac 自己的Mac地址
     * @param centralMac 中控Mac地址
     * @param centralIp 中控IP地址
     * @param listener 监听
     */
    public void init(final Context context, final String path, final String mac, final String centralMac, final String centralIp, final Listener listener)
    {
        // An empty IP returns before any state changes, and the listener is not notified.
        if (TextUtils.isEmpty(centralIp))
        {
            w("AiLight 中控IP为空，无法初始化");
            LogHelper.getInstance().log("中控IP为空，无法初始化!!!");
            return;
        }

        d("AiLight init SDK Version: %s, BuildCode: %s", aiMusicLighting.getVersion(), aiMusicLighting.getBuildCode());
        LogHelper.getInstance().log("AiLight SDK Version: " + aiMusicLighting.getVersion() + ", BuildCode: " + aiMusicLighting.getBuildCode());

        if (sdkReady)
        {
            d("AiLight is already init, release....");
            release();
        }

        d("AiLight init mac: %s, dir: %s, centralMac: %s, centralIp: %s", mac, path, centralMac, centralIp);

        this.context = context;
        AiLight.listener = listener;
        this.centralMac = centralMac;
        this.centralIp = centralIp;
        // Cancelling the pending retry timer and zeroing the counter gives the new config the full
        // retryInit budget.
        cancelRetry();
        retryCount = 0;

        // For example "AA:BB:CC:DD:EE:FF" becomes "aa_bb_cc_dd_ee_ff"; null or empty gives "".
        final String venueid = formatVenueId(mac);

        // The handler is created inside run() on the new thread, so it may still be null when
        // scheduleInit checks it just below.
        startDataThread();

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("cache", path);
            jsonObject.put("venueid", venueid);
            jsonObject.put("dmxHz", 20);
            jsonObject.put("token", "YOUR_TOKEN");
            jsonObject.put("pwd", "YOUR_PASSWORD");
            jsonObject.put("ip", centralIp);
        } catch (Exception e)
        {
            // A failed put is only logged, and init continues with whatever keys were already
            // added.
            d(e);
        }

        scheduleInit(jsonObject, 0);
    }

    /**
     * msg.obj is cast to String, so a message carrying any other object type throws
     * ClassCastException here.
     */
    private static class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            String message = (String)msg.obj;
            onMessage(message);
        }
    }

    /**
     * The retryCount parameter is separate from the retryCount field. Trace: with no handler,
     * calls 0 through 6 each wait 5 seconds, and the timer of call 6 aborts through onInitFail, so
     * the wait ends after 7 checks and about 35 seconds.
     */
    private void scheduleInit(final JSONObject jsonObject, final int retryCount)
    {
        d("AiLight scheduleNextInit retryCount: %s", retryCount);

        if (dataThread == null || dataThread.handler == null)
        {
            Observable
                .timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>()
                {
                    @Override public void onSubscribe(Disposable d)
                    {
                    }

                    @Override public void onNext(Long interval)
                    {
                        if (retryCount > 5)
                        {
                            w("AiLight max retry abort init");
                            onInitFail();
                            return;
                        }

                        scheduleInit(jsonObject, retryCount + 1);
                    }

                    @Override public void onError(Throwable e)
                    {
                    }

                    @Override public void onComplete()
                    {
                    }
                });
        }
        else
        {
            // The handler is ready, so the SDK can be given somewhere to post its messages.
            initAiLight(jsonObject);
        }
    }

    /**
     * Looper.loop blocks this thread and dispatches each posted message to MessageHandler.
     */
    private static class LooperThread extends Thread
    {
        /**
         * Written by the looper thread itself and read from the main and io threads.
         */
        Handler handler;

        @Override public void run()
        {
            while (initialized)
            {
                Looper.prepare();
                handler = new MessageHandler();
                Looper.loop();
            }
        }
    }

    /**
     * Holds the latest init subscription; disposing it before a new attempt keeps only one init in
     * flight.
     */
    private Disposable initDisposable;

    private void initAiLight(final JSONObject jsonObject)
    {
        d("AiLight initAiLight");

        if (initDisposable != null)
        {
            if (!initDisposable.isDisposed())
                initDisposable.dispose();
        }

        LogHelper.getInstance().log("initAiLight 开始初始化，中控IP: " + this.centralIp + ", 中控MAC: " + this.centralMac);

        // Runs on an io thread. The SDK is released before init so that any earlier SDK state is
        // cleared.
        initDisposable = Observable.create((ObservableOnSubscribe<Void>) e -> {
            try
            {
                release();

                boolean isSuccess = aiMusicLighting.init(context, jsonObject, dataThread.handler);

                d("AiLight init isSuccess: %s", isSuccess);
                LogHelper.getInstance().log("AiLight 初始化结束，是否成功: " + isSuccess);

                if (isSuccess)
                {
                    onInitSuccess();

                    if (listener != null)
                        listener.onSuccess();
                }
                else
                {
                    // A false result schedules a 60-second retry; an exception thrown by init is
                    // only logged and schedules nothing.
                    retryInit(jsonObject);
                }
            }
            catch (Exception ex)
            {
                e(ex, "AiLight init error");
                LogHelper.getInstance().log("AiLight 初始化异常: " + ex.getLocalizedMessage());
            }

            d("AiLight init finish");
            // Always reached, because exceptions are caught inside the block, so the stream
            // completes normally.
            e.onComplete();
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {}, throwable -> {
                e(throwable, "AiLight error");
            });
    }

    private void startDataThread()
    {
        // Set before the thread starts so that the while loop in run() is entered.
        initialized = true;

        if (dataThread != null)
        {
            if (!dataThread.isInterrupted())
                dataThread.interrupt();
        }

        dataThread = new LooperThread();
        dataThread.start();
    }

    /**
     * 开始感应模式
     */
    public void start()
    {
        // Only sets the flag; play, pause and resume return early until this has been called.
        d("AiLight startAiLight");

        started = true;
    }

    /**
     * 停止感应模式
     */
    public void stop()
    {
        d("AiLight stopAiLight......");

        // started is cleared before stopPlayback, so stopPlayback only resets playing and paused
        // and returns before calling the SDK's stop.
        paused = false;
        started = false;

        stopPlayback();
    }

    /**
     * 切换模式
     * @param lightId "1"..."8"
     */
    public void setLight(String lightId)
    {
        // Unlike play, this does not require started, and it sends the fixed tid "0000" with the
        // mapped light code.
        if (!initialized || !sdkReady)
            return;

        int lightCode = lightCodeFor(lightId);

        d("AiLight switchLight lightId: %s, lightCode: %s", lightId, lightCode);

        aiMusicLighting.play("0000", lightCode);
    }

    /**
     * 开始播放曲目
     * @param tid 7位歌曲id
     * @param lightId "1"..."8"
     */
    public void play(String tid, String lightId)
    {
        if (!initialized || !started || !sdkReady)
            return;

        // Any 7-character string passes, for example "1234567"; "123456" is rejected.
        if (!isValidTid(tid))
        {
            w("AiLight play invalid tid: %s", tid);
            return;
        }

        if (TextUtils.isEmpty(lightId))
        {
            w("AiLight play user default lightId");
            // Default "4" maps to light code 23.
            lightId = "4";
        }

        playing = true;
        paused = false;
        // Cleared so that pause works again for the new track after a score screen.
        scoreShowing = false;

        int lightCode = lightCodeFor(lightId);

        d("AiLight play tid: %s, lightId: %s, lightCode: %s", tid, lightId, lightCode);

        aiMusicLighting.play(tid, lightCode);
    }

    /**
     * 暂停
     */
    public void pause()
    {
        if (!initialized || !started || !sdkReady)
            return;

        if (!playing)
        {
            d("AiLight pause: Not playing!");
            return;
        }

        // Once the score result is showing, pause is skipped until the next play.
        if (scoreShowing)
        {
            d("AiLight not need to pause...");
            return;
        }

        paused = true;

        d("AiLight pause");

        aiMusicLighting.pause();
    }

    /**
     * 继续
     */
    public void resume()
    {
        // Unlike pause, this does not check sdkReady.
        if (!initialized || !started)
            return;

        if (!playing)
        {
            d("AiLight resume: Not playing!");
            return;
        }

        // Only a pause that actually set paused can be resumed.
        if (!paused)
            return;

        d("AiLight resume");

        paused = false;

        aiMusicLighting.resume();
    }

    /**
     * 显示计分时调用
     */
    public void onScoreResultShow()
    {
        d("AiLight onScoreResultShowing");

        scoreShowing = true;
    }

    /**
     * 停止播放
     */
    public void stopPlayback()
    {
        // The flags are reset even when not started, so isPlaying reports false afterwards.
        paused = false;
        playing = false;

        if (!started)
            return;

        d("AiLight stop");

        aiMusicLighting.stop();
    }

    /**
     * 重新绑定DMX桥
     */
    public boolean rebind()
    {
        if (!initialized)
            return false;

        if (TextUtils.isEmpty(centralIp))
        {
            w("AiLight rebindDmxBridge empty centralIp");
            return false;
        }

        d("AiLight rebindDmxBridge ip: %s", centralIp);

        // sdkReady stays false until onMessage handles the SDK's reply, and the rebinding flag
        // tells onMessage to handle it.
        sdkReady = false;
        rebinding = true;

        aiMusicLighting.rebindDmxBridge(dataThread.handler, centralIp);
        return true;
    }

    /**
     * 释放SDK并停止数据线程
     */
    public void release()
    {
        d("AiLight release");
        LogHelper.getInstance().log("AiLight release");

        // Only playing is reset; started, paused and scoreShowing keep their values.
        playing = false;
        aiMusicLighting.release();

        try
        {
            if (dataThread != null)
            {
                if (!dataThread.isInterrupted())
                    dataThread.interrupt();
            }
        }
        catch (Exception e)
        {
            e(e, "AiLight dataThread stop error");
        }
    }

    public String getMac()
    {
        return centralMac;
    }

    public String getCentralIp()
    {
        return centralIp;
    }

    public boolean isSdkReady()
    {
        return sdkReady;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    public boolean hasCentralIp()
    {
        return !TextUtils.isEmpty(centralIp);
    }

    public String getLog()
    {
        return LogHelper.getInstance().getLog();
    }

    private void onInitSuccess()
    {
        d("AiLight onInitSuccess!");
        LogHelper.getInstance().log("AiLight SDK初始化成功");
        sdkReady = true;
    }

    private void onInitFail()
    {
        w("AiLight onInitFail!");

        sdkReady = false;
        playing = false;

        try
        {
            // stop runs before release so that the flags are cleared before the SDK is torn down.
            stop();
            release();
        }
        catch (Exception e)
        {
            e(e, "AiLight onInitFail");
        }
    }

    /**
     * Counts the 60-second retries for one init call and is reset in init.
     */
    private int retryCount;
    private Disposable retryDisposable;

    private void retryInit(final JSONObject jsonObject)
    {
        // The counter goes 1 through 6 across the retries; on the next failure it is 6, so this
        // returns without retrying, and the listener is not told.
        if (retryCount > 5)
        {
            w("AiLight max retryInit!");
            return;
        }

        cancelRetry();

        ++retryCount;

        d("AiLight retryInit retryCount: %s", retryCount);

        retryDisposable = Observable
            .timer(60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // Runs on the main thread; initAiLight then moves the SDK init back onto an io
                // thread.
                release();
                initAiLight(jsonObject);
            }, throwable -> {
                e(throwable, "AiLight retryInit");
            });
    }

    private void cancelRetry()
    {
        if (retryDisposable != null)
        {
            if (!retryDisposable.isDisposed())
                retryDisposable.dispose();
        }
    }

    /**
     * Runs on the data thread. Outside a rebind, messages are only logged.
     */
    private static void onMessage(final String message)
    {
        d("AiLight onMessage: %s", message);
        LogHelper.getInstance().log("SDK: " + message);

        if (rebinding)
        {
            d("AiLight rebind init success");

            // The first message after a rebind ends the rebind. If it contains neither "connect
            // success" nor "connect failed", sdkReady stays true and no listener is called.
            sdkReady = true;
            rebinding = false;

            if (message.contains("connect success"))
            {
                if (listener != null)
                    listener.onConnected();
            }
            else if (message.contains("connect failed"))
            {
                w("AiLight rebind init fail!");

                sdkReady = false;

                if (listener != null)
                    listener.onFailure(message);
            }
        }
    }

    private static boolean rebinding;

    private String formatVenueId(String value)
    {
        if (TextUtils.isEmpty(value))
            return "";

        // toLowerCase uses the default locale.
        return value.toLowerCase().replace(":", "_");
    }

    /**
     * "1" through "8" map to 20 through 27, and any other string maps to 20; a null lightId throws
     * NullPointerException in the switch.
     */
    public static int lightCodeFor(String lightId)
    {
        switch (lightId)
        {
            case "2":
                return 21;
            case "3":
                return 22;
            case "4":
                return 23;
            case "5":
                return 24;
            case "6":
                return 25;
            case "7":
                return 26;
            case "8":
                return 27;
            case "1":
            default:
                return 20;
        }
    }

    public static boolean isValidTid(String tid)
    {
        return !TextUtils.isEmpty(tid) && tid.length() == 7;
    }
}
