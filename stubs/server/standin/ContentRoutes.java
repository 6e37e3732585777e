/*
 * Stand-in for the app backend's content (part of StandInServer, beside AppRoutes): home menus and
 * index pages, dictionaries, price lists, word tables and unit content, read from
 * stubs/server/standin/app-data.json and filtered by the request's parameters. Pictures under /img/
 * are small PNGs made on request. Data values starting with /img/, /media/ or /api/ are sent as
 * addresses on this server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

public class ContentRoutes {

    static final String DATA_FILE = "stubs/server/standin/app-data.json";

    private final StandInServer server;
    private final JsonObject data;

    ContentRoutes(StandInServer server) {
        this.server = server;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.route("/api/home/menu", this::menu);
        server.route("/api/home/index", this::index);
        server.route("/api/dictionary", this::dictionary);
        server.route("/api/price/list", p -> prices("prices", p));
        server.route("/api/price/listV2", p -> prices("pricesV2", p));
        server.route("/api/content/words", this::words);
        server.route("/api/content/unit", this::unit);
        server.route("/img/", p -> picture(p.get("_path")));
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** "*" in the data stands for every channel. */
    static boolean channelMatches(String entryChannel, String channel) {
        return "*".equals(entryChannel) || entryChannel.equals(channel);
    }

    /** A deep copy whose /img/, /media/ and /api/ values are addresses on this server. */
    JsonElement local(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), local(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement each : e.getAsJsonArray()) {
                copy.add(local(each));
            }
            return copy;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : "";
        return s.startsWith("/img/") || s.startsWith("/media/") || s.startsWith("/api/")
                ? new JsonPrimitive(server.url(s)) : e;
    }

    static JsonObject result(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add("result", list);
        return reply;
    }

    JsonObject wechat() {
        return data.getAsJsonObject("wechat");
    }

    /** The extra order keys of every channel family whose name the channel type contains. */
    JsonObject channelKeys(String channelType) {
        JsonObject keys = new JsonObject();
        for (Entry<String, JsonElement> family : data.getAsJsonObject("channels").entrySet()) {
            if (channelType.contains(family.getKey())) {
                for (Entry<String, JsonElement> key : family.getValue().getAsJsonObject().entrySet()) {
                    keys.add(key.getKey(), key.getValue());
                }
            }
        }
        return local(keys).getAsJsonObject();
    }

    /** A price entry of either list by id, with its pictures filled in; null when there is none. */
    JsonObject product(String id) {
        for (String list : new String[]{"prices", "pricesV2"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    return priced(e.getAsJsonObject());
                }
            }
        }
        return null;
    }

    private JsonObject priced(JsonObject entry) {
        JsonObject full = entry.deepCopy();
        for (Entry<String, JsonElement> picture : data.getAsJsonObject("priceDefaults").entrySet()) {
            if (!full.has(picture.getKey())) {
                full.addProperty(picture.getKey(), picture.getValue().getAsString().replace("{id}", str(entry, "id")));
            }
        }
        return local(full).getAsJsonObject();
    }

    JsonObject video(String id) {
        JsonObject videos = data.getAsJsonObject("videos");
        return id != null && videos.has(id) ? local(videos.get(id)).getAsJsonObject() : null;
    }

    boolean freeGrade(String grade) {
        return data.getAsJsonArray("freeGrades").contains(new JsonPrimitive(grade == null ? "" : grade));
    }

    JsonArray activities() {
        return data.getAsJsonArray("activities");
    }

    /** The entry for the key and product, the channel's own before the one for every channel. */
    private JsonObject pick(String list, String keyField, String key, String product, String channel) {
        JsonObject common = null;
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if ((keyField == null || str(o, keyField).equals(key)) && str(o, "product_code").equals(product)) {
                if (str(o, "channel_code").equals(channel)) {
                    return o;
                }
                if (channelMatches(str(o, "channel_code"), channel)) {
                    common = o;
                }
            }
        }
        return common;
    }

    private Object menu(Map<String, String> p) {
        JsonObject found = pick("menus", "menu_key", p.get("menuKey"), p.get("productCode"), p.getOrDefault("channelCode", ""));
        JsonObject reply = result(found == null ? new JsonArray() : local(found.get("result")).getAsJsonArray());
        reply.addProperty("menu_key", p.getOrDefault("menuKey", ""));
        return reply;
    }

    private Object index(Map<String, String> p) {
        JsonObject found = pick("index", null, null, p.get("productCode"), p.getOrDefault("channelCode", ""));
        JsonArray pages = found == null ? new JsonArray() : found.getAsJsonArray("pages");
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            page = -1;
        }
        JsonObject reply = result(page >= 0 && page < pages.size() ? local(pages.get(page)).getAsJsonArray() : new JsonArray());
        reply.addProperty("page", String.valueOf(page));
        reply.addProperty("total", String.valueOf(pages.size()));
        return reply;
    }

    private Object dictionary(Map<String, String> p) {
        JsonObject dictionaries = data.getAsJsonObject("dictionaries");
        String key = p.getOrDefault("key", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : dictionaries.has(key) ? dictionaries.getAsJsonArray(key) : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            boolean forApk = !p.containsKey("apkType") || str(o, "apk_type").equals(p.get("apkType"));
            boolean forChannel = !p.containsKey("channelType") || !o.has("channel_type")
                    || channelMatches(str(o, "channel_type"), p.get("channelType"));
            if (forApk && forChannel) {
                list.add(local(o));
            }
        }
        return result(list);
    }

    /**
     * Entries of the app and channel; the V2 list also by any stage and subject asked for. The grade
     * does not filter: the user centre and the payment screen pick their grade's entries themselves.
     */
    private Object prices(String listName, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(listName)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = str(o, "apk_type").equals(p.get("apkType"))
                    && channelMatches(str(o, "channel_type"), p.getOrDefault("channelType", ""));
            for (String power : new String[]{"power_stage", "power_subject"}) {
                String asked = p.getOrDefault(power, "");
                match &= asked.isEmpty() || asked.equals(str(o, power));
            }
            if (match) {
                list.add(priced(o));
            }
        }
        return result(list);
    }

    private Object words(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("words")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "title").equals(p.get("type")) && str(o, "gradeType").equals(p.get("gradeType"))) {
                return result(o.getAsJsonArray("result"));
            }
        }
        return result(new JsonArray());
    }

    private Object unit(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("units")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "unit_name").equals(p.get("unitName")) && str(o, "path").equals(p.get("path"))
                    && str(o, "content_type").equals(p.get("contentType"))) {
                return result(o.getAsJsonArray("result"));
            }
        }
        return result(new JsonArray());
    }

    /** A small picture in a colour of its own name. */
    private static byte[] picture(String path) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        return png(image);
    }

    /** The text as a QR code picture. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 250, 250);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
