/*
 * Stands in for the app's HTTP business server (ConfigInfo.YW_prefix, HttpConstants.Paths) on 127.0.0.1:
 * the key handshake and request encoding of HttpRequestHelper (same classes), accounts, mail/SMS codes
 * (written to stdout as "CODE <uid> <code>"), cameras and their settings, binding, gateways and terminals,
 * all kept in memory. It points live view and playback at the camera stand-in (camera.port).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrinor.utils.AES;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.RSAUtil;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Server {

    /** The app's HMAC secret appears under these placeholder names; a handshake may use any of them. */
    static final String[] SECRETS = {"HMAC_KEY_PLACEHOLDER", "SHA1_KEY_PLACEHOLDER", "YOUR_HMAC_KEY"};
    static final int MAX_DEVICES = 32, CODES_PER_DAY = 5, MAILBOX_SIZE = 10, SPAM_UIDS = 3;
    static final long RESEND_MS = 60000, FORMAT_MS = 5000;
    static final Set<String> CAMERA_CALLS = new HashSet<>(Arrays.asList(("current playBack devName devRemark bindUserList"
            + " deleteBindUser deleteDev clearLock getSongList playSong getTerminalList checkSDCardFormat setSDCardFormat"
            + " setLed setDevUpload setVoice setAlarm setAlarmSound setAlarmGrade setAlarmTime setLamp setLampTime setFlip"
            + " setSeason setTime setLock setLockPsd setRtspInfo setOffLine setLocalStore setLocalStoreQuality addTerminal"
            + " setTerminalName deleteTerminal addTerminalRel delTerminalRel").replace(" ", ".do ").concat(".do").split(" ")));

    static final class User {
        String uid, psd, mail = "", phone = "", mode = "1", relWeixin = "0", token = "", resetCode;
        boolean disabled;
        final Map<String, String> questions = new LinkedHashMap<>();
    }

    static final class Cam {
        final JSONObject info;
        String owner, videoDays, playing = "";
        long formatStart = -1;
        final Set<String> shared = new LinkedHashSet<>();
        final List<JSONObject> terminals = new ArrayList<>();

        Cam(JSONObject info) {
            this.info = info;
        }
    }

    static final class Sent {
        String code, to, day;
        long at;
        int today;
    }

    private volatile HttpServer http;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Cam> cams = new LinkedHashMap<>();
    private final Map<String, String> bindCodes = new HashMap<>();
    private final Map<String, Sent> sent = new HashMap<>();
    private final Map<String, Integer> mailbox = new HashMap<>();
    private final Map<String, Set<String>> senders = new HashMap<>();
    private final String[][] songs = {{"Lullabies", "1", "Brahms lullaby", "2", "Twinkle twinkle"},
            {"Nature", "3", "Rain", "4", "Sea waves"}};

    public static void main(String[] args) throws IOException {
        new Server().start(args.length > 0 ? Integer.parseInt(args[0]) : 8280);
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("server stand-in on 127.0.0.1:" + port);
    }

    /** Not synchronized: HttpServer.stop waits for the exchange in hand, which needs this lock. */
    public void stop() {
        HttpServer h = http;
        http = null;
        if (h != null) h.stop(0);
    }

    // ---- seed and camera-side API (tests and the camera stand-in) ----

    public synchronized void addUser(String uid, String password, String mail, String phone) {
        User u = new User();
        u.uid = uid;
        u.psd = MD5Util.md5(password);
        u.mail = mail == null ? "" : mail;
        u.phone = phone == null ? "" : phone;
        users.put(uid, u);
    }

    public synchronized void addQuestion(String uid, String questionId, String answer) {
        users.get(uid).questions.put(questionId, answer);
    }

    /** A camera bound to owner, online; videoDays "yyyyMMdd,..." ("" none yet), null when it has no SD card. */
    public synchronized JSONObject addCamera(String owner, String sid, String type, String videoDays) {
        Cam c = stored(sid, type, videoDays);
        c.owner = owner;
        return c.info;
    }

    public synchronized void shareCamera(String sid, String uid) {
        cams.get(sid).shared.add(uid);
    }

    public synchronized void addTerminal(String sid, String sn, String code, String name) {
        cams.get(sid).terminals.add(terminal(sn, code, name));
    }

    /** The camera announces itself with the bind code it heard (sound wave, smart link, Ethernet). */
    public synchronized void registerCamera(String code, String sid, String type, String videoDays) {
        stored(sid, type, videoDays);
        bindCodes.put(code, sid);
    }

    public synchronized void setOnline(String sid, boolean online) {
        cams.get(sid).info.put("status", online ? 1 : 0);
    }

    /** The camera's stored record (DeviceInfoBean fields), as devList.do reports it. */
    public synchronized JSONObject cameraInfo(String sid) {
        Cam c = cams.get(sid);
        return c == null ? null : c.info;
    }

    public synchronized String lastCode(String uid) {
        Sent s = sent.get(uid);
        return s == null ? null : s.code;
    }

    /** A session as after a handshake at key_time tm; returns the DES key to store with UserInfoBean.setKey. */
    public synchronized String openSession(String tm) {
        String key = RandomNum.genRandomNum(8);
        sessions.put(tm, key);
        return key;
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        String body;
        int code = 200;
        try {
            synchronized (this) {
                if (ex.getRequestMethod().equals("GET")) {
                    // The web pages the app opens (privacy, terms, help): a plain page naming each.
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    body = "<html><body><h1>" + (name.isEmpty() ? "home" : name) + "</h1></body></html>";
                } else if (name.equals("security.do")) {
                    String data = form.get("data");
                    String tempKey = data.substring(0, 8);
                    body = new Dec_Enc().Encode(security(data.substring(8), tempKey).toJSONString(), tempKey);
                } else {
                    String key = sessions.get(form.get("tm"));
                    if (key == null) {
                        code = 403;
                        body = "no session";
                    } else {
                        Map<String, String> p = new HashMap<>();
                        JSONObject in = JSON.parseObject(new Dec_Enc().Decode(form.get("data"), key));
                        for (String k : in.keySet()) p.put(k, in.getString(k));
                        JSONObject reply = handle(name, p);
                        if (reply == null) {
                            code = 404;
                            body = "no such endpoint";
                        } else {
                            body = new Dec_Enc().Encode(reply.toJSONString(), key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** security.do: checks the token against the known secrets, reads the client's RSA key, sends a session key. */
    private JSONObject security(String cipher, String tempKey) throws Exception {
        JSONObject p = JSON.parseObject(new Dec_Enc().Decode(cipher, tempKey));
        String cl = p.getString("cl"), cv = p.getString("cv"), pv = p.getString("pv"), tm = p.getString("tm");
        for (String k : SECRETS) {
            if (!SHA1Util.hex_hmac_sha1(k, cv + tm + pv + cl).equals(p.getString("token"))) continue;
            String[] expMod = AES.Decrypt(p.getString("pk"), SHA1Util.hex_hmac_sha1(k, cl + "solrinor" + cv + pv).substring(0, 16)).split(":");
            String key = openSession(tm);
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            RSAPublicKey own = (RSAPublicKey) g.generateKeyPair().getPublic();
            JSONObject r = status("OK");
            r.put("key", RSAUtil.encrypt(expMod[0], expMod[1], key));
            r.put("exp", own.getPublicExponent().toString(16));
            r.put("mod", own.getModulus().toString(16));
            return r;
        }
        return status("ERROR-TOKEN");
    }

    private static JSONObject status(String s) {
        JSONObject r = new JSONObject();
        r.put("status", s);
        return r;
    }

    // ---- endpoints ----

    JSONObject handle(String name, Map<String, String> p) {
        String uid = p.get("uid");
        if (uid == null && p.get("umac") != null) uid = p.get("umac").split(",")[0];
        User u = uid == null ? null : users.get(uid);
        switch (name) {
            case "login.do": return login(u, p);
            case "devList.do": return u == null ? status("NOUSR") : devices(u);
            case "checkName.do":
                return status(uid == null || uid.isEmpty() ? "ERROR" : u != null ? "REPEAT" : "OK");
            case "sendEmailCode.do": return sendCode(uid, u, p.get("type"), p.get("mail"), true);
            case "sendPhoneCode.do": return sendCode(uid, u, p.get("type"), p.get("phone"), false);
            case "regist.do": return regist(uid, u, p);
            case "initPassword.do": return initPassword(u, p);
            case "changePassword.do":
                if (u == null) return status("NOUSER");
                if (!u.psd.equals(p.get("oldpsd"))) return status("ERRORPSD");
                u.psd = p.get("psd");
                return status("OK");
            case "disableUser.do":
                if (u == null || u.disabled) return status("NOUSER");
                if (!u.psd.equals(p.get("psd"))) return status("ERRORPSD");
                u.disabled = true;
                return status("OK");
            case "setMode.do":
                if (u == null) return status("NOUSER");
                u.mode = p.get("mode");
                return status("OK");
            case "setMail.do": {
                Sent s = sent.get(uid);
                if (u == null) return status("NOUSER");
                if (s == null || !s.code.equals(p.get("code")) || !s.to.equals(p.get("mail"))) return status("ERRORCODE");
                sent.remove(uid);
                u.mail = p.get("mail");
                return status("OK");
            }
            case "setQuestion.do":
            case "updateQuestion.do":
                if (u == null) return status("NOUSER");
                u.questions.clear();
                u.questions.put(p.get("question1"), p.get("answer1"));
                u.questions.put(p.get("question2"), p.get("answer2"));
                return status("OK");
            case "wxRelUser.do":
                if (u == null) return status("NOUSR");
                if (p.get("unionid") == null || p.get("unionid").isEmpty()) return status("ERROR");
                u.relWeixin = "add".equals(p.get("type")) ? "1" : "0";
                return status("OK");
            case "commitApn.do":
            case "partnerCommitApn.do":
                if (u == null) return status("NOUSR");
                for (String k : SECRETS) if (SHA1Util.hex_hmac_sha1(k, uid).equals(p.get("token"))) return status("OK");
                return status("ERROR");
            case "checkBindVoice.do":
            case "checkBindSmartLink.do":
            case "checkGatewayBind.do":
            case "checkBindEthernet.do":
                return checkBind(uid, u, p);
            case "getGatewayList.do": {
                JSONArray list = new JSONArray();
                for (Cam c : cams.values()) {
                    if (u == null || !related(c, uid) || !c.info.getString("type").contains("g1")) continue;
                    JSONObject g = new JSONObject();
                    g.put("sid", c.info.get("sid"));
                    g.put("sn", c.info.get("sid"));
                    g.put("name", c.info.get("name"));
                    g.put("status", String.valueOf(c.info.get("status")));
                    list.add(g);
                }
                JSONObject r = status(u == null ? "NOUSR" : "OK");
                r.put("gatewayList", list);
                return r;
            }
            case "getInternationalCode.do": return internationalCodes();
            default: return camera(name, uid, p);
        }
    }

    /** The calling codes libphonenumber knows, by the first letter of the English country name. */
    private static JSONObject internationalCodes() {
        JSONObject cn = new JSONObject(), en = new JSONObject();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : new TreeSet<>(util.getSupportedRegions())) {
            Locale country = new Locale("", region);
            JSONObject c = new JSONObject();
            c.put("countryNameCn", country.getDisplayCountry(Locale.CHINESE));
            c.put("countryNameEn", country.getDisplayCountry(Locale.ENGLISH));
            c.put("internationalCode", String.valueOf(util.getCountryCodeForRegion(region)));
            String letter = c.getString("countryNameEn").substring(0, 1).toUpperCase(Locale.ENGLISH);
            if (!en.containsKey(letter)) {
                en.put(letter, new JSONArray());
                cn.put(letter, new JSONArray());
            }
            en.getJSONArray(letter).add(c);
            cn.getJSONArray(letter).add(c.clone());
        }
        JSONObject codes = new JSONObject();
        codes.put("internationalCodeListCn", cn);
        codes.put("internationalCodeListEn", en);
        JSONObject r = status("OK");
        r.put("internationalCode", codes);
        return r;
    }

    private JSONObject login(User u, Map<String, String> p) {
        if (u == null || u.disabled) return status("NOUSR");
        if (!u.psd.equals(p.get("psd"))) return status("ERRORPSD");
        u.token = RandomNum.genRandomNum(32);
        JSONObject r = devices(u);
        JSONObject user = userBean(u);
        user.put("token", u.token);
        user.put("mail", u.mail);
        user.put("phoneNumber", u.phone);
        user.put("mode", u.mode);
        user.put("relWeixin", u.relWeixin);
        user.put("showSecureEmail", "1");
        user.put("showDisableUser", "1");
        r.put("userBean", user);
        JSONObject server = new JSONObject();
        server.put("defTranPortTcp", Integer.parseInt(System.getProperty("camera.port", "10088")));
        r.put("serverBean", server);
        r.put("showIndex", "1");
        r.put("showGateway", "1");
        return r;
    }

    private JSONObject userBean(User u) {
        JSONObject user = new JSONObject();
        user.put("uid", u.uid);
        JSONArray qs = new JSONArray();
        for (String q : u.questions.keySet()) {
            JSONObject o = new JSONObject();
            o.put("question", q);
            qs.add(o);
        }
        user.put("question", qs);
        return user;
    }

    private JSONObject devices(User u) {
        JSONArray list = new JSONArray();
        for (Cam c : cams.values()) {
            if (!related(c, u.uid)) continue;
            JSONObject d = (JSONObject) c.info.clone();
            d.put("init", u.uid.equals(c.owner) ? 1 : 0);
            d.put("initUser", c.owner);
            list.add(d);
        }
        JSONObject r = status("OK");
        r.put("result", list);
        return r;
    }

    private JSONObject sendCode(String uid, User u, String type, String to, boolean mail) {
        if ("1".equals(type) ? u != null : u == null) return status("1".equals(type) ? "REPEAT" : "NOUSER");
        if (to == null || !to.matches(mail ? "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}" : "\\d{6,20}")) {
            return status(mail ? "ERRORMAIL" : "ERRORPHONE");
        }
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        Sent s = sent.get(uid);
        if (s != null && now - s.at < RESEND_MS) return status("FREQUENTLY");
        int today = s != null && day.equals(s.day) ? s.today : 0;
        if (today >= CODES_PER_DAY) return status("ACCOUNTLIMITED");
        Set<String> from = senders.get(to);
        if (from == null) senders.put(to, from = new HashSet<>());
        if (!from.contains(uid) && from.size() >= SPAM_UIDS) return status("SPAM");
        int held = mailbox.containsKey(to) ? mailbox.get(to) : 0;
        if (mail && held >= MAILBOX_SIZE) return status("MAILBOXFULL");
        from.add(uid);
        mailbox.put(to, held + 1);
        s = new Sent();
        s.code = String.valueOf(100000 + (int) (Math.random() * 900000));
        s.to = to;
        s.at = now;
        s.day = day;
        s.today = today + 1;
        sent.put(uid, s);
        System.out.println("CODE " + uid + " " + s.code);
        return status("OK");
    }

    private JSONObject regist(String uid, User u, Map<String, String> p) {
        if (uid == null || uid.isEmpty() || p.get("psd") == null) return status("ERROR");
        if (u != null) return status("REPEAT");
        Sent s = sent.get(uid);
        if (s == null || !s.code.equals(p.get("code"))) return status("ERRORVCODE");
        sent.remove(uid);
        u = new User();
        u.uid = uid;
        u.psd = p.get("psd");
        if ("2".equals(p.get("type"))) u.phone = s.to;
        else u.mail = s.to;
        users.put(uid, u);
        return status("OK");
    }

    /** Step 1 names the ways to prove the account; step 2 proves it (answer or sent code); step 3 sets the password. */
    private JSONObject initPassword(User u, Map<String, String> p) {
        if (u == null || u.disabled) return status("NOUSER");
        String step = p.get("step");
        if (!"1".equals(step) && (u.resetCode == null || !u.resetCode.equals(p.get("code")))) return status("ERRORCODE");
        if ("2".equals(step)) {
            if ("issue".equals(p.get("type"))) {
                String answer = u.questions.get(p.get("question"));
                if (answer == null || !answer.equals(p.get("answer"))) return status("ERRORANSWER");
            } else {
                Sent s = sent.get(u.uid);
                if (s == null || !s.code.equals(p.get("mcode"))) return status("ERRORCODE");
                sent.remove(u.uid);
            }
        } else if ("3".equals(step)) {
            u.psd = p.get("psd");
            u.resetCode = null;
            return status("OK");
        }
        u.resetCode = RandomNum.genRandomNum(16);
        JSONObject user = userBean(u);
        user.put("code", u.resetCode);
        if ("1".equals(step)) {
            user.put("mail", u.mail);
            user.put("phoneNumber", u.phone);
        }
        JSONObject r = status("OK");
        r.put("userBean", user);
        return r;
    }

    private JSONObject checkBind(String uid, User u, Map<String, String> p) {
        String sid = bindCodes.get(p.get("code"));
        if (u == null) return status("NOUSR");
        if (sid == null) return status("WAIT");
        Cam c = cams.get(sid);
        if (uid.equals(c.owner)) return status("REPEAT");
        if (c.owner != null) {
            JSONObject r = status("BINDED");
            JSONObject info = new JSONObject();
            info.put("initUser", c.owner);
            r.put("info", info);
            return r;
        }
        int n = 0;
        for (Cam other : cams.values()) if (uid.equals(other.owner)) n++;
        if (n >= MAX_DEVICES) return status("OUTMAX");
        c.owner = uid;
        if (p.get("name") != null && !p.get("name").isEmpty()) c.info.put("name", p.get("name"));
        if (p.get("zone") != null) c.info.put("timeZone", p.get("zone"));
        return status("OK");
    }

    private boolean related(Cam c, String uid) {
        return uid != null && (uid.equals(c.owner) || c.shared.contains(uid));
    }

    private static String onOff(String s) {
        return "on".equals(s) ? "1" : "0";
    }

    /** Endpoints about one camera (sid): NODEV unknown, ERROR not the user's, OFFLINE when it must reach the camera. */
    private JSONObject camera(String name, String uid, Map<String, String> p) {
        Cam c = cams.get(p.get("sid"));
        if (!CAMERA_CALLS.contains(name)) return null;
        if (name.equals("current.do")) return current(c, uid, p);
        if (c == null) return status(name.equals("playBack.do") || name.equals("clearLock.do") ? "ERROR" : "NODEV");
        if (!related(c, uid)) return status("ERROR");
        JSONObject d = c.info;
        User u = users.get(uid);
        boolean online = d.getIntValue("status") != 0;
        boolean sd = c.videoDays != null;
        JSONObject r = status("OK");
        switch (name) {
            case "devName.do": d.put("name", p.get("name")); return r;
            case "devRemark.do": d.put("remark", p.get("remark")); return r;
            case "bindUserList.do": {
                JSONArray list = new JSONArray();
                for (String id : c.owner == null ? c.shared : join(c.owner, c.shared)) {
                    JSONObject o = new JSONObject();
                    o.put("uid", id);
                    o.put("name", id);
                    list.add(o);
                }
                r.put("userList", list);
                return r;
            }
            case "deleteBindUser.do":
                if (!uid.equals(c.owner) || !c.shared.remove(p.get("bindUid"))) return status("ERROR");
                return r;
            case "deleteDev.do":
                if (!u.psd.equals(p.get("psd"))) return status("ERRORPSD");
                if (uid.equals(c.owner)) {
                    c.owner = null;
                    c.shared.clear();
                } else {
                    c.shared.remove(uid);
                }
                return r;
            case "clearLock.do":
                d.put("lock", "0");
                d.put("lockPsd", "");
                return r;
            case "getSongList.do": {
                JSONArray albums = new JSONArray();
                for (String[] a : songs) {
                    JSONArray list = new JSONArray();
                    for (int i = 1; i < a.length; i += 2) {
                        JSONObject s = new JSONObject();
                        s.put("eId", a[i]);
                        s.put("songName", a[i + 1]);
                        s.put("checked", a[i].equals(c.playing));
                        list.add(s);
                    }
                    JSONObject album = new JSONObject();
                    album.put("albumName", a[0]);
                    album.put("songList", list);
                    albums.add(album);
                }
                r.put("albumList", albums);
                return r;
            }
            case "getTerminalList.do": {
                JSONObject g = new JSONObject();
                g.put("terminal", c.terminals);
                r.put("gateway", g);
                return r;
            }
            case "checkSDCardFormat.do": {
                if (!online) return status("TIMEOUT");
                if (!sd) return status("FAIL");
                long t = System.currentTimeMillis() - c.formatStart;
                if (c.formatStart < 0 || t >= FORMAT_MS) return status("SUCCESS");
                r = status("FORMATING");
                JSONObject info = new JSONObject();
                info.put("fomatPercent", String.valueOf(t * 100 / FORMAT_MS));
                r.put("info", info.toJSONString());
                return r;
            }
        }
        if (!online) return status("OFFLINE");
        switch (name) {
            case "playBack.do":
                if (!sd) return status("NOSDCARD");
                if (c.videoDays.isEmpty()) return status("NOLIST");
                JSONObject pb = new JSONObject();
                pb.put("videoDaylist", c.videoDays);
                r.put("playBack", pb);
                return r;
            case "setLed.do": d.put("ledStatus", onOff(p.get("status"))); return r;
            case "setDevUpload.do": d.put("uploadPicStatus", onOff(p.get("status"))); return r;
            case "setVoice.do": d.put("soundLeadStatus", onOff(p.get("status"))); return r;
            case "setAlarm.do": d.put("alarmStatus", onOff(p.get("status"))); return r;
            case "setAlarmSound.do": d.put("alarmSoundStatus", onOff(p.get("status"))); return r;
            case "setAlarmGrade.do": d.put("alarmGrade", p.get("status")); return r;
            case "setAlarmTime.do":
                d.put("alarmStartTime", p.get("start"));
                d.put("alarmEndTime", p.get("end"));
                return r;
            case "setLamp.do": d.put("lampStatus", onOff(p.get("status"))); return r;
            case "setLampTime.do":
                d.put("lampStartTime", p.get("start"));
                d.put("lampEndTime", p.get("end"));
                return r;
            case "setFlip.do": d.put("flipStat", p.get("status")); return r;
            case "setSeason.do": d.put("season", p.get("season")); return r;
            case "setTime.do": d.put("timeZone", p.get("zone")); return r;
            case "setLock.do": d.put("lock", onOff(p.get("status"))); return r;
            case "setLockPsd.do":
                d.put("lockPsd", p.get("psd"));
                d.put("lock", "1");
                return r;
            case "setRtspInfo.do":
                if (!u.psd.equals(p.get("psd"))) return status("ERRORPSD");
                d.put("rtspPassword", p.get("rtsp"));
                return r;
            case "setSDCardFormat.do":
                if (!u.psd.equals(p.get("psd"))) return status("ERRORPSD");
                if (!sd) return status("NOSDCARD");
                c.formatStart = System.currentTimeMillis();
                return r;
            case "setOffLine.do":
                if (!sd) return status("NOSDCARD");
                d.put("offlineModelStatus", onOff(p.get("status")));
                d.put("definition", p.get("quality"));
                return r;
            case "setLocalStore.do":
                if (!sd) return status("NOSDCARD");
                d.put("storeStatus", onOff(p.get("status")));
                return r;
            case "setLocalStoreQuality.do":
                if (!sd) return status("NOSDCARD");
                d.put("definition", p.get("quality"));
                return r;
            case "playSong.do":
                c.playing = "play".equals(p.get("status")) ? p.get("eid") : "";
                return r;
            case "addTerminal.do": {
                String sn = p.get("code");
                if (sn == null || sn.length() < 4 || terminal(c, sn) != null) return status("ERROR");
                c.terminals.add(terminal(sn, sn.substring(0, 3), sn));
                return r;
            }
            case "setTerminalName.do":
            case "deleteTerminal.do":
            case "addTerminalRel.do":
            case "delTerminalRel.do": {
                String sn = p.containsKey("sn") ? p.get("sn") : p.containsKey("sub") ? p.get("sub") : p.get("subsn");
                JSONObject t = terminal(c, sn);
                if (t == null) return status("ERROR");
                if (name.equals("setTerminalName.do")) t.put("name", p.get("name"));
                else if (name.equals("deleteTerminal.do")) c.terminals.remove(t);
                else t.put("isaomrel", name.equals("addTerminalRel.do") ? "1" : "0");
                return r;
            }
            default: return null;
        }
    }

    private static List<String> join(String first, Set<String> rest) {
        List<String> l = new ArrayList<>();
        l.add(first);
        l.addAll(rest);
        return l;
    }

    private static JSONObject terminal(Cam c, String sn) {
        for (JSONObject t : c.terminals) {
            if (t.getString("sn").equals(sn)) return t;
        }
        return null;
    }

    private static JSONObject terminal(String sn, String code, String name) {
        JSONObject t = new JSONObject();
        t.put("name", name);
        t.put("code", code);
        t.put("sn", sn);
        t.put("isaomrel", "0");
        return t;
    }

    /** current.do: where to reach the camera for live view (play 0) or playback (play 1, date yyyyMMdd-HH). */
    private JSONObject current(Cam c, String uid, Map<String, String> p) {
        String err = c == null ? "NODEV" : !related(c, uid) ? "NOREL" : c.info.getIntValue("status") == 0 ? "NOT-ONLINE" : null;
        if (err == null && "1".equals(p.get("play"))) {
            String date = p.get("date") == null ? "" : p.get("date");
            if (c.videoDays == null) err = "NO-SDCARD";
            else if (date.length() < 8 || !("," + c.videoDays + ",").contains("," + date.substring(0, 8) + ",")) err = "NO-VIDEO";
        }
        if (err != null) {
            JSONObject r = status("ERROR");
            r.put("errorMsg", err);
            return r;
        }
        int port = Integer.parseInt(System.getProperty("camera.port", "10088"));
        JSONObject s = new JSONObject();
        s.put("dowhat", 2);
        s.put("devInner", "127.0.0.1");
        s.put("devPortTcp", port);
        s.put("devPortUdp", port);
        s.put("devConholeser", "0");
        s.put("tranIP", "127.0.0.1");
        s.put("tranPortTcp", port);
        s.put("tranPortUdp", port);
        s.put("linkIP", "127.0.0.1");
        s.put("linkPort", port);
        s.put("transVideoLong", 0);
        s.put("videoStatus", p.get("play"));
        JSONObject r = status("OK");
        r.put("serverBean", s);
        return r;
    }

    /** The stored camera, made with the record's defaults when new; it comes online. */
    private Cam stored(String sid, String type, String videoDays) {
        Cam c = cams.get(sid);
        if (c == null) {
            JSONObject d = new JSONObject(true);
            d.put("sid", sid);
            d.put("name", sid);
            d.put("remark", "");
            d.put("version", "1.0");
            d.put("innerIP", "127.0.0.1");
            d.put("macAddress", "");
            d.put("wifiName", "");
            d.put("lock", "0");
            d.put("lockPsd", "");
            d.put("rtspPassword", "");
            d.put("sdcardTotal", "0");
            d.put("sdcardAvailable", "0");
            for (String f : new String[]{"showLED", "showDevUpload", "showSound", "showFlipStat", "showAlarm",
                    "showAlarmGrade", "showLamp", "showLocalStore", "showOffLineModel", "showRtspPassword", "showSetTime",
                    "showChangeWifi", "showSetSeason", "showTerminal", "showSongList", "showSetSDCardFormat"}) {
                d.put(f, "1");
            }
            for (String f : new String[]{"ledStatus", "uploadPicStatus", "soundLeadStatus", "flipStat", "season",
                    "alarmStatus", "alarmSoundStatus", "lampStatus", "offlineModelStatus", "storeStatus"}) {
                d.put(f, "0");
            }
            d.put("isFullView", "0");
            d.put("isShake", "1");
            d.put("shakeInterval", "400");
            d.put("hideSpeaker", "0");
            d.put("hideMicrophone", "0");
            d.put("alarmGrade", "1");
            d.put("definition", "1");
            d.put("alarmStartTime", "0");
            d.put("alarmEndTime", "23");
            d.put("lampStartTime", "18");
            d.put("lampEndTime", "23");
            cams.put(sid, c = new Cam(d));
        }
        c.info.put("type", type);
        c.info.put("status", 1);
        c.videoDays = videoDays;
        c.info.put("sdcardStatus", videoDays == null ? "0" : "1");
        c.info.put("sdcardTotal", videoDays == null ? "0" : "31914983424");
        c.info.put("sdcardAvailable", videoDays == null ? "0" : "27917287424");
        return c;
    }
}
