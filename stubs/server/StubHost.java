/*
 * Runs the stand-in servers of this folder on one port of this machine: the news API server
 * under /, the push server under /push/, the upgrade server under /update/ and the ad server
 * under /adapi/. The hosts file beside it points the code's server names here.
 *
 * Run alone: java -cp <classpath> server.StubHost [port]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new StubHost().start(port);
        System.out.println("stand-in servers on port " + port);
    }
}
