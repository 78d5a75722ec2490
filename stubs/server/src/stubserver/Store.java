/*
 * Stand-in for the app's servers (see Main): the state they keep, in memory, and the rules that
 * change it. Accounts keyed by phone, SMS and picture codes, passwords, tokens, profiles,
 * diamonds and coins that gifts, matches and rewards change, intimacy between users, chat
 * messages per conversation with read offsets, reported events, and the A/B switches.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    static final SecureRandom RND = new SecureRandom();
    /** Diamonds a new account starts with (the register gift). */
    static final long REGISTER_DIAMONDS = 100;
    /** Diamonds one peer match costs. */
    static final long MATCH_COST = 10;
    /** Diamonds a text message to a new conversation partner ("accost") costs. */
    static final long ACCOST_TEXT_COST = 2;
    /** min_diamonds (gift prices and the balance the app checks them against) count tenths: the gift panel shows min_diamonds / 10. */
    static final long MIN_PER_DIAMOND = 10;
    /** Coins per yuan when coins are shown as money. */
    static final long COINS_PER_YUAN = 10000;
    /** The new-user welfare paid once, in coins. */
    static final long NEW_USER_WELFARE_COINS = 10000;
    static final long SMS_TTL_MS = 5 * 60_000L;

    static final class User {
        String id, phone, pwSalt, pwHash, nickname, avatar = "", sign = "", birth = "", height = "";
        int sex, realName;
        long diamonds = REGISTER_DIAMONDS, coins, totalCoins, dailyCoins;
        String dailyDay = "";
        long registerTime = System.currentTimeMillis() / 1000;
        boolean first = true, measured, newUserFlowDone, welfareTaken;
        String feature = "", hobby = "", loveDesc = "";
        final Map<Integer, long[]> giftWall = new TreeMap<>();
        long lastActive = System.currentTimeMillis();
    }

    static final class Code {
        final long id; final String phone, code; final long expires; boolean used; int tries;
        Code(long id, String phone, String code) {
            this.id = id; this.phone = phone; this.code = code; this.expires = System.currentTimeMillis() + SMS_TTL_MS;
        }
    }

    static final class Gift {
        final int id, type; final String name; final long coinVal, minDiamonds; final String icon, dynIcon;
        Gift(int id, String name, int type, long coinVal, String icon) {
            this.id = id; this.name = name; this.type = type; this.coinVal = coinVal; this.minDiamonds = coinVal * MIN_PER_DIAMOND;
            this.icon = icon; this.dynIcon = "";
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<Long, Code> sms = new HashMap<>();
    final Map<Long, Code> pictures = new HashMap<>();
    final Map<String, List<Long>> smsTimes = new HashMap<>();
    final Map<String, Long> love = new HashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    /** Chat messages per session id, in msg_id order (msg_id 1 is the first). */
    final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Read offset per user and session id. */
    final Map<String, Map<String, Long>> readOffsets = new HashMap<>();
    /** Sessions a user removed from the list, with the msg_id up to which they were removed. */
    final Map<String, Map<String, Long>> deleted = new HashMap<>();
    final Map<String, Long> eventCounts = new TreeMap<>();
    final Map<String, Object> features = new TreeMap<>();
    long nextUid = 10001, nextCodeId = 1;

    Store() {
        String cdn = "https://cdn.app.example/friendship/gifts/";
        gifts.add(new Gift(1, "玫瑰", 1, 1, cdn + "rose.png"));
        gifts.add(new Gift(2, "棒棒糖", 1, 5, cdn + "lollipop.png"));
        gifts.add(new Gift(3, "爱心", 1, 10, cdn + "heart.png"));
        gifts.add(new Gift(4, "钻戒", 2, 52, cdn + "ring.png"));
        gifts.add(new Gift(5, "跑车", 2, 199, cdn + "car.png"));
        for (String k : new String[]{"k7_cold_start_report", "k7_cold_start_version", "k7_cold_start_shell_async",
                "k7_mid_qruntime_bridge_report", "k7_cold_start_inno_async"}) {
            features.put(k, Json.map("name", k, "enable", 0L, "use_exp_id", "", "config", Json.map()));
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    synchronized User user(String id) { return id == null ? null : users.get(id); }

    synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        User u = users.get(tokens.get(token));
        if (u != null) u.lastActive = System.currentTimeMillis();
        return u;
    }

    synchronized User register(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUid++);
        u.phone = phone;
        u.nickname = "用户" + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : u.id);
        users.put(u.id, u);
        if (phone != null) byPhone.put(phone, u);
        System.out.println("[account] new user " + u.id + " phone " + phone + " with " + u.diamonds + " diamonds");
        return u;
    }

    synchronized String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        u.lastActive = System.currentTimeMillis();
        return t;
    }

    synchronized void setPassword(User u, String pw) {
        u.pwSalt = hex(8);
        u.pwHash = sha256(u.pwSalt + pw);
    }

    synchronized boolean checkPassword(User u, String pw) {
        return u.pwHash != null && pw != null && u.pwHash.equals(sha256(u.pwSalt + pw));
    }

    /** Makes an SMS code for a phone and prints it (there is no SMS gateway here). */
    synchronized Code newSms(String phone, int useWay) {
        String code = String.format("%04d", RND.nextInt(10000));
        Code c = new Code(nextCodeId++, phone, code);
        sms.put(c.id, c);
        smsTimes.computeIfAbsent(phone, k -> new ArrayList<>()).add(System.currentTimeMillis());
        System.out.println("[sms] to " + phone + ": code " + code + " (captcha_id " + c.id + ", use_way " + useWay
                + ", valid 5 minutes)");
        return c;
    }

    /** Codes asked for this phone in the last ten minutes. */
    synchronized int recentSms(String phone) {
        List<Long> l = smsTimes.get(phone);
        if (l == null) return 0;
        long since = System.currentTimeMillis() - 10 * 60_000L;
        l.removeIf(t -> t < since);
        return l.size();
    }

    /**
     * Checks and uses up an SMS code: it must be the one sent to this phone (by id, else its latest), unused and in time.
     * Five wrong tries use it up as well.
     */
    synchronized boolean useSms(String phone, long id, String code) {
        Code c = sms.get(id);
        // The sign-in screens send no captcha id (0) or another number: the phone's latest code is meant.
        if (c == null || !c.phone.equals(phone)) {
            c = null;
            for (Code k : sms.values()) if (k.phone.equals(phone) && (c == null || k.id > c.id)) c = k;
        }
        if (c != null && ++c.tries > 5) c.used = true;
        if (c == null || c.used || !c.phone.equals(phone) || System.currentTimeMillis() > c.expires
                || code == null || !c.code.equals(code.trim())) {
            return false;
        }
        c.used = true;
        return true;
    }

    synchronized Code newPicture(String phone) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 4; k++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        Code c = new Code(nextCodeId++, phone == null ? "" : phone, b.toString());
        pictures.put(c.id, c);
        System.out.println("[captcha] picture code for " + phone + ": " + c.code + " (id " + c.id + ")");
        return c;
    }

    synchronized boolean usePicture(long id, String code) {
        Code c = pictures.get(id);
        if (c == null || c.used || code == null || System.currentTimeMillis() > c.expires
                || !c.code.equalsIgnoreCase(code.trim())) {
            return false;
        }
        c.used = true;
        return true;
    }

    // ---- money ----------------------------------------------------------------------------

    synchronized void addCoins(User u, long coins) {
        String today = java.time.LocalDate.now().toString();
        if (!today.equals(u.dailyDay)) { u.dailyDay = today; u.dailyCoins = 0; }
        u.coins += coins;
        u.totalCoins += coins;
        u.dailyCoins += coins;
    }

    static String yuan(long coins) {
        return String.format("%.2f", coins / (double) COINS_PER_YUAN);
    }

    synchronized Gift gift(long id) {
        for (Gift g : gifts) if (g.id == id) return g;
        return null;
    }

    static String pair(String a, String b) { return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a; }

    synchronized long love(String a, String b) { return love.getOrDefault(pair(a, b), 0L); }

    synchronized long addLove(String a, String b, long v) { return love.merge(pair(a, b), v, Long::sum); }

    // ---- chat -----------------------------------------------------------------------------

    /** Same rule as the chat SDK's SessionUtil.getSessionIdByUid: the greater uid comes first. */
    static String sessionId(String uid, String peer) {
        int c = uid.compareTo(peer);
        if (c == 0) return "u:" + uid;
        return c < 0 ? "u:" + peer + ":" + uid : "u:" + uid + ":" + peer;
    }

    /** Stores a message in its conversation, giving it the next msg_id and the server time. */
    synchronized Map<String, Object> addMessage(Map<String, Object> msg) {
        String from = Json.str(msg, "from_uid"), to = Json.str(msg, "to_uid");
        String sid = sessionId(from, to);
        List<Map<String, Object>> list = messages.computeIfAbsent(sid, k -> new ArrayList<>());
        Map<String, Object> m = new LinkedHashMap<>(msg);
        m.remove("id");
        m.put("session_id", sid);
        m.put("msg_id", (long) list.size() + 1);
        m.put("left_msg_id", (long) list.size());
        m.put("created", System.currentTimeMillis() * 1_000_000L);
        m.put("status", 3L);
        list.add(m);
        // The sender has read everything up to its own message; the conversation is back in both lists.
        readOffsets.computeIfAbsent(from, k -> new HashMap<>()).put(sid, (long) list.size());
        Map<String, Long> dFrom = deleted.get(from), dTo = deleted.get(to);
        if (dFrom != null) dFrom.remove(sid);
        if (dTo != null) dTo.remove(sid);
        return m;
    }

    synchronized long readOffset(String uid, String sid) {
        return readOffsets.getOrDefault(uid, Map.of()).getOrDefault(sid, 0L);
    }

    synchronized boolean setReadOffset(String uid, String sid, long msgId) {
        Map<String, Long> m = readOffsets.computeIfAbsent(uid, k -> new HashMap<>());
        if (msgId <= m.getOrDefault(sid, 0L)) return false;
        m.put(sid, msgId);
        return true;
    }

    /** The user's conversations changed after {@code since} (the created time of their last message). */
    synchronized List<Map<String, Object>> threads(String uid, long since) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : messages.entrySet()) {
            List<Map<String, Object>> l = e.getValue();
            if (l.isEmpty()) continue;
            Map<String, Object> last = l.get(l.size() - 1);
            String from = Json.str(last, "from_uid"), to = Json.str(last, "to_uid");
            if (!uid.equals(from) && !uid.equals(to)) continue;
            if (deleted.getOrDefault(uid, Map.of()).containsKey(e.getKey())) continue;
            long created = Json.num(last, "created", 0);
            if (created <= since) continue;
            String peer = uid.equals(from) ? to : from;
            out.add(Json.map("peer", Json.map("uid", peer), "last_update", created, "snap_msg", last,
                    "offset", readOffset(uid, e.getKey()), "msg_fetched", false));
        }
        out.sort((a, b) -> Long.compare(Json.num(b, "last_update", 0), Json.num(a, "last_update", 0)));
        return out;
    }

    /** Messages with from > msg_id > to (-1 means open), newest first, at most max. */
    synchronized List<Map<String, Object>> history(String sid, long from, long to, int max) {
        List<Map<String, Object>> l = messages.getOrDefault(sid, List.of());
        List<Map<String, Object>> out = new ArrayList<>();
        long upper = from < 0 ? Long.MAX_VALUE : from, lower = to < 0 ? 0 : to;
        for (int k = l.size() - 1; k >= 0 && out.size() < (max <= 0 ? 20 : max); k--) {
            long id = Json.num(l.get(k), "msg_id", 0);
            if (id < upper && id > lower) out.add(l.get(k));
        }
        return out;
    }

    synchronized void deleteThread(String uid, String sid) {
        List<Map<String, Object>> l = messages.getOrDefault(sid, List.of());
        deleted.computeIfAbsent(uid, k -> new HashMap<>()).put(sid, (long) l.size());
    }

    // ---- events ---------------------------------------------------------------------------

    synchronized long countEvent(String key, long n) { return eventCounts.merge(key, n, Long::sum); }

    // ---- helpers --------------------------------------------------------------------------

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A three-part token whose middle part is Base64 JSON with expire_at, as the chat SDK reads it. */
    static String apiToken(String uid) {
        Base64.Encoder enc = Base64.getEncoder();
        long exp = System.currentTimeMillis() / 1000 + 24 * 3600;
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(("{\"uid\":\"" + uid + "\",\"expire_at\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        // The header names HS256, but the third part is the first 32 hex digits of a plain SHA-256
        // over head, body and uid, not an HMAC. The parts use standard Base64 with padding, not
        // the unpadded base64url of JWT, so a real JWT neither matches nor always decodes here.
        return head + "." + body + "." + sha256(head + body + uid).substring(0, 32);
    }

    /** True when the token is one apiToken(uid) made and it has not expired. */
    static boolean apiTokenValid(String uid, String token) {
        String[] p = token.split("\\.");
        if (p.length != 3 || !p[2].equals(sha256(p[0] + p[1] + uid).substring(0, 32))) return false;
        Map<String, Object> body = Json.obj(new String(Base64.getDecoder().decode(p[1]), StandardCharsets.UTF_8));
        return Json.num(body, "expire_at", 0) > System.currentTimeMillis() / 1000;
    }
}
