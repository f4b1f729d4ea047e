/*
 * Part of the game's server stand-in (GameServer): the phone accounts (login, register, SMS code,
 * restore password) and the real-name (ID card) records, kept in memory and checked against the
 * MD5 tokens the GSDK sends.
 */
package gameserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {
    public static class Account {
        public String password;
        public long uid;
        public boolean cancelled;
    }

    public static class IDCardRecord {
        public String idcard;
        public String name;
        public int age;
        public int modifyCount = 1;
    }

    private final GameServer server;
    private long nextUid = 10001;
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Real-name records by login type and uid, e.g. "1:10001". */
    public final Map<String, IDCardRecord> idcards = new ConcurrentHashMap<String, IDCardRecord>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** The game's switch for real-name play-time limits, handed on with the ID-card checks. */
    public volatile boolean gameLimitOpen = true;
    /** The SMS code sent last, as the phone would show it. */
    public volatile String lastSmsCode;

    static AccountRoutes add(GameServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        server.route("/account/login", routes::login);
        server.route("/account/register", routes::register);
        server.route("/sendsms", routes::sendSms);
        server.route("/account/restorepass", routes::restorePass);
        server.route("/account/checkidcardbygamev2", routes::checkIDCard);
        server.route("/account/setidcardv2", p -> routes.setIDCard(p, p.get("logintype") + p.get("uid")
                + p.get("idcard") + p.get("idname") + p.get("gid") + p.get("channel") + p.get("guid")));
        server.route("/account/setidcard", p -> routes.setIDCard(p, p.get("logintype") + p.get("uid")
                + p.get("idcard") + p.get("idname")));
        server.route("/account/GetNameCertification", routes::getNameCertification);
        server.route("/account/EditNameCertification", routes::editNameCertification);
        return routes;
    }

    private AccountRoutes(GameServer server) {
        this.server = server;
    }

    /** A new account, as a registration would make it. */
    public Account addAccount(String username, String password) {
        Account account = new Account();
        account.password = password;
        account.uid = nextUid++;
        accounts.put(username, account);
        return account;
    }

    /** True when token is the MD5 of the signed values and the time, and the time is within five minutes. */
    boolean signed(Map<String, String> p, String values) {
        String time = p.get("time");
        return time != null && Math.abs(Long.parseLong(time) - server.now()) <= 300
                && GameServer.md5(values + time).equals(p.get("token"));
    }

    private String loggedIn(Account account) {
        return GameServer.status(1, "{\"uid\":" + account.uid + ",\"_token\":{\"token\":\"" + UUID.randomUUID()
                + "\",\"time\":" + server.now() + "}}");
    }

    private boolean accountSigned(Map<String, String> p) {
        return signed(p, p.get("username") + p.get("password") + p.get("gid"));
    }

    String login(Map<String, String> p) {
        if (!accountSigned(p)) {
            return GameServer.status(-99);
        }
        Account account = accounts.get(p.get("username"));
        if (p.get("username").isEmpty()) {
            return GameServer.status(-1);
        } else if (p.get("password").isEmpty()) {
            return GameServer.status(-2);
        } else if (account == null) {
            return GameServer.status(-3);
        } else if (!account.password.equals(p.get("password"))) {
            return GameServer.status(-4);
        } else if (account.cancelled) {
            return GameServer.status(-5);
        }
        return loggedIn(account);
    }

    String register(Map<String, String> p) {
        if (!accountSigned(p)) {
            return GameServer.status(-99);
        } else if (p.get("username").isEmpty()) {
            return GameServer.status(-1);
        } else if (p.get("password").isEmpty()) {
            return GameServer.status(-2);
        } else if (accounts.containsKey(p.get("username"))) {
            return GameServer.status(-6);
        }
        return loggedIn(addAccount(p.get("username"), p.get("password")));
    }

    String sendSms(Map<String, String> p) {
        if (!signed(p, p.get("phone") + p.get("gid"))) {
            return GameServer.status(-99);
        } else if (!accounts.containsKey(p.get("phone"))) {
            return GameServer.status(-3);
        }
        // The six-digit code is only stored here, for restorePass to match against; nothing is
        // sent to the phone number.
        lastSmsCode = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(p.get("phone"), lastSmsCode);
        return GameServer.status(1);
    }

    String restorePass(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        if (!accountSigned(p)) {
            return GameServer.status(-99);
        } else if (account == null) {
            return GameServer.status(-3);
        } else if (p.get("password").isEmpty()) {
            return GameServer.status(-2);
        } else if (!p.get("code").equals(smsCodes.get(p.get("username")))) {
            return GameServer.status(-7);
        }
        smsCodes.remove(p.get("username"));
        account.password = p.get("password");
        return loggedIn(account);
    }

    String checkIDCard(Map<String, String> p) {
        if (!signed(p, p.get("logintype") + p.get("uid") + p.get("gid"))) {
            return GameServer.status(-100);
        }
        IDCardRecord record = idcards.get(p.get("logintype") + ":" + p.get("uid"));
        if (record == null) {
            return GameServer.status(-200, "{\"mode\":0,\"limit\":" + (gameLimitOpen ? 1 : 0) + "}");
        }
        return "{\"status\":2,\"data\":" + record.age + ",\"limit\":" + (gameLimitOpen ? 1 : 0) + "}";
    }

    /** The age of a valid 18-character ID card number (check digit and birth date), or -1. */
    static int ageOf(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idcard.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Status for a name and ID card that can't be taken, or 1. */
    static int check(String idcard, String name) {
        if (name == null || name.isEmpty() || name.matches(".*\\d.*")) {
            return -400;
        }
        int age = ageOf(idcard);
        return age < 0 ? -50 : age < 8 ? 0 : 1;
    }

    String setIDCard(Map<String, String> p, String values) {
        String key = p.get("logintype") + ":" + p.get("uid");
        if (!signed(p, values)) {
            return GameServer.status(-30);
        } else if (idcards.containsKey(key)) {
            return GameServer.status(-10);
        }
        int status = check(p.get("idcard"), p.get("idname"));
        if (status != 1) {
            return GameServer.status(status);
        }
        IDCardRecord record = new IDCardRecord();
        record.idcard = p.get("idcard");
        record.name = p.get("idname");
        record.age = ageOf(record.idcard);
        idcards.put(key, record);
        return GameServer.status(2, record.age);
    }

    String getNameCertification(Map<String, String> p) {
        IDCardRecord record = idcards.get(p.get("logintype") + ":" + p.get("uid"));
        if (!signed(p, p.get("logintype") + p.get("uid")) || record == null) {
            return GameServer.status(0);
        }
        return GameServer.status(1, "{\"IDCard\":\"" + record.idcard + "\",\"Name\":\"" + record.name
                + "\",\"Num\":" + record.modifyCount + ",\"Age\":" + record.age + "}");
    }

    String editNameCertification(Map<String, String> p) {
        IDCardRecord record = idcards.get(p.get("LoginType") + ":" + p.get("UID"));
        if (!signed(p, p.get("LoginType") + p.get("UID") + p.get("IDCard") + p.get("Name") + p.get("GameID"))
                || record == null) {
            return GameServer.status(-1);
        } else if (record.modifyCount <= 0) {
            return GameServer.status(-2);
        }
        int status = check(p.get("IDCard"), p.get("Name"));
        if (status != 1) {
            return GameServer.status(status);
        }
        record.idcard = p.get("IDCard");
        record.name = p.get("Name");
        record.age = ageOf(record.idcard);
        record.modifyCount--;
        return GameServer.status(1, "{\"Age\":" + record.age + "}");
    }
}
