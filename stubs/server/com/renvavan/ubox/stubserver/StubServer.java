/*
 * Stand-in for the app's backend, which can't be had. The eight hosts the request classes call are one server under
 * scrambled names; the request layer's setting ubox.api.base points them all here. Written from the app's callers
 * (request classes and the model classes that read the JSON), on the JDK's HTTP server and org.json only.
 * Everything lives in memory: accounts, tokens, friendships, follows, talks ("conferences") and their posts, stars,
 * joiners, activity, notifications made from what other users did, and uploads, which are served back under /uploads/
 * so images and audio load. Phone codes can't be sent by SMS here: they are printed and kept for
 * verificationCode(phone). Facebook sign-in takes any non-empty token (the token is the Facebook id); Twitter's OAuth
 * steps that twitter4j calls (request token, authorize, access token) are here too, plain, for its oauth.*URL settings.
 * Run: main(port) binds 127.0.0.1; tests call start(0) and read port().
 */
package com.renvavan.ubox.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final Random RANDOM = new Random();
    private static final int PAGE = 20, MAX_STARS = 5;
    private static final long ONLINE_MS = 5 * 60 * 1000;
    private static final List<String> STICKER_SETS = Arrays.asList("000", "001", "002", "005", "006");
    private static final List<String> SETTINGS = Arrays.asList("allow_public_friend_list", "allow_public_phone_id",
            "open_graph_vote_talk", "open_graph_recreate_talk", "open_graph_follow_talk", "open_graph_follow_user",
            "open_graph_follow_tag", "open_graph_post_comment");
    private static final List<String> INT_KEYS = Arrays.asList("photo_width", "photo_height", "audio_length", "video_length");
    private static final List<String> MEDIA_KEYS = Arrays.asList("photo", "audio", "video", "video_thumbnail");
    private static final Pattern MENTION = Pattern.compile("@\\{id:\\s*([^}\\s]+)\\s*\\}");

    static final class User {
        String id, email, password, phone, areaCode, name, note, avatar, cover, address, city, country, birthday,
                facebookId, twitterId, gcmToken, language;
        int sex;
        long at, lastSeen;
        boolean isNew = true;
        final Set<String> follows = new LinkedHashSet<String>(), tags = new LinkedHashSet<String>(),
                talks = new LinkedHashSet<String>(), muted = new HashSet<String>();
        final List<double[]> places = new ArrayList<double[]>();
        final Map<String, Integer> settings = new HashMap<String, Integer>();
        final Map<String, Long> seen = new HashMap<String, Long>();
    }

    static final class Talk {
        String id, owner, creator, tag, privacy, place;
        Double lat, lng;
        long at, updated;
        int seq, views, shares, retalks;
        boolean deleted, chat;
        final Map<String, String> c = new LinkedHashMap<String, String>();
        final Set<String> joiners = new LinkedHashSet<String>();
        final List<Post> posts = new ArrayList<Post>();
        final Map<String, Integer> stars = new LinkedHashMap<String, Integer>();
        final List<Object[]> log = new ArrayList<Object[]>();
    }

    static final class Post {
        String id, talk, user, place;
        Double lat, lng;
        int seq;
        long at;
        boolean deleted;
        final Map<String, String> c = new LinkedHashMap<String, String>();
        final Map<String, Integer> stars = new LinkedHashMap<String, Integer>();
    }

    static final class Friendship {
        String id, from, to;
        boolean accepted;
    }

    static final class Event {
        String id, to, kind, verb, actor, talk, post, ref;
        long at;
        boolean read;
    }

    static final class Stream {
        String actor, verb, talk, tag, type;
        long at;
    }

    static final class Upload {
        byte[] data;
        String type;
    }

    static final class Res {
        final int status;
        final Object body;
        String type = "application/json; charset=utf-8", location;

        Res(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    interface H {
        Object run(Req r) throws Exception;
    }

    static final class Route {
        String method;
        String[] segs;
        H h;
    }

    static final class Req {
        String method, path, auth;
        String[] seg;
        User me;
        final List<String> args = new ArrayList<String>();
        final Map<String, List<String>> q = new LinkedHashMap<String, List<String>>(), f = new LinkedHashMap<String, List<String>>();
        final Map<String, String> files = new LinkedHashMap<String, String>();
        final Map<String, byte[]> blobs = new HashMap<String, byte[]>();

        List<String> vals(String k) {
            List<String> out = new ArrayList<String>();
            for (String key : new String[] {k, k + "[]", k + "[]="}) {
                if (f.containsKey(key)) out.addAll(f.get(key));
                if (q.containsKey(key)) out.addAll(q.get(key));
            }
            return out;
        }

        String p(String k) {
            List<String> v = vals(k);
            return v.isEmpty() ? null : v.get(v.size() - 1);
        }

        String arg(int i) {
            return args.get(i);
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k));
            } catch (Exception e) {
                return Double.NaN;
            }
        }

        String oauth(String k) {
            if (auth == null) return null;
            Matcher m = Pattern.compile(k + "=\"([^\"]*)\"").matcher(auth);
            return m.find() ? dec(m.group(1)) : null;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final List<Route> routes = new ArrayList<Route>();
    private final long startSec = System.currentTimeMillis() / 1000;
    private long seq, last;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Talk> talks = new LinkedHashMap<String, Talk>();
    private final List<Friendship> friendships = new ArrayList<Friendship>();
    private final List<Event> events = new ArrayList<Event>();
    private final List<Stream> stream = new ArrayList<Stream>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, String> areas = new HashMap<String, String>();
    private final Map<String, String[]> oauth = new HashMap<String, String[]>();
    private final Map<String, String> twitterIds = new HashMap<String, String>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        routes();
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + s.base());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last phone verification code made for this phone number, or null. */
    public static String verificationCode(String phone) {
        return CODES.get(phone);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange x) throws IOException {
        Res res;
        try {
            synchronized (this) {
                res = dispatch(read(x));
            }
        } catch (Fail f) {
            res = new Res(f.status, f.body);
            if (f.body instanceof String) res.type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, o("error", String.valueOf(e)));
        }
        byte[] out = res.body instanceof Upload ? ((Upload) res.body).data
                : res.body == null || res.status == 204 ? new byte[0] : res.body.toString().getBytes(StandardCharsets.UTF_8);
        if (res.body instanceof Upload) res.type = ((Upload) res.body).type;
        x.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null) x.getResponseHeaders().set("Location", res.location);
        x.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    private Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod();
        String p = x.getRequestURI().getRawPath();
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.endsWith(".json")) p = p.substring(0, p.length() - 5);
        r.path = p;
        r.seg = p.split("/");
        for (int i = 0; i < r.seg.length; i++) r.seg[i] = dec(r.seg[i]);
        form(x.getRequestURI().getRawQuery(), r.q);
        r.auth = x.getRequestHeaders().getFirst("Authorization");
        byte[] body = readAll(x.getRequestBody());
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/") && ct.contains("boundary=")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim(), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.f);
        }
        return r;
    }

    private Res dispatch(Req r) throws Exception {
        List<String> t = r.q.get("auth_token");
        String token = t == null ? null : t.get(0);
        if (token != null && !token.isEmpty() && !"null".equals(token)) {
            String uid = tokens.get(token);
            if (uid == null) throw new Fail(401, o("error", "invalid token"));
            r.me = users.get(uid);
            r.me.lastSeen = System.currentTimeMillis();
        }
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || rt.segs.length != r.seg.length) continue;
            r.args.clear();
            boolean ok = true;
            for (int i = 0; i < rt.segs.length && ok; i++) {
                if ("*".equals(rt.segs[i])) r.args.add(r.seg[i]);
                else ok = rt.segs[i].equals(r.seg[i]);
            }
            if (ok) {
                Object o = rt.h.run(r);
                return o instanceof Res ? (Res) o : new Res(200, o);
            }
        }
        throw new Fail(404, o("error", "no route for " + r.method + " " + r.path));
    }

    private void on(String method, String pattern, H h) {
        Route rt = new Route();
        rt.method = method;
        rt.segs = pattern.split("/");
        rt.h = h;
        routes.add(rt);
    }

    private static void form(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            add(into, dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private void multipart(byte[] b, String boundary, Req r) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int i = indexOf(b, mark, 0);
        while (i >= 0) {
            int start = i + mark.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8), headEnd + 4);
            if (next < 0) break;
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next);
            String name = match(head, "[; ]name=\"([^\"]*)\""), file = match(head, "filename=\"([^\"]*)\"");
            String type = match(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
            if (name != null && (file != null || type != null && !type.startsWith("text/"))) {
                r.files.put(name, upload(data, type == null ? "application/octet-stream" : type, file == null ? name : file));
                r.blobs.put(name, data);
            } else if (name != null) {
                add(r.f, name, new String(data, StandardCharsets.UTF_8));
            }
            i = next + 2;
        }
    }

    private String upload(byte[] data, String type, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot) : type.startsWith("image/") ? ".jpg" : type.startsWith("audio/") ? ".m4a" : type.startsWith("video/") ? ".mp4" : "";
        Upload u = new Upload();
        u.data = data;
        u.type = type;
        String name = nid() + ext;
        uploads.put(name, u);
        return base + "/uploads/" + name;
    }

    // ---------------------------------------------------------------- small helpers

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    static void put(JSONObject j, String k, Object v) {
        if (v == null) return;
        try {
            j.put(k, v instanceof Collection ? arr((Collection<?>) v) : v);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONArray arr(Collection<?> c) {
        JSONArray a = new JSONArray();
        for (Object x : c) a.put(x);
        return a;
    }

    static <T> List<Object> map(Collection<T> c, Function<T, Object> f) {
        List<Object> out = new ArrayList<Object>();
        for (T t : c) out.add(f.apply(t));
        return out;
    }

    static <T> List<T> filter(Collection<T> c, Predicate<T> p) {
        List<T> out = new ArrayList<T>();
        for (T t : c) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> JSONArray page(Req r, List<T> l, Function<T, Object> f) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (Exception ignored) {
        }
        int from = Math.min(l.size(), (page - 1) * PAGE);
        return arr(map(l.subList(from, Math.min(l.size(), from + PAGE)), f));
    }

    static Res res(int status, Object body) {
        return new Res(status, body);
    }

    static Res text(int status, String body) {
        Res r = new Res(status, body);
        r.type = "text/plain; charset=utf-8";
        return r;
    }

    static void add(Map<String, List<String>> m, String k, String v) {
        List<String> l = m.get(k);
        if (l == null) m.put(k, l = new ArrayList<String>());
        l.add(v);
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] m, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - m.length; i++) {
            for (int j = 0; j < m.length; j++) if (b[i + j] != m[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean same(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    static boolean has(String s, String q) {
        return s != null && s.toLowerCase().contains(q);
    }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    static String date(long ms) {
        return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static Fail fail(int status, Object body) {
        return new Fail(status, body);
    }

    static String need(Req r, String k) {
        String v = r.p(k);
        if (empty(v)) throw fail(400, o("code", "1", "error", k + " is missing"));
        return v;
    }

    static boolean near(double lat1, double lng1, double lat2, double lng2, double km) {
        double dx = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), dy = lat2 - lat1;
        return Math.sqrt(dx * dx + dy * dy) * 111.2 <= km;
    }

    static String img(Map<String, String> c) {
        return c.get("photo") != null ? c.get("photo") : c.get("video_thumbnail") != null ? c.get("video_thumbnail") : c.get("sticker_url");
    }

    static byte[] png(String seed) throws IOException {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = seed.hashCode() & 0xffffff | 0x404040;
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, Math.abs(x - y) < 8 ? 0xffffff : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private long now() {
        return last = Math.max(System.currentTimeMillis(), last + 1);
    }

    private String nid() {
        return String.format("5%07x%016x", startSec & 0xfffffff, ++seq); // the backend's ids begin with 5, as the app checks
    }

    private User me(Req r) {
        if (r.me == null) throw fail(401, o("error", "sign in first"));
        return r.me;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw fail(404, o("error", "no user " + id));
        return u;
    }

    private User find(Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }

    private User newUser() {
        User u = new User();
        u.id = nid();
        u.at = now();
        users.put(u.id, u);
        return u;
    }

    private String token(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    private static void sendCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(phone, code);
        System.out.println("[backend stand-in] verification code for " + phone + ": " + code);
    }

    private boolean online(User u) {
        return System.currentTimeMillis() - u.lastSeen < ONLINE_MS;
    }

    // ---------------------------------------------------------------- people

    private Friendship fs(String a, String b) {
        for (Friendship f : friendships)
            if (f.from.equals(a) && f.to.equals(b) || f.from.equals(b) && f.to.equals(a)) return f;
        return null;
    }

    private Friendship fsFor(String id, User me) {
        for (Friendship f : friendships) if (f.id.equals(id)) return f;
        Friendship f = fs(me.id, id);
        if (f == null) throw fail(404, o("error", "no friendship " + id));
        return f;
    }

    static String status(Friendship f, String viewer) {
        return f == null ? "" : f.accepted ? "accepted" : f.from.equals(viewer) ? "requested" : "pending";
    }

    private List<User> friends(String id) {
        List<User> out = new ArrayList<User>();
        for (Friendship f : friendships)
            if (f.accepted && (f.from.equals(id) || f.to.equals(id))) out.add(users.get(f.from.equals(id) ? f.to : f.from));
        return out;
    }

    private List<User> followers(String id) {
        return filter(users.values(), u -> u.follows.contains(id));
    }

    private int starsOf(String id) {
        int n = 0;
        for (Talk t : talks.values()) {
            if (t.deleted) continue;
            if (id.equals(t.owner)) for (int s : t.stars.values()) n += s;
            for (Post p : t.posts) if (!p.deleted && id.equals(p.user)) for (int s : p.stars.values()) n += s;
        }
        return n;
    }

    private JSONObject brief(User u) {
        return o("_id", u.id, "name", u.name, "note", u.note, "avatar", u.avatar, "avatar_thumb", u.avatar);
    }

    private JSONObject userJson(User u, User v) {
        List<User> fr = friends(u.id);
        int mutual = 0;
        if (v != null && v != u) for (User x : friends(v.id)) if (fr.contains(x)) mutual++;
        JSONObject j = o("_id", u.id, "name", u.name, "note", u.note, "avatar", u.avatar, "avatar_thumb", u.avatar,
                "cover", u.cover, "address", u.address, "city", u.city, "country", u.country, "area_code", u.areaCode,
                "phone", u.phone, "birthday", u.birthday, "sex", u.sex, "facebook_id", u.facebookId,
                "twitter_id", u.twitterId, "created_date", date(u.at), "total_friends", fr.size(),
                "total_mutual_friends", mutual, "total_tag_topics", u.tags.size(), "total_tag_locations", u.places.size(),
                "total_followers", followers(u.id).size(), "total_followings", u.follows.size(),
                "total_stars", starsOf(u.id), "following_status", v != null && v.follows.contains(u.id) ? 1 : 0);
        if (v != null && v != u) {
            Friendship f = fs(v.id, u.id);
            put(j, "friendship_id", f == null ? "" : f.id);
            put(j, "friendship_status", status(f, v.id));
        }
        return j;
    }

    private JSONObject self(User u, String token) {
        JSONObject j = userJson(u, u);
        put(j, "email", u.email);
        put(j, "gcm_token", u.gcmToken);
        put(j, "language", u.language);
        put(j, "authentication_token", token);
        put(j, "has_password", u.password != null);
        put(j, "is_new", u.isNew);
        return j;
    }

    private Function<User, Object> asFriend(User v) {
        return u -> userJson(u, v);
    }

    private List<User> usersOf(Collection<String> ids) {
        List<User> out = new ArrayList<User>();
        for (String id : ids) if (users.containsKey(id)) out.add(users.get(id));
        return out;
    }

    private void event(String to, String kind, String verb, User actor, Talk t, Post p, String ref) {
        if (to == null || to.equals(actor.id) || !users.containsKey(to)) return;
        Event e = new Event();
        e.id = nid();
        e.to = to;
        e.kind = kind;
        e.verb = verb;
        e.actor = actor.id;
        e.talk = t == null ? null : t.id;
        e.post = p == null ? null : p.id;
        e.ref = ref;
        e.at = now();
        events.add(e);
    }

    private void stream(User actor, String verb, Talk t, String tag, String type) {
        Stream s = new Stream();
        s.actor = actor.id;
        s.verb = verb;
        s.talk = t == null ? null : t.id;
        s.tag = tag;
        s.type = type;
        s.at = now();
        stream.add(s);
    }

    // ---------------------------------------------------------------- talks

    private boolean sees(Talk t, User u) {
        return !t.deleted && ("public".equals(t.privacy) || u != null && t.joiners.contains(u.id));
    }

    private Talk talk(String id, User u) {
        Talk t = talks.get(id);
        if (t == null || !sees(t, u)) throw fail(404, o("error", "no conference " + id));
        return t;
    }

    private Post post(Talk t, String id) {
        for (Post p : t.posts) if (p.id.equals(id) && !p.deleted) return p;
        throw fail(404, o("error", "no post " + id));
    }

    private List<Post> posts(Talk t) {
        return filter(t.posts, p -> !p.deleted);
    }

    private List<Talk> pub() {
        List<Talk> l = filter(talks.values(), t -> !t.deleted && "public".equals(t.privacy));
        Collections.reverse(l);
        return l;
    }

    private int score(Talk t) {
        int n = t.joiners.size() + t.retalks + t.shares + 2 * posts(t).size();
        for (int s : t.stars.values()) n += s;
        return n;
    }

    private List<Talk> hot() {
        List<Talk> l = pub();
        l.sort(Comparator.comparingInt((Talk t) -> -score(t)));
        return l;
    }

    private List<Talk> news(User me) {
        if (me == null) return pub();
        Set<String> people = new HashSet<String>(me.follows);
        for (User f : friends(me.id)) people.add(f.id);
        List<Talk> l = filter(talks.values(), t -> sees(t, me) && (people.contains(t.owner) || me.talks.contains(t.id)
                || "public".equals(t.privacy) && containsTag(me.tags, t.tag)));
        l.sort(Comparator.comparingLong((Talk t) -> -t.updated));
        return l;
    }

    private List<Talk> nearby(Req r, double km) {
        double lat = r.d("lat"), lng = r.d("lng");
        if (Double.isNaN(lat) || Double.isNaN(lng)) return new ArrayList<Talk>();
        List<Talk> l = filter(pub(), t -> t.lat != null && near(lat, lng, t.lat, t.lng, km));
        l.sort(Comparator.comparingDouble((Talk t) -> Math.abs(t.lat - lat) + Math.abs(t.lng - lng)));
        return l;
    }

    private List<Talk> tagged(String tag) {
        return filter(pub(), t -> same(t.tag, tag));
    }

    static boolean containsTag(Collection<String> tags, String tag) {
        for (String t : tags) if (same(t, tag)) return true;
        return false;
    }

    private void content(Req r, Map<String, String> c) {
        for (Map.Entry<String, List<String>> e : r.f.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("post[") && k.indexOf(']') == k.length() - 1) c.put(k.substring(5, k.length() - 1), e.getValue().get(e.getValue().size() - 1));
        }
        for (String k : new String[] {"sticker_url", "link_url"}) if (r.p(k) != null && !c.containsKey(k)) c.put(k, r.p(k));
        for (String k : MEDIA_KEYS) if (c.containsKey(k) && !c.get(k).startsWith("http")) c.remove(k);
        for (Map.Entry<String, String> e : r.files.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("post[")) c.put(k.substring(5, k.length() - 1), e.getValue());
        }
        if (c.get("photo") != null) {
            c.put("photo_thumbnail_medium", c.get("photo"));
            c.put("photo_thumbnail_small", c.get("photo"));
            byte[] data = r.blobs.get("post[photo]");
            try {
                BufferedImage im = data == null || c.containsKey("photo_width") ? null : ImageIO.read(new ByteArrayInputStream(data));
                if (im != null) {
                    c.put("photo_width", String.valueOf(im.getWidth()));
                    c.put("photo_height", String.valueOf(im.getHeight()));
                }
            } catch (Exception ignored) {
            }
        }
        if (c.get("video_thumbnail") != null) {
            c.put("video_thumbnail_medium", c.get("video_thumbnail"));
            c.put("video_thumbnail_small", c.get("video_thumbnail"));
        }
        String code = c.get("sticker_code");
        if (code != null) {
            c.put("sticker_id", code);
            if (empty(c.get("sticker_url"))) c.put("sticker_url", base + "/stickers/" + code + ".png");
        }
        if (!c.containsKey("type")) c.put("type", c.containsKey("photo") ? "image" : "note");
    }

    static void putContent(JSONObject j, Map<String, String> c) {
        for (Map.Entry<String, String> e : c.entrySet()) {
            Object v = e.getValue();
            if (INT_KEYS.contains(e.getKey())) {
                try {
                    v = (int) Double.parseDouble(e.getValue());
                } catch (Exception ex) {
                    v = 0;
                }
            }
            put(j, e.getKey(), v);
        }
    }

    private JSONObject talkJson(Talk t, User v) {
        int likes = 0;
        for (int s : t.stars.values()) likes += s;
        JSONObject j = o("_id", t.id, "created_date", date(t.at), "updated_date", date(t.updated), "point", score(t),
                "is_following", v != null && v.talks.contains(t.id) ? 1 : 0, "is_muted", v != null && v.muted.contains(t.id) ? 1 : 0,
                "tag", t.tag, "geo_address", t.place, "privacy", t.privacy, "total_likes", likes, "total_dislikes", 0,
                "total_joiners", t.joiners.size(), "total_posts", posts(t).size(), "total_retalk", t.retalks,
                "total_share", t.shares, "total_views", t.views,
                "total_voted_stars", v == null || !t.stars.containsKey(v.id) ? 0 : t.stars.get(v.id),
                "user", brief(users.get(t.owner)));
        if (t.lat != null) put(j, "geo_loc", o("lat", t.lat, "lng", t.lng));
        if (t.creator != null) put(j, "original_creator", o("_id", t.creator, "name", users.get(t.creator).name));
        putContent(j, t.c);
        put(j, "joiner_ids", map(usersOf(t.joiners), u -> o("_id", u.id, "avatar_thumb", u.avatar)));
        if (!t.stars.isEmpty()) {
            User l = users.get(new ArrayList<String>(t.stars.keySet()).get(t.stars.size() - 1));
            put(j, "like_summary_user_name", l.name);
            put(j, "like_summary_user_id", l.id);
            put(j, "like_summary_total_users", t.stars.size());
        }
        return j;
    }

    private JSONObject postJson(Post p, User v) {
        int likes = 0;
        for (int s : p.stars.values()) likes += s;
        JSONObject j = o("_id", p.id, "seq", p.seq, "created_date", date(p.at), "total_likes", likes, "total_dislikes", 0,
                "total_voted_stars", v == null || !p.stars.containsKey(v.id) ? 0 : p.stars.get(v.id), "total_share", 0,
                "geo_address", p.place, "user", brief(users.get(p.user)));
        if (p.lat != null) put(j, "geo_loc", o("lat", p.lat, "lng", p.lng));
        putContent(j, p.c);
        return j;
    }

    private Function<Talk, Object> asTalk(User v) {
        return t -> talkJson(t, v);
    }

    private void log(Talk t, User actor, String action) {
        t.log.add(new Object[] {actor.id, action, now()});
    }

    private Talk newTalk(Req r, User me, String privacy) {
        Talk t = new Talk();
        t.id = nid();
        t.owner = me.id;
        t.at = t.updated = now();
        t.privacy = privacy;
        t.tag = r.p("tag") == null ? "" : r.p("tag");
        t.place = r.p("post[geo_address]");
        double lat = r.d("geo_loc[lat]"), lng = r.d("geo_loc[lng]");
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
            t.lat = lat;
            t.lng = lng;
        }
        t.joiners.add(me.id);
        me.talks.add(t.id);
        talks.put(t.id, t);
        log(t, me, "create");
        return t;
    }

    private void invite(Talk t, User me, List<String> ids) {
        boolean any = false;
        for (String id : ids) {
            if (!users.containsKey(id) || !t.joiners.add(id)) continue;
            any = true;
            event(id, "talk", "add_people", me, t, null, null);
        }
        if (any) log(t, me, "add_people");
    }

    private void announce(Talk t, User me) {
        stream(me, "post", t, t.tag, t.c.get("type"));
        if (!"public".equals(t.privacy) || empty(t.tag)) return;
        for (User u : users.values()) if (containsTag(u.tags, t.tag)) event(u.id, "tag", "new_talk", me, t, null, t.tag);
    }

    private JSONObject star(Map<String, Integer> stars, User me) {
        int n = stars.containsKey(me.id) ? stars.get(me.id) : 0;
        if (n >= MAX_STARS) throw fail(400, o("code", "1", "error", "no star left"));
        stars.remove(me.id);
        stars.put(me.id, n + 1);
        return o("total_stars", n + 1);
    }

    private JSONArray likers(Req r, Map<String, Integer> stars) {
        List<String> ids = new ArrayList<String>(stars.keySet());
        Collections.reverse(ids);
        return page(r, usersOf(ids), u -> o("_id", u.id, "name", u.name, "note", u.note, "avatar_thumb", u.avatar, "total_voted_stars", stars.get(u.id)));
    }

    // ---------------------------------------------------------------- tags

    private JSONObject group(String type, String tag, List<Talk> ts, int followers, User v) {
        return o("type", type, "tag", tag, "total_talk_rooms", ts.size(), "total_followers", followers,
                "talks", map(ts.subList(0, Math.min(4, ts.size())), asTalk(v)));
    }

    private int tagFollowers(String tag) {
        return filter(users.values(), u -> containsTag(u.tags, tag)).size();
    }

    private List<User> placeFollowers(double lat, double lng) {
        return filter(users.values(), u -> {
            for (double[] p : u.places) if (near(lat, lng, p[0], p[1], 1)) return true;
            return false;
        });
    }

    private JSONObject tagGroup(String tag, User v) {
        return group("tag", tag, tagged(tag), tagFollowers(tag), v);
    }

    private JSONObject placeGroup(double lat, double lng, User v) {
        List<Talk> ts = filter(pub(), t -> t.lat != null && near(lat, lng, t.lat, t.lng, 1));
        String name = ts.isEmpty() || ts.get(0).place == null ? lat + "," + lng : ts.get(0).place;
        JSONObject j = group("location", name, ts, placeFollowers(lat, lng).size(), v);
        put(j, "lat", lat);
        put(j, "lng", lng);
        return j;
    }

    /** Tags of public talks (topics, and places by their address), busiest first. */
    private List<JSONObject> trending(User v, boolean places) {
        final Map<String, List<Talk>> byTag = new LinkedHashMap<String, List<Talk>>();
        final Map<String, Integer> scores = new HashMap<String, Integer>();
        for (Talk t : pub()) {
            for (String key : places ? new String[] {"#" + t.tag, "@" + t.place} : new String[] {"#" + t.tag}) {
                if (key.length() < 2 || "@null".equals(key)) continue;
                String k = key.toLowerCase();
                if (!byTag.containsKey(k)) byTag.put(k, new ArrayList<Talk>());
                byTag.get(k).add(t);
                scores.put(k, (scores.containsKey(k) ? scores.get(k) : 0) + 1 + score(t));
            }
        }
        List<String> keys = new ArrayList<String>(byTag.keySet());
        keys.sort(Comparator.comparingInt((String k) -> -scores.get(k)));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String k : keys) {
            Talk first = byTag.get(k).get(0);
            if (k.startsWith("#")) out.add(tagGroup(first.tag, v));
            else if (first.lat != null) out.add(placeGroup(first.lat, first.lng, v));
        }
        return out;
    }

    private Set<String> knownTags() {
        Set<String> out = new LinkedHashSet<String>();
        for (Talk t : pub()) if (!empty(t.tag) && !containsTag(out, t.tag)) out.add(t.tag);
        for (User u : users.values()) for (String t : u.tags) if (!containsTag(out, t)) out.add(t);
        return out;
    }

    private JSONObject tagFollower(User u, User v) {
        return o("_id", u.id, "avatar_thumb", u.avatar, "name", u.name, "note", u.note,
                "total_chats", filter(talks.values(), t -> !t.deleted && u.id.equals(t.owner)).size(),
                "total_followers", followers(u.id).size(), "total_friends", friends(u.id).size(),
                "following_status", v != null && v.follows.contains(u.id) ? 1 : 0);
    }

    private List<User> byGender(List<User> l, String gender) {
        // the app sends sex 1 for female and 2 otherwise (BaseActivity.getGenderCode)
        if ("female".equals(gender)) return filter(l, u -> u.sex == 1);
        if ("male".equals(gender)) return filter(l, u -> u.sex == 2);
        return l;
    }

    private JSONObject tagInfo(String type, String tag, List<Talk> ts, List<User> fol, boolean following) {
        return o("type", type, "tag", tag, "total_talk_rooms", ts.size(), "total_followers", fol.size(),
                "total_female_followers", byGender(fol, "female").size(), "total_male_followers", byGender(fol, "male").size(),
                "is_following", following ? 1 : 0, "talks", map(filter(ts, t -> img(t.c) != null), t -> o("_id", t.id, "photo", img(t.c))));
    }

    // ---------------------------------------------------------------- notifications

    private JSONObject media(String type, String id, Map<String, String> c, String tag) {
        String image = img(c), length = c.get("audio_length") != null ? c.get("audio_length") : c.get("video_length");
        return o("object_type", type, "id", id, "image", image, "image_thumb", image, "thumb_image", image, "type", c.get("type"),
                "length", length == null ? 0 : (int) Double.parseDouble(length), "message", c.get("message") != null ? c.get("message") : c.get("note"),
                "topic", tag, "version", "1");
    }

    private JSONObject note(Event e) {
        User a = users.get(e.actor);
        JSONObject j = o("_id", e.id, "verb", e.verb, "published_date", date(e.at), "read", e.read ? 1 : 0, "user_id", e.to,
                "actor", o("object_type", "user", "id", a.id, "display_name", a.name, "note", a.note, "image", a.avatar, "image_thumb", a.avatar));
        Talk t = e.talk == null ? null : talks.get(e.talk);
        if (t != null) put(j, "target_object", media("conference", t.id, t.c, t.tag));
        Post p = null;
        if (t != null && e.post != null) for (Post x : t.posts) if (x.id.equals(e.post)) p = x;
        if (p != null) put(j, "object", media("post", p.id, p.c, t.tag));
        else if (e.ref != null) put(j, "object", o("object_type", "follow".equals(e.verb) ? "user" : "connection".equals(e.kind) ? "friendship" : "tag", "id", e.ref));
        return j;
    }

    /** This user's talk events grouped by talk (newest group first), for public or private talks. */
    private Map<Talk, List<Event>> byTalk(User me, String privacy) {
        Map<Talk, List<Event>> out = new LinkedHashMap<Talk, List<Event>>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            Talk t = e.talk == null ? null : talks.get(e.talk);
            if (!e.to.equals(me.id) || !"talk".equals(e.kind) || t == null || t.deleted || !privacy.equals(t.privacy)) continue;
            if (!out.containsKey(t)) out.put(t, new ArrayList<Event>());
            out.get(t).add(e);
        }
        return out;
    }

    private JSONObject tally(List<Event> es, String verb) {
        int n = 0;
        Set<String> names = new LinkedHashSet<String>();
        for (Event e : es) {
            if (!verb.equals(e.verb)) continue;
            n++;
            if (users.get(e.actor).name != null) names.add(users.get(e.actor).name);
        }
        return o("num", n, "users", String.join(", ", names));
    }

    private List<Event> mine(User me, String kind) {
        List<Event> l = filter(events, e -> e.to.equals(me.id) && kind.equals(e.kind));
        Collections.reverse(l);
        return l;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts
        on("POST", "/verification_codes", r -> {
            String phone = need(r, "phone");
            if (CODES.containsKey(phone)) throw fail(400, o("code", "2"));
            areas.put(phone, r.p("area"));
            sendCode(phone);
            return res(201, o());
        });
        on("POST", "/verification_codes/resend", r -> {
            sendCode(need(r, "phone"));
            return res(201, o());
        });
        on("PUT", "/verification_codes", r -> {
            String phone = need(r, "phone"), code = CODES.get(phone);
            if (code == null || !code.equals(r.p("code"))) throw fail(400, o("code", "2"));
            CODES.remove(phone);
            User u = find(x -> phone.equals(x.phone));
            if (u == null) {
                u = newUser();
                u.phone = phone;
                u.areaCode = areas.get(phone);
            }
            return self(u, token(u));
        });
        on("POST", "/users", r -> {
            String email = need(r, "user[email]"), password = need(r, "user[password]");
            if (find(x -> same(email, x.email)) != null) throw fail(400, o("code", "1", "error", "email is taken"));
            User u = newUser();
            u.email = email;
            u.password = password;
            return res(201, self(u, token(u)));
        });
        on("POST", "/users/sign_in", r -> {
            User u = find(x -> same(x.email, r.p("user[email]")) && x.password != null && x.password.equals(r.p("user[password]")));
            if (u == null) throw fail(401, o("error", "Invalid email or password."));
            return self(u, token(u));
        });
        on("PUT", "/users", r -> {
            User u = me(r);
            String v;
            if ((v = r.p("name")) != null) u.name = v;
            if ((v = r.p("note")) != null) u.note = v;
            if ((v = r.p("email")) != null) u.email = v;
            if ((v = r.p("address")) != null) u.address = v;
            if ((v = r.p("city")) != null) u.city = v;
            if ((v = r.p("country")) != null) u.country = v;
            if ((v = r.p("birthday")) != null) u.birthday = v;
            if ((v = r.p("phone")) != null) u.phone = v;
            if ((v = r.p("area_code")) != null) u.areaCode = v;
            if ((v = r.p("facebook_id")) != null) u.facebookId = v;
            if ((v = r.p("twitter_id")) != null) u.twitterId = v;
            if ((v = r.p("gcm_token")) != null) u.gcmToken = v;
            if ((v = r.p("language")) != null) u.language = v;
            if ((v = r.p("sex")) != null) u.sex = Integer.parseInt(v);
            if ((v = r.p("password")) != null) {
                String current = r.p("current_password");
                if (current != null && u.password != null && !u.password.equals(current)) throw fail(400, o("code", "3", "error", "wrong password"));
                u.password = v;
            }
            if (r.files.containsKey("avatar")) u.avatar = r.files.get("avatar");
            else if ("delete".equals(r.p("avatar"))) u.avatar = null;
            if (r.files.containsKey("cover")) u.cover = r.files.get("cover");
            else if ("delete".equals(r.p("cover"))) u.cover = null;
            u.isNew = false;
            return self(u, r.q.get("auth_token").get(0));
        });
        on("DELETE", "/users/sign_out", r -> {
            me(r);
            tokens.remove(r.q.get("auth_token").get(0));
            return res(204, null);
        });
        on("GET", "/users/profile/setting", r -> {
            User u = me(r);
            JSONObject j = o();
            for (String k : SETTINGS) put(j, k, u.settings.containsKey(k) ? u.settings.get(k) : 1);
            return j;
        });
        on("PUT", "/users/profile/setting", r -> {
            User u = me(r);
            for (String k : SETTINGS) if (r.p(k) != null) u.settings.put(k, Integer.parseInt(r.p(k)));
            JSONObject j = o();
            for (String k : SETTINGS) put(j, k, u.settings.containsKey(k) ? u.settings.get(k) : 1);
            return j;
        });
        on("POST", "/oauth/facebook", r -> {
            String token = r.p("token");
            if (empty(token)) throw fail(401, o("error", "invalid Facebook token"));
            User u = find(x -> token.equals(x.facebookId));
            if (u == null) {
                u = newUser();
                u.facebookId = token;
            }
            return self(u, token(u));
        });
        on("POST", "/oauth/twitter_android", r -> {
            String token = r.p("access_token");
            if (empty(token)) throw fail(401, o("error", "invalid Twitter token"));
            String[] a = oauth.get(token);
            String tid = a != null ? a[3] : String.valueOf(Math.abs((long) token.hashCode()) + 1);
            User u = find(x -> tid.equals(x.twitterId));
            if (u == null) {
                u = newUser();
                u.twitterId = tid;
                u.name = a == null ? null : a[4];
            }
            return self(u, token(u));
        });

        // Twitter's OAuth 1.0a steps, for twitter4j: {secret, callback, verifier, user id, screen name} per token
        on("POST", "/oauth/request_token", r -> {
            // Unlike Twitter, this endpoint checks no consumer key or request signature, so any
            // caller gets a fresh token and secret; the callback is read from the form first and
            // then from the Authorization header.
            String t = hex(16), s = hex(16), cb = r.p("oauth_callback") != null ? r.p("oauth_callback") : r.oauth("oauth_callback");
            oauth.put(t, new String[] {s, cb, null, null, null});
            return text(200, "oauth_token=" + t + "&oauth_token_secret=" + s + "&oauth_callback_confirmed=true");
        });
        // Unlike Twitter, no sign-in or consent page is shown. The token is authorized at once for
        // the screen_name query value or, without one, a made-up twitter_userN name. Each new name
        // gets an id counting up from 1000 on first sight, so the first made-up name,
        // twitter_user1, gets 1000.
        H authorize = r -> {
            String t = r.p("oauth_token");
            String[] e = t == null ? null : oauth.get(t);
            if (e == null) throw fail(400, "unknown request token");
            String name = r.p("screen_name") != null ? r.p("screen_name") : "twitter_user" + (twitterIds.size() + 1);
            if (!twitterIds.containsKey(name)) twitterIds.put(name, String.valueOf(1000 + twitterIds.size()));
            e[2] = hex(8);
            e[3] = twitterIds.get(name);
            e[4] = name;
            if (e[1] == null || "oob".equals(e[1])) {
                Res page = text(200, "<html><body>Authorized " + name + ". PIN: " + e[2] + "</body></html>");
                page.type = "text/html; charset=utf-8";
                return page;
            }
            Res redirect = text(302, "");
            redirect.location = e[1] + (e[1].contains("?") ? "&" : "?") + "oauth_token=" + t + "&oauth_verifier=" + e[2];
            return redirect;
        };
        on("GET", "/oauth/authorize", authorize);
        on("GET", "/oauth/authenticate", authorize);
        // Only the verifier is matched against the request token, and the OAuth signature is never
        // checked, unlike Twitter, which rejects unsigned or wrongly signed calls.
        on("POST", "/oauth/access_token", r -> {
            String t = r.oauth("oauth_token"), v = r.p("oauth_verifier") != null ? r.p("oauth_verifier") : r.oauth("oauth_verifier");
            String[] e = t == null ? null : oauth.get(t);
            if (e == null || e[2] == null || !e[2].equals(v)) throw fail(401, "invalid request token or verifier");
            oauth.remove(t);
            String at = e[3] + "-" + hex(16), s = hex(16);
            oauth.put(at, new String[] {s, null, null, e[3], e[4]});
            return text(200, "oauth_token=" + at + "&oauth_token_secret=" + s + "&user_id=" + e[3] + "&screen_name=" + e[4]);
        });
        // Twitter's REST calls the app makes (twitter4j's restBaseURL): each Twitter user authorized here follows every other
        Function<String, Object> tweeter = s -> o("id", Long.parseLong(twitterIds.get(s)), "name", s, "screen_name", s);
        // Lookup is by user_id only, and everything comes back in one page with both cursors 0.
        // Twitter's followers/list also takes screen_name and pages through results with cursors.
        on("GET", "/twitter/followers/list", r -> o("users", map(filter(twitterIds.keySet(), s -> !twitterIds.get(s).equals(r.p("user_id"))), tweeter),
                "next_cursor", 0, "previous_cursor", 0));
        // Gives only id, name and screen_name, with name equal to screen_name, where Twitter's
        // user object carries many more fields; a screen_name parameter is not read.
        on("GET", "/twitter/users/show", r -> {
            List<String> l = filter(twitterIds.keySet(), s -> twitterIds.get(s).equals(r.p("user_id")));
            if (l.isEmpty()) throw fail(404, o("error", "User not found."));
            return tweeter.apply(l.get(0));
        });

        // people
        on("GET", "/users/search", r -> {
            String q = r.p("search") == null ? "" : r.p("search").toLowerCase();
            return arr(map(filter(users.values(), u -> u != r.me && (has(u.name, q) || has(u.email, q) || has(u.phone, q))), asFriend(r.me)));
        });
        on("GET", "/users/suggest_users_to_follow", r -> {
            User me = me(r);
            List<User> l = filter(users.values(), u -> u != me && !me.follows.contains(u.id));
            l.sort(Comparator.comparingInt((User u) -> -followers(u.id).size()));
            return page(r, l, u -> o("user", brief(u), "tags", u.tags));
        });
        on("GET", "/api2/users/suggest_users_new_user", r -> {
            User me = me(r);
            List<User> l = filter(users.values(), u -> u != me && !me.follows.contains(u.id));
            l.sort(Comparator.comparingInt((User u) -> -followers(u.id).size()));
            return page(r, l, u -> {
                List<String> common = filter(u.tags, t -> containsTag(me.tags, t));
                List<Talk> ts = filter(pub(), t -> u.id.equals(t.owner));
                return o("user_info", userJson(u, me), "common_tags", o("count", common.size(), "tags", common),
                        "talks", map(ts.subList(0, Math.min(4, ts.size())), t -> o("url", img(t.c), "note", t.c.get("note"), "note_bgcolor", t.c.get("note_bgcolor"))));
            });
        });
        on("GET", "/api2/users/*/common_tags", r -> {
            User me = me(r), u = user(r.arg(0));
            List<String> common = filter(u.tags, t -> containsTag(me.tags, t));
            return o("total_common_tags", common.size(), "tags", common);
        });
        on("GET", "/users/*/followers", r -> arr(map(followers(user(r.arg(0)).id), asFriend(r.me))));
        on("GET", "/users/*/friendships", r -> arr(map(friends(user(r.arg(0)).id), asFriend(r.me))));
        on("GET", "/users/*/followings", r -> arr(map(usersOf(user(r.arg(0)).follows), asFriend(r.me))));
        on("GET", "/users/*/list_tag_topics", r -> page(r, new ArrayList<String>(user(r.arg(0)).tags), t -> tagGroup(t, r.me)));
        on("GET", "/users/*/list_tag_locations", r -> page(r, user(r.arg(0)).places, p -> placeGroup(p[0], p[1], r.me)));
        on("GET", "/users/*", r -> {
            User u = user(r.arg(0));
            JSONObject j = userJson(u, r.me);
            if (u == r.me) put(j, "has_password", u.password != null);
            return j;
        });

        // friendships
        on("POST", "/friendships/users", r -> {
            User me = me(r);
            List<Object> out = new ArrayList<Object>();
            for (String id : r.vals("friend_ids")) {
                User u = users.get(id);
                if (u == null || u == me) continue;
                Friendship f = fs(me.id, id);
                if (f == null) {
                    f = new Friendship();
                    f.id = nid();
                    f.from = me.id;
                    f.to = id;
                    friendships.add(f);
                    event(id, "connection", "add_friend", me, null, null, f.id);
                } else if (!f.accepted && f.to.equals(me.id)) {
                    f.accepted = true;
                    event(id, "connection", "accept_friend", me, null, null, f.id);
                }
                me.follows.add(id);
                out.add(o("_id", f.id, "friend_id", id, "status", status(f, me.id), "friend_info",
                        o("name", u.name == null ? "" : u.name, "avatar", u.avatar == null ? "" : u.avatar, "avatar_thumb", u.avatar == null ? "" : u.avatar)));
            }
            return res(201, arr(out));
        });
        on("DELETE", "/friendships/*", r -> {
            User me = me(r);
            Friendship f = fsFor(r.arg(0), me);
            if (!me.id.equals(f.from) && !me.id.equals(f.to)) throw fail(400, o("error", "not your friendship"));
            friendships.remove(f);
            return res(204, null);
        });
        on("PUT", "/friendships/*", r -> {
            User me = me(r);
            Friendship f = fsFor(r.arg(0), me);
            if (!"accepted".equals(r.p("status"))) {
                friendships.remove(f);
                return res(204, null);
            }
            if (!me.id.equals(f.to)) throw fail(400, o("error", "only the asked user accepts"));
            if (!f.accepted) event(f.from, "connection", "accept_friend", me, null, null, f.id);
            f.accepted = true;
            me.follows.add(f.from);
            return res(201, o("_id", f.id, "friend_id", f.from, "status", "accepted"));
        });
        on("POST", "/api2/friendships/address_book", r -> {
            User me = me(r);
            Set<String> wanted = new HashSet<String>();
            for (String p : r.vals("phone")) {
                String d = p.replaceAll("\\D", "");
                if (d.length() >= 6) wanted.add(d.substring(Math.max(0, d.length() - 8)));
            }
            return arr(map(filter(users.values(), u -> {
                String d = u.phone == null ? "" : u.phone.replaceAll("\\D", "");
                return u != me && d.length() >= 6 && wanted.contains(d.substring(Math.max(0, d.length() - 8)));
            }), asFriend(me)));
        });
        on("POST", "/api2/friendships/facebook", r -> {
            List<String> ids = r.vals("facebook_id");
            return arr(map(filter(users.values(), u -> u != r.me && ids.contains(u.facebookId)), asFriend(me(r))));
        });
        on("POST", "/api2/friendships/twitter", r -> {
            List<String> ids = r.vals("twitter_id");
            return arr(map(filter(users.values(), u -> u != r.me && ids.contains(u.twitterId)), asFriend(me(r))));
        });
        on("GET", "/friendships/non_facebook_users", r -> {
            Set<String> known = new HashSet<String>();
            for (User f : friends(me(r).id)) if (f.facebookId != null) known.add(f.facebookId);
            return arr(filter(r.vals("facebook_id"), id -> !known.contains(id)));
        });
        on("GET", "/api2/friendships/who_online", r -> arr(map(filter(friends(me(r).id), this::online), u -> u.id)));

        // follow
        on("POST", "/follow/users", r -> {
            User me = me(r);
            for (String id : r.vals("follower_ids")) {
                if (!users.containsKey(id) || id.equals(me.id)) continue;
                if (me.follows.add(id)) event(id, "connection", "follow", me, null, null, id);
            }
            return res(201, o());
        });
        on("POST", "/unfollow/user", r -> {
            me(r).follows.remove(r.p("follower_id"));
            return res(204, null);
        });
        on("POST", "/follow/tag", r -> {
            User me = me(r);
            String tag = need(r, "tag");
            if (!containsTag(me.tags, tag)) {
                me.tags.add(tag);
                stream(me, "follow_tag", null, tag, null);
            }
            return res(201, o());
        });
        on("POST", "/unfollow/tag", r -> {
            me(r).tags.removeIf(t -> same(t, r.p("tag")));
            return res(204, null);
        });
        on("POST", "/api2/locations/follow", r -> {
            User me = me(r);
            double lat = r.d("lat"), lng = r.d("lng");
            if (Double.isNaN(lat) || Double.isNaN(lng)) throw fail(400, o("code", "1", "error", "lat and lng are needed"));
            if (placeFollowers(lat, lng).contains(me)) return res(201, o());
            me.places.add(new double[] {lat, lng});
            return res(201, o());
        });
        on("POST", "/api2/locations/unfollow", r -> {
            double lat = r.d("lat"), lng = r.d("lng");
            me(r).places.removeIf(p -> near(lat, lng, p[0], p[1], 1));
            return res(204, null);
        });
        on("POST", "/follow/talk_room", r -> {
            User me = me(r);
            Talk t = talk(need(r, "talk_room_id"), me);
            if (me.talks.add(t.id)) log(t, me, "follow");
            return res(201, o());
        });
        on("POST", "/unfollow/talk_room", r -> {
            me(r).talks.remove(r.p("talk_room_id"));
            return res(204, null);
        });
        on("GET", "/conferences/*/follow_status", r -> o("is_following", me(r).talks.contains(talk(r.arg(0), r.me).id) ? 1 : 0));

        // conferences
        on("POST", "/conferences", r -> {
            User me = me(r);
            Talk t = newTalk(r, me, "private".equals(r.p("privacy")) ? "private" : "public");
            content(r, t.c);
            invite(t, me, r.vals("invitation_ids"));
            announce(t, me);
            return res(201, talkJson(t, me));
        });
        on("POST", "/conferences/invite", r -> {
            invite(talk(need(r, "conference_id"), me(r)), r.me, r.vals("invitation_ids"));
            return res(201, o());
        });
        on("PUT", "/conferences/*/joiners", r -> {
            invite(talk(r.arg(0), me(r)), r.me, r.vals("invitation_ids"));
            return res(201, o());
        });
        on("POST", "/conferences/share", r -> {
            Talk t = talk(need(r, "conference_id"), me(r));
            t.shares++;
            log(t, r.me, "share");
            event(t.owner, "talk", "share", r.me, t, null, null);
            return res(201, o());
        });
        on("POST", "/conferences/report", r -> {
            talk(need(r, "conference_id"), me(r));
            return res(201, o());
        });
        on("POST", "/posts/report", r -> {
            me(r);
            need(r, "post_id");
            return res(201, o());
        });
        on("GET", "/conferences/private_chat/*", r -> {
            User me = me(r), u = user(r.arg(0));
            for (Talk t : talks.values()) {
                if (!t.deleted && t.chat && t.joiners.size() == 2
                        && t.joiners.contains(me.id) && t.joiners.contains(u.id)) return o("id", t.id);
            }
            Talk t = newTalk(r, me, "private");
            t.chat = true;
            t.c.put("type", "note");
            t.c.put("note", "created a new talkroom");
            invite(t, me, Collections.singletonList(u.id));
            return o("id", t.id);
        });
        on("GET", "/conferences/*/information", r -> o("conference", talkJson(talk(r.arg(0), r.me), r.me)));
        on("GET", "/conferences/*/joiners", r -> arr(map(usersOf(talk(r.arg(0), r.me).joiners), asFriend(r.me))));
        on("GET", "/conferences/*/who-online", r -> arr(map(filter(usersOf(talk(r.arg(0), r.me).joiners), this::online), asFriend(r.me))));
        on("GET", "/conferences/*/activity", r -> {
            List<Object[]> l = new ArrayList<Object[]>(talk(r.arg(0), r.me).log);
            Collections.reverse(l);
            return page(r, l, a -> o("actor", users.get((String) a[0]).name == null ? "" : users.get((String) a[0]).name,
                    "actor_id", a[0], "action", a[1], "date", date((Long) a[2])));
        });
        on("GET", "/conferences/*", r -> {
            Talk t = talk(r.arg(0), r.me);
            t.views++;
            if (r.me != null) r.me.seen.put(t.id, now());
            JSONObject j = talkJson(t, r.me);
            put(j, "comments", map(posts(t), p -> postJson(p, r.me)));
            return j;
        });
        on("DELETE", "/conferences/*", r -> {
            Talk t = talk(r.arg(0), me(r));
            if (!t.owner.equals(r.me.id)) throw fail(400, o("error", "only the creator deletes a conference"));
            t.deleted = true;
            return res(204, null);
        });
        on("POST", "/conferences/*/star", r -> {
            Talk t = talk(r.arg(0), me(r));
            JSONObject j = star(t.stars, r.me);
            log(t, r.me, "star_talkroom");
            event(t.owner, "talk", "star", r.me, t, null, null);
            stream(r.me, "star", t, t.tag, t.c.get("type"));
            return j;
        });
        on("POST", "/conferences/*/posts/*/star", r -> {
            Talk t = talk(r.arg(0), me(r));
            Post p = post(t, r.arg(1));
            JSONObject j = star(p.stars, r.me);
            event(p.user, "talk", "star", r.me, t, p, null);
            return j;
        });
        on("GET", "/conferences/*/likers", r -> likers(r, talk(r.arg(0), r.me).stars));
        on("GET", "/conferences/*/posts/*/likers", r -> likers(r, post(talk(r.arg(0), r.me), r.arg(1)).stars));
        on("POST", "/conferences/*/retalk", r -> {
            User me = me(r);
            Talk from = talk(r.arg(0), me);
            Talk t = newTalk(r, me, "private".equals(r.p("privacy")) ? "private" : "public");
            if (empty(t.tag)) t.tag = from.tag;
            if (t.place == null && t.lat == null) {
                t.place = from.place;
                t.lat = from.lat;
                t.lng = from.lng;
            }
            t.creator = from.creator != null ? from.creator : from.owner;
            t.c.putAll(from.c);
            invite(t, me, r.vals("invitation_ids"));
            from.retalks++;
            log(from, me, "retalk");
            event(from.owner, "talk", "retalk", me, from, null, null);
            announce(t, me);
            return res(201, talkJson(t, me));
        });
        on("POST", "/conferences/*/mute", r -> {
            me(r).muted.add(talk(r.arg(0), r.me).id);
            return o();
        });
        on("POST", "/conferences/*/unmute", r -> {
            me(r).muted.remove(r.arg(0));
            return o();
        });
        on("POST", "/conferences/*/posts", r -> {
            User me = me(r);
            Talk t = talk(r.arg(0), me);
            Post p = new Post();
            p.id = nid();
            p.talk = t.id;
            p.user = me.id;
            p.seq = ++t.seq;
            p.at = t.updated = now();
            p.place = r.p("post[geo_address]");
            double lat = r.d("post[geo_loc][lat]"), lng = r.d("post[geo_loc][lng]");
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
                p.lat = lat;
                p.lng = lng;
            }
            content(r, p.c);
            t.posts.add(p);
            t.joiners.add(me.id);
            Set<String> to = new LinkedHashSet<String>(t.joiners);
            to.add(t.owner);
            for (User u : users.values()) if (u.talks.contains(t.id)) to.add(u.id);
            for (String id : to) event(id, "talk", "reply", me, t, p, null);
            Matcher m = MENTION.matcher(p.c.get("message") == null ? "" : p.c.get("message"));
            while (m.find()) event(m.group(1), "talk", "mention", me, t, p, null);
            log(t, me, "reply");
            stream(me, "reply", t, t.tag, p.c.get("type"));
            return res(201, postJson(p, me));
        });
        on("DELETE", "/posts/*", r -> {
            User me = me(r);
            for (Talk t : talks.values()) {
                for (Post p : t.posts) {
                    if (!p.id.equals(r.arg(0)) || p.deleted) continue;
                    if (!me.id.equals(p.user) && !me.id.equals(t.owner)) throw fail(400, o("error", "not your post"));
                    p.deleted = true;
                    return res(204, null);
                }
            }
            throw fail(404, o("error", "no post " + r.arg(0)));
        });

        // feeds
        on("GET", "/api2/feed/timeline", r -> {
            User u = user(need(r, "user_id"));
            String type = r.p("type");
            List<Talk> l = filter(talks.values(), t -> sees(t, r.me) && ("private".equals(type)
                    ? "private".equals(t.privacy) && t.joiners.contains(u.id) && u == r.me
                    : u.id.equals(t.owner) && (!"public".equals(type) || "public".equals(t.privacy))));
            Collections.reverse(l);
            return page(r, l, asTalk(r.me));
        });
        on("GET", "/api2/popular/hot_talks", r -> page(r, hot(), asTalk(r.me)));
        on("GET", "/popular/home/hot_talks", r -> page(r, hot(), asTalk(r.me)));
        on("GET", "/api2/feed/fresh", r -> page(r, pub(), asTalk(r.me)));
        on("GET", "/api2/feed/home/fresh", r -> page(r, pub(), asTalk(r.me)));
        H newsFeed = r -> {
            if (r.me != null) r.me.seen.put("news", now());
            return page(r, news(r.me), asTalk(r.me));
        };
        on("GET", "/feed/new_feeds", newsFeed);
        on("GET", "/api2/feed/home/news_feed", r -> page(r, news(r.me), asTalk(r.me)));
        on("GET", "/api2/feed/location", r -> page(r, nearby(r, 50), asTalk(r.me)));
        on("GET", "/api2/feed/nearby", r -> page(r, nearby(r, 50), asTalk(r.me)));
        on("GET", "/api2/locations/talks", r -> page(r, nearby(r, 1), asTalk(r.me)));
        on("GET", "/api2/tags/talkrooms", r -> {
            String uid = r.p("user_id");
            List<Talk> l = filter(tagged(r.p("tag")), t -> empty(uid) || "all".equals(uid) || uid.equals(t.owner));
            if ("1".equals(r.p("is_sorted_by_popularity"))) l.sort(Comparator.comparingInt((Talk t) -> -score(t)));
            return page(r, l, asTalk(r.me));
        });
        on("GET", "/popular/home/trending", r -> {
            List<Talk> l = new ArrayList<Talk>();
            for (JSONObject g : trending(r.me, false)) {
                Talk t = tagged(g.optString("tag")).get(0);
                if (!l.contains(t)) l.add(t);
            }
            return page(r, l, asTalk(r.me));
        });
        on("GET", "/api2/feed/home/common_tags", r -> page(r, filter(pub(), t -> containsTag(me(r).tags, t.tag)), asTalk(r.me)));
        on("GET", "/api2/feed/stream", r -> {
            User me = me(r);
            me.seen.put("news", now());
            Set<String> people = new HashSet<String>(me.follows);
            for (User f : friends(me.id)) people.add(f.id);
            List<Stream> l = filter(stream, s -> people.contains(s.actor) && (s.talk == null || sees(talks.get(s.talk), me)));
            Collections.reverse(l);
            return page(r, l, s -> {
                JSONObject j = o("user", brief(users.get(s.actor)), "verb", s.verb, "date", date(s.at), "reply_type", s.type, "tag", s.tag);
                if (s.talk != null) put(j, "talk", talkJson(talks.get(s.talk), me));
                else {
                    List<Talk> ts = tagged(s.tag);
                    put(j, "talks", map(ts.subList(0, Math.min(4, ts.size())), asTalk(me)));
                }
                return j;
            });
        });

        // tags and locations
        on("GET", "/api2/popular/trending", r -> page(r, trending(r.me, true), g -> g));
        on("GET", "/api2/feed/common_tags", r -> {
            User me = me(r);
            List<Object> l = map(me.tags, t -> tagGroup(t, me));
            for (double[] p : me.places) l.add(placeGroup(p[0], p[1], me));
            return page(r, l, g -> g);
        });
        on("GET", "/api2/tags/suggestion_new_user", r -> page(r, filter(trending(r.me, false),
                g -> r.me == null || !containsTag(r.me.tags, g.optString("tag"))), g -> g));
        on("GET", "/tags/searchtag", r -> {
            String q = r.p("tag") == null ? "" : r.p("tag").toLowerCase();
            return page(r, filter(knownTags(), t -> has(t, q)), t -> tagGroup(t, r.me));
        });
        on("GET", "/api2/tags/information", r -> {
            String tag = need(r, "tag");
            return tagInfo("tag", tag, tagged(tag), filter(users.values(), u -> containsTag(u.tags, tag)), r.me != null && containsTag(r.me.tags, tag));
        });
        on("GET", "/api2/locations/information", r -> {
            double lat = r.d("lat"), lng = r.d("lng");
            List<User> fol = placeFollowers(lat, lng);
            JSONObject j = tagInfo("location", r.p("tag"), nearby(r, 1), fol, fol.contains(r.me));
            put(j, "lat", lat);
            put(j, "lng", lng);
            put(j, "geo_loc", o("lat", lat, "lng", lng));
            return j;
        });
        on("GET", "/tags/followers", r -> page(r, filter(users.values(), u -> containsTag(u.tags, r.p("tag"))), u -> tagFollower(u, r.me)));
        on("GET", "/tags/followers/gender", r -> page(r, byGender(filter(users.values(), u -> containsTag(u.tags, r.p("tag"))), r.p("gender")), u -> tagFollower(u, r.me)));
        on("GET", "/tags/followers/search", r -> {
            String q = r.p("search") == null ? "" : r.p("search").toLowerCase();
            return page(r, filter(byGender(filter(users.values(), u -> containsTag(u.tags, r.p("tag"))), r.p("gender")), u -> has(u.name, q)), u -> tagFollower(u, r.me));
        });
        on("GET", "/api2/locations/followers", r -> page(r, placeFollowers(r.d("lat"), r.d("lng")), u -> tagFollower(u, r.me)));
        on("GET", "/tags/autocomplete", r -> {
            String q = r.p("term") == null ? "" : r.p("term").toLowerCase();
            List<String> l = filter(knownTags(), t -> t.toLowerCase().startsWith(q));
            for (String t : knownTags()) if (has(t, q) && !l.contains(t)) l.add(t);
            return arr(map(l, t -> o("term", t)));
        });
        on("GET", "/api2/tags/live", r -> {
            List<String> l = new ArrayList<String>();
            for (Talk t : pub()) if (!empty(t.tag) && !containsTag(l, t.tag) && l.size() < PAGE) l.add(t.tag);
            return arr(l);
        });
        on("GET", "/suggest_tag_for_creating_talk", r -> {
            List<String> l = r.me == null ? new ArrayList<String>() : new ArrayList<String>(r.me.tags);
            for (JSONObject g : trending(r.me, false)) if (!containsTag(l, g.optString("tag"))) l.add(g.optString("tag"));
            return arr(l);
        });

        // notifications
        on("GET", "/notifications/talk", r -> page(r, mine(me(r), "talk"), this::note));
        on("GET", "/notifications/connection", r -> page(r, mine(me(r), "connection"), this::note));
        on("POST", "/notifications/talk/read", r -> {
            for (Event e : events) if (e.to.equals(me(r).id) && !"connection".equals(e.kind)) e.read = true;
            return res(201, o());
        });
        on("POST", "/notifications/connection/read", r -> {
            for (Event e : events) if (e.to.equals(me(r).id) && "connection".equals(e.kind)) e.read = true;
            return res(201, o());
        });
        on("GET", "/api2/notifications/public", r -> {
            User me = me(r);
            Map<Talk, List<Event>> m = byTalk(me, "public");
            return page(r, new ArrayList<Talk>(m.keySet()), t -> {
                List<Event> es = m.get(t);
                return o("_id", t.id, "user_id", t.owner, "tag", t.tag, "thumb_image", img(t.c),
                        "avatar_thumb_image", users.get(es.get(0).actor).avatar, "type", t.c.get("type"),
                        "updated_date", date(es.get(0).at), "is_muted", me.muted.contains(t.id) ? 1 : 0,
                        "replies", tally(es, "reply"), "stars", tally(es, "star"), "retags", tally(es, "retalk"), "mentions", tally(es, "mention"));
            });
        });
        on("GET", "/api2/notifications/private", r -> {
            User me = me(r);
            Map<Talk, List<Event>> m = byTalk(me, "private");
            return page(r, new ArrayList<Talk>(m.keySet()), t -> {
                List<Event> es = m.get(t);
                Set<String> actors = new LinkedHashSet<String>();
                for (Event e : es) actors.add(e.actor);
                return o("_id", t.id, "user_id", t.owner, "actor", users.get(es.get(0).actor).name, "num", es.size(),
                        "tag", t.tag, "updated_date", date(es.get(0).at), "type", t.c.get("type"), "is_muted", me.muted.contains(t.id) ? 1 : 0,
                        "users", map(usersOf(actors), u -> o("_id", u.id, "avatar_thumb_image", u.avatar)));
            });
        });
        on("GET", "/api2/notifications/tag", r -> {
            Map<String, List<Event>> m = new LinkedHashMap<String, List<Event>>();
            for (Event e : mine(me(r), "tag")) {
                if (!m.containsKey(e.ref.toLowerCase())) m.put(e.ref.toLowerCase(), new ArrayList<Event>());
                m.get(e.ref.toLowerCase()).add(e);
            }
            return page(r, new ArrayList<List<Event>>(m.values()), es -> {
                Talk t = talks.get(es.get(0).talk);
                Set<String> actors = new HashSet<String>();
                for (Event e : es) actors.add(e.actor);
                User first = users.get(es.get(0).actor);
                return o("tag", es.get(0).ref, "thumb_image", img(t.c), "avatar_thumb_image", first.avatar, "type", t.c.get("type"),
                        "first_user", first.name, "updated_date", date(es.get(0).at), "other_num", actors.size() - 1, "conference_id", t.id);
            });
        });
        on("GET", "/api2/notifications/count", r -> {
            User me = me(r);
            int conn = 0, pub = 0, priv = 0, tag = 0;
            for (Event e : events) {
                if (!e.to.equals(me.id) || e.read) continue;
                Talk t = e.talk == null ? null : talks.get(e.talk);
                if ("connection".equals(e.kind)) conn++;
                else if ("tag".equals(e.kind)) tag++;
                else if (t != null && !t.deleted && !me.muted.contains(t.id)) {
                    if ("public".equals(t.privacy)) pub++;
                    else priv++;
                }
            }
            return o("connection", conn, "public", pub, "private", priv, "tag", tag);
        });
        on("GET", "/notifications/count", r -> {
            User me = me(r);
            long newsSeen = me.seen.containsKey("news") ? me.seen.get("news") : 0;
            int news = filter(news(me), t -> !t.owner.equals(me.id) && t.at > newsSeen).size(), favorite = 0;
            for (String id : me.talks) {
                Talk t = talks.get(id);
                long seen = me.seen.containsKey(id) ? me.seen.get(id) : 0;
                if (t != null && !t.deleted && !filter(posts(t), p -> !p.user.equals(me.id) && p.at > seen).isEmpty()) favorite++;
            }
            return o("newsfeed_count", news, "favorite_count", favorite);
        });

        // stickers and files
        on("GET", "/sticker_collections/index", r -> {
            List<Object> out = new ArrayList<Object>();
            for (String set : STICKER_SETS) {
                List<Object> items = new ArrayList<Object>();
                for (int i = 1; i <= 4; i++) {
                    String url = base + "/stickers/" + set + "_" + i + ".png";
                    items.add(o("code", set + "_" + i, "sticker_url", url, "sticker_thumb", url));
                }
                boolean free = !"006".equals(set);
                out.add(o("_id", "sticker_collection_" + set, "collection_icon_code", set, "collection_icon_link", base + "/stickers/" + set + ".png",
                        "name", "Stickers " + set, "price", free ? "0" : "0.99", "price_unit", "USD", "manufacturer", "Ubox",
                        "status", "active", "sticker_items", items));
            }
            return arr(out);
        });
        on("GET", "/stickers/*", r -> {
            Upload u = new Upload();
            u.data = png(r.arg(0));
            u.type = "image/png";
            return u;
        });
        on("GET", "/uploads/*", r -> {
            Upload u = uploads.get(r.arg(0));
            if (u == null) throw fail(404, "no such file");
            return u;
        });
    }
}
