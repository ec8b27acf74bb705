// Stand-in for the SDK's platform server, which can't be had: a small JDK HTTP server that keeps
// accounts, real names, orders and the reports it is sent in memory and computes every answer
// from the request. Orders are never paid (no billing behind it). Config, notice, reward, version
// and pay routing come from server.properties beside this file.
// Run from the project root: java stubs/server/PlatformServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {

    /** Every request's form fields, by path. */
    public final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    public final Properties settings = new Properties();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final HttpServer http;

    static class Account {
        String username;
        String password;
        String token;
        String realName;
        String idCard;
        int age;
    }

    public PlatformServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/server.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<Map<String, String>> requests(String path) {
        return requests.getOrDefault(path, Collections.emptyList());
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer(Integer.parseInt(args[0]));
        System.out.println("platform server stand-in on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (exchange.getRequestURI().getRawQuery() != null) {
            form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        }
        requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
        String body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/sdk/")) {
            body = json(answer(path.substring(5), form));
        } else {
            // web pages: the H5 login, the cashier and the bulletin show what they were sent
            type = "text/html; charset=utf-8";
            StringBuilder page = new StringBuilder("<html><body><h3>" + escape(path) + "</h3>");
            form.forEach((k, v) -> page.append("<p>").append(escape(k)).append(": ").append(escape(v)).append("</p>"));
            body = page.append("</body></html>").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String api, Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        switch (api) {
            case "config":
                return ok("", section("config."));
            case "notice": {
                // a link that begins with / is a page of this server
                Map<String, Object> notice = section("notice.");
                if (String.valueOf(notice.get("link")).startsWith("/")) {
                    notice.put("link", "http://127.0.0.1:" + port() + notice.get("link"));
                }
                return ok("", notice);
            }
            case "version":
                return ok("", section("version."));
            case "login":
                return login(username, form.getOrDefault("password", ""));
            case "verify":
            case "platform_login":
                for (Account account : accounts.values()) {
                    if (account.token.equals(form.get("cp_data"))) {
                        return loginInfo(account, "登录成功");
                    }
                }
                return error("登录校验失败");
            case "real_name":
                return realName(accounts.get(username), form.getOrDefault("real_name", ""), form.getOrDefault("id_card", ""));
            case "cert_info":
                return certification(accounts.get(username), form.get("money"));
            case "reward": {
                Map<String, Object> answer = ok("", new LinkedHashMap<>());
                answer.put("reward_status", number(settings.getProperty("reward.reward_status", "0")));
                List<Object> levels = new ArrayList<>();
                for (String level : settings.getProperty("reward.levels", "").split(",")) {
                    levels.add(map("level", level.trim()));
                }
                answer.put("data", map("level_config", levels));
                return answer;
            }
            case "pay_sys":
                return ok("", map("pay_status", number(settings.getProperty("pay_status", "0"))));
            case "order":
                return order(form);
            default:
                // adconfig, active, valid_user, role, data, level: recorded above
                return ok("ok", new LinkedHashMap<>());
        }
    }

    /** An unknown name registers; a known one must give its password. */
    private Map<String, Object> login(String username, String password) {
        if (username.isEmpty() || password.isEmpty()) {
            return error("账号和密码不能为空");
        }
        Account account = accounts.computeIfAbsent(username, k -> {
            Account a = new Account();
            a.username = k;
            a.password = password;
            a.token = "t" + sequence.incrementAndGet() + Long.toHexString(System.nanoTime());
            return a;
        });
        if (!account.password.equals(password)) {
            return error("密码错误");
        }
        return loginInfo(account, "登录成功");
    }

    private Map<String, Object> loginInfo(Account account, String msg) {
        Map<String, Object> answer = ok(msg, null);
        answer.remove("data");
        answer.put("session_id", "s" + sequence.incrementAndGet());
        answer.put("timestamp", System.currentTimeMillis() / 1000);
        answer.put("user", map("username", account.username, "token", account.token, "phone", "",
                "id_card", account.idCard == null ? "" : account.idCard));
        return answer;
    }

    /** 18 characters: 17 digits and a digit or X, with a real birth date at 7-14. */
    private Map<String, Object> realName(Account account, String realName, String idCard) {
        if (account == null) {
            return error("请先登录");
        }
        if (realName.trim().isEmpty()) {
            return error("请输入真实姓名");
        }
        LocalDate birth;
        try {
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                throw new IllegalArgumentException();
            }
            birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return error("身份证号码格式错误");
        }
        account.realName = realName;
        account.idCard = idCard;
        account.age = Period.between(birth, LocalDate.now()).getYears();
        return ok("实名认证成功", map("age", account.age));
    }

    /** 9 no real name, 10 minor, 11 adult; a minor's money over the limit answers 9 with why. */
    private Map<String, Object> certification(Account account, String money) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (account == null || account.idCard == null) {
            answer.put("status", 9);
            answer.put("age", 0);
            answer.put("msg", "未实名认证");
            return answer;
        }
        int limit = Integer.parseInt(settings.getProperty("minor_pay_limit", "50"));
        boolean minor = account.age < 18;
        answer.put("status", minor ? 10 : 11);
        answer.put("age", account.age);
        answer.put("msg", minor ? "未成年" : "成年");
        if (minor && money != null && Double.parseDouble(money) > limit) {
            answer.put("status", 9);
            answer.put("msg", "根据国家相关规定,未成年用户单次充值不得超过" + limit + "元");
        }
        return answer;
    }

    /** A new unpaid order for the money and product asked for. */
    private Map<String, Object> order(Map<String, String> form) {
        String money = form.getOrDefault("money", "");
        if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
            return error("金额错误");
        }
        Map<String, Object> order = map("order_no", "SP" + sequence.incrementAndGet(), "cp_order_no", form.get("cp_order_no"),
                "money", money, "product_id", form.get("product_id"), "product_name", form.get("product_name"),
                "username", form.get("username"), "type", form.get("type"), "status", 0);
        orders.put((String) order.get("order_no"), order);
        return ok("下单成功", order);
    }

    private Map<String, Object> section(String prefix) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                data.put(key.substring(prefix.length()), number(settings.getProperty(key)));
            }
        }
        return data;
    }

    private static Object number(String value) {
        return value.matches("-?\\d+") ? (Object) Long.parseLong(value) : value;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("status", 0, "msg", msg, "data", data);
    }

    private static Map<String, Object> error(String msg) {
        return map("status", 1, "msg", msg);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            ((Map<?, ?>) value).forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
            return sb.append('}').toString();
        } else if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
