/*
 * Stand-in for the servers that PlatformLib's channel platforms talk to: the channel's login
 * (sessions it gives out), the verifyuser check of a channel session (verify.example) and
 * the pay gateway's order creation (gateway.example), checking its MD5 sign made with the pay
 * key. Time sync is GameServer's /api/gettimestamp.
 */
package gameserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformLibRoutes {
    /** The channel that stubs/hosts' servers serve, as the manifest names it. */
    public static final String CHANNEL = "telnorel";
    /** Channel user id -> session the channel gave at login. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Channel user id -> game token given by verifyuser. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** Order number -> the order's parameters. */
    public static final Map<Long, Map<String, String>> orders = new ConcurrentHashMap<Long, Map<String, String>>();
    private static long nextOrder = 20260001;

    /** The channel SDK's login: a new session for the user. */
    public static String channelLogin(String uid) {
        String session = UUID.randomUUID().toString();
        sessions.put(uid, session);
        return session;
    }

    static void add(GameServer server) {
        sessions.clear();
        tokens.clear();
        orders.clear();
        server.route("/account/verifyuser/" + CHANNEL, p -> {
            String uid = String.valueOf(p.get("uid"));
            if (!String.valueOf(p.get("session")).equals(sessions.get(uid))) {
                return GameServer.status(-3, "\"session invalid\"");
            }
            long time = server.now();
            String token = GameServer.md5(uid + p.get("session") + time);
            tokens.put(uid, token);
            return GameServer.status(1, "{\"_token\":{\"token\":\"" + token + "\",\"time\":\"" + time + "\"}}");
        });
        server.route("/pay/create/gsdk", p -> {
            if (!tokens.containsKey(String.valueOf(p.get("cid")))) { // cid: the user id
                return GameServer.status(-2, "\"user not verified\"");
            } else if (!GameServer.md5(p.get("gid") + p.get("paytype") + p.get("cid") + p.get("money") + p.get("time")
                    + PayRoutes.PAY_KEY).equals(p.get("sign"))) {
                return GameServer.status(-4, "\"sign error\"");
            }
            synchronized (PlatformLibRoutes.class) {
                long order = nextOrder++;
                orders.put(order, p);
                return GameServer.status(1, order);
            }
        });
    }
}
