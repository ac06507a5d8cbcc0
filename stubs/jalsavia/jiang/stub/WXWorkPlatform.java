/*
 * Stand-in for the enterprise WeChat server, which cannot be reached from here. It serves the paths
 * that WXWorkServiceImpl calls on this machine, computing each reply from stubs/platform.json and
 * the request, and plays the platform's side of the encrypted callbacks.
 */
package jalsavia.jiang.stub;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import lombok.SneakyThrows;

/**
 * 企业微信服务端的替身（仅用于本机运行与测试）
 */
public class WXWorkPlatform {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonNode data = readData();
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    /**
     * Tokens stay valid until the server stops. The real platform rejects an access_token once its
     * expires_in of 7200 seconds has passed, with errcode 42001.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /**
     * Uploaded media stay here until the server stops, while the real platform keeps temporary
     * media for three days.
     */
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final AtomicLong msgIds = new AtomicLong();

    /** 平台保存的素材 */
    private record Media(String type, String contentType, byte[] bytes) {
    }

    /** 一次请求 */
    private record Request(Map<String, String> query, byte[] body, String contentType, String host) {
        String param(String name) {
            return query.getOrDefault(name, "");
        }
    }

    private interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** 平台发给应用的一次加密回调：URL 上的参数与 POST 的 XML */
    public record Callback(String msgSignature, String timestamp, String nonce, String encrypt, String xml) {
        public String query() {
            return "?msg_signature=" + msgSignature + "&timestamp=" + timestamp + "&nonce=" + nonce;
        }
    }

    /**
     * 在本机的 port 端口（0 为任一空闲端口）上提供服务
     */
    @SneakyThrows
    public WXWorkPlatform(int port) {
        routes.put("/cgi-bin/gettoken", this::getToken);
        routes.put("/cgi-bin/user/get", r -> found(member(r.param("userid")), 60111, "userid not found"));
        routes.put("/cgi-bin/user/simplelist", this::departmentUsers);
        routes.put("/cgi-bin/user/getuserinfo", this::userOfCode);
        routes.put("/cgi-bin/department/list", this::departments);
        routes.put("/cgi-bin/tag/get", this::tagUsers);
        routes.put("/cgi-bin/tag/list", r -> ok().set("taglist", JSON.valueToTree(
                list("tags").stream().map(t -> Map.of("tagid", t.get("tagid"), "tagname", t.get("tagname"))).toList())));
        routes.put("/cgi-bin/message/send", this::sendMessage);
        routes.put("/cgi-bin/media/upload", this::upload);
        routes.put("/cgi-bin/media/uploadimg", this::uploadImage);
        routes.put("/cgi-bin/media/get", r -> download(r, m -> true));
        routes.put("/cgi-bin/media/get/jssdk", r -> download(r, m -> m.type().equals("voice")));
        routes.put("/cgi-bin/checkin/getcheckindata", this::checkinData);
        routes.put("/cgi-bin/get_jsapi_ticket", r -> ticket());
        routes.put("/cgi-bin/ticket/get", r -> ticket());
        routes.put("/cgi-bin/webhook/send", this::botMessage);
        routes.put("/media", r -> media.get(r.param("id")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** 平台的数据（stubs/platform.json） */
    public JsonNode data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    @SneakyThrows
    private static JsonNode readData() {
        return JSON.readTree(Path.of("stubs", "platform.json").toFile());
    }

    @SneakyThrows
    private void serve(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Request request = new Request(query, exchange.getRequestBody().readAllBytes(),
                exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Host"));
        Handler handler = routes.get(uri.getPath());
        boolean open = Set.of("/cgi-bin/gettoken", "/cgi-bin/webhook/send", "/media").contains(uri.getPath());
        Object reply = handler == null ? null
                : open || tokens.contains(request.param("access_token")) ? handler.handle(request)
                : error(40014, "invalid access_token");
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            boolean isMedia = reply instanceof Media;
            byte[] body = isMedia ? ((Media) reply).bytes() : JSON.writeValueAsBytes(reply);
            exchange.getResponseHeaders().set("Content-Type", isMedia ? ((Media) reply).contentType() : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static ObjectNode ok() {
        return JSON.createObjectNode().put("errcode", 0).put("errmsg", "ok");
    }

    private static ObjectNode error(int errcode, String errmsg) {
        return JSON.createObjectNode().put("errcode", errcode).put("errmsg", errmsg);
    }

    private static ObjectNode found(JsonNode node, int errcode, String errmsg) {
        return node == null ? error(errcode, errmsg) : ok().setAll((ObjectNode) node);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private List<JsonNode> list(String name) {
        return List.of(JSON.convertValue(data.get(name), JsonNode[].class));
    }

    private JsonNode find(String list, String key, String value) {
        return list(list).stream().filter(n -> n.get(key).asText().equals(value)).findFirst().orElse(null);
    }

    private JsonNode member(String userid) {
        return find("members", "userid", userid);
    }

    /** 部门及其下所有部门的id；部门不存在时为空 */
    private Set<Integer> subtree(String id) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (find("departments", "id", id) != null) {
            ids.add(Integer.valueOf(id));
        }
        for (boolean grown = true; grown; ) {
            grown = false;
            for (JsonNode d : list("departments")) {
                grown |= ids.contains(d.get("parentid").asInt()) && ids.add(d.get("id").asInt());
            }
        }
        return ids;
    }

    private List<JsonNode> membersIn(Set<Integer> departments) {
        return list("members").stream().filter(m -> {
            for (JsonNode d : m.get("department")) {
                if (departments.contains(d.asInt())) {
                    return true;
                }
            }
            return false;
        }).toList();
    }

    private Object getToken(Request r) {
        if (!data.get("corpid").asText().equals(r.param("corpid"))) {
            return error(40013, "invalid corpid");
        }
        Set<String> secrets = new TreeSet<>(List.of(data.get("contact_secret").asText(), data.get("checkin_secret").asText()));
        list("apps").forEach(app -> secrets.add(app.get("secret").asText()));
        if (!secrets.contains(r.param("corpsecret"))) {
            return error(40001, "invalid credential");
        }
        String token = random();
        tokens.add(token);
        return ok().put("access_token", token).put("expires_in", 7200);
    }

    private Object departmentUsers(Request r) {
        Set<Integer> ids = subtree(r.param("department_id"));
        if (ids.isEmpty()) {
            return error(60123, "invalid party id");
        }
        if (!"1".equals(r.param("fetch_child"))) {
            ids = Set.of(Integer.valueOf(r.param("department_id")));
        }
        ArrayNode users = JSON.createArrayNode();
        membersIn(ids).forEach(m -> users.addObject().put("userid", m.get("userid").asText())
                .put("name", m.get("name").asText()).set("department", m.get("department")));
        return ok().set("userlist", users);
    }

    private Object userOfCode(Request r) {
        // A code here is single-use but never expires, unlike the real platform, where an unused
        // code also expires after five minutes.
        JsonNode userid = data.get("codes").get(r.param("code"));
        if (userid == null || !usedCodes.add(r.param("code"))) {
            return error(40029, "invalid code");
        }
        return ok().put("UserId", userid.asText());
    }

    private Object departments(Request r) {
        // Leaving out id gives 60123 here, whereas the real department/list returns the whole
        // organisation when no id is given.
        Set<Integer> ids = subtree(r.param("id"));
        if (ids.isEmpty()) {
            return error(60123, "invalid party id");
        }
        return ok().set("department", JSON.valueToTree(list("departments").stream().filter(d -> ids.contains(d.get("id").asInt())).toList()));
    }

    private Object tagUsers(Request r) {
        JsonNode tag = find("tags", "tagid", r.param("tagid"));
        if (tag == null) {
            return error(40068, "invalid tagid");
        }
        ArrayNode users = JSON.createArrayNode();
        tag.get("userlist").forEach(u -> users.addObject().put("userid", u.asText()).put("name", member(u.asText()).get("name").asText()));
        return ok().put("tagname", tag.get("tagname").asText()).<ObjectNode>set("userlist", users).set("partylist", tag.get("partylist"));
    }

    private Object sendMessage(Request r) throws Exception {
        JsonNode message = JSON.readTree(r.body());
        if (find("apps", "agentid", message.path("agentid").asText()) == null) {
            return error(40056, "invalid agentid");
        }
        Set<String> to = new TreeSet<>();
        List<String> invalidUsers = new ArrayList<>();
        List<String> invalidParties = new ArrayList<>();
        List<String> invalidTags = new ArrayList<>();
        for (String user : split(message.path("touser").asText())) {
            if (user.equals("@all")) {
                list("members").forEach(m -> to.add(m.get("userid").asText()));
            } else if (member(user) != null) {
                to.add(user);
            } else {
                invalidUsers.add(user);
            }
        }
        for (String party : split(message.path("toparty").asText())) {
            Set<Integer> ids = subtree(party);
            if (ids.isEmpty()) {
                invalidParties.add(party);
            }
            membersIn(ids).forEach(m -> to.add(m.get("userid").asText()));
        }
        for (String tagid : split(message.path("totag").asText())) {
            JsonNode tag = find("tags", "tagid", tagid);
            if (tag == null) {
                invalidTags.add(tagid);
                continue;
            }
            tag.get("userlist").forEach(u -> to.add(u.asText()));
            tag.get("partylist").forEach(p -> membersIn(subtree(p.asText())).forEach(m -> to.add(m.get("userid").asText())));
        }
        String type = message.path("msgtype").asText();
        // The message is only printed to standard output and is never delivered to anyone, unlike
        // on the real platform.
        System.out.printf("[platform] app %s delivers %s message to %s: %s%n", message.get("agentid"), type, to, message.path(type).path("content").asText());
        return ok().put("invaliduser", String.join("|", invalidUsers)).put("invalidparty", String.join("|", invalidParties))
                .put("invalidtag", String.join("|", invalidTags)).put("msgid", "msg" + msgIds.incrementAndGet());
    }

    private static List<String> split(String ids) {
        return ids.isEmpty() ? List.of() : List.of(ids.split("\\|"));
    }

    private Object upload(Request r) {
        String id = store(r, r.param("type"));
        return id == null ? error(44001, "empty media data")
                : ok().put("type", r.param("type")).put("media_id", id).put("created_at", String.valueOf(Instant.now().getEpochSecond()));
    }

    private Object uploadImage(Request r) {
        String id = store(r, "image");
        return id == null ? error(44001, "empty media data") : ok().put("url", "http://" + r.host() + "/media?id=" + id);
    }

    /** 保存 multipart/form-data 中带 filename 的部分（即文件），返回素材id；没有文件时为 null */
    private String store(Request r, String type) {
        String boundary = "--" + r.contentType().replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(r.body(), StandardCharsets.ISO_8859_1).split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            String headers = end < 0 ? "" : part.substring(0, end);
            if (headers.contains("filename=")) {
                String contentType = headers.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                byte[] bytes = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String id = random();
                media.put(id, new Media(type, contentType.equals(headers) ? "application/octet-stream" : contentType, bytes));
                return id;
            }
        }
        return null;
    }

    private Object download(Request r, Predicate<Media> accepted) {
        Media m = media.get(r.param("media_id"));
        return m != null && accepted.test(m) ? m : error(40007, "invalid media_id");
    }

    private Object checkinData(Request r) throws Exception {
        JsonNode query = JSON.readTree(r.body());
        int kind = query.path("opencheckindatatype").asInt();
        Set<String> users = new TreeSet<>();
        query.path("useridlist").forEach(u -> users.add(u.asText()));
        long start = query.path("starttime").asLong();
        long end = query.path("endtime").asLong();
        // No limit on the time span or on the number of users is checked here, while the real
        // getcheckindata accepts at most 30 days and 100 users per call.
        return ok().set("checkindata", JSON.valueToTree(list("checkins").stream().filter(c -> {
            boolean outside = c.get("checkin_type").asText().equals("外出打卡");
            long time = c.get("checkin_time").asLong();
            return users.contains(c.get("userid").asText()) && time >= start && time <= end
                    && (kind == 3 || (kind == 2) == outside);
        }).toList()));
    }

    private Object ticket() {
        return ok().put("ticket", random()).put("expires_in", 7200);
    }

    private Object botMessage(Request r) throws Exception {
        if (!list("bots").stream().anyMatch(key -> key.asText().equals(r.param("key")))) {
            return error(93000, "invalid webhook url");
        }
        JsonNode message = JSON.readTree(r.body());
        String type = message.path("msgtype").asText();
        System.out.printf("[platform] bot %s says (%s): %s%n", r.param("key"), type, message.path(type).path("content").asText());
        return ok();
    }

    /**
     * 像平台一样加密并签名一条发给应用的回调（用第一个应用的 Token 与 EncodingAESKey）
     */
    @SneakyThrows
    public Callback callback(String plain) {
        JsonNode app = list("apps").get(0);
        byte[] key = Base64.getDecoder().decode(app.get("encoding_aes_key").asText() + "=");
        byte[] message = plain.getBytes(StandardCharsets.UTF_8);
        byte[] corpId = data.get("corpid").asText().getBytes(StandardCharsets.UTF_8);
        int length = 20 + message.length + corpId.length;
        int pad = 32 - length % 32;
        ByteBuffer buffer = ByteBuffer.allocate(length + pad);
        byte[] prefix = new byte[16];
        RANDOM.nextBytes(prefix);
        buffer.put(prefix).putInt(message.length).put(message).put(corpId);
        while (buffer.hasRemaining()) {
            buffer.put((byte) pad);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        String encrypt = Base64.getEncoder().encodeToString(cipher.doFinal(buffer.array()));
        String timestamp = String.valueOf(Instant.now().getEpochSecond());
        String nonce = String.valueOf(RANDOM.nextInt(1_000_000_000));
        String[] parts = {app.get("token").asText(), timestamp, nonce, encrypt};
        Arrays.sort(parts);
        String signature = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8)));
        String xml = String.format("<xml><ToUserName><![CDATA[%s]]></ToUserName><Encrypt><![CDATA[%s]]></Encrypt><AgentID><![CDATA[%s]]></AgentID></xml>",
                data.get("corpid").asText(), encrypt, app.get("agentid").asText());
        return new Callback(signature, timestamp, nonce, encrypt, xml);
    }

    /**
     * 没有参数时在 8090 端口提供服务；给出应用的回调地址时，像平台一样先验证该 URL，然后发送一个加密事件
     */
    public static void main(String[] args) throws Exception {
        WXWorkPlatform platform = new WXWorkPlatform(args.length == 0 ? 8090 : 0);
        if (args.length == 0) {
            System.out.println("[platform] serving on http://localhost:" + platform.port());
            return;
        }
        platform.stop();
        HttpClient client = HttpClient.newHttpClient();
        String echo = random();
        Callback verify = platform.callback(echo);
        String verifyAnswer = client.send(HttpRequest.newBuilder(URI.create(args[0] + verify.query()
                + "&echostr=" + URLEncoder.encode(verify.encrypt(), StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString()).body();
        System.out.printf("[platform] URL verification: sent %s, answered %s: %s%n", echo, verifyAnswer, echo.equals(verifyAnswer) ? "verified" : "NOT verified");
        String event = String.format("<xml><ToUserName><![CDATA[%s]]></ToUserName><FromUserName><![CDATA[zhangsan]]></FromUserName>"
                + "<CreateTime>%d</CreateTime><MsgType><![CDATA[event]]></MsgType><Event><![CDATA[enter_agent]]></Event>"
                + "<AgentID>%s</AgentID></xml>", platform.data.get("corpid").asText(), Instant.now().getEpochSecond(), platform.list("apps").get(0).get("agentid"));
        Callback post = platform.callback(event);
        String eventAnswer = client.send(HttpRequest.newBuilder(URI.create(args[0] + post.query())).POST(HttpRequest.BodyPublishers.ofString(post.xml())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        System.out.printf("[platform] event sent: %s%n[platform] app answered: %s%n", event, eventAnswer);
    }
}
