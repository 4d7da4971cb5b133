/*
 * Forwards a report-file socket message. For each non-null listener, handleMessage parses the
 * payload into a ReportFile and calls onReportFile with its postfix and path strings rather than
 * the object itself.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgReportFile extends BaseMessage<MsgReportFile.ReportFile> {
    public MsgReportFile(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.REPORT_FILE;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if(listener != null) {
                // A new ReportFile is parsed for every listener.
                ReportFile rf = parseMessage(msg, ReportFile.class);
                // The order is postfix first, then path; the parsed object is dropped after the
                // call.
                listener.onReportFile(rf.getPostfix(), rf.getPath());
            }
        }
    }

    public class ReportFile extends BaseMessage.Data{
        private String postfix;
        private String path;

        public String getPostfix() {
            return postfix;
        }

        public String getPath() {
            return path;
        }
    }
}
