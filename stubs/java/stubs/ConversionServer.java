// Stand-in for Google's app-conversion endpoint (no run here reaches Google): a small HTTP server
// on this machine. It answers POST on the conversion path and on its cross_network path. A
// request without dev_token, link_id or rdid gets HTTP 400. For an advertising id (rdid) that its
// click records hold it answers {"attributed": true, "ad_events": [...]} with that record's
// campaign, ad group and creative; for any other, {"attributed": false}. It keeps the requests it
// was sent.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversionServer {
    public static final String CONVERSION_PATH = "/pagead/conversion/app/1.0";
    public static final String CROSS_NETWORK_PATH = CONVERSION_PATH + "/cross_network";

    /** A click on a campaign's ad, made by the device with this advertising id. */
    public static final class Click {
        final String campaignId, campaignName, adGroupId, adGroupName, creativeId, creativeName;

        public Click(String campaignId, String campaignName, String adGroupId, String adGroupName,
                     String creativeId, String creativeName) {
            this.campaignId = campaignId;
            this.campaignName = campaignName;
            this.adGroupId = adGroupId;
            this.adGroupName = adGroupName;
            this.creativeId = creativeId;
            this.creativeName = creativeName;
        }
    }

    /** One request received: its path and query parameters. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;

        Request(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Click> clicks;
    private final HttpServer server;

    private ConversionServer(Map<String, Click> clicks) throws IOException {
        this.clicks = clicks;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HttpHandler handler = exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
        server.createContext(CONVERSION_PATH, handler);
        server.createContext(CROSS_NETWORK_PATH, handler);
        server.start();
    }

    /** Starts a server on a free loopback port, with click records by advertising id. */
    public static ConversionServer start(Map<String, Click> clicks) throws IOException {
        return new ConversionServer(clicks);
    }

    /** Scheme, host and port, for GoogleConversion.endpoint. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals(CONVERSION_PATH) || path.equals(CROSS_NETWORK_PATH))) {
            reply(exchange, 404, "{}");
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        requests.add(new Request(path, query));
        for (String required : new String[]{"dev_token", "link_id", "rdid"}) {
            if (query.getOrDefault(required, "").isEmpty()) {
                reply(exchange, 400, new JSONObject().put("error", "missing " + required).toString());
                return;
            }
        }
        Click click = clicks.get(query.get("rdid"));
        JSONObject body = new JSONObject().put("attributed", click != null);
        if (click != null) {
            body.put("ad_events", new JSONArray().put(new JSONObject()
                    .put("campaign_id", click.campaignId)
                    .put("campaign_name", click.campaignName)
                    .put("ad_group_id", click.adGroupId)
                    .put("ad_group_name", click.adGroupName)
                    .put("creative_id", click.creativeId)
                    .put("creative_name", click.creativeName)));
        }
        reply(exchange, 200, body.toString());
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
