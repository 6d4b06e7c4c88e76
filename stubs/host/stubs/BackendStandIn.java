/*
 * Stand-in, not app code: the app's REST backend (BuildConfig.BASE_API_URL) for this machine. A
 * small in-memory HTTP server on 127.0.0.1 serving every path of the app's API interfaces
 * (HardwareApi, ProfileApi, ProviderApi, MessageApi, MobileApi), read from their Retrofit
 * annotations, in the JSON field names of the protocol classes. The caller is the user that the
 * Authorization ID token (stubs.Jwt) names; each user's data is its own. Answers are computed from
 * what was stored: devices, profiles, records (manual ones from the app, measured ones through
 * postSession, which the device stand-ins call), goals, away days, images, dentists (a few seeded
 * per state as its own data) and messages.
 * Use: BackendStandIn.start(0) picks a free port; point the system property brush.api.url at
 * url(); stop() when done. main starts one and prints its URL.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public final class BackendStandIn {

    /** A brushing session as a tag measured it; postSession derives the record from it. */
    public static final class Session {
        public final String deviceId;
        /** Start of the session, epoch milliseconds. */
        public final long time;
        /** Seconds of effective brushing. */
        public final double seconds;
        /** The whole logged time in seconds (at least seconds) and where brushing began in it. */
        public double logSeconds, startSecond;
        /** Share of each area reached, 0..1: out_up_left, out_up_right, out_down_left,
         *  out_down_right, in_up_left, in_up_right, in_down_left, in_down_right. */
        public double[] coverage = new double[8];
        /** Shares of circular, up-down and left-right strokes, 0..1. */
        public double circular, updown, leftright;
        /** Engagement, 0..100, one value per 3-second window. */
        public int[] engagement = new int[0];
        /** The hub that relayed the session (null: none) and the tag's signal there in dBm. */
        public String hubId;
        public int rssi = -60;
        /** What the tag reported of itself, or null. */
        public Integer batteryMillivolts, temperatureC;

        public Session(String deviceId, long time, double seconds) {
            this.deviceId = deviceId;
            this.time = time;
            this.seconds = seconds;
            this.logSeconds = seconds;
        }
    }

    private static final String[] APIS = {
            "com.dalbero.brush.base.data.api.HardwareApi", "com.dalbero.brush.base.data.api.ProfileApi",
            "com.dalbero.brush.base.data.api.ProviderApi", "com.dalbero.brush.base.data.api.MessageApi",
            "com.dalbero.brush.app.data.api.MobileApi"};
    private static final String PROTOCOL = "com.dalbero.brush.base.data.protocol.";
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final LocalDate WEEK_0 = LocalDate.of(1970, 1, 4); // a Sunday
    private static final int SERVINGS_PER_PRODUCT = 180;
    private static final String STATES = "US:AL,AK,AZ,AR,CA,CO,CT,DE,DC,FL,GA,HI,ID,IL,IN,IA,KS,KY,LA,ME,"
            + "MD,MA,MI,MN,MS,MO,MT,NE,NV,NH,NJ,NM,NY,NC,ND,OH,OK,OR,PA,RI,SC,SD,TN,TX,UT,VT,VA,WA,WV,WI,WY;"
            + "AU:ACT,NSW,NT,QLD,SA,TAS,VIC,WA;CA:AB,BC,MB,NB,NL,NS,NT,NU,ON,PE,QC,SK,YT;"
            + "NZ:AUK,BOP,CAN,GIS,HKB,MBH,MWT,NSN,NTL,OTA,STL,TAS,TKI,WGN,WKO,WTC";
    private static final String[] FIRST = {"Anna", "Ben", "Carla", "David", "Elena", "Frank", "Grace", "Hugo"};
    private static final String[] LAST = {"Moreno", "Nguyen", "Olsen", "Patel", "Quinn", "Rossi", "Silva"};

    private static final class Route {
        final String verb, name;
        final String[] parts;

        Route(String verb, String path, String name) {
            this.verb = verb;
            this.name = name;
            this.parts = segments(path);
        }
    }

    /** One request: its path variables, query or form values, body and caller. */
    private static final class Req {
        final Map<String, String> vars = new HashMap<>(), params = new HashMap<>();
        String body, user;

        String var(String name) { return vars.get(name); }

        JsonObject json() {
            JsonObject o = body.isEmpty() ? null : GSON.fromJson(body, JsonObject.class);
            if (o == null) throw new Status(400, "JSON body expected");
            return o;
        }
    }

    private static final class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Rec {
        final String id = UUID.randomUUID().toString(), user, deviceId, hubId;
        final String profileId;
        final Instant time;
        final boolean manual;
        final int sessionCounter;
        final JsonObject info; // RemoteActivityInfo

        Rec(String user, String profileId, String deviceId, String hubId, Instant time, boolean manual,
                int sessionCounter, JsonObject info) {
            this.user = user;
            this.profileId = profileId;
            this.deviceId = deviceId;
            this.hubId = hubId;
            this.time = time;
            this.manual = manual;
            this.sessionCounter = sessionCounter;
            this.info = info;
        }

        double seconds() { return info.get("brushinglength").getAsInt() / 10.0; }

        double num(String key) { return info.has(key) ? info.get(key).getAsDouble() : 0; }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();   // by deviceid
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();  // by profileid
    private final List<Rec> records = new ArrayList<>();
    private final Map<String, List<JsonObject>> goals = new HashMap<>();    // by profileid
    private final Map<String, String> away = new HashMap<>();               // "profileid=yyyyMM" -> digits
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JsonObject> providers = new LinkedHashMap<>(); // by providerid
    private final Map<String, Map<String, JsonObject>> bound = new HashMap<>(); // user -> providerid -> share
    private final Map<String, List<JsonObject>> invites = new HashMap<>();   // user -> RemoteInviteUser
    private final Map<String, List<JsonObject>> messages = new HashMap<>();  // user -> RemoteMessage
    private final Map<String, Map<String, JsonObject>> mobiles = new HashMap<>(); // user -> mobileid -> req

    private BackendStandIn(int port) throws IOException {
        for (String api : APIS) {
            Class<?> type;
            try {
                type = Class.forName(api);
            } catch (ClassNotFoundException e) {
                continue; // its module is not in the build: its paths are not served
            }
            for (Method m : type.getMethods()) {
                for (Annotation a : m.getAnnotations()) {
                    String path = a instanceof GET ? ((GET) a).value() : a instanceof POST ? ((POST) a).value()
                            : a instanceof PUT ? ((PUT) a).value() : a instanceof DELETE ? ((DELETE) a).value() : "";
                    if (!path.isEmpty()) routes.add(new Route(a.annotationType().getSimpleName(), path, m.getName()));
                }
            }
        }
        seedProviders();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts a backend on the port, or on a free one for 0. */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.url());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            String[] segs = segments(ex.getRequestURI().getRawPath());
            if (ex.getRequestMethod().equals("GET") && segs.length == 3 && segs[0].equals("files")) {
                out = file(segs[1], decode(segs[2]));
                type = segs[1].equals("images") ? "image/" + segs[2].replaceAll(".*\\.", "").replace("jpg", "jpeg") : type;
            } else {
                Req r = new Req();
                Route route = match(ex.getRequestMethod(), segs, r.vars);
                parse(ex.getRequestURI().getRawQuery(), r.params);
                r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    parse(r.body, r.params);
                }
                Map<String, Object> claims = Jwt.verify(ex.getRequestHeaders().getFirst("Authorization"));
                if (claims == null || !"id".equals(claims.get("token_use"))) throw new Status(401, "not signed in");
                r.user = (String) claims.get("email");
                for (Map.Entry<String, String> v : r.vars.entrySet()) {
                    if (v.getKey().equalsIgnoreCase("userid") && !v.getValue().equalsIgnoreCase(r.user)) {
                        throw new Status(403, "another user's data");
                    }
                }
                Object answer = call(route.name, r);
                if (answer instanceof String) type = "text/plain; charset=utf-8";
                out = answer == null ? null : (answer instanceof String ? (String) answer
                        : GSON.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Status s) {
            code = s.code;
            type = "text/plain; charset=utf-8";
            out = s.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Route match(String verb, String[] segs, Map<String, String> vars) {
        for (Route route : routes) {
            if (!route.verb.equals(verb) || route.parts.length != segs.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < segs.length && same; i++) {
                String p = route.parts[i];
                if (p.startsWith("{")) found.put(p.substring(1, p.length() - 1), decode(segs[i]));
                else same = p.equals(segs[i]);
            }
            if (same) {
                vars.putAll(found);
                return route;
            }
        }
        throw new Status(404, "no such path");
    }

    private byte[] file(String kind, String name) {
        if (kind.equals("images") && images.containsKey(name)) return images.get(name);
        for (Rec rec : records) {
            if (kind.equals("records") && name.equals(rec.id + ".json")) {
                return GSON.toJson(rec.info).getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new Status(404, "no such file");
    }

    // ---------------------------------------------------------------- the calls

    private Object call(String name, Req r) {
        String me = r.user;
        switch (name) {
            // devices
            case "postRegisterDevice": {
                JsonObject req = r.json();
                String id = str(req, "deviceid");
                if (id == null || str(req, "devicetype") == null) throw new Status(400, "deviceid and devicetype needed");
                JsonObject device = devices.get(id);
                if (device != null && !me.equalsIgnoreCase(str(device, "userid"))) {
                    throw new Status(409, "device registered to another user");
                }
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("createdtime", now());
                    devices.put(id, device);
                }
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    if (!e.getValue().isJsonNull()) device.add(e.getKey(), e.getValue());
                }
                device.addProperty("userid", me);
                device.addProperty("lastupdatedtime", now());
                return device;
            }
            case "deleteDevice":
                devices.remove(myDevice(r.var("deviceid"), me).get("deviceid").getAsString());
                for (JsonObject hub : devices.values()) {
                    if (hub.has("seensensors")) hub.add("seensensors", without(hub.getAsJsonArray("seensensors"),
                            "deviceid", r.var("deviceid")));
                }
                return null;
            case "getDeviceList": {
                JsonArray list = new JsonArray();
                for (JsonObject device : devices.values()) {
                    if (me.equalsIgnoreCase(str(device, "userid"))) list.add(device);
                }
                return list;
            }
            case "getOnGoingSessionList": {
                JsonArray list = new JsonArray();
                for (JsonObject device : devices.values()) {
                    if (!me.equalsIgnoreCase(str(device, "userid")) || !"SENSOR".equals(str(device, "devicetype"))) {
                        continue;
                    }
                    int used = 0;
                    for (Rec rec : records) {
                        if (rec.deviceId.equals(str(device, "deviceid"))
                                && !rec.time.isBefore(Instant.parse(str(device, "createdtime")))) used++;
                    }
                    JsonObject session = new JsonObject();
                    session.addProperty("userid", me);
                    session.addProperty("deviceid", str(device, "deviceid"));
                    session.addProperty("sessioncounter", 1);
                    session.addProperty("issessioncomplete", used >= SERVINGS_PER_PRODUCT);
                    session.addProperty("activitycounter", used);
                    session.addProperty("productdepletingservingcount", SERVINGS_PER_PRODUCT);
                    session.addProperty("createdtime", str(device, "createdtime"));
                    list.add(session);
                }
                return list;
            }
            // profiles
            case "getProfileList": {
                JsonArray list = new JsonArray();
                for (JsonObject profile : profiles.values()) {
                    if (me.equalsIgnoreCase(str(profile, "userid"))) list.add(withScores(profile));
                }
                return list;
            }
            case "postRegisterProfile": {
                JsonObject profile = r.json();
                profile.addProperty("profileid", UUID.randomUUID().toString());
                profile.addProperty("userid", me);
                profile.addProperty("createdtime", now());
                profile.addProperty("lastupdatedtime", now());
                profiles.put(str(profile, "profileid"), profile);
                return withScores(profile);
            }
            case "postEditProfile": {
                JsonObject profile = myProfile(r.var("profileid"), me);
                for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                    boolean fixed = Arrays.asList("profileid", "userid", "createdtime", "info").contains(e.getKey());
                    if (!fixed && !e.getValue().isJsonNull()) profile.add(e.getKey(), e.getValue());
                }
                profile.addProperty("lastupdatedtime", now());
                return withScores(profile);
            }
            case "deleteProfile": {
                String id = str(myProfile(r.var("profileid"), me), "profileid");
                profiles.remove(id);
                records.removeIf(rec -> id.equals(rec.profileId));
                goals.remove(id);
                away.keySet().removeIf(key -> key.startsWith(id + "="));
                for (JsonObject device : devices.values()) {
                    if (id.equals(str(device, "profileid"))) device.remove("profileid");
                }
                return null;
            }
            case "postUploadImage": {
                JsonObject req = r.json();
                String hex = str(req, "binaystring");
                if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
                    throw new Status(400, "binaystring is not hex");
                }
                byte[] bytes = new byte[hex.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                String file = UUID.randomUUID() + "." + (req.has("extention") ? str(req, "extention") : "jpg");
                images.put(file, bytes);
                return url() + "/files/images/" + file;
            }
            case "postBindProfile": {
                JsonObject req = r.json();
                JsonObject device = myDevice(str(req, "deviceid"), me);
                device.addProperty("profileid", str(myProfile(str(req, "profileid"), me), "profileid"));
                device.addProperty("lastupdatedtime", now());
                return device;
            }
            case "deleteBind":
                myDevice(r.var("deviceid"), me).remove("profileid");
                return null;
            case "getProfileWeekActivityList":
            case "getProfileWeeksActivityList": {
                ZoneId zone = ZoneId.of(r.params.get("timezone"));
                boolean one = name.equals("getProfileWeekActivityList");
                int first = Integer.parseInt(one ? r.var("week") : r.params.get("start"));
                int last = one ? first : Integer.parseInt(r.params.get("end"));
                JsonArray list = new JsonArray();
                for (int week = first; week <= last; week++) {
                    for (String id : r.var("profileids").split(",")) list.add(week(myProfile(id, me), week, zone));
                }
                return list;
            }
            case "postProfileGoal": {
                JsonObject req = r.json();
                String id = str(myProfile(str(req, "profileid"), me), "profileid");
                if (str(req, "epochweekindex") == null) throw new Status(400, "epochweekindex missing");
                JsonObject goal = goal(id, req.get("epochweekindex").getAsInt()).deepCopy();
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    if (!e.getValue().isJsonNull()) goal.add(e.getKey(), e.getValue());
                }
                goals.computeIfAbsent(id, k -> new ArrayList<>()).add(goal);
                return goal;
            }
            case "getProfileRecords": {
                String id = str(myProfile(r.var("profileid"), me), "profileid");
                Instant from = Instant.parse(r.params.get("start")), to = Instant.parse(r.params.get("end"));
                JsonArray list = new JsonArray();
                for (Rec rec : sorted()) {
                    if (id.equals(rec.profileId) && !rec.time.isBefore(from) && rec.time.isBefore(to)) {
                        list.add(activity(rec));
                    }
                }
                return list;
            }
            case "postRecord": {
                String id = str(myProfile(r.var("profileid"), me), "profileid");
                Instant time = Instant.parse(r.params.get("timestamp"));
                int seconds = Integer.parseInt(r.params.get("duration"));
                if (seconds <= 0) throw new Status(400, "duration must be positive");
                JsonObject info = new JsonObject();
                info.addProperty("brushinglength", seconds * 10);
                info.addProperty("loglength", seconds * 10);
                info.addProperty("start", 0);
                info.addProperty("end", seconds * 10);
                info.addProperty("verdict", "manual");
                records.add(new Rec(me, id, "manual-" + id, null, time, true, 0, info));
                return null;
            }
            case "deleteRecord": {
                Instant time = Instant.parse(r.var("timestamp"));
                if (!records.removeIf(rec -> rec.user.equalsIgnoreCase(me) && rec.deviceId.equals(r.var("deviceid"))
                        && rec.time.equals(time))) {
                    throw new Status(404, "no such record");
                }
                return null;
            }
            case "getMarkAway": {
                String key = str(myProfile(r.var("profileid"), me), "profileid") + "=" + r.var("yearmonth");
                return away.containsKey(key) ? key + "=" + away.get(key) + ";" : "";
            }
            case "postMarkAway": {
                Map<String, String> given = new LinkedHashMap<>();
                for (String entry : r.body.split(";")) {
                    if (entry.trim().isEmpty()) continue;
                    String[] parts = entry.trim().split("=", -1);
                    if (parts.length != 3 || !parts[1].matches("\\d{6}") || !parts[2].matches("\\d*")) {
                        throw new Status(400, "expected profileid=yyyyMM=digits;");
                    }
                    given.put(str(myProfile(parts[0], me), "profileid") + "=" + parts[1], parts[2]);
                }
                away.putAll(given);
                return null;
            }
            // providers
            case "getProviderList": {
                JsonArray list = new JsonArray();
                for (JsonObject provider : providers.values()) {
                    if (str(provider, "providerofficestate").equalsIgnoreCase(r.params.get("state"))) list.add(provider);
                }
                return list;
            }
            case "getProviderUserList": {
                JsonArray list = new JsonArray();
                for (String id : boundOf(me).keySet()) list.add(providers.get(id));
                return list;
            }
            case "postProviderUser": {
                JsonObject provider = provider(r.var("providerid"));
                JsonObject share = r.json();
                share.addProperty("userId", me);
                share.addProperty("createdtime", now());
                boundOf(me).put(str(provider, "providerid"), share);
                return null;
            }
            case "deleteProviderUser":
                if (boundOf(me).remove(r.var("providerid")) == null) throw new Status(404, "dentist not bound");
                return null;
            case "postInviteProviderUser": {
                String email = r.var("email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Status(400, "not an email address");
                JsonObject invite = new JsonObject();
                invite.addProperty("userid", me);
                invite.addProperty("dentistemail", email);
                invite.addProperty("createdtime", now());
                invites.computeIfAbsent(me, k -> new ArrayList<>()).add(invite);
                return null;
            }
            case "postInviteCode":
                for (JsonObject provider : providers.values()) {
                    if (str(provider, "providerkey").equalsIgnoreCase(r.var("code"))) {
                        JsonObject share = new JsonObject();
                        share.addProperty("providerid", str(provider, "providerid"));
                        share.addProperty("userId", me);
                        share.addProperty("createdtime", now());
                        boundOf(me).put(str(provider, "providerid"), share);
                        return provider;
                    }
                }
                throw new Status(404, "no dentist has this code");
            case "postInviteDentist": {
                JsonObject invite = r.json();
                invite.addProperty("userid", me);
                invite.addProperty("createdtime", now());
                invites.computeIfAbsent(me, k -> new ArrayList<>()).add(invite);
                return invite;
            }
            case "getReferList":
                return referrals(me);
            // messages
            case "getMessages": {
                Instant from = Instant.parse(r.params.get("start")), to = Instant.parse(r.params.get("end"));
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject m : messages.getOrDefault(me, new ArrayList<>())) {
                    Instant t = Instant.parse(str(m, "createdtime"));
                    if (!t.isBefore(from) && t.isBefore(to)) mine.add(m);
                }
                mine.sort(Comparator.comparing((JsonObject m) -> Instant.parse(str(m, "createdtime"))).reversed());
                JsonArray list = new JsonArray();
                mine.forEach(list::add);
                return list;
            }
            // the app's push registration
            case "postMobile": {
                JsonObject req = r.json();
                req.addProperty("userid", me);
                mobiles.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(str(req, "mobileid"), req);
                return null;
            }
            case "deleteMobile":
                if (mobiles.getOrDefault(me, new HashMap<>()).remove(r.var("mobileid")) == null) {
                    throw new Status(404, "no such mobile");
                }
                return null;
            default:
                throw new Status(501, "not served: " + name);
        }
    }

    // ---------------------------------------------------------------- sessions from the devices

    /**
     * Records a session that a registered tag measured; its user and profile are the tag's owner
     * and bound profile. Derives the scores, colours and tips, updates the tag and the hub that
     * saw it, and tells the user in a message when the tag has a profile. Answers the record's
     * createdtime.
     */
    public synchronized String postSession(Session s) {
        JsonObject tag = devices.get(s.deviceId);
        if (tag == null) throw new IllegalArgumentException("tag not registered: " + s.deviceId);
        String user = str(tag, "userid"), profileId = str(tag, "profileid");
        String time = TIME.format(Instant.ofEpochMilli(s.time));
        int counter = 1;
        for (Rec rec : records) if (rec.deviceId.equals(s.deviceId)) counter++;

        double[] c = s.coverage;
        double quadrant = 0, deviation = 0;
        for (double v : c) quadrant += v / 8;
        for (double v : c) deviation += Math.abs(v - quadrant) / 8;
        double active = 0;
        for (int v : s.engagement) active += v / 100.0 / s.engagement.length;
        double efficiency = s.logSeconds > 0 ? Math.min(1, s.seconds / s.logSeconds) : 0;
        // one letter an area: outside top right, top left, bottom right, bottom left, then inside
        StringBuilder colours = new StringBuilder();
        for (int i : new int[]{1, 0, 3, 2, 5, 4, 7, 6}) colours.append(c[i] >= 0.85 ? 'g' : c[i] >= 0.6 ? 'y' : 'r');

        JsonObject info = new JsonObject();
        String[] areas = {"out_up_left", "out_up_right", "out_down_left", "out_down_right",
                "in_up_left", "in_up_right", "in_down_left", "in_down_right"};
        for (int i = 0; i < 8; i++) info.addProperty(areas[i], c[i]);
        info.addProperty("loglength", Math.round(s.logSeconds * 10));
        info.addProperty("brushinglength", Math.round(s.seconds * 10));
        info.addProperty("start", Math.round(s.startSecond * 10));
        info.addProperty("end", Math.round((s.startSecond + s.seconds) * 10));
        info.addProperty("verdict", "valid");
        info.addProperty("circular", s.circular);
        info.addProperty("updown", s.updown);
        info.addProperty("leftright", s.leftright);
        info.addProperty("objecttype", "toothbrush");
        info.addProperty("activescore", active);
        info.addProperty("consistencyscore", quadrant > 0 ? Math.max(0, 1 - deviation / quadrant) : 0);
        info.addProperty("movementscore", s.circular);
        info.addProperty("efficiencyscore", efficiency);
        info.addProperty("quadrantscore", quadrant);
        info.addProperty("ticktimer", s.time / 1000);
        info.addProperty("sessioncounter", counter);
        info.addProperty("quadrantColor", colours.toString());
        JsonArray engagement = new JsonArray();
        for (int v : s.engagement) engagement.add(v);
        info.add("engagement", engagement);
        info.addProperty("engagement_sliding_window_sz", 30);
        info.addProperty("engagement_red_upper_lmt", 33);
        info.addProperty("engagement_yellow_upper_lmt", 67);
        info.addProperty("engagement_green_lmt1", 67);
        info.addProperty("engagement_green_lmt2", 100);
        info.addProperty("engagement_green_upper_lmt", 100);
        info.addProperty("tip_duration", s.seconds < 120 ? "Brush for two full minutes." : "");
        info.addProperty("tip_engagement", active < 0.67 ? "Keep the brush moving the whole time." : "");
        info.addProperty("tip_movement", s.circular < 0.5 ? "Use small gentle circles." : "");
        info.addProperty("tip_area", colours.toString().equals("gggggggg") ? "" : "Spend more time on the marked areas.");
        records.add(new Rec(user, profileId, s.deviceId, s.hubId, Instant.ofEpochMilli(s.time), false, counter, info));

        tag.addProperty("lastupdatedtime", now());
        if (s.batteryMillivolts != null) {
            tag.addProperty("battery", String.format("%04x", s.batteryMillivolts));
            tag.addProperty("batterypercentage", Math.max(0, Math.min(100, (s.batteryMillivolts - 2000) / 10.0)));
        }
        if (s.temperatureC != null) tag.addProperty("temperatureinc", s.temperatureC);
        JsonObject hub = s.hubId == null ? null : devices.get(s.hubId);
        if (hub != null && user.equalsIgnoreCase(str(hub, "userid"))) {
            JsonArray seen = hub.has("seensensors") ? without(hub.getAsJsonArray("seensensors"), "deviceid", s.deviceId)
                    : new JsonArray();
            JsonObject sighting = new JsonObject();
            sighting.addProperty("deviceid", s.deviceId);
            sighting.addProperty("advertisingpower", String.valueOf(s.rssi));
            sighting.addProperty("lastseentimestamp", time);
            seen.add(sighting);
            hub.add("seensensors", seen);
            hub.addProperty("lastupdatedtime", now());
        }
        if (profileId != null) message(user, profiles.get(profileId), time, (int) Math.round(s.seconds));
        return time;
    }

    private void message(String user, JsonObject profile, String time, int seconds) {
        JsonObject m = new JsonObject();
        JsonObject extra = new JsonObject();
        extra.addProperty("profileid", str(profile, "profileid"));
        extra.addProperty("timestamp", time);
        m.addProperty("messageid", UUID.randomUUID().toString());
        m.addProperty("fromid", "backend");
        m.addProperty("fromname", "Brushing coach");
        m.addProperty("receipientid", user);
        m.addProperty("subreceipientid", str(profile, "profileid"));
        m.addProperty("subreceipientname", str(profile, "firstname"));
        m.addProperty("customerid", user);
        m.addProperty("type", String.valueOf(ordinal("MessageType", "SYSTEM_TO_CUSTOMER")));
        m.addProperty("subtype", ordinal("MessageSubType", "MESSAGE_SUBTYPE_ACTIVITYREADY"));
        m.addProperty("title", "New brushing record");
        String who = profile.has("firstname") ? str(profile, "firstname") : "Your profile";
        m.addProperty("body", who + " brushed for " + seconds + " seconds.");
        m.addProperty("createdtime", time);
        m.addProperty("lastupdatedtime", time);
        m.addProperty("extra", extra.toString());
        messages.computeIfAbsent(user, k -> new ArrayList<>()).add(m);
    }

    /** The ordinal of the app's enum constant, as the app reads message types; 0 when absent. */
    private static int ordinal(String enumName, String constant) {
        try {
            for (Object c : Class.forName(PROTOCOL + enumName).getEnumConstants()) {
                if (((Enum<?>) c).name().equals(constant)) return ((Enum<?>) c).ordinal();
            }
        } catch (ClassNotFoundException ignored) {
            // the app's enums are not on the class path
        }
        return 0;
    }

    // ---------------------------------------------------------------- answers computed from the store

    private JsonObject activity(Rec rec) {
        JsonObject a = new JsonObject();
        JsonObject summary = rec.info.deepCopy();
        for (String key : new ArrayList<>(summary.keySet())) {
            if (key.startsWith("engagement") || key.startsWith("tip_")) summary.remove(key);
        }
        a.addProperty("measurementdataid", rec.id);
        a.addProperty("deviceid", rec.deviceId);
        a.addProperty("deviceiduserid", rec.deviceId + "|" + rec.user);
        a.addProperty("profileid", rec.profileId);
        a.addProperty("hubid", rec.hubId);
        a.addProperty("userid", rec.user);
        a.addProperty("verdict", str(rec.info, "verdict"));
        a.addProperty("category", "brushing");
        a.addProperty("createdtime", TIME.format(rec.time));
        a.addProperty("sessioncounter", rec.sessionCounter);
        a.addProperty("manualentry", rec.manual);
        a.addProperty("info", summary.toString());
        if (!rec.manual) a.addProperty("datafileurl", url() + "/files/records/" + rec.id + ".json");
        return a;
    }

    /** The records of weekIndex (Sunday-start weeks from 1970-01-04, in the zone), its goal and away days. */
    private JsonObject week(JsonObject profile, int weekIndex, ZoneId zone) {
        String id = str(profile, "profileid");
        LocalDate sunday = WEEK_0.plusWeeks(weekIndex);
        Instant start = sunday.atStartOfDay(zone).toInstant(), end = sunday.plusDays(7).atStartOfDay(zone).toInstant();
        JsonArray activities = new JsonArray();
        double seconds = 0;
        for (Rec rec : sorted()) {
            if (id.equals(rec.profileId) && !rec.time.isBefore(start) && rec.time.isBefore(end)) {
                activities.add(activity(rec));
                seconds += rec.seconds();
            }
        }
        JsonObject goal = goal(id, weekIndex);
        int count = activities.size();
        boolean met = count > 0 && count >= goal.get("count").getAsInt()
                && seconds / count >= goal.get("avgduration").getAsInt();
        StringBuilder days = new StringBuilder();
        boolean anyAway = false;
        for (int i = 0; i < 7; i++) {
            LocalDate day = sunday.plusDays(i);
            String digits = away.get(id + "=" + String.format("%04d%02d", day.getYear(), day.getMonthValue()));
            anyAway |= digits != null;
            days.append(digits != null && digits.length() >= day.getDayOfMonth() ? digits.charAt(day.getDayOfMonth() - 1) : '0');
        }
        JsonObject w = new JsonObject();
        w.addProperty("profileid", id);
        w.addProperty("week", weekIndex);
        w.addProperty("weekstarttimeutc", TIME.format(start));
        w.addProperty("weekendtimeutc", TIME.format(end.minusMillis(1)));
        w.add("goal", goal);
        w.addProperty("meetgoal", met);
        w.add("activities", activities);
        if (anyAway) w.addProperty("vacations", days.toString());
        return w;
    }

    /** The goal last set for this week or an earlier one, else two two-minute brushes a day. */
    private JsonObject goal(String profileId, int weekIndex) {
        JsonObject found = null;
        for (JsonObject g : goals.getOrDefault(profileId, new ArrayList<>())) {
            int from = g.get("epochweekindex").getAsInt();
            if (from <= weekIndex && (found == null || from >= found.get("epochweekindex").getAsInt())) found = g;
        }
        if (found != null) return found;
        JsonObject g = new JsonObject();
        g.addProperty("epochweekindex", weekIndex);
        g.addProperty("count", 14);
        g.addProperty("avgduration", 120);
        g.addProperty("allowrance", 0);
        g.addProperty("customgoal", "");
        g.addProperty("profileid", profileId);
        return g;
    }

    /** The profile with its last activity and its scores and tips over the last four weeks. */
    private JsonObject withScores(JsonObject stored) {
        JsonObject profile = stored.deepCopy();
        String id = str(profile, "profileid");
        Instant since = Instant.now().minusSeconds(28 * 86400L);
        int count = 0, measured = 0;
        double seconds = 0, quadrant = 0, movement = 0, efficiency = 0, consistency = 0, active = 0;
        Instant last = null;
        for (Rec rec : records) {
            if (!id.equals(rec.profileId)) continue;
            if (last == null || rec.time.isAfter(last)) last = rec.time;
            if (rec.time.isBefore(since)) continue;
            count++;
            seconds += rec.seconds();
            if (rec.manual) continue;
            measured++;
            quadrant += rec.num("quadrantscore");
            movement += rec.num("movementscore");
            efficiency += rec.num("efficiencyscore");
            consistency += rec.num("consistencyscore");
            active += rec.num("activescore");
        }
        if (last != null) profile.addProperty("lastactivitytime", TIME.format(last));
        if (count == 0) return profile;
        int m = Math.max(measured, 1);
        double[] scores = {Math.min(1, count / 56.0), Math.min(1, seconds / count / 120), quadrant / m, movement / m,
                efficiency / m};
        String[] tips = {"Brush twice a day|Brush every morning and every evening.|count",
                "Brush longer|Aim for two full minutes each time.|duration",
                "Reach every area|Give each part of the mouth, inside and outside, its time.|coverage",
                "Use small circles|Gentle circular strokes clean best.|movement",
                "Keep brushing|Keep the brush moving while it is in the mouth.|efficiency"};
        JsonObject info = new JsonObject();
        info.addProperty("countscore", scores[0]);
        info.addProperty("durationscore", scores[1]);
        info.addProperty("quadrantscore", scores[2]);
        info.addProperty("movementscore", scores[3]);
        info.addProperty("efficiencyscore", scores[4]);
        info.addProperty("consistencyscore", consistency / m);
        info.addProperty("activescore", active / m);
        info.addProperty("ranking", (scores[0] + scores[1] + scores[2] + scores[3] + scores[4]) / 5);
        int tip = 0;
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] < 0.8 && (i < 2 || measured > 0)) info.addProperty("tip" + ++tip, tips[i]);
        }
        profile.addProperty("info", info.toString());
        return profile;
    }

    private JsonObject referrals(String me) {
        JsonObject r = new JsonObject();
        r.addProperty("referral_url", url() + "/join?ref=" + Integer.toHexString(me.toLowerCase().hashCode()));
        r.addProperty("h1", "Invite your dentist");
        r.addProperty("h2", "Share your brushing with your dentist.");
        r.addProperty("h3", "Your invitations");
        for (String id : boundOf(me).keySet()) {
            r.addProperty("dentistemail", str(providers.get(id), "provideremail"));
            r.addProperty("dentistphone", str(providers.get(id), "providerofficephone"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject invite : invites.getOrDefault(me, new ArrayList<>())) {
            JsonObject item = new JsonObject();
            String email = str(invite, "dentistemail");
            item.addProperty("date", str(invite, "createdtime"));
            item.addProperty("name", invite.has("dentistname") ? str(invite, "dentistname") : email);
            boolean joined = false;
            for (String id : boundOf(me).keySet()) joined |= str(providers.get(id), "provideremail").equalsIgnoreCase(email);
            item.addProperty("redeemed", joined);
            list.add(item);
        }
        r.add("referral_list", list);
        return r;
    }

    /** Two dentists a state; their codes (providerkey) are six characters, as the app's code field takes: the
     *  state's letters, zeros and 1 or 2, e.g. MA0001 or AUNSW2. */
    private void seedProviders() {
        int n = 0;
        for (String country : STATES.split(";")) {
            String code = country.substring(0, 2);
            for (String state : country.substring(3).split(",")) {
                String key = code.equals("US") ? state : code + "-" + state;
                for (int k = 1; k <= 2; k++, n++) {
                    String first = FIRST[n % FIRST.length], last = LAST[n % LAST.length];
                    JsonObject p = new JsonObject();
                    p.addProperty("providerid", "dentist-" + key.toLowerCase() + "-" + k);
                    p.addProperty("providername", first);
                    p.addProperty("providerlastname", last);
                    p.addProperty("providertitle", "DDS");
                    p.addProperty("providercaption", "Family dentistry");
                    p.addProperty("providerdescription", first + " " + last + " cares for children and adults.");
                    p.addProperty("provideremail", (first + "." + last + "@" + key + ".dentist.example").toLowerCase());
                    p.addProperty("providerofficename", last + " Dental Care");
                    p.addProperty("providerofficeaddress1", (100 + n) + " Main Street");
                    p.addProperty("providerofficecity", "Centerville");
                    p.addProperty("providerofficestate", key);
                    p.addProperty("providerofficezipcode", String.format("%05d", 10000 + n));
                    p.addProperty("providerofficephone", String.format("555-%04d", n));
                    p.addProperty("providerkey", (key.replace("-", "") + "0000").substring(0, 5) + k);
                    p.addProperty("createdtime", "2020-01-01T00:00:00.000Z");
                    providers.put(str(p, "providerid"), p);
                }
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject myDevice(String id, String me) {
        JsonObject device = devices.get(id);
        if (device == null || !me.equalsIgnoreCase(str(device, "userid"))) throw new Status(404, "no such device");
        return device;
    }

    private JsonObject myProfile(String id, String me) {
        JsonObject profile = id == null ? null : profiles.get(id);
        if (profile == null || !me.equalsIgnoreCase(str(profile, "userid"))) throw new Status(404, "no such profile");
        return profile;
    }

    private JsonObject provider(String id) {
        JsonObject provider = providers.get(id);
        if (provider == null) throw new Status(404, "no such dentist");
        return provider;
    }

    private Map<String, JsonObject> boundOf(String user) {
        return bound.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private List<Rec> sorted() {
        List<Rec> list = new ArrayList<>(records);
        list.sort(Comparator.comparing((Rec rec) -> rec.time));
        return list;
    }

    private static JsonArray without(JsonArray list, String key, String value) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : list) if (!value.equals(str(e.getAsJsonObject(), key))) kept.add(e);
        return kept;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/", -1);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
