/*
 * Stand-in for the app's own backend (https://api.drinkservice.example/api/), which cannot be had here:
 * one small HTTP server with in-memory state that answers the 27 calls of http/constract.
 * It also stands in for the outside services that backend used:
 *  - the SMS gateway: the verification code is printed on this server's console;
 *  - the weather provider: weather.json (home weather and the forecast);
 *  - the ad provider: ad.json.
 * News, novels and the latest app version come from news.json, novels.json and version.json.
 * The data files are read from the class path under /server/. Paths in them that start with "/"
 * are served by this server (images /img/RRGGBB.png, pages /page/..., news pages /news/...).
 *
 * Every answer is {"code","msg","data"} with HTTP status 200; success carries data, a refusal code 400
 * and a Chinese msg, a missing or unknown Authorization token on a call that needs a user code 502.
 * Start: java -cp <classes>:<gson jar> server.WaterServer [port] and run the app with
 * -Dshuilebao.api.url=http://127.0.0.1:<port>/api/ ; in-process: WaterServer.start(0).port().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class WaterServer {
    static final int GOLD_PER_YUAN = 10000;
    static final int DRINK_GOLD = 50;          // a cup while the day's target is not yet reached
    static final int SIGN_GOLD = 50;           // times the day of the sign-in streak, up to 7
    static final int INVITE_GOLD = 3000;       // to the inviter when someone binds his code
    static final long CORNER_REFILL_SECONDS = 300;
    static final int NEWS_PAGE = 10;
    static final int BOOK_PAGE = 10;
    static final String[] CORNERS = {"top_l", "top_r", "bottom_l", "bottom_r"};
    /** code, title, description, gold, logo colour: the achievements of earn/index. */
    static final String[][] TASKS = {
            {"mobile", "绑定手机号", "安全提现，获得更多金币", "500", "4a90e2"},
            {"wechat", "绑定微信号", "绑定微信号邀请好友PK步数", "500", "7ed321"},
            {"code", "填写邀请码", "填写您邀请人的邀请码", "1000", "f5a623"},
            {"drink_finish", "完成喝水目标", "一天内喝够目标水量", "200", "50e3c2"},
            {"withdraw", "完成第一笔提现", "提现红包到微信，零钱花不完", "100", "d0021b"}};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Drink {
        long time;
        int ml;
        int bonus;
    }

    static class Corner {
        int gold;
        long emptiedAt;
    }

    static class User {
        int id;
        String pushCode, mobile, wechat, ali, nickname, head;
        int gender = 1, age = 20, height = 170, weight = 60, target = 1800, cadence = 2;
        long gold, inviteGold;
        User parent;
        List<Drink> drinks = new ArrayList<>();
        Map<String, Corner> corners = new LinkedHashMap<>();
        LocalDate packetDay;
        int[] packets;
        TreeSet<LocalDate> signDays = new TreeSet<>();
        Set<String> paidTasks = new HashSet<>();
    }

    /** A refusal the app shows: answered with its code and msg. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final ZoneId zone = ZoneId.systemDefault();
    private final JsonArray news = load("news.json").getAsJsonArray();
    private final JsonArray novels = load("novels.json").getAsJsonArray();
    private final JsonObject weather = load("weather.json").getAsJsonObject();
    private final JsonObject ad = load("ad.json").getAsJsonObject();
    private final JsonObject version = load("version.json").getAsJsonObject();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> newsViews = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public static WaterServer start(int port) throws IOException {
        WaterServer server = new WaterServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "water-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        WaterServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Water server running. Start the app with -Dshuilebao.api.url=http://127.0.0.1:"
                + server.port() + "/api/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/api/")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                Object data = null;
                int code = 200;
                String msg = "成功";
                try {
                    String body = read(ex.getRequestBody());
                    JsonObject in;
                    try {
                        in = body.trim().isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
                    } catch (RuntimeException e) {
                        throw new Refusal(400, "请求格式错误");
                    }
                    synchronized (this) {
                        data = api(path.substring(5), ex.getRequestURI().getQuery(), in,
                                ex.getRequestHeaders().getFirst("Authorization"), base);
                    }
                } catch (Refusal r) {
                    code = r.code;
                    msg = r.getMessage();
                }
                answer.put("code", code);
                answer.put("msg", msg);
                answer.put("data", data);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                send(ex, 200, "image/png", png(Integer.parseInt(path.substring(5, 11), 16)));
            } else if (path.startsWith("/news/") || path.startsWith("/page/")) {
                String html;
                synchronized (this) {
                    html = page(path, ex.getRequestURI().getQuery());
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? html("404", "页面不存在") : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String call, String query, JsonObject in, String token, String base) {
        switch (call) {
            case "query_sms": return querySms(in);
            case "login": return login(in);
            case "we_login": return weLogin(in);
            case "read/news_all": return newsList(page(query), base);
            case "read/get_onenews": return newsDetail(in, base);
            case "read/book_list": return bookList(page(query), base);
            case "get_weather": return weatherInfo();
            case "get_ad": return adInfo(base);
            case "app_update": return appUpdate(in, base);
            default:
        }
        User u = token == null ? null : tokens.get(token);
        switch (call) {
            case "member/getuser": return userInfo(user(u), base);
            case "member/modify_nickname": return modifyNickname(user(u), in);
            case "member/bind_phone": return bindPhone(user(u), in);
            case "member/bind_wechat": return bindWechat(user(u), in);
            case "alipay_sign": return alipaySign(user(u));
            case "member/bind_alipay": return bindAlipay(user(u), in);
            case "member/userset": return userSet(user(u), in);
            case "member/bind_code": return bindCode(user(u), in);
            case "drink/water": return drinkWater(user(u));
            case "drink/weeklog": return weekLog(user(u));
            case "drink/monthlog": return monthLog(user(u));
            case "index": return home(user(u));
            case "finance/refresh_gold": return randGold(user(u));
            case "finance/index_gold_gain": return cornerGain(user(u), in);
            case "finance/weather_gold": return openPacket(user(u), in);
            case "earn/index": return earnIndex(user(u), base);
            case "earn/make_badge": return makeBadge(user(u), in);
            case "earn/sign_in": return signIn(user(u));
            default: throw new Refusal(404, "接口不存在");
        }
    }

    private static User user(User u) {
        if (u == null) throw new Refusal(502, "登录失效，请重新登录");
        return u;
    }

    // ---------------------------------------------------------------- users

    private Object querySms(JsonObject in) {
        String mobile = mobile(in);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS gateway stand-in] to " + mobile + " (" + str(in, "type") + "): verification code " + code);
        return list();
    }

    private Object login(JsonObject in) {
        String mobile = mobile(in);
        useCode(mobile, str(in, "code"));
        User u = find(mobile, null, null);
        if (u == null) {
            u = newUser();
            u.mobile = mobile;
            u.nickname = "水友" + mobile.substring(7);
        }
        return tokenFor(u);
    }

    private Object weLogin(JsonObject in) {
        String wechat = str(in, "wechat");
        if (wechat.isEmpty()) throw new Refusal(400, "微信授权失败");
        User u = find(null, wechat, null);
        if (u == null) {
            u = newUser();
            u.wechat = wechat;
            u.nickname = str(in, "nickname").isEmpty() ? "水友" + u.pushCode : str(in, "nickname");
            if (!str(in, "head").isEmpty()) u.head = str(in, "head");
            Integer gender = intOf(in, "gender");
            if (gender != null) u.gender = gender;
        }
        return tokenFor(u);
    }

    private Object userInfo(User u, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("head", url(base, u.head));
        m.put("nickname", u.nickname);
        m.put("push_code", u.pushCode);
        m.put("mobile", u.mobile);      // null while unbound: the app tells "已绑定" by the key's presence
        m.put("wechat", u.wechat);
        m.put("gender", u.gender);
        m.put("age", u.age);
        m.put("height", String.valueOf(u.height));
        m.put("weight", String.valueOf(u.weight));
        m.put("drink_target", String.valueOf(u.target));
        m.put("cadence", u.cadence);
        m.put("is_notify", 0);
        m.put("gold", String.valueOf(u.gold));
        m.put("ali", u.ali);
        m.put("money", money(u.gold));
        m.put("parents", u.parent == null ? "" : u.parent.pushCode);
        m.put("withd", base + "/page/withdraw?code=" + u.pushCode);
        m.put("wallet", base + "/page/wallet?code=" + u.pushCode);
        return m;
    }

    private Object modifyNickname(User u, JsonObject in) {
        String nickname = str(in, "nickname").trim();
        if (nickname.isEmpty()) throw new Refusal(400, "昵称不能为空");
        u.nickname = nickname;
        return list();
    }

    private Object bindPhone(User u, JsonObject in) {
        String mobile = mobile(in);
        User other = find(mobile, null, null);
        if (other != null && other != u) throw new Refusal(400, "该手机号已绑定其他账号");
        useCode(mobile, str(in, "code"));
        u.mobile = mobile;
        return list();
    }

    private Object bindWechat(User u, JsonObject in) {
        String wechat = str(in, "wechat");
        if (wechat.isEmpty()) throw new Refusal(400, "微信授权失败");
        User other = find(null, wechat, null);
        if (other != null && other != u) throw new Refusal(400, "该微信已绑定其他账号");
        u.wechat = wechat;
        return list();
    }

    /** The Alipay auth request's target id (base64) and its sign, appended as is to the auth string. */
    private Object alipaySign(User u) {
        String targetId = "SLB" + u.id + "T" + System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("target_id", Base64.getEncoder().encodeToString(targetId.getBytes(StandardCharsets.UTF_8)));
        m.put("sign", "&sign=" + sha256(targetId + u.pushCode));
        return m;
    }

    private Object bindAlipay(User u, JsonObject in) {
        String account = str(in, "alipay_acc");
        if (account.isEmpty()) throw new Refusal(400, "支付宝授权失败");
        for (User other : users) {
            if (other != u && account.equals(other.ali)) throw new Refusal(400, "该支付宝已绑定其他账号");
        }
        u.ali = account;
        return list();
    }

    private Object userSet(User u, JsonObject in) {
        String[] keys = {"gender", "age", "height", "weight", "drink_target", "cadence"};
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Integer v = intOf(in, keys[i]);
            if (v == null) throw new Refusal(400, "资料不完整");
            values[i] = v;
        }
        u.gender = values[0];
        u.age = values[1];
        u.height = values[2];
        u.weight = values[3];
        u.target = values[4];
        u.cadence = values[5];
        return list();
    }

    private Object bindCode(User u, JsonObject in) {
        String code = str(in, "code").trim().toUpperCase();
        if (code.isEmpty()) throw new Refusal(400, "请输入邀请码");
        if (u.parent != null) throw new Refusal(400, "已经填写过邀请码");
        if (code.equals(u.pushCode)) throw new Refusal(400, "不能填写自己的邀请码");
        User inviter = find(null, null, code);
        if (inviter == null) throw new Refusal(400, "邀请码不存在");
        u.parent = inviter;
        inviter.gold += INVITE_GOLD;
        inviter.inviteGold += INVITE_GOLD;
        return list();
    }

    private User newUser() {
        User u = new User();
        u.id = users.size() + 1;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            u.pushCode = sb.toString();
        } while (find(null, null, u.pushCode) != null);
        u.head = "/img/" + TASKS[u.id % TASKS.length][4] + ".png";
        for (String c : CORNERS) {
            Corner corner = new Corner();
            corner.gold = 1 + random.nextInt(50);
            u.corners.put(c, corner);
        }
        users.add(u);
        return u;
    }

    private User find(String mobile, String wechat, String pushCode) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile) || wechat != null && wechat.equals(u.wechat)
                    || pushCode != null && pushCode.equals(u.pushCode)) return u;
        }
        return null;
    }

    private Object tokenFor(User u) {
        String token = sha256(u.id + ":" + System.nanoTime() + ":" + random.nextLong()).substring(0, 32);
        tokens.put(token, u);
        return obj("token", token);
    }

    private static String mobile(JsonObject in) {
        String mobile = str(in, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Refusal(400, "请输入正确的手机号");
        return mobile;
    }

    /** Checks the last code sent to the mobile; a right one is used up. */
    private void useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Refusal(400, "验证码错误");
        smsCodes.remove(mobile);
    }

    // ---------------------------------------------------------------- drinking

    private Object drinkWater(User u) {
        long now = now();
        Drink last = u.drinks.isEmpty() ? null : u.drinks.get(u.drinks.size() - 1);
        if (last != null && hour(last.time).equals(hour(now))) throw new Refusal(400, "这个小时已经喝过水了，下个整点再来吧");
        Drink d = new Drink();
        d.time = now;
        d.ml = u.target / 8;
        d.bonus = dayTotals(u).getOrDefault(today(), 0) < u.target ? DRINK_GOLD : 0;
        u.drinks.add(d);
        u.gold += d.bonus;
        Map<String, Object> m = paid(u, d.bonus);
        m.put("last_time", now);
        return m;
    }

    private Object weekLog(User u) {
        Map<LocalDate, Integer> totals = dayTotals(u);
        List<Object> today = new ArrayList<>();
        for (Drink d : u.drinks) {
            if (date(d.time).equals(today())) {
                today.add(obj("number", d.ml, "is_bonus", d.bonus > 0 ? 2 : 1,
                        "time", LocalDateTime.ofInstant(Instant.ofEpochSecond(d.time), zone).format(TIME)));
            }
        }
        List<Object> week = new ArrayList<>();
        LocalDate monday = today().minusDays(today().getDayOfWeek().getValue() - 1);
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            week.add(obj("date", day.toString(), "number", totals.getOrDefault(day, 0)));
        }
        return obj("drink_count", String.valueOf(u.target), "drink_keep", streak(totals.keySet()),
                "todayLogs", today, "week_log", week);
    }

    private Object monthLog(User u) {
        Map<LocalDate, Integer> totals = dayTotals(u);
        List<Object> month = new ArrayList<>();
        for (LocalDate day = today().withDayOfMonth(1); !day.isAfter(today()); day = day.plusDays(1)) {
            month.add(obj("date", day.toString(), "number", totals.getOrDefault(day, 0)));
        }
        return obj("month_log", month, "drink_count", String.valueOf(u.target),
                "finish", totals.getOrDefault(today(), 0));
    }

    private Object home(User u) {
        Map<LocalDate, Integer> totals = dayTotals(u);
        int cups = 0;
        for (Drink d : u.drinks) {
            if (!date(d.time).isBefore(today().minusDays(6))) cups++;
        }
        int monthMl = 0;
        for (Map.Entry<LocalDate, Integer> e : totals.entrySet()) {
            if (e.getKey().withDayOfMonth(1).equals(today().withDayOfMonth(1))) monthMl += e.getValue();
        }
        Drink last = u.drinks.isEmpty() ? null : u.drinks.get(u.drinks.size() - 1);
        JsonObject now = weather.getAsJsonObject("now").deepCopy();
        now.addProperty("date", LocalDateTime.now(zone).format(DATE_TIME));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("weather", obj("city", weather.get("city").getAsString(), "now", now));
        m.put("weatherAward", obj("isopen", "on"));
        m.put("weatherGold", weatherGold(u));
        m.put("drinkwater", obj("finish", totals.getOrDefault(today(), 0), "count", u.target));
        m.put("invitation_bonus", String.valueOf(u.inviteGold));
        m.put("rand_gold", randGold(u));
        m.put("drink_keep", streak(totals.keySet()));
        m.put("week_average", BigDecimal.valueOf(cups).divide(BigDecimal.valueOf(7), 1, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString());
        m.put("month_number", String.valueOf(monthMl / today().getDayOfMonth()));
        // non-zero only while the current clock hour's drink is done: the app then counts down to the next hour
        m.put("last_drinktime", last != null && hour(last.time).equals(hour(now())) ? last.time : 0L);
        return m;
    }

    // ---------------------------------------------------------------- gold

    private Object randGold(User u) {
        long now = now();
        for (Corner c : u.corners.values()) {
            if (c.gold == 0 && now >= c.emptiedAt + CORNER_REFILL_SECONDS) {
                c.gold = 1 + random.nextInt(50);
                c.emptiedAt = 0;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String name : CORNERS) {
            Corner c = u.corners.get(name);
            m.put(name, name.equals("bottom_r") ? obj("gold", c.gold) : obj("gold", c.gold, "time", c.emptiedAt));
        }
        return m;
    }

    private Object cornerGain(User u, JsonObject in) {
        Corner c = u.corners.get(str(in, "location"));
        if (c == null) throw new Refusal(400, "金币位置不存在");
        randGold(u);
        if (c.gold == 0) throw new Refusal(400, "金币还没长出来，请稍后再来");
        int bonus = c.gold;
        c.gold = 0;
        c.emptiedAt = now();
        u.gold += bonus;
        return paid(u, bonus);
    }

    /** The day's batch of five red packets: 0 = not yet opened, else what it paid. */
    private Object weatherGold(User u) {
        packets(u);
        int len = 0;
        List<Integer> gold = new ArrayList<>();
        for (int g : u.packets) {
            gold.add(g);
            if (g == 0) len++;
        }
        long next = len > 0 ? 0 : ChronoUnit.SECONDS.between(LocalDateTime.now(zone), today().plusDays(1).atStartOfDay());
        return obj("len", len, "h", (int) ((next + 3599) / 3600), "gold", gold, "time", next,
                "msg", len > 0 ? "还有" + len + "个红包可以领取" : "今天的红包已领完，明天再来");
    }

    private Object openPacket(User u, JsonObject in) {
        Integer key = intOf(in, "key");
        packets(u);
        if (key == null || key < 0 || key >= u.packets.length) throw new Refusal(400, "红包不存在");
        if (u.packets[key] != 0) throw new Refusal(400, "这个红包已经领过了");
        int bonus = 10 + random.nextInt(91);
        u.packets[key] = bonus;
        u.gold += bonus;
        Map<String, Object> m = paid(u, bonus);
        m.put("key", key);
        return m;
    }

    private void packets(User u) {
        if (!today().equals(u.packetDay)) {
            u.packetDay = today();
            u.packets = new int[5];
        }
    }

    private static Map<String, Object> paid(User u, long bonus) {
        return obj("bonus", String.valueOf(bonus), "gold", String.valueOf(u.gold), "money", money(u.gold));
    }

    static String money(long gold) {
        return BigDecimal.valueOf(gold).divide(BigDecimal.valueOf(GOLD_PER_YUAN), 2, RoundingMode.DOWN).toPlainString();
    }

    // ---------------------------------------------------------------- earn

    private Object earnIndex(User u, String base) {
        List<Object> achievements = new ArrayList<>();
        for (String[] t : TASKS) {
            achievements.add(obj("title", t[1], "logo", base + "/img/" + t[4] + ".png", "gold", Integer.parseInt(t[3]),
                    "desc", t[2], "code", t[0], "status", taskStatus(u, t[0])));
        }
        int keep = streak(u.signDays);
        return obj("sign_keep", keep, "gold", String.valueOf(u.gold), "sign_bonus", String.valueOf(signGold(keep + 1)),
                "money", money(u.gold), "achievement", achievements);
    }

    /** 1 to do, 2 done but unpaid, 3 paid. */
    private int taskStatus(User u, String code) {
        if (u.paidTasks.contains(code)) return 3;
        boolean done;
        switch (code) {
            case "mobile": done = u.mobile != null; break;
            case "wechat": done = u.wechat != null; break;
            case "code": done = u.parent != null; break;
            case "drink_finish": done = false;
                for (int ml : dayTotals(u).values()) done |= ml >= u.target;
                break;
            default: done = false;  // withdraw: no withdrawal call exists here
        }
        return done ? 2 : 1;
    }

    private Object makeBadge(User u, JsonObject in) {
        String type = str(in, "type");
        String[] task = null;
        for (String[] t : TASKS) if (t[0].equals(type)) task = t;
        if (task == null) throw new Refusal(400, "任务不存在");
        int status = taskStatus(u, type);
        if (status == 1) throw new Refusal(400, "任务还未完成");
        if (status == 3) throw new Refusal(400, "奖励已经领过了");
        u.paidTasks.add(type);
        int bonus = Integer.parseInt(task[3]);
        u.gold += bonus;
        return paid(u, bonus);
    }

    private Object signIn(User u) {
        if (u.signDays.contains(today())) throw new Refusal(400, "今天已经签到过了");
        u.signDays.add(today());
        u.gold += signGold(streak(u.signDays));
        return list();
    }

    private static int signGold(int day) {
        return SIGN_GOLD * Math.min(day, 7);
    }

    // ---------------------------------------------------------------- content

    private Object newsList(int page, String base) {
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * NEWS_PAGE; i < Math.min(page * NEWS_PAGE, news.size()); i++) {
            JsonObject n = news.get(i).getAsJsonObject();
            String token = n.get("token").getAsString();
            out.add(obj("token", token, "title", n.get("title").getAsString(), "cover", url(base, n.get("cover").getAsString()),
                    "read", n.get("read").getAsInt() + newsViews.getOrDefault(token, 0), "author", n.get("author").getAsString()));
        }
        return out;
    }

    private Object newsDetail(JsonObject in, String base) {
        String token = str(in, "token");
        if (findItem(news, token) == null) throw new Refusal(400, "新闻不存在");
        newsViews.merge(token, 1, Integer::sum);
        return obj("url", base + "/news/" + token);
    }

    private Object bookList(int page, String base) {
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * BOOK_PAGE; i < Math.min(page * BOOK_PAGE, novels.size()); i++) {
            JsonObject b = novels.get(i).getAsJsonObject().deepCopy();
            b.addProperty("cover", url(base, b.get("cover").getAsString()));
            out.add(b);
        }
        return out;
    }

    private Object weatherInfo() {
        JsonArray days = weather.getAsJsonArray("forecast").deepCopy();
        for (int i = 0; i < days.size(); i++) {
            days.get(i).getAsJsonObject().addProperty("date", today().plusDays(i).toString());
        }
        return obj("city", weather.get("city").getAsString(), "data", days);
    }

    private Object adInfo(String base) {
        return obj("title", ad.get("title").getAsString(), "cover", url(base, ad.get("cover").getAsString()),
                "jumpurl", url(base, ad.get("jumpurl").getAsString()));
    }

    private Object appUpdate(JsonObject in, String base) {
        String latest = version.get("v").getAsString();
        if (compareVersions(latest, str(in, "v")) <= 0) throw new Refusal(400, "已是最新版本");
        return obj("down_url", url(base, version.get("down_url").getAsString()), "uplog", version.get("uplog").getAsString(),
                "v", latest, "downpath", url(base, version.get("downpath").getAsString()));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** The web pages the answers link to: news articles, wallet, withdrawal, the ad and the download page. */
    private String page(String path, String query) {
        if (path.startsWith("/news/")) {
            JsonObject n = findItem(news, path.substring(6));
            return n == null ? null : html(n.get("title").getAsString(),
                    "<p>" + esc(n.get("author").getAsString()) + "</p><p>" + esc(n.get("body").getAsString()) + "</p>");
        }
        String code = query != null && query.startsWith("code=") ? query.substring(5) : "";
        User u = find(null, null, code);
        switch (path) {
            case "/page/wallet":
                return u == null ? null : html("我的钱包", "<p>金币：" + u.gold + "</p><p>约合：" + money(u.gold) + " 元</p>");
            case "/page/withdraw":
                return u == null ? null : html("提现", "<p>可提现：" + money(u.gold) + " 元</p><p>" + GOLD_PER_YUAN + " 金币 = 1 元</p>");
            case "/page/ad":
                return html(ad.get("title").getAsString(), "<p>" + esc(ad.get("text").getAsString()) + "</p>");
            case "/page/download":
                return html("水乐宝 " + version.get("v").getAsString(), "<p>" + version.get("uplog").getAsString() + "</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 96x96 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 96;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- helpers

    private Map<LocalDate, Integer> dayTotals(User u) {
        Map<LocalDate, Integer> totals = new TreeMap<>();
        for (Drink d : u.drinks) totals.merge(date(d.time), d.ml, Integer::sum);
        return totals;
    }

    /** Consecutive days up to today (or up to yesterday while today has none yet). */
    private int streak(Set<LocalDate> days) {
        LocalDate day = days.contains(today()) ? today() : today().minusDays(1);
        int n = 0;
        for (; days.contains(day); day = day.minusDays(1)) n++;
        return n;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private LocalDate today() {
        return LocalDate.now(zone);
    }

    private LocalDate date(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), zone).toLocalDate();
    }

    private LocalDateTime hour(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), zone).truncatedTo(ChronoUnit.HOURS);
    }

    private static JsonObject findItem(JsonArray items, String token) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String url(String base, String s) {
        return s != null && s.startsWith("/") ? base + s : s;
    }

    private static int page(String query) {
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.matches("page=\\d{1,6}")) return Math.max(1, Integer.parseInt(p.substring(5)));
            }
        }
        return 1;
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static Integer intOf(JsonObject in, String key) {
        try {
            return Integer.valueOf(str(in, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static List<Object> list() {
        return new ArrayList<>();
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement load(String name) {
        try (InputStream in = WaterServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) throw new IllegalStateException("missing resource /server/" + name);
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
