/*
 * Stands in for the app's server, which cannot be had here. It answers the audience list request
 * (GetRoomAudListRq, posted as a form) from a plain data file, 20 entries to a page, as JSON.
 * JDK only. Run by itself: java stubs/AppServerStub.java [port] [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads each room's entries and visitor count from the data file and serves them on loopback until
 * stop is called. Page p yields entries (p-1)*20 to p*20, clamped to the list, so page 2 of 25
 * entries gives five with isend 1; pcount adds visitors to the entry count, and an unknown roomid
 * gives only result 0.
 */
public class AppServerStub {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/audience.txt";
    private static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final Map<String, List<String>> entries = new HashMap<>();
    private final Map<String, Integer> visitors = new HashMap<>();

    /** The data file: "room ROOMID VISITORS" lines, each followed by that room's entries, one a line. */
    public AppServerStub(int port, Path dataFile) throws IOException {
        String room = null;
        for (String line : Files.readAllLines(dataFile, UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            if (words[0].equals("room")) {
                room = words[1];
                entries.put(room, new ArrayList<>());
                visitors.put(room, Integer.parseInt(words[2]));
            } else {
                entries.get(room).add(line);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/GetRoomAudListRq", this::audienceList);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void audienceList(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
            }
        }
        String room = form.get("roomid");
        String json = "{\"result\":\"0\"}";
        if (entries.containsKey(room)) {
            List<String> all = entries.get(room);
            int from = Math.min(all.size(), (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            StringBuilder list = new StringBuilder();
            for (String entry : all.subList(from, to)) {
                list.append(list.length() > 0 ? "," : "").append("{\"nickname\":\"")
                        .append(entry.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
            }
            int visitorCount = visitors.get(room);
            json = "{\"result\":\"1\",\"list\":[" + list + "],\"isend\":\"" + (to == all.size() ? 1 : 0)
                    + "\",\"vcount\":\"" + visitorCount + "\",\"pcount\":\"" + (all.size() + visitorCount) + "\"}";
        }
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new AppServerStub(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("Stand-in app server on http://localhost:" + port + "/");
    }
}
