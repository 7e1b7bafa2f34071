// Stand-in for the app's API server, which can't be had here: a small working replacement on
// this machine. It takes the app's form POSTs, dispatches on the method key, and keeps real state
// in memory, seeded from stubs/data/stub-data.json; it also serves stored files under /storage/.
package com.solsalio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import unnamed.ApiConstants.Keys;
import unnamed.AppConfig;
import unnamed.AppConstants.Methods;
import unnamed.AppConstants.Params;

public class StubServer {

    public static final int PORT = 8089;
    static final int PAGE_SIZE = 100;
    static final int SEND_COST = 20;

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Function<Request, Map<String, Object>>> handlers = new HashMap<>();
    private Seed data;
    private Map<String, List<Row>> subscribers;
    private Map<String, List<Row>> audience;
    private Set<String> completed;

    /** Starts the server on PORT once per process and gives it its seed state again. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(PORT);
        }
        running.reset();
        return running;
    }

    /** Stops the server, as a lost connection would; start() brings it back. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub API server on http://127.0.0.1:" + PORT + "/api");
    }

    StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        register();
    }

    /** Reloads every list from the data file. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        subscribers = new HashMap<>();
        audience = new HashMap<>();
        completed = new HashSet<>();
        int id = 1;
        for (Map.Entry<String, Integer> e : data.subscribers.entrySet()) {
            List<Row> rows = new ArrayList<>();
            for (int i = 1; i <= e.getValue(); i++) rows.add(new Row(id++, "Subscriber " + i, null));
            subscribers.put(e.getKey(), rows);
        }
        for (Map.Entry<String, AudienceSeed> e : data.audience.entrySet()) {
            String updated = serverTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(e.getValue().days_ago) - 60_000);
            List<Row> rows = new ArrayList<>();
            for (int i = 1; i <= e.getValue().count; i++) rows.add(new Row(id++, "Viewer " + i, updated));
            audience.put(e.getKey(), rows);
        }
    }

    /** The user that the start command and the tests sign in as. */
    public String demoUserJson() {
        return userJson(data.demo_user);
    }

    public String userJson(String userId) {
        return new Gson().toJson(user(userId));
    }

    public synchronized int coins(String userId) {
        return user(userId).user_coin;
    }

    public synchronized int taskStatus(int memberId) {
        return member(memberId).task_status;
    }

    private void register() {
        AppConfig config = new AppConfig();
        handlers.put(config.list_subscriber, r -> page(r, subscribers.get(r.user.user_id), "subscribers"));
        handlers.put(config.list_audience, r -> page(r, audience.get(r.user.user_id), "audiences"));
        handlers.put(config.task_request, r -> send(r, subscribers.get(r.user.user_id)));
        handlers.put(config.engage_request, r -> send(r, audience.get(r.user.user_id)));
        handlers.put(config.remove_audience, this::removeAudience);
        handlers.put(config.request_complete, r -> complete(r, true));
        handlers.put(Methods.VERIFY_CAMPAIGN, r -> complete(r, false));
        handlers.put(Methods.USAGE_STATUS, r -> reply("Usage status loaded successfully", data.usage.get(r.user.user_id)));
        handlers.put(Methods.CIRCLE_LIST, r -> withCoin(r, page(r, campaigns(c -> c.circle && c.owner.equals(r.user.user_id)), "circles")));
        handlers.put(Methods.CIRCLE_MEMBERS, this::members);
        handlers.put(Methods.CAMPAIGN_DETAILS, this::members);
        handlers.put(Methods.CAMPAIGN_DETAILS_PAGE, this::members);
        handlers.put(Methods.DELETE_CIRCLE, this::deleteCircle);
        handlers.put(Methods.PENDING_CIRCLES, this::pendingCircles);
        handlers.put(Methods.UPDATE_CIRCLE_TASK, this::updateCircleTask);
        handlers.put(Methods.OFFER_LIST, r -> reply("Offers loaded successfully",
                data.offers.subList(0, Math.min(data.offers.size(), number(r.get(Params.STATUS), data.offers.size())))));
        handlers.put(Methods.MY_CAMPAIGNS, r -> withCoin(r, page(r, campaigns(c -> c.owner.equals(r.user.user_id)), "campaigns")));
        handlers.put(Methods.CAMPAIGN_LIST, r -> withCoin(r, page(r, campaigns(c -> !c.owner.equals(r.user.user_id) && ofType(r, c)), "campaigns")));
        handlers.put(Methods.CAMPAIGN_BY_ID, r -> {
            Campaign found = campaign(r.get(Params.CAMPAIGN_ID));
            return withCoin(r, found == null ? reply("Campaign not found", null) : reply("Campaign loaded successfully", campaigns(c -> c == found)));
        });
        handlers.put(Methods.LOAD_CAMPAIGNS, r -> withCoin(r, page(r, openCampaigns(r), "campaigns")));
        handlers.put(Methods.TASK_LIST, r -> page(r, openCampaigns(r), "tasks"));
        handlers.put(Methods.PROCESS_TASK, this::processTask);
        handlers.put(Methods.REFERRAL_LIST, r -> page(r, referrals(r.user.user_id), "referrals"));
        handlers.put(Methods.REFERRAL_REQUEST, this::referralRequest);
        handlers.put(Methods.REFERRAL_UPDATE, this::referralUpdate);
    }

    // ---- handlers ----

    private Map<String, Object> page(Request r, List<?> all, String what) {
        int from = Math.min(number(r.get(Params.PAGE), 0), all.size());
        List<?> rows = new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
        return reply(all.isEmpty() ? "No " + what + " found" : "Loaded " + what + " successfully", rows);
    }

    private Map<String, Object> send(Request r, List<Row> rows) {
        Row row = find(rows, r.get(Params.ID));
        if (row == null) return reply("Request failed: user not found", null);
        if (r.get(Params.VIDEO_ID) == null || r.get(Params.CHANNEL_ID) == null) return reply("Request failed: no video chosen", null);
        if (r.user.user_coin < SEND_COST) return withCoin(r, reply("You don't have enough coins", null));
        r.user.user_coin -= SEND_COST;
        row.updated_at = serverTime(System.currentTimeMillis());
        return withCoin(r, reply("Success! Request sent to " + row.user_name, null));
    }

    private Map<String, Object> removeAudience(Request r) {
        Row row = find(audience.get(r.user.user_id), r.get(Params.ID));
        if (row == null) return reply("Request not found", null);
        audience.get(r.user.user_id).remove(row);
        return reply("Request removed successfully", null);
    }

    /** Completion with request_complete is for 20 or more per view, VERIFY_CAMPAIGN for less. */
    private Map<String, Object> complete(Request r, boolean highValue) {
        Campaign c = campaign(r.get(Params.CAMPAIGN_ID));
        if (c == null) return reply("Campaign not found", null);
        if ((c.campaign_per_view >= 20) != highValue) return reply("Wrong request for this campaign", null);
        String result = earn(r, c);
        return withCoin(r, reply(result == null ? "Already completed" : result, null));
    }

    private Map<String, Object> processTask(Request r) {
        Campaign c = campaign(r.get(Params.CAMPAIGN_ID));
        String earned = c == null ? null : earn(r, c);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ResponseCode", earned == null ? 0 : 1);
        result.put("ResponseMsg", c == null ? "Task not found" : earned == null ? "Task already completed" : earned);
        return withCoin(r, reply("Task processed", result));
    }

    private String earn(Request r, Campaign c) {
        if (c.owner.equals(r.user.user_id) || !completed.add(r.user.user_id + "|" + c.campaign_id)) return null;
        r.user.user_coin += c.campaign_per_view;
        return "Success! You earned " + c.campaign_per_view + " coins";
    }

    private Map<String, Object> members(Request r) {
        Campaign c = campaign(r.get(Params.CAMPAIGN_ID));
        return page(r, c == null ? new ArrayList<>() : membersOf(c), "members");
    }

    private Map<String, Object> deleteCircle(Request r) {
        Campaign c = campaign(r.get(Params.CAMPAIGN_ID));
        if (c == null || !c.owner.equals(r.user.user_id)) return reply("Circle not found", null);
        for (Member m : membersOf(c)) {
            if (m.task_status < 2 || m.task_status > 4) return reply("Circle has running tasks", null);
        }
        data.campaigns.remove(c);
        data.members.removeIf(m -> m.campaign == c.id);
        return reply("Success: circle deleted", null);
    }

    private Map<String, Object> pendingCircles(Request r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Member m : data.members) {
            Campaign c = campaign(String.valueOf(m.campaign));
            if (m.task_status != 1 || c == null || !c.owner.equals(r.user.user_id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.id);
            item.put("user_id", m.user_id);
            item.put("circle_id", c.id);
            item.put("created_at", m.created_at);
            item.put("campaign_type", c.campaign_type);
            item.put("campaign_title", c.campaign_title);
            item.put("campaign_url", c.campaign_url);
            item.put("required_time", c.required_time);
            item.put("last_update", m.last_update);
            item.put("task_status", m.task_status);
            items.add(item);
        }
        return page(r, items, "pending tasks");
    }

    /** 3 approves a member's task, 4 rejects it; only the circle's owner may. */
    private Map<String, Object> updateCircleTask(Request r) {
        Member m = member(number(r.get(Params.ID), -1));
        int status = number(r.get(Params.STATUS), -1);
        Campaign c = m == null ? null : campaign(String.valueOf(m.campaign));
        if (c == null || !c.owner.equals(r.user.user_id)) return reply("Task not found", null);
        if (status != 3 && status != 4) return reply("Invalid status", null);
        m.task_status = status;
        m.last_update = serverTime(System.currentTimeMillis());
        return reply("Success", null);
    }

    /** The signed-in user names who referred them (ID): the referrer's list gets this user. */
    private Map<String, Object> referralRequest(Request r) {
        String referrer = r.get(Params.ID);
        if (user(referrer) == null || referrer.equals(r.user.user_id)) return reply("Invalid referral code", null);
        for (Referral ref : data.referrals) {
            if (ref.user_id.equals(r.user.user_id)) return reply("You were already referred", null);
        }
        Referral ref = new Referral();
        ref.id = data.referrals.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        ref.referrer = referrer;
        ref.user_id = r.user.user_id;
        ref.user_name = r.user.user_name;
        data.referrals.add(ref);
        return reply("Success! Referral sent", null);
    }

    private Map<String, Object> referralUpdate(Request r) {
        for (Referral ref : referrals(r.user.user_id)) {
            if (String.valueOf(ref.id).equals(r.get(Params.ID))) {
                ref.status = number(r.get(Params.STATUS), ref.status);
                return reply("Referral updated successfully", referrals(r.user.user_id));
            }
        }
        return reply("Referral not found", null);
    }

    // ---- state look-ups ----

    private User user(String id) {
        for (User u : data.users) {
            if (u.user_id.equals(id)) return u;
        }
        return null;
    }

    private Member member(int id) {
        for (Member m : data.members) {
            if (m.id == id) return m;
        }
        return null;
    }

    /** A campaign by its number or its campaign_id. */
    private Campaign campaign(String id) {
        for (Campaign c : data.campaigns) {
            if (String.valueOf(c.id).equals(id) || c.campaign_id.equals(id)) return c;
        }
        return null;
    }

    private List<Campaign> campaigns(Predicate<Campaign> filter) {
        for (Campaign c : data.campaigns) {
            c.member_count = membersOf(c).size();
        }
        return data.campaigns.stream().filter(filter).collect(Collectors.toList());
    }

    /** Campaigns of the requested type (any without one) that the user may still complete. */
    private List<Campaign> openCampaigns(Request r) {
        return campaigns(c -> !c.owner.equals(r.user.user_id) && ofType(r, c)
                && !completed.contains(r.user.user_id + "|" + c.campaign_id));
    }

    private static boolean ofType(Request r, Campaign c) {
        return r.get(Params.CAMPAIGN_TYPE) == null || String.valueOf(c.campaign_type).equals(r.get(Params.CAMPAIGN_TYPE));
    }

    private List<Member> membersOf(Campaign c) {
        return data.members.stream().filter(m -> m.campaign == c.id).collect(Collectors.toList());
    }

    private List<Referral> referrals(String userId) {
        return data.referrals.stream().filter(x -> x.referrer.equals(userId)).collect(Collectors.toList());
    }

    private static Row find(List<Row> rows, String id) {
        for (Row row : rows) {
            if (String.valueOf(row.id).equals(id)) return row;
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        String type = "application/json";
        if (path.startsWith("/storage/")) {
            body = data.screenshots.contains(path.substring("/storage/".length()))
                    ? StubServer.class.getResourceAsStream("/screenshot.jpg").readAllBytes() : null;
            code = body == null ? 404 : 200;
            type = "image/jpeg";
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = new Gson().toJson(dispatch(form)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod()) || body == null;
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Every method but the offer list needs user_id with its auth. */
    synchronized Map<String, Object> dispatch(Map<String, String> form) {
        Function<Request, Map<String, Object>> handler = handlers.get(form.get(Keys.METHOD));
        if (handler == null) return reply("Unknown method", null);
        User u = user(form.get(Params.USER_ID));
        boolean signedIn = u != null && u.user_auth.equals(form.get(Keys.AUTH));
        if (!signedIn && !Methods.OFFER_LIST.equals(form.get(Keys.METHOD))) return reply("Invalid user", null);
        return handler.apply(new Request(form, u));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> reply(String message, Object payload) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(Keys.MESSAGE, message);
        if (payload != null) reply.put(Keys.DATA, payload);
        return reply;
    }

    private static Map<String, Object> withCoin(Request r, Map<String, Object> reply) {
        reply.put(Keys.COIN, r.user.user_coin);
        return reply;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String serverTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- state ----

    static final class Request {
        final Map<String, String> form;
        final User user;

        Request(Map<String, String> form, User user) {
            this.form = form;
            this.user = user;
        }

        String get(String key) {
            return form.get(key);
        }
    }

    static final class Seed {
        String demo_user;
        List<User> users;
        Map<String, JsonObject> usage;
        Map<String, Integer> subscribers;
        Map<String, AudienceSeed> audience;
        List<Campaign> campaigns;
        List<Member> members;
        List<String> screenshots;
        List<JsonObject> offers;
        List<Referral> referrals;
    }

    static final class AudienceSeed {
        int count;
        int days_ago;
    }

    static final class User {
        String user_id, user_auth, user_name, user_email, user_profile, channel_id;
        int user_coin, autoplay;
    }

    /** A subscriber or audience row. */
    static final class Row {
        final int id;
        final String user_name;
        String updated_at;

        Row(int id, String userName, String updatedAt) {
            this.id = id;
            this.user_name = userName;
            this.updated_at = updatedAt;
        }
    }

    static final class Campaign {
        int id, campaign_type, campaign_per_view, required_time, member_limit, member_count;
        String campaign_id, owner, campaign_title, campaign_url, join_link;
        boolean circle;
    }

    static final class Member {
        int id, campaign, task_status;
        String user_id, user_name, created_at, last_update;
    }

    static final class Referral {
        int id, status;
        String referrer, user_id, user_name;
    }
}
