/*
 * Part of the stand-in for the local media server (see MlsServer), a server that can't be had: its
 * song catalogue, read from catalogue.json beside this class. The catalogue ships no media: each
 * song's files are made from its entry, the song's audio (a WAV that plays its melody), its lyric
 * (LRC) and its melody (a two-track MIDI file, the tempo and version in track 0, the notes in track
 * 1), and each skin package is a zip of its config, its home tab and a small file of its colours.
 */
package standin.mls;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.JsonServer;

final class Catalogue {
    static final int SAMPLE_RATE = 8000;
    static final int BEAT_MS = 500;
    static final int TICKS_PER_BEAT = 480;
    static final String MELODY_VERSION = "1.0.0";

    final JsonObject data;

    Catalogue() {
        data = JsonServer.readData(Catalogue.class, "catalogue.json");
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    static String mediaName(String songId) {
        return songId + ".wav";
    }

    /** The file of a song by its name: "id.wav", "id.lrc" or "id.mid"; null for any other. */
    static byte[] songFile(JsonObject song, String name) {
        String id = song.get("id").getAsString();
        if (name.equals(id + ".wav")) {
            return audio(song.getAsJsonArray("melody"));
        } else if (name.equals(id + ".lrc")) {
            StringBuilder lrc = new StringBuilder();
            for (JsonElement line : song.getAsJsonArray("lrc")) {
                lrc.append(line.getAsString()).append('\n');
            }
            return lrc.toString().getBytes(StandardCharsets.UTF_8);
        } else if (name.equals(id + ".mid")) {
            return midi(song.getAsJsonArray("melody"));
        }
        return null;
    }

    /**
     * A skin package as the box unpacks it: a zip of one folder named after the skin, holding its
     * config.json, its home tab page and, under skin/, the skin file of its colours.
     */
    static byte[] skinFile(JsonObject skin) {
        String id = skin.get("id").getAsString();
        JsonObject config = new JsonObject();
        config.addProperty("id", id);
        config.add("name", skin.get("name"));
        config.add("width", skin.get("width"));
        config.add("height", skin.get("height"));
        config.addProperty("isTradition", false);
        config.addProperty("isTabsTradition", false);
        JsonArray tabs = new JsonArray();
        tabs.add("recommend.html");
        config.add("tabs", tabs);
        String tab = "<html>\n<body>\n<div id=\"" + id + "_recommend\" data-page=\"recommend\" data-visibility=\"visible\">\n"
                + "    <div id=\"song\" data-type=\"image\" style=\"left:60px;top:200px;width:280px;height:240px\">\n"
                + "        <img src=\"module_ott_song\" data-href=\"song\">\n    </div>\n</div>\n</body>\n</html>\n";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            zipEntry(out, id + "/", null);
            zipEntry(out, id + "/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
            zipEntry(out, id + "/recommend.html", tab.getBytes(StandardCharsets.UTF_8));
            zipEntry(out, id + "/skin/" + id + ".skin", skin.getAsJsonObject("colors").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zip.toByteArray();
    }

    /** One entry, dated the same each time so that the package's md5 stays the same. */
    private static void zipEntry(ZipOutputStream out, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        out.putNextEntry(entry);
        if (data != null) {
            out.write(data);
        }
        out.closeEntry();
    }

    /** 8-bit mono PCM at SAMPLE_RATE: each note a sine of its pitch, faded in and out. */
    static byte[] audio(JsonArray melody) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (JsonElement e : melody) {
            JsonArray note = e.getAsJsonArray();
            double hz = 440 * Math.pow(2, (note.get(0).getAsInt() - 69) / 12.0);
            int samples = SAMPLE_RATE * note.get(1).getAsInt() * BEAT_MS / 1000;
            int fade = SAMPLE_RATE / 50;
            for (int i = 0; i < samples; i++) {
                double envelope = Math.min(1, Math.min(i, samples - i) / (double) fade);
                pcm.write(128 + (int) Math.round(90 * envelope * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
            }
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        put(wav, "RIFF".getBytes(StandardCharsets.US_ASCII));
        le(wav, 36 + data.length, 4);
        put(wav, "WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(wav, 16, 4);
        le(wav, 1, 2);                 // PCM
        le(wav, 1, 2);                 // mono
        le(wav, SAMPLE_RATE, 4);
        le(wav, SAMPLE_RATE, 4);       // bytes per second
        le(wav, 1, 2);                 // block align
        le(wav, 8, 2);                 // bits per sample
        put(wav, "data".getBytes(StandardCharsets.US_ASCII));
        le(wav, data.length, 4);
        put(wav, data);
        return wav.toByteArray();
    }

    /** A type-1 standard MIDI file of the melody at 120 beats a minute. */
    static byte[] midi(JsonArray melody) {
        ByteArrayOutputStream tempo = new ByteArrayOutputStream();
        byte[] version = MELODY_VERSION.getBytes(StandardCharsets.US_ASCII);
        put(tempo, new byte[]{0, (byte) 0xFF, 0x01, (byte) version.length});
        put(tempo, version);
        int microsPerBeat = BEAT_MS * 1000;
        put(tempo, new byte[]{0, (byte) 0xFF, 0x51, 3,
                (byte) (microsPerBeat >> 16), (byte) (microsPerBeat >> 8), (byte) microsPerBeat});
        put(tempo, new byte[]{0, (byte) 0xFF, 0x2F, 0});

        ByteArrayOutputStream notes = new ByteArrayOutputStream();
        for (JsonElement e : melody) {
            JsonArray note = e.getAsJsonArray();
            int pitch = note.get(0).getAsInt();
            put(notes, new byte[]{0, (byte) 0x90, (byte) pitch, 100});
            variableLength(notes, note.get(1).getAsInt() * TICKS_PER_BEAT);
            put(notes, new byte[]{(byte) 0x80, (byte) pitch, 64});
        }
        put(notes, new byte[]{0, (byte) 0xFF, 0x2F, 0});

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        put(file, "MThd".getBytes(StandardCharsets.US_ASCII));
        be(file, 6, 4);
        be(file, 1, 2);
        be(file, 2, 2);
        be(file, TICKS_PER_BEAT, 2);
        for (ByteArrayOutputStream track : new ByteArrayOutputStream[]{tempo, notes}) {
            put(file, "MTrk".getBytes(StandardCharsets.US_ASCII));
            be(file, track.size(), 4);
            put(file, track.toByteArray());
        }
        return file.toByteArray();
    }

    private static void variableLength(ByteArrayOutputStream out, int value) {
        int buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer = (buffer << 8) | 0x80 | (value & 0x7F);
        }
        while (true) {
            out.write(buffer & 0xFF);
            if ((buffer & 0x80) == 0) {
                break;
            }
            buffer >>= 8;
        }
    }

    private static void put(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static void be(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(value >> (8 * i));
        }
    }
}
