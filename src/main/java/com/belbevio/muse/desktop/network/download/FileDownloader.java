/*
 * Wraps one okdownload task per start call: the start overloads fill in defaults, then build a
 * task that saves url into parentFile under name and enqueue it with an anonymous speed listener.
 * That listener turns the library's callbacks into the DownloadListener2 calls onStart,
 * onProgress, onCompleted, onCancel and onError. It reads the listener field at the moment each
 * callback runs. infoReady stores the total length that later progress calls report against, and
 * cancel clears the listener field before cancelling the task, so callbacks arriving afterwards
 * reach no one.
 */
package com.belbevio.muse.desktop.network.download;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.SpeedCalculator;

import java.io.File;
import java.util.List;
import java.util.Map;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

public class FileDownloader {
    /**
     * Written in infoReady and read in progress as the total passed to onProgress; it stays 0
     * until infoReady has run.
     */
    private long totalLength;
    private DownloadTask task;
    private DownloadListener2 listener;

    /**
     * 开始下载
     */
    public void start(String url, File parentFile, String name, DownloadListener2 listener) {
        // Defaults the progress callback interval to 3000 ms.
        start(url, parentFile, name, 3000, listener);
    }

    public void start(String url, File parentFile, String name, int timeout, DownloadListener2 listener) {
        // openFile defaults to false, so completion is reported only from taskEnd.
        start(url, parentFile, name, timeout, false, listener);
    }

    public void start(String url, File parentFile, String name, int timeout, boolean openFile, DownloadListener2 listener) {
        this.listener = listener;
        // timeout is used only as the minimum interval in milliseconds between progress callbacks;
        // pass-if-completed lets a file that is already fully downloaded end as COMPLETED without
        // being fetched again.
        task = new DownloadTask.Builder(url, parentFile)
                .setFilename(name)
                .setMinIntervalMillisCallbackProcess(timeout)
                .setPassIfAlreadyCompleted(true)
                .build();

        task.enqueue(new DownloadListener4WithSpeed() {
            // Set once progress has reported completion in openFile mode, so taskEnd can skip its
            // own onCompleted.
            private boolean completedReported;

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator block) {
            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                    Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Kept for progress, which gets only the current offset from the library; onStart
                // gets the offset the model already holds, so a resumed download starts above
                // zero.
                totalLength = info.getTotalLength();
                if (FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onStart(model.getCurrentOffset(), totalLength);
                }
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator block) {
                if (FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onProgress(currentOffset, totalLength, block.speed());
                    // 此模式下进度达到总长度即视为完成
                    if (openFile && currentOffset >= totalLength) {
                        // An empty path is reported when the task has no file.
                        String path = task.getFile() != null ? task.getFile().getAbsolutePath() : "";
                        completedReported = true;
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onCompleted(path);
                        }
                    }
                }
            }

            @Override
            public void connectStart(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator block) {
                switch (cause) {
                    case COMPLETED:
                        // With openFile, completion is reported from progress once the offset
                        // reaches the total, so the end event is skipped here when that already
                        // happened, to avoid a second onComplete.
                        if (!openFile || !completedReported) {
                            String path = task.getFile() != null ? task.getFile().getAbsolutePath() : "";
                            if (FileDownloader.this.listener != null) {
                                FileDownloader.this.listener.onCompleted(path);
                            }
                        }
                        break;
                    case CANCELED:
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onCancel();
                        }
                        break;
                    default:
                        // Any other end cause becomes an error text, e.g. an ERROR end with an
                        // IOException gives "Cause: ERROR; realCause: java.io.IOException: ...".
                        String error = "Cause: " + cause;
                        if (realCause != null) {
                            error += "; realCause: " + realCause.toString();
                        }
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onError(error);
                        }
                        break;
                }
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentOffset, SpeedCalculator block) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> requestHeaderFields) {

            }
        });
    }

    public void cancel() {
        // Cleared first so the CANCELED end this triggers finds no listener and calls no onCancel;
        // any later callback of this task is dropped too.
        listener = null;
        if (task != null) {
            task.cancel();
        }
    }
}
