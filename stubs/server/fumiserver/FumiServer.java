package fumiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the FuMi server, on 127.0.0.1 at a free port. An app id it knows has a file
 * data/APPID.properties holding its config and its Zhike ad as JSON (HOST stands for this server's
 * address). It serves GET /config and /zhike?appId=..., with 404 and a message for an app id it
 * doesn't know, and /ad.png, the Zhike image; it prints, and keeps in requests, each /statistics
 * and /reward request with its values.
 */
public final class FumiServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FumiServer(final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = new LinkedHashMap<>();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
            }
            File appFile = new File(dataDir, query.get("appId") + ".properties");
            int status = 200;
            String text = "ok";
            byte[] body = null;
            if (path.equals("/statistics") || path.equals("/reward")) {
                requests.add(path + " " + query);
                System.out.println("FuMi server got " + path + " " + query);
            } else if (path.equals("/ad.png")) {
                body = Files.readAllBytes(new File(dataDir, "ad.png").toPath());
            } else if (!path.equals("/config") && !path.equals("/zhike")) {
                status = 404;
                text = "not found: " + path;
            } else if (!appFile.isFile()) {
                status = 404;
                text = "unknown app id " + query.get("appId");
            } else {
                Properties app = new Properties();
                try (Reader reader = new InputStreamReader(new FileInputStream(appFile), StandardCharsets.UTF_8)) {
                    app.load(reader);
                }
                text = app.getProperty(path.substring(1)).replace("HOST", url());
            }
            if (body == null) {
                body = text.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
