/*
 * Stand-in for the files the game's servers publish: the user agreement and privacy policy pages
 * (AgreementActivity, PrivateLawActivity) and the main-version package that StartMainVerUpgrade
 * downloads. Each path answers the bytes held here.
 */
package gameserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageRoutes {
    public static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    static {
        files.put("/law/agreement.html", page("用户协议"));
        files.put("/law/privatelaw.html", page("隐私政策"));
        files.put("/upgrade/hysg.apk", "PK\3\4 hysg main package 2".getBytes(StandardCharsets.UTF_8));
    }

    static void add(GameServer server) {
        for (String path : files.keySet()) {
            server.route(path, p -> files.get(path));
        }
    }

    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
