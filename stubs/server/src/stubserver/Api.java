/*
 * Stand-in for the app's servers (see Main): every HTTP endpoint the app's code calls on its
 * .example hosts, answering in the shape its parsing classes read. Paths decide the endpoint
 * (the host only where two hosts share a path); what is not an endpoint is a file: GET/HEAD serve
 * files with byte ranges from the data directory, PUT stores an upload there.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Api implements HttpHandler {
    private final Store store;
    private final Im im;
    private final File files;
    private final String imHost;

    Api(Store store, Im im, File files, String imHost) {
        this.store = store;
        this.im = im;
        this.files = files;
        this.imHost = imHost;
    }

    /** One request: method, host, normalised path, query, body and the parameters read from it. */
    static final class Req {
        String method, host, path;
        Headers headers;
        byte[] body;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        Map<String, Object> json;
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        final Map<String, String> partNames = new LinkedHashMap<>();

        String param(String k) {
            String v = q.get(k);
            if (v == null) v = form.get(k);
            if (v == null && json != null) v = Json.str(json, k);
            return v;
        }

        long number(String k, long def) {
            String v = param(k);
            try { return v == null ? def : Long.parseLong(v.trim()); } catch (NumberFormatException e) { return def; }
        }

        String token() {
            String t = q.get("token");
            if (t == null || t.isEmpty()) t = headers.getFirst("token");
            return t;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            String host = r.headers.getFirst("Host");
            if (host == null) host = ex.getRequestURI().getHost();
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            java.net.URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
            // "//v1/x" (a doubled slash after the host) reaches here parsed as authority "v1".
            if (uri.getScheme() == null && uri.getRawAuthority() != null) rawPath = "/" + uri.getRawAuthority() + rawPath;
            r.path = rawPath.replaceAll("/{2,}", "/");
            r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            r.body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(r.headers.getFirst("Content-Encoding")) && r.body.length > 0) {
                r.body = new GZIPInputStream(new ByteArrayInputStream(r.body)).readAllBytes();
            }
            String ct = String.valueOf(r.headers.getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (ct.startsWith("multipart/form-data")) {
                parseMultipart(r, ct);
            } else if (r.body.length > 0) {
                r.json = Json.obj(new String(r.body, StandardCharsets.UTF_8));
            }
            route(ex, r);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(Json.map("code", 500L, "message", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    // ---- routing ---------------------------------------------------------------------------

    private static final Pattern UPGRADE = Pattern.compile("/app/update/(\\d+)");
    private static final Pattern HOTFIX = Pattern.compile("/app/getHotFixV2/(\\d+)");
    private static final Pattern OFFLINE_LIST = Pattern.compile("/strategy/(test/)?offline(_[^/]+)?\\.json");
    private static final Pattern OFFLINE_PKG = Pattern.compile("/api/v1/app/offline/geth5pkg(/.*)?");

    private void route(HttpExchange ex, Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/admin/")) { admin(ex, r); return; }
        // Passport (sign-in) host; the base may carry a prefix, so the known tail decides.
        for (String tail : PASSPORT) {
            if (p.endsWith(tail) && (r.json != null && r.json.containsKey("qdata") || r.host.contains("passport"))) {
                passport(ex, r, tail);
                return;
            }
        }
        // Chat SDK REST calls (both IM channels' bases end in /api/ or /im/).
        for (String tail : IM_TAILS) {
            if (p.endsWith(tail) && (r.host.contains("chat") || r.host.contains("partner") || p.startsWith("/api/") || p.startsWith("/im/"))) {
                imRest(ex, r, tail);
                return;
            }
        }
        Matcher m;
        if ((m = UPGRADE.matcher(p)).matches()) { upgrade(ex, r, Long.parseLong(m.group(1))); return; }
        if ((m = HOTFIX.matcher(p)).matches()) { hotfix(ex, r); return; }
        if (OFFLINE_LIST.matcher(p).matches()) { offlineList(ex, r); return; }
        if (OFFLINE_PKG.matcher(p).matches()) { offlinePackages(ex, r); return; }
        switch (p) {
            case "/v1/getFlags": flags(ex, r); return;
            case "/v1/oss/sts_auth": stsAuth(ex, r); return;
            case "/sts/token": storageToken(ex, r); return;
            case "/fcgi-bin/face/face_detectface": faceDetect(ex, r); return;
            case "/report":
            case "/api/v1/offline":
                if ("POST".equals(r.method)) { report(ex, r); return; }
                break;
            default:
        }
        if (p.startsWith("/v1/")) { api(ex, r); return; }
        files(ex, r);
    }

    // ---- service API (ApiClient, napi): BaseResponseBean {code, message, data, current_time} ----

    private void api(HttpExchange ex, Req r) throws IOException {
        String p = r.path;
        // Endpoints that answer without a signed-in user.
        switch (p) {
            case "/v1/cold_start": {
                Store.Gift accost = store.gifts.get(0);
                bean(ex, Json.map("chat_up", Json.map("accostGiftId", (long) accost.id, "pay_min_diamond", Store.ACCOST_TEXT_COST)));
                return;
            }
            case "/v1/home_adv":
                // No ad network can be reached from here, so the splash ad is switched off.
                bean(ex, Json.map("splash_ad_switch", 0L));
                return;
            case "/v1/app/tabs": {
                List<Object> tabs = new ArrayList<>();
                // the same tabs as the app's bundled assets/main_tab.json
                String[][] t = {{"颜值", "tabFace", "tabFace"}, {"消息", "tabMessage", "tabMessage"},
                        {"抽奖", "https://h5.example/luck/index.html", "tabLuck"}, {"我的", "tabMy", "tabMy"}};
                for (int k = 0; k < t.length; k++) {
                    tabs.add(Json.map("position", (long) k, "tab_name", t[k][0], "tab_url", t[k][1], "default_selected", k == 0 ? 1L : 0L,
                            "need_login", 0L, "tag", t[k][2], "select_color", "#FF5A7F", "no_select_color", "#999999",
                            "select_image", "", "no_select_image", "", "show_red_dot", 0L, "red_dot_type", 1L, "red_text", 0L,
                            "need_show_unread_num", k == 1 ? 1L : 0L));
                }
                bean(ex, Json.map("tabs", tabs));
                return;
            }
            case "/v1/gift/list": {
                List<Object> l = new ArrayList<>();
                for (Store.Gift g : store.gifts) l.add(gift(g));
                bean(ex, Json.map("list", l));
                return;
            }
            default:
        }
        Store.User u = store.byToken(r.token());
        if (u == null) {
            beanError(ex, 10100, "登录已失效，请重新登录");
            return;
        }
        switch (p) {
            case "/v1/user/info":
                bean(ex, info(u));
                return;
            case "/v1/user/meta_my":
                bean(ex, Json.map("newUserFlowDone", u.newUserFlowDone ? 1L : 0L, "registerTime", u.registerTime * 1000));
                return;
            case "/v1/user/list": {
                long page = Math.max(1, r.number("page_num", 1)), size = Math.max(1, r.number("page_size", 20));
                List<Store.User> others = new ArrayList<>();
                synchronized (store) {
                    for (Store.User o : store.users.values()) if (o != u) others.add(o);
                }
                others.sort((a, b) -> Long.compare(b.lastActive, a.lastActive));
                List<Object> l = new ArrayList<>();
                for (int k = (int) ((page - 1) * size); k < others.size() && l.size() < size; k++) l.add(info(others.get(k)));
                bean(ex, Json.map("list", l));
                return;
            }
            case "/v1/user/meta_infos": {
                List<Object> l = new ArrayList<>();
                for (String id : String.valueOf(r.param("uids")).split(",")) {
                    Store.User o = store.user(id.trim());
                    if (o != null) l.add(info(o, u));
                }
                bean(ex, Json.map("list", l));
                return;
            }
            case "/v1/usercenter/index": {
                List<Object> tabs = new ArrayList<>();
                tabs.add(Json.map("type", 1L, "script_text", "", "title", "设置", "bg_img", "",
                        "jump_url", "qt_friend_ship://com.norvarel.friendship/activity/setting", "sort", 1L, "needShow", 1L));
                tabs.add(Json.map("type", 2L, "script_text", "", "title", "关于我们", "bg_img", "",
                        "jump_url", "qt_friend_ship://com.norvarel.friendship/activity/about_us", "sort", 2L, "needShow", 1L));
                bean(ex, Json.map("user_info", info(u), "tabs", tabs, "withdraw_index_url", "https://h5.app.example/withdraw/index.html"));
                return;
            }
            case "/v1/user/homepage": {
                long id = r.number("friend_user_id", 0);
                Store.User o = id == 0 ? u : store.user(String.valueOf(id));
                if (o == null) { beanError(ex, 3004, "用户不存在"); return; }
                bean(ex, homepage(o, u));
                return;
            }
            case "/v1/user/match": {
                Store.User peer = pickPeer(u);
                if (peer == null) { beanError(ex, 3031, "暂时没有可以匹配的人"); return; }
                synchronized (store) {
                    if (u.diamonds < Store.MATCH_COST) { beanError(ex, 1002, "钻石不足"); return; }
                    u.diamonds -= Store.MATCH_COST;
                }
                bean(ex, match(u, peer));
                return;
            }
            case "/v1/measure/suc": {
                synchronized (store) {
                    String avatar = r.param("avatar");
                    if (avatar != null && !avatar.isEmpty()) u.avatar = avatar;
                    u.measured = true;
                    u.newUserFlowDone = true; // the face measure is the new-user flow's step on the server
                }
                Store.User peer = pickPeer(u);
                if (peer == null) { beanError(ex, 3031, "暂时没有可以匹配的人"); return; }
                bean(ex, match(u, peer));
                return;
            }
            case "/v1/chatlove/friend_list": {
                List<Map<String, Object>> l = new ArrayList<>();
                synchronized (store) {
                    for (Store.User o : store.users.values()) {
                        long v = store.love(u.id, o.id);
                        if (o != u && v > 0) {
                            l.add(Json.map("friend_uid", o.id, "avatar", o.avatar, "nickname", o.nickname, "love_val_desc", (double) v));
                        }
                    }
                }
                l.sort((a, b) -> Double.compare((Double) b.get("love_val_desc"), (Double) a.get("love_val_desc")));
                bean(ex, Json.map("list", l));
                return;
            }
            case "/v1/chat_dialog/info": {
                Store.User o = store.user(r.param("to_uid"));
                if (o == null) { beanError(ex, 3004, "用户不存在"); return; }
                Map<String, Object> m = info(o, u);
                m.put("pay_min_dia_chat_type_text", Store.ACCOST_TEXT_COST * Store.MIN_PER_DIAMOND);
                bean(ex, m);
                return;
            }
            case "/v1/chat/send":
                chatSend(ex, r, u);
                return;
            case "/v1/user/duserinfo":
                bean(ex, Json.map("user", userModel(u, r.token()), "token", r.token()));
                return;
            case "/v1/user_guide/new_welfare": {
                // The new-user welfare is paid once, on the first call.
                boolean paid;
                synchronized (store) {
                    paid = !u.welfareTaken;
                    if (paid) { u.welfareTaken = true; store.addCoins(u, Store.NEW_USER_WELFARE_COINS); }
                }
                bean(ex, Json.map("skip_retry_login", 0L, "reward_rmb", Store.yuan(Store.NEW_USER_WELFARE_COINS),
                        "reward_counter", paid ? Store.NEW_USER_WELFARE_COINS : 0L,
                        "real_reward_rmb", paid ? Store.yuan(Store.NEW_USER_WELFARE_COINS) : "0.00"));
                return;
            }
            default:
                send(ex, 404, "application/json", Json.write(Json.map("code", 404L, "message", "no endpoint " + p)));
        }
    }

    private void chatSend(HttpExchange ex, Req r, Store.User u) throws IOException {
        Store.User to = store.user(r.param("to_uid"));
        if (to == null || to == u) { beanError(ex, 3004, "用户不存在"); return; }
        long chatType = r.number("chat_type_id", 10);
        Store.Gift g = r.param("gift_id") == null ? null : store.gift(r.number("gift_id", 0));
        long cost = 0, loveAdd = 1;
        if (chatType == 30 || chatType == 31) {
            if (g == null) { beanError(ex, 3005, "礼物不存在"); return; }
            cost = g.coinVal * Math.max(1, r.number("gift_count", 1));
            loveAdd = cost;
        } else if (chatType == 11) {
            cost = Store.ACCOST_TEXT_COST;
        }
        Map<String, Object> stored;
        long loveVal;
        synchronized (store) {
            if (u.diamonds < cost) { beanError(ex, 1002, "钻石不足"); return; }
            u.diamonds -= cost;
            if (g != null) {
                store.addCoins(to, cost);
                long[] w = to.giftWall.computeIfAbsent(g.id, k -> new long[2]);
                w[0] += Math.max(1, r.number("gift_count", 1));
                w[1] = System.currentTimeMillis() / 1000;
            }
            loveVal = store.addLove(u.id, to.id, loveAdd);
            Map<String, Object> msg = Json.map("client_msg_id", r.param("client_msg_id"), "content", r.param("content"),
                    "app", 0L, "device", r.param("device"), "from_uid", u.id, "to_uid", to.id,
                    "type", g != null ? 102L : 101L, "ext", chatType == 11 || chatType == 31 ? accostExt(g) : "", "state", 0L);
            stored = store.addMessage(msg);
        }
        im.deliver(stored, null);
        if (chatType == 11) {
            // An accost text also reaches the receiver as a system notice (push 21, type 601).
            Map<String, Object> notice = new LinkedHashMap<>(stored);
            notice.put("type", 601L);
            im.push(to.id, Json.map("type", 21L, "data", notice), null);
        }
        bean(ex, Json.map("msg", stored, "love_val", String.valueOf(loveVal), "love_val_desc", String.valueOf(loveVal),
                "diamonds", u.diamonds, "min_diamonds", u.diamonds * Store.MIN_PER_DIAMOND));
    }

    /** An accost message's ext as the app parses it (MessageHelper.isAccost, MessageExtraBigModel): the gift under attrs_from. */
    private static String accostExt(Store.Gift g) {
        return Json.write(Json.map("accost", 1L, "attrs_from", Json.map("gift_id", g == null ? 0L : (long) g.id)));
    }

    private Store.User pickPeer(Store.User u) {
        List<Store.User> others = new ArrayList<>();
        synchronized (store) {
            for (Store.User o : store.users.values()) if (o != u) others.add(o);
        }
        // Users of the other sex first, then anyone else.
        List<Store.User> pref = new ArrayList<>();
        for (Store.User o : others) if (o.sex != u.sex || u.sex == 0) pref.add(o);
        List<Store.User> from = pref.isEmpty() ? others : pref;
        return from.isEmpty() ? null : from.get(Store.RND.nextInt(from.size()));
    }

    /** Match degree from both ids, so a pair always gets the same value (60-99). */
    private static long degree(Store.User a, Store.User b) {
        return 60 + Math.floorMod(Store.pair(a.id, b.id).hashCode(), 40);
    }

    private Map<String, Object> match(Store.User u, Store.User peer) {
        return Json.map("member_id", peer.id, "nickname", peer.nickname, "avatar", peer.avatar,
                "match_love_val", degree(u, peer), "coins", u.coins, "responseTime", System.currentTimeMillis());
    }

    private Map<String, Object> gift(Store.Gift g) {
        return Json.map("id", (long) g.id, "name", g.name, "type", (long) g.type, "coin_val", g.coinVal,
                "min_diamonds", g.minDiamonds, "icon_url", g.icon, "dynamic_icon_url", g.dynIcon);
    }

    private static long age(String birth) {
        try {
            return java.time.Period.between(LocalDate.parse(birth), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * UserInformationModel of another user as the viewer sees it: love_desc is the pair's intimacy,
     * love_match_rate the pair's match degree.
     */
    private Map<String, Object> info(Store.User o, Store.User viewer) {
        Map<String, Object> m = info(o);
        m.put("love_desc", String.valueOf(store.love(viewer.id, o.id)));
        if (o != viewer) m.put("love_match_rate", degree(o, viewer));
        return m;
    }

    /** UserInformationModel. */
    private Map<String, Object> info(Store.User u) {
        synchronized (store) {
            String today = LocalDate.now().toString();
            long daily = today.equals(u.dailyDay) ? u.dailyCoins : 0;
            return Json.map("member_id", u.id, "avatar", u.avatar, "coins", u.coins, "nickname", u.nickname,
                    "sign", u.sign, "sex", (long) u.sex, "real_name_state", (long) u.realName, "diamonds", u.diamonds,
                    "min_diamonds", u.diamonds * Store.MIN_PER_DIAMOND, "userAge", age(u.birth), "love_desc", u.loveDesc,
                    "measure_feature", u.feature, "measure_hobby", u.hobby, "love_match_rate", 0L,
                    "bride_price_enum", "", "rmb", Store.yuan(u.coins), "total_coins", u.totalCoins,
                    "total_rmb", Store.yuan(u.totalCoins), "daliy_coins", daily, "daliy_rmb", Store.yuan(daily));
        }
    }

    /** UserInfoModel (a user's home page as seen by viewer). */
    private Map<String, Object> homepage(Store.User o, Store.User viewer) {
        synchronized (store) {
            List<Object> wall = new ArrayList<>();
            for (Map.Entry<Integer, long[]> e : o.giftWall.entrySet()) {
                wall.add(Json.map("id", (long) e.getKey(), "num", e.getValue()[0], "update_time", e.getValue()[1]));
            }
            List<Object> base = new ArrayList<>();
            if (age(o.birth) > 0) base.add(age(o.birth) + "岁");
            if (!o.height.isEmpty()) base.add(o.height + "cm");
            return Json.map("member_id", o.id, "nickname", o.nickname, "avatar", o.avatar, "sign", o.sign,
                    "sex", String.valueOf(o.sex), "birth", o.birth, "height", o.height,
                    "real_name_state", String.valueOf(o.realName), "is_measure", o.measured ? "1" : "0",
                    "bride_price_enum", "", "create_time", String.valueOf(o.registerTime),
                    "love_match_rate", o == viewer ? "" : degree(o, viewer) + "%", "gift_wall", wall,
                    "is_online", im.isOnline(o.id), "base_info", base,
                    "user_edit_url", "https://h5.app.example/userInfo/index.html?immersive=1",
                    "nick_name_url", "https://h5.app.example/userInfo/nickname.html",
                    "real_name_url", "https://h5.app.example/userInfo/realname.html",
                    "diamonds", o == viewer ? o.diamonds : 0L, "min_diamonds", o == viewer ? o.diamonds * Store.MIN_PER_DIAMOND : 0L);
        }
    }

    // ---- passport: {qdata: Base64(sealed JSON), app_id} -> LoginApiResponse {code, message, data} ----

    private static final String[] PASSPORT = {"/account/phone/bind", "/account/phone/unbind", "/account/phone/change",
            "/account/weixin/bind", "/account/weixin/unbind", "/userfields/info", "/userfields/getinfoTest", "/captcha/sms",
            "/captcha/image", "/account/login/history", "/account/phone/loginbypass", "/account/phone/loginbycaptcha",
            "/account/phone/updatepassword", "/account/weixin/login", "/account/weixin/codeInfo", "/account/logout",
            "/account/phone/oneStepLogin", "/account/qtt/login", "/account/guest/login"};

    private void passport(HttpExchange ex, Req r, String tail) throws IOException {
        Map<String, Object> a = passportParams(r);
        if (a == null) {
            pass(ex, 40000, "请求无法读取", null);
            return;
        }
        String phone = Json.str(a, tail.equals("/captcha/sms") || tail.equals("/captcha/image") ? "telephone" : "phone");
        switch (tail) {
            case "/captcha/sms": {
                if (!validPhone(phone)) { pass(ex, 40101, "请输入正确的手机号", null); return; }
                // More than three codes in ten minutes: a picture code must be given first.
                if (store.recentSms(phone) >= 3) {
                    String pic = Json.str(a, "image_captcha");
                    if (pic == null || pic.isEmpty() || !store.usePicture(Json.num(a, "image_captcha_id", 0), pic)) {
                        pass(ex, 40171, "请输入图形验证码", null);
                        return;
                    }
                }
                Store.Code c = store.newSms(phone, (int) Json.num(a, "use_way", 0));
                pass(ex, 0, "验证码已发送", Json.map("id", c.id));
                return;
            }
            case "/captcha/image": {
                Store.Code c = store.newPicture(phone);
                pass(ex, 0, "", Json.map("id", c.id, "format", "png", "base64", picture(c.code)));
                return;
            }
            case "/account/phone/loginbycaptcha": {
                if (!validPhone(phone)) { pass(ex, 40101, "请输入正确的手机号", null); return; }
                if (!store.useSms(phone, Json.num(a, "captcha_id", 0), Json.str(a, "captcha"))) {
                    pass(ex, 40106, "验证码错误或已过期", null);
                    return;
                }
                Store.User u;
                synchronized (store) {
                    u = store.byPhone.get(phone);
                    if (u != null) u.first = false;
                }
                if (u == null) {
                    if (Json.num(a, "is_auto_register", 0) != 1) { pass(ex, 40121, "该手机号尚未注册", null); return; }
                    u = store.register(phone);
                }
                pass(ex, 0, "", userModel(u, store.newToken(u)));
                return;
            }
            case "/account/phone/loginbypass": {
                Store.User u;
                synchronized (store) { u = store.byPhone.get(phone); }
                if (u == null) { pass(ex, 40121, "该手机号尚未注册，可使用验证码免注册登录", null); return; }
                if (!store.checkPassword(u, Json.str(a, "password"))) { pass(ex, 40105, "账号或密码错误", null); return; }
                synchronized (store) { u.first = false; }
                pass(ex, 0, "", userModel(u, store.newToken(u)));
                return;
            }
            case "/account/phone/updatepassword": {
                Store.User u = store.byToken(Json.str(a, "token"));
                if (u == null) { synchronized (store) { u = store.byPhone.get(phone); } }
                if (u == null) { pass(ex, 40121, "该手机号尚未注册", null); return; }
                if (!store.useSms(u.phone, Json.num(a, "captcha_id", 0), Json.str(a, "captcha"))) {
                    pass(ex, 40106, "验证码错误或已过期", null);
                    return;
                }
                String pw = Json.str(a, "password");
                if (pw == null || pw.length() < 6) { pass(ex, 40107, "密码至少6位", null); return; }
                store.setPassword(u, pw);
                pass(ex, 0, "密码已修改", null);
                return;
            }
            case "/account/login/history": {
                List<Object> l = new ArrayList<>();
                String p = Json.str(a, "one_step_phone");
                Store.User u;
                synchronized (store) { u = p == null ? null : store.byPhone.get(p); }
                if (u != null) {
                    l.add(Json.map("avatar", u.avatar, "nickname", u.nickname, "recommend_way", 1L,
                            "telephone", mask(u.phone), "tip", "上次登录"));
                }
                pass(ex, 0, "", Json.map("list", l));
                return;
            }
            default:
        }
        // The rest act on the signed-in account named by its token.
        Store.User u = store.byToken(Json.str(a, "token"));
        switch (tail) {
            case "/account/qtt/login":
            case "/userfields/info":
            case "/userfields/getinfoTest":
                if (u == null) { pass(ex, -126, "登录已失效，请重新登录", null); return; }
                pass(ex, 0, "", userModel(u, Json.str(a, "token")));
                return;
            case "/account/logout":
                synchronized (store) { store.tokens.remove(Json.str(a, "token")); }
                pass(ex, 0, "已退出登录", null);
                return;
            case "/account/phone/bind":
            case "/account/phone/change": {
                if (u == null) { pass(ex, -126, "登录已失效，请重新登录", null); return; }
                if (!validPhone(phone)) { pass(ex, 40101, "请输入正确的手机号", null); return; }
                if (!store.useSms(phone, Json.num(a, "captcha_id", 0), Json.str(a, "captcha"))) {
                    pass(ex, 40106, "验证码错误或已过期", null);
                    return;
                }
                synchronized (store) {
                    Store.User other = store.byPhone.get(phone);
                    if (other != null && other != u) { pass(ex, 40108, "该手机号已绑定其他账号", null); return; }
                    if (u.phone != null) store.byPhone.remove(u.phone);
                    u.phone = phone;
                    store.byPhone.put(phone, u);
                }
                pass(ex, 0, "绑定成功", null);
                return;
            }
            case "/account/phone/unbind":
                pass(ex, 40109, "手机号是登录账号，不能解绑", null);
                return;
            default:
                // WeChat, QQ, carrier one-step and guest sign-in need those vendors' servers.
                pass(ex, 40200, "该登录方式暂不可用", null);
        }
    }

    /**
     * The sign-in body carries its parameters in qdata, sealed by the device-side security SDK.
     * Its stand-in in this build passes the bytes through, so qdata is Base64 of the JSON.
     */
    private static Map<String, Object> passportParams(Req r) {
        if (r.json == null) return null;
        String qdata = Json.str(r.json, "qdata");
        if (qdata == null) return r.json;
        try {
            byte[] raw = Base64.getMimeDecoder().decode(qdata);
            Map<String, Object> m = Json.obj(new String(raw, StandardCharsets.UTF_8));
            if (m == null) m = Json.obj(new String(new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes(), StandardCharsets.UTF_8));
            return m;
        } catch (Exception e) {
            System.out.println("[passport] qdata is not Base64 JSON: the security SDK stand-in must pass the bytes through");
            return null;
        }
    }

    /** The passport UserModel. */
    private Map<String, Object> userModel(Store.User u, String token) {
        synchronized (store) {
            return Json.map("member_id", u.id, "member_name", u.phone == null ? u.id : u.phone, "nickname", u.nickname,
                    "avatar", u.avatar, "telephone", u.phone == null ? "" : u.phone, "birth", u.birth,
                    "coin", String.valueOf(u.coins), "token", token, "balance", Store.yuan(u.coins), "city", "", "profile", u.sign,
                    "is_bind_zfb", 0L, "zfb_nickname", "", "is_official", 0L, "tag", "", "sex", (long) u.sex,
                    "wx_nickname", "", "teacher_id", "", "guide_experiment_group", "", "is_bind_wx", 0L,
                    "is_bind_invite_code", 0L, "prov", "", "is_first", u.first ? 1L : 0L, "invite_layer", 0L,
                    "register_gift_id", "", "tel_change_bind_flag", 1L, "wx_change_bind_flag", 0L,
                    "is_bind_tel", u.phone == null ? 0L : 1L, "education", "", "career", "", "is_skip_guide", u.newUserFlowDone ? 1L : 0L,
                    "register_time", u.registerTime, "verifying_avatar", "", "verifying_nickname", "", "verifying_profile", "",
                    "media_id", 0L, "auditing", 0L, "tk_guest_login_tips", "");
        }
    }

    private static boolean validPhone(String p) { return p != null && p.matches("1\\d{10}"); }

    private static String mask(String p) { return p == null || p.length() < 7 ? p : p.substring(0, 3) + "****" + p.substring(p.length() - 4); }

    /** The picture code drawn as a PNG, Base64. */
    private static String picture(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        for (int k = 0; k < 6; k++) {
            g.setColor(new Color(Store.RND.nextInt(0xFFFFFF)));
            g.drawLine(Store.RND.nextInt(120), Store.RND.nextInt(48), Store.RND.nextInt(120), Store.RND.nextInt(48));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int k = 0; k < code.length(); k++) {
            g.setColor(new Color(Store.RND.nextInt(0x808080)));
            g.drawString(String.valueOf(code.charAt(k)), 10 + k * 26, 34 + Store.RND.nextInt(8) - 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- chat SDK REST (NetworkService): BaseResponse {err, msg, result} ----------------------

    private static final String[] IM_TAILS = {"/socket_addr", "/c2s/upload", "/c2s/cs/online", "/c2s/msg/open",
            "/c2s/msg/recall", "/c2s/room/join", "/c2s/room/quit"};

    private void imRest(HttpExchange ex, Req r, String tail) throws IOException {
        if (tail.equals("/socket_addr")) {
            json(ex, Json.map("err", 0L, "msg", "", "addr", imHost + ":" + im.port));
            return;
        }
        String auth = r.headers.getFirst("Authorization");
        String uid = null;
        if (auth != null && auth.split("\\.").length == 3) {
            Map<String, Object> body = Json.obj(new String(Base64.getDecoder().decode(auth.split("\\.")[1]), StandardCharsets.UTF_8));
            uid = Json.str(body, "uid");
            if (uid != null && !Store.apiTokenValid(uid, auth)) uid = null;
        }
        if (uid == null) { json(ex, Json.map("err", 401L, "msg", "api token invalid")); return; }
        switch (tail) {
            case "/c2s/upload": {
                byte[] data = r.parts.get("stuff");
                if (data == null) { json(ex, Json.map("err", 400L, "msg", "no file")); return; }
                String url = store("im/" + uid, r.partNames.getOrDefault("stuff", String.valueOf(System.currentTimeMillis())), data, r.host);
                json(ex, Json.map("err", 0L, "msg", "", "urls", List.of(url)));
                return;
            }
            case "/c2s/msg/open": {
                json(ex, Json.map("err", 0L, "msg", ""));
                return;
            }
            default:
                json(ex, Json.map("err", 501L, "msg", "not offered by this server"));
        }
    }

    // ---- A/B switches, upgrade, patches, offline web packages -----------------------------

    private void flags(HttpExchange ex, Req r) throws IOException {
        Map<String, Object> features;
        synchronized (store) { features = new LinkedHashMap<>(store.features); }
        List<Object> testIds = new ArrayList<>();
        for (Object f : features.values()) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) f;
            String exp = Json.str(m, "use_exp_id");
            if (Json.num(m, "enable", 0) == 1 && exp != null && !exp.isEmpty()) testIds.add(exp);
        }
        json(ex, Json.map("code", 0L, "data", Json.map("features", features, "ab_result", Json.map("test_ids", testIds))));
    }

    /** Published files of one kind, each with the metadata written next to it (name.json). */
    private List<Map<String, Object>> published(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        File[] l = new File(files, "published/" + kind).listFiles((d, n) -> n.endsWith(".json"));
        if (l == null) return out;
        for (File f : l) {
            try {
                Map<String, Object> m = Json.obj(Files.readString(f.toPath()));
                if (m != null) out.add(m);
            } catch (IOException ignored) { }
        }
        return out;
    }

    private void upgrade(HttpExchange ex, Req r, long clientVersion) throws IOException {
        Map<String, Object> best = null;
        for (Map<String, Object> m : published("apk")) {
            if (Json.num(m, "version_code", 0) > clientVersion
                    && (best == null || Json.num(m, "version_code", 0) > Json.num(best, "version_code", 0))) best = m;
        }
        if (best == null) {
            json(ex, Json.map("code", 0L, "message", "已是最新版本", "data", Json.map("update", 0L)));
            return;
        }
        json(ex, Json.map("code", 0L, "message", "", "data", Json.map("id", Json.num(best, "version_code", 0), "update", 1L,
                "version", Json.str(best, "version"), "smallVersion", Json.str(best, "version"),
                "title", Json.str(best, "title"), "desc", Json.str(best, "desc"),
                "size", String.format("%.1fM", Json.num(best, "length", 0) / 1048576.0), "url", Json.str(best, "url"),
                "md5", aes(MD5_KEY, Json.str(best, "md5")), "force", Json.num(best, "force", 0), "displayMode", 0L, "wifi", 0L,
                "preload", List.of())));
    }

    private void hotfix(HttpExchange ex, Req r) throws IOException {
        List<Object> items = new ArrayList<>();
        String versionName = r.q.get("versionName");
        for (Map<String, Object> m : published("patch")) {
            String forVersion = Json.str(m, "app_version");
            if (forVersion != null && versionName != null && !forVersion.equals(versionName)) continue;
            items.add(Json.map("pkgId", Json.num(m, "pkg_id", 1), "sid", Json.num(m, "sid", 1), "url", Json.str(m, "url"),
                    "length", Json.num(m, "length", 0), "md5", Json.str(m, "md5"), "name", Json.str(m, "name"),
                    "version", Json.str(m, "version"), "force", Json.num(m, "force", 0) == 1));
        }
        json(ex, Json.map("code", 0L, "message", "", "data", Json.map("data", items)));
    }

    /** Published offline web packages, each with its id (given at publishing, else by order). */
    private List<Map<String, Object>> offlineModules() {
        List<Map<String, Object>> l = published("offline");
        l.sort((a, b) -> String.valueOf(Json.str(a, "url")).compareTo(String.valueOf(Json.str(b, "url"))));
        long next = 1;
        for (Map<String, Object> m : l) {
            if (Json.num(m, "id", 0) == 0) m.put("id", next);
            next = Math.max(next, Json.num(m, "id", 0)) + 1;
        }
        return l;
    }

    private Map<String, Object> module(Map<String, Object> m) {
        return Json.map("id", Json.num(m, "id", 0), "host", Json.str(m, "host"), "path", Json.str(m, "path"),
                "platform", Json.num(m, "platform", 1), "version", Json.num(m, "version", 1),
                "type", Json.str(m, "type") == null ? "online" : Json.str(m, "type"),
                "preload", Json.num(m, "preload", 1) == 1, "delay", 0L, "inside", false);
    }

    private void offlineList(HttpExchange ex, Req r) throws IOException {
        List<Object> modules = new ArrayList<>();
        for (Map<String, Object> m : offlineModules()) modules.add(module(m));
        json(ex, Json.map("module", modules));
    }

    /**
     * The device reports {offline: [{id, version}]} for the packages it holds; each published one
     * that is newer comes back with its zip's address and md5 (hit = true).
     */
    private void offlinePackages(HttpExchange ex, Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        Object offline = r.json == null ? null : r.json.get("offline");
        List<Map<String, Object>> modules = offlineModules();
        if (offline instanceof List) {
            for (Object o : (List<?>) offline) {
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked") Map<String, Object> want = (Map<String, Object>) o;
                long id = Json.num(want, "id", -1), have = Json.num(want, "version", 0);
                for (Map<String, Object> m : modules) {
                    if (Json.num(m, "id", 0) != id) continue;
                    Map<String, Object> res = module(m);
                    boolean newer = Json.num(m, "version", 1) > have;
                    res.put("hit", newer);
                    res.put("complete_bag_url", newer ? Json.str(m, "url") : "");
                    res.put("complete_md5", newer ? Json.str(m, "md5") : "");
                    res.put("patch_bag_url", "");
                    res.put("patch_md5", "");
                    out.add(res);
                }
            }
        }
        store.countEvent("offline-package-sync", 1);
        json(ex, Json.map("data", out));
    }

    // ---- upload credentials ------------------------------------------------------------

    private void stsAuth(HttpExchange ex, Req r) throws IOException {
        json(ex, Json.map("code", 0L, "message", "", "data", Json.map("credentials", Json.map(
                "AccessKeyId", "STS." + Store.hex(8), "AccessKeySecret", Store.hex(16), "SecurityToken", Store.hex(24),
                "Expiration", java.time.Instant.now().plusSeconds(3600).toString()))));
    }

    private void storageToken(HttpExchange ex, Req r) throws IOException {
        String name = "upload/" + LocalDate.now() + "/" + Store.hex(8);
        json(ex, Json.map("code", 0L, "msg", "", "data", Json.map("access_key_id", "STS." + Store.hex(8),
                "access_key_secret", Store.hex(16), "security_token", Store.hex(24),
                "expiration", System.currentTimeMillis() + 3600_000L, "bucket_name", "uploads",
                "end_point", "https://file-storage.example", "file_name", name,
                "file_domain", "https://file-storage.example")));
    }

    // ---- face detection (stand-in for the outside service FaceDetector posts to) ----------

    /**
     * Not a face-detection engine: the face is the box of what differs from the background (the
     * mean colour of the picture's edge), with outline, eyebrow, eye, nose and mouth points placed
     * on the oval in that box by the usual proportions. A picture where under 1% of the pixels
     * differ, or one that does not decode, answers ret 16402 (no face).
     */
    private void faceDetect(HttpExchange ex, Req r) throws IOException {
        BufferedImage img = null;
        try {
            String b64 = r.param("image");
            if (b64 != null) img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
        } catch (IllegalArgumentException ignored) { }
        int w = img == null ? 0 : img.getWidth(), h = img == null ? 0 : img.getHeight();
        long[] edge = new long[3];
        long edges = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x > 0 && y > 0 && x < w - 1 && y < h - 1) continue;
                int p = img.getRGB(x, y);
                edge[0] += p >> 16 & 0xFF; edge[1] += p >> 8 & 0xFF; edge[2] += p & 0xFF;
                edges++;
            }
        }
        int x0 = w, y0 = h, x1 = -1, y1 = -1, differ = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y);
                long d = Math.abs((p >> 16 & 0xFF) - edge[0] / edges) + Math.abs((p >> 8 & 0xFF) - edge[1] / edges)
                        + Math.abs((p & 0xFF) - edge[2] / edges);
                if (d <= 60) continue;
                differ++;
                x0 = Math.min(x0, x); x1 = Math.max(x1, x); y0 = Math.min(y0, y); y1 = Math.max(y1, y);
            }
        }
        if (differ == 0 || differ * 100L < (long) w * h) {
            System.out.println("[face] no face in a " + w + "x" + h + " picture");
            json(ex, Json.map("ret", 16402L, "msg", "image has no face", "data", Json.map()));
            return;
        }
        System.out.println("[face] face at " + x0 + "," + y0 + "-" + x1 + "," + y1 + " in a " + w + "x" + h + " picture");
        double cx = (x0 + x1) / 2.0, cy = (y0 + y1) / 2.0, rx = (x1 - x0) / 2.0, ry = (y1 - y0) / 2.0;
        List<Object> profile = new ArrayList<>();
        for (int i = 0; i <= 20; i++) { // chin half of the oval, ear to ear
            double a = Math.PI * i / 20;
            profile.add(pt(cx - rx * Math.cos(a), cy + ry * Math.sin(a)));
        }
        Map<String, Object> shape = Json.map("face_profile", profile,
                "left_eyebrow", row(cx - rx * 0.6, cx - rx * 0.15, cy - ry * 0.35, 8),
                "right_eyebrow", row(cx + rx * 0.15, cx + rx * 0.6, cy - ry * 0.35, 8),
                "left_eye", row(cx - rx * 0.55, cx - rx * 0.2, cy - ry * 0.2, 8),
                "right_eye", row(cx + rx * 0.2, cx + rx * 0.55, cy - ry * 0.2, 8),
                "nose", row(cx - rx * 0.15, cx + rx * 0.15, cy + ry * 0.15, 13),
                "mouth", row(cx - rx * 0.35, cx + rx * 0.35, cy + ry * 0.45, 22));
        json(ex, Json.map("ret", 0L, "msg", "ok", "data", Json.map("image_width", (long) w, "image_height", (long) h,
                "face_list", List.of(Json.map("face_shape", shape)))));
    }

    private static Map<String, Object> pt(double x, double y) {
        return Json.map("x", Math.round(x), "y", Math.round(y));
    }

    private static List<Object> row(double x0, double x1, double y, int n) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(pt(x0 + (x1 - x0) * i / (n - 1), y));
        return l;
    }

    // ---- reports and events ----------------------------------------------------------------

    private void report(HttpExchange ex, Req r) throws IOException {
        long n = 1;
        Object parsed = null;
        try { parsed = Json.parse(new String(r.body, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
        if (parsed instanceof List) n = ((List<?>) parsed).size();
        else if (parsed instanceof Map) {
            for (Object v : ((Map<?, ?>) parsed).values()) if (v instanceof List) { n = ((List<?>) v).size(); break; }
        }
        long total = store.countEvent(r.host + r.path, n);
        json(ex, Json.map("code", 0L, "message", "ok", "data", Json.map("received", n, "total", total)));
    }

    // ---- admin: stats, switches, publishing ------------------------------------------------

    private void admin(HttpExchange ex, Req r) throws IOException {
        String p = r.path;
        if (p.equals("/admin/stats")) {
            Map<String, Object> m;
            synchronized (store) {
                long msgs = 0;
                for (List<Map<String, Object>> l : store.messages.values()) msgs += l.size();
                m = Json.map("users", (long) store.users.size(), "sessions", (long) store.messages.size(), "messages", msgs,
                        "events", new LinkedHashMap<>(store.eventCounts));
            }
            json(ex, m);
            return;
        }
        if (p.equals("/admin/sms") || p.equals("/admin/picture")) {
            // The last SMS (or picture) code made for a phone: the console line, for tests that sign in by code.
            Store.Code last = null;
            synchronized (store) {
                for (Store.Code c : (p.equals("/admin/sms") ? store.sms : store.pictures).values()) {
                    if (c.phone.equals(r.param("phone")) && (last == null || c.id > last.id)) last = c;
                }
            }
            json(ex, last == null ? Json.map("code", 404L, "message", "no code for this phone")
                    : Json.map("code", 0L, "data", Json.map("captcha_id", last.id, "captcha", last.code, "used", last.used)));
            return;
        }
        if (p.equals("/admin/login")) {
            // Signs a phone in (registering it when new) as the code sign-in does: for tests that
            // need a second user, such as the peer of a chat.
            if (!validPhone(r.param("phone"))) { json(ex, Json.map("code", 400L, "message", "phone missing")); return; }
            Store.User u;
            synchronized (store) { u = store.byPhone.get(r.param("phone")); }
            if (u == null) u = store.register(r.param("phone"));
            json(ex, Json.map("code", 0L, "data", userModel(u, store.newToken(u))));
            return;
        }
        if (p.equals("/admin/flag")) {
            String name = r.param("name");
            if (name == null) { json(ex, Json.map("code", 400L, "message", "name missing")); return; }
            Map<String, Object> cfg = r.json != null ? r.json : Json.map();
            synchronized (store) {
                store.features.put(name, Json.map("name", name, "enable", r.number("enable", 1), "use_exp_id",
                        r.q.getOrDefault("exp", ""), "config", cfg));
            }
            json(ex, Json.map("code", 0L, "message", "ok"));
            return;
        }
        if (p.startsWith("/admin/publish/") && ("POST".equals(r.method) || "PUT".equals(r.method))) {
            // /admin/publish/{apk|patch|offline}/{file}?meta=...: stores the file and its metadata.
            String[] seg = p.substring("/admin/publish/".length()).split("/", 2);
            if (seg.length < 2 || !seg[0].matches("apk|patch|offline") || seg[1].contains("..")) {
                json(ex, Json.map("code", 400L, "message", "use /admin/publish/{apk|patch|offline}/{file}"));
                return;
            }
            File dir = new File(files, "published/" + seg[0]);
            dir.mkdirs();
            File f = new File(dir, seg[1]);
            Files.write(f.toPath(), r.body);
            Map<String, Object> meta = new LinkedHashMap<>(r.q);
            for (String k : new String[]{"version_code", "length", "pkg_id", "sid", "version", "platform", "force", "preload", "id"}) {
                if (meta.get(k) != null && ((String) meta.get(k)).matches("\\d+")) meta.put(k, Long.parseLong((String) meta.get(k)));
            }
            meta.put("length", (long) r.body.length);
            meta.put("md5", md5(r.body));
            meta.put("url", "https://cdn.example/published/" + seg[0] + "/" + seg[1]);
            Files.writeString(new File(dir, seg[1] + ".json").toPath(), Json.write(meta));
            System.out.println("[publish] " + seg[0] + " " + seg[1] + " " + meta);
            json(ex, Json.map("code", 0L, "message", "ok", "data", meta));
            return;
        }
        send(ex, 404, "application/json", Json.write(Json.map("code", 404L, "message", "no admin endpoint " + p)));
    }

    // ---- files: GET/HEAD with byte ranges, PUT stores -----------------------------------------

    private String store(String dir, String name, byte[] data, String host) throws IOException {
        String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
        File d = new File(files, "uploads/" + dir);
        d.mkdirs();
        Files.write(new File(d, safe).toPath(), data);
        store.countEvent("uploads", 1);
        return "https://" + (host.isEmpty() ? "cdn.example" : host) + "/uploads/" + dir + "/" + safe;
    }

    private void files(HttpExchange ex, Req r) throws IOException {
        String rel = r.path.replaceFirst("^/+", "");
        if (rel.contains("..")) { send(ex, 400, "text/plain", "bad path"); return; }
        if ("PUT".equals(r.method) || "POST".equals(r.method)) {
            // An object upload (OSS style: the bucket is the host's first label): kept under the host.
            File f = new File(files, "hosts/" + r.host + "/" + rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), r.body);
            store.countEvent("uploads", 1);
            ex.getResponseHeaders().set("ETag", "\"" + md5(r.body).toUpperCase() + "\"");
            send(ex, 200, "application/json", Json.write(Json.map("code", 0L, "url", "https://" + r.host + "/" + rel)));
            return;
        }
        // An object stored with the bucket as the host's first label is found under either name.
        File f = new File(files, "hosts/" + r.host + "/" + rel);
        if (!f.isFile()) f = new File(files, "hosts/uploads." + r.host + "/" + rel);
        if (!f.isFile() && r.host.indexOf('.') > 0) f = new File(files, "hosts/" + r.host.substring(r.host.indexOf('.') + 1) + "/" + rel);
        // A bucket's public domain (<bucket>.example, UserServiceImpl.getOssEndpoint) serves what was put at its OSS host.
        if (!f.isFile()) {
            String bucket = r.host.split("\\.")[0];
            File[] oss = new File(files, "hosts").listFiles((d, n) -> n.startsWith(bucket + ".oss-"));
            for (int k = 0; !f.isFile() && oss != null && k < oss.length; k++) f = new File(oss[k], rel);
        }
        if (!f.isFile()) f = new File(files, rel);
        if (!f.isFile()) f = new File("stubs/server/files/" + r.host + "/" + rel); // committed placeholders
        if (!f.isFile()) { send(ex, 404, "text/plain", "not found: " + r.host + r.path); return; }
        long len = f.length(), start = 0, end = len - 1;
        int status = 200;
        String range = r.headers.getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            if (m.group(1).isEmpty()) { start = Math.max(0, len - Long.parseLong(m.group(2))); }
            else { start = Long.parseLong(m.group(1)); if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2))); }
            if (start >= len || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Type", contentType(f.getName()));
        h.set("ETag", "\"" + f.lastModified() + "-" + len + "\"");
        long count = end - start + 1;
        if ("HEAD".equals(r.method)) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            raf.seek(start);
            byte[] buf = new byte[65536];
            while (count > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // ---- plumbing --------------------------------------------------------------------------

    private void bean(HttpExchange ex, Object data) throws IOException {
        json(ex, Json.map("code", 0L, "message", "", "data", data, "current_time", System.currentTimeMillis()));
    }

    private void beanError(HttpExchange ex, long code, String message) throws IOException {
        json(ex, Json.map("code", code, "message", message, "data", null, "current_time", System.currentTimeMillis()));
    }

    private void pass(HttpExchange ex, long code, String message, Object data) throws IOException {
        json(ex, Json.map("code", code, "message", message, "data", data));
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(o));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private static void parseMultipart(Req r, String ct) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(b, delim, headEnd);
            if (next < 0) break;
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                String name = nm.group(1);
                if (fm.find()) { r.parts.put(name, data); r.partNames.put(name, fm.group(1)); }
                else r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** The key the app's UpdateDownloader.checkMd5 hands to AesCipher.decrypt for the upgrade's md5. */
    private static final String MD5_KEY = "YOUR_MD5_DECRYPT_KEY";

    /** As the app's AesCipher.encrypt: AES/ECB/PKCS5Padding on the key's bytes, Base64; empty when the key is refused. */
    static String aes(String key, String data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(data.getBytes()));
        } catch (GeneralSecurityException e) {
            System.out.println("[upgrade] md5 not encrypted: " + e.getMessage());
            return "";
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
