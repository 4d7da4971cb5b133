/*
 * Runs an embedded NanoHTTPD server on port 8192 that routes each request by its first path
 * segment to a handler named by the HttpdHandler annotation. The single instance registers the
 * media, player and system handlers when the class initializes, but serves nothing until
 * startServer runs. serve reads any POST body and splits the path into controller and action. The
 * matching handler, or the default dispatcher, then fills a result map, which goes back as JSON
 * unless the handler returned its own response.
 */
package com.pelmezo.ktv.player.httpd;

import android.util.Log;

import com.pelmezo.ktv.ApiRequestHandler;
import com.pelmezo.ktv.DefaultApiHandler;
import com.pelmezo.ktv.MediaApiHandler;
import com.pelmezo.ktv.PlayerApiHandler;
import com.pelmezo.ktv.SystemApiHandler;
import com.pelmezo.ktv.player.utils.JackSonUtils;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiHttpServer extends NanoHTTPD {
    private final static ApiHttpServer instance = new ApiHttpServer();
    /**
     * Keyed by the annotation name as declared, while serve looks up a lowercased controller, so
     * only lowercase names can match; a later registration under the same name replaces the
     * earlier one.
     */
    private final Map<String, ApiRequestHandler> handlers = new ConcurrentHashMap<>();

    private ApiHttpServer() {
        // Binds to every IPv4 interface; nothing listens until startServer calls start.
        super("0.0.0.0", 8192);
        registerHandlers(MediaApiHandler.class);
        registerHandlers(PlayerApiHandler.class);
        registerHandlers(SystemApiHandler.class);
    }

    public static ApiHttpServer getInstance() {
        return instance;
    }

    public void startServer() {
        try {
            if (instance != null) {
                instance.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Response serve(IHTTPSession session) {
        Response res = null;
        Method method = session.getMethod();
        int i = -1;
        Map<String, Object> result = new HashMap<String, Object>();
        String postData = Method.POST == method ? readPostData(session) : null;
        String uri_tmp = session.getUri();

        if (uri_tmp.startsWith("/")) {
            uri_tmp = uri_tmp.substring(1);
		}
        // For /player/Play the leading slash is dropped and i is 6, giving controller player and
        // action play; with no further slash the action is empty, and a slash at index 0 (from
        // //x) leaves the whole rest as controller.
        i = uri_tmp.indexOf("/");
        String controller = (i > 0) ? uri_tmp.substring(0, i) : uri_tmp.toString();
        String action = (i > 0) ? uri_tmp.substring(i + 1) : "";
        controller = controller.toLowerCase();
        action = action.toLowerCase();
        ApiRequestHandler handler = this.handlers.get(controller);
        //// Get the response
        if (handler != null) {
            try {
                // A handler may return its own Response; null means it wrote into result instead.
                res = handler.handleRequest(controller, action, session, postData, result);
			} catch (HandlerException e) {
                e.printStackTrace();
				// The error code and message go into result so the client still gets a JSON
				// answer.
				ApiRequestHandler.putError(result, e.errorCode, e.errorMessage);
            }
        } else {
            try {
                DefaultApiHandler.getInstance().dispatch(controller, action, session, postData, result);
			} catch (HandlerException e) {
                e.printStackTrace();
            }
        }
        if (res == null) {
            String json = JackSonUtils.writeValueAsString(result);
            res = newFixedLengthResponse(json);
            res.addHeader("Access-Control-Allow-Origin", "*");
            Log.i("HttpServer", json);
        }
        return res;
    }


    /**
     * Each class needs a non-empty HttpdHandler name and a reachable no-argument constructor;
     * classes without a name are skipped, and instantiation failures are only printed.
     */
    public ApiHttpServer registerHandlers(Class<? extends ApiRequestHandler>... handlers) {
        for (Class<? extends ApiRequestHandler> cls : handlers) {
            HttpdHandler anno = cls.getAnnotation(HttpdHandler.class);
            if (anno != null) {
                String name = anno.name();
                if (name != null && name.length() > 0) {
                    try {
                        ApiRequestHandler handler = cls.newInstance();
                        this.handlers.put(name, handler);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return this;
    }


    private static String readPostData(IHTTPSession session) {
        String postData = null;
        try {

            Map<String, String> map = new HashMap<String, String>();
            session.parseBody(map);

            // NanoHTTPD puts a raw, non-form request body into the files map under postData; null
            // comes back when there is none or parsing failed.
            postData = map.get("postData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }
}
