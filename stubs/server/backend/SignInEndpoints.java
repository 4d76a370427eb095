package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's sign-in endpoints besides Login and VerifyOTP: the hand-off from the
 * wealth app and its session check, the M-PIN / pattern registration (EasyAccess) and the master
 * data loaded after sign-in (GetAllData). The access and screen-view logs are ShellEndpoints'.
 *
 * A wealth session starts with CheckWealthUser (users with WealthAccess) and ends with the next
 * "Logout" access log of the user; the M-PIN or pattern is kept on the user (AccessType, PassCode).
 */
final class SignInEndpoints {

    private static final String API = "/api/Clientapp/";

    private SignInEndpoints() {
    }

    static void register(StandInServer s) {
        s.register(API + "CheckWealthUser", (f, b) -> checkWealthUser(s, f));
        s.register(API + "IsLogoutFromWealth", (f, b) -> isLogoutFromWealth(s, f));
        s.register(API + "EasyAccess", (f, b) -> easyAccess(s, f));
        s.register(API + "GetAllData", (f, b) -> allData(s, f));
    }

    private static JsonObject withData(JsonObject reply, JsonObject data) {
        reply.add("Data", data);
        return reply;
    }

    private static JsonElement checkWealthUser(StandInServer s, Map<String, String> f) {
        JsonObject u = s.user(StandInServer.param(f, "UserID"));
        if (u == null) {
            return StandInServer.failure("Unknown user");
        }
        if (!u.has("WealthAccess") || !u.get("WealthAccess").getAsBoolean()) {
            return StandInServer.failure("This user has no access through the wealth app");
        }
        u.addProperty("WealthSession", s.array("accessLogs").size());
        JsonObject o = StandInServer.success("User validated");
        o.addProperty("Id", StandInServer.str(u, "Id"));
        return withData(o, s.signedInData(u));
    }

    /** Logged out when no wealth session was started or the user has logged out since. */
    private static JsonElement isLogoutFromWealth(StandInServer s, Map<String, String> f) {
        JsonObject u = s.user(StandInServer.param(f, "UserId"));
        if (u == null || !u.has("WealthAccess") || !u.get("WealthAccess").getAsBoolean()) {
            return StandInServer.failure("Unknown wealth user");
        }
        boolean logout = !u.has("WealthSession");
        JsonArray logs = s.array("accessLogs");
        for (int i = logout ? logs.size() : u.get("WealthSession").getAsInt(); i < logs.size(); i++) {
            JsonObject log = logs.get(i).getAsJsonObject();
            logout |= "Logout".equals(StandInServer.str(log, "Activity")) && s.user(StandInServer.str(log, "UserID")) == u;
        }
        JsonObject row = new JsonObject();
        row.addProperty("Logout", logout);
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject data = new JsonObject();
        data.add("LogoutL", list);
        return withData(StandInServer.success(logout ? "Logged out from the wealth app" : "Wealth session active"), data);
    }

    /** ToDo "1" M-PIN (4 digits), "2" lock pattern; Flag "1" registers, "2" changes an existing one. */
    private static JsonElement easyAccess(StandInServer s, Map<String, String> f) {
        JsonObject u = s.user(StandInServer.param(f, "ClientCode"));
        String toDo = StandInServer.param(f, "ToDo");
        String flag = StandInServer.param(f, "Flag");
        String passCode = StandInServer.param(f, "PassCode");
        if (u == null) {
            return StandInServer.failure("Unknown user");
        }
        if (!toDo.equals("1") && !toDo.equals("2")) {
            return StandInServer.failure("Unknown access type " + toDo);
        }
        if (!flag.equals("1") && !flag.equals("2")) {
            return StandInServer.failure("Unknown request " + flag);
        }
        String what = toDo.equals("1") ? "M-Pin" : "Pattern";
        if (toDo.equals("1") ? !passCode.matches("\\d{4}") : passCode.length() < 3) {
            return StandInServer.failure("Invalid " + what);
        }
        if (flag.equals("2") && !u.has("AccessType")) {
            return StandInServer.failure("No M-Pin or Pattern is registered to change");
        }
        u.addProperty("AccessType", toDo);
        u.addProperty("PassCode", passCode);
        JsonObject data = new JsonObject();
        data.add("PatternMapped", s.signedInData(u).get("PatternMapped"));
        return withData(StandInServer.success(what + (flag.equals("1") ? " registered" : " changed")), data);
    }

    /** The master data of a user: own details and UCCs, family, MF masters, FD/FI maturities, FD accounts, app version. */
    private static JsonElement allData(StandInServer s, Map<String, String> f) {
        JsonObject u = s.user(StandInServer.param(f, "UserID"));
        if (u == null) {
            return StandInServer.failure("Unknown user");
        }
        String userId = StandInServer.str(u, "Id");
        JsonObject self = s.client(StandInServer.str(u, "ClientID"));
        List<JsonObject> family = s.family(userId);
        JsonObject data = s.signedInData(u);

        JsonArray ucc = new JsonArray();
        for (JsonObject row : s.rows("uccs", "ClientID", StandInServer.str(self, "ClientID"))) {
            JsonObject o = new JsonObject();
            o.addProperty("Name", StandInServer.str(self, "ClientName"));
            o.addProperty("ucc", StandInServer.str(row, "UCC"));
            o.addProperty("IsTradingAccess", row.get("TradingAccess").getAsBoolean());
            ucc.add(o);
        }
        data.add("UCC", ucc);

        JsonArray groups = new JsonArray();
        for (JsonObject g : s.rows("groups", "UserId", userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("GroupName", StandInServer.str(g, "GroupName"));
            groups.add(o);
        }
        data.add("Group", groups);

        JsonArray members = new JsonArray();
        JsonArray fdAccounts = new JsonArray();
        JsonArray fdMaturity = new JsonArray();
        JsonArray fiMaturity = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject c : family) {
            String clientId = StandInServer.str(c, "ClientID");
            for (JsonObject row : s.rows("uccs", "ClientID", clientId)) {
                JsonObject m = new JsonObject();
                m.addProperty("ClientName", StandInServer.str(c, "ClientName"));
                m.addProperty("ClientCode", StandInServer.str(c, "ClientCode"));
                m.addProperty("ClientID", clientId);
                m.addProperty("UCC", StandInServer.str(row, "UCC"));
                m.addProperty("PAN", StandInServer.str(c, "PAN"));
                m.addProperty("DOB", StandInServer.str(c, "DOB") + "T00:00:00");
                m.addProperty("IsCKYCDone", (int) StandInServer.num(c, "IsCKYCDone"));
                m.addProperty("TradingAccess", row.get("TradingAccess").getAsBoolean());
                members.add(m);
            }
            for (JsonObject a : s.rows("bankAccounts", "ClientID", clientId)) {
                if (!StandInServer.str(a, "UCC").isEmpty()) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[]{"AccountNo", "AccountType", "BankName", "BankNo", "UCC"}) {
                        o.addProperty(key, StandInServer.str(a, key));
                    }
                    fdAccounts.add(o);
                }
            }
            for (JsonObject h : s.rows("fdHoldings", "ClientID", clientId)) {
                if ("Active".equals(StandInServer.str(h, "Status")) && StandInServer.str(h, "MaturityDate").compareTo(today) >= 0) {
                    JsonObject r = new JsonObject();
                    r.addProperty("ClientName", StandInServer.str(c, "ClientName"));
                    r.addProperty("Scheme", StandInServer.str(h, "Scheme"));
                    r.addProperty("MaturityDate", StandInServer.str(h, "MaturityDate") + " 00:00:00");
                    r.addProperty("FDRNo", StandInServer.str(h, "FDRNo"));
                    r.addProperty("Amount", StandInServer.num(h, "Amount"));
                    ("FI".equals(StandInServer.str(h, "Product")) ? fiMaturity : fdMaturity).add(r);
                }
            }
        }
        data.add("GroupMembers", members);
        data.add("GroupMemberUCCAccess", members.deepCopy());
        data.add("FDMaturity", fdMaturity);
        data.add("FIMaturity", fiMaturity);
        data.add("FDAccountDetails", fdAccounts);
        data.add("AMC", s.array("amcs"));
        data.add("Category", s.array("categories"));
        data.add("Options", s.array("options"));
        JsonArray pdf = new JsonArray();
        pdf.add(s.data.getAsJsonObject("fdPdfDetail"));
        data.add("FDPDFDetail", pdf);
        JsonObject ifd = new JsonObject();
        ifd.addProperty("IFDCode", StandInServer.str(self, "IFDCode"));
        JsonArray ifds = new JsonArray();
        ifds.add(ifd);
        data.add("IFDData", ifds);

        JsonObject version = s.data.getAsJsonObject("appVersion");
        JsonObject o = StandInServer.success("Data loaded");
        o.addProperty("Androidversion", StandInServer.str(version, "Androidversion"));
        o.addProperty("VersionExpDate", StandInServer.str(version, "VersionExpDate"));
        o.addProperty("MessageOfFixes", StandInServer.str(version, "MessageOfFixes"));
        return withData(o, data);
    }
}
