package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the company's web service, which can't be had here: a small HTTP server on
 * 127.0.0.1 at a free port that answers every endpoint of the app's ApiService under /webservice/
 * from the records of a data file (data.json beside it, or another file given by path), and serves
 * one placeholder picture for every picture those records name, under /pictures/.
 */
public class WebServiceStub {

    private final HttpServer server;
    private final JsonObject data;
    private final List<Map<String, String>> contacts =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * Starts the stand-in on data.json beside this class, or on the data file at the given path.
     */
    public static WebServiceStub start(String... dataFile) throws IOException {
        InputStream in = dataFile.length > 0 ? new FileInputStream(dataFile[0])
                : WebServiceStub.class.getResourceAsStream("data.json");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new WebServiceStub(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    private WebServiceStub(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webservice/", this::answer);
        server.createContext("/pictures/", this::picture);
        server.start();
    }

    /**
     * The address to give WebService.WEBSERVER.
     */
    public String url() {
        return address() + "webservice/";
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The contact messages received so far, each with its Name, Email, Tell and Note.
     */
    public List<Map<String, String>> contacts() {
        return contacts;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> in = query(exchange.getRequestURI().getRawQuery());
        String endpoint = exchange.getRequestURI().getPath().substring("/webservice/".length());
        JsonElement result;
        switch (endpoint) {
            case "banner":
                result = first(list("banners"), number(in.get("input")));
                break;
            case "news":
                result = first(list("news"), number(in.get("Limit")));
                break;
            case "newsinfo":
                result = byId(list("news"), in.get("NewsId"));
                break;
            case "product":
                result = list("products");
                break;
            case "productinfo":
                result = byId(list("products"), in.get("ProductId"));
                break;
            case "servicecat":
                result = list("serviceCats");
                break;
            case "service":
                JsonArray cat = byId(list("serviceCats"), in.get("CatId"));
                result = cat == null ? null : cat.get(0).getAsJsonObject().getAsJsonArray("services");
                break;
            case "serviceinfo":
                JsonArray services = new JsonArray();
                JsonArray cats = list("serviceCats");
                for (JsonElement c : cats == null ? new JsonArray() : cats) {
                    services.addAll(c.getAsJsonObject().getAsJsonArray("services"));
                }
                result = byId(services, in.get("ServiceId"));
                break;
            case "company":
                result = list("companies");
                break;
            case "companyinfo":
                result = byId(list("companies"), in.get("CompanyId"));
                break;
            case "search":
                result = search(list("news"), in.get("Title"));
                break;
            case "contact":
                contacts.add(in);
                boolean complete = true;
                for (String field : new String[]{"Name", "Email", "Tell", "Note"}) {
                    complete &= in.get(field) != null && !in.get(field).isEmpty();
                }
                result = new Gson().toJsonTree(complete ? "done" : "incomplete");
                break;
            default:
                send(exchange, 404, "text/plain", ("no endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultType", result != null);
        answer.add("result", result == null ? new JsonArray() : result);
        // the records name their pictures relative to this server
        String json = answer.toString().replace("\"pictures/", "\"" + address() + "pictures/");
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        try (InputStream in = WebServiceStub.class.getResourceAsStream("picture.png")) {
            send(exchange, 200, "image/png", readAll(in));
        }
    }

    /**
     * The data file's records of that name, or null when it has none: every endpoint then answers
     * resultType false.
     */
    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private static JsonArray first(JsonArray all, int count) {
        if (all == null) {
            return null;
        }
        JsonArray some = new JsonArray();
        for (int i = 0; i < Math.min(count, all.size()); i++) {
            some.add(all.get(i));
        }
        return some;
    }

    /**
     * The record with the given id as a one-row result, or null when there is none.
     */
    private static JsonArray byId(JsonArray all, String id) {
        for (JsonElement record : all == null ? new JsonArray() : all) {
            if (String.valueOf(record.getAsJsonObject().get("id").getAsInt()).equals(id)) {
                JsonArray one = new JsonArray();
                one.add(record);
                return one;
            }
        }
        return null;
    }

    /**
     * The news whose titles contain the given text.
     */
    private static JsonArray search(JsonArray news, String title) {
        if (news == null) {
            return null;
        }
        JsonArray found = new JsonArray();
        for (JsonElement record : news) {
            if (title != null && record.getAsJsonObject().get("title").getAsString().contains(title)) {
                found.add(record);
            }
        }
        return found;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The query's parameters by their innermost bracketed name: input[res][0][Limit] is Limit.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            int open = key.lastIndexOf('[');
            params.put(open < 0 ? key : key.substring(open + 1, key.length() - 1), value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the stand-in by itself until the process is stopped; an argument names another data
     * file.
     */
    public static void main(String[] args) throws IOException {
        System.out.println("web service stand-in at " + start(args).url());
    }
}
