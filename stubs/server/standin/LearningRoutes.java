/*
 * Stand-in for the learning content of the app's backend and its image host (part of
 * StandInServer, beside ContentRoutes): the terms of a word (explanation, synonyms, antonyms) from
 * stubs/server/standin/learning-data.json, the dictionary reply whose basic.usspeech is the address
 * of a word's pronunciation, that pronunciation as a short silent WAV made on request, and the
 * image host's stroke-order GIFs (http://img.appstore-images.example/upload/pics/word/bishun_gif/,
 * reached through the server's proxy setting): one shared GIF, stubs/server/standin/files/stroke.gif,
 * for every character.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class LearningRoutes {

    static final String DATA_FILE = "stubs/server/standin/learning-data.json";
    static final String STROKE_GIF = "stubs/server/standin/files/stroke.gif";

    private final StandInServer server;
    private final JsonObject terms;

    LearningRoutes(StandInServer server) {
        this.server = server;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            terms = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("terms");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.route("/api/word/terms", this::terms);
        server.route("/api/word/speech", this::speech);
        server.route("/media/speech/", p -> silentWav());
        server.route("/upload/pics/word/bishun_gif/", p -> strokeGif());
    }

    /** {"result":{...}} for a word in the data, {} for any other. */
    private Object terms(Map<String, String> p) {
        String word = p.getOrDefault("word", "");
        JsonObject reply = new JsonObject();
        if (terms.has(word)) {
            reply.add("result", terms.get(word));
        }
        return reply;
    }

    /** errorCode "0" with the pronunciation's address for any text; "101" (missing text) for none. */
    private Object speech(Map<String, String> p) {
        String text = p.getOrDefault("q", "").trim();
        if (text.isEmpty()) {
            return StandInServer.map("errorCode", "101");
        }
        return StandInServer.map("errorCode", "0", "query", text,
                "basic", StandInServer.map("usspeech", speechUrl(text)));
    }

    /** The address the speech reply gives for the text. */
    public String speechUrl(String text) {
        try {
            return server.url("/media/speech/" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + ".wav");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fifth of a second of silence: 8 kHz, 8-bit mono PCM. */
    private static byte[] silentWav() {
        int samples = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    private static byte[] strokeGif() {
        try {
            return Files.readAllBytes(Paths.get(STROKE_GIF));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
