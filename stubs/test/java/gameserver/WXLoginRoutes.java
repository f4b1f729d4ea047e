/*
 * Part of the game's server stand-in (GameServer): the WeChat login server. It gives the channel's
 * login type, the QR sessions by device uuid (QR image or page, login state polled by the GSDK),
 * the app login (a WeChat code, checked against the MD5 token made with GSDK_WXLOGIN_SIGN) and the
 * WeChat accounts that must log in through a Mi account until they are bound to one; a cancelled
 * WeChat account's login is refused.
 * The phone's and WeChat's parts are the methods a run calls: scan() and authCode().
 */
package gameserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WXLoginRoutes {
    static final String SIGN = "wx-login-sign-local";

    /** A QR session: the game that asked for it and the WeChat account that scanned it (0 until then). */
    public static class Session {
        public String game;
        public volatile int accountId;
    }

    /** 1: QR image, 2: QR web page. */
    public static volatile int loginType = 1;
    public static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** WeChat codes handed to the app, by code. */
    static final Map<String, Integer> codes = new ConcurrentHashMap<String, Integer>();
    /** WeChat accounts that must log in through a Mi account. */
    public static final Set<Integer> miAccounts = ConcurrentHashMap.newKeySet();
    /** Mi accounts bound to WeChat accounts, by MiOpenID. */
    public static final Map<String, Integer> miBindings = new ConcurrentHashMap<String, Integer>();
    /** WeChat accounts cancelled through the account cancellation (AccountlawRoutes). */
    public static final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    static void add(GameServer server) {
        loginType = 1;
        sessions.clear();
        codes.clear();
        miAccounts.clear();
        miBindings.clear();
        cancelled.clear();
        server.route("/api/logintypeByChannel", p -> GameServer.status(1, loginType));
        server.route("/wx/game-islogin", p -> isLogin(server, p));
        server.route("/wx/game-isweblogin", p -> isLogin(server, p));
        server.route("/wx/qr-login", p -> qr(p, "qr.png"));
        server.route("/wx/qr-weblogin", p -> qr(p, "qr.html"));
        server.route("/wx/qr.png", p -> sessions.containsKey(p.get("uuid")) ? png(p.get("uuid")) : null);
        server.route("/wx/qr.html", p -> sessions.containsKey(p.get("uuid"))
                ? "<html><body><img src=\"qr.png?uuid=" + p.get("uuid") + "\"></body></html>" : null);
        server.route("/wx/phone-callback", p -> {
            if (!GameServer.md5(p.get("GameID") + p.get("Code") + SIGN).equals(p.get("Token"))) {
                return stauts(-99, null);
            }
            Integer account = codes.remove(p.get("Code"));
            return account == null ? stauts(-1, null) : stauts(1, "{\"uid\":" + account + ",\"_token\":" + token(server) + "}");
        });
        server.route("/wx/game-ismilogin", p -> stauts(miAccounts.contains(Integer.valueOf(p.get("AccountID"))) ? 1 : 0, null));
        server.route("/wx/game-bindingmiaccount", p -> {
            Integer account = Integer.valueOf(p.get("AccountID"));
            if (!miAccounts.contains(account)) {
                return stauts(-1, null);
            } else if (miBindings.containsKey(p.get("MiOpenID"))) {
                return stauts(-4, null);
            }
            miBindings.put(p.get("MiOpenID"), account);
            miAccounts.remove(account);
            return stauts(1, null);
        });
    }

    /** The phone: the WeChat account scans the QR code of the session uuid. */
    public static void scan(String uuid, int accountId) {
        sessions.computeIfAbsent(uuid, u -> new Session()).accountId = accountId;
    }

    /** WeChat: the code it hands the app after the account allowed the login. */
    public static String authCode(int accountId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, accountId);
        return code;
    }

    private static String stauts(int stauts, String data) {
        return "{\"stauts\":" + stauts + (data != null ? ",\"data\":" + data : "") + "}";
    }

    private static String token(GameServer server) {
        return "{\"token\":\"" + UUID.randomUUID() + "\",\"time\":" + server.now() + "}";
    }

    /** The account logged in on the session uuid, -6 for a cancelled one; the poll names no game, the auto login does. */
    private static String isLogin(GameServer server, Map<String, String> p) {
        Session session = p.get("uuid") != null ? sessions.get(p.get("uuid")) : null;
        if (session == null || session.accountId == 0) {
            return stauts(0, null);
        } else if (cancelled.contains(session.accountId)) {
            return stauts(-6, null);
        }
        return stauts(1, "{\"game\":\"" + p.getOrDefault("GameID", session.game) + "\",\"Account\":{\"AccountID\":" + session.accountId
                + ",\"AccountName\":\"wx" + session.accountId + "\",\"LoginTime\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.now() * 1000))
                + "\"},\"_token\":" + token(server) + "}");
    }

    private static String qr(Map<String, String> p, String file) {
        Session session = new Session();
        session.game = p.get("GameID");
        sessions.put(p.get("uuid"), session);
        return stauts(1, "{\"url\":\"http://wx.login.example/wx/" + file + "?uuid=" + p.get("uuid") + "\"}");
    }

    /** A PNG of the QR code that holds the uuid. */
    private static byte[] png(String uuid) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(uuid, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
