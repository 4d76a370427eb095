package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Clock;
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
 * The stand-in backend's mutual-fund order endpoints: scheme look-ups, folios, EUIN, mandates,
 * bank accounts, SIP frequencies and dates, order placing (all transaction types), batches,
 * payment and the order book.
 *
 * Orders are kept in data["orders"], a JSON array with one object per order (the names of
 * Models/OrderBook, Models/AMOOrder and Models/OrderSummary, so a row can be handed out as is):
 *   TxnID            number, unique, from 1001 up
 *   InBatchID        String, the batch the order was placed in (the "Id" of the order reply)
 *   UserID, IFDCode  who placed it (RequestedBy / IFDCode of the request)
 *   ClientCode, UCC  both hold the client's UCC (the app matches order rows to clients by UCC
 *                    under the name ClientCode); ClientName from data["clients"]
 *   ISIN, SchemeCode, SchemeName, Schemename (same, OrderSummary's name), Token, AMCCode, NAV (number)
 *   TransactionType  the request's type upper-cased: BUY, SELL, SWITCH, XSIP, STP, SWP
 *   ShortTxnType     FP (fresh purchase), AP (additional purchase: folio given), R, SWITCH, XSIP, STP, SWP
 *   TxnType          report label: "Fresh Purchase", "Add. Purchase", "Redeem", "SWITCH", "XSIP", "STP", "SWP"
 *   OrderType        last action: Fresh, Modify, Cancel
 *   Amount, Units    Strings with 2 / 4 decimals ("0.00" / "0.0000" when not used)
 *   FolioNo          String ("" = new folio)
 *   Status           "Ordered" (placed 09:00-15:00), "AMO" (after market hours), "Cancelled"
 *   PaymentStatus    FP/AP, and XSIP with GenrateToday Y: "PENDING" until paid, then "PAID"; else ""
 *   TxnDate          "dd/MM/yyyy HH:mm:ss" (local time of the stand-in's clock)
 *   ExchangeRefNo    String for Ordered orders, null for AMO
 *   CheckHoldings, CloseAccountFlag   Y/N (sell/switch/SWP; CloseAccountFlag = AllUnits)
 *   SwitchISIN, SwitchSchemeCode, SwitchScheme   target of SWITCH/STP
 *   SIPFrequency, StartDate, EndDate (as sent, yyyy-MM-dd), Tenure, SIPDate, MandateID,
 *   GenrateToday     XSIP/STP/SWP fields
 *   BankAccNo, BankIFSC, BankName     SELL/SWP payout account
 *   EUIN             as sent
 *   Remarks          text of the last action ("Authorised" once the client confirmed a sell link)
 * Reads data["schemes"] (with their "SIP" frequencies), "amcs", "uccs", "clients", "holdings",
 * "bankAccounts", "mandates" (seed.json) and "mfEuin", the distributor's EUIN (seed-mf.json).
 */
public final class MfOrderEndpoints {

    /** The stand-in's clock (market hours decide Ordered or AMO); tests may fix it. */
    public static Clock clock = Clock.systemDefaultZone();

    private static final DateTimeFormatter TXN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    private static final String API = "/api/Clientapp/";

    private MfOrderEndpoints() {
    }

    static void register(final StandInServer s) {
        s.register(API + "GetAMCList", (f, b) -> data(s, "ReportTable", s.array("amcs")));
        s.register(API + "GetSchemeByAmount", (f, b) -> schemesByAmount(s, f));
        s.register(API + "GetSchemesByAMC", (f, b) -> schemesByToken(s, f));
        s.register(API + "GetSwitchInSchemeList", (f, b) -> switchInSchemes(s, f));
        s.register(API + "GetSchemeByISIN", (f, b) -> data(s, "SCHEMEISIN", schemesOfIsin(s, f.get("SearchString"), f.get("TransactionType"))));
        s.register(API + "GetSchemeByISINandAmount", (f, b) -> data(s, "SCHEMEISINandAmount", schemesOfIsin(s, f.get("SearchString"), f.get("TransactionType"))));
        s.register(API + "FolioUnitsByISIN", (f, b) -> folios(s, f));
        s.register(API + "GetEuin", (f, b) -> euin(s, f));
        s.register(API + "GetSchemeDetails", (f, b) -> frequencies(s, f));
        s.register("/api/ClientApp/GetSIPDates", (f, b) -> sipDates(s, f));
        s.register("/api/clientapp/GetAccountList", (f, b) -> data(s, "AccountDetail", accounts(s, f.get("UCC"))));
        s.register(API + "GetMandateId", (f, b) -> data(s, "MandateList", mandates(s, f.get("UCC"))));
        s.register(API + "PlaceOrderNormal", (f, b) -> placeOrder(s, f));
        s.register(API + "PlaceOrderNormalMultiple_Buy", (f, b) -> placeMultipleBuy(s, f));
        s.register(API + "GetBatchDetails", (f, b) -> batch(s, f.getOrDefault("BatchID", "")));
        s.register(API + "GetPaymentLink", (f, b) -> paymentLink(s, f.getOrDefault("UCC", "")));
        s.register(API + "GetPaymentStatus", (f, b) -> paymentStatus(s, f.getOrDefault("Data", "")));
        s.register(API + "GetBSELink", (f, b) -> sellLink(s, f.getOrDefault("UCC", "")));
        s.register(API + "GetOrderBook", (f, b) -> orderBook(s, f));
    }

    /** All stored orders (created on first use). */
    static JsonArray orders(StandInServer s) {
        if (!s.data.has("orders")) {
            s.data.add("orders", new JsonArray());
        }
        return s.data.getAsJsonArray("orders");
    }

    // ---------------------------------------------------------------- schemes

    static List<JsonObject> rows(StandInServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject scheme(StandInServer s, String code) {
        for (JsonObject o : rows(s, "schemes")) {
            if (str(o, "SchemeCode").equalsIgnoreCase(code)) {
                return o;
            }
        }
        return null;
    }

    /** A scheme flag (PurAllowed, RedAllowed, SwitchFLAG, STPFLAG, SWPFLAG, SIPFLAG); absent = Y. */
    private static boolean allows(JsonObject scheme, String flag) {
        return !scheme.has(flag) || "Y".equalsIgnoreCase(str(scheme, flag));
    }

    /** Schemes to list for a transaction: buyable ones within the amount, or the client's holdings. */
    private static JsonElement schemesByAmount(StandInServer s, Map<String, String> f) {
        String amc = f.getOrDefault("AMCName", ""), type = f.getOrDefault("SchemeType", "");
        String option = f.getOrDefault("Option", ""), txn = f.getOrDefault("TrxnType", "").toUpperCase(Locale.ROOT);
        double amount = number(f.get("Amount"));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(s, "schemes")) {
            boolean ok = (amc.isEmpty() || amc.equalsIgnoreCase(amcName(s, str(o, "AMCCode"))))
                    && (type.isEmpty() || type.equalsIgnoreCase(str(o, "SchemeType")))
                    && (option.isEmpty() || option.equalsIgnoreCase(str(o, "IsDividen")));
            if (txn.equals("FP")) {
                ok = ok && allows(o, "PurAllowed") && num(o, "MinPurAmt") <= amount;
            } else if (txn.equals("XSIP")) {
                ok = ok && allows(o, "SIPFLAG") && !frequencyRows(s, o).isEmpty();
            } else {
                String flag = txn.equals("R") ? "RedAllowed" : txn.equals("SWITCH") ? "SwitchFLAG" : txn + "FLAG";
                ok = ok && allows(o, flag) && !holdings(s, f.getOrDefault("RequestedBy", ""), str(o, "ISIN"), null).isEmpty();
            }
            if (ok) {
                out.add(o);
            }
        }
        if (out.size() == 0) {
            return StandInServer.failure("No Record found for the selected criteria.");
        }
        JsonObject reply = StandInServer.success("Success");
        JsonObject data = new JsonObject();
        data.add("SchemeDetails", out);
        reply.add("data", data);
        return reply;
    }

    private static String amcName(StandInServer s, String code) {
        for (JsonObject o : rows(s, "amcs")) {
            if (str(o, "AMCCode").equals(code)) {
                return str(o, "AmcName");
            }
        }
        return "";
    }

    private static JsonElement schemesByToken(StandInServer s, Map<String, String> f) {
        String token = f.getOrDefault("SearchString", "");
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(s, "schemes")) {
            if (str(o, "Token").equalsIgnoreCase(token) || str(o, "ISIN").equalsIgnoreCase(token)) {
                out.add(o);
            }
        }
        return out.size() == 0 ? StandInServer.failure("No Record found") : data(s, "ReportTable", out);
    }

    private static JsonArray schemesOfIsin(StandInServer s, String isin, String txn) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(s, "schemes")) {
            if (str(o, "ISIN").equalsIgnoreCase(isin)
                    && ("R".equalsIgnoreCase(txn) ? allows(o, "RedAllowed") : allows(o, "PurAllowed"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Target schemes of a switch or STP (same AMC, another scheme), and the flags of the source. */
    private static JsonElement switchInSchemes(StandInServer s, Map<String, String> f) {
        String isin = f.getOrDefault("ISIN", "");
        JsonArray source = schemesOfIsin(s, isin, "R");
        if (source.size() == 0) {
            return StandInServer.failure("No Record found");
        }
        JsonObject from = source.get(0).getAsJsonObject();
        String flag = "STPIN".equalsIgnoreCase(f.get("TxnType")) ? "STPFLAG" : "PurAllowed";
        JsonArray targets = new JsonArray();
        for (JsonObject o : rows(s, "schemes")) {
            if (str(o, "AMCCode").equals(str(from, "AMCCode")) && !str(o, "ISIN").equalsIgnoreCase(isin)
                    && allows(o, flag) && allows(o, "PurAllowed")) {
                targets.add(o);
            }
        }
        JsonObject flags = new JsonObject();
        for (String name : Arrays.asList("PurAllowed", "RedAllowed", "SwitchFLAG", "STPFLAG", "SWPFLAG")) {
            flags.addProperty(name, allows(from, name) ? "Y" : "N");
        }
        JsonArray flagList = new JsonArray();
        flagList.add(flags);
        JsonObject reply = data(s, "ReportTable", targets);
        reply.getAsJsonObject("Data").add("FlagList", flagList);
        return reply;
    }

    // ---------------------------------------------------------------- client data

    /** Rows of a seed list that belong to the client (matched on UCC). */
    private static JsonArray ofClient(StandInServer s, String key, String ucc) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows(s, key)) {
            if (str(o, "UCC").equalsIgnoreCase(ucc)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The client of a UCC (data["uccs"] to data["clients"]), with its UCC and TradingAccess added. */
    static JsonObject client(StandInServer s, String ucc) {
        for (JsonObject u : rows(s, "uccs")) {
            for (JsonObject o : rows(s, "clients")) {
                if (str(u, "UCC").equalsIgnoreCase(ucc) && str(u, "ClientID").equals(str(o, "ClientID"))) {
                    JsonObject client = o.deepCopy();
                    client.addProperty("UCC", str(u, "UCC"));
                    client.addProperty("TradingAccess", str(u, "TradingAccess"));
                    return client;
                }
            }
        }
        return null;
    }

    /** The client's bank accounts, as AccountDetail rows. */
    private static JsonArray accounts(StandInServer s, String ucc) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ofClient(s, "bankAccounts", ucc)) {
            JsonObject o = new JsonObject();
            o.addProperty("VcAccountNo", str(e.getAsJsonObject(), "AccountNo"));
            o.addProperty("VcBankName", str(e.getAsJsonObject(), "BankName"));
            o.addProperty("VcNeftCode", str(e.getAsJsonObject(), "IFSC"));
            out.add(o);
        }
        return out;
    }

    /** The client's approved mandates, as Mandate rows. */
    private static JsonArray mandates(StandInServer s, String ucc) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ofClient(s, "mandates", ucc)) {
            if ("APPROVED".equalsIgnoreCase(str(e.getAsJsonObject(), "Status"))) {
                JsonObject o = new JsonObject();
                o.addProperty("MandateId", str(e.getAsJsonObject(), "MandateID"));
                out.add(o);
            }
        }
        return out;
    }

    /** The client's folios holding the ISIN (one folio if given), with units still free to sell. */
    private static List<JsonObject> holdings(StandInServer s, String ucc, String isin, String folio) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(s, "holdings")) {
            if (str(o, "UCC").equalsIgnoreCase(ucc) && str(o, "ISIN").equalsIgnoreCase(isin)
                    && (folio == null || str(o, "FolioNo").equalsIgnoreCase(folio))) {
                double units = num(o, "Units");
                for (JsonElement e : orders(s)) {
                    JsonObject order = e.getAsJsonObject();
                    if (str(order, "UCC").equalsIgnoreCase(ucc) && str(order, "ISIN").equalsIgnoreCase(isin)
                            && str(order, "FolioNo").equalsIgnoreCase(str(o, "FolioNo"))
                            && !"Cancelled".equals(str(order, "Status"))
                            && Arrays.asList("R", "SWITCH").contains(str(order, "ShortTxnType"))) {
                        units -= units(order);
                    }
                }
                JsonObject folioUnits = new JsonObject();
                folioUnits.addProperty("FolioNo", str(o, "FolioNo"));
                folioUnits.addProperty("UCC", str(o, "UCC"));
                folioUnits.addProperty("RemainingUnits", Math.max(0, round(units, 4)));
                out.add(folioUnits);
            }
        }
        return out;
    }

    /** Units an order takes from a holding (amount orders at the scheme's NAV). */
    private static double units(JsonObject order) {
        double units = number(str(order, "Units"));
        return units > 0 ? units : number(str(order, "Amount")) / Math.max(0.0001, num(order, "NAV"));
    }

    private static JsonElement folios(StandInServer s, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (String ucc : f.getOrDefault("UCC", "").split("~")) {
            holdings(s, ucc, f.getOrDefault("ISIN", ""), null).forEach(out::add);
        }
        return data(s, "FolioUnits", out);
    }

    private static JsonElement euin(StandInServer s, Map<String, String> f) {
        for (JsonObject o : rows(s, "mfEuin")) {
            if (str(o, "IFDCode").equalsIgnoreCase(f.getOrDefault("IFDCode", ""))) {
                JsonArray out = new JsonArray();
                out.add(o);
                return data(s, "EUINDetail", out);
            }
        }
        return StandInServer.failure("EUIN not found for your distributor.");
    }

    // ---------------------------------------------------------------- SIP frequencies and dates

    /** The scheme's SIP frequencies (its "SIP" list in the seed). */
    private static List<JsonObject> frequencyRows(StandInServer s, JsonObject scheme) {
        List<JsonObject> out = new ArrayList<>();
        if (scheme.has("SIP")) {
            for (JsonElement e : scheme.getAsJsonArray("SIP")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonElement frequencies(StandInServer s, Map<String, String> f) {
        JsonObject scheme = scheme(s, f.getOrDefault("SchemeCode", ""));
        if (scheme == null) {
            return StandInServer.failure("Frequency Detail not found");
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : frequencyRows(s, scheme)) {
            if ("ACTIVE".equalsIgnoreCase(str(row, "SIPStatus"))) {
                JsonObject o = row.deepCopy();
                o.addProperty("AMCCode", str(scheme, "AMCCode"));
                o.addProperty("SchemeCode", str(scheme, "SchemeCode"));
                o.addProperty("SchemeISIN", str(scheme, "ISIN"));
                o.addProperty("SchemeName", str(scheme, "SchemeName"));
                out.add(o);
            }
        }
        return out.size() == 0 ? StandInServer.failure("Frequency Detail not found") : data(s, "SchemeFrequencyDetails", out);
    }

    /**
     * The next instalment dates (dd/MM/yyyy) on the frequency's SIP days, from today when the first
     * instalment is generated today, else from Common.generate_today_no (9) days ahead.
     */
    private static JsonElement sipDates(StandInServer s, Map<String, String> f) {
        JsonObject scheme = scheme(s, f.getOrDefault("SchemeCode", ""));
        JsonObject frequency = null;
        if (scheme != null) {
            for (JsonObject row : frequencyRows(s, scheme)) {
                if (str(row, "SIPFrequency").equalsIgnoreCase(f.getOrDefault("SIPFrequency", ""))) {
                    frequency = row;
                }
            }
        }
        if (frequency == null) {
            return StandInServer.failure("Dates are not found");
        }
        List<String> days = Arrays.asList(str(frequency, "SIPDates").split(","));
        LocalDate date = LocalDate.now(clock).plusDays("Y".equalsIgnoreCase(f.get("GenerateToday")) ? 0 : 9);
        JsonArray out = new JsonArray();
        for (int i = 0; i < 62 && out.size() < 31; i++, date = date.plusDays(1)) {
            if (days.contains(String.valueOf(date.getDayOfMonth()))) {
                JsonObject o = new JsonObject();
                o.addProperty("Vailddates", date.format(DAY));
                out.add(o);
            }
        }
        return data(s, "SIPDates", out);
    }

    // ---------------------------------------------------------------- orders

    private static final List<String> TYPES = Arrays.asList("BUY", "SELL", "SWITCH", "XSIP", "STP", "SWP");

    private static JsonElement placeOrder(StandInServer s, Map<String, String> f) {
        String action = f.getOrDefault("OrderType", "");
        if (!action.equalsIgnoreCase("Fresh")) {
            return changeOrder(s, f, action);
        }
        JsonObject order = new JsonObject();
        String error = fill(s, order, f);
        if (error != null) {
            return StandInServer.failure(error);
        }
        String batch = nextBatch(s);
        store(s, order, batch);
        JsonObject reply = StandInServer.success(("AMO".equals(str(order, "Status")) ? "Your order is accepted as AMO" : "Order placed successfully")
                + ". Order No " + str(order, "TxnID"));
        reply.addProperty("Id", batch);
        reply.add("Data", failures(new JsonArray()));
        return reply;
    }

    /** One buy per "|" row: token~ISIN~UCC~schemeCode~EUIN~IFDCode~amount~folio. */
    private static JsonElement placeMultipleBuy(StandInServer s, Map<String, String> f) {
        String batch = nextBatch(s);
        JsonArray failed = new JsonArray();
        List<String> placed = new ArrayList<>();
        for (String row : f.getOrDefault("data", "").split("\\|")) {
            String[] v = (row + "~~~~~~~~").split("~", -1);
            Map<String, String> one = new TreeMap<>();
            one.put("Token", v[0]);
            one.put("ISIN", v[1]);
            one.put("UCC", v[2]);
            one.put("SchemeCode", v[3]);
            one.put("EUIN", v[4]);
            one.put("IFDCode", v[5]);
            one.put("Amount", v[6]);
            one.put("FolioNo", v[7]);
            one.put("TransactionType", "Buy");
            one.put("OrderType", "Fresh");
            one.put("RequestedBy", f.getOrDefault("RequestedBy", ""));
            JsonObject order = new JsonObject();
            String error = fill(s, order, one);
            if (error != null) {
                JsonObject failure = new JsonObject();
                failure.addProperty("UCC", v[2]);
                failure.addProperty("ISIN", v[1]);
                failure.addProperty("Amount", String.valueOf(number(v[6])));
                failure.addProperty("TransactionType", "FP");
                failure.addProperty("Message", error);
                failed.add(failure);
            } else {
                store(s, order, batch);
                placed.add(str(order, "TxnID"));
            }
        }
        JsonObject reply = placed.isEmpty() ? StandInServer.failure("No order could be placed.")
                : StandInServer.success("Orders placed successfully. Order No " + String.join(", ", placed)
                + (failed.size() > 0 ? ". " + failed.size() + " order(s) failed." : ""));
        reply.addProperty("Id", placed.isEmpty() ? "0" : batch);
        reply.add("Data", failures(failed));
        return reply;
    }

    /** Checks an order request and fills the order row; returns the error text, or null. */
    static String fill(StandInServer s, JsonObject order, Map<String, String> f) {
        String type = f.getOrDefault("TransactionType", "").toUpperCase(Locale.ROOT);
        String ucc = f.getOrDefault("UCC", "");
        JsonObject client = client(s, ucc);
        JsonObject scheme = scheme(s, f.getOrDefault("SchemeCode", ""));
        if (!TYPES.contains(type)) {
            return "Invalid transaction type";
        }
        if (client == null) {
            return "Client UCC " + ucc + " not found";
        }
        if (!"true".equals(str(client, "TradingAccess"))) {
            return "UCC " + ucc + " has no trading access";
        }
        if (scheme == null || !str(scheme, "ISIN").equalsIgnoreCase(f.getOrDefault("ISIN", ""))) {
            return "Scheme not found";
        }
        String folio = f.getOrDefault("FolioNo", "").trim();
        double nav = num(scheme, "NAVValue");
        double amount = number(f.get("Amount")), units = number(f.get("Units"));
        boolean allUnits = "Y".equalsIgnoreCase(f.get("AllUnits"));
        boolean checkHoldings = !"N".equalsIgnoreCase(f.get("CheckHoldings"));
        String shortType = type.equals("SELL") ? "R" : type.equals("BUY") ? (folio.isEmpty() ? "FP" : "AP") : type;
        JsonObject target = null;

        if (!folio.isEmpty() && !type.equals("XSIP") && (checkHoldings || type.equals("BUY"))
                && holdings(s, ucc, str(scheme, "ISIN"), folio).isEmpty() && !folioOfAmc(s, ucc, folio, str(scheme, "AMCCode"))) {
            return "Folio " + folio + " not found for UCC " + ucc;
        }
        if (type.equals("BUY") || type.equals("XSIP")) {
            if (!allows(scheme, type.equals("BUY") ? "PurAllowed" : "SIPFLAG")) {
                return "This scheme is not allowed for purchase";
            }
            double minimum = shortType.equals("AP") ? num(scheme, "AddPurAmtMul") : num(scheme, "MinPurAmt");
            if (type.equals("BUY") && amount < minimum) {
                return "Minimum amount should be greater than equal to " + minimum;
            }
            units = 0;
        } else {
            if (folio.isEmpty()) {
                return "Please enter folio number.";
            }
            if (!type.equals("STP") && !allows(scheme, type.equals("SELL") ? "RedAllowed" : type.equals("SWITCH") ? "SwitchFLAG" : "SWPFLAG")) {
                return "This scheme is not allowed for the selected transaction type";
            }
            List<JsonObject> held = holdings(s, ucc, str(scheme, "ISIN"), folio);
            double free = held.isEmpty() ? 0 : num(held.get(0), "RemainingUnits");
            if (allUnits) {
                units = free;
                amount = 0;
            }
            if (checkHoldings && (free <= 0 || units > free + 0.00005 || amount > free * nav + 0.005)) {
                return "Insufficient holding in folio " + folio + ". Available units " + round(free, 4);
            }
            if (amount <= 0 && units <= 0) {
                return units < 0 || amount < 0 ? "Invalid amount" : "Amount or units should be greater than 0.";
            }
            if (!allUnits && amount > 0 && amount < num(scheme, "RedemptionAmountMinimum") && !type.equals("STP")) {
                return "Amount should be greater than equal to " + num(scheme, "RedemptionAmountMinimum");
            }
            if (!allUnits && units > 0 && units < num(scheme, "MinRedQty")) {
                return "Units should be greater than equal to " + num(scheme, "MinRedQty");
            }
            if (type.equals("SWITCH") || type.equals("STP")) {
                target = scheme(s, f.getOrDefault("SwitchSchemeSchemeCode", ""));
                if (target == null || !str(target, "ISIN").equalsIgnoreCase(f.getOrDefault("SwitchSchemeISIN", ""))
                        || !str(target, "AMCCode").equals(str(scheme, "AMCCode")) || !allows(target, "PurAllowed")) {
                    return "Please select switch Scheme";
                }
                double value = amount > 0 ? amount : units * nav;
                if (value < num(target, "MinPurAmt")) {
                    return "Switch not allowed as required amount is " + num(target, "MinPurAmt");
                }
            }
            if (type.equals("SELL") || type.equals("SWP")) {
                boolean known = false;
                for (JsonElement e : accounts(s, ucc)) {
                    known |= str(e.getAsJsonObject(), "VcAccountNo").equals(f.getOrDefault("BankAccNo", ""));
                }
                if (!known) {
                    return "Please select bank account.";
                }
            }
        }
        if (type.equals("XSIP") || type.equals("STP") || type.equals("SWP")) {
            String error = checkSip(s, scheme, f, amount, type);
            if (error != null) {
                return error;
            }
        }

        LocalDateTime now = LocalDateTime.now(clock);
        boolean open = now.getHour() >= 9 && now.getHour() < 15;
        order.addProperty("UserID", f.getOrDefault("RequestedBy", ""));
        order.addProperty("IFDCode", f.getOrDefault("IFDCode", ""));
        order.addProperty("ClientCode", str(client, "UCC"));
        order.addProperty("UCC", str(client, "UCC"));
        order.addProperty("ClientName", str(client, "ClientName"));
        order.addProperty("ISIN", str(scheme, "ISIN"));
        order.addProperty("SchemeCode", str(scheme, "SchemeCode"));
        order.addProperty("SchemeName", str(scheme, "SchemeName"));
        order.addProperty("Schemename", str(scheme, "SchemeName"));
        order.addProperty("Token", str(scheme, "Token"));
        order.addProperty("AMCCode", str(scheme, "AMCCode"));
        order.addProperty("NAV", nav);
        order.addProperty("EUIN", f.getOrDefault("EUIN", ""));
        order.addProperty("TransactionType", type);
        order.addProperty("ShortTxnType", shortType);
        order.addProperty("TxnType", shortType.equals("FP") ? "Fresh Purchase" : shortType.equals("AP") ? "Add. Purchase"
                : shortType.equals("R") ? "Redeem" : shortType);
        order.addProperty("OrderType", "Fresh");
        order.addProperty("Amount", String.format(Locale.ROOT, "%.2f", amount));
        order.addProperty("Units", String.format(Locale.ROOT, "%.4f", units));
        order.addProperty("FolioNo", folio);
        order.addProperty("Status", open ? "Ordered" : "AMO");
        boolean payable = type.equals("BUY") || (type.equals("XSIP") && "Y".equalsIgnoreCase(f.get("GenerateToday")));
        order.addProperty("PaymentStatus", payable ? "PENDING" : "");
        order.addProperty("TxnDate", now.format(TXN_DATE));
        order.addProperty("CheckHoldings", checkHoldings ? "Y" : "N");
        order.addProperty("CloseAccountFlag", allUnits ? "Y" : "N");
        order.addProperty("SwitchISIN", target != null ? str(target, "ISIN") : null);
        order.addProperty("SwitchSchemeCode", target != null ? str(target, "SchemeCode") : null);
        order.addProperty("SwitchScheme", target != null ? str(target, "SchemeName") : null);
        for (String key : Arrays.asList("SIPFrequency", "StartDate", "EndDate", "Tenure", "SIPDate", "MandateID",
                "BankAccNo", "BankIFSC", "BankName")) {
            order.addProperty(key, f.get(key));
        }
        order.addProperty("GenrateToday", f.get("GenerateToday"));
        order.addProperty("Remarks", "Order placed");
        return null;
    }

    private static boolean folioOfAmc(StandInServer s, String ucc, String folio, String amcCode) {
        for (JsonObject o : rows(s, "holdings")) {
            JsonArray held = schemesOfIsin(s, str(o, "ISIN"), "R");
            if (str(o, "UCC").equalsIgnoreCase(ucc) && str(o, "FolioNo").equalsIgnoreCase(folio)
                    && held.size() > 0 && str(held.get(0).getAsJsonObject(), "AMCCode").equals(amcCode)) {
                return true;
            }
        }
        return false;
    }

    /** XSIP/STP/SWP: frequency, instalment amount, tenure, start date, and the XSIP mandate. */
    private static String checkSip(StandInServer s, JsonObject scheme, Map<String, String> f, double amount, String type) {
        JsonObject frequency = null;
        for (JsonObject row : frequencyRows(s, scheme)) {
            if (str(row, "SIPFrequency").equalsIgnoreCase(f.getOrDefault("SIPFrequency", ""))) {
                frequency = row;
            }
        }
        if (frequency == null) {
            return "Please select frequency";
        }
        int tenure = (int) number(f.get("Tenure"));
        if (tenure < num(frequency, "SIPMinimumInstallmentNumbers") || tenure > num(frequency, "SIPMaximumInstallmentNumbers")) {
            return "Tenure should be between " + (int) num(frequency, "SIPMinimumInstallmentNumbers")
                    + " and " + (int) num(frequency, "SIPMaximumInstallmentNumbers");
        }
        LocalDate start;
        try {
            start = LocalDate.parse(f.getOrDefault("StartDate", ""));
        } catch (Exception e) {
            return "Debit date should not be blank";
        }
        if (start.isBefore(LocalDate.now(clock))) {
            return "Start Date should not be previous date";
        }
        if (type.equals("XSIP")) {
            if (amount < num(frequency, "SIPMinimumInstallmentAmount") || amount > num(frequency, "SIPMaximumInstallmentAmount")
                    || amount % Math.max(1, num(frequency, "SIPMultiplierAmount")) != 0) {
                return "Amount should be between " + num(frequency, "SIPMinimumInstallmentAmount") + " and "
                        + num(frequency, "SIPMaximumInstallmentAmount") + " and in multiple of " + num(frequency, "SIPMultiplierAmount") + ".";
            }
            boolean known = false;
            for (JsonElement e : mandates(s, f.getOrDefault("UCC", ""))) {
                known |= str(e.getAsJsonObject(), "MandateId").equals(f.getOrDefault("MandateID", ""));
            }
            if (!known) {
                return "Please select mandateID";
            }
        }
        return null;
    }

    /** Modify or Cancel of a stored order that is still open (Ordered or AMO). */
    private static JsonElement changeOrder(StandInServer s, Map<String, String> f, String action) {
        JsonObject order = null;
        for (JsonElement e : orders(s)) {
            if (str(e.getAsJsonObject(), "TxnID").equals(f.getOrDefault("TransactionID", ""))) {
                order = e.getAsJsonObject();
            }
        }
        if (order == null || !str(order, "UCC").equalsIgnoreCase(f.getOrDefault("UCC", ""))) {
            return StandInServer.failure("Order No " + f.get("TransactionID") + " not found");
        }
        String status = str(order, "Status");
        if ("PAID".equals(str(order, "PaymentStatus"))) {
            return StandInServer.failure("Order No " + str(order, "TxnID") + " is paid and can not be changed");
        }
        if (!status.equals("AMO") && !(status.equals("Ordered") && action.equalsIgnoreCase("Cancel"))) {
            return StandInServer.failure("Order No " + str(order, "TxnID") + " can not be changed, its status is " + status);
        }
        JsonObject reply;
        if (action.equalsIgnoreCase("Cancel")) {
            order.addProperty("Status", "Cancelled");
            order.addProperty("OrderType", "Cancel");
            order.addProperty("PaymentStatus", "");
            order.addProperty("Remarks", "Order cancelled");
            reply = StandInServer.success("Order cancelled");
            JsonObject done = new JsonObject();
            done.addProperty("UCC", str(order, "UCC"));
            done.addProperty("ISIN", str(order, "ISIN"));
            done.addProperty("Amount", str(order, "Amount"));
            done.addProperty("TransactionType", str(order, "ShortTxnType"));
            done.addProperty("Message", "Order No " + str(order, "TxnID") + " cancelled successfully");
            JsonArray list = new JsonArray();
            list.add(done);
            reply.add("Data", failures(list));
        } else {
            Map<String, String> request = new TreeMap<>(f);
            request.put("FolioNo", str(order, "FolioNo"));
            JsonObject changed = new JsonObject();
            order.addProperty("Status", "Cancelled");
            String error = fill(s, changed, request);
            order.addProperty("Status", status);
            if (error != null) {
                return StandInServer.failure(error);
            }
            for (String key : Arrays.asList("Amount", "Units", "CloseAccountFlag", "CheckHoldings", "SIPFrequency", "StartDate",
                    "EndDate", "Tenure", "SIPDate", "MandateID", "GenrateToday", "BankAccNo", "BankIFSC", "BankName",
                    "SwitchISIN", "SwitchSchemeCode", "SwitchScheme")) {
                order.add(key, changed.get(key));
            }
            order.addProperty("OrderType", "Modify");
            order.addProperty("Remarks", "Order modified");
            reply = StandInServer.success("Order No " + str(order, "TxnID") + " modified successfully");
            reply.add("Data", failures(new JsonArray()));
        }
        reply.addProperty("Id", str(order, "InBatchID"));
        return reply;
    }

    static JsonObject failures(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("OrderFailureSummary", list);
        return data;
    }

    static String nextBatch(StandInServer s) {
        long max = 5000;
        for (JsonElement e : orders(s)) {
            max = Math.max(max, (long) number(str(e.getAsJsonObject(), "InBatchID")));
        }
        return String.valueOf(max + 1);
    }

    static void store(StandInServer s, JsonObject order, String batch) {
        long max = 1000;
        for (JsonElement e : orders(s)) {
            max = Math.max(max, (long) num(e.getAsJsonObject(), "TxnID"));
        }
        order.addProperty("TxnID", max + 1);
        order.addProperty("InBatchID", batch);
        order.addProperty("ExchangeRefNo", "Ordered".equals(str(order, "Status")) ? String.valueOf(90000000 + max + 1) : null);
        orders(s).add(order);
    }

    // ---------------------------------------------------------------- after the order

    static JsonElement batch(StandInServer s, String batch) {
        JsonArray out = new JsonArray();
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "InBatchID").equals(batch)) {
                JsonObject summary = new JsonObject();
                for (String key : Arrays.asList("ClientCode", "ISIN", "Schemename", "NAV", "ExchangeRefNo", "Status",
                        "PaymentStatus", "TxnType", "GenrateToday")) {
                    summary.add(key, o.get(key));
                }
                summary.addProperty("Amount", number(str(o, "Amount")));
                out.add(summary);
            }
        }
        return out.size() == 0 ? StandInServer.failure("No Record found for batch " + batch) : data(s, "OrderSummary", out);
    }

    private static List<JsonObject> unpaid(StandInServer s, String ucc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "UCC").equalsIgnoreCase(ucc) && "PENDING".equals(str(o, "PaymentStatus"))
                    && "Ordered".equals(str(o, "Status"))) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * The payment page of the client's unpaid orders: a stand-in gateway path, registered for this
     * link, that marks those orders paid when it is opened.
     */
    private static JsonElement paymentLink(StandInServer s, String ucc) {
        final List<JsonObject> orders = unpaid(s, ucc);
        if (orders.isEmpty()) {
            return StandInServer.failure("No pending payment found for UCC " + ucc);
        }
        String path = "/Payment/Pay/" + ucc + "/" + str(orders.get(orders.size() - 1), "TxnID");
        s.register(path, (f, b) -> {
            double total = 0;
            for (JsonObject o : orders) {
                if ("PENDING".equals(str(o, "PaymentStatus"))) {
                    o.addProperty("PaymentStatus", "PAID");
                    total += number(str(o, "Amount"));
                }
            }
            return new JsonPrimitive(String.format(Locale.ROOT, "<html><body><p>Payment of Rs %.2f received.</p>"
                    + "<a href=\"%s/Home/PaymentReturnMethod\">Back to the app</a></body></html>", total, s.baseUrl()));
        });
        JsonObject reply = StandInServer.success("Payment link");
        reply.addProperty("FileUrl", s.baseUrl() + path);
        return reply;
    }

    /** Statuses asked as "UCC~ExchangeRefNo|...". */
    private static JsonElement paymentStatus(StandInServer s, String asked) {
        JsonArray out = new JsonArray();
        for (String pair : asked.split("\\|")) {
            String[] v = pair.split("~");
            for (JsonElement e : orders(s)) {
                JsonObject o = e.getAsJsonObject();
                if (v.length == 2 && str(o, "UCC").equalsIgnoreCase(v[0]) && str(o, "ExchangeRefNo").equals(v[1])) {
                    JsonObject status = new JsonObject();
                    status.addProperty("UCC", v[0]);
                    status.addProperty("ExchangeReferenceNo", v[1]);
                    // The exchange's words, as the order book reads them: APPROVED once paid.
                    status.addProperty("Status", "PAID".equals(str(o, "PaymentStatus")) ? "APPROVED" : "PAYMENT NOT INITIATED");
                    out.add(status);
                }
            }
        }
        return data(s, "PaymentStatus", out);
    }

    /** The page where the client authorises redemption and switch orders of today. */
    private static JsonElement sellLink(StandInServer s, String ucc) {
        final List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "UCC").equalsIgnoreCase(ucc) && Arrays.asList("R", "SWITCH").contains(str(o, "ShortTxnType"))
                    && "Ordered".equals(str(o, "Status")) && !"Authorised".equals(str(o, "Remarks"))) {
                orders.add(o);
            }
        }
        if (orders.isEmpty()) {
            return StandInServer.failure("No order to authorise for UCC " + ucc);
        }
        String path = "/Payment/Authorise/" + ucc + "/" + str(orders.get(orders.size() - 1), "TxnID");
        s.register(path, (f, b) -> {
            orders.forEach(o -> o.addProperty("Remarks", "Authorised"));
            return new JsonPrimitive("<html><body><p>" + orders.size() + " order(s) authorised.</p>"
                    + "<a href=\"" + s.baseUrl() + "/Home/PaymentReturnMethod\">Back to the app</a></body></html>");
        });
        JsonObject reply = StandInServer.success("Authorisation link");
        reply.addProperty("FileUrl", s.baseUrl() + path);
        return reply;
    }

    /** Orders of the clients sent (UCCs, comma-joined) placed between FromDate and ToDate (dd/MM/yyyy). */
    private static JsonElement orderBook(StandInServer s, Map<String, String> f) {
        List<String> clients = Arrays.asList(f.getOrDefault("ClientCode", "").toUpperCase(Locale.ROOT).split(","));
        LocalDate from, to;
        try {
            from = LocalDate.parse(f.getOrDefault("FromDate", ""), DAY);
            to = LocalDate.parse(f.getOrDefault("ToDate", ""), DAY);
        } catch (Exception e) {
            return StandInServer.failure("Invalid date");
        }
        String status = f.getOrDefault("Status", "-1");
        JsonArray out = new JsonArray();
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            LocalDate day = LocalDate.parse(str(o, "TxnDate"), TXN_DATE);
            if (clients.contains(str(o, "UCC").toUpperCase(Locale.ROOT)) && !day.isBefore(from) && !day.isAfter(to)
                    && (status.equals("-1") || status.equalsIgnoreCase(str(o, "Status")))) {
                out.add(o);
            }
        }
        return data(s, "ReportTable", out);
    }

    // ---------------------------------------------------------------- helpers

    /** {"MyStatus":"s","Data":{key:list}}. */
    static JsonObject data(StandInServer s, String key, JsonArray list) {
        JsonObject reply = StandInServer.success("Success");
        JsonObject data = new JsonObject();
        data.add(key, list);
        reply.add("Data", data);
        return reply;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(JsonObject o, String key) {
        return number(str(o, key));
    }

    static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
