/*
 * Part of the game's server stand-in (GameServer): account cancellation. It takes the real-name
 * values only when they match the account's ID-card record (AccountRoutes), checks the MD5 token,
 * and marks the account of the login type asked for (1 phone, 2 WeChat) cancelled, so that its
 * login is refused.
 */
package gameserver;

import java.util.Map;

class AccountlawRoutes {
    static void add(GameServer server) {
        server.route("/account/Accountlaw", p -> cancel(server.accounts, p));
    }

    private static String cancel(AccountRoutes accounts, Map<String, String> p) {
        String type = p.get("logintype"), uid = p.get("uid");
        if (!accounts.signed(p, type + uid + p.get("idcard") + p.get("idname") + p.get("gid"))) {
            return GameServer.status(-99);
        }
        AccountRoutes.IDCardRecord record = accounts.idcards.get(type + ":" + uid);
        if (record == null || !record.idcard.equals(p.get("idcard")) || !record.name.equals(p.get("idname"))) {
            return GameServer.status(-20);
        }
        for (AccountRoutes.Account account : accounts.accounts.values()) {
            if (type.equals("1") && uid.equals(String.valueOf(account.uid))) {
                account.cancelled = true;
            }
        }
        if (type.equals("2")) {
            WXLoginRoutes.cancelled.add(Integer.valueOf(uid));
        }
        return GameServer.status(1);
    }
}
