package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's fixed-deposit endpoints: FD applications (Bajaj and other companies,
 * Mahindra), the online payment page, renewal, the bank searches of the payment screens, the PIS
 * of an application and an application's details.
 *
 * Companies, rates, the clients' bank accounts and FD holdings come from the shared seed
 * (data["fdCompanies"], data["fdRates"], data["bankAccounts"], data["fdHoldings"]); seed-fd.json
 * adds the CMS branches and the RBI bank list of the Mahindra payment screen.
 *
 * Applications are kept in data["fdApplications"], one object per application under the names of
 * Models/FDClientView, so the FD reports can hand a row out as is:
 *   ID               String, unique, from 5001 up (GetFDDetailByID's DetailID, GetFDPIS's FDRNO)
 *   AppFormNo, ApplNo  the company's first three letters upper-cased plus the ID ("MAH5001")
 *   CompanyCode, SchemeName ("company name - deposit option"), UCC, Fullname (client name)
 *   DepositOption, InterestPayoutFreq, TenorMonth, InterestRate, InvestmentAmount, MaturityAmount
 *                    as sent (amounts with 2 decimals)
 *   CreatedDate, StartDate, FDMaturityDate   "yyyy-MM-dd'T'HH:mm:ss" (StartDate set once paid)
 *   PaymentType      "Cheque", "NEFT" or "Renewal"
 *   Status           "Cheque Received", "Payment Pending", "Success" (paid), "Payment Failed",
 *                    "Renewal Requested"
 *   IsSuccess        "true" once paid, else "false"; IsPISGen, IsFDAGen ""; FDRNo (renewals: the FDR)
 *   InitiatedBy (the user's name), Source, UserID, CustomerCategory, AutoRenewal, ChequeNo,
 *   ChequeDate, BankName, AccountNo, AccountType, IFSC, PaymentID (set by the payment page)
 */
public final class FdEndpoints {

    private static final String API = "/api/Clientapp/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    private static final String MAHINDRA = "Mahindra";

    private FdEndpoints() {
    }

    static void register(final StandInServer s) {
        s.register(API + "FDBidAdd", (f, b) -> apply(s, request(b), false));
        s.register(API + "FDMahindraAdd", (f, b) -> apply(s, request(b), true));
        s.register(API + "FDRenewal", (f, b) -> renew(s, request(b)));
        s.register(API + "getCMSBranchDetails", (f, b) -> data("CMSBraches", search(s, "cmsBranches", f.get("SearchString"))));
        s.register(API + "GetMahindraOtherBanks", (f, b) -> data("OtherBanks", search(s, "rbiBanks", f.get("SearchString"))));
        s.register(API + "GetBajajInvestmentBanks", (f, b) -> data("BankDetail", investmentBanks(s, f.getOrDefault("UCC", ""))));
        s.register(API + "GetFDRNumbers", (f, b) -> fdrNumbers(s, f.getOrDefault("ucc", ""), f.getOrDefault("ClientCode", "")));
        s.register(API + "GetFDPIS", (f, b) -> pis(s, f.getOrDefault("FDRNO", "")));
        s.register(API + "GetFDDetailByID", (f, b) -> detail(s, f.getOrDefault("DetailID", "")));
        s.register("/fdonline/Payment", (f, b) -> paymentPage(s, query(b)));
        s.register("/fdonline/PayNow", (f, b) -> pay(s, query(b)));
    }

    /** All stored applications (created on first use). */
    public static JsonArray applications(StandInServer s) {
        if (!s.data.has("fdApplications")) {
            s.data.add("fdApplications", new JsonArray());
        }
        return s.data.getAsJsonArray("fdApplications");
    }

    // ---------------------------------------------------------------- requests

    /** A JSON @Body request: the top-level fields and the first Data record, each value decrypted. */
    private static Map<String, String> request(String body) throws Exception {
        JsonObject o = new JsonParser().parse(body).getAsJsonObject();
        Map<String, String> r = new HashMap<>();
        decryptInto(o, r);
        if (o.has("Data") && o.getAsJsonArray("Data").size() > 0) {
            decryptInto(o.getAsJsonArray("Data").get(0).getAsJsonObject(), r);
        }
        return r;
    }

    private static void decryptInto(JsonObject o, Map<String, String> r) throws Exception {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                r.put(e.getKey(), StandInServer.decrypt(e.getValue().getAsString()));
            }
        }
    }

    /** A page's query string (plain, not encrypted). */
    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    // ---------------------------------------------------------------- companies and rates

    private static JsonObject company(StandInServer s, String codeOrName) {
        for (JsonObject c : rows(s, "fdCompanies")) {
            if (str(c, "CompanyCode").equalsIgnoreCase(codeOrName) || str(c, "CompanyName").equalsIgnoreCase(codeOrName)) {
                return c;
            }
        }
        return null;
    }

    /** "C" for a cumulative deposit, else "N" ("NC" at Mahindra), as the app stores the rates. */
    private static String depositCode(String company, String depositOption) {
        if (depositOption.equalsIgnoreCase("Cumulative")) {
            return "C";
        }
        return company.equalsIgnoreCase(MAHINDRA) ? "NC" : "N";
    }

    /** The rate column of a payout frequency as the payment screens send it. */
    private static String rateColumn(String frequency) {
        String f = frequency.toLowerCase(Locale.ENGLISH).replace("-", " ");
        if (f.startsWith("month")) {
            return "Monthly";
        } else if (f.startsWith("quarter")) {
            return "Quarterly";
        } else if (f.startsWith("half")) {
            return "Halfyearly";
        } else if (f.startsWith("year") || f.startsWith("annual")) {
            return "Yearly";
        }
        return "";
    }

    /** The rate rows of a company and deposit type covering a tenure in months. */
    private static List<JsonObject> ratesFor(StandInServer s, String company, String depositCode, int tenure) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows(s, "fdRates")) {
            if (str(r, "CompanyCode").equalsIgnoreCase(company) && str(r, "Cumulative").equalsIgnoreCase(depositCode)
                    && tenure >= num(r, "TenureMonthFrom") && tenure <= num(r, "TenureMonthTo")) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Checks tenure, amount and rate of a deposit against the rate table; null when they fit, else
     * the message. category "" accepts any customer category.
     */
    private static String checkDeposit(StandInServer s, String company, String depositOption, String frequency, int tenure,
                                       double amount, double rate, String category) {
        List<JsonObject> rates = ratesFor(s, company, depositCode(company, depositOption), tenure);
        if (rates.isEmpty()) {
            return "Tenure of " + tenure + " months is not offered for " + depositOption + " deposits.";
        }
        JsonObject limits = rates.get(0);
        double min = num(limits, "MinDeposit");
        double max = num(limits, "MaxDeposit");
        double multiples = num(limits, "Multiples");
        if (amount < min) {
            return "Amount should not be less than " + (long) min;
        }
        if (max != -1 && amount > max) {
            return "Amount should not be greater than " + (long) max;
        }
        if (multiples > 0 && Math.abs(amount % multiples) > 0.001) {
            return "Amount should be in multiples of " + (long) multiples;
        }
        String column = rateColumn(frequency);
        for (JsonObject r : rates) {
            boolean ofCategory = category.isEmpty() || str(r, "CustomerCategory").equalsIgnoreCase(category);
            if (ofCategory && !column.isEmpty() && num(r, column) > 0 && Math.abs(num(r, column) - rate) < 0.005) {
                return null;
            }
        }
        return "Interest rate " + rate + "% does not match the rate for " + tenure + " months, " + frequency + ".";
    }

    // ---------------------------------------------------------------- applications

    /** FDBidAdd (Bajaj and other companies) and FDMahindraAdd. */
    private static JsonElement apply(StandInServer s, Map<String, String> r, boolean mahindraForm) {
        JsonObject user = s.user(get(r, "RequestedBy"));
        if (user == null) {
            return StandInServer.failure("Invalid request: unknown user.");
        }
        JsonObject client = client(s, user, get(r, "ucc"));
        if (client == null) {
            return StandInServer.failure("Client UCC " + get(r, "ucc") + " is not found.");
        }
        String code = get(r, "Companyname");
        JsonObject company = company(s, code);
        if (company == null || mahindraForm != code.equalsIgnoreCase(MAHINDRA)) {
            return StandInServer.failure("FD of company " + code + " can not be placed here.");
        }
        int tenure = (int) number(get(r, "tenorMonth"));
        double amount = number(get(r, "fdAmount"));
        String frequency = get(r, "interestPayoutFreq");
        String error = checkDeposit(s, code, get(r, "depositOption"), frequency, tenure, amount, number(get(r, "interest")),
                mahindraForm ? get(r, "Citizen") : "");
        LocalDate maturity = day(get(r, "MaturityDate"));
        if (error == null && maturity == null) {
            error = "Please enter maturity date.";
        }
        String mode = get(r, "paymentMode");
        if (error == null) {
            error = mahindraForm ? checkMahindraPayment(s, r, mode) : checkPayment(r, mode);
        }
        if (error != null) {
            return StandInServer.failure(error);
        }

        JsonObject app = newApplication(s, user, client, company, r, tenure, amount, maturity);
        boolean cheque = mode.equalsIgnoreCase("Cheque");
        app.addProperty("PaymentType", cheque ? "Cheque" : "NEFT");
        app.addProperty("Status", cheque ? "Cheque Received" : "Payment Pending");
        app.addProperty("CustomerCategory", mahindraForm ? get(r, "Citizen") : "NR");
        app.addProperty("MaturityAmount", money(number(get(r, "MaturityAmount"))));
        app.addProperty("ChequeNo", get(r, "chequeNo"));
        app.addProperty("ChequeDate", get(r, "chequeDate"));
        app.addProperty("BankName", mahindraForm ? get(r, "MaturityBankName") : get(r, "BankName"));
        app.addProperty("AccountNo", mahindraForm ? get(r, "RBIAccountNo") : get(r, "AccountNo"));
        app.addProperty("AccountType", get(r, "AccountType"));
        app.addProperty("IFSC", mahindraForm ? get(r, "RBIBankIFSC") : get(r, "IFSC"));
        applications(s).add(app);

        JsonObject reply = StandInServer.success(cheque
                ? "Your FD application " + str(app, "ApplNo") + " has been received. It is processed once the cheque is cleared."
                : "Your FD application " + str(app, "ApplNo") + " has been received. Please complete the payment.");
        reply.addProperty("Id", str(app, "ID"));
        if (!cheque) {
            reply.addProperty("FileUrl", s.baseUrl() + "/fdonline/Payment?ApplNo=" + str(app, "ApplNo"));
        }
        return reply;
    }

    /** The payment fields of FDBidAdd: "cheque" or "NEFT". */
    private static String checkPayment(Map<String, String> r, String mode) {
        if (mode.equalsIgnoreCase("cheque")) {
            if (get(r, "chequeNo").isEmpty()) {
                return "Please enter cheque no.";
            }
            return day(get(r, "chequeDate")) == null ? "Please enter cheque date." : null;
        } else if (mode.equalsIgnoreCase("NEFT")) {
            if (get(r, "BankName").isEmpty()) {
                return "Please select repayment bank.";
            }
            if (get(r, "AccountNo").isEmpty()) {
                return "Please select account no.";
            }
            if (get(r, "AccountType").isEmpty()) {
                return "Please select account type.";
            }
            return get(r, "IFSC").matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : "Please select IFSC no.";
        }
        return "Payment mode " + mode + " is not accepted.";
    }

    /** The payment fields of FDMahindraAdd: "Cheque" (own or other bank, CMS branch) or "NEFT". */
    private static String checkMahindraPayment(StandInServer s, Map<String, String> r, String mode) {
        String ucc = get(r, "ucc");
        if (bankAccount(s, ucc, get(r, "RepaymentBankId")) == null) {
            return "Please select Repayment Bank.";
        }
        if (mode.equalsIgnoreCase("NEFT")) {
            return null;
        }
        if (!mode.equalsIgnoreCase("Cheque")) {
            return "Payment mode " + mode + " is not accepted.";
        }
        if ("1".equals(get(r, "OtherBankSelected"))) {
            if (get(r, "RBIBank").isEmpty() || get(r, "RBIBankIFSC").isEmpty()) {
                return "Please select other bank name.";
            }
            if (get(r, "RBIAccountNo").isEmpty()) {
                return "Please select account no.";
            }
        } else if (bankAccount(s, ucc, get(r, "BankId")) == null) {
            return "Please select bank name.";
        }
        if (get(r, "AccountType").isEmpty()) {
            return "Please select cheque type.";
        }
        if (!get(r, "chequeNo").matches("\\d{6}|\\d{8}")) {
            return "Please enter valid cheque no.";
        }
        LocalDate chequeDate = day(get(r, "chequeDate"));
        long days = chequeDate == null ? Long.MAX_VALUE : ChronoUnit.DAYS.between(LocalDate.now(), chequeDate);
        if (days < -30 || days > 5) {
            return "Please enter cheque date.";
        }
        for (JsonObject branch : rows(s, "cmsBranches")) {
            if (str(branch, "Cms_Branch_Code").equals(get(r, "CmsCode"))) {
                return null;
            }
        }
        return "Please enter CMS Bank.";
    }

    private static JsonObject newApplication(StandInServer s, JsonObject user, JsonObject client, JsonObject company,
                                             Map<String, String> r, int tenure, double amount, LocalDate maturity) {
        int id = 5001;
        for (JsonElement e : applications(s)) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "ID")) + 1);
        }
        String code = str(company, "CompanyCode");
        String applNo = code.substring(0, Math.min(3, code.length())).toUpperCase(Locale.ENGLISH) + id;
        JsonObject app = new JsonObject();
        app.addProperty("ID", String.valueOf(id));
        app.addProperty("AppFormNo", applNo);
        app.addProperty("ApplNo", applNo);
        app.addProperty("CompanyCode", code);
        app.addProperty("SchemeName", str(company, "CompanyName") + " - " + get(r, "depositOption"));
        app.addProperty("UCC", get(r, "ucc"));
        app.addProperty("Fullname", str(client, "ClientName"));
        app.addProperty("DepositOption", get(r, "depositOption"));
        app.addProperty("InterestPayoutFreq", get(r, "interestPayoutFreq"));
        app.addProperty("TenorMonth", String.valueOf(tenure));
        app.addProperty("InterestRate", get(r, "interest"));
        app.addProperty("InvestmentAmount", money(amount));
        app.addProperty("CreatedDate", LocalDateTime.now().withNano(0).format(STAMP));
        app.addProperty("StartDate", "");
        app.addProperty("FDMaturityDate", maturity.atStartOfDay().format(STAMP));
        app.addProperty("FDRNo", "");
        app.addProperty("IsSuccess", "false");
        app.addProperty("IsPISGen", "");
        app.addProperty("IsFDAGen", "");
        app.addProperty("InitiatedBy", str(user, "Name"));
        app.addProperty("Source", get(r, "source").isEmpty() ? get(r, "Source") : get(r, "source"));
        app.addProperty("UserID", str(user, "Id"));
        app.addProperty("AutoRenewal", get(r, "AutoRenewal"));
        return app;
    }

    // ---------------------------------------------------------------- payment page

    private static JsonObject application(StandInServer s, String idOrApplNo) {
        for (JsonElement e : applications(s)) {
            JsonObject app = e.getAsJsonObject();
            if (str(app, "ID").equals(idOrApplNo) || str(app, "ApplNo").equalsIgnoreCase(idOrApplNo)) {
                return app;
            }
        }
        return null;
    }

    /** The online payment page of an NEFT application: pay or cancel. */
    private static JsonElement paymentPage(StandInServer s, Map<String, String> q) {
        JsonObject app = application(s, q.getOrDefault("ApplNo", ""));
        if (app == null || !str(app, "Status").equals("Payment Pending")) {
            return page("Payment", "<p>No payment is pending for application " + q.getOrDefault("ApplNo", "") + ".</p>");
        }
        String link = s.baseUrl() + "/fdonline/PayNow?ApplNo=" + str(app, "ApplNo") + "&Result=";
        return page("Payment", "<p>Application " + str(app, "ApplNo") + ": " + str(app, "SchemeName") + "</p>"
                + "<p>Amount: Rs " + str(app, "InvestmentAmount") + "</p>"
                + "<a id=\"pay\" href=\"" + link + "SUCCESS\">Pay</a> <a id=\"cancel\" href=\"" + link + "FAILURE\">Cancel</a>");
    }

    /**
     * Records the payment and sends the browser to the company's return address, which the app's
     * payment screen watches for: Mahindra's landing page, or the response page whose msg holds
     * "payment id|application no|amount|status|".
     */
    private static JsonElement pay(StandInServer s, Map<String, String> q) {
        JsonObject app = application(s, q.getOrDefault("ApplNo", ""));
        if (app == null || !str(app, "Status").equals("Payment Pending")) {
            return page("Payment", "<p>No payment is pending for application " + q.getOrDefault("ApplNo", "") + ".</p>");
        }
        boolean paid = "SUCCESS".equals(q.get("Result"));
        String paymentId = "PAY" + str(app, "ID");
        app.addProperty("Status", paid ? "Success" : "Payment Failed");
        app.addProperty("IsSuccess", paid ? "true" : "false");
        app.addProperty("PaymentID", paid ? paymentId : "");
        if (paid) {
            app.addProperty("StartDate", LocalDate.now().atStartOfDay().format(STAMP));
        }
        String next = str(app, "CompanyCode").equalsIgnoreCase(MAHINDRA)
                ? s.baseUrl() + "/fdonline/landingpage?ApplNo=" + str(app, "ApplNo")
                : s.baseUrl() + "/FD_Payment_Response.aspx?msg=" + paymentId + "|" + str(app, "ApplNo") + "|"
                + str(app, "InvestmentAmount") + "|" + (paid ? "SUCCESS" : "FAILURE") + "|";
        return new JsonPrimitive("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + next + "\"></head><body>"
                + (paid ? "Payment received." : "Payment cancelled.") + "</body></html>");
    }

    private static JsonPrimitive page(String title, String body) {
        return new JsonPrimitive("<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------- renewal

    /** The client's FD holdings (matched on UCC, or on the client code of the UCC's client). */
    private static List<JsonObject> holdings(StandInServer s, String ucc, String clientCode) {
        String clientId = "";
        for (JsonObject c : rows(s, "clients")) {
            if (!clientCode.isEmpty() && str(c, "ClientCode").equals(clientCode)) {
                clientId = str(c, "ClientID");
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : rows(s, "fdHoldings")) {
            if ((!ucc.isEmpty() && str(h, "UCC").equalsIgnoreCase(ucc)) || (!clientId.isEmpty() && str(h, "ClientID").equals(clientId))) {
                list.add(h);
            }
        }
        return list;
    }

    /** The company of an active FD holding that can be renewed online (Bajaj, Mahindra), or null. */
    private static JsonObject companyOf(StandInServer s, JsonObject holding) {
        String code = str(holding, "CompanyCode");
        boolean renewable = code.equalsIgnoreCase("Bajaj") || code.equalsIgnoreCase(MAHINDRA);
        return renewable && str(holding, "Product").equals("FD") && str(holding, "Status").equals("Active") ? company(s, code) : null;
    }

    private static boolean renewalRequested(StandInServer s, String fdrNo) {
        for (JsonElement e : applications(s)) {
            JsonObject app = e.getAsJsonObject();
            if (str(app, "PaymentType").equals("Renewal") && str(app, "FDRNo").equalsIgnoreCase(fdrNo)) {
                return true;
            }
        }
        return false;
    }

    /** The client's FDRs of an active company that are not yet up for renewal. */
    private static JsonElement fdrNumbers(StandInServer s, String ucc, String clientCode) {
        JsonArray list = new JsonArray();
        for (JsonObject h : holdings(s, ucc, clientCode)) {
            if (companyOf(s, h) != null && !renewalRequested(s, str(h, "FDRNo"))) {
                JsonObject fdr = new JsonObject();
                fdr.addProperty("FDRNo", str(h, "FDRNo"));
                fdr.addProperty("Amount", num(h, "Amount"));
                list.add(fdr);
            }
        }
        return data("FDRNumbers", list);
    }

    private static JsonElement renew(StandInServer s, Map<String, String> r) {
        JsonObject user = s.user(get(r, "RequestedBy"));
        JsonObject client = user == null ? null : client(s, user, get(r, "ucc"));
        if (client == null) {
            return StandInServer.failure("Please select client.");
        }
        String fdrNo = get(r, "FDRNo").trim();
        JsonObject holding = null;
        for (JsonObject h : holdings(s, get(r, "ucc"), "")) {
            if (str(h, "FDRNo").trim().equalsIgnoreCase(fdrNo)) {
                holding = h;
            }
        }
        JsonObject company = holding == null ? null : companyOf(s, holding);
        if (company == null) {
            return StandInServer.failure("FDR no. " + fdrNo + " is not an FD of the client that can be renewed.");
        }
        String name = get(r, "Companyname");
        if (!name.equalsIgnoreCase(str(company, "CompanyName")) && !name.equalsIgnoreCase(str(company, "CompanyCode"))) {
            return StandInServer.failure("FDR no. " + fdrNo + " is not an FD of " + name + ".");
        }
        if (renewalRequested(s, fdrNo)) {
            return StandInServer.failure("Renewal of FDR no. " + fdrNo + " is already requested.");
        }
        double amount = number(get(r, "fdAmount"));
        if (Math.abs(amount - num(holding, "Amount")) > 0.005) {
            return StandInServer.failure("Amount of FDR no. " + fdrNo + " is " + str(holding, "Amount") + ".");
        }
        int tenure = (int) number(get(r, "tenorMonth"));
        String error = checkDeposit(s, str(company, "CompanyCode"), get(r, "depositOption"), get(r, "interestPayoutFreq"),
                tenure, amount, number(get(r, "interest").replace("%", "")), "");
        LocalDate maturity = day(get(r, "MaturityDate"));
        if (error == null && maturity == null) {
            error = "Please enter maturity date.";
        }
        if (error != null) {
            return StandInServer.failure(error);
        }
        JsonObject app = newApplication(s, user, client, company, r, tenure, amount, maturity);
        app.addProperty("InterestRate", get(r, "interest").replace("%", ""));
        app.addProperty("FDRNo", fdrNo);
        app.addProperty("PaymentType", "Renewal");
        app.addProperty("Status", "Renewal Requested");
        app.addProperty("MaturityAmount", "");
        applications(s).add(app);
        JsonObject reply = StandInServer.success("Renewal request " + str(app, "ApplNo") + " for FDR no. " + fdrNo + " has been received.");
        reply.addProperty("Id", str(app, "ID"));
        return reply;
    }

    // ---------------------------------------------------------------- look-ups

    /** Rows of a seed list with any field containing the keyword (ignoring case). */
    private static JsonArray search(StandInServer s, String key, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ENGLISH);
        JsonArray out = new JsonArray();
        if (k.length() < 3) {
            return out;
        }
        for (JsonObject o : rows(s, key)) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase(Locale.ENGLISH).contains(k)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** The PIS of a paid application, as the HTML page the app shows. */
    private static JsonElement pis(StandInServer s, String id) {
        JsonObject app = application(s, id);
        if (app == null) {
            return page("PIS", "<p>No FD application " + id + ".</p>");
        }
        if (!"true".equals(str(app, "IsSuccess"))) {
            return page("PIS", "<p>The PIS of application " + str(app, "ApplNo") + " is made once the payment is received.</p>");
        }
        StringBuilder rowsHtml = new StringBuilder();
        String[][] fields = {{"Application No", "ApplNo"}, {"Investor", "Fullname"}, {"UCC", "UCC"}, {"Scheme", "SchemeName"},
                {"Amount (Rs)", "InvestmentAmount"}, {"Tenure (months)", "TenorMonth"}, {"Interest rate (%)", "InterestRate"},
                {"Interest payout", "InterestPayoutFreq"}, {"Maturity amount (Rs)", "MaturityAmount"},
                {"Maturity date", "FDMaturityDate"}, {"Payment", "PaymentType"}, {"Payment ID", "PaymentID"}};
        for (String[] f : fields) {
            rowsHtml.append("<tr><td>").append(f[0]).append("</td><td>").append(str(app, f[1])).append("</td></tr>");
        }
        return page("PIS", "<h3>PIS - " + str(app, "ApplNo") + "</h3><table>" + rowsHtml + "</table>");
    }

    /** An application as the FdDetail the buy form starts from. */
    private static JsonElement detail(StandInServer s, String id) {
        JsonObject app = application(s, id);
        if (app == null) {
            return StandInServer.failure("No FD application " + id + ".");
        }
        JsonObject d = new JsonObject();
        d.addProperty("CompanyCode", str(app, "CompanyCode"));
        d.addProperty("CustomerCategory", str(app, "CustomerCategory"));
        d.addProperty("Depositoption", str(app, "DepositOption"));
        d.addProperty("FDAmount", str(app, "InvestmentAmount"));
        String column = rateColumn(str(app, "InterestPayoutFreq"));
        d.addProperty("Interestpayoutfreq", column.isEmpty() ? "" : column.substring(0, 1));
        d.addProperty("PaymentMode", str(app, "PaymentType"));
        d.addProperty("TenorMonth", str(app, "TenorMonth"));
        d.addProperty("UCC", str(app, "UCC"));
        JsonArray list = new JsonArray();
        list.add(d);
        return data("FDDetail", list);
    }

    // ---------------------------------------------------------------- data helpers

    /** The client of the UCC when the user may act for them (own or family client), else null. */
    private static JsonObject client(StandInServer s, JsonObject user, String ucc) {
        JsonObject client = s.clientOfUcc(ucc);
        return client != null && str(client, "UserId").equals(str(user, "Id")) ? client : null;
    }

    /** The client's bank account with the bank no. */
    private static JsonObject bankAccount(StandInServer s, String ucc, String bankNo) {
        for (JsonObject a : rows(s, "bankAccounts")) {
            if (str(a, "UCC").equalsIgnoreCase(ucc) && !bankNo.isEmpty() && str(a, "BankNo").equals(bankNo)) {
                return a;
            }
        }
        return null;
    }

    /** The client's bank accounts, as the banks an FD of Bajaj and other companies is paid from. */
    private static JsonArray investmentBanks(StandInServer s, String ucc) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows(s, "bankAccounts")) {
            if (str(a, "UCC").equalsIgnoreCase(ucc)) {
                JsonObject bank = new JsonObject();
                bank.addProperty("BankId", str(a, "BankNo"));
                bank.addProperty("Bank_Name", str(a, "BankName"));
                bank.addProperty("AccountNo", str(a, "AccountNo"));
                bank.addProperty("AccountType", str(a, "AccountType"));
                bank.addProperty("IFSCCode", str(a, "IFSC"));
                out.add(bank);
            }
        }
        return out;
    }

    private static List<JsonObject> rows(StandInServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject data(String key, JsonArray list) {
        JsonObject reply = StandInServer.success("Success");
        JsonObject data = new JsonObject();
        data.add(key, list);
        reply.add("Data", data);
        return reply;
    }

    private static String get(Map<String, String> r, String key) {
        return r.getOrDefault(key, "").trim();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return number(str(o, key));
    }

    private static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
