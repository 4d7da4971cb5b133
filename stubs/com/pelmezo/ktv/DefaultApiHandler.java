/*
 * Stands in for the Thunder KTV SDK's DefaultApiHandler (com.pelmezo.ktv), not to be had: answers
 * requests for controllers that no handler names.
 */
package com.pelmezo.ktv;

import com.pelmezo.ktv.player.httpd.HandlerException;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class DefaultApiHandler {
    private static final DefaultApiHandler instance = new DefaultApiHandler();

    public static DefaultApiHandler getInstance() {
        return instance;
    }

    public void dispatch(String controller, String action, NanoHTTPD.IHTTPSession session, String postData,
                         Map<String, Object> result) throws HandlerException {
        ApiRequestHandler.putError(result, 404, "unknown controller " + controller);
    }
}
