/*
 * Stands in for the Thunder KTV SDK's PlayerApiHandler (com.pelmezo.ktv), not to be had: the "player"
 * controller of its HTTP API. The SDK's actions can't be had, so every request is refused.
 */
package com.pelmezo.ktv;

import com.pelmezo.ktv.player.httpd.HandlerException;
import com.pelmezo.ktv.player.httpd.HttpdHandler;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

@HttpdHandler(name = "player")
public class PlayerApiHandler extends ApiRequestHandler {

    @Override
    public NanoHTTPD.Response handleRequest(String controller, String action, NanoHTTPD.IHTTPSession session,
                                            String postData, Map<String, Object> result) throws HandlerException {
        return refuse(controller, action);
    }
}
