/*
 * Stand-in for the licence server of the XRechnung T-Engine: it refuses every request with
 * 403 and a JSON reason. No licence can pass it. Run: java LicenseServer.java [port], default 8092.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"valid\":false,\"reason\":\"no valid licence\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Licence server stand-in refusing on http://localhost:" + port + "/");
    }
}
