package com.belbevio.muse.desktop.network.download;

import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.core.a.a_2;
import com.liulishuo.okdownload.core.g.d_2;
import com.liulishuo.okdownload.g_2;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Holds one task and one listener at a time. Callbacks read the listener field, not the argument
 * passed to start, so after a second start the earlier task's events also reach the newest
 * listener.
 */
public class FileDownloader {
    private long totalLength;
    private c_2 task;
    private DownloadListener2 listener;

    /**
     * 开始下载
     */
    public void start(String url, File parentFile, String name, DownloadListener2 listener) {
        start(url, parentFile, name, 3000, listener);
    }

    public void start(String url, File parentFile, String name, int timeout, DownloadListener2 listener) {
        start(url, parentFile, name, timeout, false, listener);
    }

    public void start(String url, File parentFile, String name, int timeout, boolean openFile, DownloadListener2 listener) {
        this.listener = listener;
        task = new c_2.a_2(url, parentFile)
                .a(name)
                .a(timeout)
                .a(true)
                .a();

        task.a(new d_2() {
            @Override
            public void a_(c_2 task) {
            }

            @Override
            public void a(c_2 task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.a_2 info, g_2 block) {
            }

            @Override
            public void a(c_2 task, com.liulishuo.okdownload.core.breakpoint.c_2 info, boolean fromBreakpoint,
                    com.liulishuo.okdownload.core.g.a.c_2.b_2 model) {
                // Kept in a field because the progress callback gets no total of its own and
                // compares each offset against this value.
                totalLength = info.g();
                if (FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onInfoReady(model.b(), totalLength);
                }
            }

            @Override
            public void a(c_2 task, long currentOffset, g_2 block) {
                if (FileDownloader.this.listener != null) {
                    FileDownloader.this.listener.onProgress(currentOffset, totalLength, block.f());
                    // 此模式下进度达到总长度即视为完成
                    if (openFile && currentOffset >= totalLength) {
                        // A task without a file reports an empty path rather than null.
                        String path = task.m() != null ? task.m().getAbsolutePath() : "";
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onComplete(path);
                        }
                    }
                }
            }

            @Override
            public void a(c_2 task, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void a(c_2 task, a_2 cause, Exception realCause, g_2 block) {
                switch (cause) {
                    case COMPLETED:
                        // With openFile, completion was already reported from progress once the
                        // offset reached the total, so the end event is skipped here to avoid a
                        // second onComplete.
                        if (!openFile) {
                            String path = task.m() != null ? task.m().getAbsolutePath() : "";
                            if (FileDownloader.this.listener != null) {
                                FileDownloader.this.listener.onComplete(path);
                            }
                        }
                        break;
                    case CANCELED:
                        if (FileDownloader.this.listener != null) {
                            FileDownloader.this.listener.onCancel();
                        }
                        break;
                    default:
                        // With a wrapped exception this gives "Cause: <cause>; realCause:
                        // <exception text>", and without one only the first part.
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
            public void a(c_2 task, int blockIndex, long currentOffset, g_2 block) {
            }

            @Override
            public void a(c_2 task, int blockIndex, int responseCode, Map<String, List<String>> requestHeaderFields) {

            }
        });
    }

    public void cancel() {
        // Cleared before the task is touched so that callbacks still arriving are dropped.
        // onCancel is therefore not delivered for a cancel made through this method.
        listener = null;
        if (task != null) {
            task.x();
        }
    }
}
