/*
 * Runs the stand-in servers of this folder on one port of this machine: the news API server
 * under /, the push server under /push/, the upgrade server under /update/ and the ad server
 * under /adapi/. The hosts file beside it points the code's server names here.
 *
 * Run alone: java -cp <classpath> server.StubHost [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StubHost {
    public final NewsApiServer news = NewsApiServer.withBundledData();
    public final PushServer push = new PushServer();
    public final AdServer ad = new AdServer();
    private HttpServer http;

    public StubHost start(int port) throws IOException {
        UpgradeServer upgrade = new UpgradeServer();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", news);
        http.createContext("/push/", push);
        http.createContext("/update/", upgrade);
        http.createContext("/adapi/", ad);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers 200 with the JSON text. */
    static void sendJson(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new StubHost().start(port);
        System.out.println("stand-in servers on port " + port);
    }
}
