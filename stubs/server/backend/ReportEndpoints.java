package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's report endpoints: order history, AMO orders, mandates, SIP/STP/SWP dues,
 * portfolio, gain/loss, holdings, transactions, running SIPs, SOA requests, FD/FI holdings and the
 * report files. Every report is computed from the seed data (clients, uccs, schemes, holdings,
 * transactions, sips, mandates, fdHoldings), the orders the app placed (data["orders"]) and the
 * FD applications (data["fdApplications"]), filtered by the clients and dates of the request.
 * A client is named in the app by its UCC, ClientID or ClientCode; all three lead to one client.
 */
final class ReportEndpoints {

    private static final String API = "/api/Clientapp/";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    /** The patterns the report screens send dates in ("2024-04-01", "01/04/2024", "Apr 01 2024", "APR 01 2024", "1 Apr 2024"). */
    private static final String[] ANY_DATE = {"yyyy-MM-dd", "dd/MM/yyyy", "MMM dd yyyy", "MMM d yyyy", "dd MMM yyyy", "d MMM yyyy"};
    private static final DateTimeFormatter TXN_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

    private ReportEndpoints() {
    }

    /** Today as the reports see it (the order clock, which tests may fix). */
    static LocalDate today() {
        return LocalDate.now(MfOrderEndpoints.clock);
    }

    static void register(StandInServer s) {
        s.register(API + "GetOrderStatusreport", (f, b) -> orderHistory(s, f));
        s.register(API + "GetAMOOrderReport", (f, b) -> amoOrders(s, f));
        s.register(API + "GetMandateRegistrationReport", (f, b) -> mandates(s, f));
        s.register(API + "GetSIPDueReport", (f, b) -> sipDues(s, f));
        s.register(API + "GetSTPSWPDueReport", (f, b) -> stpSwpDues(s, f));
        s.register(API + "GetComprehensivePortfolioSummary", (f, b) -> portfolioSummary(s, f));
        s.register(API + "GetComprehensivePortFolio", (f, b) -> portfolio(s, f));
        s.register(API + "GetMFCapitalGainLossSummary", (f, b) -> gainSummary(s, f));
        s.register(API + "GetMF_GainLoss", (f, b) -> gains(s, f));
        s.register(API + "GET_TransactionData", (f, b) -> folioHoldings(s, f));
        s.register(API + "GET_SchemewiseHolding", (f, b) -> schemewise(s, f));
        s.register(API + "GetRunningSIPReportData", (f, b) -> runningSips(s, f));
        s.register(API + "GetMyTransactionReportData", (f, b) -> myTransactions(s, f));
        s.register(API + "GetFDClientReport", (f, b) -> fdApplications(s, f));
        s.register(API + "GetFDHoldingReport", (f, b) -> deposits(s, f.get("ClientCode"), "FD", f));
        s.register(API + "GetFIHoldingReport", (f, b) -> deposits(s, f.get("CltID"), "FI", f));
        s.register(API + "GetAMCFolioSearchData", (f, b) -> folioSearch(s, f));
        s.register(API + "GetAMCFolioResultData", (f, b) -> folioResults(s, f));
        s.register(API + "GenerateGetMailSOARequest", (f, b) -> soa(s, f));
        s.register(API + "GetConsolidatedPDF", (f, b) -> consolidated(s, f));
        s.register(API + "GetURP_PDf", (f, b) -> reportPdf(s, f));
        s.register(API + "GetTransactionalPDf", (f, b) -> folioStatement(s, f.get("ClientID"), f.get("FolioNo"), date(f.get("ToDate"), ANY_DATE)));
        s.register(API + "ExportExcelFile", (f, b) -> holdingsSheet(s, f.getOrDefault("ClientID", ""), f.getOrDefault("DownloadFor", "")));
        s.register(API + "ExportNAVExcelFile", (f, b) -> navSheet(s));
        s.register("/api/Employee/GetFileByURL", (f, b) -> fileByUrl(s, b));
    }

    // ---------------------------------------------------------------- clients and schemes

    static List<JsonObject> rows(StandInServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static String str(JsonObject o, String key) {
        return MfOrderEndpoints.str(o, key);
    }

    static double num(JsonObject o, String key) {
        return MfOrderEndpoints.num(o, key);
    }

    /** The client named by a UCC, ClientID or ClientCode, or null. */
    static JsonObject client(StandInServer s, String id) {
        String clientId = id;
        for (JsonObject u : rows(s, "uccs")) {
            if (str(u, "UCC").equalsIgnoreCase(id)) {
                clientId = str(u, "ClientID");
            }
        }
        for (JsonObject c : rows(s, "clients")) {
            if (str(c, "ClientID").equals(clientId) || str(c, "ClientCode").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The ClientIDs of a comma list of UCCs, ClientIDs or ClientCodes (unknown ones left out). */
    static List<String> clientIds(StandInServer s, String list) {
        List<String> out = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            JsonObject c = client(s, id.trim());
            if (c != null && !out.contains(str(c, "ClientID"))) {
                out.add(str(c, "ClientID"));
            }
        }
        return out;
    }

    static JsonObject scheme(StandInServer s, String isin) {
        for (JsonObject o : rows(s, "schemes")) {
            if (str(o, "ISIN").equalsIgnoreCase(isin)) {
                return o;
            }
        }
        return new JsonObject();
    }

    static String clientName(StandInServer s, String id) {
        JsonObject c = client(s, id);
        return c == null ? "" : str(c, "ClientName");
    }

    // ---------------------------------------------------------------- dates and answers

    /** A date in one of the patterns the app sends, or null. */
    static LocalDate date(String text, String... patterns) {
        for (String p : patterns) {
            try {
                return LocalDate.parse(text == null ? "" : text.trim(),
                        new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH));
            } catch (Exception e) {
                // next pattern
            }
        }
        return null;
    }

    static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return day != null && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    /** {"MyStatus":"s","Data":{key:list, ...}}; pairs of key and list. */
    static JsonObject data(Object... keysAndLists) {
        JsonObject reply = StandInServer.success("Success");
        JsonObject data = new JsonObject();
        for (int i = 0; i < keysAndLists.length; i += 2) {
            data.add((String) keysAndLists[i], (JsonElement) keysAndLists[i + 1]);
        }
        reply.add("Data", data);
        return reply;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String capitalized(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1).toLowerCase(Locale.ROOT);
    }

    /** The requested range in yyyy-MM-dd; a missing or unreadable bound, or from after to, gives null. */
    private static LocalDate[] range(Map<String, String> f) {
        LocalDate from = date(f.get("FromDate"), "yyyy-MM-dd");
        LocalDate to = date(f.get("ToDate"), "yyyy-MM-dd");
        return from == null || to == null || from.isAfter(to) ? null : new LocalDate[]{from, to};
    }

    private static List<String> list(Map<String, String> f, String key) {
        return Arrays.asList(f.getOrDefault(key, "").split(","));
    }

    // ---------------------------------------------------------------- orders

    /** Orders the app placed and the seed's past transactions of the UCCs, dated within the range. */
    private static JsonElement orderHistory(StandInServer s, Map<String, String> f) {
        LocalDate[] range = range(f);
        if (range == null) {
            return StandInServer.failure("Invalid date range");
        }
        List<String> uccs = list(f, "ClientCode");
        JsonArray out = new JsonArray();
        for (JsonObject t : rows(s, "transactions")) {
            LocalDate day = date(str(t, "TxnDate"), "yyyy-MM-dd");
            if (uccs.contains(str(t, "UCC")) && within(day, range[0], range[1])) {
                JsonObject row = historyRow(s, t, day);
                boolean redeemed = "R".equals(str(t, "ShortTxnType"));
                row.addProperty(redeemed ? "RedempitionUNIT" : "ALLOTTEDUNIT", String.format(Locale.ROOT, "%.3f", num(t, "Units")));
                row.addProperty(redeemed ? "RedempitionAMT" : "ALLOTMENTAMT", money(num(t, "Amount")));
                row.addProperty(redeemed ? "RedempitionNAV" : "ALLOTTEDNAV", String.format(Locale.ROOT, "%.4f", num(t, "NAV")));
                row.addProperty(redeemed ? "RedemptionDate" : "AllotmentDate", day.format(DateTimeFormatter.ofPattern(redeemed ? "dd-MM-yyyy" : "dd/MM/yyyy")));
                row.addProperty("OrderNo", str(t, "ExchangeRefNo"));
                out.add(row);
            }
        }
        for (JsonElement e : MfOrderEndpoints.orders(s)) {
            JsonObject o = e.getAsJsonObject();
            LocalDate day = LocalDateTime.parse(str(o, "TxnDate"), TXN_DATE).toLocalDate();
            if (uccs.contains(str(o, "UCC")) && within(day, range[0], range[1])) {
                JsonObject row = historyRow(s, o, day);
                row.addProperty("OrderNo", str(o, "ExchangeRefNo").isEmpty() ? str(o, "TxnID") : str(o, "ExchangeRefNo"));
                row.addProperty("OrderRemark", str(o, "Remarks").isEmpty() ? str(o, "Status") : str(o, "Remarks"));
                out.add(row);
            }
        }
        return data("OrderStatusreport", out);
    }

    private static JsonObject historyRow(StandInServer s, JsonObject o, LocalDate day) {
        String shortType = str(o, "ShortTxnType");
        JsonObject row = new JsonObject();
        row.addProperty("ClientCode", str(o, "UCC"));
        row.addProperty("ClientName", clientName(s, str(o, "UCC")));
        row.addProperty("SchemeName", str(scheme(s, str(o, "ISIN")), "SchemeName"));
        row.addProperty("ISIN", str(o, "ISIN"));
        row.addProperty("FolioNo", str(o, "FolioNo"));
        row.addProperty("OrderType", str(o, "TxnType"));
        row.addProperty("BuySell", Arrays.asList("R", "SWP").contains(shortType) ? "R" : Arrays.asList("SWITCH", "STP").contains(shortType) ? "SO" : "P");
        // The exchange's word for an order it holds: VALID, or INVALID once cancelled.
        row.addProperty("OrderStatus", "Cancelled".equals(str(o, "Status")) ? "INVALID" : "VALID");
        row.addProperty("OrderRemark", str(o, "Status"));
        row.addProperty("Date", day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        row.addProperty("Amount", num(o, "Amount"));
        row.addProperty("Units", num(o, "Units"));
        return row;
    }

    /** The UCCs' orders placed after market hours and not yet sent (status AMO). */
    private static JsonElement amoOrders(StandInServer s, Map<String, String> f) {
        List<String> uccs = list(f, "ClientCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : MfOrderEndpoints.orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (uccs.contains(str(o, "UCC")) && "AMO".equals(str(o, "Status"))) {
                JsonObject row = o.deepCopy();
                row.addProperty("TxnDate", LocalDateTime.parse(str(o, "TxnDate"), TXN_DATE).toString());
                row.addProperty("Option", str(scheme(s, str(o, "ISIN")), "IsDividen"));
                // The SIP dates as the order screens read them (MM/dd/yyyy); stored as sent (yyyy-MM-dd).
                for (String key : new String[]{"StartDate", "EndDate"}) {
                    LocalDate day = date(str(o, key), "yyyy-MM-dd");
                    if (day != null) {
                        row.addProperty(key, day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
                    }
                }
                out.add(row);
            }
        }
        return data("AMOOrderReport", out);
    }

    // ---------------------------------------------------------------- mandates

    /**
     * The UCCs' mandates registered within the range: the seed's mandates and those still being
     * registered (seed-reports.json "recentMandates", registered RegDaysAgo days before today).
     */
    private static JsonElement mandates(StandInServer s, Map<String, String> f) {
        LocalDate[] range = range(f);
        if (range == null) {
            return StandInServer.failure("Invalid date range");
        }
        List<String> uccs = list(f, "ClientCode");
        JsonArray out = new JsonArray();
        List<JsonObject> mandates = rows(s, "mandates");
        mandates.addAll(rows(s, "recentMandates"));
        for (JsonObject m : mandates) {
            LocalDate day = m.has("RegDaysAgo") ? today().minusDays((long) num(m, "RegDaysAgo")) : date(str(m, "RegDate"), "yyyy-MM-dd");
            if (uccs.contains(str(m, "UCC")) && within(day, range[0], range[1])) {
                JsonObject row = new JsonObject();
                row.addProperty("ClientCode", str(m, "UCC"));
                row.addProperty("ClientName", clientName(s, str(m, "UCC")));
                row.addProperty("MandateId", str(m, "MandateID"));
                row.addProperty("BankName", str(m, "BankName"));
                row.addProperty("Branch", str(m, "IFSC"));
                row.addProperty("AccountNumber", str(m, "AccountNo"));
                row.addProperty("Amount", money(num(m, "Amount")));
                row.addProperty("Status", str(m, "Status"));
                row.addProperty("CreatedOn", day.format(DMY));
                row.addProperty("APPROVEDDATE", "APPROVED".equalsIgnoreCase(str(m, "Status")) ? day.plusDays(2).format(DMY) : "");
                row.addProperty("Remarks", m.has("Remarks") ? str(m, "Remarks") : str(m, "MandateType") + " mandate");
                out.add(row);
            }
        }
        return data("MandateRegistration", out);
    }

    // ---------------------------------------------------------------- SIP, STP and SWP dues

    /**
     * Running registrations of a type (XSIP, STP, SWP) of the UCCs: the seed's sips and the orders
     * the app placed that are not cancelled, each as {RegNo, UCC, ISIN, FolioNo, Amount, Units,
     * Frequency, Start, End, MandateID, ToISIN}.
     */
    static List<JsonObject> registrations(StandInServer s, String type, List<String> uccs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sip : rows(s, "sips")) {
            if (type.equalsIgnoreCase(str(sip, "TxnType")) && uccs.contains(str(sip, "UCC")) && "running".equalsIgnoreCase(str(sip, "Status"))) {
                JsonObject r = sip.deepCopy();
                r.addProperty("Start", str(sip, "StartDate"));
                r.addProperty("End", str(sip, "EndDate"));
                out.add(r);
            }
        }
        for (JsonElement e : MfOrderEndpoints.orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (type.equalsIgnoreCase(str(o, "TransactionType")) && uccs.contains(str(o, "UCC")) && !"Cancelled".equals(str(o, "Status"))) {
                JsonObject r = new JsonObject();
                r.addProperty("RegNo", str(o, "TxnID"));
                for (String key : Arrays.asList("UCC", "ISIN", "FolioNo", "Amount", "Units", "MandateID")) {
                    r.addProperty(key, str(o, key));
                }
                r.addProperty("Frequency", str(o, "SIPFrequency"));
                r.addProperty("Start", str(o, "StartDate"));
                r.addProperty("End", str(o, "EndDate"));
                r.addProperty("ToISIN", str(o, "SwitchISIN"));
                out.add(r);
            }
        }
        return out;
    }

    /** The frequency as the due reports name it: Daily, Weekly, Monthly, Quarterly, Halfyearly, Yearly. */
    static String frequencyName(String frequency) {
        String f = frequency.toUpperCase(Locale.ROOT).replace(" ", "").replace("-", "");
        return f.startsWith("HALF") ? "Halfyearly" : f.equals("ANNUALLY") ? "Yearly" : capitalized(f);
    }

    /** The n-th instalment date (0 = start) of a registration. */
    static LocalDate instalment(LocalDate start, String frequency, int n) {
        switch (frequencyName(frequency)) {
            case "Daily":
                return start.plusDays(n);
            case "Weekly":
                return start.plusWeeks(n);
            case "Quarterly":
                return start.plusMonths(3L * n);
            case "Halfyearly":
                return start.plusMonths(6L * n);
            case "Yearly":
                return start.plusYears(n);
            default:
                return start.plusMonths(n);
        }
    }

    /** The instalment dates of a registration within the range. */
    static List<LocalDate> dues(JsonObject reg, LocalDate from, LocalDate to) {
        List<LocalDate> out = new ArrayList<>();
        LocalDate start = date(str(reg, "Start"), "yyyy-MM-dd");
        LocalDate end = date(str(reg, "End"), "yyyy-MM-dd");
        for (int n = 0; start != null && n < 5000; n++) {
            LocalDate day = instalment(start, str(reg, "Frequency"), n);
            if (day.isAfter(to) || (end != null && day.isAfter(end))) {
                break;
            }
            if (!day.isBefore(from)) {
                out.add(day);
            }
        }
        return out;
    }

    /** The seed's allotted instalments of a registration, oldest first. */
    static List<JsonObject> paid(StandInServer s, String regNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows(s, "transactions")) {
            if (!regNo.isEmpty() && regNo.equals(str(t, "SIPRegNo"))) {
                out.add(t);
            }
        }
        out.sort((a, b) -> str(a, "TxnDate").compareTo(str(b, "TxnDate")));
        return out;
    }

    private static JsonElement sipDues(StandInServer s, Map<String, String> f) {
        LocalDate[] range = range(f);
        if (range == null) {
            return StandInServer.failure("Invalid date range");
        }
        JsonArray out = new JsonArray();
        for (JsonObject reg : registrations(s, "XSIP", list(f, "ClientCode"))) {
            List<JsonObject> paid = paid(s, str(reg, "RegNo"));
            double total = 0;
            for (JsonObject t : paid) {
                total += num(t, "Amount");
            }
            for (LocalDate day : dues(reg, range[0], range[1])) {
                JsonObject row = new JsonObject();
                row.addProperty("ClientCode", str(reg, "UCC"));
                row.addProperty("ClientName", clientName(s, str(reg, "UCC")));
                row.addProperty("SchemeName", str(scheme(s, str(reg, "ISIN")), "SchemeName"));
                row.addProperty("FrequencyType", frequencyName(str(reg, "Frequency")));
                row.addProperty("DueDate", day.format(DMY));
                row.addProperty("InstallmentAmt", money(num(reg, "Amount")));
                row.addProperty("SIPRegnNumber", str(reg, "RegNo"));
                row.addProperty("PrevPaiddate", paid.isEmpty() ? "" : date(str(paid.get(paid.size() - 1), "TxnDate"), "yyyy-MM-dd").format(DMY));
                row.addProperty("NoOfInstallmentsPaid", String.valueOf(paid.size()));
                row.addProperty("TotalInstallmentAmtPaid", money(total));
                row.addProperty("MandateID", str(reg, "MandateID"));
                out.add(row);
            }
        }
        return data("SIPDueReport", out);
    }

    private static JsonElement stpSwpDues(StandInServer s, Map<String, String> f) {
        LocalDate[] range = range(f);
        if (range == null) {
            return StandInServer.failure("Invalid date range");
        }
        JsonArray stp = new JsonArray(), swp = new JsonArray();
        for (String type : Arrays.asList("STP", "SWP")) {
            for (JsonObject reg : registrations(s, type, list(f, "ClientCode"))) {
                List<LocalDate> past = dues(reg, LocalDate.MIN, today().minusDays(1));
                for (LocalDate day : dues(reg, range[0], range[1])) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ClientCode", str(reg, "UCC"));
                    row.addProperty("ClientName", clientName(s, str(reg, "UCC")));
                    row.addProperty("FolioNo", str(reg, "FolioNo"));
                    row.addProperty("FrequencyType", frequencyName(str(reg, "Frequency")));
                    row.addProperty("DueDate", day.format(DMY));
                    row.addProperty("PrevPaidDate", past.isEmpty() ? "" : past.get(past.size() - 1).format(DMY));
                    row.addProperty("No_OfInstallmentsPaid", String.valueOf(past.size()));
                    row.addProperty("InstallmentAmt", money(num(reg, "Amount")));
                    row.addProperty("InstallmentUnits", str(reg, "Units"));
                    if (type.equals("STP")) {
                        row.addProperty("FromSchemeName", str(scheme(s, str(reg, "ISIN")), "SchemeName"));
                        row.addProperty("ToSchemeName", str(scheme(s, str(reg, "ToISIN")), "SchemeName"));
                        row.addProperty("STPRegNo", str(reg, "RegNo"));
                        stp.add(row);
                    } else {
                        row.addProperty("SchemeName", str(scheme(s, str(reg, "ISIN")), "SchemeName"));
                        row.addProperty("SWPRegNo", str(reg, "RegNo"));
                        swp.add(row);
                    }
                }
            }
        }
        return data("STPDueReport", stp, "SWPDueReport", swp);
    }

    // ---------------------------------------------------------------- holdings, valuation and gains

    /**
     * One folio's holding of a scheme as on a day, from the seed's allotted transactions taken in
     * date order: purchases add lots, redemptions take units from the oldest lots first (their
     * gain short or long term by the time held: three years for debt schemes, one year for others).
     */
    static final class Position {
        JsonObject client, scheme;
        String ucc, folio, regNo;
        LocalDate asOn;
        double units, cost, invested, redeemed, realised;
        final List<double[]> lots = new ArrayList<>();
        final List<Object[]> flows = new ArrayList<>();
        final List<JsonObject> sales = new ArrayList<>();

        double nav() {
            return num(scheme, "NAVValue");
        }

        double value() {
            return units * nav();
        }

        void buy(LocalDate day, double amount, double boughtUnits) {
            lots.add(new double[]{boughtUnits, amount / boughtUnits, day.toEpochDay()});
            units += boughtUnits;
            cost += amount;
            invested += amount;
            flows.add(new Object[]{day, -amount});
        }

        void sell(LocalDate day, double amount, double soldUnits, String type) {
            double price = amount / soldUnits, left = soldUnits;
            boolean debt = "Debt".equalsIgnoreCase(str(scheme, "AssetClass"));
            while (left > 0.0000001 && !lots.isEmpty()) {
                double[] lot = lots.get(0);
                double take = Math.min(left, lot[0]);
                boolean longTerm = ChronoUnit.DAYS.between(LocalDate.ofEpochDay((long) lot[2]), day) > (debt ? 1095 : 365);
                JsonObject sale = new JsonObject();
                sale.addProperty("Date", day.toString());
                sale.addProperty("Units", take);
                sale.addProperty("PurchaseNav", lot[1]);
                sale.addProperty("RedemptionNav", price);
                sale.addProperty("Gain", take * (price - lot[1]));
                sale.addProperty("LongTerm", longTerm);
                sale.addProperty("Type", type);
                sales.add(sale);
                realised += take * (price - lot[1]);
                cost -= take * lot[1];
                lot[0] -= take;
                left -= take;
                if (lot[0] <= 0.0000001) {
                    lots.remove(0);
                }
            }
            units -= soldUnits;
            redeemed += amount;
            flows.add(new Object[]{day, amount});
        }

        double xirr() {
            List<Object[]> all = new ArrayList<>(flows);
            all.add(new Object[]{asOn, value()});
            return ReportEndpoints.xirr(all);
        }
    }

    /**
     * The annual rate (in %) at which the flows {day, amount} are worth nothing on the first day:
     * sum of amount / (1 + r) ^ (days / 365) = 0, found by halving the interval; 0 without flows in
     * and out.
     */
    static double xirr(List<Object[]> flows) {
        if (flows.isEmpty()) {
            return 0;
        }
        LocalDate first = (LocalDate) flows.get(0)[0];
        for (Object[] f : flows) {
            first = ((LocalDate) f[0]).isBefore(first) ? (LocalDate) f[0] : first;
        }
        double low = -0.9999, high = 100;
        if (Math.signum(npv(flows, first, low)) == Math.signum(npv(flows, first, high))) {
            return 0;
        }
        for (int i = 0; i < 200; i++) {
            double mid = (low + high) / 2;
            if (Math.signum(npv(flows, first, mid)) == Math.signum(npv(flows, first, low))) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2 * 100;
    }

    private static double npv(List<Object[]> flows, LocalDate first, double rate) {
        double sum = 0;
        for (Object[] f : flows) {
            sum += (Double) f[1] / Math.pow(1 + rate, ChronoUnit.DAYS.between(first, (LocalDate) f[0]) / 365.0);
        }
        return sum;
    }

    private static boolean isSale(JsonObject t) {
        return Arrays.asList("R", "SWP", "SWITCH", "STP").contains(str(t, "ShortTxnType"));
    }

    /** The positions (one per client, folio and scheme) of the clients as on a day; empty folios too. */
    static List<Position> positions(StandInServer s, List<String> clientIds, LocalDate asOn) {
        Map<String, Position> byKey = new LinkedHashMap<>();
        List<JsonObject> txns = rows(s, "transactions");
        txns.sort((a, b) -> str(a, "TxnDate").compareTo(str(b, "TxnDate")));
        for (JsonObject h : rows(s, "holdings")) {
            boolean traded = false;
            for (JsonObject t : txns) {
                traded |= str(t, "FolioNo").equals(str(h, "FolioNo")) && str(t, "ISIN").equals(str(h, "ISIN"));
            }
            if (!traded) {
                JsonObject t = h.deepCopy();
                t.addProperty("TxnDate", str(h, "FirstPurchaseDate"));
                t.addProperty("Amount", num(h, "InvestedAmount"));
                txns.add(0, t);
            }
        }
        for (JsonObject t : txns) {
            LocalDate day = date(str(t, "TxnDate"), "yyyy-MM-dd");
            String clientId = str(t, "ClientID").isEmpty() ? str(client(s, str(t, "UCC")), "ClientID") : str(t, "ClientID");
            if (!clientIds.contains(clientId) || day == null || day.isAfter(asOn) || num(t, "Units") <= 0) {
                continue;
            }
            String key = clientId + "|" + str(t, "FolioNo") + "|" + str(t, "ISIN");
            Position p = byKey.get(key);
            if (p == null) {
                p = new Position();
                p.client = client(s, clientId);
                p.scheme = scheme(s, str(t, "ISIN"));
                p.ucc = str(t, "UCC");
                p.folio = str(t, "FolioNo");
                p.asOn = asOn;
                byKey.put(key, p);
            }
            if (isSale(t)) {
                p.sell(day, num(t, "Amount"), num(t, "Units"), str(t, "TxnType"));
            } else {
                p.buy(day, num(t, "Amount"), num(t, "Units"));
            }
        }
        return new ArrayList<>(byKey.values());
    }

    static String fixed(double value, int places) {
        return String.format(Locale.ROOT, "%." + places + "f", value);
    }

    /** A date the app sent in any of its patterns; an empty one is today. */
    private static LocalDate dayOrToday(String text) {
        LocalDate day = date(text, ANY_DATE);
        return day == null ? today() : day;
    }

    /** Per client: cost and market value of the holdings as on ToDt, and the XIRR of all its flows. */
    private static JsonElement portfolioSummary(StandInServer s, Map<String, String> f) {
        LocalDate asOn = dayOrToday(f.get("ToDt"));
        JsonArray out = new JsonArray();
        for (String id : clientIds(s, f.get("CltID"))) {
            List<Position> held = positions(s, Arrays.asList(id), asOn);
            double cost = 0, value = 0;
            List<Object[]> flows = new ArrayList<>();
            for (Position p : held) {
                cost += p.cost;
                value += p.value();
                flows.addAll(p.flows);
            }
            if (held.isEmpty()) {
                continue;
            }
            flows.add(new Object[]{asOn, value});
            JsonObject c = client(s, id);
            JsonObject row = new JsonObject();
            row.addProperty("ClientID", Long.parseLong(id));
            row.addProperty("ClientCodeValue", str(c, "ClientCode"));
            row.addProperty("ClientName", str(c, "ClientName"));
            row.addProperty("AmountInvested", Math.round(cost * 100) / 100.0);
            row.addProperty("CurrentMV", Math.round(value * 100) / 100.0);
            row.addProperty("XIRRPer", Math.round(xirr(flows) * 100) / 100.0);
            out.add(row);
        }
        return data("PortfolioSummary", out);
    }

    /** A client's folios as on ToDate; IsActiveFolio 1 leaves out those with no units left. */
    private static JsonElement portfolio(StandInServer s, Map<String, String> f) {
        LocalDate asOn = dayOrToday(f.get("ToDate"));
        JsonArray out = new JsonArray();
        for (Position p : positions(s, clientIds(s, f.get("ClientCode")), asOn)) {
            if ("1".equals(f.get("IsActiveFolio")) && p.units <= 0.0005) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ClientID", Long.parseLong(str(p.client, "ClientID")));
            row.addProperty("ClientCodeValue", str(p.client, "ClientCode"));
            row.addProperty("ClientName", str(p.client, "ClientName"));
            row.addProperty("UCC", p.ucc);
            row.addProperty("SchemeName", str(p.scheme, "SchemeName"));
            row.addProperty("ISIN", str(p.scheme, "ISIN"));
            row.addProperty("FolioNo", p.folio);
            row.addProperty("XIRRPer", Math.round(p.xirr() * 100) / 100.0);
            row.addProperty("ABSPer", Math.round((p.value() + p.redeemed - p.invested) / p.invested * 10000) / 100.0);
            row.addProperty("AmountInvested", p.invested);
            row.addProperty("CurrentMV", p.value());
            row.addProperty("BalanceUnits", p.units);
            row.addProperty("LatestNAV", p.nav());
            row.addProperty("LatestNAVdate", date(str(p.scheme, "NAVDate"), "yyyy-MM-dd").atStartOfDay().format(STAMP));
            row.addProperty("CostOfCurrentHolding", p.cost);
            row.addProperty("RealisedPNL", p.realised);
            row.addProperty("UnrealisedPNL", p.value() - p.cost);
            row.addProperty("TotalProfit", p.realised + p.value() - p.cost);
            out.add(row);
        }
        return data("ComprehensivePortFolio", out);
    }

    /** The gains of a position's redemptions within the range. */
    private static List<JsonObject> salesWithin(Position p, LocalDate from, LocalDate to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sale : p.sales) {
            if (within(date(str(sale, "Date"), "yyyy-MM-dd"), from, to)) {
                out.add(sale);
            }
        }
        return out;
    }

    /** Per client, scheme and folio: short and long term gains of the redemptions from FrDt to ToDt. */
    private static JsonElement gainSummary(StandInServer s, Map<String, String> f) {
        LocalDate from = date(f.get("FrDt"), ANY_DATE), to = date(f.get("ToDt"), ANY_DATE);
        if (from == null || to == null) {
            return StandInServer.failure("Please select financial year");
        }
        JsonArray out = new JsonArray();
        for (Position p : positions(s, clientIds(s, f.get("CltID")), to)) {
            double shortTerm = 0, longTerm = 0;
            List<JsonObject> sales = salesWithin(p, from, to);
            for (JsonObject sale : sales) {
                if (sale.get("LongTerm").getAsBoolean()) {
                    longTerm += num(sale, "Gain");
                } else {
                    shortTerm += num(sale, "Gain");
                }
            }
            if (!sales.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("ClientID", Long.parseLong(str(p.client, "ClientID")));
                row.addProperty("ClientCode", str(p.client, "ClientCode"));
                row.addProperty("ClientName", str(p.client, "ClientName"));
                row.addProperty("FolioNo", p.folio);
                row.addProperty("SchemeName", str(p.scheme, "SchemeName"));
                row.addProperty("AssetClass", str(p.scheme, "AssetClass"));
                row.addProperty("ShortTermGainLoss", Math.round(shortTerm * 100) / 100.0);
                row.addProperty("LongTermGainLoss", Math.round(longTerm * 100) / 100.0);
                out.add(row);
            }
        }
        return data("MFGainLossSummary", out);
    }

    /** Each redeemed lot of a client's folio within a financial year ("2024-25"). */
    private static JsonElement gains(StandInServer s, Map<String, String> f) {
        String[] year = f.getOrDefault("FinacialYear", "").split("-");
        if (year.length != 2 || !year[0].matches("\\d{4}")) {
            return StandInServer.failure("Please select financial year");
        }
        LocalDate from = LocalDate.of(Integer.parseInt(year[0]), 4, 1), to = from.plusYears(1).minusDays(1);
        JsonArray out = new JsonArray();
        for (Position p : positions(s, clientIds(s, f.get("ClientCode")), to)) {
            if (!f.getOrDefault("FolioNo", "").isEmpty() && !f.get("FolioNo").equals(p.folio)) {
                continue;
            }
            for (JsonObject sale : salesWithin(p, from, to)) {
                JsonObject row = new JsonObject();
                row.addProperty("ClientCode", str(p.client, "ClientCode"));
                row.addProperty("ClientName", str(p.client, "ClientName"));
                row.addProperty("FolioNo", p.folio);
                row.addProperty("SchemeName", str(p.scheme, "SchemeName"));
                row.addProperty("PurchaseNav", num(sale, "PurchaseNav"));
                row.addProperty("RedemptionNav", num(sale, "RedemptionNav"));
                row.addProperty("UnitsRedemed", num(sale, "Units"));
                row.addProperty("GainLossAmount", Math.round(num(sale, "Gain") * 100) / 100.0);
                row.addProperty("RedemptionDate", date(str(sale, "Date"), "yyyy-MM-dd").atStartOfDay().format(STAMP));
                row.addProperty("RedemptionType", sale.get("LongTerm").getAsBoolean() ? "Long Term" : "Short Term");
                out.add(row);
            }
        }
        return data("MfGailLossDataList", out);
    }

    /**
     * The clients' folios (one folio if FolioNo is given) held as on ToDate, with their XIRR, and
     * the transactions of those folios up to that day.
     */
    private static JsonElement folioHoldings(StandInServer s, Map<String, String> f) {
        LocalDate asOn = dayOrToday(f.get("ToDate"));
        JsonArray out = new JsonArray(), txns = new JsonArray();
        for (Position p : positions(s, clientIds(s, f.get("ClientCode")), asOn)) {
            if (p.units > 0.0005 && (f.getOrDefault("FolioNo", "").isEmpty() || f.get("FolioNo").equals(p.folio))) {
                JsonObject row = new JsonObject();
                row.addProperty("ClientCode", str(p.client, "ClientCode"));
                row.addProperty("FolioNumber", p.folio);
                row.addProperty("SchemeName", str(p.scheme, "SchemeName"));
                row.addProperty("XIRR", Math.round(p.xirr() * 100) / 100.0);
                out.add(row);
                for (JsonObject t : folioTransactions(s, p)) {
                    JsonObject txn = new JsonObject();
                    txn.addProperty("ClientName", str(p.client, "ClientName"));
                    txn.addProperty("SchemeName", str(p.scheme, "SchemeName"));
                    txn.addProperty("TransactionType", str(t, "TxnType"));
                    txn.addProperty("Amount", money(num(t, "Amount")));
                    txn.addProperty("Units", fixed(num(t, "Units"), 3));
                    txn.addProperty("NAV", fixed(num(t, "NAV"), 4));
                    txn.addProperty("TransactionDate", date(str(t, "TxnDate"), "yyyy-MM-dd").atStartOfDay().format(STAMP));
                    txns.add(txn);
                }
            }
        }
        return data("TransactionHoldingDataList", out, "MyTransactionData", txns);
    }

    /** The clients' holdings per scheme and folio, each with its weight in its client's value. */
    private static JsonElement schemewise(StandInServer s, Map<String, String> f) {
        JsonArray out = new JsonArray();
        for (String id : clientIds(s, f.get("ClientCode"))) {
            List<Position> held = positions(s, Arrays.asList(id), today());
            double total = 0;
            for (Position p : held) {
                total += p.value();
            }
            for (Position p : held) {
                if (p.units > 0.0005) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ClientCode", str(p.client, "ClientCode"));
                    row.addProperty("ClientName", str(p.client, "ClientName"));
                    row.addProperty("SchemeName", str(p.scheme, "SchemeName"));
                    row.addProperty("FolioNo", p.folio);
                    row.addProperty("CostofInvest", fixed(p.cost, 2));
                    row.addProperty("CurrentValue", fixed(p.value(), 2));
                    row.addProperty("LatestNAV", fixed(p.nav(), 4));
                    row.addProperty("TotalUnits", fixed(p.units, 4));
                    row.addProperty("Weightage", fixed(p.value() / total * 100, 2));
                    out.add(row);
                }
            }
        }
        return data("SchemeWiseHolding", out);
    }

    /** The clients' SIPs running as on ToDt: units bought through each, their value and growth. */
    private static JsonElement runningSips(StandInServer s, Map<String, String> f) {
        LocalDate asOn = dayOrToday(f.get("ToDt"));
        List<String> ids = clientIds(s, f.get("CltID"));
        List<String> uccs = new ArrayList<>();
        for (JsonObject u : rows(s, "uccs")) {
            if (ids.contains(str(u, "ClientID"))) {
                uccs.add(str(u, "UCC"));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject reg : registrations(s, "XSIP", uccs)) {
            LocalDate start = date(str(reg, "Start"), "yyyy-MM-dd"), end = date(str(reg, "End"), "yyyy-MM-dd");
            if (start == null || start.isAfter(asOn) || (end != null && end.isBefore(asOn))) {
                continue;
            }
            Position sip = new Position();
            sip.scheme = scheme(s, str(reg, "ISIN"));
            sip.asOn = asOn;
            for (JsonObject t : paid(s, str(reg, "RegNo"))) {
                if (!date(str(t, "TxnDate"), "yyyy-MM-dd").isAfter(asOn)) {
                    sip.buy(date(str(t, "TxnDate"), "yyyy-MM-dd"), num(t, "Amount"), num(t, "Units"));
                }
            }
            JsonObject c = client(s, str(reg, "UCC"));
            JsonObject row = new JsonObject();
            row.addProperty("ClientCode", str(c, "ClientCode"));
            row.addProperty("ClientName", str(c, "ClientName"));
            row.addProperty("UCC", str(reg, "UCC"));
            row.addProperty("SchemeName", str(sip.scheme, "SchemeName"));
            row.addProperty("FolioNo", str(reg, "FolioNo"));
            row.addProperty("Mode", "Online");
            row.addProperty("Frequency", capitalized(str(reg, "Frequency")));
            row.addProperty("StartDate", start.atStartOfDay().format(STAMP));
            row.addProperty("EndDate", end == null ? "" : end.atStartOfDay().format(STAMP));
            row.addProperty("SIPAmt", fixed(num(reg, "Amount"), 2));
            row.addProperty("BalUnits", fixed(sip.units, 3));
            row.addProperty("CurrentMktVal", fixed(sip.value(), 2));
            row.addProperty("Holding", fixed(sip.cost, 2));
            row.addProperty("CAGR", fixed(sip.flows.isEmpty() ? 0 : sip.xirr(), 2));
            row.addProperty("Profit", fixed(sip.cost == 0 ? 0 : (sip.value() - sip.cost) / sip.cost * 100, 2));
            row.addProperty("RealizedGainLoss", fixed(0, 2));
            row.addProperty("RedeemAmt", fixed(0, 2));
            out.add(row);
        }
        return data("RunningSIPData", out);
    }

    // ---------------------------------------------------------------- my transactions

    private static final List<String> PRODUCTS = Arrays.asList("", "MF", "FD", "FI", "", "IPO");

    /**
     * The clients' transactions from FromDate to ToDate of every product: MF from the seed's
     * transactions and the orders placed, FD and FI from the seed's deposits and the FD
     * applications, IPO from the seed's bids. Each as {Product, ClientName, SchemeName,
     * TransactionType, Amount, Date}.
     */
    private static List<JsonObject> transactionsOf(StandInServer s, List<String> ids, LocalDate from, LocalDate to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows(s, "transactions")) {
            add(out, s, ids, from, to, "MF", str(t, "UCC"), str(scheme(s, str(t, "ISIN")), "SchemeName"), str(t, "TxnType"),
                    num(t, "Amount"), date(str(t, "TxnDate"), "yyyy-MM-dd"));
        }
        for (JsonElement e : MfOrderEndpoints.orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (!"Cancelled".equals(str(o, "Status"))) {
                add(out, s, ids, from, to, "MF", str(o, "UCC"), str(o, "SchemeName"), str(o, "TxnType"), num(o, "Amount"),
                        LocalDateTime.parse(str(o, "TxnDate"), TXN_DATE).toLocalDate());
            }
        }
        for (JsonObject d : rows(s, "fdHoldings")) {
            add(out, s, ids, from, to, str(d, "Product"), str(d, "UCC"), str(d, "Scheme"), "Investment", num(d, "Amount"),
                    date(str(d, "StartDate"), "yyyy-MM-dd"));
        }
        for (JsonObject a : rows(s, "fdApplications")) {
            add(out, s, ids, from, to, "FD", str(a, "UCC"), str(a, "SchemeName"), str(a, "PaymentType").equals("Renewal") ? "Renewal" : "Investment",
                    num(a, "InvestmentAmount"), date(str(a, "CreatedDate").replaceAll("T.*", ""), "yyyy-MM-dd"));
        }
        for (JsonObject b : rows(s, "ipoBids")) {
            add(out, s, ids, from, to, "IPO", str(b, "ClientID"), str(b, "ApplicationNo"), "Bid", num(b, "AmtBlocked"),
                    date(str(b, "BidDate"), "yyyy-MM-dd"));
        }
        out.sort((a, b) -> str(b, "Date").compareTo(str(a, "Date")));
        return out;
    }

    private static void add(List<JsonObject> out, StandInServer s, List<String> ids, LocalDate from, LocalDate to, String product,
                            String clientId, String name, String type, double amount, LocalDate day) {
        JsonObject c = client(s, clientId);
        if (c != null && ids.contains(str(c, "ClientID")) && within(day, from, to)) {
            JsonObject t = new JsonObject();
            t.addProperty("Product", product);
            t.addProperty("ClientName", str(c, "ClientName"));
            t.addProperty("SchemeName", name);
            t.addProperty("TransactionType", type);
            t.addProperty("Amount", money(amount));
            t.addProperty("Date", day.atStartOfDay().format(STAMP));
            out.add(t);
        }
    }

    /** Summary 1: the products the clients traded in the period; Summary 0: the transactions of one product. */
    private static JsonElement myTransactions(StandInServer s, Map<String, String> f) {
        LocalDate from = date(f.get("FromDate"), ANY_DATE), to = date(f.get("ToDate"), ANY_DATE);
        if (from == null || to == null) {
            return StandInServer.failure("Invalid date range");
        }
        List<JsonObject> all = transactionsOf(s, clientIds(s, f.get("FamilyClientId")), from, to);
        JsonArray out = new JsonArray();
        if ("1".equals(f.get("Summary"))) {
            List<String> seen = new ArrayList<>();
            for (JsonObject t : all) {
                if (!seen.contains(str(t, "Product"))) {
                    seen.add(str(t, "Product"));
                    JsonObject row = new JsonObject();
                    row.addProperty("Producttypecode", str(t, "Product"));
                    row.addProperty("ProductId", String.valueOf(PRODUCTS.indexOf(str(t, "Product"))));
                    row.addProperty("Type", "All");
                    out.add(row);
                }
            }
            return data("SummaryData", out);
        }
        int product = (int) MfOrderEndpoints.number(f.get("ProductType"));
        for (JsonObject t : all) {
            if (product > 0 && product < PRODUCTS.size() && PRODUCTS.get(product).equals(str(t, "Product"))) {
                JsonObject row = new JsonObject();
                for (String key : Arrays.asList("ClientName", "SchemeName", "TransactionType", "Amount")) {
                    row.addProperty(key, str(t, key));
                }
                row.addProperty("TransactionDate", str(t, "Date"));
                out.add(row);
            }
        }
        return data("MyTransactionData", out);
    }

    // ---------------------------------------------------------------- FD and FI

    /** The FD applications of the UCCs made from FromDate to ToDate (dd/MM/yyyy). */
    private static JsonElement fdApplications(StandInServer s, Map<String, String> f) {
        LocalDate from = date(f.get("FromDate"), ANY_DATE), to = date(f.get("ToDate"), ANY_DATE);
        List<String> ids = clientIds(s, f.get("ClientCode"));
        JsonArray out = new JsonArray();
        for (JsonObject a : rows(s, "fdApplications")) {
            JsonObject c = client(s, str(a, "UCC"));
            LocalDate made = date(str(a, "CreatedDate").replaceAll("T.*", ""), "yyyy-MM-dd");
            if (c != null && ids.contains(str(c, "ClientID")) && within(made, from, to)) {
                out.add(a);
            }
        }
        return data("FDClient", out);
    }

    /** The clients' deposits of a product (FD or FI) held; FD holdings between FromDate and ToDate if both are given. */
    private static JsonElement deposits(StandInServer s, String clients, String product, Map<String, String> f) {
        LocalDate from = date(f.get("FromDate"), ANY_DATE), to = date(f.get("ToDate"), ANY_DATE);
        List<String> ids = clientIds(s, clients);
        JsonArray out = new JsonArray();
        for (JsonObject d : rows(s, "fdHoldings")) {
            JsonObject c = client(s, str(d, "ClientID"));
            LocalDate start = date(str(d, "StartDate"), "yyyy-MM-dd");
            if (!product.equals(str(d, "Product")) || c == null || !ids.contains(str(c, "ClientID")) || !within(start, from, to)) {
                continue;
            }
            JsonObject row = new JsonObject();
            String amount = money(num(d, "Amount"));
            String started = start.atStartOfDay().format(STAMP);
            String matures = date(str(d, "MaturityDate"), "yyyy-MM-dd").atStartOfDay().format(STAMP);
            row.addProperty("ClientName", str(c, "ClientName"));
            row.addProperty("FDRNo", str(d, "FDRNo"));
            row.addProperty("InvestmentAmount", amount);
            row.addProperty("LikelyMaturityDate", matures);
            if (product.equals("FD")) {
                row.addProperty("ClientID", str(c, "ClientID"));
                row.addProperty("Clientcode", str(c, "ClientCode"));
                row.addProperty("PAN", str(c, "PAN"));
                row.addProperty("AMCName", str(d, "CompanyCode"));
                row.addProperty("SchemeName", str(d, "Scheme"));
                row.addProperty("ApplicationNo", str(d, "FDRNo"));
                row.addProperty("InvestmentDate", started);
            } else {
                row.addProperty("Clientid", str(c, "ClientID"));
                row.addProperty("ClientCode", str(c, "ClientCode"));
                row.addProperty("ProductType", "Fixed Income");
                row.addProperty("ScehmeDesc", str(d, "Scheme"));
                row.addProperty("InvstDate", started);
            }
            out.add(row);
        }
        return data(product.equals("FD") ? "FDHolding" : "FIHolding", out);
    }

    // ---------------------------------------------------------------- SOA

    /** Flag 2: the client's folios whose number holds the text; flag 3: the AMCs of its holdings whose name holds it. */
    private static JsonElement folioSearch(StandInServer s, Map<String, String> f) {
        String text = f.getOrDefault("searchString", "").toLowerCase(Locale.ROOT);
        JsonArray folios = new JsonArray(), amcs = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Position p : positions(s, clientIds(s, f.get("ClientID")), today())) {
            JsonObject amc = amc(s, str(p.scheme, "AMCCode"));
            if (p.folio.toLowerCase(Locale.ROOT).contains(text) && !seen.contains(p.folio)) {
                seen.add(p.folio);
                JsonObject row = new JsonObject();
                row.addProperty("FolioNo", p.folio);
                folios.add(row);
            }
            if (str(amc, "AmcName").toLowerCase(Locale.ROOT).contains(text) && !seen.contains(str(amc, "AMCCode"))) {
                seen.add(str(amc, "AMCCode"));
                JsonObject row = new JsonObject();
                row.addProperty("ProductName", str(amc, "AmcName"));
                row.addProperty("ProductID", str(amc, "AMCCode"));
                amcs.add(row);
            }
        }
        return "3".equals(f.get("Flag")) ? data("AMCData", amcs) : data("FolioData", folios);
    }

    private static JsonObject amc(StandInServer s, String code) {
        for (JsonObject a : rows(s, "amcs")) {
            if (str(a, "AMCCode").equals(code)) {
                return a;
            }
        }
        return new JsonObject();
    }

    /** The clients' folios of a folio number (flag 2) or of an AMC (flag 3), one row per folio and AMC. */
    private static JsonElement folioResults(StandInServer s, Map<String, String> f) {
        String key = f.getOrDefault("FlagValue", "");
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Position p : positions(s, clientIds(s, f.get("ClientID")), today())) {
            String amcCode = str(p.scheme, "AMCCode");
            boolean wanted = "3".equals(f.get("Flag")) ? amcCode.equals(key) : p.folio.equals(key);
            if (wanted && !seen.contains(p.folio + amcCode)) {
                seen.add(p.folio + amcCode);
                JsonObject row = new JsonObject();
                row.addProperty("ClientName", str(p.client, "ClientName"));
                row.addProperty("ClientID", str(p.client, "ClientID"));
                row.addProperty("ClientCode", str(p.client, "ClientCode"));
                row.addProperty("FolioNo", p.folio);
                row.addProperty("ProductName", str(amc(s, amcCode), "AmcName"));
                row.addProperty("ProductCode", amcCode);
                row.addProperty("Disable", false);
                out.add(row);
            }
        }
        return data("AMCFolioResultData", out);
    }

    private static JsonArray soaRequests(StandInServer s) {
        if (!s.data.has("soaRequests")) {
            s.data.add("soaRequests", new JsonArray());
        }
        return s.data.getAsJsonArray("soaRequests");
    }

    /**
     * GetSoaReq: the clients' statement requests; GenerateSoaReq: a statement of a folio, made at
     * once and kept in data["soaRequests"] (its file under files/soa/); MailSoaReq: the statement mailed.
     */
    private static JsonElement soa(StandInServer s, Map<String, String> f) {
        String request = f.getOrDefault("RequestString", "");
        if (request.equals("GetSoaReq")) {
            List<String> ids = clientIds(s, f.get("ClientID"));
            JsonArray out = new JsonArray();
            for (JsonElement e : soaRequests(s)) {
                if (ids.contains(str(e.getAsJsonObject(), "ClientID"))) {
                    out.add(e);
                }
            }
            return data("SOARequestDetails", out);
        }
        if (request.equals("MailSoaReq")) {
            for (JsonElement e : soaRequests(s)) {
                if (str(e.getAsJsonObject(), "FilePath").equals(f.get("FilePath"))) {
                    return StandInServer.success("Statement of folio " + f.get("FolioNo") + " mailed to " + f.get("Email_Id"));
                }
            }
            return StandInServer.failure("No statement found for folio " + f.get("FolioNo"));
        }
        if (request.equals("GenerateSoaReq")) {
            JsonObject c = client(s, f.getOrDefault("EntityCode", ""));
            if (c == null || folioStatementLines(s, str(c, "ClientID"), f.get("FolioNo"), today()).size() < 2) {
                return StandInServer.failure("No holding found for folio " + f.get("FolioNo"));
            }
            String at = LocalDateTime.now(MfOrderEndpoints.clock).format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH));
            JsonObject row = new JsonObject();
            row.addProperty("Id", soaRequests(s).size() + 1);
            row.addProperty("ClientID", str(c, "ClientID"));
            row.addProperty("ClientName", str(c, "ClientName"));
            row.addProperty("FolioNo", f.get("FolioNo"));
            row.addProperty("AMCName", f.get("AMCName"));
            row.addProperty("Status", "Download");
            row.addProperty("RequestDate", at);
            row.addProperty("PublicationDate", at);
            JsonObject user = s.user(f.getOrDefault("Userid", ""));
            row.addProperty("RequestedBy", user == null ? f.getOrDefault("Userid", "") : str(user, "Name"));
            row.addProperty("Remarks", "Statement generated");
            row.addProperty("IFDEmail_Id", str(rows(s, "ifds").isEmpty() ? new JsonObject() : rows(s, "ifds").get(0), "EMAIL"));
            row.addProperty("FilePath", "soa/SOA_" + str(c, "ClientID") + "_" + row.get("Id").getAsString() + ".pdf");
            soaRequests(s).add(row);
            return StandInServer.success("Statement of account of folio " + f.get("FolioNo") + " is generated.");
        }
        return StandInServer.failure("Unknown request " + request);
    }

    // ---------------------------------------------------------------- report files

    /** A PDF with one page of text lines per 50 lines. */
    static byte[] pdf(String title, List<String> lines) {
        List<String> all = new ArrayList<>();
        all.add(title);
        all.add("");
        all.addAll(lines);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder kids = new StringBuilder();
        for (int from = 0; from < all.size(); from += 50) {
            StringBuilder text = new StringBuilder("BT /F1 9 Tf 36 806 Td 13 TL");
            for (String line : all.subList(from, Math.min(all.size(), from + 50))) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
            }
            text.append(" ET");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + objects.size() + " 0 R >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + (objects.size() - 3) / 2 + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The rows of a report answer as text lines, one per row, its values joined with " | ". */
    private static List<String> lines(JsonElement answer, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonObject().getAsJsonObject("Data").getAsJsonArray(key)) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet()) {
                values.add(v.getValue().isJsonNull() ? "" : v.getValue().getAsString());
            }
            out.add(String.join(" | ", values));
        }
        return out;
    }

    private static JsonElement pdfFile(String title, List<String> lines) {
        return new StandInServer.FileAnswer("application/pdf", pdf(title, lines));
    }

    /** The report PDFs of the report screens ("Report" names the report), made from the same data as the screens. */
    private static JsonElement reportPdf(StandInServer s, Map<String, String> f) {
        String report = f.getOrDefault("Report", ""), ids = f.getOrDefault("ClientID", "");
        LocalDate from = date(f.get("FromDate"), ANY_DATE), to = date(f.get("ToDate"), ANY_DATE);
        Map<String, String> q = new LinkedHashMap<>();
        switch (report) {
            case "MFGainLoss":
                q.put("CltID", ids);
                q.put("FrDt", f.get("FromDate"));
                q.put("ToDt", f.get("ToDate"));
                return pdfFile("MF capital gain/loss " + from + " to " + to, lines(gainSummary(s, q), "MFGainLossSummary"));
            case "MFConsolidatedPortfolio":
                q.put("ClientCode", ids);
                q.put("ToDate", f.get("ToDate"));
                q.put("IsActiveFolio", "1");
                return pdfFile("MF consolidated portfolio as on " + dayOrToday(f.get("ToDate")), lines(portfolio(s, q), "ComprehensivePortFolio"));
            case "MFSchemeWiseSummary":
                q.put("ClientCode", ids);
                return pdfFile("Schemewise holding", lines(schemewise(s, q), "SchemeWiseHolding"));
            case "RunningSIP":
                q.put("CltID", ids);
                q.put("ToDt", f.get("ToDate"));
                return pdfFile("Running SIPs as on " + dayOrToday(f.get("ToDate")), lines(runningSips(s, q), "RunningSIPData"));
            case "MyTransaction":
                q.put("FamilyClientId", ids);
                q.put("FromDate", f.get("FromDate"));
                q.put("ToDate", f.get("ToDate"));
                q.put("ProductType", f.get("ParamProductType"));
                q.put("Summary", "0");
                return pdfFile("My transactions " + from + " to " + to, lines(myTransactions(s, q), "MyTransactionData"));
            case "FDTxnWise":
                String product = "FI".equals(f.get("FD_FI_Flag")) ? "FI" : "FD";
                return pdfFile(product + " holdings", lines(deposits(s, ids, product, new LinkedHashMap<>()), product.equals("FD") ? "FDHolding" : "FIHolding"));
            default:
                return StandInServer.failure("No such report " + report);
        }
    }

    /** A folio's statement lines: its client and scheme, then every transaction up to the day. */
    private static List<String> folioStatementLines(StandInServer s, String clientId, String folio, LocalDate to) {
        List<String> out = new ArrayList<>();
        for (Position p : positions(s, clientIds(s, clientId), to == null ? today() : to)) {
            if (p.folio.equals(folio == null ? "" : folio.trim())) {
                out.add(str(p.client, "ClientName") + " | folio " + p.folio + " | " + str(p.scheme, "SchemeName"));
                for (JsonObject t : folioTransactions(s, p)) {
                    out.add(str(t, "TxnDate") + " | " + str(t, "TxnType") + " | " + money(num(t, "Amount")) + " | " + str(t, "Units") + " units at " + str(t, "NAV"));
                }
                out.add("Balance " + fixed(p.units, 3) + " units, value " + money(p.value()) + " at NAV " + p.nav());
            }
        }
        return out;
    }

    /** The seed's transactions of a position's folio and scheme up to its day. */
    private static List<JsonObject> folioTransactions(StandInServer s, Position p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows(s, "transactions")) {
            if (str(t, "FolioNo").equals(p.folio) && str(t, "ISIN").equals(str(p.scheme, "ISIN")) && str(t, "TxnDate").compareTo(p.asOn.toString()) <= 0) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonElement folioStatement(StandInServer s, String clientId, String folio, LocalDate to) {
        List<String> lines = folioStatementLines(s, clientId, folio, to);
        return lines.isEmpty() ? StandInServer.failure("Response Failed. No holding in folio " + folio) : pdfFile("Transaction statement", lines);
    }

    private static JsonElement sheet(List<String> lines) {
        return new StandInServer.FileAnswer("application/vnd.ms-excel", String.join("\n", lines).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The client's market value grouped by AMC, SECTOR, ASSET, CATEGORY, SECURITY or RATING, as tab separated rows. */
    private static JsonElement holdingsSheet(StandInServer s, String clientId, String by) {
        Map<String, Double> groups = new LinkedHashMap<>();
        for (Position p : positions(s, clientIds(s, clientId), today())) {
            if (by.equals("SECTOR") || by.equals("SECURITY")) {
                for (JsonElement e : p.scheme.has("Portfolio") ? p.scheme.getAsJsonArray("Portfolio") : new JsonArray()) {
                    JsonObject holding = e.getAsJsonObject();
                    groups.merge(str(holding, by.equals("SECTOR") ? "Sector" : "Security"), p.value() * num(holding, "Weight") / 100, Double::sum);
                }
            } else {
                String group = by.equals("AMC") ? str(amc(s, str(p.scheme, "AMCCode")), "AmcName") : by.equals("ASSET") ? str(p.scheme, "AssetClass")
                        : by.equals("CATEGORY") ? str(p.scheme, "SubCategory") : by.equals("RATING") ? str(p.scheme, "FundRating") + " star" : str(p.scheme, "SchemeName");
                groups.merge(group, p.value(), Double::sum);
            }
        }
        List<String> lines = new ArrayList<>();
        lines.add(capitalized(by) + "\tMarket value");
        groups.forEach((group, value) -> lines.add(group + "\t" + money(value)));
        return sheet(lines);
    }

    private static JsonElement navSheet(StandInServer s) {
        List<String> lines = new ArrayList<>();
        lines.add("Scheme code\tScheme name\tISIN\tNAV\tNAV date");
        for (JsonObject scheme : rows(s, "schemes")) {
            lines.add(str(scheme, "SchemeCode") + "\t" + str(scheme, "SchemeName") + "\t" + str(scheme, "ISIN") + "\t" + str(scheme, "NAVValue") + "\t" + str(scheme, "NAVDate"));
        }
        return sheet(lines);
    }

    /** The consolidated statement of a client as on a day (Report_Flag 1 summary, 2 detail, 0 both): its address to download. */
    private static JsonElement consolidated(StandInServer s, Map<String, String> f) {
        JsonObject c = client(s, f.getOrDefault("ClientID", ""));
        LocalDate asOn = date(f.get("AsOnDate"), ANY_DATE);
        if (c == null || asOn == null) {
            return StandInServer.failure("Unable to generate the statement");
        }
        JsonObject reply = StandInServer.success("Statement generated");
        reply.addProperty("FileUrl", s.baseUrl() + "/files/consolidated/" + str(c, "ClientID") + "_" + asOn + "_" + f.getOrDefault("Report_Flag", "0") + ".pdf");
        return reply;
    }

    /** The files of the app's download links (Url=<address under /files/>): consolidated statements and SOAs. */
    private static JsonElement fileByUrl(StandInServer s, String query) throws Exception {
        String url = java.net.URLDecoder.decode(query.substring(query.indexOf("Url=") + 4), "UTF-8");
        String path = url.substring(url.indexOf("/files/") + 7);
        String[] parts = path.replace(".pdf", "").split("[/_]");
        if (path.startsWith("consolidated/") && parts.length == 4) {
            List<String> lines = new ArrayList<>();
            Map<String, String> q = new LinkedHashMap<>();
            q.put("CltID", parts[1]);
            q.put("ClientCode", parts[1]);
            q.put("ToDt", parts[2]);
            q.put("ToDate", parts[2]);
            q.put("IsActiveFolio", "1");
            if (!parts[3].equals("2")) {
                lines.addAll(lines(portfolioSummary(s, q), "PortfolioSummary"));
            }
            if (!parts[3].equals("1")) {
                lines.addAll(lines(portfolio(s, q), "ComprehensivePortFolio"));
            }
            return pdfFile("Consolidated statement as on " + parts[2], lines);
        }
        for (JsonElement e : soaRequests(s)) {
            JsonObject request = e.getAsJsonObject();
            if (str(request, "FilePath").equals(path)) {
                return folioStatement(s, str(request, "ClientID"), str(request, "FolioNo"), today());
            }
        }
        List<JsonObject> bids = rows(s, "ipoBids");
        bids.addAll(rows(s, "ipoBidHistory"));
        for (JsonObject bid : bids) {
            if (path.equals("ipo/" + str(bid, "ApplicationNo") + ".pdf")) {
                return pdfFile("IPO application " + str(bid, "ApplicationNo"), ipoApplication(s, bid));
            }
        }
        return StandInServer.failure("File not found: " + path);
    }

    /** The lines of an IPO application form: the IPO, the applicant, each bid and the amount blocked. */
    private static List<String> ipoApplication(StandInServer s, JsonObject bid) {
        List<String> out = new ArrayList<>();
        for (JsonObject ipo : rows(s, "ipos")) {
            if (str(ipo, "Id").equals(str(bid, "IpoId"))) {
                out.add(str(ipo, "Name") + " (" + str(ipo, "IpoCode") + ")");
            }
        }
        out.add("Applicant: " + clientName(s, str(bid, "ClientID")) + " | PAN " + str(bid, "PAN") + " | DP " + str(bid, "DPId") + " | UPI " + str(bid, "UPIId"));
        for (int n = 1; n <= 3; n++) {
            if (num(bid, "ShareQty" + n) > 0) {
                out.add("Bid " + n + ": " + str(bid, "ShareQty" + n) + " shares at " + str(bid, "BidPrice" + n) + " | order " + str(bid, "Bid" + n + "OrderNumber"));
            }
        }
        out.add("Amount blocked: " + money(num(bid, "AmtBlocked")) + " | status " + str(bid, "Status"));
        return out;
    }
}
