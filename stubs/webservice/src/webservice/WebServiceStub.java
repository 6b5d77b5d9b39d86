/*
 * Stand-in for the app's web service (the /v1/... endpoints); it is not the real server.
 * A plain JDK HTTP server on localhost that keeps accounts, devices, readings, notes, friends and
 * announcements in memory and answers every POST with {"status": code, "reply": {"data": ...,
 * "message": ...}}, the shape app.json.AppUtils.postJson hands to the screens. It also serves the
 * photos it was sent (GET /user/<name>) and firmware images (GET /fw/<version>_A.bin or _B.bin).
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebServiceStub {

    /** What /v1/version answers: the app's release for device "a", the patch firmware for "f". */
    public static String appVersion = "3.0", appForce = "0", appUrl = "market://details?id=com.ixmeria.tpbroadcast";
    public static String firmwareVersion = "V1.1";
    /** The mails the service would have sent (forgotPassword), newest last. */
    public static final List<String> mails = new ArrayList<>();

    static final int PAGE = 400, DETAIL_PAGE = 100, FW_BLOCKS = 256;

    /** Guards the state below; the server's handler thread and the static calls both take it. */
    static final Object lock = new Object();
    static HttpServer server;
    static int port;
    static int lastId;
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, byte[]> photos = new HashMap<>();
    static final List<Invite> invites = new ArrayList<>();
    static final List<Share> shares = new ArrayList<>();
    static final List<JSONObject> announcements = new ArrayList<>();

    static class Account {
        String id, password, token, key = "", pushToken = "", socialId;
        /** the profile as /v1/userData/all returns it */
        JSONObject profile = new JSONObject();
        /** uploaded readings and the notes written on them, by front_timestamp */
        TreeMap<Long, JSONObject> readings = new TreeMap<>();
        TreeMap<Long, String> notes = new TreeMap<>();

        String get(String key) {
            return profile.optString(key);
        }
    }

    /** An invitation from one account to another, waiting for /v1/remote/reply. */
    static class Invite {
        String id = nextId();
        Account from, to;
    }

    /** An accepted friendship; each side shares its readings while its own switch is on. */
    static class Share {
        String id = nextId();
        Account a, b;
        boolean aOn = true, bOn = true;

        Account other(Account me) {
            return me == a ? b : a;
        }

        boolean on(Account who) {
            return who == a ? aOn : bOn;
        }
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts on localhost:port with empty state; a port in use throws (BindException). */
    public static synchronized void start(int p) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
        synchronized (lock) {
            accounts.clear();
            photos.clear();
            invites.clear();
            shares.clear();
            announcements.clear();
            mails.clear();
        }
        s.createContext("/", WebServiceStub::exchange);
        s.start();
        server = s;
        port = p;
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Runs on the port given, or else the one the app's setting web_service_domain names. */
    public static void main(String[] args) throws IOException {
        int p;
        if (args.length > 0) {
            p = Integer.parseInt(args[0]);
        } else {
            String res = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"web_service_domain\">[^<]*:(\\d+)").matcher(res);
            if (!m.find())
                throw new IllegalStateException("no port in web_service_domain");
            p = Integer.parseInt(m.group(1));
        }
        start(p);
        System.out.println("web service stand-in on http://localhost:" + p);
    }

    /** Adds an announcement for a language ("TW", "JA", "EN"): type "p" shows source as an image URL. */
    public static void announce(String language, String type, String source) {
        synchronized (lock) {
            try {
                announcements.add(new JSONObject().put("id", nextId()).put("language", language)
                        .put("type", type).put("source", source));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    static String nextId() {
        return String.valueOf(++lastId);
    }

    static String secret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (lock) {
            if (path.startsWith("/user/")) {
                out = photos.get(path.substring(6));
                type = "image/jpeg";
            } else if (path.startsWith("/fw/")) {
                out = firmware(path.substring(4));
                type = "application/octet-stream";
            } else {
                out = answer(path, new String(body, StandardCharsets.UTF_8));
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** The reply to a /v1 call, or null for a path the service does not have. */
    static byte[] answer(String path, String body) {
        JSONObject reply = new JSONObject();
        String status = "0000";
        try {
            try {
                Object data = call(path, new JSONObject(body));
                if (data == null)
                    return null;
                reply.put("data", data).put("message", "");
            } catch (Fail f) {
                status = f.code;
                reply.put("data", new JSONObject()).put("message", f.getMessage());
            } catch (JSONException | NumberFormatException e) {
                status = "0001";
                reply.put("data", new JSONObject()).put("message", "The request is not valid");
            }
            return new JSONObject().put("status", status).put("reply", reply).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(String path, JSONObject q) throws JSONException {
        switch (path) {
            case "/v1/register": return register(q);
            case "/v1/login": return login(q);
            case "/v1/forgotPassword": return forgotPassword(q);
            case "/v1/version": return version(q);
            case "/v1/announcements": return announcements(q);
            case "/v1/deviceStatus": return deviceStatus(q);
        }
        // every other call is made by a signed-in account: its id and token
        Account me = accounts.get(q.optString("id"));
        if (me != null && !me.token.equals(q.optString("token")))
            me = null;
        switch (path) {
            case "/v1/refreshKey":
                signedIn(me).key = secret();
                me.pushToken = q.optString("push_token");
                return new JSONObject().put("key", me.key);
            case "/v1/getStatus": return new JSONObject().put("key", signedIn(me).key);
            case "/v1/logout":
                signedIn(me).pushToken = "";
                return new JSONObject();
            case "/v1/changePassword":
                signedIn(me).password = need(q, "password");
                return new JSONObject();
            case "/v1/userData/all": return new JSONObject(signedIn(me).profile.toString());
            case "/v1/userData/edit": return editUser(signedIn(me), q);
            case "/v1/deviceUpdate": return deviceUpdate(signedIn(me), q);
            case "/v1/getBadge": return new JSONObject().put("friendCount", invitesTo(signedIn(me)).size());
            case "/v1/personTemp/addMulti": return addReadings(signedIn(me), q);
            case "/v1/personTemp/all": return allReadings(signedIn(me), q);
            case "/v1/personTemp/edit": return editNote(signedIn(me), q);
            case "/v1/remote/search": return new JSONObject().put("id", canInvite(signedIn(me), find(q.optString("user_account"))).id);
            case "/v1/remote/add": return invite(signedIn(me), q);
            case "/v1/remote/addlist": return inviteList(signedIn(me));
            case "/v1/remote/reply": return replyInvite(signedIn(me), q);
            case "/v1/remote/list": return friendList(signedIn(me), q);
            case "/v1/remote/switch": return switchShare(signedIn(me), q);
            case "/v1/remote/destroy": return destroy(signedIn(me), q);
            case "/v1/remote/detail": return sharedPage(signedIn(me), q, false);
            case "/v1/remote/medRecord": return sharedPage(signedIn(me), q, true);
        }
        return null;
    }

    static Account signedIn(Account me) {
        if (me == null)
            throw new Fail("1003", "Please sign in again");
        return me;
    }

    static String need(JSONObject q, String key) {
        String value = q.optString(key);
        if (value.isEmpty())
            throw new Fail("0001", "Missing " + key);
        return value;
    }

    static long time(JSONObject q) {
        return Long.parseLong(need(q, "front_timestamp"));
    }

    /** The account signing in as name (user name or e-mail, any case), or null. */
    static Account find(String name) {
        for (Account a : accounts.values())
            if (!name.isEmpty() && (name.equalsIgnoreCase(a.get("username")) || name.equalsIgnoreCase(a.get("email"))))
                return a;
        return null;
    }

    static JSONObject register(JSONObject q) throws JSONException {
        String name = need(q, "username"), email = need(q, "email");
        if (find(name) != null)
            throw new Fail("1101", "The account name is already registered");
        if (find(email) != null)
            throw new Fail("1102", "The e-mail address is already registered");
        Account a = new Account();
        a.id = nextId();
        a.password = need(q, "password");
        a.token = secret();
        a.socialId = q.optString("social_id");
        a.profile.put("id", a.id).put("username", name).put("email", email).put("name", q.optString("display_name"))
                .put("area", q.optString("area")).put("birthday", q.optString("birthday")).put("gender", q.optInt("gender"))
                .put("phone", "").put("height", "").put("height_unit", "cm").put("weight", "").put("weight_unit", "kg")
                .put("blood_type", "").put("high_alert", 1).put("low_alert", 1).put("photo", "").put("device_id", "");
        setPhoto(a, q.optString("photo"));
        accounts.put(a.id, a);
        return new JSONObject().put("id", a.id);
    }

    static void setPhoto(Account a, String base64) throws JSONException {
        if (base64.isEmpty())
            return;
        try {
            photos.put(a.id + ".jpeg", Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Fail("0001", "The photo is not Base64");
        }
        a.profile.put("photo", a.id + ".jpeg");
    }

    /** Signs in by user name (or e-mail) and password, or by the social_id given at register. */
    static JSONObject login(JSONObject q) throws JSONException {
        String social = q.optString("social_id");
        Account a = null;
        if (social.isEmpty()) {
            a = find(q.optString("username"));
        } else {
            for (Account each : accounts.values())
                if (social.equals(each.socialId))
                    a = each;
        }
        if (a == null)
            throw new Fail("1001", "The account does not exist");
        if (social.isEmpty() && !a.password.equals(q.optString("password")))
            throw new Fail("1002", "The password is wrong");
        // key is the one of the last completed sign-in (refreshKey); the app compares it with its own
        return new JSONObject().put("id", a.id).put("name", a.get("name")).put("photo", a.get("photo"))
                .put("key", a.key).put("token", a.token).put("device_id", a.get("device_id")).put("status", 0);
    }

    static JSONObject forgotPassword(JSONObject q) {
        Account a = find(q.optString("username"));
        if (a == null)
            throw new Fail("1001", "The account does not exist");
        a.password = secret().substring(0, 8);
        String mail = "To " + a.get("email") + ": the new password of " + a.get("username") + " is " + a.password;
        mails.add(mail);
        System.out.println("web service stand-in would mail: " + mail);
        return new JSONObject();
    }

    static JSONObject version(JSONObject q) throws JSONException {
        String device = q.optString("device");
        if (device.equals("a"))
            return new JSONObject().put("version", appVersion).put("url", appUrl).put("force", appForce);
        if (device.equals("f"))
            return new JSONObject().put("version", firmwareVersion)
                    .put("url", "http://localhost:" + port + "/fw/" + firmwareVersion + "_");
        throw new Fail("0001", "Unknown device");
    }

    static JSONArray announcements(JSONObject q) {
        JSONArray list = new JSONArray();
        for (JSONObject a : announcements)
            if (a.optString("language").equalsIgnoreCase(q.optString("language")))
                list.put(a);
        return list;
    }

    /** Says whether a patch is bound to another account than the one the token belongs to. */
    static JSONObject deviceStatus(JSONObject q) throws JSONException {
        Account me = null;
        for (Account a : accounts.values())
            if (a.token.equals(q.optString("token")))
                me = a;
        signedIn(me);
        Account owner = ownerOf(need(q, "device_id"));
        boolean taken = owner != null && owner != me;
        return new JSONObject().put("status", taken ? 1 : 0).put("name", taken ? owner.get("name") : "");
    }

    static Account ownerOf(String device) {
        for (Account a : accounts.values())
            if (device.equals(a.get("device_id")))
                return a;
        return null;
    }

    /** Binds the patch device_id to the account, or unbinds its patch when device_id is "". */
    static JSONObject deviceUpdate(Account me, JSONObject q) throws JSONException {
        String device = q.optString("device_id");
        Account owner = device.isEmpty() ? null : ownerOf(device);
        if (owner != null && owner != me)
            throw new Fail("1201", "The patch is bound to another account");
        me.profile.put("device_id", device);
        return new JSONObject().put("device_id", device);
    }

    static JSONObject editUser(Account me, JSONObject q) throws JSONException {
        String[] keys = {"name", "area", "gender", "phone", "birthday", "blood_type", "height", "height_unit",
                "weight", "weight_unit", "high_alert", "low_alert"};
        for (String key : keys)
            if (q.has(key))
                me.profile.put(key, q.get(key));
        setPhoto(me, q.optString("photo"));
        return new JSONObject();
    }

    /** Stores uploaded readings; one sent again for the same front_timestamp replaces the first. */
    static JSONObject addReadings(Account me, JSONObject q) throws JSONException {
        JSONArray temps = q.optJSONArray("temp");
        if (temps == null)
            throw new Fail("0001", "Missing temp");
        for (int i = 0; i < temps.length(); i++) {
            JSONObject r = new JSONObject(temps.getJSONObject(i).toString());
            long time = time(r);
            JSONObject old = me.readings.get(time);
            r.put("id", old != null ? old.getString("id") : nextId());
            me.readings.put(time, r);
        }
        return new JSONObject().put("count", temps.length());
    }

    /** A reading as the app reads it back, with the notes written on it as "other". */
    static JSONObject readingOut(Account owner, JSONObject r) throws JSONException {
        String note = owner.notes.get(r.getLong("front_timestamp"));
        return new JSONObject(r.toString()).put("other", note != null ? note : r.optString("other"));
    }

    /** The account's own readings, oldest first, PAGE at a time after the cursor index ("-1" = start). */
    static JSONObject allReadings(Account me, JSONObject q) throws JSONException {
        JSONArray page = new JSONArray();
        NavigableMap<Long, JSONObject> after = me.readings.tailMap(q.optLong("index", -1), false);
        for (JSONObject r : after.values()) {
            if (page.length() == PAGE)
                break;
            page.put(readingOut(me, r));
        }
        return new JSONObject().put("next", after.size() > PAGE).put("count", me.readings.size()).put("userdata", page);
    }

    /** Sets the notes ("other", a JSON array text) of the reading at front_timestamp; "" clears them. */
    static JSONObject editNote(Account me, JSONObject q) {
        long time = time(q);
        String other = q.optString("other");
        if (other.isEmpty() || other.equals("[]"))
            me.notes.remove(time);
        else
            me.notes.put(time, other);
        return new JSONObject();
    }

    static List<Invite> invitesTo(Account me) {
        List<Invite> list = new ArrayList<>();
        for (Invite i : invites)
            if (i.to == me)
                list.add(i);
        return list;
    }

    static Share shareOf(Account me, Account friend) {
        for (Share s : shares)
            if ((s.a == me && s.b == friend) || (s.a == friend && s.b == me))
                return s;
        return null;
    }

    /** The account me may invite, or the code the search dialog shows for it. */
    static Account canInvite(Account me, Account friend) {
        if (friend == null)
            throw new Fail("2101", "The account does not exist");
        if (friend == me)
            throw new Fail("2102", "This is your own account");
        if (shareOf(me, friend) != null)
            throw new Fail("2103", "You are already friends");
        for (Invite i : invites)
            if ((i.from == me && i.to == friend) || (i.from == friend && i.to == me))
                throw new Fail("2104", "An invitation is already waiting");
        return friend;
    }

    static JSONObject invite(Account me, JSONObject q) throws JSONException {
        Invite i = new Invite();
        i.from = me;
        i.to = canInvite(me, accounts.get(q.optString("friend_id")));
        invites.add(i);
        return new JSONObject().put("request_id", i.id);
    }

    static JSONArray inviteList(Account me) throws JSONException {
        JSONArray list = new JSONArray();
        for (Invite i : invitesTo(me))
            list.put(new JSONObject().put("request_id", i.id).put("display_name", i.from.get("name"))
                    .put("email", i.from.get("email")).put("photo", i.from.get("photo")));
        return list;
    }

    /** Accepts (status 1) or declines (0) an invitation sent to me; accepting makes them friends. */
    static JSONObject replyInvite(Account me, JSONObject q) {
        for (Invite i : invitesTo(me)) {
            if (i.id.equals(q.optString("request_id"))) {
                invites.remove(i);
                if (q.optInt("status") == 1) {
                    Share s = new Share();
                    s.a = i.from;
                    s.b = me;
                    shares.add(s);
                }
                return new JSONObject();
            }
        }
        throw new Fail("1401", "The invitation does not exist");
    }

    static Share share(Account me, String id) {
        for (Share s : shares)
            if (s.id.equals(id) && (s.a == me || s.b == me))
                return s;
        throw new Fail("1401", "You are not friends");
    }

    /**
     * Each friend of me: switch = whether me shares with them, status = whether they share with me,
     * and then temp = their latest reading since unix_time.
     */
    static JSONArray friendList(Account me, JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        for (Share s : shares) {
            if (s.a != me && s.b != me)
                continue;
            Account f = s.other(me);
            JSONObject item = new JSONObject().put("friend_id", f.id).put("share_id", s.id)
                    .put("display_name", f.get("name")).put("photo", f.get("photo")).put("gender", f.profile.optInt("gender"))
                    .put("birthday", f.get("birthday")).put("switch", s.on(me) ? 1 : 0).put("status", s.on(f) ? 1 : 0);
            Map.Entry<Long, JSONObject> last = f.readings.lastEntry();
            if (s.on(f) && last != null && last.getKey() >= q.optLong("unix_time")) {
                JSONObject r = last.getValue();
                item.put("temp", new JSONObject().put("temperature", r.opt("temperature"))
                        .put("high_temperature", r.opt("high_temperature")).put("low_temperature", r.opt("low_temperature"))
                        .put("front_timestamp", last.getKey()));
            }
            list.put(item);
        }
        return list;
    }

    static JSONObject switchShare(Account me, JSONObject q) throws JSONException {
        Share s = share(me, q.optString("share_id"));
        if (s.a == me)
            s.aOn = !s.aOn;
        else
            s.bOn = !s.bOn;
        return new JSONObject().put("switch", s.on(me) ? 1 : 0);
    }

    static JSONObject destroy(Account me, JSONObject q) {
        Share s = shareOf(me, accounts.get(q.optString("friend_id")));
        if (s == null)
            throw new Fail("1401", "You are not friends");
        shares.remove(s);
        return new JSONObject();
    }

    /**
     * A friend's readings (or medicines noted on them) since unix_time: way "B" pages back from
     * the cursor index ("-1" = now), newest first, DETAIL_PAGE at a time; way "F" gives all after it.
     */
    static JSONObject sharedPage(Account me, JSONObject q, boolean medicines) throws JSONException {
        Share s = share(me, q.optString("share_id"));
        Account f = s.other(me);
        if (!s.on(f))
            throw new Fail("1402", "Your friend does not share with you");
        TreeMap<Long, JSONObject> items = new TreeMap<>();
        if (medicines) {
            for (Map.Entry<Long, String> note : f.notes.entrySet()) {
                JSONArray other = new JSONArray(note.getValue());
                for (int i = 0; i < other.length(); i++) {
                    JSONObject o = other.getJSONObject(i);
                    if ((o.optString("type").equals("1") || o.optString("type").equals("medicine")) && !o.optString("note").isEmpty())
                        items.put(note.getKey(), new JSONObject().put("medicine", o.getString("note")).put("front_timestamp", note.getKey()));
                }
            }
        } else {
            for (JSONObject r : f.readings.values())
                items.put(r.getLong("front_timestamp"), readingOut(f, r));
        }
        NavigableMap<Long, JSONObject> day = items.tailMap(q.optLong("unix_time"), true);
        long index = q.optLong("index", -1);
        JSONArray page = new JSONArray();
        boolean next = false;
        if (q.optString("way").equals("F")) {
            for (JSONObject o : day.tailMap(index, false).values())
                page.put(o);
        } else {
            for (JSONObject o : (index < 0 ? day : day.headMap(index, false)).descendingMap().values()) {
                if (page.length() == DETAIL_PAGE) {
                    next = true;
                    break;
                }
                page.put(o);
            }
        }
        return new JSONObject().put("userdata", page).put("next", next);
    }

    /**
     * The firmware image named "<version>_A.bin" or "_B.bin", laid out as the firmware screen reads
     * it: bytes 4-5 the version (low bit set for image B) and 6-7 the length in 4-byte words, both
     * little-endian, 8-11 the image id; it is sent in 16-byte blocks from offset 0.
     */
    static byte[] firmware(String name) {
        boolean b = name.equals(firmwareVersion + "_B.bin");
        if (!b && !name.equals(firmwareVersion + "_A.bin"))
            return null;
        byte[] image = new byte[FW_BLOCKS * 16];
        int version = Integer.parseInt(firmwareVersion.replaceAll("\\D", "")) << 1 | (b ? 1 : 0);
        int words = image.length / 4;
        for (int i = 16; i < image.length; i++)
            image[i] = (byte) (i * 31 + version);
        image[4] = (byte) version;
        image[5] = (byte) (version >> 8);
        image[6] = (byte) words;
        image[7] = (byte) (words >> 8);
        System.arraycopy(new byte[]{'O', 'A', 'D', (byte) (b ? 'B' : 'A')}, 0, image, 8, 4);
        return image;
    }
}
