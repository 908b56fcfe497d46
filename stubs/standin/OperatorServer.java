/*
 * Each request runs through exchange into answer, which holds the server's lock while it works, so
 * handlers and the synchronized test accessors see the maps and the uid and id counters one at a
 * time; nextId numbers mail, tickets, orders and pool queryIds alike. A routed path is parsed as a
 * multipart or urlencoded form, answered ret 0 "sign error" when its Kind is signed and signOk
 * fails, and wrapped in the envelope its Kind picks. Other paths go to page: stored files, fixed
 * pages, notice or guide HTML by nid, or an order's pay page, else 404; a RuntimeException gives
 * 500.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game operator's HTTP server: the host behind ApiUrl.API_BASE_URL, with its
 * /MobileApi/ and /MobileApiPack/ endpoints, the pages and images it serves (notices, guides, fan,
 * update and web-pay pages, uploaded role and ticket images), and the pool aggregator's server
 * (/pool/loginCheck and /pool/createOrder, called by the pool framework stand-in).
 *
 * A plain JDK HTTP server on 127.0.0.1; all state is in memory and every answer comes from it and
 * from the request. Requests are form POSTs (multipart for the two uploads), signed as ParamSigner
 * signs them; answers use the envelopes the client parses: {ret, msg, data = Base64 of JSON} for
 * postForm/postJson/postJsonEncoded, top-level fields for postRaw, {state, msg, data} for uploads.
 * Payments are never taken: orders stay unpaid until a test sets their status.
 *
 * Run alone: java -cp target/classes:gson.jar standin.OperatorServer [port]
 */
public class OperatorServer {

    /** The secret ParamSigner appends; the same placeholder literal as in the client. */
    private static final String signSecret = "YOUR_SIGN_SECRET";

    /** The init answer, under the keys InitManager reads; tests change it before the SDK inits. */
    public final Map<String, Object> initAnswer = new LinkedHashMap<>();
    /** When true, init answers ret 0 (the SDK reports 1002). */
    public volatile boolean refuseInit;
    /** The staff's answer appended to each new ticket; null leaves new tickets unanswered. */
    public volatile String staffReply = "Thank you for writing to us. We have looked into it; please check again in the game.";
    /** Paid total of a role from which the VIP popup is offered. */
    public volatile double vipThreshold = 0;
    public volatile String vipService1 = "vip-line-100";
    public volatile String vipService2 = "vip-whatsapp-100";
    /** Click-through link of the activity notice; null means there is no activity. */
    public volatile String activityLink;

    public final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    public final List<Page> notices = new ArrayList<>();
    public final List<GuideGroup> guides = new ArrayList<>();
    public final List<GiftPack> giftPacks = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> poolOrders = new LinkedHashMap<>();
    public final List<Ticket> tickets = new ArrayList<>();
    /** Roles reported by playGame, keyed uid|server|role, with their last report. */
    public final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    /** VIP contact forms (UserInfoUpload), keyed uid|server|role. */
    public final Map<String, Map<String, String>> vipContacts = new LinkedHashMap<>();
    /** Roles whose player chose "don't show again" (PopupState), keyed uid|server|role. */
    public final Set<String> vipDismissed = new HashSet<>();
    /** Served files by path: generated art and uploaded images. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private int nextUid = 100001, nextId = 1;

    public static OperatorServer start() throws IOException {
        return start(0);
    }

    public static OperatorServer start(int port) throws IOException {
        OperatorServer server = new OperatorServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        OperatorServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    private OperatorServer(HttpServer http) {
        this.http = http;
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
        seed();
        routes();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- what tests read and set -------------------------------------------------------------

    /** The last code this server sent to an email address (register, reset, bind, unbind). */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** True when token was issued to uid by a login or bind and the account still exists. */
    public synchronized boolean checkToken(String uid, String token) {
        Account a = accountsByUid.get(uid);
        return a != null && !a.deleted && a.tokens.contains(token);
    }

    /** The live account with this login name, or null. */
    public synchronized Account account(String name) {
        for (Account a : accountsByUid.values()) {
            if (!a.deleted && a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** 1 = unpaid/failed, 2 = paid but not delivered, 3 = paid (as orderStatus reports it). */
    public synchronized void setOrderStatus(String orderId, int status) {
        orders.get(orderId).status = status;
    }

    // ---- state records -----------------------------------------------------------------------

    public static class Account {
        public final String uid;
        public String account, pwd;
        /** The bound security email ("" when none). */
        public String email = "";
        public String deviceId, facebookId, googleId;
        /** The login name is an email the player chose: registered, or a guest/social account bound to one. */
        public boolean bound;
        /** The password is still the one this server generated (guest and social accounts). */
        public boolean generatedPwd;
        public boolean deleted;
        public LocalDate created = LocalDate.now();
        public final Set<LocalDate> retentionDays = new HashSet<>();
        public final List<String> tokens = new ArrayList<>();
        /** The profile selectInfo answers and changeInfo writes. */
        public final Map<String, String> info = new LinkedHashMap<>();
        public final List<Mail> mail = new ArrayList<>();

        Account(String uid, String account, String pwd) {
            this.uid = uid;
            this.account = account;
            this.pwd = pwd;
        }
    }

    public static class Mail {
        public final int id;
        public final String title, html, times;
        public boolean read;

        Mail(int id, String title, String html, String times) {
            this.id = id;
            this.title = title;
            this.html = html;
            this.times = times;
        }
    }

    /** A notice or a guide: a title and the HTML page served for it. */
    public static class Page {
        public final int nid;
        public final String title, html, time;

        public Page(int nid, String title, String html, String time) {
            this.nid = nid;
            this.title = title;
            this.html = html;
            this.time = time;
        }
    }

    public static class GuideGroup {
        public final int type;
        public final String name;
        public final List<Page> items = new ArrayList<>();

        public GuideGroup(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public static class GiftPack {
        public final String id, name, use, contact, begin, close;
        public final int count;
        public int remaining;
        /** Codes handed out, by uid. */
        public final Map<String, String> codes = new HashMap<>();

        public GiftPack(String id, String name, String use, String contact, String begin, String close, int count) {
            this.id = id;
            this.name = name;
            this.use = use;
            this.contact = contact;
            this.begin = begin;
            this.close = close;
            this.count = count;
            this.remaining = count;
        }
    }

    public static class Product {
        public final String commodityId, name, amount, currency;

        public Product(String commodityId, String name, String amount, String currency) {
            this.commodityId = commodityId;
            this.name = name;
            this.amount = amount;
            this.currency = currency;
        }
    }

    public static class Order {
        public final String id, uid, productId, productName, amount, currency, roleId, roleName, remark;
        public final int pid, sid, type;
        public int status = 1;

        Order(String id, Account a, Req r, String productName, String amount, int pid, int sid, int type) {
            this.id = id;
            this.uid = a.uid;
            this.productId = r.get("productId");
            this.productName = productName;
            this.amount = amount;
            this.currency = r.get("currency").isEmpty() ? "USD" : r.get("currency");
            this.roleId = r.get("role_id");
            this.roleName = r.get("name");
            this.remark = r.get("remark");
            this.pid = pid;
            this.sid = sid;
            this.type = type;
        }
    }

    public static class Ticket {
        public final int id;
        public final String uid, title, titleType, roleName, serverName, addTime;
        public String reTime = "";
        /** 0 new, 1 answered (in progress), 2 resolved, 3 cancelled. */
        public int status;
        public boolean unreadReply;
        /** The conversation: add_time, content, type (1 the player, 2 staff). */
        public final List<Map<String, Object>> content = new ArrayList<>();
        public final List<String> pics = new ArrayList<>();
        public int appraise;
        public String appraiseText;

        Ticket(int id, Req r, String addTime) {
            this.id = id;
            this.uid = r.get("uid");
            this.title = r.get("title");
            this.titleType = r.get("title_type");
            this.roleName = r.get("role_name");
            this.serverName = r.get("server_name");
            this.addTime = addTime;
        }
    }

    // ---- seed --------------------------------------------------------------------------------

    private void seed() {
        String base = baseUrl();
        initAnswer.put("is_fan", 1);
        initAnswer.put("is_user", 1);
        initAnswer.put("is_suspension", 1);
        initAnswer.put("is_recharge", 1);
        initAnswer.put("is_package", 1);
        initAnswer.put("is_customer", 1);
        initAnswer.put("is_fb", 1);
        initAnswer.put("is_google", 1);
        initAnswer.put("is_screenshot", 1);
        initAnswer.put("is_debug", 1);
        initAnswer.put("is_raider", 1);
        initAnswer.put("is_guest_login", 1);
        initAnswer.put("is_image_verif", 1);
        initAnswer.put("v_type", 0);
        initAnswer.put("notice_show_type", 3);
        initAnswer.put("is_fanurl", base + "/fans");
        initAnswer.put("game_name", "Stand-in Game");
        initAnswer.put("v_times", "0");
        initAnswer.put("v_url", base + "/update");
        initAnswer.put("v_content", enc("<p>Version 1.1 is out: new events and fixes.</p>"));
        initAnswer.put("onestorekey", "");
        initAnswer.put("in_permission", "web,google,vivo");
        initAnswer.put("back_img", base + "/static/exit.png");
        initAnswer.put("limit_level", "1");
        activityLink = base + "/activity";

        String day = LocalDate.now().toString();
        notices.add(new Page(1, "Server maintenance", "<h1>Server maintenance</h1><p>Tuesday 02:00-04:00, with gifts after.</p>", now()));
        notices.add(new Page(2, "New event", "<h1>New event</h1><p>Log in seven days in a row for a reward.</p>", now()));
        GuideGroup basics = new GuideGroup(1, "Beginner");
        basics.items.add(new Page(1, "Getting started", "<h1>Getting started</h1><p>Finish the tutorial to unlock the map.</p>", now()));
        basics.items.add(new Page(2, "Combat basics", "<h1>Combat basics</h1><p>Dodge, then strike.</p>", now()));
        GuideGroup advanced = new GuideGroup(2, "Advanced");
        advanced.items.add(new Page(3, "Guilds", "<h1>Guilds</h1><p>Join a guild from level 10.</p>", now()));
        advanced.items.add(new Page(4, "Events", "<h1>Events</h1><p>Events run every weekend.</p>", now()));
        guides.add(basics);
        guides.add(advanced);
        String close = LocalDate.now().plusDays(30) + " 23:59:59";
        giftPacks.add(new GiftPack("1", "Starter pack", "Redeem in Settings > Gift code", "100 gold and 5 potions", day + " 00:00:00", close, 100));
        giftPacks.add(new GiftPack("2", "Weekly pack", "Redeem in Settings > Gift code", "A rare mount for 7 days", day + " 00:00:00", close, 50));
        products.add(new Product("gem_60", "60 Gems", "0.99", "USD"));
        products.add(new Product("gem_330", "330 Gems", "4.99", "USD"));
        products.add(new Product("gem_700", "700 Gems", "9.99", "USD"));

        pages.put("/fans", "<h1>Fan page</h1><p>News and events of Stand-in Game.</p>");
        pages.put("/update", "<h1>Update</h1><p>Get the new version of Stand-in Game.</p>");
        pages.put("/activity", "<h1>Weekend event</h1><p>Double rewards all weekend.</p>");
        files.put("/static/exit.png", png(480, 270, new Color(40, 90, 160)));
        files.put("/static/activity.png", png(480, 640, new Color(200, 120, 30)));
        files.put("/static/vip_bg.png", png(600, 400, new Color(120, 40, 140)));
        files.put("/static/vip_button.png", png(200, 60, new Color(230, 180, 40)));
    }

    private Account newAccount(String name, String pwd) {
        Account a = new Account(String.valueOf(nextUid++), name, pwd);
        for (String k : new String[]{"name", "gender", "address", "birthday", "tel", "third_name", "email", "area", "crea_num", "communication_type"}) {
            a.info.put(k, "");
        }
        a.info.put("name", name);
        a.mail.add(new Mail(nextId++, "Welcome to Stand-in Game", "<p>Welcome, " + esc(name) + "! Your account was made on " + LocalDate.now() + ".</p>", now()));
        a.mail.add(new Mail(nextId++, "Keep your account safe", "<p>Bind a security email so you can reset your password.</p>", now()));
        a.mail.add(new Mail(nextId++, "Gifts are waiting", "<p>Open the gift centre from the floating ball.</p>", now()));
        accountsByUid.put(a.uid, a);
        return a;
    }

    // ---- routes ------------------------------------------------------------------------------

    /** How a route is checked and answered: signed or not, and in which envelope. */
    private enum Kind { FORM, UNSIGNED_FORM, RAW, UPLOAD, POOL }

    private interface Handler {
        Reply handle(Req r);
    }

    private static class Route {
        final Kind kind;
        final Handler handler;

        Route(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    private void routes() {
        api("init", Kind.FORM, r -> refuseInit ? fail("init refused") : ok("init ok", initAnswer));
        api("signOutImg", Kind.FORM, r -> ok("ok", map("back_img", baseUrl() + "/static/exit.png")));
        api("announcementList", Kind.UNSIGNED_FORM, this::noticeList);
        api("getActivity", Kind.FORM, r -> activityLink == null ? fail("no activity")
                : ok("ok", map("id", 1, "img", "/static/activity.png", "img_url", activityLink)));
        api("login", Kind.FORM, this::login);
        api("quickLogin", Kind.FORM, this::quickLogin);
        api("facebookLogin", Kind.FORM, r -> socialLogin(r, true));
        api("googleLogin", Kind.FORM, r -> socialLogin(r, false));
        api("regyzm", Kind.FORM, r -> account(r.get("act")) != null ? fail("this account already exists") : sendCode(r.get("act")));
        api("reg", Kind.FORM, this::register);
        api("changePwd", Kind.FORM, this::changePwd);
        api("sendLosePwdEmailYZM", Kind.FORM, this::sendResetCode);
        api("ResetPwd", Kind.FORM, this::resetPwd);
        api("selectInfo", Kind.FORM, this::selectInfo);
        api("changeInfo", Kind.FORM, this::changeInfo);
        api("bingAccount", Kind.FORM, this::bindAccount);
        api("bingEmailStatus", Kind.FORM, this::emailStatus);
        api("sendEmailYZM", Kind.FORM, r -> emailCode(r, true));
        api("sendClearEmailYZM", Kind.FORM, r -> emailCode(r, false));
        api("bingEmailVerify", Kind.FORM, r -> emailVerify(r, true));
        api("clearEmailVerify", Kind.FORM, r -> emailVerify(r, false));
        api("AccountDel", Kind.FORM, this::deleteAccount);
        api("verifyUserStatus", Kind.RAW, this::userStatus);
        api("customerProblemRef", Kind.RAW, this::ticketRefresh);
        api("createOrder", Kind.FORM, this::createOrder);
        api("orderStatus", Kind.FORM, this::orderStatus);
        api("areaCommodity", Kind.FORM, this::productList);
        api("googleCallBack", Kind.FORM, r -> fail("the purchase could not be verified"));
        api("googleRegOrder", Kind.FORM, r -> fail("the purchase could not be verified"));
        api("firseRecharge", Kind.FORM, this::firstPay);
        api("playGame", Kind.FORM, this::playGame);
        api("adRetention", Kind.FORM, this::retention);
        api("getUserTotalRecharge", Kind.RAW, this::vip);
        api("PopupState", Kind.RAW, this::vipDismiss);
        api("UserInfoUpload", Kind.RAW, this::vipContact);
        routes.put("/MobileApiPack/getGiftPack", new Route(Kind.FORM, this::giftList));
        routes.put("/MobileApiPack/getGiftCode", new Route(Kind.RAW, this::giftCode));
        api("customerProblemList", Kind.FORM, this::ticketList);
        api("customerProblemInfo", Kind.FORM, this::ticketInfo);
        api("customerProblemUpload", Kind.UPLOAD, this::ticketUpload);
        api("customerEnd", Kind.FORM, this::ticketEnd);
        api("customerAppraise", Kind.FORM, this::ticketAppraise);
        api("customerProblemReply", Kind.FORM, this::ticketReply);
        api("customerMsgList", Kind.FORM, this::mailList);
        api("customerMsgContent", Kind.FORM, this::mailContent);
        api("customerMsgDel", Kind.FORM, this::mailDelete);
        api("selectRaiders", Kind.FORM, this::guideList);
        api("uploadimg", Kind.UPLOAD, this::uploadRoleImage);
        api("getimg", Kind.FORM, this::roleImage);
        routes.put("/pool/loginCheck", new Route(Kind.POOL, this::poolLoginCheck));
        routes.put("/pool/createOrder", new Route(Kind.POOL, this::poolCreateOrder));
    }

    private void api(String name, Kind kind, Handler handler) {
        routes.put("/MobileApi/" + name, new Route(kind, handler));
    }

    // ---- accounts ----------------------------------------------------------------------------

    private Reply login(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (!a.pwd.equals(r.get("pwd"))) {
            return fail("wrong password");
        }
        return ok("login success", loginData(a, a.pwd));
    }

    /** One guest account per device id; its generated password is shown only when it is made. */
    private Reply quickLogin(Req r) {
        String device = r.get("equipmentId");
        for (Account a : accountsByUid.values()) {
            if (!a.deleted && device.equals(a.deviceId)) {
                return ok("login success", loginData(a, ""));
            }
        }
        Account a = newAccount("guest" + nextUid, randomText(8));
        a.deviceId = device;
        a.generatedPwd = true;
        return ok("login success", loginData(a, a.pwd));
    }

    /** A Facebook or Google id gets its own account; pwds is its password while still generated. */
    private Reply socialLogin(Req r, boolean facebook) {
        String id = r.get("uid");
        Account a = null;
        for (Account x : accountsByUid.values()) {
            if (!x.deleted && id.equals(facebook ? x.facebookId : x.googleId)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount((facebook ? "fb" : "gg") + nextUid, randomText(8));
            a.generatedPwd = true;
            if (facebook) {
                a.facebookId = id;
            } else {
                a.googleId = id;
            }
            if (!r.get("name").isEmpty()) {
                a.info.put("name", r.get("name"));
            }
        }
        return ok("login success", map("account", a.account, "uid", a.uid, "token", issueToken(a),
                facebook ? "fb_status" : "google_status", a.bound ? "1" : "0", "name", a.info.get("name"),
                "account_status", a.generatedPwd ? "1" : "0", "pwds", a.generatedPwd ? a.pwd : ""));
    }

    /**
     * bind_status "1": the login name is an email the player chose. account_status "1": the
     * password is still the generated one, which the welcome-back screen offers to set.
     */
    private Map<String, Object> loginData(Account a, String pwd) {
        return map("uid", a.uid, "token", issueToken(a), "account", a.account, "pwd", pwd,
                "name", a.info.get("name"), "email", a.email, "tel", a.info.get("tel"),
                "bind_status", a.bound ? "1" : "0", "account_status", a.generatedPwd ? "1" : "0",
                "bind_channel", a.facebookId != null ? 1 : a.googleId != null ? 2 : 0);
    }

    private String issueToken(Account a) {
        String token = randomHex(32);
        a.tokens.add(token);
        return token;
    }

    private Reply sendCode(String email) {
        // The code is only stored for takeCode and lastCode, replacing any earlier code for that
        // address; no mail goes out here, unlike the operator's server, which has to deliver the
        // code so a player can type it in.
        codes.put(email, String.format("%06d", random.nextInt(1000000)));
        return ok("a code was sent to " + email, null);
    }

    /** The code sent to email, used up when it matches. */
    private boolean takeCode(String email, String code) {
        if (!code.isEmpty() && code.equals(codes.get(email))) {
            codes.remove(email);
            return true;
        }
        return false;
    }

    private Reply register(Req r) {
        String act = r.get("act");
        if (account(act) != null) {
            return fail("this account already exists");
        }
        if (!takeCode(act, r.get("code"))) {
            return fail("wrong verification code");
        }
        Account a = newAccount(act, r.get("pwd"));
        a.email = act;
        a.bound = true;
        return ok("register success", null);
    }

    private Reply changePwd(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (!a.pwd.equals(r.get("pwd"))) {
            return fail("wrong password");
        }
        if (r.get("new_pwd").isEmpty() || !r.get("new_pwd").equals(r.get("confirm_pwd"))) {
            return fail("the new passwords do not match");
        }
        a.pwd = r.get("new_pwd");
        a.generatedPwd = false;
        return ok("password changed", null);
    }

    private Reply sendResetCode(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (a.email.isEmpty() || !a.email.equals(r.get("email"))) {
            return fail("this email is not bound to the account");
        }
        return sendCode(a.email);
    }

    /** Resets to a new generated password, which the client then lets the player replace. */
    private Reply resetPwd(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (!a.email.equals(r.get("email")) || !takeCode(a.email, r.get("code"))) {
            return fail("wrong verification code");
        }
        a.pwd = randomText(8);
        return ok("password reset", map("uid", a.uid, "pwd", a.pwd));
    }

    private Reply selectInfo(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        Map<String, Object> d = map("account", a.account);
        d.putAll(a.info);
        return ok("ok", d);
    }

    private Reply changeInfo(Req r) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        for (String k : a.info.keySet()) {
            if (r.params.containsKey(k)) {
                a.info.put(k, r.get(k));
            }
        }
        return ok("saved", null);
    }

    /** Binds a guest or social account to an email and password: that becomes its login. */
    private Reply bindAccount(Req r) {
        Account a = account(r.get("act"));
        String newAct = r.get("new_act");
        if (a == null) {
            return fail("this account does not exist");
        }
        if (a.bound) {
            return fail("this account is already bound");
        }
        if (newAct.isEmpty() || account(newAct) != null) {
            return fail("this email is already used");
        }
        if (r.get("new_pwd").isEmpty() || !r.get("new_pwd").equals(r.get("confirm_pwd"))) {
            return fail("the passwords do not match");
        }
        a.account = newAct;
        a.pwd = r.get("new_pwd");
        a.bound = true;
        a.generatedPwd = false;
        if (a.email.isEmpty() && newAct.contains("@")) {
            a.email = newAct;
        }
        return ok("bind success", map("account", a.account, "uid", Long.parseLong(a.uid), "token", issueToken(a)));
    }

    private Reply emailStatus(Req r) {
        Account a = account(r.get("act"));
        return a == null ? fail("this account does not exist") : ok("ok", map("email", a.email, "phone", a.info.get("tel")));
    }

    private Reply emailCode(Req r, boolean bind) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (bind && !a.email.isEmpty()) {
            return fail("an email is already bound");
        }
        if (!bind && !a.email.equals(r.get("email"))) {
            return fail("this email is not bound to the account");
        }
        return sendCode(r.get("email"));
    }

    private Reply emailVerify(Req r, boolean bind) {
        Account a = account(r.get("act"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (!takeCode(r.get("email"), r.get("code"))) {
            return fail("wrong verification code");
        }
        if (bind) {
            a.email = r.get("email");
        } else if (a.email.equals(r.get("email"))) {
            a.email = "";
        } else {
            return fail("this email is not bound to the account");
        }
        return ok(bind ? "email bound" : "email unbound", null);
    }

    private Reply deleteAccount(Req r) {
        Account a = byUid(r.get("uid"));
        if (a == null) {
            return fail("this account does not exist");
        }
        if (!a.account.equals(r.get("account"))) {
            return fail("the account does not match");
        }
        a.deleted = true;
        a.tokens.clear();
        return ok("account deleted", null);
    }

    /** ret 1: the account is in use; 2: it was deleted; 0: no such uid. */
    private Reply userStatus(Req r) {
        Account a = accountsByUid.get(r.get("uid"));
        return a == null ? reply(0, "no such user", null) : reply(a.deleted ? 2 : 1, a.deleted ? "deleted" : "normal", null);
    }

    private Account byUid(String uid) {
        Account a = accountsByUid.get(uid);
        return a == null || a.deleted ? null : a;
    }

    // ---- pay, roles, VIP ---------------------------------------------------------------------

    /**
     * Priced from the pool order named in remark, else from the product list; an order without a
     * product (the top-up store of the floating ball) is priced on its web page, where the player picks.
     */
    private Reply createOrder(Req r) {
        Account a = account(r.get("acc"));
        if (a == null) {
            return fail("this account does not exist");
        }
        Map<String, String> pool = poolOrders.get(r.get("remark"));
        Product product = null;
        for (Product p : products) {
            if (p.commodityId.equals(r.get("productId"))) {
                product = p;
            }
        }
        if (pool == null && product == null && !r.get("productId").isEmpty()) {
            return fail("unknown product " + r.get("productId"));
        }
        int pid = Integer.parseInt(r.get("p_id"));
        int sid = Integer.parseInt(r.get("s_id"));
        String index = r.get("index");
        int type = "3".equals(index) ? 2 : "4".equals(index) ? 4 : "7".equals(index) ? 7 : 1;
        Order o = new Order("O" + (100000 + nextId++), a, r, pool != null ? pool.get("productName") : product != null ? product.name : "Top-up",
                pool != null ? pool.get("amount") : product != null ? product.amount : "0", pid, sid, type);
        orders.put(o.id, o);
        return ok("order created", map("order_id", o.id, "type", o.type, "url", baseUrl() + "/pay/order/" + o.id,
                "uid", a.uid, "token", a.tokens.isEmpty() ? "" : a.tokens.get(a.tokens.size() - 1), "account", a.account,
                "product_id", o.productId, "product_name", o.productName, "amount", o.amount, "currency", o.currency,
                "pid", o.pid, "sid", o.sid));
    }

    private Reply orderStatus(Req r) {
        Order o = orders.get(r.get("order"));
        if (o == null || !o.uid.equals(r.get("uid"))) {
            return fail("order not found");
        }
        return ok("ok", map("status", o.status, "cost", o.amount, "currency", o.currency, "s_id", o.sid));
    }

    private Reply productList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Product p : products) {
            list.add(map("commodity_id", p.commodityId, "amount", p.amount, "currency", p.currency, "name", p.name));
        }
        return ok("ok", list);
    }

    /** The paid total of one role. */
    private double paid(String uid, String sid, String roleId) {
        double total = 0;
        for (Order o : orders.values()) {
            if (o.status >= 2 && o.uid.equals(uid) && (o.sid + "").equals(sid) && o.roleId.equals(roleId)) {
                total += Double.parseDouble(o.amount);
            }
        }
        return total;
    }

    private Reply firstPay(Req r) {
        int count = 0;
        for (Order o : orders.values()) {
            if (o.status >= 2 && o.uid.equals(r.get("uid"))) {
                count++;
            }
        }
        return ok("ok", map("isFirse", count == 1 ? 1 : 0));
    }

    private Reply playGame(Req r) {
        if (byUid(r.get("uid")) == null) {
            return fail("no such user");
        }
        boolean isNew = roles.put(r.get("uid") + "|" + r.get("server_id") + "|" + r.get("role_id"), new HashMap<>(r.params)) == null;
        return ok("ok", map("newrole", isNew ? 1 : 0));
    }

    /** The day of the account's life (1 = the day it was made), reported once a day. */
    private Reply retention(Req r) {
        Account a = byUid(r.get("uid"));
        if (a == null) {
            return fail("no such user");
        }
        LocalDate today = LocalDate.now();
        int day = (int) ChronoUnit.DAYS.between(a.created, today) + 1;
        return ok("ok", map("retention", a.retentionDays.add(today) ? day : 0));
    }

    private Reply vip(Req r) {
        String key = r.get("uid") + "|" + r.get("s_id") + "|" + r.get("role_id");
        if (byUid(r.get("uid")) == null) {
            return reply(0, "no such user", null);
        }
        if (vipDismissed.contains(key)) {
            return reply(-2, "not shown again", null);
        }
        if (paid(r.get("uid"), r.get("s_id"), r.get("role_id")) < vipThreshold) {
            return reply(0, "not a VIP yet", null);
        }
        Map<String, Object> vip = map("status", vipContacts.containsKey(key) ? 1 : 0, "bg_image", "/static/vip_bg.png",
                "button_image", "/static/vip_button.png", "service1", vipService1, "service2", vipService2);
        return reply(1, "ok", map("data", base64(gson.toJson(vip))));
    }

    private Reply vipDismiss(Req r) {
        if (byUid(r.get("uid")) == null) {
            return reply(0, "no such user", null);
        }
        vipDismissed.add(r.get("uid") + "|" + r.get("s_id") + "|" + r.get("role_id"));
        return reply(1, "ok", null);
    }

    private Reply vipContact(Req r) {
        if (byUid(r.get("uid")) == null) {
            return reply(0, "no such user", null);
        }
        vipContacts.put(r.get("uid") + "|" + r.get("s_id") + "|" + r.get("role_id"), new HashMap<>(r.params));
        return reply(1, "saved", null);
    }

    // ---- gifts, notices, guides, mail --------------------------------------------------------

    private Reply giftList(Req r) {
        if (byUid(r.get("uid")) == null) {
            return fail("please log in");
        }
        List<Object> list = new ArrayList<>();
        for (GiftPack g : giftPacks) {
            list.add(map("id", g.id, "p_id", r.get("p_id"), "pack_name", g.name, "pack_type", "1", "pack_count", g.count + "",
                    "pack_method", "1", "pack_use", g.use, "begin_times", g.begin, "close_times", g.close,
                    "re_status", g.codes.containsKey(r.get("uid")) ? "1" : "0", "re_money", "0", "pack_contact", g.contact,
                    "s_count", g.remaining + ""));
        }
        return ok("ok", list);
    }

    /** ret 1 with a new code, 2 with the code this player already has. */
    private Reply giftCode(Req r) {
        String uid = r.get("uid");
        GiftPack pack = null;
        for (GiftPack g : giftPacks) {
            if (g.id.equals(r.get("pack_id"))) {
                pack = g;
            }
        }
        if (byUid(uid) == null) {
            return reply(0, "please log in", null);
        }
        if (pack == null) {
            return reply(0, "no such gift pack", null);
        }
        if (pack.codes.containsKey(uid)) {
            return reply(2, "you already have this gift", map("code", pack.codes.get(uid)));
        }
        if (pack.remaining == 0) {
            return reply(0, "all codes are taken", null);
        }
        pack.remaining--;
        pack.codes.put(uid, randomText(10).toUpperCase());
        return reply(1, "copy the code and redeem it in the game", map("code", pack.codes.get(uid)));
    }

    private Reply noticeList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Page n : notices) {
            list.add(map("title", enc(n.title), "content", n.html.replaceAll("<[^>]*>", " ").trim(), "nid", n.nid + ""));
        }
        return ok("ok", list);
    }

    private Reply guideList(Req r) {
        List<Object> list = new ArrayList<>();
        for (GuideGroup g : guides) {
            List<Object> items = new ArrayList<>();
            for (Page p : g.items) {
                items.add(map("nid", p.nid, "title", p.title, "addtime", p.time));
            }
            list.add(map("type", g.type, "type_name", g.name, "lists", items));
        }
        return ok("ok", list);
    }

    private Reply mailList(Req r) {
        Account a = byUid(r.get("uid"));
        if (a == null) {
            return fail("please log in");
        }
        List<Object> list = new ArrayList<>();
        for (int i = a.mail.size() - 1; i >= 0; i--) {
            Mail m = a.mail.get(i);
            list.add(map("id", m.id, "title", enc(m.title), "times", m.times, "status", m.read ? 1 : 0));
        }
        return ok("ok", list);
    }

    private Mail mail(Req r) {
        Account a = byUid(r.get("uid"));
        for (Mail m : a == null ? new ArrayList<Mail>() : a.mail) {
            if ((m.id + "").equals(r.get("id"))) {
                return m;
            }
        }
        return null;
    }

    private Reply mailContent(Req r) {
        Mail m = mail(r);
        if (m == null) {
            return fail("no such message");
        }
        m.read = true;
        return ok("ok", map("content", enc(m.html), "times", m.times));
    }

    private Reply mailDelete(Req r) {
        Mail m = mail(r);
        if (m == null) {
            return fail("no such message");
        }
        byUid(r.get("uid")).mail.remove(m);
        return ok("deleted", null);
    }

    // ---- customer tickets --------------------------------------------------------------------

    private Reply ticketList(Req r) {
        if (byUid(r.get("uid")) == null) {
            return fail("please log in");
        }
        List<Object> list = new ArrayList<>();
        for (int i = tickets.size() - 1; i >= 0; i--) {
            Ticket t = tickets.get(i);
            if (t.uid.equals(r.get("uid"))) {
                list.add(map("id", t.id, "title", enc(t.title), "add_time", t.addTime, "re_time", t.reTime, "status", t.status));
            }
        }
        return ok("ok", list);
    }

    private Ticket ticket(Req r, String idKey) {
        for (Ticket t : tickets) {
            if ((t.id + "").equals(r.get(idKey)) && t.uid.equals(r.get("uid"))) {
                return t;
            }
        }
        return null;
    }

    private Reply ticketInfo(Req r) {
        Ticket t = ticket(r, "id");
        if (t == null) {
            return fail("no such ticket");
        }
        t.unreadReply = false;
        return ok("ok", map("title", enc(t.title), "title_type", enc(t.titleType), "role_name", enc(t.roleName),
                "server_name", enc(t.serverName), "status", t.status, "pic1", t.pics.size() > 0 ? t.pics.get(0) : "",
                "pic2", t.pics.size() > 1 ? t.pics.get(1) : "", "pic3", t.pics.size() > 2 ? t.pics.get(2) : "",
                "content", t.content));
    }

    /** A new ticket with its pictures; the staff reply, when set, is appended at once. */
    private Reply ticketUpload(Req r) {
        if (byUid(r.get("uid")) == null) {
            return fail("please log in");
        }
        Ticket t = new Ticket(nextId++, r, now());
        t.content.add(map("add_time", t.addTime, "content", r.get("description"), "type", 1));
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String path = "/upload/service/" + t.id + "_" + f.getKey() + ".jpg";
            files.put(path, f.getValue());
            t.pics.add(path);
        }
        if (staffReply != null) {
            t.reTime = now();
            t.content.add(map("add_time", t.reTime, "content", staffReply, "type", 2));
            t.status = 1;
            t.unreadReply = true;
        }
        tickets.add(t);
        return ok("ticket sent", map("id", t.id));
    }

    /** type 1: the player marks it resolved; type 2: the player cancels it. */
    private Reply ticketEnd(Req r) {
        Ticket t = ticket(r, "customer_id");
        if (t == null) {
            return fail("no such ticket");
        }
        t.status = "1".equals(r.get("type")) ? 2 : 3;
        return ok("ok", null);
    }

    private Reply ticketAppraise(Req r) {
        Ticket t = ticket(r, "customer_id");
        if (t == null) {
            return fail("no such ticket");
        }
        t.appraise = Integer.parseInt(r.get("appraise"));
        t.appraiseText = r.get("content");
        return ok("thank you for your rating", null);
    }

    private Reply ticketReply(Req r) {
        Ticket t = ticket(r, "customer_id");
        if (t == null) {
            return fail("no such ticket");
        }
        t.content.add(map("add_time", now(), "content", r.get("description"), "type", 1));
        return ok("reply sent", null);
    }

    /** ret 1: a staff reply is unread; 0: none; 10: no such user (stop polling). */
    private Reply ticketRefresh(Req r) {
        if (byUid(r.get("uid")) == null) {
            return reply(10, "no such user", null);
        }
        for (Ticket t : tickets) {
            if (t.uid.equals(r.get("uid")) && t.unreadReply) {
                return reply(1, "new reply", null);
            }
        }
        return reply(0, "no new reply", null);
    }

    // ---- role images -------------------------------------------------------------------------

    private String roleImagePath(Req r) {
        String pid = r.get("p_id"), sid = r.get("s_id");
        return "/upload/images/" + pid + "/" + sid + "/" + pid + "_" + sid + "_" + r.get("role_id") + ".jpg";
    }

    private Reply uploadRoleImage(Req r) {
        if (byUid(r.get("uid")) == null) {
            return fail("please log in");
        }
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) {
            return fail("no picture");
        }
        files.put(roleImagePath(r), pic);
        return ok("upload success", map("pic", roleImagePath(r), "status", 1));
    }

    private Reply roleImage(Req r) {
        if (!files.containsKey(roleImagePath(r))) {
            return fail("this role has no image");
        }
        return ok("ok", map("pic", roleImagePath(r), "status", 1, "remark", ""));
    }

    // ---- pool server -------------------------------------------------------------------------

    private Reply poolLoginCheck(Req r) {
        return checkToken(r.get("uid"), r.get("token")) ? reply(1, null, map("uid", r.get("uid"))) : reply(0, "login check failed", null);
    }

    private Reply poolCreateOrder(Req r) {
        String queryId = "Q" + (100000 + nextId++);
        poolOrders.put(queryId, new HashMap<>(r.params));
        return reply(1, null, map("queryId", queryId, "postAmount", r.get("amount"), "serverId", r.get("serverId"), "roleId", r.get("roleId")));
    }

    // ---- pages and files ---------------------------------------------------------------------

    private Answer page(String path, Map<String, String> query) {
        byte[] file = files.get(path);
        if (file != null) {
            return new Answer(path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        }
        String html = pages.get(path);
        if (path.equals("/MobileApi/announcementUrl")) {
            for (Page n : notices) {
                html = (n.nid + "").equals(query.get("nid")) ? n.html : html;
            }
        } else if (path.equals("/MobileApi/getRaidersInfo")) {
            for (GuideGroup g : guides) {
                for (Page p : g.items) {
                    html = (p.nid + "").equals(query.get("nid")) ? p.html : html;
                }
            }
        } else if (path.startsWith("/pay/order/") && orders.containsKey(path.substring(11))) {
            // WebActivity catches the return link (/pay/.../s-<sid>/n-) and closes, so it is never fetched.
            Order o = orders.get(path.substring(11));
            html = "<h1>Order " + o.id + "</h1><p>" + esc(o.productName) + ": " + o.amount + " " + o.currency + "</p><p>Status: "
                    + (o.status == 3 ? "paid" : o.status == 2 ? "paid, not delivered" : "unpaid") + "</p><p><a href=\"" + baseUrl()
                    + "/pay/return/s-" + o.sid + "/n-" + enc(o.roleName) + "/\">Back to the game</a></p>";
        }
        return html == null ? null : new Answer("text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private static class Reply {
        final int ret;
        final String msg;
        final Object data;

        Reply(int ret, String msg, Object data) {
            this.ret = ret;
            this.msg = msg;
            this.data = data;
        }
    }

    private static class Answer {
        final String type;
        final byte[] body;

        Answer(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    private static Reply fail(String msg) {
        return new Reply(0, msg, null);
    }

    private static Reply reply(int ret, String msg, Object data) {
        return new Reply(ret, msg, data);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Answer answer = answer(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            byte[] out = answer == null ? "not found".getBytes() : answer.body;
            ex.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : answer.type);
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The content type and body for a request, or null when nothing is at that path. */
    @SuppressWarnings("unchecked")
    private synchronized Answer answer(String path, String rawQuery, String contentType, byte[] body) {
        Route route = routes.get(path);
        if (route == null) {
            Map<String, String> query = new HashMap<>();
            parseForm(rawQuery, query);
            return page(path, query);
        }
        Req r = new Req();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        boolean signed = route.kind == Kind.FORM || route.kind == Kind.RAW || route.kind == Kind.UPLOAD;
        Reply reply = signed && !signOk(r.params) ? fail("sign error") : route.handler.handle(r);
        Map<String, Object> out = new LinkedHashMap<>();
        if (route.kind == Kind.UPLOAD) {
            out.put("state", reply.ret);
            out.put("msg", reply.msg);
            if (reply.data != null) {
                out.put("data", reply.data);
            }
        } else if (route.kind == Kind.RAW || route.kind == Kind.POOL) {
            out.put("ret", reply.ret);
            if (reply.msg != null) {
                out.put("msg", reply.msg);
            }
            if (reply.data != null) {
                out.putAll((Map<String, Object>) reply.data);
            }
        } else {
            out.put("ret", reply.ret);
            out.put("msg", reply.msg);
            if (reply.data != null) {
                out.put("data", base64(gson.toJson(reply.data)));
            }
        }
        return new Answer("application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * As ParamSigner with ApiRequests.addSignedParams: every field but sign, keys in ascending
     * order, key+value joined, the secret appended, spaces made "+", MD5 in upper-case hex.
     */
    private static boolean signOk(Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append(e.getValue());
        }
        text.append(signSecret);
        return sign != null && sign.equals(md5(text.toString().replace(" ", "+")).toUpperCase());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become params; parts with a filename become files under their part name. */
    private static void parseMultipart(byte[] body, String boundary, Req into) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    into.files.put(name.group(1), content);
                } else {
                    into.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    // ---- small helpers -----------------------------------------------------------------------

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** URL-encoding, for the fields the client URL-decodes. */
    private static String enc(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String randomText(int length) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    private String randomHex(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(Integer.toHexString(random.nextInt(16)));
        }
        return s.toString();
    }

    private static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
