/*
 * Stands in for the box's local service (LocalApi at http://localhost:9050), a server that can't be
 * had. It runs beside the local media server stand-in, which starts it, and answers on
 * 127.0.0.1:9050: health, and song/url, which gives the address that a catalogue song's media is
 * fetched from (refused for songs off shelf or unknown).
 */
package standin.mls;

import com.google.gson.JsonObject;

import standin.server.JsonServer;

class LocalService extends JsonServer {
    static final int PORT = 9050;

    LocalService(MlsServer mls) {
        super(PORT, 20000001);
        route("health", call -> null);
        route("song/url", call -> {
            String id = call.text("song_id");
            if (mls.storeFile(id, Catalogue.mediaName(id)) == null) {
                throw new Refusal(MlsServer.OFF_SHELF, "no media for song " + id);
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", mls.storeUrl(id));
            return o;
        });
    }
}
