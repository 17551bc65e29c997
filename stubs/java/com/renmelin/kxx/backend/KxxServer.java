// Stand-in for the app's backend: a small HTTP server on this machine that answers the app's calls from stubs/backend/seed.json and from state kept in memory.
package com.renmelin.kxx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. Calls come as POSTs whose body is the JSON of the parameters plus "token" and
 * "userAccount" (form fields or multipart for some calls); the answer is
 * {resultCode, resultMessage, result}: 200 success, 1000 "log in again", anything else an error
 * shown to the user.
 */
public class KxxServer {

    /** The app's only setting: the base of every URL. */
    public static final String API = System.getProperty("kxx.api", "http://localhost:18080/");

    private static KxxServer instance;

    final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    /** A call's answer; a handler throws it to refuse the call. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer that is not the JSON envelope (files, pages, XML). */
    static class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One call: its path segments, its parameters, its files and its user (null if none). */
    static class Req {
        String[] seg;
        JSONObject p = new JSONObject();
        Map<String, byte[]> files = new HashMap<>();
        JSONObject user;

        String arg(int i) {
            return seg[i];
        }

        String str(String key) {
            return p.getString(key);
        }

        int num(String key, int def) {
            Object v = p.get(key);
            if (v == null || "".equals(v))
                return def;
            try {
                return (int) Double.parseDouble(v.toString());
            } catch (NumberFormatException e) {
                throw new Fail(1001, "参数错误: " + key);
            }
        }

        String userId() {
            return user == null ? "0" : user.getString("id");
        }
    }

    interface Api {
        Object call(Req r) throws Exception;
    }

    private static class Route {
        final String[] pattern;
        final boolean needUser;
        final Api api;

        Route(String pattern, boolean needUser, Api api) {
            this.pattern = pattern.split("/");
            this.needUser = needUser;
            this.api = api;
        }

        boolean matches(String[] seg) {
            if (seg.length != pattern.length)
                return false;
            for (int i = 0; i < seg.length; i++)
                if (!pattern[i].equals("*") && !pattern[i].equals(seg[i]))
                    return false;
            return true;
        }
    }

    private KxxServer() throws Exception {
        store = new Store();
        URI uri = URI.create(API);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kxx-backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        Media.register(this);
        UserApi.register(this);
        HomeApi.register(this);
        BookApi.register(this);
        AudioApi.register(this);
        MeApi.register(this);
        CourseApi.register(this);
        http.start();
    }

    /** Starts the server once; later calls give the running one. */
    public static synchronized KxxServer start() {
        if (instance == null) {
            try {
                instance = new KxxServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start on " + API, e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** What the SMS service would send to the phone: a 4-digit code, the only one LOGIN_BY_SMS accepts. */
    public static String issueSmsCode(String phone) {
        return start().store.issueSmsCode(phone);
    }

    /** For tests only (no HTTP route): marks the user's order for a book id or course/special code as paid. */
    public static void markPaid(String userId, String code) {
        start().store.markPaid(userId, code);
    }

    /** For tests only (no HTTP route): publishes a new edition of a book, its zipVersion one higher. */
    public static void newBookVersion(String bookId) {
        KxxServer s = start();
        synchronized (s.store) {
            JSONObject b = BookApi.book(s.store, bookId);
            b.put("zipVersion", b.getIntValue("zipVersion") + 1);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("kxx backend stand-in listening on " + API);
        Thread.currentThread().join();
    }

    void on(String pattern, boolean needUser, Api api) {
        routes.add(new Route(pattern, needUser, api));
    }

    private void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        try {
            Req r = new Req();
            r.seg = path.split("/");
            readParams(ex, r);
            Route route = null;
            for (Route each : routes)
                if (each.matches(r.seg)) {
                    route = each;
                    break;
                }
            if (route == null) {
                code = 404;
                reply(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String account = r.str("userAccount");
            synchronized (store) {
                r.user = store.users.get(account);
                Object result;
                String message = "成功";
                try {
                    if (route.needUser && r.user == null)
                        throw new Fail(1000, "请重新登录");
                    result = route.api.call(r);
                } catch (Fail f) {
                    code = f.code;
                    message = f.getMessage();
                    result = null;
                }
                if (result == null && code != 200 && (path.startsWith("file/") || path.startsWith("page/"))) {
                    reply(ex, code, "text/plain;charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (result instanceof Raw) {
                    reply(ex, 200, ((Raw) result).type, ((Raw) result).data);
                    return;
                }
                JSONObject answer = new JSONObject();
                answer.put("resultCode", code);
                answer.put("resultMessage", message);
                answer.put("result", result);
                reply(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            code = 500;
            t.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            if (Boolean.getBoolean("kxx.log"))
                System.out.println("backend " + ex.getRequestMethod() + " /" + path + " -> " + code);
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void readParams(HttpExchange ex, Req r) throws Exception {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            form(query, r.p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find())
                multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{"))
                r.p.putAll(JSON.parseObject(text));
            else
                form(text, r.p);
        }
        // "msg" carries the JSON of the parameters in some multipart calls
        if (r.p.get("msg") instanceof String && r.str("msg").trim().startsWith("{"))
            r.p.putAll(JSON.parseObject(r.str("msg")));
    }

    private static void form(String text, JSONObject p) throws Exception {
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILENAME.matcher(head).find())
                    r.files.put(name.group(1), data);
                else
                    r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
