// Stand-in for the version server that de.pelriza.updatereminder.UpdateReminder asks
// (http://versions.example:2010/VersionService.svc/currentgoogleplayversion): a small HTTP server
// on this machine that answers GET of that path with {"VersionNumber": N}, N the latest published
// version code it was started with. The host name points here through the JVM's
// -Djdk.net.hosts.file (src/test/resources/hosts: 127.0.0.1 versions.example).
package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    public static final int DEFAULT_PORT = 2010;
    public static final String PATH = "/VersionService.svc/currentgoogleplayversion";

    private final HttpServer mServer;

    private VersionServer(int port, final int latestVersion) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(port), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = "GET".equals(exchange.getRequestMethod())
                        && PATH.equals(exchange.getRequestURI().getPath());
                byte[] body = (found ? "{\"VersionNumber\": " + latestVersion + "}" : "")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    /**
     * Starts a server on the port that publishes latestVersion as the latest version code.
     */
    public static VersionServer start(int port, int latestVersion) throws IOException {
        VersionServer server = new VersionServer(port, latestVersion);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Usage: VersionServer [port] latestVersionCode (port 2010 when only the version is given).
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: VersionServer [port] latestVersionCode");
            System.exit(2);
        }
        int port = args.length == 2 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int latestVersion = Integer.parseInt(args[args.length - 1]);
        start(port, latestVersion);
        System.out.println("Version server on port " + port + " publishes version " + latestVersion);
    }
}
