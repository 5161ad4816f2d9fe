/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server (JDK only) on
 * 127.0.0.1, on the port of api.base_url in src/main/assets/settings.properties (a system property
 * of that name takes its place). It serves the mock exam papers, the user info and the practice
 * catalogue from the files under stubs/server/data, records each submission, and answers code 3001
 * for a deleted or unknown task. Every answer is {"code", "message", "data"}; code 0 is success.
 */
package com.ixnevel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiStubServer {
    public static final int CODE_WORK_DELETED = 3001;
    public static final int CODE_NOT_SIGNED_IN = 401;
    public static final int CODE_NOT_FOUND = 404;

    private final Path data;
    private final HttpServer server;
    private final List<Map<String, String>> submissions = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> choices = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> deletedTasks = ConcurrentHashMap.newKeySet();
    private final AtomicInteger failingSubmits = new AtomicInteger();

    private ApiStubServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mock/paper", ex -> answer(ex, paper(query(ex))));
        server.createContext("/mock/submit", ex -> submit(ex, form(ex)));
        server.createContext("/user/info", ex -> answer(ex, userInfo(query(ex))));
        server.createContext("/practice/textbooks", ex -> answer(ex, signedIn(query(ex))
                ? ok(read("practice/textbooks.json")) : notSignedIn()));
        server.createContext("/practice/choose", ex -> answer(ex, choose(form(ex))));
        server.createContext("/practice/pics/", this::picture);
    }

    /**
     * Starts the server on the port of the setting, serving stubs/server/data of the working folder.
     */
    public static ApiStubServer start() throws IOException {
        ApiStubServer stub = new ApiStubServer(Paths.get("stubs/server/data"), URI.create(baseUrl()).getPort());
        stub.server.start();
        return stub;
    }

    static String baseUrl() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/settings.properties"))) {
            settings.load(in);
        }
        return System.getProperty("api.base_url", settings.getProperty("api.base_url"));
    }

    public void stop() {
        server.stop(0);
    }

    /** The form of each submission taken, in order. */
    public List<Map<String, String>> submissions() {
        return new ArrayList<>(submissions);
    }

    /** The form of each textbook choice taken, in order. */
    public List<Map<String, String>> choices() {
        return new ArrayList<>(choices);
    }

    /** From now on the task answers code 3001, as a task that the teacher deleted. */
    public void deleteTask(String taskId) {
        deletedTasks.add(taskId);
    }

    /** The next count submissions fail with HTTP 500 and are not recorded. */
    public void failNextSubmits(int count) {
        failingSubmits.set(count);
    }

    private String paper(Map<String, String> query) throws IOException {
        if (!signedIn(query)) {
            return notSignedIn();
        }
        String taskId = query.get("task_id");
        return taskExists(taskId) ? ok(read("papers/" + taskId + ".json")) : workDeleted();
    }

    private void submit(HttpExchange ex, Map<String, String> form) throws IOException {
        if (failingSubmits.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            send(ex, 500, "{\"code\":500,\"message\":\"server error\"}");
            return;
        }
        String body;
        if (!signedIn(form)) {
            body = notSignedIn();
        } else if (!taskExists(form.get("task_id"))) {
            body = workDeleted();
        } else {
            submissions.add(form);
            body = ok("\"ok\"");
        }
        answer(ex, body);
    }

    private String userInfo(Map<String, String> query) throws IOException {
        return signedIn(query) ? ok(read("users/" + query.get("access-token") + ".json")) : notSignedIn();
    }

    private String choose(Map<String, String> form) throws IOException {
        if (!signedIn(form)) {
            return notSignedIn();
        }
        String book = "practice/books/" + form.get("book_id") + ".json";
        if (!exists(book)) {
            return error(CODE_NOT_FOUND, "教材不存在");
        }
        choices.add(form);
        return ok(read(book));
    }

    /** A book cover of the catalogue: the file of that name in data/practice/pics, else 404. */
    private void picture(HttpExchange ex) throws IOException {
        String file = "practice/pics/" + Paths.get(ex.getRequestURI().getPath()).getFileName();
        if (!exists(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(data.resolve(file)));
    }

    private boolean signedIn(Map<String, String> params) {
        String token = params.get("access-token");
        return token != null && !token.contains("/") && exists("users/" + token + ".json");
    }

    private boolean taskExists(String taskId) {
        return taskId != null && !taskId.contains("/") && !deletedTasks.contains(taskId)
                && exists("papers/" + taskId + ".json");
    }

    private boolean exists(String file) {
        return Files.isRegularFile(data.resolve(file));
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String ok(String dataJson) {
        return "{\"code\":0,\"message\":\"ok\",\"data\":" + dataJson + "}";
    }

    private static String notSignedIn() {
        return error(CODE_NOT_SIGNED_IN, "请重新登录");
    }

    private static String workDeleted() {
        return error(CODE_WORK_DELETED, "作业已被删除");
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    private static Map<String, String> query(HttpExchange ex) {
        return decode(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(query(ex));
        return form;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        send(ex, 200, body);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
