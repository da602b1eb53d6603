// Stand-in for the app's content server, a small working replacement in plain Java (the JDK's HttpServer).
// Start: java stubs/server/ContentServer.java PORT [DATA_FOLDER]   (DATA_FOLDER defaults to stubs/server)
// Every answer is computed from the data files in DATA_FOLDER:
//   GET /images.json        {"Images":[{"ImageName":...}]}, one per file in frames/
//   GET /Frames/NAME        that file of frames/
//   GET /settings?amid=N    the rows of apps.tsv whose AMID is greater than N, and every row of trending.tsv
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        // The path is relative, so start the server from the project root unless DATA_FOLDER is
        // given.
        File data = new File(args.length > 1 ? args[1] : "stubs/server");
        File frames = new File(data, "frames");
        // A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/images.json", exchange -> {
            // frames/ must exist, since list() gives null for a missing folder; sorting fixes the
            // otherwise unspecified order.
            String[] names = frames.list();
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("{\"Images\":[");
            for (int i = 0; i < names.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"ImageName\":").append(quote(names[i])).append("}");
            }
            send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/Frames/", exchange -> {
            // Only the last path segment is used: /Frames/a/b.png reads frames/b.png.
            File file = new File(frames, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/settings", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // amid must be the last query parameter: "amid=2" gives 2, while "amid=2&x=1" fails to
            // parse, as does a request with no query.
            long amid = Long.parseLong(query.substring(query.indexOf("amid=") + 5));
            String apps = rows(new File(data, "apps.tsv"), amid);
            // A minimum of -1 keeps every trending row with an AMID of 0 or more; each file needs
            // an AMID column.
            String trending = rows(new File(data, "trending.tsv"), -1);
            String json = "{\"AppDataSuccess\":\"" + (apps.isEmpty() ? 0 : 1) + "\",\"AppMaster\":[" + apps + "],"
                    + "\"TodayTrandingSuccess\":\"" + (trending.isEmpty() ? 0 : 1) + "\",\"TodayTrandingMaster\":[" + trending + "]}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("Content server on http://localhost:" + args[0] + "/");
    }

    // The rows of a tab-separated file (its first line names the columns) as JSON objects, those with an AMID
    // greater than minAmid.
    static String rows(File file, long minAmid) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        List<String> columns = Arrays.asList(lines.get(0).split("\t"));
        StringBuilder json = new StringBuilder();
        for (String line : lines.subList(1, lines.size())) {
            // split drops trailing empty fields, so a row ending in empty cells is shorter than
            // the header and values[i] throws.
            String[] values = line.split("\t");
            // The test is strictly greater: amid=2 returns AMID 3 and up.
            if (Long.parseLong(values[columns.indexOf("AMID")]) <= minAmid) {
                continue;
            }
            json.append(json.length() == 0 ? "{" : ",{");
            for (int i = 0; i < columns.size(); i++) {
                // Every value goes out as a JSON string, numbers too, as in "AMID":"3".
                json.append(i == 0 ? "" : ",").append(quote(columns.get(i))).append(":").append(quote(values[i]));
            }
            json.append("}");
        }
        return json.toString();
    }

    static String quote(String text) {
        // Backslashes are doubled first, so the ones added before quotes are not doubled again.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A length of -1 means no body; 0 would start a chunked body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
