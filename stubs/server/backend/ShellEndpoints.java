package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's endpoints of the app shell: the app access log (unlock and logout), the
 * screen-view logs (both kept in the data, under "accessLogs" and "screenViewLogs"), the
 * central KYC state asked before an FD client is chosen, and the schemes' research pages that
 * the in-app browser shows.
 */
public final class ShellEndpoints {

    private static final List<String> ACCESS_FIELDS = Arrays.asList("UserID", "DeviceType", "App_Version", "OSVersion", "Device", "Activity");
    private static final List<String> VIEW_TEXTS = Arrays.asList("ViewScreen", "ViewDate", "ViewTimeInMS", "Source", "ViewBy");

    private ShellEndpoints() {
    }

    static void register(StandInServer s) {
        s.register("/api/Clientapp/AppAccessLogs", (f, b) -> accessLog(s, f));
        s.register("/api/Clientapp/InsertUserTrakingLog", (f, b) -> screenViewLogs(s, b));
        s.register("/api/Clientapp/GetCKYCStatus", (f, b) -> ckycStatus(s, f.getOrDefault("UCC", "")));
        s.register("/api/Clientapp/GetMorningStarLink", (f, b) -> researchLink(s, f.getOrDefault("ISIN", "")));
        s.register("/Research/Scheme", (f, b) -> researchPage(s, URLDecoder.decode(b.replaceFirst("^ISIN=", ""), "UTF-8")));
    }

    /** The logs kept so far under the key ("accessLogs" or "screenViewLogs"); read by tests. */
    public static JsonArray stored(StandInServer s, String key) {
        return list(s, key);
    }

    private static JsonArray list(StandInServer s, String key) {
        if (!s.data.has(key)) {
            s.data.add(key, new JsonArray());
        }
        return s.data.getAsJsonArray(key);
    }

    /** One unlock ("Login") or "Logout" of a known user, with the device it came from. */
    private static JsonElement accessLog(StandInServer s, Map<String, String> f) {
        if (s.user(f.getOrDefault("UserID", "")) == null) {
            return StandInServer.failure("Unknown user");
        }
        if (!Arrays.asList("Login", "Logout").contains(f.get("Activity"))) {
            return StandInServer.failure("Invalid activity");
        }
        JsonObject log = new JsonObject();
        for (String key : ACCESS_FIELDS) {
            log.addProperty(key, f.get(key));
        }
        log.addProperty("LogTime", LocalDateTime.now().toString());
        list(s, "accessLogs").add(log);
        return StandInServer.success("Log saved");
    }

    /** Whether the central KYC of the UCC's client is done (IsCKYCDone of data["clients"]). */
    private static JsonElement ckycStatus(StandInServer s, String ucc) {
        JsonObject client = s.clientOfUcc(ucc);
        if (client == null) {
            return StandInServer.failure("UCC " + ucc + " not found");
        }
        JsonObject kyc = new JsonObject();
        boolean done = StandInServer.num(client, "IsCKYCDone") == 1;
        kyc.addProperty("IsCkycdone", done ? 1 : 0);
        kyc.addProperty("Message", done ? "CKYC verified" : "CKYC of " + StandInServer.str(client, "ClientName")
                + " is not done. Kindly complete the CKYC to invest in FDs.");
        JsonArray list = new JsonArray();
        list.add(kyc);
        JsonObject data = new JsonObject();
        data.add("KYCDetail", list);
        JsonObject reply = StandInServer.success("Success");
        reply.add("Data", data);
        return reply;
    }

    /** The address of the scheme's research page (Models/MorningStar: Status "S"/"F", Message). */
    private static JsonElement researchLink(StandInServer s, String isin) {
        JsonObject reply = new JsonObject();
        boolean known = s.scheme(isin) != null;
        reply.addProperty("Status", known ? "S" : "F");
        reply.addProperty("Message", known ? s.baseUrl() + "/Research/Scheme?ISIN=" + isin : "No research page for " + isin);
        return reply;
    }

    /** The research page: the scheme's NAV, category, rating and portfolio from the data, as HTML. */
    private static JsonElement researchPage(StandInServer s, String isin) {
        JsonObject scheme = s.scheme(isin);
        if (scheme == null) {
            return new JsonPrimitive("<html><body><p>No research page for " + isin + "</p></body></html>");
        }
        StringBuilder page = new StringBuilder("<html><body><h3>").append(StandInServer.str(scheme, "SchemeName"))
                .append("</h3><p>").append(StandInServer.str(scheme, "SchemeType")).append(" - ").append(StandInServer.str(scheme, "SubCategory"))
                .append("<br>NAV ").append(StandInServer.str(scheme, "NAVValue")).append(" on ").append(StandInServer.str(scheme, "NAVDate"))
                .append("<br>Rating ").append(StandInServer.str(scheme, "FundRating")).append("/5</p><table>");
        if (scheme.has("Portfolio")) {
            for (JsonElement e : scheme.getAsJsonArray("Portfolio")) {
                JsonObject holding = e.getAsJsonObject();
                page.append("<tr><td>").append(StandInServer.str(holding, "Security")).append("</td><td>")
                        .append(StandInServer.str(holding, "Sector")).append("</td><td>").append(StandInServer.str(holding, "Weight")).append("%</td></tr>");
            }
        }
        return new JsonPrimitive(page.append("</table></body></html>").toString());
    }

    /** Utility.Data as JSON: the user's screen visits (Data), their text values encrypted. */
    private static JsonElement screenViewLogs(StandInServer s, String body) throws Exception {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String user = StandInServer.decrypt(request.get("ViewBy").getAsString());
        if (s.user(user) == null) {
            return StandInServer.failure("Unknown user");
        }
        JsonArray rows = request.getAsJsonArray("Data");
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            for (String key : VIEW_TEXTS) {
                row.addProperty(key, StandInServer.decrypt(row.get(key).getAsString()));
            }
            if (!user.equals(row.get("ViewBy").getAsString()) || row.get("OutTime").getAsLong() < row.get("InTime").getAsLong()) {
                return StandInServer.failure("Invalid screen view of " + row.get("ViewScreen").getAsString());
            }
        }
        list(s, "screenViewLogs").addAll(rows);
        return StandInServer.success(rows.size() + " screen views saved");
    }
}
