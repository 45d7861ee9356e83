/*
 * Backend stand-in — not the real service: the server the app's ApiService talks to (JDK
 * HttpServer + Gson). Transport ({succeed, message, data} envelope, uid/token identity, HTTP 403),
 * static files (data/ and uploads), accounts, archives, sign-in and feedback; state in memory.
 */
package com.dormevik.astro.backend;

import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ArchivesTagModel;
import com.dormevik.astro.model.BaseModel;
import com.dormevik.astro.model.BindRequest;
import com.dormevik.astro.model.CommonModel;
import com.dormevik.astro.model.LoginRequest;
import com.dormevik.astro.model.SuggestionsRequest;
import com.dormevik.astro.model.UserCompleteModel;
import com.dormevik.astro.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService pool;
    static Path data;
    private static Path files;
    static JsonObject app;

    private static final Map<Integer, Acct> accts = new LinkedHashMap<>();
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, Integer> logins = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<SuggestionsRequest> suggestions = new ArrayList<>();
    private static List<ArchivesModel> stars;
    private static int nextUid, nextId, nextFile;

    interface Route {
        Object run(Ctx c);
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    record Msg(String text) {
    }

    static final class Acct {
        UserModel user;
        String pwd;
        final ArchivesModel self = new ArchivesModel();
        final List<ArchivesModel> archives = new ArrayList<>();
        final Set<LocalDate> signed = new HashSet<>();
    }

    static final class Ctx {
        final HttpExchange exchange;
        final byte[] raw;
        final JsonObject body;

        Ctx(HttpExchange exchange, byte[] raw) {
            this.exchange = exchange;
            this.raw = raw;
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement e = type.startsWith("multipart") || text.isEmpty() ? null : JsonParser.parseString(text);
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        <T> T as(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString().trim();
        }

        String token() {
            return exchange.getRequestHeaders().getFirst("token");
        }

        Acct who() {
            String uid = exchange.getRequestHeaders().getFirst("uid"), token = token();
            Integer id = token == null ? null : tokens.get(token);
            return id != null && id.toString().equals(uid) ? accts.get(id) : null;
        }

        Acct me() {
            Acct a = who();
            if (a == null) throw new Fail(403, "登录失效，请重新登录");
            return a;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static void start(int port) throws IOException {
        start(port, Paths.get("stubs/server/data"));
    }

    public static synchronized void start(int port, Path dataDir) throws IOException {
        if (server != null) return;
        data = dataDir.toAbsolutePath().normalize();
        files = Files.createTempDirectory("astro-files");
        load();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    static <T> T read(String name, Class<T> type) {
        return read(name, TypeToken.get(type));
    }

    static <T> T read(String name, TypeToken<T> type) {
        try (Reader r = Files.newBufferedReader(data.resolve(name))) {
            return GSON.fromJson(r, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void load() {
        accts.clear();
        tokens.clear();
        logins.clear();
        codes.clear();
        suggestions.clear();
        nextUid = 10001;
        nextId = 1;
        app = read("app.json", JsonObject.class);
        Charts.load();
        stars = read("stars.json", new TypeToken<List<ArchivesModel>>() {});
        stars.forEach(s -> s.setConstellation(Charts.signName(s.getBirthday())));
        for (JsonElement e : app.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Acct a = newAcct(o.get("phone").getAsString(), o.get("password").getAsString());
            a.user.setStatus(o.get("status").getAsInt());
            a.user.setStarPrice(o.get("starPrice").getAsInt());
            profile(a, GSON.fromJson(o.get("profile"), UserCompleteModel.class));
        }
        Content.load();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/data/")) {
                file(exchange, path);
                return;
            }
            Route r = ROUTES.get(path.substring(1));
            JsonObject env = new JsonObject();
            int status = 200;
            env.addProperty("succeed", false);
            env.addProperty("message", "");
            if (r == null || !"POST".equals(exchange.getRequestMethod())) {
                status = r == null ? 404 : 405;
                env.addProperty("message", "不支持的请求");
            } else {
                try {
                    Ctx c = new Ctx(exchange, exchange.getRequestBody().readAllBytes());
                    Object out;
                    synchronized (Backend.class) {
                        out = r.run(c);
                    }
                    env.addProperty("succeed", true);
                    if (out instanceof Msg m) env.addProperty("message", m.text());
                    else env.add("data", GSON.toJsonTree(out));
                } catch (Fail f) {
                    status = f.status;
                    env.addProperty("message", f.getMessage());
                } catch (RuntimeException e) {
                    if (!(e instanceof JsonParseException || e instanceof NumberFormatException)) e.printStackTrace();
                    env.addProperty("message", "请求数据有误");
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = "\"http://" + (host == null ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host) + "/";
            send(exchange, status, "application/json; charset=utf-8", GSON.toJson(env).replace("\"@/", host).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static void file(HttpExchange exchange, String path) throws IOException {
        Path base = path.startsWith("/files/") ? files : data;
        Path f = base.resolve(path.substring(path.indexOf('/', 1) + 1)).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f) || !exchange.getRequestMethod().matches("GET|HEAD")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String n = f.getFileName().toString();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".webp") ? "image/webp" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        long size = Files.size(f);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        Files.copy(f, exchange.getResponseBody());
    }

    static void on(String path, Route r) {
        ROUTES.put(path, r);
    }

    static Fail fail(String message) {
        return new Fail(200, message);
    }

    static String store(byte[] bytes, String ext) {
        String name = "f" + (++nextFile) + ext;
        try {
            Files.write(files.resolve(name), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "@/files/" + name;
    }

    static byte[] base64(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw fail("图片数据有误");
        }
    }

    private static String avatar(String value) {
        if (value == null || value.isBlank() || value.startsWith("http") || value.startsWith("@/")) return value;
        byte[] b = base64(value);
        String ext = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 ? ".jpg"
                : b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P' ? ".png"
                : b.length > 6 && b[0] == 'G' && b[1] == 'I' ? ".gif"
                : b.length > 12 && b[8] == 'W' && b[9] == 'E' ? ".webp" : null;
        if (ext == null) throw fail("头像不是有效的图片");
        return store(b, ext);
    }

    static int uidOf(String phone) {
        return logins.get("1:" + phone);
    }

    static Acct acct(int uid) {
        return accts.get(uid);
    }

    private static Acct newAcct(String phone, String pwd) {
        Acct a = new Acct();
        a.user = new UserModel();
        a.user.setUid(nextUid++);
        a.user.setPhone(phone == null ? "T_" + a.user.getUid() : phone);
        a.user.setNick("");
        a.user.setStatus(2);
        a.pwd = pwd;
        a.self.setId(nextId++);
        a.self.setTagId(1);
        a.self.setTag(tagName(1));
        accts.put(a.user.getUid(), a);
        if (phone != null) logins.put("1:" + phone, a.user.getUid());
        return a;
    }

    private static String tagName(int id) {
        for (ArchivesTagModel t : tags()) if (t.getId() == id) return t.getTag();
        return null;
    }

    private static List<ArchivesTagModel> tags() {
        return GSON.fromJson(app.get("tags"), new TypeToken<List<ArchivesTagModel>>() {}.getType());
    }

    private static UserModel login(Acct a, int inviteUid, boolean created) {
        if (a.user.getStatus() == 0) throw fail("你的账号被禁用");
        Acct inviter = accts.get(inviteUid);
        if (created && inviter != null && inviter != a)
            inviter.user.setStarPrice(inviter.user.getStarPrice() + app.get("inviteReward").getAsInt());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.user.getUid());
        return user(a, token);
    }

    private static UserModel user(Acct a, String token) {
        UserModel u = GSON.fromJson(GSON.toJsonTree(a.user), UserModel.class);
        u.setToken(token);
        return u;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static void profile(Acct a, UserCompleteModel m) {
        UserModel u = a.user;
        ArchivesModel s = a.self;
        if (!blank(m.getSex()) && !m.getSex().matches("男|女")) throw fail("性别只能是男或女");
        if (!blank(m.getBirthday()) && Charts.time(m.getBirthday()) == null) throw fail("请选择正确的生日");
        String pic = avatar(m.getAvatar());
        if (!blank(pic)) u.setAvatar(pic);
        if (!blank(m.getNick())) u.setNick(m.getNick().trim());
        if (!blank(m.getSex())) u.setSex(m.getSex());
        if (!blank(m.getBirthday())) u.setBirthday(m.getBirthday().trim());
        if (!blank(m.getNowAddress())) {
            u.setNowAddress(m.getNowAddress());
            if (m.getNowLat() != null && m.getNowLng() != null) {
                s.setNowLat(m.getNowLat());
                s.setNowLng(m.getNowLng());
            }
        }
        if (!blank(m.getBirthplace())) {
            s.setBirthplace(m.getBirthplace());
            if (m.getBirthplaceLat() != null && m.getBirthplaceLng() != null) {
                s.setBirthplaceLat(m.getBirthplaceLat());
                s.setBirthplaceLng(m.getBirthplaceLng());
            }
        }
        u.setConstellation(Charts.signName(u.getBirthday()));
        u.setConstellationIcon(Charts.signIcon(u.getConstellation()));
        s.setName(u.getNick());
        s.setAvatar(u.getAvatar());
        s.setSex(u.getSex());
        s.setBirthday(u.getBirthday());
        s.setNowAddress(u.getNowAddress());
        s.setConstellation(u.getConstellation());
        if (u.getStatus() == 2 && !blank(u.getNick()) && !blank(u.getAvatar()) && !blank(u.getBirthday())
                && !blank(s.getBirthplace()) && !blank(u.getNowAddress())) u.setStatus(1);
    }

    static List<ArchivesModel> archives(Acct a) {
        List<ArchivesModel> list = new ArrayList<>();
        if (a.self.getBirthday() != null) list.add(a.self);
        list.addAll(a.archives);
        return list;
    }

    static ArchivesModel star(int id) {
        for (ArchivesModel s : stars) if (s.getId() == id) return s;
        return null;
    }

    private static ArchivesModel archive(Acct a, int id) {
        for (ArchivesModel m : archives(a)) if (m.getId() == id) return m;
        throw fail("档案不存在");
    }

    private static void check(ArchivesModel m) {
        if (blank(m.getName())) throw fail("请输入名字");
        if (Charts.time(m.getBirthday()) == null) throw fail("请选择正确的生日");
        if (blank(m.getSex()) || !m.getSex().matches("男|女")) throw fail("请选择性别");
    }

    static LocalDate today() {
        return LocalDate.now(Charts.ZONE);
    }

    static {
        on("api/base", c -> {
            BaseModel b = new BaseModel();
            // a test may offer another version record through the JVM-wide property (each Robolectric sandbox has its own Backend)
            b.setVersion(GSON.fromJson(System.getProperty("backend.version", app.get("version").toString()), BaseModel.VersionBean.class));
            b.setAdModels(GSON.fromJson(app.get("adModels"), new TypeToken<List<com.dormevik.astro.model.AdModel>>() {}.getType()));
            b.getAdModels().sort((p, q) -> p.getPosition() - q.getPosition());
            return b;
        });
        on("api/user/getVerifyCode", c -> {
            String phone = c.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            String code = String.format("%06d", RND.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("[sms] verification code for " + phone + ": " + code);
            return new CommonModel();
        });
        on("api/user/register", c -> {
            LoginRequest r = c.as(LoginRequest.class);
            String phone = r.getPhone() == null ? "" : r.getPhone().trim(), code = c.str("code");
            if (code == null) code = c.str("verifyCode");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (r.getPassword() == null || !r.getPassword().matches("[0-9a-f]{32}")) throw fail("请输入密码");
            if (code == null || !code.equals(codes.get(phone))) throw fail("验证码错误");
            if (logins.containsKey("1:" + phone)) throw fail("该手机号已注册");
            codes.remove(phone);
            Acct me = c.who();
            if (me != null && me.user.getPhone().startsWith("T_")) {
                me.user.setPhone(phone);
                me.pwd = r.getPassword();
                logins.put("1:" + phone, me.user.getUid());
                return user(me, c.token());
            }
            return login(newAcct(phone, r.getPassword()), r.getInviteUid(), true);
        });
        on("api/user/login", c -> {
            LoginRequest r = c.as(LoginRequest.class);
            if (r.getLoginType() == 1) {
                Acct a = accts.get(logins.getOrDefault("1:" + r.getPhone(), 0));
                if (a == null || !a.pwd.equalsIgnoreCase(String.valueOf(r.getPassword()))) throw fail("手机号或密码错误");
                return login(a, 0, false);
            }
            if (r.getLoginType() != 2 && r.getLoginType() != 3) throw fail("不支持的登录方式");
            if (blank(r.getOpenId())) throw fail("授权失败，请重试");
            String key = r.getLoginType() + ":" + r.getOpenId();
            Acct a = accts.get(logins.getOrDefault(key, 0));
            boolean created = a == null;
            if (created) {
                a = newAcct(null, null);
                logins.put(key, a.user.getUid());
                if (r.getLoginType() == 2) a.user.setWechatStatus(1);
                else a.user.setQqStatus(1);
            }
            return login(a, r.getInviteUid(), created);
        });
        on("api/user/syncUser", c -> user(c.me(), c.token()));
        on("api/user/updateUser", c -> {
            Acct a = c.me();
            profile(a, c.as(UserCompleteModel.class));
            return user(a, c.token());
        });
        on("api/user/logoff", c -> {
            Acct a = c.me();
            int uid = a.user.getUid();
            accts.remove(uid);
            tokens.values().removeIf(v -> v == uid);
            logins.values().removeIf(v -> v == uid);
            Content.forget(uid);
            return new Msg("账号已注销");
        });
        on("api/user/bind", c -> {
            Acct a = c.me();
            BindRequest r = c.as(BindRequest.class);
            if (r.getType() != 2 && r.getType() != 3) throw fail("不支持的绑定方式");
            if (blank(r.getOpenId())) throw fail("授权失败，请重试");
            String name = r.getType() == 2 ? "微信" : "QQ";
            Integer owner = logins.get(r.getType() + ":" + r.getOpenId());
            if (owner != null && owner != a.user.getUid()) throw fail("该" + name + "已绑定其他账号");
            logins.entrySet().removeIf(e -> e.getValue() == a.user.getUid() && e.getKey().startsWith(r.getType() + ":"));
            logins.put(r.getType() + ":" + r.getOpenId(), a.user.getUid());
            if (r.getType() == 2) a.user.setWechatStatus(1);
            else a.user.setQqStatus(1);
            return new Msg("绑定" + name + "成功");
        });
        on("api/user/getArchives", c -> archives(c.me()));
        on("api/user/getMyArchives", c -> {
            Acct a = c.me();
            if (a.self.getBirthday() == null) throw fail("请先完善个人资料");
            return a.self;
        });
        on("api/user/getArchivesTag", c -> {
            c.me();
            List<ArchivesTagModel> list = tags();
            list.removeIf(t -> t.getId() == 1);
            return list;
        });
        on("api/getStarArchives", c -> stars);
        on("api/user/addArchives", c -> {
            Acct a = c.me();
            ArchivesModel m = c.as(ArchivesModel.class);
            check(m);
            if (m.getTagId() == 1) throw fail("自己的档案只能有一个");
            m.setTag(tagName(m.getTagId()));
            if (m.getTag() == null) throw fail("请选择关系");
            m.setAvatar(avatar(m.getAvatar()));
            m.setName(m.getName().trim());
            m.setId(nextId++);
            m.setConstellation(Charts.signName(m.getBirthday()));
            a.archives.add(m);
            return new Msg("添加档案成功");
        });
        on("api/user/updateArchives", c -> {
            Acct a = c.me();
            ArchivesModel m = c.as(ArchivesModel.class);
            ArchivesModel old = archive(a, m.getId());
            check(m);
            if (old == a.self) {
                UserCompleteModel p = GSON.fromJson(c.body, UserCompleteModel.class);
                p.setNick(m.getName());
                profile(a, p);
                return new Msg("修改档案成功");
            }
            if (m.getTagId() == 1 || tagName(m.getTagId()) == null) throw fail("请选择关系");
            m.setTag(tagName(m.getTagId()));
            m.setAvatar(blank(m.getAvatar()) ? old.getAvatar() : avatar(m.getAvatar()));
            m.setName(m.getName().trim());
            m.setConstellation(Charts.signName(m.getBirthday()));
            a.archives.set(a.archives.indexOf(old), m);
            return new Msg("修改档案成功");
        });
        on("api/user/delArchives", c -> {
            Acct a = c.me();
            ArchivesModel m = archive(a, c.as(ArchivesModel.class).getId());
            if (m == a.self) throw fail("不能删除自己的档案");
            a.archives.remove(m);
            return new Msg("删除成功");
        });
        on("api/signed", c -> {
            Acct a = c.me();
            if (!a.signed.add(today())) throw fail("今天已经签到过了");
            int reward = app.get("signReward").getAsInt();
            a.user.setStarPrice(a.user.getStarPrice() + reward);
            return new Msg("获得" + reward + "星币");
        });
        on("api/checkSigned", c -> {
            if (!c.me().signed.contains(today())) throw fail("今天还没有签到");
            return new Msg("今日已签");
        });
        on("api/publishSuggestions", c -> {
            SuggestionsRequest r = c.as(SuggestionsRequest.class);
            if (blank(r.getContent())) throw fail("请输入你的意见");
            suggestions.add(r);
            System.out.println("[suggestion] " + r.getContact() + ": " + r.getContent());
            return new Msg("我们已经收到了你的意见");
        });
    }
}
