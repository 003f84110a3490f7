// Stands in for the app's backend (the API under api/ that http.ApiClient calls): a small HTTP server on 127.0.0.1.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer mServer;
    private final String mBase;
    private final JsonObject mConfig, mPlans, mOui, mVersion;
    private final JsonArray mCameras, mArticles;

    private final Map<String, User> mUsersByGuid = new HashMap<>();
    private final Map<String, User> mUsersByAccount = new HashMap<>();
    private final Map<String, User> mUsersByToken = new HashMap<>();
    private final List<Order> mOrders = new ArrayList<>();
    private final List<JsonObject> mFeedback = new ArrayList<>();
    private int mSeq;

    private static class User {
        String uid, phone, passwordHash;
        final List<JsonObject> checks = new ArrayList<>();
    }

    private static class Order {
        String orderNo, uid, productName, payType;
        BigDecimal amount;
        int days;
        boolean paid;
        long payTime;
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mConfig = load("config.json").getAsJsonObject();
        mPlans = load("plans.json").getAsJsonObject();
        mOui = load("oui.json").getAsJsonObject();
        mVersion = load("version.json").getAsJsonObject();
        mCameras = load("cameras.json").getAsJsonArray();
        mArticles = load("articles.json").getAsJsonArray();
        mServer.createContext("/", this::handle);
        mServer.createContext("/files/", this::file);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + server.mBase + "/");
    }

    private JsonElement load(String name) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("data/" + name), StandardCharsets.UTF_8))) {
            String text = reader.lines().collect(Collectors.joining("\n")).replace("{base}", mBase);
            return GSON.fromJson(text, JsonElement.class);
        }
    }

    /** Serves a file of data/files/ by its name, as the data's {base}/files/ URLs ask for it. */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        InputStream in = name.isEmpty() || name.contains("/") || name.startsWith(".")
                ? null : BackendServer.class.getResourceAsStream("data/files/" + name);
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream file = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = file.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject body = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        if (body == null) {
            body = new JsonObject();
        }
        User user = mUsersByToken.get(ex.getRequestHeaders().getFirst("_token"));

        JsonObject resp = new JsonObject();
        int status = 200;
        try {
            JsonElement data = answer(ex.getRequestURI().getPath(), query, body, user);
            resp.addProperty("code", 0);
            resp.addProperty("message", "success");
            resp.add("data", data);
        } catch (RuntimeException e) {
            int code = e instanceof ApiError ? ((ApiError) e).code : 500;
            status = code == 404 ? 404 : 200;
            resp.addProperty("code", code);
            resp.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = GSON.toJson(resp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> query, JsonObject body, User user) {
        switch (path) {
            case "/api/user/login":
                return login(body);
            case "/api/app/config":
                JsonObject config = new JsonObject();
                mConfig.entrySet().forEach(e -> config.addProperty(e.getKey(), e.getValue().toString()));
                return config;
            case "/api/user/vip":
                return vipStatus(need(user));
            case "/api/product/list":
                JsonElement plans = mPlans.get(query.get("type"));
                return plans != null ? plans : new JsonArray();
            case "/api/order/logs":
                JsonArray logs = new JsonArray();
                mOrders.stream().filter(o -> o.paid).sorted(Comparator.comparingLong((Order o) -> o.payTime).reversed())
                        .limit(10).forEach(o -> {
                            JsonObject log = new JsonObject();
                            log.addProperty("desc", "用户" + o.uid.substring(0, 2) + "***" + " 开通了 ");
                            log.addProperty("productName", o.productName);
                            logs.add(log);
                        });
                return logs;
            case "/api/camera/list":
                return mCameras;
            case "/api/mac/info":
                String mac = query.getOrDefault("mac", "").toUpperCase(Locale.ROOT).replace('-', ':');
                JsonElement company = mac.length() >= 8 ? mOui.get(mac.substring(0, 8)) : null;
                if (company == null) {
                    return JsonNull.INSTANCE;
                }
                JsonObject item = new JsonObject();
                item.add("company", company);
                return item;
            case "/api/app/version":
                return compareVersions(mVersion.get("version").getAsString(), query.getOrDefault("version", "0")) > 0
                        ? mVersion : JsonNull.INSTANCE;
            case "/api/check/save":
                JsonObject check = new JsonObject();
                for (String key : new String[]{"normalCount", "unknownCount", "suspiciousCount"}) {
                    check.addProperty(key, body.has(key) ? body.get(key).getAsInt() : 0);
                }
                check.addProperty("time", System.currentTimeMillis());
                need(user).checks.add(0, check);
                return GSON.toJsonTree(true);
            case "/api/check/history":
                JsonArray history = new JsonArray();
                for (JsonObject c : need(user).checks) {
                    JsonObject h = c.deepCopy();
                    int risky = c.get("suspiciousCount").getAsInt() + c.get("unknownCount").getAsInt();
                    h.addProperty("timeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.get("time").getAsLong())));
                    h.addProperty("desc", risky > 0 ? "风险较高，请排查" : "风险较低，建议去排查");
                    history.add(h);
                }
                return page(history, query);
            case "/api/article/list":
                return page(mArticles, query);
            case "/api/order/create":
                return createOrder(need(user), body);
            case "/api/feedback":
                if (str(body, "content") == null || str(body, "content").isEmpty()) {
                    throw new ApiError(400, "请填写您的意见或建议");
                }
                body.addProperty("uid", user != null ? user.uid : null);
                body.addProperty("time", System.currentTimeMillis());
                mFeedback.add(body);
                return JsonNull.INSTANCE;
            default:
                throw new ApiError(404, "not found: " + path);
        }
    }

    private JsonElement login(JsonObject body) {
        String guid = str(body, "guid"), account = str(body, "account"), password = str(body, "password");
        User user;
        if (guid != null && !guid.isEmpty()) {
            user = mUsersByGuid.computeIfAbsent(guid, k -> newUser(""));
        } else if (account != null && !account.isEmpty() && password != null && !password.isEmpty()) {
            user = mUsersByAccount.get(account);
            if (user == null) {
                user = newUser(account);
                user.passwordHash = sha256(password);
                mUsersByAccount.put(account, user);
            } else if (!user.passwordHash.equals(sha256(password))) {
                throw new ApiError(1001, "账号或密码错误");
            }
        } else {
            throw new ApiError(400, "参数错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mUsersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("token", token);
        data.addProperty("phone", user.phone);
        return data;
    }

    private User newUser(String phone) {
        User user = new User();
        user.uid = String.valueOf(10000 + ++mSeq);
        user.phone = phone;
        return user;
    }

    private JsonElement vipStatus(User user) {
        long start = 0, end = 0;
        List<Order> paid = mOrders.stream().filter(o -> o.paid && o.uid.equals(user.uid))
                .sorted(Comparator.comparingLong(o -> o.payTime)).collect(Collectors.toList());
        for (Order o : paid) {
            if (o.payTime > end) {
                start = o.payTime;
                end = o.payTime;
            }
            end += o.days * DAY;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JsonObject data = new JsonObject();
        data.addProperty("effective", String.valueOf(end > System.currentTimeMillis()));
        data.addProperty("effectiveStartDate", start > 0 ? format.format(new Date(start)) : null);
        data.addProperty("effectiveEndDate", end > 0 ? format.format(new Date(end)) : null);
        return data;
    }

    private JsonElement createOrder(User user, JsonObject body) {
        JsonObject plan = null;
        for (Map.Entry<String, JsonElement> type : mPlans.entrySet()) {
            for (JsonElement p : type.getValue().getAsJsonArray()) {
                if (p.getAsJsonObject().get("id").getAsString().equals(str(body, "productId"))) {
                    plan = p.getAsJsonObject();
                }
            }
        }
        String payType = str(body, "payType");
        if (plan == null || !("WECHAT".equals(payType) || "ALIPAY".equals(payType))) {
            throw new ApiError(400, "参数错误");
        }
        Order order = new Order();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (1000 + ++mSeq);
        order.uid = user.uid;
        order.productName = plan.get("title").getAsString();
        order.amount = plan.get("price").getAsBigDecimal();
        order.days = plan.get("days").getAsInt();
        order.payType = payType;
        mOrders.add(order);

        Map<String, String> fields = new TreeMap<>();
        JsonObject result = new JsonObject();
        result.addProperty("orderNo", order.orderNo);
        if ("WECHAT".equals(payType)) {
            fields.put("appId", "YOUR_WECHAT_APP_ID");
            fields.put("partnerId", "YOUR_WECHAT_MCH_ID");
            fields.put("prepayId", "wx" + order.orderNo);
            fields.put("package", "Sign=WXPay");
            fields.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is a bare SHA-256 hex of the sorted fields with no key, unlike WeChat Pay,
            // which signs with MD5 or HMAC-SHA256 over the fields plus the merchant key.
            fields.put("sign", sha256(join(fields)).toUpperCase(Locale.ROOT));
            result.add("payData", GSON.toJsonTree(fields));
        } else {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.orderNo);
            biz.addProperty("total_amount", order.amount.setScale(2).toPlainString());
            biz.addProperty("subject", order.productName);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            fields.put("app_id", "YOUR_ALIPAY_APP_ID");
            fields.put("biz_content", biz.toString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            fields.put("version", "1.0");
            // The sign is a bare SHA-256 hex and no sign_type field is sent, unlike Alipay, whose
            // app-pay order string carries an RSA signature made with the merchant's private key.
            fields.put("sign", sha256(join(fields)));
            StringBuilder orderString = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    orderString.append(orderString.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            result.addProperty("payData", orderString.toString());
        }
        return result;
    }

    private static JsonObject page(JsonArray all, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", "10")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        return data;
    }

    private static User need(User user) {
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String join(Map<String, String> fields) {
        return fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
