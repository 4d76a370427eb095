package backend;

import static backend.MfOrderEndpoints.number;
import static backend.MfOrderEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in backend's systematic mutual-fund endpoints: XSIP for several clients, basket
 * orders, the company and individual (IFD) baskets, and the XSIP and STP/SWP registration
 * reports. Orders go through MfOrderEndpoints' checks and land in data["orders"] (row shape at the
 * top of MfOrderEndpoints); the reports are computed from those rows. Baskets come from
 * seed-sip.json: "mfBaskets" (company packs) and "ifdBaskets" (per IFD), each naming the
 * SchemeCodes of data["schemes"] they hold.
 */
public final class SipEndpoints {

    private static final String API = "/api/Clientapp/";
    private static final DateTimeFormatter TXN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    private SipEndpoints() {
    }

    static void register(final StandInServer s) {
        s.register(API + "PlaceOrderNormalMultiple_XSIP", (f, b) -> placeRows(s, f, false));
        s.register(API + "PlaceOrderBasket", (f, b) -> placeRows(s, f, true));
        s.register("/api/clientapp/GetCompanyBucket", (f, b) -> companyBaskets(s));
        s.register("/api/clientapp/GetIndividualBucket", (f, b) -> ifdBasket(s, f.getOrDefault("IFDCode", "")));
        s.register(API + "GetXSIPRegistrationReport", (f, b) -> report(s, f, "XSIPRegistrationReport", Arrays.asList("XSIP")));
        s.register(API + "GetSTPSWPRegistrationReport", (f, b) -> report(s, f, "STPSWPRegistrationReport", Arrays.asList("STP", "SWP")));
    }

    // ---------------------------------------------------------------- orders of several rows

    /**
     * One order per "|" row of "data", all in one batch. XSIP for several clients sends 15 fields:
     * token~ISIN~UCC~schemeCode~EUIN~IFDCode~amount~folio~StartDate~SIPFrequency~Y|N~tenure~mandateID~sipDay~EndDate;
     * a basket 16: UCC~SchemeCode~ISIN~Token~Amount~XSIP|BUY~PHYSICAL~N~Folio~SIPFrequency~StartDate~Tenure~EndDate~MandateId~sipDay~Y|N.
     */
    private static JsonElement placeRows(StandInServer s, Map<String, String> f, boolean basket) {
        String batch = MfOrderEndpoints.nextBatch(s);
        JsonArray failed = new JsonArray();
        List<String> placed = new ArrayList<>();
        for (String row : f.getOrDefault("data", "").split("\\|")) {
            String[] v = row.split("~", -1);
            Map<String, String> one = basket ? basketRow(v) : xsipRow(v);
            String error = one == null ? "Invalid order row: " + row : null;
            JsonObject order = new JsonObject();
            if (error == null) {
                one.put("OrderType", "Fresh");
                one.put("RequestedBy", f.getOrDefault("RequestedBy", ""));
                one.putIfAbsent("IFDCode", f.getOrDefault("IFDCode", ""));
                error = MfOrderEndpoints.fill(s, order, one);
            }
            if (error != null) {
                JsonObject failure = new JsonObject();
                failure.addProperty("UCC", v[basket ? 0 : Math.min(2, v.length - 1)]);
                failure.addProperty("Message", error);
                failed.add(failure);
            } else {
                MfOrderEndpoints.store(s, order, batch);
                placed.add(str(order, "TxnID"));
            }
        }
        JsonObject reply = placed.isEmpty() ? StandInServer.failure(failed.size() == 1
                ? failed.get(0).getAsJsonObject().get("Message").getAsString() : "No order could be placed.")
                : StandInServer.success("Orders placed successfully. Order No " + String.join(", ", placed)
                + (failed.size() > 0 ? ". " + failed.size() + " order(s) failed." : ""));
        reply.addProperty("Id", placed.isEmpty() ? "0" : batch);
        JsonObject data = MfOrderEndpoints.failures(failed);
        if (basket && !placed.isEmpty()) {
            data.add("OrderSummary", ((JsonObject) MfOrderEndpoints.batch(s, batch)).getAsJsonObject("Data").get("OrderSummary"));
        }
        reply.add("Data", data);
        return reply;
    }

    private static Map<String, String> xsipRow(String[] v) {
        if (v.length != 15) {
            return null;
        }
        Map<String, String> one = sipFields(v[9], v[8], v[11], v[14], v[12], v[13], v[10]);
        one.put("Token", v[0]);
        one.put("ISIN", v[1]);
        one.put("UCC", v[2]);
        one.put("SchemeCode", v[3]);
        one.put("EUIN", v[4]);
        one.put("IFDCode", v[5]);
        one.put("Amount", v[6]);
        one.put("FolioNo", v[7]);
        one.put("TransactionType", "XSIP");
        return one;
    }

    private static Map<String, String> basketRow(String[] v) {
        if (v.length != 16 || !Arrays.asList("XSIP", "BUY").contains(v[5])) {
            return null;
        }
        Map<String, String> one = v[5].equals("XSIP")
                ? sipFields(v[9], v[10], v[11], v[12], v[13], v[14], v[15]) : new TreeMap<String, String>();
        one.put("UCC", v[0]);
        one.put("SchemeCode", v[1]);
        one.put("ISIN", v[2]);
        one.put("Token", v[3]);
        one.put("Amount", v[4]);
        one.put("TransactionType", v[5]);
        one.put("FolioNo", v[8]);
        return one;
    }

    private static Map<String, String> sipFields(String frequency, String start, String tenure, String end,
                                                 String mandate, String day, String today) {
        Map<String, String> one = new TreeMap<>();
        one.put("SIPFrequency", frequency);
        one.put("StartDate", start);
        one.put("Tenure", tenure);
        one.put("EndDate", end);
        one.put("MandateID", mandate);
        one.put("SIPDate", day);
        one.put("GenerateToday", today);
        return one;
    }

    // ---------------------------------------------------------------- baskets

    /** The company's baskets (BucketList) and the schemes of all of them (BasketInfo). */
    private static JsonElement companyBaskets(StandInServer s) {
        JsonArray buckets = new JsonArray(), infos = new JsonArray();
        for (JsonObject basket : MfOrderEndpoints.rows(s, "mfBaskets")) {
            JsonObject bucket = new JsonObject();
            bucket.add("InMFBSEModelPortfolioId", basket.get("InMFBSEModelPortfolioId"));
            bucket.add("MFBSEModelPortfolioName", basket.get("MFBSEModelPortfolioName"));
            buckets.add(bucket);
            for (JsonObject scheme : schemes(s, basket)) {
                JsonObject info = schemeInfo(scheme, "NAV");
                info.addProperty("MaxPurAmtMul", MfOrderEndpoints.num(scheme, "MaxPurAmtMul"));
                info.add("InMFBSEModelPortfolioId", basket.get("InMFBSEModelPortfolioId"));
                infos.add(info);
            }
        }
        if (buckets.size() == 0) {
            return StandInServer.failure("No investment packs found");
        }
        JsonObject reply = MfOrderEndpoints.data(s, "BucketList", buckets);
        reply.getAsJsonObject("Data").add("BasketInfo", infos);
        return reply;
    }

    /** The schemes the user's IFD has put in its basket (IFDBasketInfo). */
    private static JsonElement ifdBasket(StandInServer s, String ifdCode) {
        JsonArray infos = new JsonArray();
        for (JsonObject basket : MfOrderEndpoints.rows(s, "ifdBaskets")) {
            if (str(basket, "IFDCode").equals(ifdCode)) {
                for (JsonObject scheme : schemes(s, basket)) {
                    infos.add(schemeInfo(scheme, "NAVValue"));
                }
            }
        }
        return infos.size() == 0 ? StandInServer.failure("No schemes in the IFD basket")
                : MfOrderEndpoints.data(s, "IFDBasketInfo", infos);
    }

    private static List<JsonObject> schemes(StandInServer s, JsonObject basket) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement code : basket.getAsJsonArray("Schemes")) {
            JsonObject scheme = MfOrderEndpoints.scheme(s, code.getAsString());
            if (scheme != null) {
                out.add(scheme);
            }
        }
        return out;
    }

    private static JsonObject schemeInfo(JsonObject scheme, String navName) {
        JsonObject info = new JsonObject();
        for (String key : Arrays.asList("AMCCode", "ISIN", "SchemeCode", "SchemeName", "Token")) {
            info.add(key, scheme.get(key));
        }
        info.addProperty(navName, str(scheme, "NAVValue"));
        info.addProperty("MinPurAmt", MfOrderEndpoints.num(scheme, "MinPurAmt"));
        info.addProperty("AddPurAmtMul", MfOrderEndpoints.num(scheme, "AddPurAmtMul"));
        return info;
    }

    // ---------------------------------------------------------------- registration reports

    /**
     * Registrations of the given types placed by the clients sent (UCCs or client codes,
     * comma-joined) between FromDate and ToDate (yyyy-MM-dd), one row per stored order.
     */
    private static JsonElement report(StandInServer s, Map<String, String> f, String key, List<String> types) {
        List<String> clients = Arrays.asList(f.getOrDefault("ClientCode", "").toUpperCase(Locale.ROOT).split(","));
        LocalDate from, to;
        try {
            from = LocalDate.parse(f.getOrDefault("FromDate", ""));
            to = LocalDate.parse(f.getOrDefault("ToDate", ""));
        } catch (Exception e) {
            return StandInServer.failure("Invalid date");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : MfOrderEndpoints.orders(s)) {
            JsonObject o = e.getAsJsonObject();
            LocalDateTime placed = LocalDateTime.parse(str(o, "TxnDate"), TXN_DATE);
            JsonObject client = MfOrderEndpoints.client(s, str(o, "UCC"));
            boolean asked = clients.contains(str(o, "UCC").toUpperCase(Locale.ROOT))
                    || (client != null && clients.contains(str(client, "ClientCode").toUpperCase(Locale.ROOT)));
            if (types.contains(str(o, "TransactionType")) && asked
                    && !placed.toLocalDate().isBefore(from) && !placed.toLocalDate().isAfter(to)) {
                out.add(key.startsWith("XSIP") ? xsipRegistration(o, placed) : stpSwpRegistration(o, placed));
            }
        }
        return MfOrderEndpoints.data(s, key, out);
    }

    /** Ordered = running, AMO = pending until the exchange takes it, Cancelled. */
    private static String status(JsonObject o) {
        String status = str(o, "Status");
        return status.equals("Ordered") ? "Running" : status.equals("AMO") ? "Pending" : status;
    }

    private static JsonObject xsipRegistration(JsonObject o, LocalDateTime placed) {
        String ref = str(o, "ExchangeRefNo");
        JsonObject r = common(o);
        r.addProperty("TxnID", (long) number(ref.isEmpty() ? str(o, "TxnID") : ref));
        r.addProperty("Frequency", str(o, "SIPFrequency"));
        r.addProperty("SIPRegDate", placed.format(DAY));
        r.addProperty("SIPStartDate", LocalDate.parse(str(o, "StartDate")).format(DAY));
        r.addProperty("SIPEndDate", LocalDate.parse(str(o, "EndDate")).format(DAY));
        r.addProperty("FirstOrderToday", str(o, "GenrateToday"));
        r.addProperty("SipOrderNo", str(o, "TxnID"));
        r.addProperty("MandateID", str(o, "MandateID"));
        return r;
    }

    private static JsonObject stpSwpRegistration(JsonObject o, LocalDateTime placed) {
        JsonObject r = common(o);
        r.addProperty("SwitchSchemeName", str(o, "SwitchScheme"));
        r.addProperty("FolioNo", str(o, "FolioNo"));
        r.addProperty("Frequency", str(o, "SIPFrequency"));
        r.addProperty("Units", str(o, "Units"));
        r.addProperty("StartDate", LocalDate.parse(str(o, "StartDate")).atStartOfDay().format(STAMP));
        r.addProperty("EndDate", LocalDate.parse(str(o, "EndDate")).atStartOfDay().format(STAMP));
        r.addProperty("RegDate", placed.format(STAMP));
        r.addProperty("TotalInstallmentAmtPaid", 0);
        return r;
    }

    private static JsonObject common(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("TxnType", str(o, "TransactionType"));
        r.addProperty("ClientCode", str(o, "UCC"));
        r.addProperty("ClientName", str(o, "ClientName"));
        r.addProperty("SchemeName", str(o, "SchemeName"));
        r.addProperty("Status", status(o));
        r.addProperty("Amount", str(o, "Amount"));
        r.addProperty("SIPRegNo", str(o, "TransactionType").charAt(0) + "R" + str(o, "TxnID"));
        r.addProperty("InstalementsPaid", "0");
        r.add("ChildOrderNumber", o.get("ExchangeRefNo"));
        r.addProperty("Remarks", str(o, "Remarks"));
        return r;
    }
}
