package com.brivirix.gas.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: a small HTTP server on this machine that answers the API calls of
 * com.brivirix.gas.api from data held in memory, seeded from the JSON files in stubs/data (each file
 * is one key of {@link #data}, named after the file). Every answer is computed from that data and
 * the request; uploads are stored under the system temp folder.
 */
public class StubServer {
    /** One API path's answer; the returned object is sent as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Query and form parameters, and the files of a multipart body. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final List<Part> parts = new ArrayList<>();

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** One file of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public byte[] data;
    }

    public final JsonObject data = new JsonObject();
    public final File uploadDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().create();
    private HttpServer server;

    public StubServer(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder " + dataDir.getAbsolutePath());
        }
        for (File file : files) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            data.add(file.getName().replace(".json", ""), new JsonParser().parse(json));
        }
        uploadDir = Files.createTempDirectory("gas-stub-uploads").toFile();
        LoginApi.register(this);
        PriceApi.register(this);
        IncomeApi.register(this);
        SettingApi.register(this);
        BillApi.register(this);
        OrderApi.register(this);
        InvoiceApi.register(this);
        StationApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put("/" + path, handler);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The usual answer: a code, with content where there is some. */
    public static Map<String, Object> result(int code, Object content) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        if (content != null) {
            map.put("content", content);
        }
        return map;
    }

    public static Map<String, Object> result(int code) {
        return result(code, null);
    }

    /** Stores an uploaded file and answers the path that the server keeps for it. */
    public String store(String folder, Part part) throws IOException {
        File dir = new File(uploadDir, folder);
        dir.mkdirs();
        String name = System.nanoTime() + "_" + new File(part.fileName == null ? "file" : part.fileName).getName();
        Files.write(new File(dir, name).toPath(), part.data);
        return folder + "/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                status = 404;
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                Request request = new Request();
                parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
                byte[] body = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
                } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
                }
                Object result;
                synchronized (data) {
                    result = handler.handle(request);
                }
                answer = (result instanceof JsonElement ? result.toString() : gson.toJson(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body at its boundary; parts with a file name are files, others parameters. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = name;
                part.fileName = fileName;
                part.data = content;
                request.parts.add(part);
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] array, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= array.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (array[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Starts the server: arguments are the port (8090 by default) and the data folder (stubs/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        StubServer stub = new StubServer(dataDir).start(port);
        System.out.println("Stub server at " + stub.url() + " with data from " + dataDir.getAbsolutePath());
    }
}
