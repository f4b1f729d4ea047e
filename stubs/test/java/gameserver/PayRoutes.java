/*
 * Stand-in for the game's pay server (WeChat Pay orders): /pay/create checks the values and the
 * MD5 token made with the pay key, records the order and answers the values of the WeChat pay
 * request (prepay id, nonce, app sign); /pay/check answers an order's state. WeChat's own server
 * never reports a payment here, so every order stays unpaid (state 0).
 */
package gameserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayRoutes {
    static final String PAY_KEY = "pay-key-local";
    static final String WX_APP_ID = "wx0local0app0id";
    static final String MCH_ID = "1900000109";
    static final String MCH_KEY = "mch-key-local";

    /** The orders of the running server by order id: the values the GSDK sent, prepayid and state. */
    public static final Map<String, Map<String, String>> orders =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    static void add(GameServer server) {
        orders.clear();
        server.route("/pay/create", p -> create(server, p));
        server.route("/pay/check", p -> {
            if (!server.tokenWithinWindow(p.get("token"), p.get("gid") + p.get("orderid"), PAY_KEY)) {
                return GameServer.status(-99);
            }
            Map<String, String> order = orders.get(p.get("orderid"));
            return GameServer.status(order == null ? -3 : Integer.parseInt(order.get("state")));
        });
    }

    private static String create(GameServer server, Map<String, String> p) {
        String money = p.get("money");
        if (!server.tokenWithinWindow(p.get("token"), p.get("gid") + p.get("uid") + p.get("pid") + money, PAY_KEY)) {
            return GameServer.status(-99, "\"token error\"");
        }
        if (isEmpty(p.get("pid")) || isEmpty(p.get("uid")) || isEmpty(p.get("sid"))
                || money == null || !money.matches("[1-9][0-9]*")) {
            return GameServer.status(-2, "\"bad order values\"");
        }
        String orderId = String.valueOf(100000 + orders.size() + 1);
        Map<String, String> order = new LinkedHashMap<String, String>(p);
        order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("state", "0");
        orders.put(orderId, order);

        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(server.now());
        String sign = GameServer.md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + MCH_ID + "&prepayid=" + order.get("prepayid") + "&timestamp=" + timestamp + "&key=" + MCH_KEY).toUpperCase();
        return GameServer.status(1, "{\"orderid\":\"" + orderId + "\",\"appid\":\"" + WX_APP_ID
                + "\",\"partnerid\":\"" + MCH_ID + "\",\"prepayid\":\"" + order.get("prepayid")
                + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + timestamp
                + "\",\"package\":\"Sign=WXPay\",\"sign\":\"" + sign + "\"}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
