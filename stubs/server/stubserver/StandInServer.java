// Stand-in server for the app's backend (paths under /App) and WeChat's QR API (/cgi-bin), in memory, for runs and tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Every /App answer is {"errorCode":0,"msg":"成功","result":...}; a refused call has errorCode 1 and a
 * Chinese msg. Entities are kept as JsonObjects by kind ("doctor", "owner", "pet", "schedule",
 * "template", "diagnosis", "activity") with String ids; passwords are kept apart and never sent.
 */
public class StandInServer {

    private static final String[] DOCTOR_FIELDS = {"avatar", "gender", "birthdate", "email", "address",
            "registTime", "introduction", "hospital", "department", "title", "entryTime", "consultingTime",
            "organizationId", "createTime", "provinceId", "cityId", "nickname", "mobile"};
    private static final Map<String, String> LABELS = Map.of("doctor", "医生", "owner", "宠主", "pet", "宠物",
            "schedule", "日程", "template", "随访模板", "diagnosis", "诊疗记录", "activity", "动态");

    private final HttpServer server;
    private final Map<String, Map<String, JsonObject>> store = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();

    /** A refused call: its message goes to the app as msg. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT: the app's IP_SERVER is baseUrl() + "/App", WeChat's base is baseUrl(). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Each request received: {path with its query, body}; multipart bodies as a JSON object of fields, files as "name (N bytes)". */
    public synchronized List<String[]> received() {
        return new ArrayList<>(received);
    }

    /** A copy of the doctor (no password), or null. */
    public synchronized JsonObject doctor(String id) {
        JsonObject d = store("doctor").get(id);
        return d == null ? null : d.deepCopy();
    }

    /** Copies of the entities of a kind, in creation order. */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> out = new ArrayList<>();
        store(kind).values().forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** Registers a doctor as /action/register does and returns the id (doctors are numbered "1", "2", ...). */
    public synchronized String addDoctor(String username, String pwd) {
        JsonObject d = new JsonObject();
        d.addProperty("username", username);
        for (String f : DOCTOR_FIELDS) {
            d.addProperty(f, "");
        }
        d.addProperty("registTime", now());
        d.addProperty("createTime", now());
        String id = put("doctor", d);
        passwords.put(id, pwd);
        return id;
    }

    /** Adds a pet owner (OwnerModel fields) following the doctor; keeps a given non-empty "id", else numbers it. */
    public synchronized String addOwner(JsonObject owner, String doctorId) {
        JsonObject o = owner.deepCopy();
        o.addProperty("doctorId", doctorId);
        String id = str(o, "id");
        if (id.isEmpty()) {
            return put("owner", o);
        }
        store("owner").put(id, o);
        return id;
    }

    /** Reads a JSON array of OwnerModel objects, each with its "doctorId". */
    public void loadOwners(String file) throws IOException {
        for (JsonElement e : JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonArray()) {
            addOwner(e.getAsJsonObject(), str(e.getAsJsonObject(), "doctorId"));
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        System.out.println(ex.getRequestMethod() + " " + uri);
        Multipart mp = null;
        JsonObject in = new JsonObject();
        String logged = new String(body, StandardCharsets.UTF_8);
        try {
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                mp = Multipart.parse(type, body);
                mp.fields.forEach(in::addProperty);
                JsonObject log = in.deepCopy();
                for (String k : mp.files.keySet()) {
                    log.addProperty(k, mp.fileNames.get(k) + " (" + mp.files.get(k).length + " bytes)");
                }
                logged = log.toString();
            } else if (!logged.trim().isEmpty()) {
                in = JsonParser.parseString(logged).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            in = null;
        }
        received.add(new String[]{uri, logged});
        if (path.startsWith("/App/files/")) {
            byte[] f = files.get(path.substring(11));
            String ct = URLConnection.guessContentTypeFromName(path);
            send(ex, f == null ? 404 : 200, ct == null ? "application/octet-stream" : ct, f == null ? new byte[0] : f);
        } else if (path.startsWith("/cgi-bin/")) {
            wechat(ex, path, query(ex.getRequestURI().getRawQuery()), in);
        } else if (path.startsWith("/App/")) {
            JsonObject out = new JsonObject();
            try {
                if (in == null) {
                    throw new Fail("参数错误");
                }
                out.add("result", api(path.substring(4), in, mp));
                out.addProperty("errorCode", 0);
                out.addProperty("msg", "成功");
            } catch (Fail e) {
                out.addProperty("errorCode", 1);
                out.addProperty("msg", e.getMessage());
                out.addProperty("result", "");
            } catch (RuntimeException e) {
                e.printStackTrace();
                out.addProperty("errorCode", 1);
                out.addProperty("msg", "服务器错误");
                out.addProperty("result", "");
            }
            send(ex, 200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private JsonElement api(String p, JsonObject in, Multipart mp) {
        switch (p) {
            case "/action/register": {
                if (byUsername(str(in, "username")) != null) {
                    throw new Fail("用户名已存在");
                }
                return store("doctor").get(addDoctor(str(in, "username"), str(in, "pwd")));
            }
            case "/action/login": {
                JsonObject d = byUsername(str(in, "username"));
                if (d == null) {
                    throw new Fail("用户不存在");
                }
                if (!passwords.get(str(d, "id")).equals(str(in, "pwd"))) {
                    throw new Fail("密码错误");
                }
                return d;
            }
            case "/im/token":
                return new JsonPrimitive("imtoken_doctor_" + str(need("doctor", str(in, "doctorId")), "id"));
            case "/action/resetpwd": {
                JsonObject d = need("doctor", str(in, "id"));
                if (!str(d, "username").equals(str(in, "username"))) {
                    throw new Fail("用户名错误");
                }
                if (!passwords.get(str(d, "id")).equals(str(in, "pwd"))) {
                    throw new Fail("原密码错误");
                }
                passwords.put(str(d, "id"), str(in, "newpwd"));
                return none();
            }
            case "/doctor":
                return need("doctor", str(in, "doctorId"));
            case "/doctor/update":
                return merge(need("doctor", str(in, "id")), in, "id", "pwd", "salt");
            case "/doctor/uploadAvatar":
                return avatar(need("doctor", str(in, "doctorId")), mp);
            case "/owner":
                return need("owner", str(in, "ownerId"));
            case "/owner/update":
                in.remove("sticky"); // the app's cached sort key, not an owner field
                return merge(need("owner", str(in, "id")), in, "id", "doctorId");
            case "/owner/doctor":
                return filter("owner", "doctorId", str(need("doctor", str(in, "doctorId")), "id"));
            case "/pet/create": {
                need("owner", str(in, "ownerId"));
                JsonObject pet = in.deepCopy();
                pet.addProperty("createTime", now());
                return idOf(put("pet", pet));
            }
            case "/pet/update":
                return merge(need("pet", str(in, "id")), in, "id");
            case "/pet/read":
                return need("pet", str(in, "petId"));
            case "/pet/info": {
                JsonObject out = new JsonObject();
                out.add("owner", need("owner", str(in, "ownerId")));
                out.add("pets", filter("pet", "ownerId", str(in, "ownerId")));
                return out;
            }
            case "/pet/uploadAvatar":
                return avatar(need("pet", str(in, "petId")), mp);
            case "/schedule/create": {
                need("doctor", str(in, "docId"));
                JsonObject s = in.deepCopy();
                s.addProperty("remindme", "true".equals(str(in, "remindme")) || "1".equals(str(in, "remindme")));
                put("schedule", s);
                return s;
            }
            case "/schedule/update":
                return merge(need("schedule", str(in, "id")), in, "id", "docId");
            case "/schedule/delete":
                return remove("schedule", str(in, "scheduleId"));
            case "/schedule/doctor":
                return filter("schedule", "docId", str(need("doctor", str(in, "docId")), "id"));
            case "/template/create":
                need("doctor", str(in, "docId"));
                return idOf(put("template", in.deepCopy()));
            case "/template/update":
                return merge(need("template", str(in, "id")), in, "id", "docId");
            case "/template/delete":
                return remove("template", str(in, "templateId"));
            case "/template/list":
                return filter("template", "docId", str(need("doctor", str(in, "doctorId")), "id"));
            case "/diagnosis/upload":
            case "/diagnosis/create": {
                JsonObject r = new JsonObject();
                r.addProperty("docId", str(need("doctor", str(in, in.has("docId") ? "docId" : "doctorId")), "id"));
                r.addProperty("ownerId", str(in, "ownerId"));
                r.addProperty("petId", str(need("pet", str(in, "petId")), "id"));
                r.addProperty("record", str(in, "record"));
                r.addProperty("imgstr", saveFiles(mp));
                r.addProperty("createTime", now());
                put("diagnosis", r);
                return none();
            }
            case "/diagnosis/list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : filter("diagnosis", "petId", str(in, "petId"))) {
                    JsonObject r = e.getAsJsonObject();
                    if (str(r, "docId").equals(str(in, "doctorId")) && str(r, "ownerId").equals(str(in, "ownerId"))) {
                        out.add(r);
                    }
                }
                return out;
            }
            case "/diagnosis/delete":
                return remove("diagnosis", str(in, "diagnosisId"));
            case "/activity/upload":
            case "/activity/create": {
                JsonObject a = new JsonObject();
                a.addProperty("doctorId", str(need("doctor", str(in, "doctorId")), "id"));
                a.addProperty("content", str(in, "content"));
                a.addProperty("imgstr", saveFiles(mp));
                a.addProperty("createTime", now());
                put("activity", a);
                return none();
            }
            default:
                throw new Fail("接口不存在");
        }
    }

    private void wechat(HttpExchange ex, String path, Map<String, String> q, JsonObject in) throws IOException {
        JsonObject out = new JsonObject();
        // Every request here gets a new token. The appid, secret and grant_type that WeChat's
        // token endpoint checks are not read. A token is never dropped, so it stays valid past the
        // expires_in of 7200 seconds, which WeChat does not allow.
        if (path.equals("/cgi-bin/token")) {
            String token = "ACCESS_TOKEN_" + (accessTokens.size() + 1);
            accessTokens.add(token);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 7200);
        } else if (path.equals("/cgi-bin/qrcode/create") && accessTokens.contains(q.get("access_token")) && in != null) {
            // Only action_info.scene.scene_str is read. A scene_id, action_name or expire_seconds,
            // all of which WeChat's API accepts, is ignored here. So a code asked for by scene_id
            // gets an empty scene, and no expire_seconds is returned for a temporary code.
            JsonObject scene = in.getAsJsonObject("action_info").getAsJsonObject("scene");
            String sceneStr = str(scene, "scene_str");
            String ticket = Base64.getEncoder().encodeToString(("ticket/" + (tickets.size() + 1) + "/" + sceneStr)
                    .getBytes(StandardCharsets.UTF_8));
            // The url carries the scene string itself, where WeChat returns an opaque code; the
            // PNG from showqrcode encodes this url.
            String url = "http://weixin.qq.com/q/" + sceneStr;
            tickets.put(ticket, url);
            out.addProperty("ticket", ticket);
            out.addProperty("url", url);
        } else if (path.equals("/cgi-bin/qrcode/create")) {
            out.addProperty("errcode", 40001);
            out.addProperty("errmsg", "invalid credential");
        } else if (path.equals("/cgi-bin/showqrcode") && tickets.containsKey(q.get("ticket"))) {
            send(ex, 200, "image/png", qrPng(tickets.get(q.get("ticket"))));
            return;
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonPrimitive avatar(JsonObject target, Multipart mp) {
        String url = saveFiles(mp);
        if (url.isEmpty()) {
            throw new Fail("没有上传文件");
        }
        target.addProperty("avatar", url);
        return new JsonPrimitive(url);
    }

    /** Keeps every file part, in body order, and returns their URLs joined by commas ("" if none). */
    private String saveFiles(Multipart mp) {
        List<String> urls = new ArrayList<>();
        if (mp != null) {
            for (String k : mp.files.keySet()) {
                String name = (files.size() + 1) + "_" + mp.fileNames.get(k).replaceAll("^.*[/\\\\]", "")
                        .replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, mp.files.get(k));
                urls.add(baseUrl() + "/App/files/" + name);
            }
        }
        return String.join(",", urls);
    }

    private Map<String, JsonObject> store(String kind) {
        return store.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** Stores under a new numbered id (per kind) and returns it. */
    private String put(String kind, JsonObject o) {
        String id;
        do {
            id = String.valueOf(counters.merge(kind, 1, Integer::sum));
        } while (store(kind).containsKey(id));
        o.addProperty("id", id);
        store(kind).put(id, o);
        return id;
    }

    private JsonObject need(String kind, String id) {
        JsonObject o = store(kind).get(id);
        if (o == null) {
            throw new Fail(LABELS.get(kind) + "不存在");
        }
        return o;
    }

    private JsonPrimitive remove(String kind, String id) {
        need(kind, id);
        store(kind).remove(id);
        return none();
    }

    private static JsonPrimitive merge(JsonObject target, JsonObject in, String... keep) {
        Set<String> skip = Set.of(keep);
        in.entrySet().forEach(e -> {
            if (!skip.contains(e.getKey())) {
                target.add(e.getKey(), e.getValue());
            }
        });
        return none();
    }

    private JsonArray filter(String kind, String key, String value) {
        JsonArray out = new JsonArray();
        store(kind).values().stream().filter(o -> str(o, key).equals(value)).forEach(out::add);
        return out;
    }

    private JsonObject byUsername(String username) {
        return store("doctor").values().stream().filter(d -> str(d, "username").equals(username)).findFirst().orElse(null);
    }

    private static JsonObject idOf(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static JsonPrimitive none() {
        return new JsonPrimitive("");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** --port N (default 18850), --owners FILE (JSON array of OwnerModel objects, each with "doctorId"). */
    public static void main(String[] args) throws IOException {
        int port = 18850;
        String owners = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--owners")) {
                owners = args[i + 1];
            }
        }
        StandInServer s = start(port);
        if (owners != null) {
            s.loadOwners(owners);
        }
        System.out.println("Stand-in server at " + s.baseUrl() + " (app: " + s.baseUrl() + "/App, WeChat: " + s.baseUrl() + ")");
    }
}
