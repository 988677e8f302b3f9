/*
 * Stand-in for the ad server (adapi.example/adapi/), an ad service that isn't rebuilt: it hands
 * out the placements of its own file, ad-data.json (load/1002 and load/1003, by the posted
 * placeId), serves their images (img/<name>) and pixels, and accepts and keeps the reports
 * (collect, adfinish, fileUpload). StubHost serves it under /adapi/ on this machine.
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer implements HttpHandler {
    private final JsonObject placements;
    /** Each report as "<call> <body>", and each pixel as "pixel <path>", in arrival order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public AdServer() {
        placements = JsonParser.parseReader(new InputStreamReader(
                AdServer.class.getResourceAsStream("ad-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/adapi/".length());
        byte[] body = read(exchange.getRequestBody());
        byte[] reply = new byte[0];
        int code = 200;
        if (path.startsWith("load/")) {
            String placeId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("placeId").getAsString();
            JsonObject placement = placements.getAsJsonObject(placeId);
            if (placement == null) {
                placement = new JsonObject();
                placement.addProperty("status", "0");
                placement.addProperty("placeId", placeId);
            }
            reply = placement.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("img/")) {
            InputStream image = AdServer.class.getResourceAsStream(path.substring(4));
            if (image == null) {
                code = 404;
            } else {
                reply = read(image);
            }
        } else if (path.startsWith("pixel/")) {
            reports.add("pixel " + path.substring(6));
        } else {
            reports.add(path + " " + new String(body, StandardCharsets.UTF_8));
            reply = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
