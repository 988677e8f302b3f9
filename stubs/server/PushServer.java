/*
 * Stand-in for the push server (<service_address>/api/token and /api/getconfig), which can't be
 * had here: it records the GCM token that each client uploads and serves the show and time
 * config of its own file, push-config.json. StubHost serves it under /push/ on this machine.
 * The template and media zips that pushes point at are served under /push/files/<name> from
 * the files handed to it, or from the zips beside it.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer implements HttpHandler {
    private final JsonObject config;
    /** Client id, then the token and application it uploaded last. */
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Files by name, served under /push/files/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public PushServer() {
        config = JsonParser.parseReader(new InputStreamReader(
                PushServer.class.getResourceAsStream("push-config.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/push/files/")) {
            String name = path.substring("/push/files/".length());
            byte[] file = files.get(name);
            if (file == null && name.endsWith(".zip") && PushServer.class.getResource(name) != null) {
                // A zip shipped beside this class, such as the sample push's picture.
                file = PushServer.class.getResourceAsStream(name).readAllBytes();
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (path.endsWith("/api/token") && body.has("clientId") && body.has("token")) {
            tokens.put(body.get("clientId").getAsString(), body);
            reply.addProperty("code", 200);
        } else if (path.endsWith("/api/getconfig")) {
            JsonObject data = new JsonObject();
            // The app reads "config" as a JSON text and "timeconfig" as an object.
            data.addProperty("config", config.toString());
            data.add("timeconfig", config.getAsJsonObject("config").get("timeconfig"));
            reply.addProperty("code", 200);
            reply.add("data", data);
        } else {
            reply.addProperty("code", 400);
        }
        StubHost.sendJson(exchange, reply.toString());
    }
}
