/*
 * The game server's account paths ("login", "link"), with accounts kept in memory.
 * Choices the SDK does not fix:
 * - an account is found by any of its linked {type, id}; a login with create_account 1 for an unknown
 *   link makes a new account, with create_account 0 it is answered with code 4004;
 * - every login issues a new session_token and a relogin token (expire_at in seconds, 30 days) for the
 *   link it came through (RELOGIN_AUTH must bring the latest one); "session-token" headers name the
 *   account for "link" and the purchase paths;
 * - a provider login (not DEVICE_AUTH) with empty auth params is answered with 5005 while the account
 *   holds a relogin token not yet expired, so the client replays it with RELOGIN_AUTH; without one: 4003;
 * - codes (4001 unsigned body, see GameServer.signedRoute): 4003 no credential, 4004 no such account, 4009 link id already on another account,
 *   4010 relogin token unknown or expired, 4011 no session.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {
    static final long RELOGIN_SECONDS = 30L * 24 * 3600;

    /** One game account. */
    public static class Account {
        public final String id;
        public final JSONArray links = new JSONArray();
        public String sessionToken;
        public JSONObject relogin;

        Account(String id) {
            this.id = id;
        }
    }

    private final Map<String, Account> byLink = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> bySession = new ConcurrentHashMap<String, Account>();
    private int nextId = 100001;

    AccountRoutes(GameServer server) {
        server.signedRoute("login", request -> {
            JSONObject body = request.json();
            JSONObject link = body.getJSONObject("link_account");
            String type = link.optString("type");
            String id = link.optString("id");
            JSONObject auth = link.getJSONObject("auth");
            String method = auth.optString("method");
            JSONObject params = auth.has("params") ? auth.getJSONObject("params") : new JSONObject();
            Account account = byLink.get(type + "/" + id);
            if ("RELOGIN_AUTH".equals(method)) {
                if (account == null || !reloginLive(account) || !params.optString("relogin_token").equals(account.relogin.optString("token"))) {
                    return GameServer.envelope(4010, "relogin token unknown or expired", null);
                }
            } else if (!"DEVICE_AUTH".equals(method) && params.length() == 0) {
                return account != null && reloginLive(account) ? GameServer.envelope(5005, "relogin", null)
                        : GameServer.envelope(4003, "no credential", null);
            } else if (account == null) {
                if (body.optInt("create_account") != 1) {
                    return GameServer.envelope(4004, "no account for " + type + " " + id, null);
                }
                account = new Account(String.valueOf(nextId++));
                addLink(account, type, id);
            }
            account.sessionToken = UUID.randomUUID().toString();
            bySession.put(account.sessionToken, account);
            account.relogin = new JSONObject().put("account_type", type).put("account_id", id)
                    .put("token", UUID.randomUUID().toString()).put("expire_at", System.currentTimeMillis() / 1000 + RELOGIN_SECONDS);
            return GameServer.envelope(0, "ok", new JSONObject().put("game_account_id", account.id)
                    .put("session_token", account.sessionToken).put("relogin", account.relogin).put("link_accounts", account.links));
        });
        server.signedRoute("link", request -> {
            JSONObject link = request.json().getJSONObject("linked_account");
            Account account = account(request.header("session-token"));
            if (account == null) {
                return GameServer.envelope(4011, "no session", null);
            }
            Account other = byLink.get(link.optString("type") + "/" + link.optString("id"));
            if (other != null && other != account) {
                return GameServer.envelope(4009, "linked to another account", null);
            }
            if (other == null) {
                addLink(account, link.optString("type"), link.optString("id"));
            }
            return GameServer.envelope(0, "ok", null);
        });
    }

    /** The account a session token belongs to, or null. */
    public Account account(String sessionToken) {
        return sessionToken == null ? null : bySession.get(sessionToken);
    }

    private void addLink(Account account, String type, String id) throws Exception {
        account.links.put(new JSONObject().put("type", type).put("id", id));
        byLink.put(type + "/" + id, account);
    }

    private static boolean reloginLive(Account account) {
        return account.relogin != null && account.relogin.optLong("expire_at") > System.currentTimeMillis() / 1000;
    }
}
