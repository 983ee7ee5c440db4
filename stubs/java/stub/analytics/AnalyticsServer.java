/* Stand-in for the analytics server: takes the JSON reports on a loopback port and prints each. */
package stub.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers 200 to a JSON object posted on /usage or /install, and 400 to any other body.
 * Usage: AnalyticsServer [port], 8765 by default.
 */
public class AnalyticsServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                int status = 200;
                try {
                    new JSONObject(body);
                } catch (JSONException e) {
                    status = 400;
                }
                System.out.println(status + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        };
        server.createContext("/usage", handler);
        server.createContext("/install", handler);
        server.start();
        System.out.println("analytics server listening on http://localhost:" + port);
    }
}
