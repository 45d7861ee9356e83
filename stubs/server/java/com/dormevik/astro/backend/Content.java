/*
 * Backend stand-in — not the real service: fortunes, tarot, news, tests, matching, prayers, voice
 * card, face reading and points mall, from the data folder and in-memory state. Voice and face
 * values are plain stand-ins derived from the uploaded bytes.
 */
package com.dormevik.astro.backend;

import com.dormevik.astro.backend.Backend.Acct;
import com.dormevik.astro.backend.Backend.Ctx;
import com.dormevik.astro.backend.Backend.Msg;
import com.dormevik.astro.model.BlessingModel;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.ConstellationDetailModel;
import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.ExchangeProductRequest;
import com.dormevik.astro.model.FaceRequest;
import com.dormevik.astro.model.FaceResponse;
import com.dormevik.astro.model.HomeModel;
import com.dormevik.astro.model.IdRequest;
import com.dormevik.astro.model.MatchingModel;
import com.dormevik.astro.model.MatchingRequest;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.PageRequest;
import com.dormevik.astro.model.PrayHomeModel;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.model.PrayTypeModel;
import com.dormevik.astro.model.PriceMallModel;
import com.dormevik.astro.model.PsychologicalHomeModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.model.PublishPrayModel;
import com.dormevik.astro.model.TarotDayModel;
import com.dormevik.astro.model.VoiceInfoModel;
import com.dormevik.astro.model.VoiceModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static com.dormevik.astro.backend.Backend.GSON;
import static com.dormevik.astro.backend.Backend.app;
import static com.dormevik.astro.backend.Backend.fail;
import static com.dormevik.astro.backend.Backend.on;
import static com.dormevik.astro.backend.Charts.SIGNS;

final class Content {
    static JsonObject signs;
    private static JsonObject[] tarot;
    private static List<NewsModel> news;
    private static JsonObject tests;
    private static final List<PrayModel> prays = new ArrayList<>();
    private static final Map<Integer, LinkedHashMap<Integer, Long>> blessings = new HashMap<>();
    private static final Map<Integer, List<CollectModel>> collects = new HashMap<>();
    private static final Map<Integer, VoiceModel> voices = new HashMap<>();
    private static final List<String> exchanges = new ArrayList<>();
    private static List<PriceMallModel.PriceProductsBean> products;
    private static int nextPray;

    static void load() {
        signs = Backend.read("signs.json", JsonObject.class);
        tarot = Backend.read("tarot.json", JsonObject[].class);
        news = Backend.read("news.json", new TypeToken<List<NewsModel>>() {});
        news.sort(Comparator.comparing((NewsModel n) -> Long.parseLong(n.getTime())).reversed());
        tests = Backend.read("tests.json", JsonObject.class);
        products = GSON.fromJson(app.get("products"), new TypeToken<List<PriceMallModel.PriceProductsBean>>() {}.getType());
        prays.clear();
        blessings.clear();
        collects.clear();
        voices.clear();
        exchanges.clear();
        nextPray = 1;
        long now = System.currentTimeMillis();
        for (JsonElement e : app.getAsJsonArray("prays")) {
            JsonObject o = e.getAsJsonObject();
            PrayModel p = GSON.fromJson(o, PrayModel.class);
            p.setUid(Backend.uidOf(o.get("author").getAsString()));
            p.setCreateTime(String.valueOf(now - o.get("hoursAgo").getAsLong() * 3_600_000));
            add(p);
            for (JsonElement b : o.getAsJsonArray("blessedBy"))
                blessings.get(p.getId()).put(Backend.uidOf(b.getAsString()), now);
        }
    }

    static void forget(int uid) {
        collects.remove(uid);
        voices.remove(uid);
        prays.removeIf(p -> p.getUid() == uid);
        blessings.values().forEach(b -> b.remove(uid));
    }

    private static void add(PrayModel p) {
        p.setId(nextPray++);
        prays.add(0, p);
        blessings.put(p.getId(), new LinkedHashMap<>());
    }

    private static Random seeded(String key) {
        return new Random(key.hashCode() * 0x9E3779B97F4A7C15L);
    }

    private static int clamp(long v, int lo, int hi) {
        return (int) Math.max(lo, Math.min(hi, v));
    }

    static int signIndex(String name) {
        return Arrays.asList(SIGNS).indexOf(name == null ? "" : name.trim());
    }

    static JsonObject sign(int i) {
        return signs.getAsJsonArray("signs").get(i).getAsJsonObject();
    }

    private static String text(JsonObject o, String key, int i) {
        return o.getAsJsonArray(key).get(i).getAsString();
    }

    private static int userSign(Ctx c, String name) {
        int i = signIndex(name);
        Acct a = c.who();
        if (i < 0 && a != null) i = signIndex(a.user.getConstellation());
        return Math.max(i, 0);
    }

    static ConstellationFateModel fate(int i) {
        LocalDate d = Backend.today();
        ConstellationFateModel m = new ConstellationFateModel();
        m.setConstellation(SIGNS[i]);
        m.setConstellationDate(sign(i).get("date").getAsString());
        m.setIcon(Charts.signIcon(SIGNS[i]));
        m.setPic("@/data/pic/signpic" + (i + 1) + ".jpg");
        m.setDate(d.toString());
        m.setDay(period(i, "d" + d));
        m.setTomorrow(period(i, "d" + d.plusDays(1)));
        m.setWeek(period(i, "w" + d.get(IsoFields.WEEK_BASED_YEAR) + "-" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        m.setYear(period(i, "y" + d.getYear()));
        return m;
    }

    private static ConstellationFateModel.DataModel period(int sign, String key) {
        Random r = seeded(SIGNS[sign] + key);
        JsonObject f = signs.getAsJsonObject("fate");
        ConstellationFateModel.DataModel m = new ConstellationFateModel.DataModel();
        m.setLoveStar(1 + r.nextInt(5));
        m.setMoneyStar(1 + r.nextInt(5));
        m.setWorkStar(1 + r.nextInt(5));
        m.setSummaryStar(clamp((m.getLoveStar() + m.getMoneyStar() + m.getWorkStar()) * 100 / 15 + r.nextInt(21) - 10, 20, 100));
        m.setSummaryText(text(f, "summary", (m.getSummaryStar() - 1) / 20));
        m.setLoveText(text(f, "love", m.getLoveStar() - 1));
        m.setMoneyText(text(f, "money", m.getMoneyStar() - 1));
        m.setWorkText(text(f, "work", m.getWorkStar() - 1));
        m.setLuckColor(text(f, "colors", r.nextInt(f.getAsJsonArray("colors").size())));
        m.setLuckDirection(text(f, "directions", r.nextInt(8)));
        m.setLuckNumber(String.valueOf(1 + r.nextInt(9)));
        m.setLuckTime(SIGNS[(sign + new int[]{2, 4, 8, 10}[r.nextInt(4)]) % 12]);
        m.setNotice(text(f, "notice", r.nextInt(f.getAsJsonArray("notice").size())));
        return m;
    }

    private static NewsModel news(int id) {
        for (NewsModel n : news) if (n.getId() == id) return n;
        throw fail("文章不存在");
    }

    private static NewsModel brief(NewsModel n, Acct viewer) {
        NewsModel b = GSON.fromJson(GSON.toJsonTree(n), NewsModel.class);
        b.setContent(null);
        b.setCollect(collected(viewer, 1, String.valueOf(n.getId())) != null);
        return b;
    }

    private static <T> List<T> page(List<T> all, PageRequest r) {
        int size = r.getPageSize() > 0 ? r.getPageSize() : 10, from = Math.max(r.getPage(), 0) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<JsonObject> tests() {
        List<JsonObject> list = new ArrayList<>();
        tests.getAsJsonArray("tests").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject test(String id) {
        for (JsonObject t : tests()) if (t.get("id").getAsString().equals(id)) return t;
        return null;
    }

    private static List<PsychologicalModel> psych(List<JsonObject> list) {
        return list.stream().map(o -> GSON.fromJson(o, PsychologicalModel.class)).collect(Collectors.toList());
    }

    private static CollectModel collected(Acct a, int type, String id) {
        if (a == null) return null;
        for (CollectModel m : collects.getOrDefault(a.user.getUid(), List.of()))
            if (m.getType() == type && m.getTargetId().equals(id)) return m;
        return null;
    }

    private static CollectModel collectRequest(Ctx c) {
        CollectModel m = c.as(CollectModel.class);
        if (m.getType() != 1 && m.getType() != 2) throw fail("不支持的收藏类型");
        if (m.getTargetId() == null || m.getTargetId().isBlank()) throw fail("收藏内容不存在");
        m.setTargetId(m.getTargetId().trim());
        return m;
    }

    private static long collectCount(String testId) {
        return collects.values().stream().flatMap(List::stream).filter(m -> m.getType() == 2 && m.getTargetId().equals(testId)).count();
    }

    private static PrayModel pray(int id) {
        for (PrayModel p : prays) if (p.getId() == id) return p;
        throw fail("这个愿望不存在");
    }

    private static PrayModel view(PrayModel p, Acct viewer) {
        PrayModel v = GSON.fromJson(GSON.toJsonTree(p), PrayModel.class);
        Acct author = Backend.acct(p.getUid());
        v.setName(author.user.getNick());
        v.setAvatar(author.user.getAvatar());
        List<BlessingModel> list = new ArrayList<>();
        for (int uid : blessings.get(p.getId()).keySet()) {
            Acct a = Backend.acct(uid);
            BlessingModel b = new BlessingModel();
            b.setUid(uid);
            b.setName(a.user.getNick());
            b.setAvatar(a.user.getAvatar());
            list.add(b);
        }
        v.setBlessing(list);
        v.setBlessingCount(list.size());
        v.setPastBlessing(viewer != null && blessings.get(p.getId()).containsKey(viewer.user.getUid()));
        return v;
    }

    private static List<PrayModel> views(List<PrayModel> list, Acct viewer) {
        return list.stream().map(p -> view(p, viewer)).collect(Collectors.toList());
    }

    private static PrayModel own(Ctx c) {
        Acct a = c.me();
        PrayModel p = pray(c.as(PublishPrayModel.class).getId());
        if (p.getUid() != a.user.getUid()) throw fail("只能操作自己的愿望");
        if (p.isComplete() || p.isCancel()) throw fail("这个愿望已经关闭了");
        return p;
    }

    private static Map<String, byte[]> multipart(Ctx c) {
        String type = String.valueOf(c.exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) throw fail("请上传录音文件");
        byte[] delim = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(c.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(c.raw, delim, start);
            if (next < 0) break;
            int head = indexOf(c.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(c.raw, start, head - start, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            parts.put(name, Arrays.copyOfRange(c.raw, head + 4, next - 2));
            if (headers.contains("filename=\"")) parts.put(name + ".filename", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.UTF_8));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static int partInt(Map<String, byte[]> parts, String name, int dflt) {
        byte[] b = parts.get(name);
        try {
            return b == null ? dflt : Integer.parseInt(new String(b, StandardCharsets.UTF_8).replace("\"", "").trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static VoiceModel analyseVoice(Acct a, byte[] audio, int rate, String prompt, int seconds, String url) {
        int off = 0;
        if (audio.length > 12 && new String(audio, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) {
            off = indexOf(audio, "data".getBytes(StandardCharsets.ISO_8859_1), 12) + 8;
            rate = (audio[24] & 0xff) | (audio[25] & 0xff) << 8 | (audio[26] & 0xff) << 16;
        }
        int n = Math.max(0, (audio.length - off) / 2), frame = rate / 50;
        double[] s = new double[n];
        for (int i = 0; i < n; i++) s[i] = (short) ((audio[off + 2 * i] & 0xff) | audio[off + 2 * i + 1] << 8);
        int frames = n / frame;
        double[] rms = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) sum += s[i] * s[i];
            rms[f] = Math.sqrt(sum / frame);
        }
        double[] sorted = rms.clone();
        Arrays.sort(sorted);
        double noise = frames == 0 ? 1 : Math.max(1, sorted[frames * 3 / 100]), loud = frames == 0 ? 1 : Math.max(1, sorted[frames * 9 / 10]);
        List<Double> pitches = new ArrayList<>();
        int voiced = 0, pauses = 0, gap = 0;
        for (int f = 0; f < frames; f++) {
            boolean on = rms[f] > Math.max(noise * 3, 200);
            if (on) {
                voiced++;
                if (gap >= 15 && voiced > 1) pauses++;
                gap = 0;
                int lo = rate / 400, hi = rate / 70, st = f * frame;
                double[] r = new double[hi + 1];
                double best = 0;
                for (int l = lo; l <= hi && st + frame + l <= n; l++) {
                    double xy = 0, xx = 0, yy = 0;
                    for (int i = st; i < st + frame; i++) {
                        xy += s[i] * s[i + l];
                        xx += s[i] * s[i];
                        yy += s[i + l] * s[i + l];
                    }
                    r[l] = xy / Math.sqrt(xx * yy + 1e-9);
                    best = Math.max(best, r[l]);
                }
                int lag = lo;
                while (lag < hi && r[lag] < 0.9 * best) lag++;
                while (lag < hi && r[lag + 1] > r[lag]) lag++;
                if (best > 0.5) pitches.add((double) rate / lag);
            } else gap++;
        }
        pitches.sort(null);
        double f0 = pitches.isEmpty() ? 0 : pitches.get(pitches.size() / 2);
        double spread = pitches.isEmpty() ? 0 : (pitches.get(pitches.size() * 9 / 10) - pitches.get(pitches.size() / 10)) / Math.max(f0, 1);
        String sex = a.user.getSex() != null ? a.user.getSex() : f0 > 165 ? "女" : "男";
        String voice = sex.equals("女") ? (f0 >= 250 ? "萝莉音" : f0 >= 210 ? "少女音" : f0 >= 180 ? "御姐音" : "女王音")
                : (f0 >= 150 ? "少年音" : f0 >= 120 ? "青年音" : f0 >= 100 ? "青叔音" : "大叔音");
        double speech = voiced / 50.0, expected = prompt.replaceAll("\\p{P}", "").length() / 4.0;
        int accuracy = clamp(Math.round(55 + 20 * Math.log10(loud / noise)), 40, 99);
        int fluency = clamp(Math.round(98 - Math.abs(speech - expected) * 6 - pauses * 5), 40, 99);
        int score = (accuracy + fluency) / 2;
        VoiceModel v = new VoiceModel();
        v.setStyle(1);
        v.setSex(sex);
        v.setMainVoice(voice);
        v.setLevel(score >= 92 ? "一级甲等" : score >= 87 ? "一级乙等" : score >= 80 ? "二级甲等" : score >= 70 ? "二级乙等" : "三级甲等");
        v.setAccuracy(accuracy + "%");
        v.setFluency(fluency + "%");
        v.setCost(String.format("%.1f万", score * (1 + spread) / 10));
        v.setLove(clamp(Math.round(50 + spread * 120), 50, 99) + "%");
        v.setHeart(clamp(Math.round(45 + 15 * Math.log10(loud / noise) + f0 / 20), 40, 99) + "%");
        v.setActive(clamp(Math.round(40 + voiced * 60.0 / Math.max(frames, 1)), 40, 99) + "%");
        v.setWord(app.getAsJsonObject("voiceWords").get(voice).getAsString());
        v.setName(a.user.getNick() == null ? "" : a.user.getNick());
        v.setAvatar(a.user.getAvatar());
        v.setVoiceUrl(url);
        v.setQrCode(url);
        v.setVoiceTime(seconds > 0 ? seconds : Math.max(1, (int) Math.round((double) n / rate)));
        return v;
    }

    private static FaceResponse analyseFace(BufferedImage img) {
        int w = 64, h = Math.max(1, img.getHeight() * w / img.getWidth());
        double[][] y = new double[h][w], cb = new double[h][w], cr = new double[h][w];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int rgb = img.getRGB(i * img.getWidth() / w, j * img.getHeight() / h), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                y[j][i] = 0.299 * r + 0.587 * g + 0.114 * b;
                cb[j][i] = 128 - 0.1687 * r - 0.3313 * g + 0.5 * b;
                cr[j][i] = 128 + 0.5 * r - 0.4187 * g - 0.0813 * b;
            }
        int[][] label = new int[h][w];
        List<int[]> faces = new ArrayList<>();
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                if (label[j][i] != 0 || !skin(y[j][i], cb[j][i], cr[j][i])) continue;
                int[] box = {i, j, i, j, 0};
                ArrayDeque<int[]> q = new ArrayDeque<>();
                q.add(new int[]{i, j});
                label[j][i] = 1;
                while (!q.isEmpty()) {
                    int[] p = q.poll();
                    box[0] = Math.min(box[0], p[0]);
                    box[1] = Math.min(box[1], p[1]);
                    box[2] = Math.max(box[2], p[0]);
                    box[3] = Math.max(box[3], p[1]);
                    box[4]++;
                    for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                        int x = p[0] + d[0], z = p[1] + d[1];
                        if (x >= 0 && z >= 0 && x < w && z < h && label[z][x] == 0 && skin(y[z][x], cb[z][x], cr[z][x])) {
                            label[z][x] = 1;
                            q.add(new int[]{x, z});
                        }
                    }
                }
                double bw = box[2] - box[0] + 1, bh = box[3] - box[1] + 1;
                if (box[4] >= Math.max(12, w * h / 60) && bh / bw > 0.7 && bh / bw < 2.4 && box[4] / (bw * bh) > 0.45) faces.add(box);
            }
        if (faces.isEmpty()) throw fail("没有检测到人脸");
        faces.sort((p, q) -> q[4] - p[4]);
        int[] f = faces.get(0);
        double bw = f[2] - f[0] + 1, bh = f[3] - f[1] + 1, ratio = bh / bw, fill = f[4] / (bw * bh);
        double grad = 0, crSum = 0, asym = 0;
        int cells = 0;
        for (int j = f[1]; j <= f[3]; j++)
            for (int i = f[0]; i < f[2]; i++) {
                grad += Math.abs(y[j][i + 1] - y[j][i]);
                crSum += cr[j][i];
                asym += Math.abs(y[j][i] - y[j][f[0] + f[2] - i]);
                cells++;
            }
        grad /= Math.max(cells, 1);
        asym /= Math.max(cells, 1);
        double hair = 0;
        int top = Math.max(0, f[1] - (int) (bh / 4));
        for (int j = top; j < f[1]; j++) for (int i = f[0]; i <= f[2]; i++) hair += y[j][i] < 70 ? 1 : 0;
        hair /= Math.max(1, (f[1] - top) * bw);
        FaceResponse r = new FaceResponse();
        r.setFaceCount(faces.size());
        r.setAge(clamp(Math.round(16 + grad * 2.2), 16, 65) + "岁");
        r.setSex(crSum / Math.max(cells, 1) + hair * 8 > 150 ? "女" : "男");
        r.setShape(fill > 0.85 && ratio < 1.25 ? "方脸" : ratio < 1.1 ? "圆脸" : ratio < 1.3 ? "鹅蛋脸" : ratio < 1.55 ? "瓜子脸" : "长脸");
        r.setBeauty(clamp(Math.round(99 - asym * 0.8), 60, 99) + "分");
        return r;
    }

    private static boolean skin(double y, double cb, double cr) {
        return y > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    static {
        on("api/getHome", c -> {
            HomeModel h = new HomeModel();
            h.setNews(news.stream().limit(4).map(n -> brief(n, c.who())).collect(Collectors.toList()));
            h.setConstellationDay(fate(userSign(c, null)).getDay());
            return h;
        });
        on("api/getConstellationFate", c -> fate(userSign(c, c.str("name"))));
        on("api/getConstellationDetail", c -> {
            int i = userSign(c, c.str("name"));
            JsonObject s = sign(i);
            String[] rulers = {"火星", "金星", "水星", "月亮", "太阳", "水星", "金星", "冥王星", "木星", "土星", "天王星", "海王星"};
            ConstellationDetailModel m = new ConstellationDetailModel();
            m.setName(SIGNS[i]);
            m.setDateTime(s.get("date").getAsString());
            m.setTitle(SIGNS[i] + "：" + s.get("tip").getAsString());
            m.setDesc(s.get("desc").getAsString());
            m.setPic("@/data/pic/signpic" + (i + 1) + ".jpg");
            m.setIcon(Charts.signIcon(SIGNS[i]));
            m.setDetail("<p>" + s.get("traits").getAsString() + "</p><p>守护星：" + rulers[i] + "　元素：" + text(signs.getAsJsonArray("elements").get(i % 4).getAsJsonObject(), "name")
                    + "　模式：" + text(signs.getAsJsonArray("modes").get(i % 3).getAsJsonObject(), "name") + "</p><p>上升" + SIGNS[i] + "：" + s.get("asc").getAsString()
                    + "</p><p>月亮" + SIGNS[i] + "：" + s.get("moon").getAsString() + "</p>");
            return m;
        });
        on("api/tarot/getDayTarot", c -> {
            String device = c.str("deviceId");
            if (device == null || device.isEmpty()) device = c.who() != null ? "u" + c.who().user.getUid() : c.exchange.getRemoteAddress().getAddress().getHostAddress();
            Random r = seeded(device + Backend.today());
            int n = r.nextInt(22), dir = r.nextInt(2);
            JsonObject t = tarot[n];
            TarotDayModel m = new TarotDayModel();
            m.setPic("@/data/pic/tarot" + n + ".jpg");
            m.setNumber(String.valueOf(n));
            m.setName(text(t, "name"));
            m.setDirection(dir);
            m.setEnName(text(t, "enName"));
            m.setElement(text(t, "element"));
            m.setCorrelation(text(t, "correlation"));
            m.setConstellation(text(t, "constellation"));
            m.setKeyWord(text(t, "key", dir));
            m.setMeaning(text(t, "meaning"));
            m.setDayMeaning(text(t, "day", dir));
            m.setDayWord(text(t, "word"));
            return m;
        });
        on("api/constellationMatching", c -> {
            MatchingRequest r = c.as(MatchingRequest.class);
            int a = signIndex(r.getMale()), b = signIndex(r.getFemale());
            if (a < 0 || b < 0) throw fail("请选择两个星座");
            int d = Math.min(Math.abs(a - b), 12 - Math.abs(a - b)) * 30;
            JsonObject t = signs.getAsJsonObject("matching").getAsJsonObject(String.valueOf(d));
            Random rnd = seeded(SIGNS[Math.min(a, b)] + SIGNS[Math.max(a, b)]);
            MatchingModel m = new MatchingModel();
            m.setScore(clamp(t.get("score").getAsInt() + rnd.nextInt(9) - 4, 0, 100));
            m.setLoveScore(clamp(Math.round(m.getScore() / 20.0), 1, 5));
            m.setLongScore(clamp(Math.round((m.getScore() + (a % 3 == b % 3 ? -10 : 5)) / 20.0), 1, 5));
            m.setWarning(SIGNS[a] + "与" + SIGNS[b] + "：" + t.get("warning").getAsString());
            m.setSuggest(t.get("suggest").getAsString());
            return m;
        });
        on("api/news/getNews", c -> page(news, c.as(PageRequest.class)).stream().map(n -> brief(n, c.who())).collect(Collectors.toList()));
        on("api/news/getNewsDetail", c -> {
            NewsModel n = news(c.as(IdRequest.class).getId());
            n.setWatch(n.getWatch() + 1);
            NewsModel v = GSON.fromJson(GSON.toJsonTree(n), NewsModel.class);
            v.setCollect(collected(c.who(), 1, String.valueOf(n.getId())) != null);
            return v;
        });
        on("api/collect", c -> {
            Acct a = c.me();
            CollectModel m = collectRequest(c);
            if (m.getType() == 1 && news.stream().noneMatch(n -> String.valueOf(n.getId()).equals(m.getTargetId()))) throw fail("文章不存在");
            if (m.getType() == 2 && test(m.getTargetId()) == null && (m.getTargetObject() == null || m.getTargetObject().isBlank())) throw fail("测试不存在");
            List<CollectModel> list = collects.computeIfAbsent(a.user.getUid(), k -> new ArrayList<>());
            list.remove(collected(a, m.getType(), m.getTargetId()));
            list.add(0, m);
            return new Msg("收藏成功");
        });
        on("api/cancelCollect", c -> {
            Acct a = c.me();
            CollectModel m = collectRequest(c), old = collected(a, m.getType(), m.getTargetId());
            if (old == null) throw fail("还没有收藏");
            collects.get(a.user.getUid()).remove(old);
            return new Msg("已取消收藏");
        });
        on("api/checkCollect", c -> {
            CollectModel m = collectRequest(c);
            if (collected(c.me(), m.getType(), m.getTargetId()) == null) throw fail("未收藏");
            return new Msg("已收藏");
        });
        on("api/getCollect", c -> {
            Acct a = c.me();
            int type = c.as(CollectModel.class).getType();
            List<Object> out = new ArrayList<>();
            for (CollectModel m : collects.getOrDefault(a.user.getUid(), List.of())) {
                if (m.getType() != type) continue;
                if (type == 1) {
                    NewsModel n = news.stream().filter(x -> String.valueOf(x.getId()).equals(m.getTargetId())).findFirst().orElse(null);
                    if (n != null) out.add(brief(n, a));
                } else {
                    JsonObject t = test(m.getTargetId());
                    out.add(GSON.fromJson(t != null ? t : GSON.fromJson(m.getTargetObject(), JsonObject.class), PsychologicalModel.class));
                }
            }
            return out;
        });
        on("api/getPsychologicalHome", c -> {
            PsychologicalHomeModel h = new PsychologicalHomeModel();
            List<JsonObject> all = tests();
            Acct a = c.who();
            h.setTops(psych(all.stream().filter(t -> t.has("top")).collect(Collectors.toList())));
            h.setNews(psych(all.stream().sorted(Comparator.comparing((JsonObject t) -> t.get("createTime").getAsString()).reversed()).collect(Collectors.toList())));
            h.setHots(psych(all.stream().sorted(Comparator.comparingLong((JsonObject t) -> collectCount(t.get("id").getAsString())).reversed()).limit(4).collect(Collectors.toList())));
            h.setRecommends(psych(all.stream().filter(t -> collected(a, 2, t.get("id").getAsString()) == null).limit(4).collect(Collectors.toList())));
            List<JsonObject> types = new ArrayList<>();
            tests.getAsJsonArray("types").forEach(e -> types.add(e.getAsJsonObject()));
            h.setTypes(psych(types));
            return h;
        });
        on("api/getPsychologicalList", c -> {
            String type = c.str("typeId") != null ? c.str("typeId") : c.str("type");
            List<JsonObject> list = tests().stream().filter(t -> type == null || type.equals("0") || t.get("typeId").getAsString().equals(type)).collect(Collectors.toList());
            return psych(page(list, c.as(PageRequest.class)));
        });
        on("api/pray/getPrayHome", c -> {
            PrayHomeModel h = new PrayHomeModel();
            JsonElement texts = app.get("blessingTexts");
            h.setCount(prays.size());
            h.setBlessingText(texts.getAsJsonArray().get(Backend.today().getDayOfYear() % texts.getAsJsonArray().size()).getAsString());
            h.setPrays(views(prays.stream().filter(p -> !p.isComplete() && !p.isCancel()).limit(20).collect(Collectors.toList()), c.who()));
            return h;
        });
        on("api/pray/getPrayType", c -> {
            List<PrayTypeModel> list = new ArrayList<>();
            app.getAsJsonArray("prayTypes").forEach(e -> {
                PrayTypeModel t = new PrayTypeModel();
                t.setType(e.getAsString());
                list.add(t);
            });
            return list;
        });
        on("api/pray/publishPray", c -> {
            Acct a = c.me();
            PublishPrayModel r = c.as(PublishPrayModel.class);
            String content = r.getContent() == null ? "" : r.getContent().trim();
            if (a.user.getStatus() != 1) throw fail("请先完善个人资料");
            if (content.isEmpty() || content.length() > 200) throw fail("愿望内容需在1到200字之间");
            if (!app.getAsJsonArray("prayTypes").toString().contains("\"" + r.getType() + "\"")) throw fail("请选择愿望类型");
            if (r.getThemeId() < 0) throw fail("请选择愿望主题");
            PrayModel p = new PrayModel();
            p.setUid(a.user.getUid());
            p.setType(r.getType());
            p.setContent(content);
            p.setThemeId(r.getThemeId());
            p.setCreateTime(String.valueOf(System.currentTimeMillis()));
            add(p);
            return view(p, a);
        });
        on("api/pray/getPraysV1", c -> views(page(prays.stream().filter(p -> !p.isComplete() && !p.isCancel()).collect(Collectors.toList()), c.as(PageRequest.class)), c.who()));
        on("api/pray/getMyPrays", c -> {
            Acct a = c.me();
            return views(prays.stream().filter(p -> p.getUid() == a.user.getUid()).collect(Collectors.toList()), a);
        });
        on("api/pray/getMyBlessing", c -> {
            Acct a = c.me();
            Function<PrayModel, Long> when = p -> blessings.get(p.getId()).get(a.user.getUid());
            return views(prays.stream().filter(p -> when.apply(p) != null).sorted(Comparator.comparing(when).reversed()).collect(Collectors.toList()), a);
        });
        on("api/pray/blessingPray", c -> {
            Acct a = c.me();
            PrayModel p = pray(c.as(PublishPrayModel.class).getId());
            if (p.getUid() == a.user.getUid()) throw fail("不能祝福自己的愿望");
            if (p.isComplete() || p.isCancel()) throw fail("这个愿望已经关闭了");
            if (blessings.get(p.getId()).putIfAbsent(a.user.getUid(), System.currentTimeMillis()) != null) throw fail("你已经祝福过了");
            return new Msg("祝福成功");
        });
        on("api/pray/completedPray", c -> {
            own(c).setComplete(true);
            return new Msg("恭喜愿望达成");
        });
        on("api/pray/cancelPray", c -> {
            own(c).setCancel(true);
            return new Msg("愿望已取消");
        });
        on("api/getVoiceInfo", c -> {
            Acct a = c.me();
            VoiceInfoModel m = new VoiceInfoModel();
            m.setVoiceModel(voices.get(a.user.getUid()));
            m.setStatus(m.getVoiceModel() == null ? 0 : 1);
            m.setVoiceTexts(GSON.fromJson(app.get("voiceTexts"), new TypeToken<List<VoiceInfoModel.VoiceTextsBean>>() {}.getType()));
            return m;
        });
        on("api/uploadVoice", c -> {
            Acct a = c.me();
            Map<String, byte[]> parts = multipart(c);
            byte[] audio = parts.get("file");
            if (audio == null || audio.length < 3200) throw fail("录音太短，请重新录制");
            String file = parts.containsKey("file.filename") ? new String(parts.get("file.filename"), StandardCharsets.UTF_8) : "";
            String url = Backend.store(audio, file.toLowerCase().endsWith(".wav") ? ".wav" : ".pcm");
            int textId = partInt(parts, "textId", 0);
            String prompt = "";
            for (JsonElement e : app.getAsJsonArray("voiceTexts"))
                if (e.getAsJsonObject().get("id").getAsInt() == textId) prompt = e.getAsJsonObject().get("text").getAsString();
            VoiceModel v = analyseVoice(a, audio, partInt(parts, "rate", 16000), prompt, partInt(parts, "voiceTime", 0), url);
            voices.put(a.user.getUid(), v);
            return v;
        });
        on("api/analyseFace", c -> {
            byte[] bytes = Backend.base64(c.as(FaceRequest.class).getImage());
            BufferedImage img;
            try {
                img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                img = null;
            }
            if (img == null) throw fail("图片无法识别");
            return analyseFace(img);
        });
        on("api/starPrice/getProducts", c -> {
            PriceMallModel m = new PriceMallModel();
            m.setStarPrice(c.me().user.getStarPrice());
            m.setPriceProducts(products);
            return m;
        });
        on("api/starPrice/exchangeProducts", c -> {
            Acct a = c.me();
            ExchangeProductRequest r = c.as(ExchangeProductRequest.class);
            PriceMallModel.PriceProductsBean p = products.stream().filter(x -> x.getProid() == r.getProid()).findFirst().orElseThrow(() -> fail("商品不存在"));
            int price = Integer.parseInt(p.getStarPrice());
            if (r.getAccount() == null || r.getAccount().isBlank()) throw fail("请填写收货账号");
            if (p.getMaxCount() <= 0) throw fail("这件商品已经兑换完了");
            if (a.user.getStarPrice() < price) throw fail("你的星币不足，请每日签到积累星币");
            a.user.setStarPrice(a.user.getStarPrice() - price);
            p.setMaxCount(p.getMaxCount() - 1);
            exchanges.add(a.user.getUid() + " " + p.getName() + " " + r.getAccount().trim());
            System.out.println("[exchange] uid " + a.user.getUid() + " → " + p.getName() + " for " + r.getAccount().trim());
            return new Msg("兑换成功");
        });
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
