/*
 * A replacement for the app's backend, which is not available here; it is NOT the real server.
 * A small HTTP server on 127.0.0.1 answering the app's "mapi.php?&act=..." actions in the app's
 * envelope, doing the work over its plain data file (/shop.json on the class path) and its own
 * in-memory state: SMS codes (kept in an outbox instead of sent), users, sessions, third-party
 * bindings, orders, look-up history and uploaded files. Also a Qiniu-style upload (POST /) and the
 * files it stores or serves (/files/...), the image codes it draws (/captcha/...), and the sign-in
 * providers' profile requests (ProviderProfiles).
 */
package com.obnetix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** Items per page of every paged list. */
    private static final int PAGE = 4;
    /** Codes one phone gets with the plain (hash) check before an image code is asked for. */
    private static final int SMS_FREE = 3;
    /** Order statuses still waiting for their rebate: paid, received, waiting for the channel. */
    private static final List<String> PENDING = List.of("1", "2", "6");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer http;
    private final String base;
    private final JSONObject shop;
    private final Map<String, JSONObject> goods = new LinkedHashMap<>();
    private final Map<String, JSONObject> trades = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> codes = new HashMap<>();      // phone -> code still usable
    private final Map<String, String> outbox = new HashMap<>();     // phone -> last code sent
    private final Map<String, Integer> sent = new HashMap<>();      // phone -> codes sent
    private final Map<String, String> challenges = new HashMap<>(); // token -> expected hash
    private final Map<String, String> captchas = new HashMap<>();   // token -> image text
    private String lastCaptcha;                                     // token of the image drawn last
    private final Map<String, JSONObject> users = new LinkedHashMap<>(); // uid -> user
    private final Map<String, String> sessions = new HashMap<>();   // sid -> uid
    private final Map<String, String> binds = new HashMap<>();      // type:openid -> uid
    private final Map<String, List<JSONObject>> orders = new HashMap<>(); // uid -> orders
    private final Map<String, String> tradeOwner = new HashMap<>(); // trade_id -> uid
    private final Map<String, List<String>> history = new HashMap<>(); // uid or device -> item ids
    private final Map<String, String> lastSort = new HashMap<>();   // sid -> order tab
    private final Map<String, String> shareDay = new HashMap<>();   // uid -> day of last share
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();      // key -> uploaded bytes
    private int lastUid = 10000;
    private int lastOrder = 0;

    /** An app-level error: answered with HTTP 200 and status.succeed "0". */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JSONObject status;

        Fail(int code, String desc) {
            super(desc);
            status = status("0", code, desc);
        }

        Fail with(String key, Object value) {
            status.put(key, value);
            return this;
        }
    }

    private ApiServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = ApiServer.class.getResourceAsStream("/shop.json")) {
            shop = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object g : shop.getJSONArray("goods")) {
            goods.put(((JSONObject) g).getString("item_id"), (JSONObject) g);
        }
        for (Object t : shop.getJSONArray("trades")) {
            trades.put(((JSONObject) t).getString("trade_id"), (JSONObject) t);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + getPort() + "/";
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** The text of the image code drawn last while it is still usable, or null. */
    public synchronized String lastImageCode() {
        return captchas.get(lastCaptcha);
    }

    /** The data as loaded from shop.json; a test may change it (e.g. the update offered). */
    public JSONObject data() {
        return shop;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer (stand-in backend) at " + server.base);
    }

    // ---- transport ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject profile = ProviderProfiles.answer(path, pairs(ex.getRequestURI().getRawQuery()));
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/captcha/")) {
                serveCaptcha(ex, path.substring("/captcha/".length()).replace(".png", ""));
            } else if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                upload(ex);
            } else if (profile != null) {
                send(ex, 200, "application/json; charset=utf-8", profile.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/mapi.php")) {
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(api(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // The client went away (or the server is stopping): nobody to answer.
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject api(HttpExchange ex) throws IOException {
        Map<String, String> query = pairs(ex.getRequestURI().getRawQuery());
        Map<String, String> form = new HashMap<>();
        if ("POST".equals(ex.getRequestMethod())) {
            // Form values were URL-encoded by the app before the form encoding: decode once more.
            pairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .forEach((k, v) -> form.put(k, decode(v)));
        }
        String act = String.valueOf(query.get("act"));
        try {
            String json = query.get("json");
            JSONObject in = json == null || json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
            return action(act, in, form, query, ex);
        } catch (Fail f) {
            JSONObject r = new JSONObject();
            r.put("data", "");
            r.put("status", f.status);
            return r;
        } catch (RuntimeException e) {
            JSONObject r = new JSONObject();
            r.put("data", "");
            r.put("status", status("0", 1, "请求参数错误: " + e.getMessage()));
            return r;
        }
    }

    private JSONObject action(String act, JSONObject in, Map<String, String> form,
                              Map<String, String> query, HttpExchange ex) {
        switch (act) {
            case "sendSms": return sendSms(in);
            case "refresh_phone_verify": {
                String[] c = newCaptcha();
                JSONObject data = new JSONObject();
                data.put("img", c[1]);
                data.put("verify_token", c[0]);
                JSONObject r = ok(data);
                r.getJSONObject("status").putAll(data);
                return r;
            }
            case "user_login": {
                JSONObject u = userByPhone(in.getString("mobile"), in.getString("verify"));
                if (isEmpty(u.getString("invite")) && !isEmpty(in.getString("invite"))) {
                    u.put("invite", in.getString("invite"));
                }
                return ok(login(u, newSession(u)));
            }
            case "user_slogin": return ok(login(need(ex), session(ex)[1]));
            case "user_logout": {
                String[] s = session(ex);
                if (s != null) sessions.remove(s[1]);
                return ok("");
            }
            case "refresh": return ok(profile(need(ex)));
            case "editAvatar": {
                JSONObject u = need(ex);
                if (isEmpty(in.getString("avatar"))) throw new Fail(1, "头像地址为空");
                u.put("avatar", in.getString("avatar"));
                JSONObject data = new JSONObject();
                data.put("avatar", u.getString("avatar"));
                data.put("successDesc", "头像修改成功");
                return ok(data);
            }
            case "sync_login": {
                String uid = binds.get(in.getString("type") + ":" + in.getString("openid"));
                if (isEmpty(in.getString("openid")) || uid == null) {
                    throw new Fail(5100, "请先绑定手机号");
                }
                return ok(login(users.get(uid), newSession(users.get(uid))));
            }
            case "sync_register": {
                JSONObject info = in.getJSONObject("sync_info");
                if (info == null) throw new Fail(1, "缺少第三方账号信息");
                JSONObject u = userByPhone(in.getString("phone"), in.getString("verify"));
                bind(u, info);
                if (isEmpty(u.getString("avatar")) && !isEmpty(info.getString("avatar"))) {
                    u.put("avatar", info.getString("avatar"));
                }
                return ok(login(u, newSession(u)));
            }
            case "sync_bind": {
                bind(need(ex), in);
                return ok("");
            }
            case "get_qiniu_token": {
                need(ex);
                JSONObject data = new JSONObject();
                // Shaped as Qiniu's SDK reads an upload token: access key, sign, Base64 of the put policy.
                String policy = "{\"scope\":\"avatar\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                // The two leading parts are random hex, not an access key and an HMAC-SHA1 sign of
                // the policy as Qiniu builds them. upload() checks only that the token was issued
                // here and never reads the deadline or scope, whereas Qiniu rejects an expired
                // token.
                data.put("token", newToken() + ":" + newToken() + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
                data.put("url", base + "files/");
                uploadTokens.add(data.getString("token"));
                return ok(data);
            }

            case "search_tao_key_list": return searchList(in);
            case "search_tao_key": {
                String text = isEmpty(in.getString("tao_key")) ? in.getString("item_id") : in.getString("tao_key");
                JSONObject g = find(text);
                if (g == null) throw new Fail(400, "该商品暂无返利，换个商品试试");
                if (g.getBooleanValue("need_login") && user(ex) == null) {
                    throw new Fail(500, "请先登录后查看返利");
                }
                return ok(taoKey(g));
            }
            case "search_item": {
                JSONObject g = found(in.getString("item_id"));
                JSONObject data = goodsOut(g);
                data.put("fprice", money(commission(g)));
                return ok(data);
            }
            case "search_history": {
                JSONObject g = found(in.getString("item_id"));
                List<String> ids = history.computeIfAbsent(historyKey(ex), k -> new ArrayList<>());
                ids.remove(g.getString("item_id"));
                ids.add(g.getString("item_id"));
                if (ids.size() > 10) ids.remove(0);
                return ok("");
            }
            case "home": {
                JSONObject data = new JSONObject();
                data.put("title", shop.getString("home_title"));
                List<String> ids = new ArrayList<>(history.getOrDefault(historyKey(ex), new ArrayList<>()));
                Collections.reverse(ids);
                data.put("data", ids.stream().map(id -> taoKey(goods.get(id))).collect(Collectors.toList()));
                return ok(data);
            }
            case "home_data": {
                JSONObject r = page(couponGoods(null, null), in, this::couponOut);
                JSONObject data = new JSONObject();
                data.put("menu", shop.getJSONArray("menu"));
                data.put("list", r.get("data"));
                r.put("data", data);
                return r;
            }
            case "super_coupon":
                return page(couponGoods(in.getString("cid"), in.getString("keyword")), in, this::couponOut);
            case "discovery_menu": return ok(shop.getJSONArray("find"));
            case "item_share_info":
            case "get_share_item_info": return ok(share(found(in.getString("item_id"))));

            case "user_trade_list": return tradeList(in, ex);
            case "delete_trade": {
                JSONObject u = need(ex);
                JSONObject o = order(u, in.getString("id"));
                orders.get(u.getString("uid")).remove(o);
                tradeOwner.remove(o.getString("trade_id"));
                return ok("");
            }
            case "user_save_order_info": {
                JSONObject u = need(ex);
                JSONObject data = JSON.parseObject(form.getOrDefault("data", "{}"));
                JSONArray ids = data.getJSONArray("orders");
                saveOrders(u, ids == null ? new ArrayList<>() : ids.toJavaList(String.class));
                return ok("");
            }
            case "user_save_order_info_from_apphtml": {
                JSONObject u = need(ex);
                List<String> ids = new ArrayList<>();
                Matcher m = Pattern.compile("\\d{6,}").matcher(form.getOrDefault("html", ""));
                while (m.find()) ids.add(m.group());
                int added = saveOrders(u, ids);
                JSONObject data = new JSONObject();
                data.put("successDesc", added > 0 ? "成功找回" + added + "笔订单" : "没有发现新的订单");
                data.put("successDesc2", added > 0 ? "订单已加入我的订单，确认收货后结算返利" : "已找回的订单不会重复添加");
                return ok(data.toJSONString());
            }
            case "get_order_share_info": {
                JSONObject o = order(need(ex), in.getString("id"));
                JSONObject g = goods.get(o.getString("item_id"));
                if (g == null) throw new Fail(1, "该订单暂不支持分享");
                return ok(share(g));
            }
            case "share_success": {
                JSONObject u = need(ex);
                order(u, in.getString("id")).put("shared", true);
                String today = LocalDate.now().toString();
                JSONObject data = new JSONObject();
                data.put("is_day_share", today.equals(shareDay.put(u.getString("uid"), today)) ? "0" : "1");
                return ok(data);
            }

            case "androidConfig": {
                JSONObject data = shop.getJSONObject("config").clone();
                data.put("api_url", base);
                data.put("cate", shop.getJSONArray("cate"));
                boolean announce = shop.getJSONObject("update").getBooleanValue("announce");
                data.put("system_config", announce && newer(in) ? update() : "");
                return ok(data);
            }
            case "checkAndroidUpdate": return ok(newer(in) ? update() : "");
            default: throw new Fail(404, "未知接口: " + act);
        }
    }

    // ---- accounts ----

    private JSONObject sendSms(JSONObject in) {
        String phone = in.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        boolean needImage = sent.getOrDefault(phone, 0) >= SMS_FREE;
        String token = in.getString("verify_token");
        String expected = token == null ? null : needImage ? captchas.get(token) : challenges.get(token);
        if (token != null) {
            // One try per token.
            challenges.remove(token);
            captchas.remove(token);
        }
        if (expected == null || !expected.equalsIgnoreCase(String.valueOf(in.getString("phone_verify")))) {
            if (needImage) {
                String[] c = newCaptcha();
                throw new Fail(1, expected == null ? "请输入图形验证码" : "图形验证码错误")
                        .with("img", c[1]).with("verify_token", c[0]);
            }
            String t = newToken();
            challenges.put(t, md5(t + phone));
            throw new Fail(1, "请完成安全校验").with("verify_token", t);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        outbox.put(phone, code);
        sent.merge(phone, 1, Integer::sum);
        System.out.println("SMS to " + phone + ": verification code " + code);
        return ok("");
    }

    /** {token, image URL} of a new image code. */
    private String[] newCaptcha() {
        String token = newToken();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        captchas.put(token, text.toString());
        lastCaptcha = token;
        return new String[] {token, base + "captcha/" + token + ".png"};
    }

    /** Checks (and uses up) the SMS code of this phone, then finds or creates its user. */
    private JSONObject userByPhone(String phone, String code) {
        if (isEmpty(phone) || isEmpty(code) || !code.equals(codes.get(phone))) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(phone);
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("mobile"))) return u;
        }
        JSONObject u = new JSONObject();
        String uid = String.valueOf(++lastUid);
        u.put("uid", uid);
        u.put("mobile", phone);
        u.put("nickname", "用户" + phone.substring(phone.length() - 4));
        for (String k : new String[] {"avatar", "tbusername", "alipay", "invite"}) u.put(k, "");
        // Empty while unbound; bind() puts the account's name, which the profile screen shows.
        for (String k : new String[] {"is_sync_qq", "is_sync_sina", "is_sync_wechat"}) u.put(k, "");
        u.put("get_money", "0.00");
        u.put("invite_code", "IV" + uid);
        users.put(uid, u);
        return u;
    }

    private void bind(JSONObject u, JSONObject info) {
        String type = info.getString("type");
        if (!"qq".equals(type) && !"sina".equals(type) && !"wechat".equals(type) || isEmpty(info.getString("openid"))) {
            throw new Fail(1, "第三方账号信息不完整");
        }
        String owner = binds.putIfAbsent(type + ":" + info.getString("openid"), u.getString("uid"));
        if (owner != null && !owner.equals(u.getString("uid"))) throw new Fail(1, "该账号已绑定其他用户");
        u.put("is_sync_" + type, isEmpty(info.getString("nickname")) ? info.getString("openid") : info.getString("nickname"));
    }

    private String newSession(JSONObject u) {
        String sid = newToken();
        sessions.put(sid, u.getString("uid"));
        return sid;
    }

    /** {uid, sid} from the User-Session header, or null ("no-login" or absent). */
    private String[] session(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("User-Session");
        if (h == null || !h.trim().startsWith("{")) return null;
        JSONObject s = JSON.parseObject(h);
        return new String[] {s.getString("uid"), s.getString("sid")};
    }

    private JSONObject user(HttpExchange ex) {
        String[] s = session(ex);
        return s != null && s[0] != null && s[0].equals(sessions.get(s[1])) ? users.get(s[0]) : null;
    }

    private JSONObject need(HttpExchange ex) {
        JSONObject u = user(ex);
        if (u == null) throw new Fail(1, "登录已失效，请重新登录");
        return u;
    }

    /** The user object as UserEntity reads it. */
    private JSONObject login(JSONObject u, String sid) {
        JSONObject r = new JSONObject();
        JSONObject user = profile(u);
        r.put("pattern_array", user.remove("pattern_array"));
        r.put("user", user);
        JSONObject session = new JSONObject();
        session.put("uid", u.getString("uid"));
        session.put("sid", sid);
        r.put("session", session);
        return r;
    }

    /** Flat profile (UserRefresh), balances worked out from the user's orders. */
    private JSONObject profile(JSONObject u) {
        double settled = 0, pending = 0;
        for (JSONObject o : orders.getOrDefault(u.getString("uid"), new ArrayList<>())) {
            double back = o.getDoubleValue("return_money");
            if ("3".equals(o.getString("status"))) settled += back;
            else if (PENDING.contains(o.getString("status"))) pending += back;
        }
        JSONObject p = u.clone();
        p.remove("invite");
        p.put("money", money(settled - u.getDoubleValue("get_money")));
        p.put("total_money", money(settled + pending));
        p.put("msg_no_read_count", "0");
        p.put("red_text", "邀请好友得红包");
        p.put("invite_text", "邀请码 " + u.getString("invite_code"));
        p.put("is_show_sign_title", shop.getJSONObject("config").getString("is_show_sign_title"));
        p.put("is_sign", "0");
        p.put("pattern_array", shop.getJSONObject("config").getJSONArray("title_pattern_array").toJSONString());
        return p;
    }

    private String historyKey(HttpExchange ex) {
        JSONObject u = user(ex);
        return u != null ? u.getString("uid") : "device:" + ex.getRequestHeaders().getFirst("Device-Id");
    }

    // ---- goods ----

    /** The item a pasted link (id=NNN or /NNN.html), a Taobao key text or an item id names. */
    private JSONObject find(String text) {
        if (isEmpty(text)) return null;
        Matcher m = Pattern.compile("[?&](?:item_)?id=(\\d+)|/(\\d+)\\.html").matcher(text);
        if (m.find()) return goods.get(m.group(1) != null ? m.group(1) : m.group(2));
        for (JSONObject g : goods.values()) {
            if (!isEmpty(keyToken(g)) && text.contains(keyToken(g))) return g;
        }
        return goods.get(text.trim());
    }

    private JSONObject found(String text) {
        JSONObject g = find(text);
        if (g == null) throw new Fail(400, "没有找到该商品");
        return g;
    }

    private static String keyToken(JSONObject g) {
        String key = g.getString("tao_key");
        return key == null ? "" : key.replaceAll("[^A-Za-z0-9]", "");
    }

    private JSONObject searchList(JSONObject in) {
        String key = in.getString("tao_key") == null ? "" : in.getString("tao_key").trim();
        JSONObject named = find(key);
        List<JSONObject> list = goods.values().stream().filter(g -> key.isEmpty() || g == named
                || g.getString("item_title").toLowerCase().contains(key.toLowerCase())
                || g.getString("shop_name").contains(key)
                || !isEmpty(keyToken(g)) && key.contains(keyToken(g))).collect(Collectors.toList());
        String sort = String.valueOf(in.getString("sort"));
        if (sort.equals("sale")) list.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("sales")).reversed());
        if (sort.equals("profit")) list.sort(Comparator.comparingDouble((JSONObject g) -> commission(g)).reversed());
        if (sort.equals("price")) list.sort(Comparator.comparingDouble(ApiServer::finalPrice));
        if (list.isEmpty()) {
            JSONObject rec = shop.getJSONObject("recommend");
            throw new Fail(400, "没有找到相关商品的返利").with("item_title", key)
                    .with("recommend_title", rec.getString("title"))
                    .with("recommend_goods", rec.getJSONArray("items").stream()
                            .map(id -> goodsOut(goods.get(id))).collect(Collectors.toList()))
                    .with("recommend_jc_title", rec.getString("jc_title"))
                    .with("recommend_jc_goapp", rec.getString("jc_goapp"))
                    .with("show_guide_img", rec.getString("guide_img"))
                    .with("goJDjcUrl", rec.getString("jd_url"));
        }
        return ok(list.stream().map(this::goodsOut).collect(Collectors.toList()));
    }

    private List<JSONObject> couponGoods(String cid, String keyword) {
        return goods.values().stream().filter(g -> g.getDoubleValue("coupon") > 0
                && (isEmpty(cid) || "0".equals(cid) || cid.equals(g.getString("cid")))
                && (isEmpty(keyword) || g.getString("item_title").toLowerCase().contains(keyword.toLowerCase())))
                .collect(Collectors.toList());
    }

    private static double finalPrice(JSONObject g) {
        return g.getDoubleValue("price") - g.getDoubleValue("coupon");
    }

    private static double commission(JSONObject g) {
        return Math.round(finalPrice(g) * g.getDoubleValue("rate")) / 100.0;
    }

    private static String url(JSONObject g) {
        String url = g.getString("url");
        return isEmpty(url) ? "https://item.taobao.com/item.htm?id=" + g.getString("item_id") : url;
    }

    private static String img(JSONObject g) {
        return "https://img.shop.example/" + g.getString("item_id") + ".jpg";
    }

    private static String couponUrl(JSONObject g) {
        return g.getDoubleValue("coupon") > 0 ? "https://uland.taobao.com/coupon/edetail?itemId=" + g.getString("item_id") : "";
    }

    private JSONObject goodsOut(JSONObject g) {
        JSONObject o = new JSONObject();
        o.put("item_title", g.getString("item_title"));
        o.put("img", img(g));
        o.put("price", money(g.getDoubleValue("price")));
        o.put("fan_money", money(commission(g)) + "元");
        o.put("coupon", g.getString("coupon"));
        o.put("shop_name", g.getString("shop_name"));
        o.put("address", g.getString("address"));
        o.put("sales_volume", g.getString("sales"));
        o.put("item_id", g.getString("item_id"));
        o.put("item_type", g.getString("item_type"));
        o.put("coupon_info", g.getDoubleValue("coupon") > 0
                ? "满" + g.getIntValue("price") + "元减" + g.getString("coupon") + "元" : "");
        o.put("coupon_price", money(finalPrice(g)));
        o.put("is_open_in_app", g.getIntValue("is_open_in_app") + "");
        o.put("commission", money(commission(g)));
        o.put("commission_rate", g.getString("rate") + "%");
        o.put("coupon_url", couponUrl(g));
        o.put("etime", String.valueOf(g.getOrDefault("etime", "")));
        o.put("url", url(g));
        o.put("fan_money_text", "约返" + money(commission(g)) + "元");
        return o;
    }

    private JSONObject taoKey(JSONObject g) {
        JSONObject o = new JSONObject();
        o.put("item_title", g.getString("item_title"));
        o.put("img", img(g));
        o.put("price", money(g.getDoubleValue("price")));
        o.put("fan_money", money(commission(g)) + "元");
        o.put("tao_key", String.valueOf(g.getOrDefault("tao_key", "")));
        o.put("coupon", g.getString("coupon"));
        o.put("item_id", g.getString("item_id"));
        o.put("now_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("is_open_taobao", "1");
        o.put("copys_bt_text", "复制口令并打开淘宝");
        o.put("copys_bt_after_text", "口令已复制，去淘宝下单");
        o.put("is_open_in_app", g.getIntValue("is_open_in_app"));
        o.put("url", url(g));
        o.put("commission", money(commission(g)));
        o.put("commission_rate", g.getString("rate") + "%");
        o.put("share_show_title", "分享赚");
        o.put("share_show_text", "分享给好友，好友购买你也拿返利");
        o.put("share_show_text_info", g.getString("title_mini"));
        o.put("share_show_info", "好友通过你的分享下单，你可得约" + money(commission(g) / 10) + "元奖励");
        o.put("is_open_native", g.getIntValue("is_open_native"));
        o.put("is_open_jd", g.getBooleanValue("jd") ? 1 : 0);
        return o;
    }

    private JSONObject couponOut(JSONObject g) {
        JSONObject o = new JSONObject();
        o.put("title", g.getString("item_title"));
        o.put("img", img(g));
        o.put("preprice", money(finalPrice(g)));
        o.put("price", money(g.getDoubleValue("price")));
        o.put("uprice", g.getString("coupon"));
        o.put("source", g.getString("item_type"));
        o.put("fprice", money(commission(g)));
        o.put("iid", g.getString("item_id"));
        o.put("id", g.getString("item_id"));
        o.put("title_mini", g.getString("title_mini"));
        o.put("url", couponUrl(g));
        return o;
    }

    /** Share fields; type 0 web link, 1 image and text, 2 jump page (share_type in the data). */
    private JSONObject share(JSONObject g) {
        JSONObject o = new JSONObject();
        int type = g.getIntValue("share_type");
        o.put("title", g.getString("item_title"));
        o.put("content", "券后价¥" + money(finalPrice(g)) + "，下单约返" + money(commission(g)) + "元");
        o.put("img", img(g));
        o.put("url", url(g));
        o.put("img_original", img(g));
        o.put("tao_key", String.valueOf(g.getOrDefault("tao_key", "")));
        o.put("type", String.valueOf(type));
        o.put("jump_url", type == 2 ? "https://help.shop.example/share.html?item_id=" + g.getString("item_id") : "");
        return o;
    }

    /** One page of items: data [..] and paginated {nowPage, more, totalPage, stamp}. */
    private JSONObject page(List<JSONObject> all, JSONObject in, Function<JSONObject, JSONObject> out) {
        JSONObject p = in.getJSONObject("pagination");
        int page = Math.max(1, p == null ? 1 : p.getIntValue("page"));
        long stamp = p == null ? 0 : p.getLongValue("stamp");
        int from = Math.min((page - 1) * PAGE, all.size());
        int to = Math.min(from + PAGE, all.size());
        JSONObject r = ok(all.subList(from, to).stream().map(out).collect(Collectors.toList()));
        JSONObject paginated = new JSONObject();
        paginated.put("nowPage", page);
        paginated.put("more", to < all.size() ? 1 : 0);
        paginated.put("totalPage", (all.size() + PAGE - 1) / PAGE);
        paginated.put("stamp", page == 1 || stamp <= 0 ? System.currentTimeMillis() / 1000 : stamp);
        paginated.put("is_show_trade_button", 1);
        r.put("paginated", paginated);
        return r;
    }

    // ---- orders ----

    private JSONObject tradeList(JSONObject in, HttpExchange ex) {
        JSONObject u = need(ex);
        String sid = session(ex)[1];
        // Load-more comes without "sort": keep the tab of this session's last refresh.
        String sort = in.containsKey("sort") ? String.valueOf(in.getString("sort")) : lastSort.getOrDefault(sid, "");
        lastSort.put(sid, sort);
        JSONArray statuses = shop.getJSONObject("sorts").getJSONArray(sort);
        List<JSONObject> list = orders.getOrDefault(u.getString("uid"), new ArrayList<>()).stream()
                .filter(o -> statuses == null || statuses.contains(o.getString("status")))
                .sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("order_time")).reversed())
                .collect(Collectors.toList());
        JSONObject r = page(list, in, this::orderOut);
        if (r.getJSONObject("paginated").getIntValue("nowPage") == 1) {
            r.put("header", shop.getJSONObject("trade_header"));
        }
        return r;
    }

    private JSONObject order(JSONObject u, String id) {
        for (JSONObject o : orders.getOrDefault(u.getString("uid"), new ArrayList<>())) {
            if (o.getString("id").equals(id)) return o;
        }
        throw new Fail(1, "订单不存在");
    }

    /** Adds the given trade ids as orders of this user; ids already claimed are skipped. */
    private int saveOrders(JSONObject u, List<String> ids) {
        int added = 0;
        for (String tid : ids) {
            if (tid == null || !tid.matches("\\d{6,}") || tradeOwner.containsKey(tid)) continue;
            JSONObject t = trades.get(tid);
            JSONObject g = t == null ? null : goods.get(t.getString("item_id"));
            JSONObject o = new JSONObject();
            o.put("id", String.valueOf(++lastOrder));
            o.put("trade_id", tid);
            // A trade the data does not know yet waits for the channel's report (status 6).
            o.put("status", t == null ? "6" : t.getString("status"));
            o.put("order_time", String.valueOf(t == null ? System.currentTimeMillis() / 1000 : t.getLongValue("time")));
            if (g != null) {
                int n = t.getIntValue("item_num");
                o.put("item_id", g.getString("item_id"));
                o.put("item_num", String.valueOf(n));
                o.put("order_money", money(finalPrice(g) * n));
                o.put("return_money", money(commission(g) * n));
            }
            orders.computeIfAbsent(u.getString("uid"), k -> new ArrayList<>()).add(o);
            tradeOwner.put(tid, u.getString("uid"));
            added++;
        }
        return added;
    }

    private JSONObject orderOut(JSONObject o) {
        JSONObject r = o.clone();
        JSONObject g = goods.get(o.getString("item_id"));
        String status = o.getString("status");
        JSONArray text = shop.getJSONObject("status_text").getJSONArray(status);
        boolean valid = "3".equals(status) || PENDING.contains(status);
        boolean shared = r.remove("shared") != null;
        r.put("img", g == null ? "" : img(g));
        r.put("order_title", g == null ? "淘宝订单 " + o.getString("trade_id") : g.getString("item_title"));
        r.put("info", text.getString(0));
        r.put("color", text.getString(1));
        r.put("return_info", "3".equals(status) ? "返利已到账" : valid ? "确认收货后结算返利" : "订单无效，无返利");
        r.put("is_trace", PENDING.contains(status) ? "1" : "0");
        r.put("order_detail_url", "https://buyertrade.taobao.com/trade/detail/trade_item_detail.htm?bizOrderId="
                + o.getString("trade_id"));
        boolean canShare = valid && g != null && !shared;
        r.put("share_title", canShare ? "晒单再返" : "");
        r.put("share_return_info", shared ? "已分享" : canShare
                ? "分享再返" + money(o.getDoubleValue("return_money") / 10) + "元" : "");
        r.put("share_color", "#ff6600");
        return r;
    }

    // ---- app ----

    private boolean newer(JSONObject in) {
        return shop.getJSONObject("update").getIntValue("versionCode") > in.getIntValue("versionCode");
    }

    /** UpdateEntity as JSON text, its upgradeUrl pointing at the file this server serves. */
    private String update() {
        JSONObject u = shop.getJSONObject("update");
        JSONObject o = new JSONObject();
        o.put("version", u.getString("version"));
        o.put("updateContent", u.getString("updateContent"));
        o.put("upgradeUrl", base + "files/" + u.getString("file"));
        o.put("isForceUpdate", u.getIntValue("isForceUpdate"));
        return o.toJSONString();
    }

    // ---- files ----

    /** Qiniu-style form upload: multipart fields token, key, file; answers {key, hash}. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(
                String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : m.find() ? body.split(Pattern.quote("--" + m.group(1))) : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        JSONObject r = new JSONObject();
        if (!uploadTokens.contains(token) || !parts.containsKey("file")) {
            r.put("error", uploadTokens.contains(token) ? "file is missing" : "invalid upload token");
            send(ex, uploadTokens.contains(token) ? 400 : 401, "application/json; charset=utf-8",
                    r.toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = parts.get("file");
        // Qiniu's etag of a small file: url-safe Base64 of 0x16 followed by the SHA-1.
        byte[] hash = new byte[21];
        // Every file gets this small-file form. Qiniu's etag for a file over 4 MB starts with 0x96
        // and uses the SHA-1 of the 4 MB blocks' SHA-1s, so a large upload gets a different hash
        // here than Qiniu would give.
        hash[0] = 0x16;
        System.arraycopy(digest("SHA-1", file), 0, hash, 1, 20);
        r.put("hash", Base64.getUrlEncoder().encodeToString(hash));
        r.put("key", parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : r.getString("hash"));
        files.put(r.getString("key"), file);
        send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files, and the upgrade file named by the data. */
    private void serveFile(HttpExchange ex, String key) throws IOException {
        key = decode(key);
        byte[] bytes = files.get(key);
        if (bytes == null && key.equals(shop.getJSONObject("update").getString("file"))) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/" + key)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(key);
            send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private void serveCaptcha(HttpExchange ex, String token) throws IOException {
        String text = captchas.get(token);
        if (text == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text, 16, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    private static JSONObject status(String succeed, int code, String desc) {
        JSONObject s = new JSONObject();
        s.put("succeed", succeed);
        s.put("errorCode", code);
        s.put("errorDesc", desc);
        return s;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("data", data);
        r.put("status", status("1", 0, ""));
        r.put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** key=value pairs of a query or form; a repeated key keeps its last value. */
    private static Map<String, String> pairs(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Lowercase hex MD5 of the UTF-8 text: what the app's EncodeUtils.encode(token, phone) sends. */
    private static String md5(String s) {
        return HexFormat.of().formatHex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
