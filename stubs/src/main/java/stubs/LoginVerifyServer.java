// Stand-in for the game's login verification server (the pay agent's hwLoginAuth/v3): a small
// HTTP server on 127.0.0.1 that checks the player signature issued by the games stand-in.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * GET {@code <url>?ts=..&playerId=..&playerSSign=<Base64 of the player sign>&...} answers
 * {"rtnCode":0} when the decoded sign equals HmsState.playerSign(playerId, ts), else
 * {"rtnCode":-1,"errMsg":"..."}.
 */
public class LoginVerifyServer {
    public static final String PATH = "/hwLoginAuth/v3";
    public static final int RTN_FAILED = -1;

    private HttpServer server;
    private String url;

    /** Starts on a free port of 127.0.0.1; returns the verification URL. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        return url;
    }

    /** The URL that start() returned; null when not started. */
    public synchronized String getUrl() {
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            url = null;
        }
    }

    private static String answer(String rawQuery) {
        // The raw query is split by hand: a URL decoder would turn the '+' of Base64 into spaces.
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String playerId = params.get("playerId");
        String ts = params.get("ts");
        String sign = params.get("playerSSign");
        if (playerId == null || ts == null || sign == null) {
            return failure("missing ts, playerId or playerSSign");
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(sign), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return failure("playerSSign is not Base64");
        }
        if (!decoded.equals(HmsState.playerSign(playerId, ts))) {
            return failure("signature does not match");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("rtnCode", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static String failure(String errMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("rtnCode", RTN_FAILED);
            json.put("errMsg", errMsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
