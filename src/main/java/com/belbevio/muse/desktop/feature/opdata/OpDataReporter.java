/*
 * Collects tracking events as lines of the form type|action|json, buffers them in memory, appends
 * them to data.txt under external storage and periodically uploads the whole file. Each time the
 * buffer reaches ten lines it is flushed to a background Looper thread that appends to the file.
 * On the eleventh flush since the last report, the file is read, cleared and sent. A timer also
 * records app_running every ten minutes. init must run before recording, setDependencies supplies
 * the Gson and HTTP client that recording and reporting need, and stop writes the remaining buffer
 * on the calling thread.
 */
package com.belbevio.muse.desktop.feature.opdata;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.App;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.network.MuseHttpClient;
import com.belbevio.muse.desktop.network.http.request.OpReportRequest;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 打点数据上报.
 */
public class OpDataReporter {

    /**
     * Created lazily by getInstance on first use.
     */
    private static OpDataReporter instance;

    /**
     * Formatted lines waiting for a flush; recordOpWithData drains it once it holds ten entries.
     */
    private final List<String> pending = new CopyOnWriteArrayList<>();
    private WriterThread writerThread;
    private Disposable reportTimer;
    private Gson gson;
    private MuseHttpClient client;
    private File dataFile;
    /**
     * Static append-mode writer shared by the instance and the static WriteHandler through
     * writeToFile.
     */
    private static FileWriter fileWriter;
    private static String dataFilePath;
    /**
     * Makes only the first click_module event of this instance carry the first-click flag.
     */
    private boolean firstClickSent = false;
    /**
     * Counts flushes since the last report; the eleventh triggers reportNow, which resets it to 0.
     */
    private static int reportCount = 0;
    /**
     * Also drives the writer thread's outer loop; writeToFile and sendToWriter do nothing while it
     * is false.
     */
    private static boolean writerRunning = false;

    private OpDataReporter() {
    }

    public static OpDataReporter getInstance() {
        if (instance == null) {
            instance = new OpDataReporter();
        }
        return instance;
    }

    /**
     * dataFilePath and dataFile are set first because reopenFileWriter and readDataFile use them;
     * the data lives at <external>/muse/op/data.txt.
     */
    public void init() {
        dataFilePath = getDataDir() + File.separator + "data.txt";
        dataFile = new File(dataFilePath);
        reopenFileWriter();
        startWriterThread();
        startPeriodicReport();
    }

    /**
     * Until this runs, recordOpWithData drops every event because gson is null, and reportNow
     * sends nothing because client is null.
     */
    public void setDependencies(MuseHttpClient client, Gson gson) {
        this.client = client;
        this.gson = gson;
    }

    private void startPeriodicReport() {
        // app_start goes through the same buffer as any other event, so it is dropped if Gson is
        // not set yet.
        recordOp("auto", "app_start");
        if (reportTimer != null && !reportTimer.isDisposed()) {
            reportTimer.dispose();
        }
        // reportRunningDuration is driven from here with 0 and 10 minute arguments. Each call
        // records app_running with the milliseconds since App.launchStartTime.
        reportTimer = Observable.interval(0L, 10L, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::reportRunningDuration);
    }

    private void reportRunningDuration(Long aLong) {
        OpData opData = new OpData();
        opData.setAppStartTIme(App.launchStartTime);
        opData.setDuration(System.currentTimeMillis() - App.launchStartTime);
        recordOpWithData("auto", "app_running", opData);
    }

    private String getDataDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/muse/op");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * writerRunning is set true before the new thread starts so that its loop runs; any existing
     * thread is interrupted before being replaced.
     */
    public void startWriterThread() {
        writerRunning = true;
        if (writerThread != null && !writerThread.isInterrupted()) {
            writerThread.interrupt();
        }
        writerThread = new WriterThread();
        writerThread.start();
    }

    public void stop() {
        // Flushing comes before writerRunning is cleared because writeToFile drops data once the
        // flag is false. forceImmediate writes on this thread instead of queuing to the writer
        // thread being stopped.
        flushPending(true);
        writerRunning = false;
        if (writerThread != null && !writerThread.isInterrupted()) {
            writerThread.interrupt();
        }
    }

    /**
     * Closes any previous writer, then opens data.txt in append mode; errors are swallowed, and if
     * opening fails the field keeps its old value.
     */
    private void reopenFileWriter() {
        if (fileWriter != null) {
            try {
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                // ignored
            }
        }
        try {
            fileWriter = new FileWriter(dataFile, true);
        } catch (Exception e) {
            // ignored
        }
    }

    public void recordOp(String type, String action) {
        recordOpWithData(type, action, null);
    }

    /**
     * Returns without recording when reporting is off in CommonConfig or Gson is unset. A passed
     * opData is changed in place: its timestamp is overwritten and click types get skin fields.
     */
    public void recordOpWithData(String type, String action, OpData opData) {
        if (!CommonConfig.opReportEnabled) {
            return;
        }
        if (gson == null) {
            return;
        }
        if (opData == null) {
            opData = new OpData();
        }
        opData.setTimestamp(System.currentTimeMillis());
        if (TextUtils.equals(type, "click_module")) {
            if (!firstClickSent) {
                opData.setIsFirstClick(true);
                firstClickSent = true;
            }
        }
        if (TextUtils.equals(type, "click_module") || TextUtils.equals(type, "click_button")) {
            opData.setSkinType(CommonConfig.skinType);
            opData.setSkinName(CommonConfig.skinName);
        }
        String extra = gson.toJson(opData);
        String value = type + "|" + action + "|" + extra;
        Timber.v("save data: %s", value);
        pending.add(value);
        // Reaching ten buffered lines queues them to the writer thread.
        if (pending.size() >= 10) {
            flushPending(false);
        }
    }

    private void flushPending(boolean forceImmediate) {
        // An empty buffer returns before reportCount changes, so empty flushes never count toward
        // a report.
        if (pending.size() == 0) {
            return;
        }
        // 写入超过10次后做一次业务上报
        reportCount++;
        // reportNow runs before this batch is drained, so the report covers only what is already
        // in the file and this batch is kept for a later report.
        if (reportCount > 10) {
            reportNow();
        }
        String data = drainPending();
        if (forceImmediate) {
            writeToFile(data);
        } else {
            sendToWriter(data);
        }
    }

    /**
     * Also public for forcing a report. An empty read result or a missing client ends it before
     * the file is cleared.
     */
    public void reportNow() {
        reportCount = 0;
        String data = readDataFile();
        if (TextUtils.isEmpty(data) || client == null) {
            return;
        }
        // The file is cleared before the request is issued; a failed request writes the data back.
        clearDataFile();
        client.reportOp(new OpReportRequest(data))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<BaseResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(BaseResponse response) {
                }

                @Override
                public void onError(Throwable e) {
                    // onNext does not inspect the response, so only a transport error restores the
                    // data, and only while writerRunning is true.
                    writeToFile(data);
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Static so the writer thread's handler can call it; it writes on the calling thread and
     * flushes after each write.
     */
    private static void writeToFile(String data) {
        if (!writerRunning) {
            return;
        }
        if (fileWriter != null) {
            try {
                fileWriter.write(data);
                fileWriter.flush();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Reads data.txt line by line and adds a newline back after each line; on an exception it logs
     * and returns what it read so far.
     */
    private String readDataFile() {
        StringBuilder builder = new StringBuilder();
        String text;
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(new File(dataFilePath)));
            while ((text = reader.readLine()) != null) {
                builder.append(text + "\n");
            }
        } catch (Exception e) {
            Timber.e(e, "读取打点数据文件失败");
        }
        return builder.toString();
    }

    /**
     * Truncates data.txt by opening a separate writer in overwrite mode; the shared append writer
     * stays open.
     */
    private void clearDataFile() {
        FileWriter writer;
        try {
            writer = new FileWriter(new File(dataFilePath), false);
            writer.write("");
            writer.close();
        } catch (Exception e) {
            Timber.e(e, "清空打点数据失败");
        }
    }

    /**
     * Posts the batch as a Message to the writer thread's handler; nothing is posted while the
     * writer is stopped, its handler does not exist yet or the thread is interrupted.
     */
    private void sendToWriter(String data) {
        if (!writerRunning) {
            return;
        }
        if (writerThread != null && writerThread.handler != null) {
            if (writerThread.isInterrupted()) {
                return;
            }
            Message msg = Message.obtain();
            msg.obj = data;
            writerThread.handler.sendMessage(msg);
        }
    }

    /**
     * Each buffered line is followed by a newline, so entries a and b give a, newline, b, newline;
     * the buffer is then emptied.
     */
    private String drainPending() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pending.size(); i++) {
            builder.append(pending.get(i));
            builder.append("\n");
        }
        pending.clear();
        return builder.toString();
    }

    /**
     * Runs a Looper so that sendToWriter can post batches to it. Looper.loop blocks, so the
     * surrounding while only repeats if the loop quits.
     */
    private static class WriterThread extends Thread {

        /**
         * Created on the writer thread once its Looper is prepared; sendToWriter reads it from
         * other threads and skips sending while it is null.
         */
        Handler handler;

        @Override
        public void run() {
            while (writerRunning) {
                Looper.prepare();
                handler = new WriteHandler();
                Looper.loop();
            }
        }
    }

    /**
     * Appends each queued batch to the data file on the writer thread.
     */
    private static class WriteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            OpDataReporter.writeToFile((String) msg.obj);
        }
    }
}
