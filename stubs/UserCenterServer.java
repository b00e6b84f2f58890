// Stand-in for the user-centre server (sign-in and billing service), which cannot be had here.
// It is not that service: a small in-memory HTTP server that answers every path of UrlInvariant
// in the plain format the SDK reads (XML <result code="0" .../>, JSON for the order status and
// the holiday flag). Accounts, sessions (keyed by the init token), verification codes (printed),
// bindings, real-name records, orders and assets live in memory. Orders stay unpaid: only a
// test's own call to setOrderStatus marks one paid (1) or pending (2).
// Start it by hand: java stubs/UserCenterServer.java 8080
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.MonthDay;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserCenterServer {
    /** What init hands out: the single-game flag and the anti-addiction switch. */
    public boolean singleGame = true;
    public int antiAddiction = 1;

    private static final List<MonthDay> HOLIDAYS = List.of(MonthDay.of(1, 1), MonthDay.of(5, 1), MonthDay.of(10, 1));
    /** goods key -> price, slot of the "other" channel (1-based, 0 for the SDK's default), channels as type:code:country */
    private static final Map<String, String[]> GOODS = Map.of(
            "gem60", new String[] {"6.00", "4", "W:wechat:CN", "A:alipay:CN", "S:sms:CN"},
            "gem300", new String[] {"30.00", "0", "A:alipay:CN", "W:wechat:CN"});

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int lastId;

    static class Session { User user; String deviceId; String channel; }

    static class User {
        String id, account, password, token, email, phone, realName;
        Map<String, String> assets = new LinkedHashMap<>();
    }

    static class Order { User user; String goodsKey; int count; String status = "-1"; }

    static class Failure extends Exception {
        final int code;
        Failure(int code, String message) { super(message); this.code = code; }
    }

    public static void main(String[] args) throws IOException {
        UserCenterServer server = new UserCenterServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in user-centre server at " + server.baseUrl());
    }

    public UserCenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The verification code last sent to this e-mail address or phone number. */
    public synchronized String lastCode(String target) { return codes.get(target); }

    /** Test hook: marks an order paid ("1", which hands over its assets) or pending ("2"). */
    public synchronized void setOrderStatus(String orderKey, String status) {
        Order order = orders.get(orderKey);
        if ("1".equals(status) && !"1".equals(order.status)) {
            for (int i = 0; i < order.count; i++) order.user.assets.put("asset" + ++lastId, order.goodsKey);
        }
        order.status = status;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String body;
        try {
            body = answer(path, q, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } catch (Failure f) {
            body = "<result code=\"" + f.code + "\"" + attr("message", f.getMessage()) + "/>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json"
                : body.startsWith("<result") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q, String base) throws Failure {
        if (path.equals("init")) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, new Session());
            return ok(attr("token", token) + attr("storeuri", base + "store") + attr("singlegame", "" + singleGame)
                    + attr("anti", "" + antiAddiction), "");
        }
        if (path.equals("holiday")) {
            return "{\"data\":{\"holidays_flag\":\"" + (HOLIDAYS.contains(MonthDay.now()) ? 1 : 0) + "\"}}";
        }
        if (path.startsWith("order/status/")) {
            Order order = orders.get(path.substring("order/status/".length()));
            return "{\"code\":\"" + (order == null ? "-1" : order.status) + "\"}";
        }
        Session session = sessions.get(q.get("token"));
        if (session == null) throw new Failure(2, "Invalid token");
        switch (path) {
            case "init/marketing":
                session.deviceId = q.get("deviceid");
                return ok("", "");
            case "init/cid":
                session.channel = q.get("cid");
                return ok("", "");
            case "signup/allow":
                return ok(attr("allow", "1"), "");
            case "signup":
                return signIn(session, newUser(q.get("Account"), q.get("Password")), "");
            case "signin": {
                User user = users.get(q.get("Account"));
                if (user == null || !user.password.equals(q.get("Password"))) throw new Failure(1, "Wrong account or password");
                return signIn(session, user, "");
            }
            case "signout":
                session.user = null;
                return ok("", "");
            case "visitor": {
                String password = String.valueOf(100000 + random.nextInt(900000));
                return signIn(session, newUser("guest" + (lastId + 1), md5Base64(password)), attr("password", password));
            }
            case "signin/third": {
                String account = q.get("tag") + ":" + q.get("open_id");
                User user = users.containsKey(account) ? users.get(account) : newUser(account, "");
                return signIn(session, user, "");
            }
            case "signup/phone/code":
                return sendCode(q.get("phonenumber"));
            case "signup/phone": {
                checkCode(q.get("phonenumber"), q.get("code"));
                User user = newUser(q.get("phonenumber"), "");
                user.phone = q.get("phonenumber");
                return signIn(session, user, "");
            }
            case "bind/email/code":
                user(session);
                return sendCode(q.get("email"));
            case "bind/email": {
                User user = user(session);
                checkCode(q.get("email"), q.get("code"));
                user.email = q.get("email");
                return signIn(session, user, "");
            }
            case "bind/phone/code":
                user(session);
                return sendCode(q.get("tel"));
            case "bind/phone": {
                User user = user(session);
                checkCode(q.get("phonenumber"), q.get("code"));
                user.phone = q.get("phonenumber");
                return signIn(session, user, "");
            }
            case "anti/status":
                return ok(attr("status", user(session).realName == null ? "2" : "1"), "");
            case "anti/verify": {
                User user = user(session);
                String name = q.get("real_name"), id = q.get("card_id");
                if (name == null || name.isBlank() || id == null || !id.matches("\\d{17}[\\dX]")) {
                    throw new Failure(1, "Invalid real name or ID number");
                }
                user.realName = name;
                return ok(attr("status", "1"), "");
            }
            case "pay/methods": {
                String[] goods = GOODS.get(q.get("goodskey"));
                if (goods == null) throw new Failure(1, "Unknown goods: " + q.get("goodskey"));
                StringBuilder methods = new StringBuilder();
                for (int i = 2; i < goods.length; i++) {
                    String[] m = goods[i].split(":");
                    methods.append("<method").append(attr("icon", base + "icon/" + m[1] + ".png")).append(attr("type", m[0]))
                            .append(attr("code", m[1])).append(attr("country", m[2])).append("/>");
                }
                return ok(attr("price", goods[0]) + attr("othernum", goods[1]) + attr("otherurl", ""), methods.toString());
            }
            case "store": {
                Order order = new Order();
                order.user = user(session);
                order.goodsKey = q.get("goodskey");
                order.count = q.containsKey("goodsnum") ? Integer.parseInt(q.get("goodsnum")) : 0;
                String key = UUID.randomUUID().toString();
                orders.put(key, order);
                return "<html><body>Order " + key + " (" + esc(q.get("paymentCode")) + ")<script>MgSdk.setOrderKey('" + key
                        + "')</script></body></html>";
            }
            case "assets": {
                StringBuilder assets = new StringBuilder();
                for (Map.Entry<String, String> asset : user(session).assets.entrySet()) {
                    assets.append("<asset").append(attr("id", asset.getKey())).append(attr("goodskey", asset.getValue())).append("/>");
                }
                return ok("", assets.toString());
            }
            case "assets/use": {
                String goodsKey = user(session).assets.remove(q.get("assetId"));
                if (goodsKey == null) throw new Failure(1, "Unknown asset: " + q.get("assetId"));
                return ok(attr("id", q.get("assetId")) + attr("goodskey", goodsKey), "");
            }
            case "usercenter":
                return "<html><body>User centre of " + esc(user(session).account) + "</body></html>";
            default:
                throw new Failure(404, "Unknown path: " + path);
        }
    }

    private User newUser(String account, String password) throws Failure {
        if (account == null || account.isEmpty() || users.containsKey(account)) throw new Failure(1, "Account exists or is empty");
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.account = account;
        user.password = password;
        user.token = UUID.randomUUID().toString();
        users.put(account, user);
        return user;
    }

    private String signIn(Session session, User user, String more) {
        session.user = user;
        return ok(attr("id", user.id) + attr("account", user.account) + attr("token", user.token)
                + attr("bindemail", "" + (user.email != null)) + attr("bindphone", "" + (user.phone != null)) + more, "");
    }

    private User user(Session session) throws Failure {
        if (session.user == null) throw new Failure(3, "Not signed in");
        return session.user;
    }

    private String sendCode(String target) throws Failure {
        if (target == null || target.isEmpty()) throw new Failure(1, "No address");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        System.out.println("verification code for " + target + ": " + code);
        return ok("", "");
    }

    private void checkCode(String target, String code) throws Failure {
        if (code == null || !code.equals(codes.get(target))) throw new Failure(1, "Wrong verification code");
        codes.remove(target);
    }

    private static String ok(String attrs, String children) {
        return "<result code=\"0\"" + attrs + ">" + children + "</result>";
    }

    private static String attr(String name, String value) {
        return " " + name + "=\"" + esc(value) + "\"";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
