/*
 * Stands in for the Thunder KTV SDK's ApiRequestHandler (com.pelmezo.ktv), not to be had: the base
 * of the handlers of its HTTP API, one per controller. A handler fills the result map (answered as
 * JSON) or answers itself.
 */
package com.pelmezo.ktv;

import com.pelmezo.ktv.player.httpd.HandlerException;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public abstract class ApiRequestHandler {

    /** The answer, or null when the result map is the answer. */
    public abstract NanoHTTPD.Response handleRequest(String controller, String action, NanoHTTPD.IHTTPSession session,
                                                     String postData, Map<String, Object> result) throws HandlerException;

    public static void putError(Map<String, Object> result, int code, String message) {
        result.put("code", code);
        result.put("message", message);
    }

    /** The stand-in's handlers know no action: each one is refused. */
    protected static NanoHTTPD.Response refuse(String controller, String action) throws HandlerException {
        throw new HandlerException(404, "unsupported action " + controller + "/" + action);
    }
}
