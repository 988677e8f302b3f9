/*
 * Stand-in for the upgrade server (updates.example/update/update/index), which can't be had
 * here: it answers a version check from its own record, upgrade.json, comparing the posted
 * version with it, and serves the APK the record names (with the APK's real MD5), resuming from a
 * Range. StubHost serves it under /update/ on this machine.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UpgradeServer implements HttpHandler {
    private final JsonObject record;
    private final byte[] apk;

    public UpgradeServer() throws IOException {
        record = JsonParser.parseReader(new InputStreamReader(
                UpgradeServer.class.getResourceAsStream("upgrade.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = UpgradeServer.class.getResourceAsStream(record.get("apk").getAsString())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        apk = bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/apk/" + record.get("apk").getAsString())) {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            from = Math.min(from, apk.length);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from == 0 ? -1 : apk.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, from, apk.length - from);
            out.close();
            return;
        }
        JsonObject reply = new JsonObject();
        JsonObject asked = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!asked.has("packname") || !asked.get("packname").getAsString().equals(record.get("packname").getAsString())) {
            reply.addProperty("code", 404);
            reply.addProperty("message", "unknown package");
        } else {
            reply.addProperty("code", 0);
            if (asked.get("version").getAsInt() < record.get("version").getAsInt()) {
                JsonObject data = new JsonObject();
                data.add("version", record.get("version"));
                data.add("versionname", record.get("versionname"));
                data.addProperty("md5", md5(apk));
                String host = exchange.getRequestHeaders().getFirst("Host");
                data.addProperty("url", "http://" + host + "/update/apk/" + record.get("apk").getAsString());
                data.addProperty("patch", false);
                reply.add("data", data);
            }
        }
        StubHost.sendJson(exchange, reply.toString());
    }
}
