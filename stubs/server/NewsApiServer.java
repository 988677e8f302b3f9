/*
 * Stand-in for the news API server (api.feedhost.example and its v2 path), which can't be had
 * here: a small working server on the JDK's HTTP server. Every answer is computed from its data
 * file (news-data.json: channels, articles, sources, cities) and from what the clients sent:
 * tokens, likes, subscriptions, feedback and uploaded logs are kept per server. Articles are
 * answered in the language of the request's "language" parameter.
 * StubHost serves it on this machine.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NewsApiServer implements HttpHandler {
    public static final int PAGE_SIZE = 10;
    public static final int SOURCE_PAGE_SIZE = 3;

    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** Article id, then token, then 1 liked or 2 unliked. */
    private final Map<String, Map<String, Integer>> opinions = new HashMap<>();
    /** Token, language and channel, then the newest seq_id sent there. */
    private final Map<String, Long> newestSent = new HashMap<>();
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());

    public NewsApiServer(Reader dataFile) {
        data = JsonParser.parseReader(dataFile).getAsJsonObject();
        for (JsonElement article : data.getAsJsonArray("articles")) {
            articles.add(article.getAsJsonObject());
        }
        // Newest first: the feed is paged by seq_id.
        Collections.sort(articles, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("seq_id").getAsLong(), a.get("seq_id").getAsLong());
            }
        });
    }

    /** The data file shipped beside this class. */
    public static NewsApiServer withBundledData() {
        InputStream in = NewsApiServer.class.getResourceAsStream("news-data.json");
        return new NewsApiServer(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public synchronized boolean hasSubscriptions() {
        for (Set<String> sites : subscriptions.values()) {
            if (!sites.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void forgetTokens() {
        tokens.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        JsonObject reply;
        try {
            reply = answer(name, body, language(exchange.getRequestURI().getQuery()));
        } catch (RuntimeException e) {
            reply = status(400, String.valueOf(e.getMessage()));
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StubHost.sendJson(exchange, new Gson().toJson(reply));
    }

    private static String language(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("language=")) {
                return pair.substring("language=".length());
            }
        }
        return "english";
    }

    synchronized JsonObject answer(String name, JsonObject body, String language) {
        switch (name) {
            case "register":
                return register(body);
            case "catagory":
                return array(data.getAsJsonArray("channels"));
            case "city":
                // The city the client is in comes first, then every city served.
                JsonArray cities = new JsonArray();
                cities.add(data.get("home_city"));
                cities.addAll(data.getAsJsonArray("cities"));
                return array(cities);
            case "feedback":
                feedback.add(body);
                return status(0, "ok");
            case "log":
                logs.add(body);
                System.out.println("[news server] log received: " + body);
                return status(0, "ok");
            default:
                break;
        }
        String token = string(body, "token");
        if (!tokens.containsKey(token)) {
            return status(403, "token invalid");
        }
        switch (name) {
            case "102":
                return feed(token, language, string(body, "categories"), string(body, "action"), string(body, "read_tag"));
            case "articles":
                return details(token, string(body, "id"));
            case "collection":
                JsonObject article = article(string(body, "id"));
                return article == null ? status(404, "not found") : array(related(article));
            case "like":
                return opinion(token, string(body, "id"), 1);
            case "unlike":
                return opinion(token, string(body, "id"), 2);
            case "search":
                return search(string(body, "keyword"), body.get("size").getAsInt(), body.get("from").getAsInt(), language);
            case "subscribe":
                return mySources(token);
            case "medias":
                return allSources(token, string(body, "read_tag"));
            case "medialist":
                return sourceNews(string(body, "id"), language);
            case "putsubscribe":
            case "delsubscribe":
                return subscribe(token, string(body, "site_url"), name.equals("putsubscribe"));
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject body) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, string(body, "source_id"));
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + tokens.size());
        user.addProperty("token", token);
        user.addProperty("source", string(body, "source_id"));
        user.addProperty("registered", 1);
        return object(user);
    }

    /**
     * "next" gives the rows newer than read_tag, or with no read_tag those newer than the newest
     * this client was sent in the channel (the newest page at first); "prev" the page older than
     * read_tag. The local channel is asked for by its city.
     */
    private JsonObject feed(String token, String language, String channel, String action, String readTag) {
        String key = token + " " + language + " " + channel;
        List<JsonObject> rows = new ArrayList<>();
        long tag = readTag.isEmpty() ? -1 : Long.parseLong(readTag);
        if (tag < 0 && "next".equals(action) && newestSent.containsKey(key)) {
            tag = newestSent.get(key);
        }
        for (JsonObject article : articles) {
            boolean inChannel = channel.equals(string(article, "channel")) || channel.equals(string(article, "city"));
            long seq = article.get("seq_id").getAsLong();
            if (inChannel && language.equals(string(article, "language"))
                    && (tag < 0 || ("prev".equals(action) ? seq < tag : seq > tag))) {
                rows.add(row(article));
            }
        }
        rows = rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
        if (!rows.isEmpty()) {
            long newest = rows.get(0).get("seq_id").getAsLong();
            newestSent.put(key, newestSent.containsKey(key) ? Math.max(newest, newestSent.get(key)) : newest);
        }
        return array(rows);
    }

    private JsonObject details(String token, String id) {
        JsonObject article = article(id);
        if (article == null) {
            return status(404, "not found");
        }
        JsonObject details = row(article);
        JsonObject source = source(string(article, "source_id"));
        details.addProperty("site_url", string(source, "site_url"));
        details.addProperty("source_url", string(source, "site_url"));
        details.addProperty("subscribed", subscribed(token).contains(string(source, "site_url")));
        int likes = 0;
        int unlikes = 0;
        Map<String, Integer> votes = opinions.containsKey(id) ? opinions.get(id) : new HashMap<String, Integer>();
        for (int vote : votes.values()) {
            likes += vote == 1 ? 1 : 0;
            unlikes += vote == 2 ? 1 : 0;
        }
        details.addProperty("like_count", likes);
        details.addProperty("unlike_count", unlikes);
        details.addProperty("liked", votes.containsKey(token) ? votes.get(token) : 0);
        JsonArray favour = new JsonArray();
        for (JsonObject related : related(article)) {
            favour.add(related);
        }
        details.add("favour", favour);
        return object(details);
    }

    /** A like or unlike given again is taken back; the other one is replaced. */
    private JsonObject opinion(String token, String id, int vote) {
        if (article(id) == null) {
            return status(404, "not found");
        }
        if (!opinions.containsKey(id)) {
            opinions.put(id, new HashMap<String, Integer>());
        }
        Map<String, Integer> votes = opinions.get(id);
        if (votes.containsKey(token) && votes.get(token) == vote) {
            votes.remove(token);
        } else {
            votes.put(token, vote);
        }
        return status(0, "ok");
    }

    private JsonObject search(String keyword, int size, int from, String language) {
        List<JsonObject> rows = new ArrayList<>();
        String word = keyword.toLowerCase();
        for (JsonObject article : articles) {
            if (!word.isEmpty() && language.equals(string(article, "language")) && (string(article, "title").toLowerCase().contains(word)
                    || string(article, "content").toLowerCase().contains(word))) {
                rows.add(row(article));
            }
        }
        return array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private JsonObject mySources(String token) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement source : data.getAsJsonArray("sources")) {
            if (subscribed(token).contains(string(source.getAsJsonObject(), "site_url"))) {
                rows.add(sourceRow(token, source.getAsJsonObject()));
            }
        }
        return array(rows);
    }

    /** Sources after the one whose id is read_tag, a page at a time. */
    private JsonObject allSources(String token, String readTag) {
        List<JsonObject> rows = new ArrayList<>();
        boolean after = readTag.isEmpty();
        for (JsonElement source : data.getAsJsonArray("sources")) {
            if (after && rows.size() < SOURCE_PAGE_SIZE) {
                rows.add(sourceRow(token, source.getAsJsonObject()));
            }
            after = after || readTag.equals(string(source.getAsJsonObject(), "id"));
        }
        return array(rows);
    }

    private JsonObject sourceNews(String sourceId, String language) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : articles) {
            if (sourceId.equals(string(article, "source_id")) && language.equals(string(article, "language"))) {
                rows.add(row(article));
            }
        }
        return array(rows);
    }

    private JsonObject subscribe(String token, String siteUrl, boolean add) {
        for (JsonElement source : data.getAsJsonArray("sources")) {
            if (siteUrl.equals(string(source.getAsJsonObject(), "site_url"))) {
                if (add) {
                    subscribed(token).add(siteUrl);
                } else {
                    subscribed(token).remove(siteUrl);
                }
                return status(0, "ok");
            }
        }
        return status(404, "no such source");
    }

    private Set<String> subscribed(String token) {
        if (!subscriptions.containsKey(token)) {
            subscriptions.put(token, new HashSet<String>());
        }
        return subscriptions.get(token);
    }

    private JsonObject sourceRow(String token, JsonObject source) {
        JsonObject row = source.deepCopy();
        row.addProperty("subscribed", subscribed(token).contains(string(source, "site_url")));
        return row;
    }

    private JsonObject source(String id) {
        for (JsonElement source : data.getAsJsonArray("sources")) {
            if (id.equals(string(source.getAsJsonObject(), "id"))) {
                return source.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject article(String id) {
        for (JsonObject article : articles) {
            if (string(article, "id").equals(id)) {
                return article;
            }
        }
        return null;
    }

    /** Up to four other articles of the same channel and language. */
    private List<JsonObject> related(JsonObject article) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject other : articles) {
            if (other != article && string(other, "channel").equals(string(article, "channel"))
                    && string(other, "language").equals(string(article, "language")) && rows.size() < 4) {
                rows.add(row(other));
            }
        }
        return rows;
    }

    /** An article as the list shows it: its source by title. */
    private JsonObject row(JsonObject article) {
        JsonObject row = article.deepCopy();
        row.addProperty("source", string(source(string(article, "source_id")), "title"));
        return row;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject status(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.addProperty("animate", 0);
        return reply;
    }

    private static JsonObject object(JsonObject value) {
        JsonObject reply = status(0, "ok");
        reply.add("result_object", value);
        return reply;
    }

    private static JsonObject array(Iterable<? extends JsonElement> values) {
        JsonArray array = new JsonArray();
        for (JsonElement value : values) {
            array.add(value);
        }
        JsonObject reply = status(0, "ok");
        reply.add("result_array", array);
        return reply;
    }
}
