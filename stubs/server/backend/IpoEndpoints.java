package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's IPO endpoints: the application form (IPOBidAdd) and the bid that follows
 * it (IPOBidding), modify and cancel, the IPO status report, the UPI check of the bid screens and
 * the Sensex / Nifty quotes those screens show.
 *
 * Applications are kept in data["ipoBids"], one object per application, under the names of
 * Models/IPO_ClientDetails (IpoId, PAN, ApplicationNo, Bid1Id, Bid1OrderNumber, Bid1Status,
 * BidPrice1, ShareQty1, Cutoff, AmtBlocked, ASBA, UPIId, DPId, ...) plus:
 *   Id               the application's id (given on first use to seeded rows without one)
 *   ClientID         the bidding client (data["clients"], found by PAN)
 *   Bid2OrderNumber, Bid3OrderNumber   exchange order numbers of bids 2 and 3
 *   BidDate          yyyy-MM-dd; its financial year (April-March) files the row in the report
 *   Status           "Form Generated" (IPOBidAdd), "Bid Placed" (IPOBidding), "Modified",
 *                    "Cancelled", "Allotted"; ApplicationStatus is its code (STATUS_CODES)
 *   ApplicationRemark, CancelRemark, IFDCode, CreatedBy, Source
 * Closed applications of past years (seed-ipo.json's "ipoBidHistory", same names) show in the
 * report too.
 * A quantity must be a multiple of the lot and at least one lot, a price inside the band of the
 * category the amount falls in (Individual up to 200000, HNI above); a cut-off bid (at the
 * band's top) only up to 200000. The IPO must be open (data["ipos"]: StartInDays/EndInDays from
 * today, or StartDate/EndDate).
 */
final class IpoEndpoints {

    private static final String API = "/api/Clientapp/";
    private static final long RETAIL_LIMIT = 200000;
    private static final List<String> STATUSES = Arrays.asList("Form Generated", "Bid Placed", "Modified", "Cancelled", "Allotted");
    private static final int[] STATUS_CODES = {1, 9, 11, 13, 16};

    private IpoEndpoints() {
    }

    static void register(StandInServer s) {
        s.register(API + "IPOBidAdd", (f, b) -> addForms(s, b));
        s.register(API + "IPOBidding", (f, b) -> placeBids(s, b));
        s.register(API + "IPOBidModification", (f, b) -> modify(s, b));
        s.register(API + "IPOBidCancelation", (f, b) -> cancel(s, b));
        s.register(API + "GetIPOReport", (f, b) -> report(s, f));
        s.register(API + "ValidateUPIIHandler", (f, b) -> validateUpi(f));
        s.register("/api/mfonline/Getcharts_Sensex", (f, b) -> quotes(s, "Sensex"));
        s.register("/api/mfonline/Getcharts_Nifty", (f, b) -> quotes(s, "Nifty"));
    }

    /** All applications, each with its Id. */
    static JsonArray applications(StandInServer s) {
        if (!s.data.has("ipoBids")) {
            s.data.add("ipoBids", new JsonArray());
        }
        JsonArray list = s.data.getAsJsonArray("ipoBids");
        for (JsonElement e : list) {
            if (!e.getAsJsonObject().has("Id")) {
                e.getAsJsonObject().addProperty("Id", nextNumber(list, "Id", 1));
            }
        }
        return list;
    }

    private static JsonObject application(StandInServer s, String key, String value) {
        applications(s);
        return value.isEmpty() ? null : s.first("ipoBids", key, value);
    }

    private static long nextNumber(JsonArray list, String key, long first) {
        long next = first;
        for (JsonElement e : list) {
            next = Math.max(next, (long) StandInServer.num(e.getAsJsonObject(), key) + 1);
        }
        return next;
    }

    /** A JSON @Body request: its values decrypted (Data rows as well). */
    private static JsonObject request(String body) throws Exception {
        JsonObject in = new JsonParser().parse(body).getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonArray()) {
                JsonArray rows = new JsonArray();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(request(row.toString()));
                }
                out.add(e.getKey(), rows);
            } else if (!e.getValue().isJsonNull()) {
                out.addProperty(e.getKey(), StandInServer.decrypt(e.getValue().getAsString()));
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return StandInServer.str(o, key).trim();
    }

    private static long whole(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ipo(StandInServer s, long id) {
        return s.first("ipos", "Id", String.valueOf(id));
    }

    private static boolean isOpen(JsonObject ipo) {
        LocalDate today = LocalDate.now();
        LocalDate start = ipo.has("StartDate") ? LocalDate.parse(str(ipo, "StartDate").substring(0, 10)) : today.plusDays(whole(ipo, "StartInDays"));
        LocalDate end = ipo.has("EndDate") ? LocalDate.parse(str(ipo, "EndDate").substring(0, 10)) : today.plusDays(whole(ipo, "EndInDays"));
        return !today.isBefore(start) && !today.isAfter(end);
    }

    /** The price band of a bidder category: {min, max}; the IPO's own band when it has none. */
    private static long[] band(JsonObject ipo, int category) {
        for (JsonElement e : ipo.has("Bands") ? ipo.getAsJsonArray("Bands") : new JsonArray()) {
            if (whole(e.getAsJsonObject(), "CategoryId") == category) {
                return new long[]{whole(e.getAsJsonObject(), "MinPrice"), whole(e.getAsJsonObject(), "MaxPrice")};
            }
        }
        return new long[]{whole(ipo, "MinPrice"), whole(ipo, "MaxPrice")};
    }

    /**
     * Checks the bids of one application ({qty, price, cut-off} each, qty 0 = no bid) against the
     * IPO; null when they are valid, else the message. A cut-off bid is priced at the top of the
     * Individual band (written back into the bid).
     */
    private static String checkBids(JsonObject ipo, long[][] bids, boolean cutoff) {
        if (ipo == null) {
            return "IPO not found.";
        }
        if (!isOpen(ipo)) {
            return str(ipo, "Name") + " is not open for bidding.";
        }
        long lot = whole(ipo, "LotSize");
        long total = 0;
        for (long[] bid : bids) {
            if (cutoff && bid[0] > 0) {
                bid[1] = band(ipo, 1)[1];
            }
            total += bid[0] * bid[1];
        }
        if (bids[0][0] <= 0) {
            return "Enter Valid Bid1 Quantity";
        }
        if (cutoff && total > RETAIL_LIMIT) {
            return "HNI client cannot apply bid with cutoff price. Please remove cutoff to apply in HNI category.";
        }
        long[] band = band(ipo, total > RETAIL_LIMIT ? 3 : 1);
        for (int i = 0; i < bids.length; i++) {
            long qty = bids[i][0];
            if (qty == 0) {
                continue;
            }
            if (qty < lot) {
                return "Minimum Quantity is " + lot + " in Multiple of " + lot;
            }
            if (qty % lot != 0) {
                return "Please enter quantity in Multiple of " + lot;
            }
            if (!cutoff && (bids[i][1] < band[0] || bids[i][1] > band[1])) {
                return "Rate Should Be Between " + band[0] + " &  " + band[1];
            }
        }
        return null;
    }

    private static long[][] bids(JsonObject o, String qty, String price) {
        long[][] bids = new long[3][2];
        for (int i = 0; i < 3; i++) {
            bids[i][0] = whole(o, qty + (i + 1));
            bids[i][1] = whole(o, price + (i + 1));
        }
        return bids;
    }

    private static String checkPayment(String asba, String upi, String account) {
        if ("3".equals(asba)) {
            return account.isEmpty() ? "Please Select Bank Account." : null;
        }
        return upi.contains("@") ? null : "Please Enter valid UPI Id.";
    }

    private static void setBids(JsonObject app, long[][] bids, String cutoff) {
        long blocked = 0;
        for (int i = 0; i < 3; i++) {
            app.addProperty("ShareQty" + (i + 1), bids[i][0]);
            app.addProperty("BidPrice" + (i + 1), bids[i][0] > 0 ? bids[i][1] : 0);
            blocked += bids[i][0] * bids[i][1];
        }
        app.addProperty("Cutoff", cutoff);
        app.addProperty("AmtBlocked", blocked);
    }

    private static void setStatus(JsonObject app, String status, String remark) {
        app.addProperty("Status", status);
        app.addProperty("ApplicationRemark", remark);
    }

    private static int statusCode(JsonObject app) {
        int i = STATUSES.indexOf(str(app, "Status"));
        return i < 0 ? 0 : STATUS_CODES[i];
    }

    /** Bid placed or modified, on an open IPO: the only applications a client may change. */
    private static String checkChangeable(StandInServer s, JsonObject app) {
        if (app == null) {
            return "Application not found.";
        }
        int code = statusCode(app);
        if (code != 9 && code != 11) {
            return "Application " + str(app, "ApplicationNo") + " can not be changed (" + str(app, "Status") + ").";
        }
        JsonObject ipo = ipo(s, whole(app, "IpoId"));
        return ipo == null || !isOpen(ipo) ? str(app, "IpoName") + " is closed for changes." : null;
    }

    /** NSDL DP ids read "DPID-CLIENTID": {DP id, client id}; CDSL ones are the client id alone. */
    private static String[] depository(String dpId) {
        if (dpId.toLowerCase().startsWith("in") && dpId.contains("-")) {
            return dpId.split("-", 2);
        }
        return new String[]{dpId, dpId};
    }

    // ---------------------------------------------------------------- IPOBidAdd

    /**
     * AddFormPrintRequest: one AddFormPrint per application. All are checked before any is
     * stored; each stored one gets its application number and form (IpoBidSummeryList).
     */
    private static JsonElement addForms(StandInServer s, String body) throws Exception {
        JsonObject request = request(body);
        JsonArray forms = request.has("Data") ? request.getAsJsonArray("Data") : new JsonArray();
        if (forms.size() == 0) {
            return StandInServer.failure("Please Select Atleast One Bid");
        }
        List<JsonObject> created = new ArrayList<>();
        for (JsonElement e : forms) {
            JsonObject form = e.getAsJsonObject();
            JsonObject client = s.first("clients", "PAN", str(form, "PAN"));
            if (client == null) {
                return StandInServer.failure("No client with PAN " + str(form, "PAN") + ".");
            }
            if (str(form, "URPClientId").isEmpty()) {
                return StandInServer.failure("Please Select DP ID.");
            }
            JsonObject ipo = ipo(s, whole(form, "IpoId"));
            long[][] bids = bids(form, "AppliedQty", "Price");
            String error = checkBids(ipo, bids, "Y".equalsIgnoreCase(str(form, "Cutoff1")));
            if (error == null) {
                error = checkPayment(str(form, "ASBA"), str(form, "uPIID"), str(form, "BankAccNo"));
            }
            if (error != null) {
                return StandInServer.failure(str(form, "ClientName") + ": " + error);
            }
            JsonObject app = new JsonObject();
            app.addProperty("IpoId", whole(ipo, "Id"));
            app.addProperty("IpoName", str(ipo, "Name"));
            app.addProperty("IpoCode", str(ipo, "IpoCode"));
            app.addProperty("ClientID", str(client, "ClientID"));
            app.addProperty("Name", str(client, "ClientName"));
            app.addProperty("PAN", str(client, "PAN"));
            for (String key : Arrays.asList("Address", "Email", "ClientStatus", "FamilyName", "ASBA", "IFSCCode", "BankName")) {
                app.addProperty(key, str(form, key));
            }
            app.addProperty("ContactNumber", str(form, "ContactNo"));
            app.addProperty("UPIId", str(form, "uPIID"));
            app.addProperty("BankAccount", str(form, "BankAccNo"));
            app.addProperty("DPId", "NSDL".equals(str(form, "Depository"))
                    ? str(form, "DPId") + "-" + str(form, "URPClientId") : str(form, "URPClientId"));
            app.addProperty("IFDCode", str(form, "IfdId"));
            app.addProperty("CreatedBy", str(request, "RequestedBy"));
            app.addProperty("Source", str(form, "Source"));
            app.addProperty("T1Status", 0);
            setBids(app, bids, "Y".equalsIgnoreCase(str(form, "Cutoff1")) ? "Y" : "N");
            created.add(app);
        }
        JsonArray all = applications(s);
        JsonArray summaries = new JsonArray();
        for (JsonObject app : created) {
            long id = nextNumber(all, "Id", 1);
            app.addProperty("Id", id);
            app.addProperty("ApplicationNo", String.format("APP%d%06d", whole(app, "IpoId"), id));
            for (int i = 1; i <= 3; i++) {
                app.addProperty("Bid" + i + "Id", whole(app, "ShareQty" + i) > 0 ? id * 10 + i : 0);
                app.addProperty("Bid" + i + "Status", whole(app, "ShareQty" + i) > 0 ? 1 : 0);
            }
            app.addProperty("BidDate", LocalDate.now().toString());
            setStatus(app, "Form Generated", "Application form generated");
            all.add(app);

            String[] depository = depository(str(app, "DPId"));
            JsonObject summary = new JsonObject();
            summary.addProperty("IpoTableId", String.valueOf(id));
            summary.addProperty("IpoId", str(app, "IpoId"));
            for (String key : Arrays.asList("IpoName", "IpoCode", "ApplicationNo", "PAN", "Address", "ASBA")) {
                summary.addProperty(key, str(app, key));
            }
            summary.addProperty("AppliedQty", str(app, "ShareQty1"));
            summary.addProperty("Price", str(app, "BidPrice1"));
            summary.addProperty("CutOff", str(app, "Cutoff"));
            summary.addProperty("DpId", depository[0]);
            summary.addProperty("UrpClientId", depository[1]);
            summary.addProperty("UPIID", str(app, "UPIId"));
            summary.addProperty("BankAccountNo", str(app, "BankAccount"));
            summary.addProperty("IfscCode", str(app, "IFSCCode"));
            summary.addProperty("PdfURL", "ipo/" + str(app, "ApplicationNo") + ".pdf");
            summaries.add(summary);
        }
        JsonObject reply = StandInServer.success("Application form generated");
        JsonObject data = new JsonObject();
        data.add("IpoBidSummeryList", summaries);
        reply.add("Data", data);
        return reply;
    }

    // ---------------------------------------------------------------- IPOBidding

    /** AddBidRequest: the generated applications (by APPLNO) go to the exchange. */
    private static JsonElement placeBids(StandInServer s, String body) throws Exception {
        JsonObject request = request(body);
        JsonArray rows = request.has("Data") ? request.getAsJsonArray("Data") : new JsonArray();
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject app = application(s, "ApplicationNo", str(e.getAsJsonObject(), "APPLNO"));
            if (app == null || !"Form Generated".equals(str(app, "Status"))) {
                return StandInServer.failure("No open application " + str(e.getAsJsonObject(), "APPLNO") + ".");
            }
            apps.add(app);
        }
        if (apps.isEmpty()) {
            return StandInServer.failure("Please Select Atleast One Bid");
        }
        List<String> numbers = new ArrayList<>();
        for (JsonObject app : apps) {
            placeOrders(app, 9);
            setStatus(app, "Bid Placed", "Bid placed with the exchange");
            numbers.add(str(app, "ApplicationNo"));
        }
        return StandInServer.success("Bid placed successfully. Application No: " + String.join(", ", numbers));
    }

    /** Gives each bid with a quantity its status and an exchange order number (kept once given). */
    private static void placeOrders(JsonObject app, int status) {
        for (int i = 1; i <= 3; i++) {
            String key = i == 1 ? "Bid1OrderNumber" : "Bid" + i + "OrderNumber";
            boolean bid = whole(app, "ShareQty" + i) > 0;
            app.addProperty("Bid" + i + "Status", bid ? status : 0);
            if (!bid) {
                app.addProperty(key, "");
            } else if (str(app, key).isEmpty()) {
                app.addProperty(key, String.format("OM%02d%08d%d", whole(app, "IpoId"), whole(app, "Id"), i));
            }
        }
    }

    // ---------------------------------------------------------------- modify / cancel

    /** EditBidRequest: new DP id and bids (BidStatusN "11" = keep or add bid N, "0" = drop it). */
    private static JsonElement modify(StandInServer s, String body) throws Exception {
        JsonObject request = request(body);
        JsonObject app = application(s, "Id", str(request, "Id"));
        String error = checkChangeable(s, app);
        if (error == null && !str(app, "ApplicationNo").equals(str(request, "ApplicationNo"))) {
            error = "Application not found.";
        }
        if (error != null) {
            return StandInServer.failure(error);
        }
        long[][] bids = bids(request, "AppliedQty", "Price");
        for (int i = 1; i < 3; i++) {
            if (!"11".equals(str(request, "BidStatus" + (i + 1)))) {
                bids[i][0] = 0;
            }
        }
        boolean cutoff = "Y".equalsIgnoreCase(str(request, "Cutoff1"));
        error = checkBids(ipo(s, whole(app, "IpoId")), bids, cutoff);
        if (error == null && str(request, "ClientRID").isEmpty()) {
            error = "Please Select DP ID.";
        }
        if (error != null) {
            return StandInServer.failure(error);
        }
        app.addProperty("DPId", "NSDL".equals(str(request, "Depository"))
                ? str(request, "DPID") + "-" + str(request, "ClientRID") : str(request, "ClientRID"));
        setBids(app, bids, cutoff ? "Y" : "N");
        placeOrders(app, 11);
        setStatus(app, "Modified", "Bid modified");
        return StandInServer.success("Bid modified successfully for application " + str(app, "ApplicationNo") + ".");
    }

    /** CancelBidRequest: BidId is the application's Id; a remark is required. */
    private static JsonElement cancel(StandInServer s, String body) throws Exception {
        JsonObject request = request(body);
        JsonObject app = application(s, "Id", str(request, "BidId"));
        String error = checkChangeable(s, app);
        if (error == null && str(request, "CancelRemark").isEmpty()) {
            error = "Please enter a remark.";
        }
        if (error != null) {
            return StandInServer.failure(error);
        }
        for (int i = 1; i <= 3; i++) {
            if (whole(app, "ShareQty" + i) > 0) {
                app.addProperty("Bid" + i + "Status", 13);
            }
        }
        app.addProperty("CancelRemark", str(request, "CancelRemark"));
        setStatus(app, "Cancelled", "Cancelled: " + str(request, "CancelRemark"));
        return StandInServer.success("Bid cancelled for application " + str(app, "ApplicationNo") + ".");
    }

    // ---------------------------------------------------------------- report

    /** "2024-25" for a date from April 2024 to March 2025. */
    private static String financialYear(String date) {
        LocalDate day = LocalDate.parse(date.substring(0, 10));
        int start = day.getMonthValue() >= 4 ? day.getYear() : day.getYear() - 1;
        return start + "-" + String.format("%02d", (start + 1) % 100);
    }

    /** The applications of the PANs sent (comma separated) filed in the financial year sent. */
    private static JsonElement report(StandInServer s, Map<String, String> f) {
        String year = StandInServer.param(f, "FinancialYear");
        List<String> pans = Arrays.asList(StandInServer.param(f, "Pan").toUpperCase().split(","));
        if (year.isEmpty()) {
            return StandInServer.failure("Please Select Financial Year.");
        }
        JsonArray all = new JsonArray();
        all.addAll(applications(s));
        all.addAll(s.array("ipoBidHistory"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : all) {
            JsonObject app = e.getAsJsonObject();
            if (pans.contains(str(app, "PAN").toUpperCase()) && year.equals(financialYear(str(app, "BidDate")))) {
                rows.add(reportRow(s, app));
            }
        }
        JsonObject reply = StandInServer.success(rows.size() + " application(s)");
        JsonObject data = new JsonObject();
        data.add("iPOStatusDataList", rows);
        reply.add("Data", data);
        return reply;
    }

    /** One application under the names of Models/IPOStatusReportData. */
    private static JsonObject reportRow(StandInServer s, JsonObject app) {
        JsonObject ipo = ipo(s, whole(app, "IpoId"));
        JsonObject client = s.first("clients", "PAN", str(app, "PAN"));
        String[] depository = depository(str(app, "DPId"));
        JsonObject row = new JsonObject();
        row.addProperty("Id", whole(app, "Id"));
        row.addProperty("IPOId", whole(app, "IpoId"));
        row.addProperty("IPOCode", ipo == null ? str(app, "IpoCode") : str(ipo, "IpoCode"));
        row.addProperty("IPOName", ipo == null ? str(app, "IpoName") : str(ipo, "Name"));
        row.addProperty("ClientName", client == null ? str(app, "Name") : str(client, "ClientName"));
        row.addProperty("PAN", str(app, "PAN"));
        row.addProperty("IFDCode", client == null ? str(app, "IFDCode") : str(client, "IFDCode"));
        row.addProperty("Address", client == null ? str(app, "Address") : str(client, "Address"));
        for (String key : Arrays.asList("FamilyName", "ClientStatus", "BankName", "BankLocation", "IFSCCode", "ApplicationNo")) {
            row.addProperty(key, str(app, key));
        }
        row.addProperty("T1Status", whole(app, "T1Status"));
        row.addProperty("DPId", depository[0]);
        row.addProperty("ClientCode", depository[1]);
        row.addProperty("UPINo", str(app, "UPIId"));
        row.addProperty("BankAccNo", str(app, "BankAccount"));
        row.addProperty("ApplicationStatus", statusCode(app));
        row.addProperty("ApplicationRemark", app.has("ApplicationRemark") ? str(app, "ApplicationRemark") : str(app, "Status"));
        String cutoff = "Y".equalsIgnoreCase(str(app, "Cutoff")) ? "Y" : "N";
        for (int i = 1; i <= 3; i++) {
            int status = (int) whole(app, "Bid" + i + "Status");
            row.addProperty("Bid" + i + "Id", whole(app, "Bid" + i + "Id"));
            row.addProperty("Bid" + i + "OrderNo", str(app, "Bid" + i + "OrderNumber"));
            row.addProperty("Bid" + i + "Status", status);
            row.addProperty("Bid" + i + "Description", status == 0 ? "" : status < 9 ? "Pending" : str(app, "Status"));
            row.addProperty(i == 1 ? "Bid1CutOff" : "Bid" + i + "Cutoff", whole(app, "ShareQty" + i) > 0 ? cutoff : "");
            row.addProperty("Bid" + i + "Price", whole(app, "BidPrice" + i));
            row.addProperty("Bid" + i + "AppliedQty", whole(app, "ShareQty" + i));
        }
        row.addProperty("FileName", "ipo/" + str(app, "ApplicationNo") + ".pdf");
        row.addProperty("DownloadFileName", str(app, "ApplicationNo") + ".pdf");
        return row;
    }

    // ---------------------------------------------------------------- UPI, market quotes

    /** A UPI id reads name@handle: letters, digits, dot, dash or underscore, then a letter handle. */
    private static JsonElement validateUpi(Map<String, String> f) {
        return StandInServer.param(f, "UPI").matches("[A-Za-z0-9._-]{2,}@[A-Za-z]{2,}")
                ? StandInServer.success("UPI Id validated successfully.")
                : StandInServer.failure("Invalid UPI Id.");
    }

    /** The day's ticks of an index (data["indices"]) as its company list, the latest last. */
    private static JsonElement quotes(StandInServer s, String index) {
        JsonObject row = s.first("indices", "Index", index);
        JsonArray company = new JsonArray();
        for (JsonElement tick : row == null ? new JsonArray() : row.getAsJsonArray("Ticks")) {
            JsonObject quote = new JsonObject();
            quote.addProperty("lname", str(row, "lname"));
            quote.addProperty("currtime", tick.getAsJsonArray().get(0).getAsString());
            quote.addProperty("currprice", tick.getAsJsonArray().get(1).getAsString());
            quote.addProperty("prevclose", str(row, "prevclose"));
            company.add(quote);
        }
        JsonObject list = new JsonObject();
        list.add("company", company);
        JsonObject data = new JsonObject();
        data.add("companylist", list);
        JsonObject response = new JsonObject();
        response.addProperty("@type", index);
        response.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return reply;
    }
}
