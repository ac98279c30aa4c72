/*
 * Stand-in for servers that can't be had here: the conference back end (/api/delegate/v1/...), the
 * beacon IoT platform and the chat REST API. Seeded from a JSON data file, state kept in memory;
 * answers are computed from the request and that state. OTPs are printed as mail/SMS would carry them.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class StandInServer {

    private static final String API = "/api/delegate/v1/", EXTERNAL_IDS = "/identity/externalIds/c8y_Beacons/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A refused conference call: answered with response.status false and this message. */
    @SuppressWarnings("serial")
    private static class Refusal extends RuntimeException {
        Refusal(String message) { super(message, null, false, false); }
    }

    private record Reply(int code, JsonElement body) {}

    private final HttpServer mServer;
    private final JsonObject mData;
    private final JsonArray mDelegates;
    private final Map<String, String> mOtps = new HashMap<>();
    private final Map<String, JsonObject> mChatSessions = new HashMap<>();
    private final Map<String, JsonObject> mIotObjects = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();

    private StandInServer(JsonObject data) throws IOException {
        mData = data;
        mDelegates = data.getAsJsonArray("delegates");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Reads the data file and starts listening on 127.0.0.1 on a free port. */
    public static StandInServer start(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new StandInServer(JsonParser.parseString(text).getAsJsonObject());
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? args[0] : "stubs/standin-data.json").url());
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The code generated last for that email, or null. */
    public synchronized String lastOtp(String email) {
        return mOtps.get(key(email));
    }

    /** Every request received so far, as "METHOD /path", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            mRequests.add(method + " " + path);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body;
            try {
                body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                body = null;
            }
            Reply reply = body == null ? new Reply(400, errors("The body is not a JSON object"))
                    : route(method, path, body, exchange.getRequestHeaders());
            byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.code(), bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private Reply route(String method, String path, JsonObject body, Headers headers) {
        boolean post = method.equals("POST"), get = method.equals("GET");
        if (path.startsWith(API)) {
            JsonObject answer;
            try {
                answer = conference(path.substring(API.length()), body, headers);
            } catch (Refusal r) {
                answer = answer(false, r.getMessage(), null);
            }
            if (answer != null)
                return new Reply(200, answer);
        } else if (post && path.equals("/inventory/managedObjects")) {
            // Cumulocity answers the creation of a managed object with the whole stored object,
            // including its id, self link and creation time; this stub answers with only status,
            // id and name, and the status member is not part of Cumulocity's reply.
            return new Reply(201, obj("status", true, "id", store(body), "name", body.get("name")));
        } else if (get && path.startsWith(EXTERNAL_IDS)) {
            String id = path.substring(EXTERNAL_IDS.length()), mo = str(mData.getAsJsonObject("beacon_external_ids"), id);
            return mo == null ? new Reply(404, obj("error", "identity/Not Found",
                    "message", "External id not found; external id = " + id + "/c8y_Beacons"))
                    : new Reply(200, obj("externalId", id, "type", "c8y_Beacons", "managedObject", obj("id", mo)));
        } else if (post && path.matches("/event/events/?")) {
            // Cumulocity answers a created event with the whole event, including its self link and
            // creation time; this stub gives back only the new id.
            return new Reply(201, obj("id", store(body)));
        } else if (post && path.equals("/session.json")) {
            // QuickBlox creates a session only from the application id, auth key, timestamp, nonce
            // and signature; this stub ignores those and matches the body's login and id against
            // the seeded delegates' chat_login and chat_id.
            String login = str(body, "login"), id = str(body, "id");
            JsonObject d = login == null || id == null ? null
                    : first(mDelegates, o -> login.equals(str(o, "chat_login")) && id.equals(str(o, "chat_id")));
            if (d == null)
                return new Reply(401, errors("Unauthorized"));
            String token = UUID.randomUUID().toString().replace("-", "");
            mChatSessions.put(token, d);
            return new Reply(200, obj("session", obj("token", token)));
        } else if (get && path.equals("/chat/Message/unread.json")) {
            JsonObject d = mChatSessions.get(String.valueOf(headers.getFirst("QB-Token")));
            return d == null ? new Reply(401, errors("Unauthorized"))
                    : new Reply(200, obj("total", d.has("unread") ? d.get("unread") : 0));
        }
        return new Reply(404, errors("No such resource: " + method + " " + path));
    }

    /** Answers a conference API call, or null for an unknown one. */
    private JsonObject conference(String name, JsonObject body, Headers headers) {
        switch (name) {
            case "login": {
                JsonObject d = byEmail(str(body, "email"));
                String otp = str(body, "otp");
                if (otp != null && !otp.isBlank())
                    checkOtp(str(d, "email"), otp);
                else
                    check(String.valueOf(str(body, "password")).equals(str(d, "password")),
                            "Incorrect password for " + str(d, "email") + ".");
                return ok("Login successful.", loginData(d));
            }
            case "generateOTP": {
                String email = required(body, "email"), type = String.valueOf(str(body, "type"));
                boolean known = find(email) != null;
                check(type.matches("[1-4]"), "Unknown OTP type " + type + ".");
                check(type.equals("2") != known,
                        known ? "An account with " + email + " already exists." : "No account found for " + email + ".");
                String code = String.format("%06d", mRandom.nextInt(1_000_000));
                mOtps.put(key(email), code);
                System.out.println("OTP for " + email + ": " + code);
                return ok("OTP sent to " + email, null);
            }
            case "mobileVerification": {
                JsonObject d = byEmail(str(body, "email"));
                checkOtp(str(d, "email"), str(body, "otp"));
                d.addProperty("mobile_verified", true);
                return ok("Mobile number verified.", null);
            }
            case "resetPassword": {
                JsonObject d = byEmail(str(body, "email"));
                checkOtp(str(d, "email"), str(body, "otp"));
                d.addProperty("password", required(body, "new_password"));
                return ok("Password changed successfully.", null);
            }
            case "registration": {
                String email = required(body, "email");
                JsonObject d = find(email);
                if (body.has("linkedin_id")) {
                    boolean known = d != null;
                    d = known ? d : addDelegate(body, email);
                    d.add("linkedin_id", body.get("linkedin_id"));
                    return ok(known ? "Login successful." : "Registration successful.", loginData(d));
                }
                String password = required(body, "password");
                required(body, "name");
                check(d == null, "An account with " + email + " already exists.");
                checkOtp(email, str(body, "otp"));
                d = addDelegate(body, email);
                d.addProperty("password", password);
                return ok("Registration successful.", loginData(d));
            }
            case "versioning":
                return ok("Versions.", mData.get("versions").deepCopy());
            case "updateSetting": {
                auth(headers).add("push_settings", body.deepCopy());
                String ua = str(body, "ua_apid");
                return ok("Push settings saved.",
                        obj("is_token_saved", 1, "ua_apid", ua == null ? "" : ua, "token", str(body, "token")));
            }
            case "beaconMessage": {
                String major = str(body, "major"), minor = str(body, "minor");
                for (JsonElement hall : mData.getAsJsonArray("halls"))
                    if (first(hall.getAsJsonObject().getAsJsonArray("beacons"), b -> String.valueOf(major)
                            .equals(str(b, "major")) && String.valueOf(minor).equals(str(b, "minor"))) != null)
                        return ok("Hall message.", pick((JsonObject) hall, "title", "message", "beacons"));
                throw new Refusal("No hall message for beacon " + major + "/" + minor + ".");
            }
            case "getEditProfileData":
                return ok("Profile.", profile(auth(headers)));
            case "editProfile": {
                JsonObject d = auth(headers);
                check(!body.has("name") || !String.valueOf(str(body, "name")).isBlank(), "Name cannot be empty.");
                for (String k : List.of("name", "mobile", "company", "designation"))
                    if (str(body, k) != null)
                        d.addProperty(k, str(body, k).trim());
                return ok("Profile updated.", profile(d));
            }
            case "gripMatchMaking": {
                JsonArray cards = new JsonArray();
                candidates(auth(headers)).forEach(c -> {
                    JsonObject data = pick(c, "delegate_id", "name", "company", "designation");
                    data.addProperty("match_status", 0);
                    cards.add(obj("delegate_data", data));
                });
                return ok(cards.isEmpty() ? "No more delegates to match." : "Delegates to match.", cards);
            }
            case "gripMatchAction": {
                JsonObject d = auth(headers);
                String id = str(body, "match_delegate_id"), status = String.valueOf(str(body, "status"));
                JsonObject match = candidates(d).filter(c -> str(c, "delegate_id").equals(id)).findAny().orElse(null);
                check(match != null, "Delegate " + id + " is not among your matches.");
                check(status.matches("[01]"), "Unknown match status " + status + ".");
                member(d, "grip").addProperty(id, Integer.parseInt(status));
                return ok((status.equals("1") ? "You connected with " : "You passed on ") + str(match, "name"), null);
            }
            case "delegateMeeting":
                return ok("Meetings.", meetings(auth(headers)).deepCopy());
            case "cancelMeeting": {
                JsonObject lists = meetings(auth(headers));
                String id = str(body, "meeting_id");
                for (String k : lists.keySet()) {
                    JsonArray list = lists.getAsJsonArray(k);
                    if (list.remove(first(list, m -> str(m, "meeting_id").equals(id))))
                        return ok("Meeting cancelled.", null);
                }
                throw new Refusal("Meeting " + id + " not found.");
            }
            case "sessionDetail": {
                JsonObject d = auth(headers), s = session(body);
                JsonObject data = pick(s, "session_id", "name", "description", "location", "start_date", "end_date");
                JsonElement rating = member(d, "ratings").get(str(s, "session_id"));
                data.add("rating", rating == null ? new JsonPrimitive(0) : rating);
                data.addProperty("is_registered", member(d, "registered").has(str(s, "session_id")) ? 1 : 0);
                return ok("Session.", data);
            }
            case "sessionRating": {
                JsonObject d = auth(headers), s = session(body);
                String rating = String.valueOf(str(body, "rating"));
                check(rating.matches("[1-5]"), "Rating must be 1 to 5.");
                member(d, "ratings").addProperty(str(s, "session_id"), Integer.parseInt(rating));
                return ok("Thank you for rating " + str(s, "name") + ".", null);
            }
            case "sessionRegistration": {
                JsonObject d = auth(headers), s = session(body);
                check("register".equals(str(body, "operation")), "Unknown operation " + str(body, "operation") + ".");
                member(d, "registered").addProperty(str(s, "session_id"), 1);
                return ok("You are registered for " + str(s, "name") + ".", null);
            }
            case "getRecommendationForm":
                return ok("Please answer the questions below.", mData.get("questions").deepCopy());
            case "saveRecommendation": {
                JsonObject d = auth(headers), saved = new JsonObject();
                JsonElement answers = body.get("answers");
                check(answers != null && answers.isJsonArray() && !answers.getAsJsonArray().isEmpty(),
                        "Please answer at least one question.");
                for (JsonElement e : answers.getAsJsonArray()) {
                    JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    String qid = str(a, "question_id"), text = str(a, "answer");
                    check(first(mData.getAsJsonArray("questions"), q -> str(q, "question_id").equals(qid)) != null,
                            "Unknown question " + qid + ".");
                    check(text != null && !text.isBlank(), "Please answer question " + qid + ".");
                    saved.addProperty(qid, text);
                }
                saved.entrySet().forEach(e -> member(d, "recommendations").add(e.getKey(), e.getValue()));
                return ok("Thank you for your recommendation.", null);
            }
            case "search": {
                String entity = String.valueOf(str(body, "entity"));
                String keyword = Objects.toString(str(body, "keyword"), "").trim().toLowerCase(Locale.ROOT);
                String[] fields = Map.of("program", new String[] {"session_id", "name", "location", "start_date", "end_date"},
                        "speaker", new String[] {"speaker_id", "name", "designation", "company"},
                        "sponsor", new String[] {"sponsor_id", "name", "description", "website"}).get(entity);
                check(fields != null, "Unknown search entity " + entity + ".");
                JsonArray found = new JsonArray();
                for (JsonElement e : mData.getAsJsonArray(entity.equals("program") ? "sessions" : entity + "s")) {
                    JsonObject o = e.getAsJsonObject();
                    if (List.of("name", "description", "company").stream().anyMatch(k ->
                            Objects.toString(str(o, k), "").toLowerCase(Locale.ROOT).contains(keyword)))
                        found.add(pick(o, fields));
                }
                return ok(found.size() + " result(s) for \"" + keyword + "\".", found);
            }
            default:
                return null;
        }
    }

    private static JsonObject answer(boolean ok, String message, JsonElement data) {
        return obj("status", true, "message", "OK", "response", obj("status", ok, "message", message, "data", data));
    }

    private static JsonObject ok(String message, JsonElement data) {
        return answer(true, message, data);
    }

    /** Refuses the call with that message unless ok. */
    private static void check(boolean ok, String message) {
        if (!ok)
            throw new Refusal(message);
    }

    private static JsonObject errors(String message) {
        return obj("errors", List.of(message));
    }

    /** An object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            if (keysAndValues[i + 1] != null)
                o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    /** A member as a string (numbers too), or null when absent or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String required(JsonObject body, String key) {
        String value = str(body, key);
        check(value != null && !value.isBlank(), "Please provide " + key + ".");
        return value.trim();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** A copy of those members of src that are present. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys)
            if (src.has(k) && !src.get(k).isJsonNull())
                out.add(k, src.get(k).deepCopy());
        return out;
    }

    /** The object member of o named key, created when missing. */
    private static JsonObject member(JsonObject o, String key) {
        if (!o.has(key))
            o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static Stream<JsonObject> each(JsonArray list) {
        return list.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static JsonObject first(JsonArray list, Predicate<JsonObject> test) {
        return each(list).filter(test).findFirst().orElse(null);
    }

    private JsonObject find(String email) {
        return first(mDelegates, d -> key(str(d, "email")).equals(key(email)));
    }

    private JsonObject byEmail(String email) {
        JsonObject d = find(required(obj("email", email), "email"));
        check(d != null, "No account found for " + email.trim() + ".");
        return d;
    }

    /** The delegate whose access token the Authorization header carries. */
    private JsonObject auth(Headers headers) {
        String token = Objects.toString(headers.getFirst("Authorization"), "").replaceFirst("^Bearer ", "").trim();
        check(!token.isEmpty(), "Please log in: no access token was sent.");
        JsonObject d = first(mDelegates, o -> token.equals(str(o, "access_token")));
        check(d != null, "Your session has expired, please log in again.");
        return d;
    }

    private void checkOtp(String email, String otp) {
        String expected = mOtps.get(key(email));
        check(expected != null, "No OTP was requested for " + email + ".");
        check(otp != null && expected.equals(otp.trim()), "Invalid OTP.");
    }

    private JsonObject addDelegate(JsonObject body, String email) {
        JsonObject d = pick(body, "name", "mobile");
        d.addProperty("delegate_id", 1 + each(mDelegates).mapToInt(o -> o.get("delegate_id").getAsInt()).max().orElse(0));
        d.addProperty("email", email);
        d.addProperty("type", "Delegate");
        d.addProperty("access_token", "tok-" + UUID.randomUUID());
        mDelegates.add(d);
        return d;
    }

    /** LoginModel data; the conference's beacon uuid and major unless the delegate has its own. */
    private JsonObject loginData(JsonObject d) {
        JsonObject data = pick(d, "delegate_id", "name", "email", "type", "mobile", "chat_login", "chat_id",
                "beacon_uuid", "beacon_major", "access_token");
        for (String k : List.of("beacon_uuid", "beacon_major"))
            if (!data.has(k))
                data.add(k, mData.get(k));
        return data;
    }

    private static JsonObject profile(JsonObject d) {
        return pick(d, "name", "email", "mobile", "company", "designation");
    }

    /** Other delegates of type Delegate that d has not yet connected with or passed on. */
    private Stream<JsonObject> candidates(JsonObject d) {
        return each(mDelegates).filter(c -> c != d && "Delegate".equals(str(c, "type"))
                && !member(d, "grip").has(str(c, "delegate_id")));
    }

    /** The delegate's live {received, send, booked} lists, all three present. */
    private JsonObject meetings(JsonObject d) {
        JsonObject lists = member(member(mData, "meetings"), str(d, "delegate_id"));
        for (String k : List.of("received", "send", "booked"))
            if (!lists.has(k))
                lists.add(k, new JsonArray());
        return lists;
    }

    private JsonObject session(JsonObject body) {
        String id = str(body, "session_id");
        JsonObject s = first(mData.getAsJsonArray("sessions"), o -> str(o, "session_id").equals(id));
        check(s != null, "Session not found");
        return s;
    }

    /** Keeps a device or event under a new id. */
    private String store(JsonObject body) {
        String id = String.valueOf(9001 + mIotObjects.size());
        mIotObjects.put(id, body);
        return id;
    }
}
