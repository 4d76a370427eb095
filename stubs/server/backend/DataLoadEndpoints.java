package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's startup data-load and dashboard endpoints. Each per-client answer is
 * computed from the client's rows (ClientID or CLIENTID: a client's ClientID, a user's own client
 * having the user's Id): MF holdings valued at the schemes' NAVs, transactions, SIP registrations,
 * FD/FI holdings, IPO bids; the IPO list covers the client's family (clients with the same UserId).
 *
 * The IPO applications in data["ipoBids"] (IpoId, ClientID and fields named as in
 * Models/IPO_ClientDetails), unless Cancelled, are laid over the computed bidder rows of
 * GetIPODetails; interest
 * registered through GetClientProductInterestLog is kept in data["productInterest"].
 */
final class DataLoadEndpoints {

    /**
     * Every path registered below is this prefix plus the method name, so the app's calls must use
     * exactly these names.
     */
    private static final String API = "/api/Clientapp/";
    /**
     * Day, abbreviated English month and four-digit year; used for every date this class sends
     * back.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    /** The application amount above which an IPO bidder is no longer retail. */
    private static final double RETAIL_LIMIT = 200000;

    private DataLoadEndpoints() {
    }

    /**
     * One client-scoped handler; anything it throws propagates out of answer unchanged.
     */
    private interface ClientData {
        JsonElement answer(JsonObject client) throws Exception;
    }

    static void register(StandInServer s) {
        client(s, "GetDefaultDashboard", c -> dashboard(s, c));
        client(s, "GetClientAllTxnView", c -> allTransactions(s, c));
        client(s, "GetClientMF_SipTrxnView", c -> sipSummary(s, c));
        client(s, "GetClientMF_SipCalendar", c -> sipCalendar(s, c));
        client(s, "GetIPODetails", c -> ipoDetails(s, c));
        // fdDetails ignores the client, but going through answer still makes an unknown ClientID
        // fail.
        client(s, "GetFDDetails", c -> fdDetails(s));
        client(s, "GetClientIFDRM_FamilyDetail", c -> profile(s, c));
        client(s, "GetClientFH_AccessRights", c -> accessRights(s, c));
        client(s, "GetNotificationDataByClients", c -> notifications(s, c));
        // The breakdown endpoints are registered directly rather than through client because they
        // also read query parameters from f.
        s.register(API + "GetClientMF_AMC", (f, b) -> answer(s, f, c -> breakdown(s, c, "", "AMC", "")));
        s.register(API + "GetClientMF_AssetClass", (f, b) -> answer(s, f, c -> breakdown(s, c, "", "ASSET", "")));
        s.register(API + "GetClientMF_AssetClassCategory", (f, b) -> answer(s, f, c -> breakdown(s, c, StandInServer.param(f, "AssetClass"), "CATEGORY", "")));
        s.register(API + "GetClientMFSchemeRating", (f, b) -> answer(s, f, c -> breakdown(s, c, "", "RATING", StandInServer.param(f, "Rating"))));
        s.register(API + "GetClientMFSector", (f, b) -> answer(s, f, c -> breakdown(s, c, StandInServer.param(f, "AssetClass"), "SECTOR", "")));
        s.register(API + "GetClientMFSecurity", (f, b) -> answer(s, f, c -> breakdown(s, c, StandInServer.param(f, "AssetClass"), "SECURITY", "")));
        s.register(API + "GetClientProductInterestLog", (f, b) -> productInterest(s, f));
        s.register(API + "GetDashboardPopup", (f, b) -> popup(s, f));
        s.register(API + "GetDashboardBanner", (f, b) -> banners(s, f));
        // The handler already on this path is read before register replaces it, so files not named
        // by banners or popups can still be answered by it.
        StandInServer.Endpoint otherFiles = s.endpoint("/api/Employee/GetFileByURL");
        s.register("/api/Employee/GetFileByURL", (f, b) -> {
            JsonElement pdf = file(s, b);
            // A PDF found here wins; otherwise the earlier handler answers, and when there is none
            // the null is returned as is.
            return pdf != null || otherFiles == null ? pdf : otherFiles.answer(f, b);
        });
        // The pictures are built once, at registration, from the banner and popup rows present at
        // that moment.
        for (JsonElement e : s.array("banners")) {
            picture(s, "banners/" + StandInServer.str(e.getAsJsonObject(), "FileName"));
        }
        for (JsonElement e : s.array("dashboardPopups")) {
            // Each popup names two pictures, and each gets its own path.
            picture(s, "popup/" + StandInServer.str(e.getAsJsonObject(), "FileName1_960_720"));
            picture(s, "popup/" + StandInServer.str(e.getAsJsonObject(), "FileName2_960_720"));
        }
    }

    private static void client(StandInServer s, String name, ClientData data) {
        s.register(API + name, (f, b) -> answer(s, f, data));
    }

    /** Success with the Data the client's answer gives, or failure for an unknown ClientID. */
    private static JsonElement answer(StandInServer s, Map<String, String> f, ClientData data) throws Exception {
        // Every client-scoped endpoint fails the same way when ClientID matches no client, before
        // the handler runs.
        JsonObject c = s.client(StandInServer.param(f, "ClientID"));
        if (c == null) {
            return StandInServer.failure("Unknown client");
        }
        JsonElement d = data.answer(c);
        // A handler answer that already carries MyStatus is returned as it is instead of being
        // nested under Data.
        if (d.isJsonObject() && d.getAsJsonObject().has("MyStatus")) {
            return d;
        }
        JsonObject o = StandInServer.success("Data found");
        o.add("Data", d);
        return o;
    }

    /**
     * A one-key object; handlers then add their other lists to it.
     */
    private static JsonObject data(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return d;
    }

    private static JsonArray list(JsonObject... rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    private static String id(JsonObject c) {
        return StandInServer.str(c, "ClientID");
    }

    /** A "yyyy-MM-dd..." value as a date; null when absent. */
    private static LocalDate date(JsonObject row, String key) {
        // Only the first ten characters are parsed as an ISO date, so a time part such as
        // "T10:00:00" is ignored. Values shorter than ten characters give null, and ten characters
        // that are not an ISO date make LocalDate.parse throw.
        String value = StandInServer.str(row, key);
        return value.length() < 10 ? null : LocalDate.parse(value.substring(0, 10));
    }

    // ---------------------------------------------------------------- MF positions

    /** One MF holding of a client, valued at its scheme's NAV. */
    private static final class Position {
        /**
         * The holdings row is kept so callers can read ISIN, FolioNo and FirstPurchaseDate from it
         * later.
         */
        final JsonObject holding;
        final JsonObject scheme;
        final double invested;
        final double value;

        Position(JsonObject holding, JsonObject scheme) {
            this.holding = holding;
            this.scheme = scheme;
            invested = StandInServer.num(holding, "InvestedAmount");
            // Market value is units times the scheme's NAV; for example, 10 units at NAVValue 25.5
            // gives 255.
            value = StandInServer.num(holding, "Units") * StandInServer.num(scheme, "NAVValue");
        }
    }

    private static List<Position> positions(StandInServer s, JsonObject c) {
        List<Position> list = new ArrayList<>();
        for (JsonObject h : s.rows("holdings", "ClientID", id(c))) {
            // Holdings with zero or negative units are left out, so they add nothing to any total,
            // CAGR or breakdown.
            if (StandInServer.num(h, "Units") > 0) {
                list.add(new Position(h, s.scheme(StandInServer.str(h, "ISIN"))));
            }
        }
        return list;
    }

    /** Annual growth in percent of the positions, over their invested-amount-weighted holding period. */
    private static String cagr(List<Position> positions) {
        double invested = 0;
        double value = 0;
        double years = 0;
        for (Position p : positions) {
            invested += p.invested;
            value += p.value;
            // Each position adds invested × years held, so dividing the sum by total invested
            // gives the invested-weighted holding period. Every position needs a FirstPurchaseDate
            // that date can read.
            years += p.invested * ChronoUnit.DAYS.between(date(p.holding, "FirstPurchaseDate"), LocalDate.now()) / 365.25;
        }
        // With nothing invested or no value, 0 is returned rather than dividing by zero or raising
        // a zero ratio to a power.
        if (invested <= 0 || value <= 0) {
            return StandInServer.amount(0);
        }
        // Worked example: 1000 invested, 1210 now, held 730.5 days (2 years) gives 1.21^(1/2) − 1
        // = 10%. The period is floored at one day, so positions bought today don't make the
        // exponent infinite.
        return StandInServer.amount((Math.pow(value / invested, 1 / Math.max(years / invested, 1 / 365.25)) - 1) * 100);
    }

    private static String percent(double part, double whole) {
        // A zero or negative whole gives 0 instead of dividing by zero; for example, 25 of 200
        // gives 12.5.
        return StandInServer.amount(whole > 0 ? part * 100 / whole : 0);
    }

    // ---------------------------------------------------------------- dashboard

    private static JsonElement dashboard(StandInServer s, JsonObject c) {
        // Invested amounts come from the MF holdings alone; every share and the total use market
        // value.
        List<Position> positions = positions(s, c);
        double mfInvested = 0;
        double mfValue = 0;
        for (Position p : positions) {
            mfInvested += p.invested;
            mfValue += p.value;
        }
        double fd = 0;
        double fi = 0;
        for (JsonObject h : s.rows("fdHoldings", "ClientID", id(c))) {
            // Only Active deposits count. Product "FI" goes to FI, and any other product value
            // counts as FD.
            if ("Active".equals(StandInServer.str(h, "Status"))) {
                if ("FI".equals(StandInServer.str(h, "Product"))) {
                    fi += StandInServer.num(h, "Amount");
                } else {
                    fd += StandInServer.num(h, "Amount");
                }
            }
        }
        // The total adds MF market value (not the invested amount) to the FD and FI principal, and
        // each Per field is measured against it.
        double total = mfValue + fd + fi;
        JsonObject d = new JsonObject();
        d.addProperty("CAGR", cagr(positions));
        d.addProperty("FDInv", StandInServer.amount(fd));
        d.addProperty("FDPer", percent(fd, total));
        d.addProperty("FIInv", StandInServer.amount(fi));
        d.addProperty("FIPer", percent(fi, total));
        d.addProperty("MFInv", StandInServer.amount(mfInvested));
        d.addProperty("MFMv", StandInServer.amount(mfValue));
        d.addProperty("MFPer", percent(mfValue, total));
        d.addProperty("TotalValue", StandInServer.amount(total));
        JsonObject lakhs = new JsonObject();
        // The total expressed in lakhs; 250000 gives 2.5.
        lakhs.addProperty("InvVal", StandInServer.amount(total / 100000));
        JsonArray others = new JsonArray();
        for (JsonElement e : s.array("products")) {
            JsonObject p = e.getAsJsonObject();
            // Every product row needs a boolean Online. Only products that cannot be bought online
            // are offered as OtherProduct.
            if (!p.get("Online").getAsBoolean()) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"ProductID", "ProductName", "ProductDescription"}) {
                    o.addProperty(key, StandInServer.str(p, key));
                }
                others.add(o);
            }
        }
        JsonObject out = data("DashboardDataList", list(d));
        out.add("DefaultDashboardList", list(lakhs));
        out.add("OtherProduct", others);
        return out;
    }

    /** Products with transactions, the last five transactions, and products with work in progress. */
    private static JsonElement allTransactions(StandInServer s, JsonObject c) {
        // Each entry is {date, product type, scheme name, transaction type, amount}; the output
        // loop reads these positions by index.
        List<Object[]> recent = new ArrayList<>();
        List<JsonObject> mf = s.rows("transactions", "ClientID", id(c));
        for (JsonObject t : mf) {
            JsonObject scheme = s.scheme(StandInServer.str(t, "ISIN"));
            recent.add(new Object[]{date(t, "TxnDate"), "MF", StandInServer.str(scheme, "SchemeName"), StandInServer.str(t, "TxnType"), StandInServer.num(t, "Amount")});
        }
        boolean fd = false;
        boolean fi = false;
        boolean fdPending = false;
        boolean fiPending = false;
        for (JsonObject h : s.rows("fdHoldings", "ClientID", id(c))) {
            // Every FD/FI holding sets its product flag whatever its status; only Pending ones
            // also mark that product as in progress.
            boolean bond = "FI".equals(StandInServer.str(h, "Product"));
            boolean pending = "Pending".equals(StandInServer.str(h, "Status"));
            fd |= !bond;
            fi |= bond;
            fdPending |= !bond && pending;
            fiPending |= bond && pending;
            recent.add(new Object[]{date(h, "StartDate"), bond ? "FI" : "FD", StandInServer.str(h, "Scheme"), pending ? "Deposit (in progress)" : "Deposit", StandInServer.num(h, "Amount")});
        }
        // The FD applications and MF orders placed through the app, by the client's UCCs.
        boolean mfOrders = false;
        for (JsonObject u : s.rows("uccs", "ClientID", id(c))) {
            for (JsonObject a : s.rows("fdApplications", "UCC", StandInServer.str(u, "UCC"))) {
                fd = true;
                // An app FD application always sets the FD flag, and counts as in progress only in
                // one of these three statuses.
                fdPending |= Arrays.asList("Cheque Received", "Payment Pending", "Renewal Requested").contains(StandInServer.str(a, "Status"));
                recent.add(new Object[]{date(a, "CreatedDate"), "FD", StandInServer.str(a, "SchemeName"), StandInServer.str(a, "Status"), StandInServer.num(a, "InvestmentAmount")});
            }
            for (JsonObject o : s.rows("orders", "UCC", StandInServer.str(u, "UCC"))) {
                if (!"Cancelled".equals(StandInServer.str(o, "Status"))) {
                    mfOrders = true;
                    // Orders hold TxnDate as dd/MM/yyyy, unlike the ISO dates elsewhere, so they
                    // are parsed with their own pattern.
                    LocalDate day = LocalDate.parse(StandInServer.str(o, "TxnDate").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                    recent.add(new Object[]{day, "MF", StandInServer.str(o, "SchemeName"), StandInServer.str(o, "TxnType"), StandInServer.num(o, "Amount")});
                }
            }
        }
        List<JsonObject> bids = s.rows("ipoBids", "ClientID", id(c));
        boolean ipoPending = false;
        for (JsonObject b : bids) {
            JsonObject ipo = s.first("ipos", "Id", StandInServer.str(b, "IpoId"));
            // A bid is in progress while its IPO closes today or later and the bid is not
            // Cancelled. Bids on an IPO missing from ipos are never in progress, but they are
            // still listed under their own IpoName.
            ipoPending |= ipo != null && !ipoEnd(ipo).isBefore(LocalDate.now()) && !"Cancelled".equals(StandInServer.str(b, "Status"));
            recent.add(new Object[]{date(b, "BidDate"), "IPO", ipo != null ? StandInServer.str(ipo, "Name") : StandInServer.str(b, "IpoName"), "Bid", StandInServer.num(b, "AmtBlocked")});
        }
        // Rows without a readable date are dropped before the newest-first sort, so the casts in
        // the comparator never meet null.
        recent.removeIf(r -> r[0] == null);
        recent.sort((a, b) -> ((LocalDate) b[0]).compareTo((LocalDate) a[0]));
        JsonArray top5 = new JsonArray();
        for (Object[] r : recent.subList(0, Math.min(5, recent.size()))) {
            JsonObject o = new JsonObject();
            // The amount was boxed from a double when the row was built, so the Double cast holds.
            o.addProperty("Amount", StandInServer.amount((Double) r[4]));
            o.addProperty("ProductType", (String) r[1]);
            o.addProperty("SchemeName", (String) r[2]);
            o.addProperty("TransactionDate", DAY.format((LocalDate) r[0]));
            o.addProperty("TransactionType", (String) r[3]);
            top5.add(o);
        }
        JsonObject total = new JsonObject();
        total.addProperty("ClientCode", StandInServer.str(c, "ClientCode"));
        total.addProperty("ClientID", id(c));
        total.addProperty("FD", fd);
        total.addProperty("FI", fi);
        // Any bid at all, even a Cancelled one, marks the client as having IPO business.
        total.addProperty("IPO", !bids.isEmpty());
        // MF counts when there are recorded transactions or at least one order that is not
        // Cancelled.
        total.addProperty("MF", !mf.isEmpty() || mfOrders);
        total.addProperty("PMS", false);
        total.addProperty("SD", false);
        JsonObject progress = new JsonObject();
        progress.addProperty("FD", fdPending);
        progress.addProperty("FI", fiPending);
        progress.addProperty("IPO", ipoPending);
        progress.addProperty("PMS", false);
        progress.addProperty("SD", false);
        // The in-progress window is the 30 days up to today.
        progress.addProperty("FromDate", LocalDate.now().minusDays(30).toString());
        progress.addProperty("ToDate", LocalDate.now().toString());
        JsonObject out = data("TotalAllTrnViewList", list(total));
        out.add("Top5TransactionList", top5);
        out.add("InpreogressAllTrnViewList", list(progress));
        return out;
    }

    // ---------------------------------------------------------------- SIPs

    private static List<JsonObject> runningSips(StandInServer s, JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sip : s.rows("sips", "ClientID", id(c))) {
            // Status is compared ignoring case, so "Running" and "RUNNING" both count.
            if ("running".equalsIgnoreCase(StandInServer.str(sip, "Status"))) {
                list.add(sip);
            }
        }
        return list;
    }

    /** The running SIPs and the value, redemptions and growth of the folios SIPs invest in. */
    private static JsonElement sipSummary(StandInServer s, JsonObject c) {
        // Distinct ISINs among running SIPs only; DistinctCnt is their count.
        List<String> isins = new ArrayList<>();
        double instalments = 0;
        for (JsonObject sip : runningSips(s, c)) {
            instalments += StandInServer.num(sip, "Amount");
            if (!isins.contains(StandInServer.str(sip, "ISIN"))) {
                isins.add(StandInServer.str(sip, "ISIN"));
            }
        }
        List<String> folios = new ArrayList<>();
        // Folios are keyed as ISIN|FolioNo and taken from every SIP, running or not, so value and
        // gains include stopped SIPs' folios.
        for (JsonObject sip : s.rows("sips", "ClientID", id(c))) {
            folios.add(StandInServer.str(sip, "ISIN") + "|" + StandInServer.str(sip, "FolioNo"));
        }
        List<Position> positions = new ArrayList<>();
        double value = 0;
        for (Position p : positions(s, c)) {
            // A holding belongs to the SIP side only when both its ISIN and FolioNo match a SIP's.
            if (folios.contains(StandInServer.str(p.holding, "ISIN") + "|" + StandInServer.str(p.holding, "FolioNo"))) {
                positions.add(p);
                value += p.value;
            }
        }
        double redeemed = 0;
        double realized = 0;
        for (String folio : folios) {
            double bought = 0;
            double boughtUnits = 0;
            double sold = 0;
            double soldUnits = 0;
            for (JsonObject t : s.rows("transactions", "ClientID", id(c))) {
                if (folio.equals(StandInServer.str(t, "ISIN") + "|" + StandInServer.str(t, "FolioNo"))) {
                    // R and SWITCH transactions are outflows; every other type counts as a
                    // purchase.
                    boolean out = Arrays.asList("R", "SWITCH").contains(StandInServer.str(t, "ShortTxnType"));
                    bought += out ? 0 : StandInServer.num(t, "Amount");
                    boughtUnits += out ? 0 : StandInServer.num(t, "Units");
                    sold += out ? StandInServer.num(t, "Amount") : 0;
                    soldUnits += out ? StandInServer.num(t, "Units") : 0;
                }
            }
            redeemed += sold;
            // Realized gain is sale proceeds minus the average cost of the units sold. Example:
            // 100 units bought for 1000, then 40 sold for 480, gives 480 − 40 × 1000 / 100 = 80. A
            // folio with no bought units contributes its full proceeds.
            realized += sold - (boughtUnits > 0 ? soldUnits * bought / boughtUnits : 0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("CAGR", cagr(positions));
        o.addProperty("CostOfMarketValue", StandInServer.amount(value));
        o.addProperty("DistinctCnt", String.valueOf(isins.size()));
        o.addProperty("RealizedGL", StandInServer.amount(realized));
        o.addProperty("RedValue", StandInServer.amount(redeemed));
        o.addProperty("SIPAmt", StandInServer.amount(instalments));
        return data("ClientMFSipTxnView", list(o));
    }

    /** This month's instalments of the running SIPs, by date. */
    private static JsonElement sipCalendar(StandInServer s, JsonObject c) {
        YearMonth month = YearMonth.now();
        List<Object[]> due = new ArrayList<>();
        for (JsonObject sip : runningSips(s, c)) {
            LocalDate start = date(sip, "StartDate");
            // SIPDay is capped at the month's length, so SIPDay 31 falls on the 30th in a 30-day
            // month.
            LocalDate day = month.atDay(Math.min((int) StandInServer.num(sip, "SIPDay"), month.lengthOfMonth()));
            // Whole months from the SIP's start month to the current month; every running SIP
            // needs a readable StartDate and EndDate.
            long months = ChronoUnit.MONTHS.between(YearMonth.from(start), month);
            int step = Arrays.asList("MONTHLY", "QUARTERLY", "HALFYEARLY", "YEARLY").indexOf(StandInServer.str(sip, "Frequency").toUpperCase(Locale.ROOT));
            // An unrecognised frequency is treated as monthly.
            int gap = step < 0 ? 1 : new int[]{1, 3, 6, 12}[step];
            // An instalment is due when its day lies between start and end and the month offset is
            // a multiple of the gap. For a quarterly SIP, 6 months after the start is due and 4
            // months is not.
            if (!day.isBefore(start) && !day.isAfter(date(sip, "EndDate")) && months % gap == 0) {
                due.add(new Object[]{day, sip});
            }
        }
        // Earliest instalment first.
        due.sort((a, b) -> ((LocalDate) a[0]).compareTo((LocalDate) b[0]));
        JsonArray rows = new JsonArray();
        for (Object[] d : due) {
            JsonObject sip = (JsonObject) d[1];
            JsonObject o = new JsonObject();
            o.addProperty("SIPAmt", StandInServer.amount(StandInServer.num(sip, "Amount")));
            o.addProperty("SIPDate", DAY.format((LocalDate) d[0]));
            o.addProperty("SchemeName", StandInServer.str(s.scheme(StandInServer.str(sip, "ISIN")), "SchemeName"));
            rows.add(o);
        }
        return data("ClientMFCalendarView", rows);
    }

    // ---------------------------------------------------------------- MF breakdowns

    private static void add(Map<String, JsonObject> groups, String key, JsonObject row, double value) {
        // The first row seen for a key becomes the group itself with AUM 0. Later rows for that
        // key only add their value, so their other fields are discarded.
        JsonObject group = groups.get(key);
        if (group == null) {
            group = row;
            group.addProperty("AUM", 0.0);
            groups.put(key, group);
        }
        // AUM stays a double while groups build up; shares turns it into a formatted amount at the
        // end.
        group.addProperty("AUM", group.get("AUM").getAsDouble() + value);
    }

    /** The groups, largest first, with AUM and their Per_AUM share, and the closing Total row. */
    private static JsonArray shares(Map<String, JsonObject> groups, JsonObject total) {
        List<JsonObject> rows = new ArrayList<>(groups.values());
        // Largest AUM first; the sort compares the raw doubles, before they are formatted.
        rows.sort((a, b) -> Double.compare(b.get("AUM").getAsDouble(), a.get("AUM").getAsDouble()));
        double sum = 0;
        for (JsonObject r : rows) {
            sum += r.get("AUM").getAsDouble();
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            double value = r.get("AUM").getAsDouble();
            // AUM is overwritten with its formatted string here, so a group map cannot be passed
            // through shares twice.
            r.addProperty("AUM", StandInServer.amount(value));
            r.addProperty("Per_AUM", percent(value, sum));
            out.add(r);
        }
        total.addProperty("AUM", StandInServer.amount(sum));
        // The Total row goes last; its Per_AUM is 100 when anything is held and 0 when the sum is
        // 0.
        total.addProperty("Per_AUM", percent(sum, sum));
        out.add(total);
        return out;
    }

    private static JsonObject row(String... keyValues) {
        JsonObject o = new JsonObject();
        // Arguments come in key, value pairs; an odd count would throw on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /**
     * The client's MF value split by AMC, asset class, category, scheme rating, sector or security.
     * assetClass "0" (or none) takes every asset class, else one AssetID; rating "0" every scheme,
     * "1" to "5" that many stars, "6" the unrated.
     */
    private static JsonElement breakdown(StandInServer s, JsonObject c, String assetClass, String by, String rating) {
        // An asset class id other than empty or "0" must name a row in assetClasses; otherwise the
        // request fails below.
        JsonObject classRow = assetClass.isEmpty() || assetClass.equals("0") ? null : s.first("assetClasses", "AssetID", assetClass);
        if (classRow == null && !assetClass.isEmpty() && !assetClass.equals("0")) {
            return StandInServer.failure("Unknown asset class " + assetClass);
        }
        // A rating must be a single digit from 0 to 6.
        if (!rating.isEmpty() && !rating.matches("[0-6]")) {
            return StandInServer.failure("Unknown rating " + rating);
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Position p : positions(s, c)) {
            String className = StandInServer.str(p.scheme, "AssetClass");
            int stars = (int) StandInServer.num(p.scheme, "FundRating");
            // Because && binds tighter than ||, a position is skipped when it lies outside the
            // asked asset class or outside the asked star rating. Rating "6" selects schemes whose
            // FundRating is 0.
            if (classRow != null && !className.equals(StandInServer.str(classRow, "AssetName"))
                    || !rating.isEmpty() && !rating.equals("0") && stars != (rating.equals("6") ? 0 : Integer.parseInt(rating))) {
                continue;
            }
            switch (by) {
                case "AMC":
                    // Groups by the AMC's display name, looked up through the scheme's AMCCode.
                    String amc = StandInServer.str(s.first("amcs", "AMCCode", StandInServer.str(p.scheme, "AMCCode")), "AmcName");
                    add(groups, amc, row("AMCName", amc), p.value);
                    break;
                case "ASSET":
                    add(groups, className, row("AssetID", StandInServer.str(s.first("assetClasses", "AssetName", className), "AssetID"), "AssetName", className), p.value);
                    break;
                case "CATEGORY":
                    String category = StandInServer.str(p.scheme, "SubCategory");
                    // The key joins class and subcategory, so the same subcategory under two asset
                    // classes stays as two rows.
                    add(groups, className + "|" + category, row("AssetCategory", category, "AssetClass", className), p.value);
                    break;
                case "RATING":
                    JsonObject r = row("SchemeName", StandInServer.str(p.scheme, "SchemeName"));
                    r.addProperty("FundRating", stars);
                    // Rating breakdowns group per scheme name, each row carrying its star count.
                    add(groups, StandInServer.str(p.scheme, "SchemeName"), r, p.value);
                    break;
                // SECTOR groups by Sector; every other value of by, SECURITY included, groups by
                // Security.
                default:
                    String key = by.equals("SECTOR") ? "Sector" : "Security";
                    String name = by.equals("SECTOR") ? "SectorName" : "SecurityName";
                    double rest = 100;
                    for (JsonElement e : p.scheme.getAsJsonArray("Portfolio")) {
                        JsonObject part = e.getAsJsonObject();
                        rest -= StandInServer.num(part, "Weight");
                        // Value is spread by each portfolio entry's percent Weight, and what
                        // remains below 100 goes to Cash & Others. Example: value 1000 with
                        // weights 60 and 30 gives 600, 300 and 100 in cash. Weights summing to 100
                        // or more produce no cash row, and every scheme reached here needs a
                        // Portfolio array.
                        add(groups, StandInServer.str(part, key), row(name, StandInServer.str(part, key)), p.value * StandInServer.num(part, "Weight") / 100);
                    }
                    if (rest > 0) {
                        add(groups, "Cash & Others", row(name, "Cash & Others"), p.value * rest / 100);
                    }
            }
        }
        // Each breakdown answers under its own list name, and its Total row has the same fields as
        // its group rows.
        switch (by) {
            case "AMC":
                return data("ClientMFAMC", shares(groups, row("AMCName", "Total")));
            case "ASSET":
                return data("ClientMFAssetClass", shares(groups, row("AssetID", "0", "AssetName", "Total")));
            case "CATEGORY":
                return data("ClientMFAssetCategory", shares(groups, row("AssetCategory", "Total", "AssetClass", "")));
            case "RATING":
                JsonObject total = row("SchemeName", "Total");
                total.addProperty("FundRating", 0);
                return data("ClientMFSchemeRating", shares(groups, total));
            case "SECTOR":
                return data("ClientMFSector", shares(groups, row("SectorName", "Total")));
            default:
                return data("ClientMFSecurity", shares(groups, row("SecurityName", "Total")));
        }
    }

    // ---------------------------------------------------------------- IPO and FD

    private static LocalDate ipoStart(JsonObject ipo) {
        // Without a fixed StartDate, the date is today plus StartInDays, so the IPO window moves
        // with the current day.
        return ipo.has("StartDate") ? date(ipo, "StartDate") : LocalDate.now().plusDays((long) StandInServer.num(ipo, "StartInDays"));
    }

    private static LocalDate ipoEnd(JsonObject ipo) {
        return ipo.has("EndDate") ? date(ipo, "EndDate") : LocalDate.now().plusDays((long) StandInServer.num(ipo, "EndInDays"));
    }

    /** The IPOs open today, their price bands, and a bidder row per IPO and family member with a demat account. */
    private static JsonElement ipoDetails(StandInServer s, JsonObject c) {
        List<JsonObject> family = s.family(StandInServer.str(c, "UserId"));
        JsonObject group = s.first("groups", "UserId", StandInServer.str(c, "UserId"));
        JsonArray active = new JsonArray();
        JsonArray values = new JsonArray();
        JsonArray bidders = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement e : s.array("ipos")) {
            JsonObject ipo = e.getAsJsonObject();
            // Only IPOs open today are included (start on or before today, end on or after today).
            if (ipoStart(ipo).isAfter(today) || ipoEnd(ipo).isBefore(today)) {
                continue;
            }
            int ipoId = (int) StandInServer.num(ipo, "Id");
            long lot = (long) StandInServer.num(ipo, "LotSize");
            long minPrice = (long) StandInServer.num(ipo, "MinPrice");
            long maxPrice = (long) StandInServer.num(ipo, "MaxPrice");
            JsonObject a = new JsonObject();
            a.addProperty("Id", ipoId);
            a.addProperty("iPOId", ipoId);
            a.addProperty("Name", StandInServer.str(ipo, "Name"));
            a.addProperty("StartDate", ipoStart(ipo) + "T10:00:00");
            a.addProperty("EndDate", ipoEnd(ipo) + "T17:00:00");
            a.addProperty("MinQty", lot);
            a.addProperty("MinPrice", minPrice);
            a.addProperty("MaxPrice", maxPrice);
            a.addProperty("TotalSubscription", StandInServer.num(ipo, "TotalSubscription"));
            a.addProperty("OverSubscription", StandInServer.num(ipo, "OverSubscription"));
            active.add(a);
            for (JsonElement b : ipo.getAsJsonArray("Bands")) {
                JsonObject band = b.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("IPOId", ipoId);
                v.addProperty("CategoryId", (int) StandInServer.num(band, "CategoryId"));
                v.addProperty("mIN_PRICE", (long) StandInServer.num(band, "MinPrice"));
                v.addProperty("mAX_PRICE", (long) StandInServer.num(band, "MaxPrice"));
                values.add(v);
            }
            int n = 0;
            for (JsonObject m : family) {
                // Family members without a demat account get no bidder row. Only the first demat
                // and the first bank account are used; with no bank account, the bank fields are
                // read from an empty object.
                JsonObject demat = s.first("demats", "ClientID", id(m));
                if (demat == null) {
                    continue;
                }
                String dpId = StandInServer.str(demat, "DpId");
                List<JsonObject> banks = s.rows("bankAccounts", "ClientID", id(m));
                JsonObject bank = banks.isEmpty() ? new JsonObject() : banks.get(0);
                JsonObject r = new JsonObject();
                // Ids are ipoId × 100 plus a running count, so IPO 7's second bidder is 702; they
                // stay distinct only while an IPO has fewer than 100 bidder rows.
                r.addProperty("Id", ipoId * 100 + ++n);
                r.addProperty("IpoId", ipoId);
                r.addProperty("IpoName", StandInServer.str(ipo, "Name"));
                r.addProperty("IpoCode", StandInServer.str(ipo, "IpoCode"));
                r.addProperty("ApplicationNo", "");
                r.addProperty("Name", StandInServer.str(m, "ClientName"));
                r.addProperty("PAN", StandInServer.str(m, "PAN"));
                r.addProperty("Address", StandInServer.str(m, "Address"));
                r.addProperty("Email", StandInServer.str(m, "Email"));
                r.addProperty("ContactNumber", StandInServer.str(m, "Mobile"));
                r.addProperty("ClientStatus", "IND");
                // A DP id that starts with IN, in any case, keeps only what follows its first '-'.
                // When there is no '-', indexOf gives −1 and the whole id is kept.
                r.addProperty("URPClientId", dpId.toUpperCase(Locale.ROOT).startsWith("IN") ? dpId.substring(dpId.indexOf('-') + 1) : dpId);
                r.addProperty("FamilyName", StandInServer.str(group, "GroupName"));
                r.addProperty("T1Status", 0);
                r.addProperty("DPId", dpId);
                r.addProperty("MinQty", lot);
                // The most shares within RETAIL_LIMIT, in whole lots, but at least one lot.
                // Example: MaxPrice 500 and lot 30 make a lot worth 15000; 200000 / 15000
                // truncates to 13 lots, giving 390.
                r.addProperty("MaxQty", Math.max(1, (long) (RETAIL_LIMIT / (maxPrice * lot))) * lot);
                r.addProperty("LotSize", lot);
                r.addProperty("MinPrice", minPrice);
                r.addProperty("MaxPrice", maxPrice);
                r.addProperty("Cutoff", "Y");
                r.addProperty("ASBA", "1");
                r.addProperty("UPIId", StandInServer.str(bank, "UPI"));
                r.addProperty("BankAccount", StandInServer.str(bank, "AccountNo"));
                r.addProperty("BankName", StandInServer.str(bank, "BankName"));
                r.addProperty("BankLocation", StandInServer.str(bank, "BankLocation"));
                r.addProperty("IFSCCode", StandInServer.str(bank, "IFSC"));
                for (JsonObject bid : s.rows("ipoBids", "ClientID", id(m))) {
                    if ((int) StandInServer.num(bid, "IpoId") == ipoId && !"Cancelled".equals(StandInServer.str(bid, "Status"))) {
                        // Fields of the member's non-cancelled bids on this IPO overwrite the
                        // computed ones, a later bid over an earlier one. deepCopy keeps the
                        // stored bid separate from the answer.
                        for (Map.Entry<String, JsonElement> field : bid.entrySet()) {
                            r.add(field.getKey(), field.getValue().deepCopy());
                        }
                    }
                }
                bidders.add(r);
            }
        }
        JsonArray dpIds = new JsonArray();
        JsonArray accounts = new JsonArray();
        // Unlike the bidder rows, these lists take every demat and bank account of every family
        // member.
        for (JsonObject m : family) {
            for (JsonObject d : s.rows("demats", "ClientID", id(m))) {
                dpIds.add(row("DpId", StandInServer.str(d, "DpId"), "PAN", StandInServer.str(d, "PAN")));
            }
            for (JsonObject b : s.rows("bankAccounts", "ClientID", id(m))) {
                accounts.add(row("BankAccNo", StandInServer.str(b, "AccountNo"), "BankLocation", StandInServer.str(b, "BankLocation"),
                        "BankName", StandInServer.str(b, "BankName"), "IfscCode", StandInServer.str(b, "IFSC"),
                        "PAN", StandInServer.str(b, "PAN"), "UPINO", StandInServer.str(b, "UPI")));
            }
        }
        JsonObject out = data("ActiveIPOList", active);
        out.add("IpoCategoryList", s.array("ipoCategories"));
        out.add("IpoValuesList", values);
        out.add("IpoBidList", bidders);
        out.add("DpIdList", dpIds);
        out.add("AccountList", accounts);
        return out;
    }

    private static JsonElement fdDetails(StandInServer s) {
        JsonObject out = data("ActiveFD", s.array("fdCompanies"));
        out.add("FDRates", s.array("fdRates"));
        return out;
    }

    // ---------------------------------------------------------------- profile, access, notifications

    private static JsonElement profile(StandInServer s, JsonObject c) {
        JsonArray ifd = new JsonArray();
        // The client's IFD and RM rows are returned whole, matched on its IFDCode and RMCode.
        for (JsonObject i : s.rows("ifds", "IFDCODE", StandInServer.str(c, "IFDCode"))) {
            ifd.add(i);
        }
        JsonArray rm = new JsonArray();
        for (JsonObject r : s.rows("rms", "RMCODE", StandInServer.str(c, "RMCode"))) {
            rm.add(r);
        }
        JsonArray family = new JsonArray();
        for (JsonObject m : s.family(StandInServer.str(c, "UserId"))) {
            // The family list leaves out the client itself.
            if (!id(m).equals(id(c))) {
                family.add(row("CLIENTCODE", StandInServer.str(m, "ClientCode"), "CLIENTNAME", StandInServer.str(m, "ClientName"),
                        "CONTACTNO", StandInServer.str(m, "Mobile"), "EMAIL", StandInServer.str(m, "Email")));
            }
        }
        JsonObject out = data("IfdDetail", ifd);
        out.add("RMDetail", rm);
        out.add("FamilyDetail", family);
        return out;
    }

    /** A client as a ClientFamilySelection: UCC when it has one, Trading when one of its UCCs trades. */
    private static JsonObject selection(StandInServer s, JsonObject m, boolean self) {
        List<JsonObject> uccs = s.rows("uccs", "ClientID", id(m));
        boolean trading = false;
        for (JsonObject u : uccs) {
            // Every UCC row needs a boolean TradingAccess; one trading UCC is enough.
            trading |= u.get("TradingAccess").getAsBoolean();
        }
        JsonObject o = row("ClientCode", StandInServer.str(m, "ClientCode"), "ClientName", StandInServer.str(m, "ClientName"), "OLYMPUSID", id(m));
        o.addProperty("Client", self);
        o.addProperty("Selected", false);
        o.addProperty("Trading", trading);
        o.addProperty("UCC", !uccs.isEmpty());
        return o;
    }

    private static JsonElement accessRights(StandInServer s, JsonObject c) {
        JsonObject self = selection(s, c, true);
        // ShowDashboard is sent as an integer on the client's own row only.
        self.addProperty("SHOW_DASHBAORD", (int) StandInServer.num(c, "ShowDashboard"));
        JsonArray family = new JsonArray();
        for (JsonObject m : s.family(StandInServer.str(c, "UserId"))) {
            if (!id(m).equals(id(c))) {
                family.add(selection(s, m, false));
            }
        }
        JsonObject out = data("ClientAcces", list(self));
        out.add("FamilyAccess", family);
        return out;
    }

    /** The notifications sent to everyone (no ClientIDs) or to this client. */
    private static JsonElement notifications(StandInServer s, JsonObject c) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.array("notifications")) {
            JsonObject n = e.getAsJsonObject();
            JsonArray to = n.getAsJsonArray("ClientIDs");
            // Every notification needs a ClientIDs array. The match looks for the id as a quoted
            // string, so only string entries equal to the ClientID count.
            if (to.size() == 0 || to.toString().contains("\"" + id(c) + "\"")) {
                JsonObject o = row("MessageTitle", StandInServer.str(n, "MessageTitle"), "MobileWebMessage", StandInServer.str(n, "MobileWebMessage"),
                        "NotificationStartDateTime", StandInServer.str(n, "NotificationStartDateTime"));
                o.addProperty("NotificationID", (int) StandInServer.num(n, "NotificationID"));
                o.addProperty("Seen", false);
                rows.add(o);
            }
        }
        return data("NotificationFCMList", rows);
    }

    // ---------------------------------------------------------------- dashboard extras

    /** Interest in products the client can't buy online; the ProductIDs must be known products. */
    private static JsonElement productInterest(StandInServer s, Map<String, String> f) {
        JsonObject c = s.client(StandInServer.param(f, "ClientID"));
        // Besides a known ClientID, the ClientCode sent must match that client's.
        if (c == null || !StandInServer.str(c, "ClientCode").equals(StandInServer.param(f, "ClientCode"))) {
            return StandInServer.failure("Unknown client");
        }
        String flag = StandInServer.param(f, "Flag");
        if (flag.isEmpty() || StandInServer.param(f, "ProductIDs").isEmpty()) {
            return StandInServer.failure("Select at least one product");
        }
        List<String> names = new ArrayList<>();
        // Each comma-separated id is trimmed and must exist. The first unknown one fails the
        // request before anything is logged.
        for (String productId : StandInServer.param(f, "ProductIDs").split(",")) {
            JsonObject p = s.first("products", "ProductID", productId.trim());
            if (p == null) {
                return StandInServer.failure("Unknown product " + productId);
            }
            names.add(StandInServer.str(p, "ProductName"));
        }
        JsonObject log = row("ClientID", id(c), "ClientCode", StandInServer.str(c, "ClientCode"), "ClientName", StandInServer.param(f, "ClientName"),
                "ProductIDs", StandInServer.param(f, "ProductIDs"), "Flag", flag, "Source", StandInServer.param(f, "Source"),
                "CreatedBy", StandInServer.param(f, "CreatedBy"), "CreatedDate", LocalDate.now().toString());
        // The log array is created on the first registration and appended to on every later one,
        // repeats included.
        if (!s.data.has("productInterest")) {
            s.data.add("productInterest", new JsonArray());
        }
        s.data.getAsJsonArray("productInterest").add(log);
        return StandInServer.success("Interest registered in " + String.join(", ", names));
    }

    /** The popups of the operation for the client type (an empty list when none is running). */
    private static JsonElement popup(StandInServer s, Map<String, String> f) {
        String operation = StandInServer.param(f, "OperationType");
        // An unknown operation fails. A known one with no popup for the client type succeeds with
        // an empty list.
        if (s.first("dashboardPopups", "OperationType", operation) == null) {
            return StandInServer.failure("Unknown operation " + operation);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : s.rows("dashboardPopups", "OperationType", operation)) {
            // Client types are compared ignoring case.
            if (StandInServer.str(p, "ClientTypeFlag").equalsIgnoreCase(StandInServer.param(f, "ClientTypeFlag"))) {
                rows.add(p);
            }
        }
        JsonObject o = StandInServer.success("Data found");
        o.add("Data", data("DashboardPopup", rows));
        return o;
    }

    /** The banners of the sections asked for ("1,2"), for mobile (MOBILEGLAG "1") or not ("0"). */
    private static JsonElement banners(StandInServer s, Map<String, String> f) {
        String mobile = StandInServer.param(f, "MOBILEGLAG");
        String sections = StandInServer.param(f, "Section");
        // Sections must be comma-separated digits with no spaces: "1,2" passes, while "1, 2" is
        // rejected.
        if (!mobile.matches("[01]") || !sections.matches("\\d+(,\\d+)*")) {
            return StandInServer.failure("Invalid banner request");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.array("banners")) {
            JsonObject b = e.getAsJsonObject();
            // A banner is listed when its Section is one of those asked for and its boolean Mobile
            // matches the flag.
            if (Arrays.asList(sections.split(",")).contains(StandInServer.str(b, "Section")) && b.get("Mobile").getAsBoolean() == mobile.equals("1")) {
                rows.add(row("FileName", StandInServer.str(b, "FileName"), "IsPDF", StandInServer.str(b, "IsPDF"), "PDFFilePath", StandInServer.str(b, "PDFFilePath")));
            }
        }
        JsonObject o = StandInServer.success("Data found");
        o.add("Data", data("DashboardBanner", rows));
        return o;
    }

    /** Serves the picture a banner or popup names at /files/<path>: a small PNG of one colour taken from the name. */
    private static void picture(StandInServer s, String path) {
        // A path ending in '/' comes from an empty file name, so no picture is served for it.
        if (path.endsWith("/")) {
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 72, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 72; y++) {
                // The colour is the path's hash with each RGB channel kept at 127 or less, so the
                // same name always gives the same darkish colour.
                image.setRGB(x, y, path.hashCode() & 0x7f7f7f);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            // Writing to memory should not fail; if it does, the failure is rethrown unchecked and
            // stops register.
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // The PNG is encoded once, and every request for that path gets the same bytes.
        s.register("/files/" + path, (f, b) -> new StandInServer.FileAnswer("image/png", png.toByteArray()));
    }

    /**
     * The PDF a banner or a dashboard popup names, asked as "Url=<base>/files/<path>": a page naming
     * the file and the picture it belongs to; null for any other file.
     */
    private static JsonElement file(StandInServer s, String query) throws Exception {
        // The leading "Url=" is stripped and the rest URL-decoded. The path is whatever follows
        // "/files/", and is empty when that marker is missing.
        String url = java.net.URLDecoder.decode(query.replaceFirst("^Url=", ""), "UTF-8");
        String path = url.contains("/files/") ? url.substring(url.indexOf("/files/") + 7) : "";
        Map<String, String> files = new LinkedHashMap<>();
        // Keys are built with the same folder prefixes as the picture paths, each mapped to the
        // picture its banner or popup shows. A later row with the same PDF path replaces an
        // earlier one.
        for (JsonElement e : s.array("banners")) {
            files.put("banners/" + StandInServer.str(e.getAsJsonObject(), "PDFFilePath"), StandInServer.str(e.getAsJsonObject(), "FileName"));
        }
        for (JsonElement e : s.array("dashboardPopups")) {
            for (String n : new String[]{"1", "2"}) {
                files.put("popup/" + StandInServer.str(e.getAsJsonObject(), "PdfFile" + n + "Name"), StandInServer.str(e.getAsJsonObject(), "FileName" + n + "_960_720"));
            }
        }
        // An empty PDF name leaves a key ending in '/', which is never served; unknown paths also
        // return null, so register's fallback handler answers them.
        if (path.endsWith("/") || !files.containsKey(path)) {
            return null;
        }
        // The PDF is named by the path without its folder, and its single line names the picture
        // file.
        return new StandInServer.FileAnswer("application/pdf", ReportEndpoints.pdf(path.substring(path.indexOf('/') + 1), Arrays.asList("Picture: " + files.get(path))));
    }
}
