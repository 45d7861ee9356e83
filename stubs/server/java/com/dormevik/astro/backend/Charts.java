/*
 * Backend stand-in — not the real service: charts for api/drawAstrolabeNew. Planet positions from
 * novaforjava, Placidus/Koch/equal houses from sidereal time and place, aspects, element and mode
 * tallies, and the chart wheel drawn as SVG.
 */
package com.dormevik.astro.backend;

import com.dormevik.astro.backend.Backend.Acct;
import com.dormevik.astro.backend.Backend.Ctx;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sourceforge.novaforjava.JulianDay;
import net.sourceforge.novaforjava.SiderealTime;
import net.sourceforge.novaforjava.Transform;
import net.sourceforge.novaforjava.api.LnDate;
import net.sourceforge.novaforjava.api.LnEquPosn;
import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.api.LnLnlatPosn;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Lunar;
import net.sourceforge.novaforjava.solarsystem.Mars;
import net.sourceforge.novaforjava.solarsystem.Mercury;
import net.sourceforge.novaforjava.solarsystem.Neptune;
import net.sourceforge.novaforjava.solarsystem.Pluto;
import net.sourceforge.novaforjava.solarsystem.Saturn;
import net.sourceforge.novaforjava.solarsystem.Solar;
import net.sourceforge.novaforjava.solarsystem.Uranus;
import net.sourceforge.novaforjava.solarsystem.Venus;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.dormevik.astro.backend.Backend.fail;

final class Charts {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    private static final String[] BODIES = {"太阳", "月亮", "水星", "金星", "火星", "木星", "土星", "天王星", "海王星", "冥王星", "北交点", "莉莉丝", "上升", "中天"};
    private static final String[] SHORT = {"日", "月", "水", "金", "火", "木", "土", "天", "海", "冥", "交", "莉"};
    private static final int[] RULER = {4, 3, 2, 1, 0, 2, 3, 9, 5, 6, 7, 8};
    private static final int[] ANGLES = {0, 60, 90, 120, 180, 30, 45, 135, 150};
    private static final String[] ASPECTS = {"合相", "六合", "刑", "拱", "冲", "半六合", "半刑", "八分之三刑", "梅花"};
    private static final String[][] STYLES = {
            {"#101A3F", "#1D2C66", "#8EA6FF", "#FFFFFF", "#FFD36B"},
            {"#FFF3F5", "#FFD3DE", "#D6336C", "#7A1034", "#C2255C"},
            {"#F6EEDF", "#E4CDA8", "#8B5A2B", "#4A2E12", "#A0522D"},
            {"#EAF6FF", "#C3E6FF", "#1C7ED6", "#0B3D66", "#1971C2"}};
    private static final String[] ELEMENT_COLORS = {"#E8590C", "#8D6E3F", "#1098AD", "#3B5BDB"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m[:s]");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static JsonObject glyphs;

    static final class Sky {
        final double[] lon = new double[14], speed = new double[14], cusp = new double[13];
    }

    static void load() {
        glyphs = Backend.read("glyphs.json", JsonObject.class);
    }

    static LocalDateTime time(String text) {
        if (text == null) return null;
        String t = text.trim();
        try {
            return LocalDateTime.parse(t.length() <= 10 ? t + " 12:00" : t, TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static double jd(LocalDateTime local) {
        LocalDateTime u = local.atZone(ZONE).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
        LnDate d = new LnDate();
        d.years = u.getYear();
        d.months = u.getMonthValue();
        d.days = u.getDayOfMonth();
        d.hours = u.getHour();
        d.minutes = u.getMinute();
        d.seconds = u.getSecond();
        return JulianDay.ln_get_julian_day(d);
    }

    static int sign(double longitude) {
        return (int) Math.floor(norm(longitude) / 30) % 12;
    }

    static String signName(String birthday) {
        LocalDateTime t = time(birthday);
        return t == null ? null : SIGNS[sign(lon(0, jd(t)))];
    }

    static String signIcon(String name) {
        for (int i = 0; i < 12; i++) if (SIGNS[i].equals(name)) return "@/data/pic/sign" + (i + 1) + ".png";
        return null;
    }

    private static String planetIcon(int body) {
        return "@/data/pic/planet" + (body + 1) + ".png";
    }

    private static double norm(double d) {
        return ((d % 360) + 360) % 360;
    }

    private static double diff(double a, double b) {
        return norm(a - b + 180) - 180;
    }

    private static double sin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double cos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double lon(int body, double jd) {
        double t = (jd - 2451545.0) / 36525;
        return body >= 10 ? j2000(body, jd) : norm(j2000(body, jd) + (5029.0966 * t + 1.11113 * t * t) / 3600);
    }

    /**
     * Mean positions: novaforjava's nutation (behind its solar ecliptic coordinates and apparent
     * sidereal time) reads past the end of its delta-T table for 1990-01-03 to 1991-12-31.
     */
    private static double j2000(int body, double jd) {
        LnLnlatPosn p = new LnLnlatPosn();
        LnEquPosn e = new LnEquPosn();
        LnHelioPosn h = new LnHelioPosn();
        switch (body) {
            case 0 -> {
                Solar.ln_get_solar_geom_coords(jd, h);
                p.lng = h.L;
            }
            case 1 -> Lunar.ln_get_lunar_ecl_coords(jd, p, 0);
            case 10 -> p.lng = Lunar.ln_get_lunar_long_asc_node(jd);
            case 11 -> p.lng = Lunar.ln_get_lunar_long_perigee(jd) + 180;
            default -> {
                switch (body) {
                    case 2 -> Mercury.ln_get_mercury_equ_coords(jd, e);
                    case 3 -> Venus.ln_get_venus_equ_coords(jd, e);
                    case 4 -> Mars.ln_get_mars_equ_coords(jd, e);
                    case 5 -> Jupiter.ln_get_jupiter_equ_coords(jd, e);
                    case 6 -> Saturn.ln_get_saturn_equ_coords(jd, e);
                    case 7 -> Uranus.ln_get_uranus_equ_coords(jd, e);
                    case 8 -> Neptune.ln_get_neptune_equ_coords(jd, e);
                    default -> Pluto.ln_get_pluto_equ_coords(jd, e);
                }
                Transform.ln_get_ecl_from_equ(e, 2451545.0, p);
            }
        }
        return norm(p.lng);
    }

    private static double ascOf(double ramc, double eps, double lat) {
        return norm(Math.toDegrees(Math.atan2(cos(ramc), -(sin(ramc) * cos(eps) + Math.tan(Math.toRadians(lat)) * sin(eps)))));
    }

    private static double eclOf(double ra, double eps) {
        return norm(Math.toDegrees(Math.atan2(sin(ra), cos(ra) * cos(eps))));
    }

    private static double ad(double lon, double eps, double lat) {
        double x = Math.tan(Math.toRadians(lat)) * Math.tan(Math.asin(sin(eps) * sin(lon)));
        return Math.abs(x) >= 1 ? Double.NaN : Math.toDegrees(Math.asin(x));
    }

    private static double placidus(double ramc, double eps, double lat, double frac, boolean above) {
        double lon = norm(ramc + (above ? 90 : 180) * frac);
        for (int i = 0; i < 50; i++) {
            double a = ad(lon, eps, lat);
            if (Double.isNaN(a)) return a;
            lon = eclOf(above ? ramc + frac * (90 + a) : ramc + 180 - frac * (90 - a), eps);
        }
        return lon;
    }

    static Sky sky(LocalDateTime t, double lat, double lng, String system) {
        double jd = jd(t);
        Sky s = new Sky();
        for (int b = 0; b < 12; b++) {
            s.lon[b] = lon(b, jd);
            s.speed[b] = diff(lon(b, jd + 0.5), lon(b, jd - 0.5));
        }
        double eps = 23.4392911 - 0.0130042 * (jd - 2451545.0) / 36525, ramc = norm(SiderealTime.ln_get_mean_sidereal_time(jd) * 15 + lng);
        double asc = ascOf(ramc, eps, lat), mc = eclOf(ramc, eps);
        s.lon[12] = asc;
        s.lon[13] = mc;
        double[] c = s.cusp;
        c[1] = asc;
        c[10] = mc;
        if (system.equals("K")) {
            double sda = 90 + ad(mc, eps, lat);
            c[11] = ascOf(ramc - sda * 2 / 3, eps, lat);
            c[12] = ascOf(ramc - sda / 3, eps, lat);
            c[2] = ascOf(ramc + sda / 3, eps, lat);
            c[3] = ascOf(ramc + sda * 2 / 3, eps, lat);
        } else if (system.equals("P")) {
            c[11] = placidus(ramc, eps, lat, 1.0 / 3, true);
            c[12] = placidus(ramc, eps, lat, 2.0 / 3, true);
            c[2] = placidus(ramc, eps, lat, 2.0 / 3, false);
            c[3] = placidus(ramc, eps, lat, 1.0 / 3, false);
        }
        if (system.equals("A") || Double.isNaN(c[11] + c[12] + c[2] + c[3]))
            for (int i = 2; i <= 12; i++) c[i] = norm(asc + 30 * (i - 1));
        for (int i = 4; i <= 9; i++) c[i] = norm(c[(i + 6 - 1) % 12 + 1] + 180);
        return s;
    }

    private static int house(Sky s, double lon) {
        for (int i = 1; i <= 12; i++) if (norm(lon - s.cusp[i]) < norm(s.cusp[i % 12 + 1] - s.cusp[i])) return i;
        return 1;
    }

    private static String dms(double v, String plus, String minus) {
        double a = Math.abs(v) + 1 / 120.0;
        return (int) a + "°" + (int) ((a - (int) a) * 60) + "′" + (plus == null ? "" : v >= 0 ? plus : minus);
    }

    private static int aspect(double a, double b, boolean pro, boolean luminary) {
        double d = Math.abs(diff(a, b));
        for (int k = 0; k < (pro ? 9 : 5); k++)
            if (Math.abs(d - ANGLES[k]) <= (k < 5 ? (luminary ? 8 : 6) : 2)) return k;
        return -1;
    }

    private static int[] percents(int[] counts) {
        int total = java.util.Arrays.stream(counts).sum(), left = 100;
        int[] p = new int[counts.length];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            left -= p[i] = counts[i] * 100 / total;
            order.add(i);
        }
        order.sort((x, y) -> counts[y] * 100 % total - counts[x] * 100 % total);
        for (int k = 0; k < left; k++) p[order.get(k)]++;
        return p;
    }

    private static int max(int[] v) {
        int best = 0;
        for (int i = 1; i < v.length; i++) if (v[i] > v[best]) best = i;
        return best;
    }

    static AstrolabeModel draw(Ctx c) {
        JsonObject body = c.body.deepCopy();
        if (body.has("pro") && body.get("pro").isJsonPrimitive() && body.getAsJsonPrimitive("pro").isNumber())
            body.add("pro", new JsonPrimitive(body.get("pro").getAsInt() != 0));
        if (body.has("Symbol") && !body.has("symbol")) body.add("symbol", body.get("Symbol"));
        AstrolabeRequest r = Backend.GSON.fromJson(body, AstrolabeRequest.class);
        String system = "K".equalsIgnoreCase(r.getHouseSystem()) ? "K" : "A".equalsIgnoreCase(r.getHouseSystem()) ? "A" : "P";
        int type = r.getType() == 1 || r.getType() == 2 ? r.getType() : 0;
        ArchivesModel natal = null;
        if (type == 0 && r.getArchivesType() == 1) {
            natal = Backend.star(r.getArchivesId());
            if (natal == null) throw fail("档案不存在");
        } else if (type != 1) {
            boolean byId = type == 0 && r.getArchivesId() > 0;
            Acct a = type == 2 || byId ? c.me() : c.who();
            if (a != null) natal = Backend.archives(a).stream().filter(m -> byId ? m.getId() == r.getArchivesId() : m.getTagId() == 1).findFirst().orElse(null);
            if (natal == null && (type == 2 || byId)) throw fail(byId ? "档案不存在" : "请先完善个人资料");
        }
        LocalDateTime when = time(r.getDateStr());
        if (when == null) when = LocalDateTime.now(ZONE).truncatedTo(ChronoUnit.MINUTES);
        double lat = r.getLat(), lng = r.getLng();
        String address = r.getAddress() == null || r.getAddress().isBlank() ? "中国" : r.getAddress().trim();
        if (lat == 0 && lng == 0) {
            lat = 28.778664;
            lng = 120.608339;
        }
        AstrolabeModel m = new AstrolabeModel();
        Sky base, transit = null;
        if (natal != null) {
            LocalDateTime born = time(natal.getBirthday());
            boolean placed = natal.getBirthplaceLat() != 0 || natal.getBirthplaceLng() != 0;
            double nLat = placed ? natal.getBirthplaceLat() : 28.778664, nLng = placed ? natal.getBirthplaceLng() : 120.608339;
            base = sky(born, nLat, nLng, system);
            m.setName(natal.getName());
            m.setAvatar(natal.getAvatar());
            if (type == 2) transit = sky(when, lat, lng, system);
            else {
                when = born;
                address = natal.getBirthplace();
                lat = nLat;
                lng = nLng;
            }
        } else {
            base = sky(when, lat, lng, system);
            m.setName("天象盘");
            m.setAvatar(planetIcon(0));
        }
        m.setDateStr(when.format(SHOW));
        m.setAddress(address);
        m.setLocation(dms(lng, "E", "W") + " " + dms(lat, "N", "S"));
        int sun = sign(base.lon[0]);
        m.setConstellation(SIGNS[sun]);
        m.setConstellationIcon(signIcon(SIGNS[sun]));
        int bodies = r.isPro() ? 14 : 10;
        Sky shown = transit != null ? transit : base;
        List<AstrolabeModel.PlanetInfo> planets = new ArrayList<>();
        for (int b = 0; b < bodies; b++) {
            AstrolabeModel.PlanetInfo p = new AstrolabeModel.PlanetInfo();
            p.setName(BODIES[b]);
            p.setIcon(planetIcon(b));
            p.setSignName(SIGNS[sign(shown.lon[b])]);
            p.setSignIcon(signIcon(p.getSignName()));
            p.setAngle(dms(shown.lon[b] % 30, null, null));
            p.setHouse(house(base, shown.lon[b]));
            p.setRetrograde(shown.speed[b] < 0 ? 1 : 0);
            planets.add(p);
        }
        m.setPlanetInfo(planets);
        List<AstrolabeModel.HouseInfo> houses = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            AstrolabeModel.HouseInfo h = new AstrolabeModel.HouseInfo();
            h.setHouse(i);
            h.setName(SIGNS[sign(base.cusp[i])]);
            h.setIcon(signIcon(h.getName()));
            houses.add(h);
        }
        m.setHouseInfo(houses);
        List<int[]> pairs = new ArrayList<>();
        List<AstrolabeModel.AspectInfo> aspects = new ArrayList<>();
        for (int i = 0; i < bodies; i++)
            for (int j = transit != null ? 0 : i + 1; j < bodies; j++) {
                if (i >= 12 && j >= 12) continue;
                int k = aspect(shown.lon[i], base.lon[j], r.isPro(), i < 2 || j < 2);
                if (k < 0) continue;
                pairs.add(new int[]{i, j, k});
                AstrolabeModel.AspectInfo a = new AstrolabeModel.AspectInfo();
                a.setMastName((transit != null ? "行运" : "") + BODIES[i]);
                a.setMastIcon(planetIcon(i));
                a.setSlaveName(BODIES[j]);
                a.setSlaveIcon(planetIcon(j));
                a.setAspect(ASPECTS[k] + " " + ANGLES[k] + "°");
                aspects.add(a);
            }
        m.setAspectInfo(aspects);
        m.setAstrolabeDetail(detail(base));
        m.setAstrolabeImg(svg(base, transit, pairs, r.isPro(), r.getSymbol() == 1, Math.max(0, Math.min(3, r.getStyle()))));
        return m;
    }

    private static AstrolabeModel.AstrolabeDetail detail(Sky s) {
        JsonObject t = Content.signs;
        int sun = sign(s.lon[0]), moon = sign(s.lon[1]), asc = sign(s.lon[12]);
        AstrolabeModel.AstrolabeDetail d = new AstrolabeModel.AstrolabeDetail();
        d.setConstellation(SIGNS[sun]);
        d.setConstellationPic("@/data/pic/signpic" + (sun + 1) + ".jpg");
        d.setConstellationIcon(signIcon(SIGNS[sun]));
        d.setConstellationTip(Content.sign(sun).get("tip").getAsString());
        d.setConstellationNote(Content.sign(sun).get("traits").getAsString());
        d.setAesConstellation(SIGNS[asc]);
        d.setAesNote(Content.sign(asc).get("asc").getAsString());
        d.setAesIcon(signIcon(SIGNS[asc]));
        d.setMoonConstellation(SIGNS[moon]);
        d.setMoonNote(Content.sign(moon).get("moon").getAsString());
        d.setMoonIcon(signIcon(SIGNS[moon]));
        d.setLagnadhipati(BODIES[RULER[asc]]);
        d.setLagnadhipatiIcon(planetIcon(RULER[asc]));
        int[] el = new int[4], mo = new int[3];
        for (int b = 0; b <= 12; b++) {
            if (b == 10 || b == 11) continue;
            el[sign(s.lon[b]) % 4]++;
            mo[sign(s.lon[b]) % 3]++;
        }
        int[] ep = percents(el), mp = percents(mo);
        AstrolabeModel.AstrolabeDetail.ElementBean e = new AstrolabeModel.AstrolabeDetail.ElementBean();
        e.setFire(ep[0]);
        e.setEarth(ep[1]);
        e.setWind(ep[2]);
        e.setWater(ep[3]);
        e.setType(max(el));
        JsonObject en = t.getAsJsonArray("elements").get(e.getType()).getAsJsonObject();
        e.setTypeName(en.get("name").getAsString());
        e.setNote(en.get("note").getAsString());
        d.setElement(e);
        AstrolabeModel.AstrolabeDetail.ModeBean o = new AstrolabeModel.AstrolabeDetail.ModeBean();
        o.setStandard(mp[0]);
        o.setConstant(mp[1]);
        o.setChange(mp[2]);
        o.setType(max(mo));
        JsonObject mn = t.getAsJsonArray("modes").get(o.getType()).getAsJsonObject();
        o.setTypeName(mn.get("name").getAsString());
        o.setNote(mn.get("note").getAsString());
        d.setMode(o);
        return d;
    }

    private static String f(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static double[] at(double asc, double r, double lon) {
        double a = Math.toRadians(180 + lon - asc);
        return new double[]{360 + r * Math.cos(a), 360 - r * Math.sin(a)};
    }

    private static void line(StringBuilder sb, double asc, double lon1, double r1, double lon2, double r2, String color, double width, String extra) {
        double[] p = at(asc, r1, lon1), q = at(asc, r2, lon2);
        sb.append("<line x1=\"").append(f(p[0])).append("\" y1=\"").append(f(p[1])).append("\" x2=\"").append(f(q[0])).append("\" y2=\"").append(f(q[1]))
                .append("\" stroke=\"").append(color).append("\" stroke-width=\"").append(width).append('"').append(extra).append("/>");
    }

    private static void label(StringBuilder sb, double asc, double r, double lon, int size, String color, String text) {
        double[] p = at(asc, r, lon);
        sb.append("<text x=\"").append(f(p[0])).append("\" y=\"").append(f(p[1] + size * 0.36)).append("\" font-size=\"").append(size)
                .append("\" fill=\"").append(color).append("\" text-anchor=\"middle\">").append(text).append("</text>");
    }

    private static void glyph(StringBuilder sb, double asc, double r, double lon, double px, String color, String set, int index) {
        double[] p = at(asc, r, lon);
        sb.append("<path transform=\"translate(").append(f(p[0])).append(' ').append(f(p[1])).append(") scale(").append(f(px / 80)).append(")\" fill=\"")
                .append(color).append("\" d=\"").append(glyphs.getAsJsonArray(set).get(index).getAsString()).append("\"/>");
    }

    private static void circle(StringBuilder sb, double r, String fill, String stroke) {
        sb.append("<circle cx=\"360\" cy=\"360\" r=\"").append(r).append("\" fill=\"").append(fill).append("\" stroke=\"").append(stroke).append("\" stroke-width=\"1.5\"/>");
    }

    private static void ring(StringBuilder sb, Sky s, double asc, double rTick, double rGlyph, boolean pro, boolean text, String[] st) {
        int n = pro ? 12 : 10;
        double[] shown = new double[n];
        Integer[] order = new Integer[n];
        for (int b = 0; b < n; b++) {
            shown[b] = s.lon[b];
            order[b] = b;
        }
        java.util.Arrays.sort(order, (p, q) -> Double.compare(s.lon[p], s.lon[q]));
        for (int pass = 0; pass < 40; pass++)
            for (int k = 0; k < n; k++) {
                int a = order[k], b = order[(k + 1) % n];
                double gap = norm(shown[b] - shown[a]);
                if (gap < 8) {
                    shown[a] = norm(shown[a] - (8 - gap) / 2);
                    shown[b] = norm(shown[b] + (8 - gap) / 2);
                }
            }
        for (int b = 0; b < n; b++) {
            line(sb, asc, s.lon[b], rTick, shown[b], rGlyph + 14, st[2], 0.8, "");
            if (text) label(sb, asc, rGlyph, shown[b], 15, st[3], SHORT[b]);
            else glyph(sb, asc, rGlyph, shown[b], 20, st[3], "planets", b);
            if (pro) label(sb, asc, rGlyph - 20, shown[b], 10, st[3], (int) (s.lon[b] % 30) + "°");
            if (s.speed[b] < 0 && b < 10) label(sb, asc, rGlyph - (pro ? 32 : 20), shown[b], 10, st[4], "R");
        }
    }

    private static String svg(Sky base, Sky transit, List<int[]> pairs, boolean pro, boolean text, int style) {
        String[] st = STYLES[style];
        double asc = base.lon[12], r0 = 350, r1 = 302, r2 = 272, r3 = 150;
        StringBuilder sb = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"720\" height=\"720\" viewBox=\"0 0 720 720\">");
        sb.append("<rect width=\"720\" height=\"720\" fill=\"").append(st[0]).append("\"/>");
        circle(sb, r0, st[1], st[2]);
        for (int k = 0; k < 12; k++) {
            double[] a = at(asc, r0, 30 * k), b = at(asc, r0, 30 * k + 30), c = at(asc, r1, 30 * k + 30), d = at(asc, r1, 30 * k);
            sb.append("<path d=\"M").append(f(a[0])).append(' ').append(f(a[1])).append("A350 350 0 0 0 ").append(f(b[0])).append(' ').append(f(b[1]))
                    .append("L").append(f(c[0])).append(' ').append(f(c[1])).append("A302 302 0 0 1 ").append(f(d[0])).append(' ').append(f(d[1]))
                    .append("Z\" fill=\"").append(ELEMENT_COLORS[k % 4]).append("\" fill-opacity=\"0.28\"/>");
            line(sb, asc, 30 * k, r0, 30 * k, r1, st[2], 1, "");
            if (text) label(sb, asc, (r0 + r1) / 2, 30 * k + 15, 15, st[3], SIGNS[k]);
            else glyph(sb, asc, (r0 + r1) / 2, 30 * k + 15, 26, ELEMENT_COLORS[k % 4], "signs", k);
        }
        circle(sb, r1, st[0], st[2]);
        for (int d = 0; d < 360; d += pro ? 1 : 5) line(sb, asc, d, r1, d, r1 - (d % 10 == 0 ? 9 : d % 5 == 0 ? 6 : 3), st[2], 0.8, "");
        circle(sb, r2, "none", st[2]);
        if (transit != null) circle(sb, 212, "none", st[2]);
        circle(sb, r3, "none", st[2]);
        for (int i = 1; i <= 12; i++) {
            boolean axis = i == 1 || i == 4 || i == 7 || i == 10;
            line(sb, asc, base.cusp[i], axis ? r1 : r2, base.cusp[i], r3, axis ? st[4] : st[2], axis ? 2.2 : 0.8, axis ? "" : " stroke-dasharray=\"4 3\"");
            label(sb, asc, (r1 + r2) / 2 - 2, base.cusp[i] + norm(base.cusp[i % 12 + 1] - base.cusp[i]) / 2, 12, st[3], String.valueOf(i));
        }
        String[] axes = {"ASC", "IC", "DSC", "MC"};
        for (int k = 0; k < 4; k++) label(sb, asc, r3 + 10, base.cusp[1 + 3 * k] + 4, 10, st[4], axes[k]);
        for (int[] p : pairs) {
            if (p[2] == 0 || p[0] >= 12 || p[1] >= 12) continue;
            String color = p[2] == 1 || p[2] == 3 || p[2] == 5 ? "#2F9E44" : p[2] == 8 ? "#F08C00" : "#E03131";
            line(sb, asc, (transit != null ? transit : base).lon[p[0]], r3, base.lon[p[1]], r3, color, 1.2, p[2] > 4 ? " stroke-dasharray=\"5 3\"" : "");
        }
        if (transit != null) {
            ring(sb, transit, asc, r2, 246, pro, text, st);
            ring(sb, base, asc, 212, 188, pro, text, st);
        } else ring(sb, base, asc, r2, 238, pro, text, st);
        return sb.append("</svg>").toString();
    }

    static {
        Backend.on("api/drawAstrolabeNew", Charts::draw);
    }
}
