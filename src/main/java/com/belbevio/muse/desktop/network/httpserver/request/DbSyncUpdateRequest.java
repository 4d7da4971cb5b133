package com.belbevio.muse.desktop.network.httpserver.request;

import java.util.List;

/**
 * Progress of a song database sync. success is 1 when done, 0 while running and -1 when it failed; code and args
 * describe the step or the failure as a result code with its message arguments.
 */
public class DbSyncUpdateRequest {
    public int success;
    public int code;
    public List<String> args;
}
