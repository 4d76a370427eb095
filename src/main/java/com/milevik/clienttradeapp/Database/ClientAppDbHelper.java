/*
 * Keeps every table's schema in the TABLES map alone: onCreate, dropTables and deleDB all walk it,
 * so a table listed there is created, emptied and dropped with the rest. Writers pass a model list
 * to replaceRows, which turns each model into column values through Gson in toValues. Readers pass
 * SQL to readRows, which rebuilds a JSON object from each row and lets Gson make the model, so a
 * table stored from one model class can be read as another that shares its JSON names. Every
 * access goes through db(), which reopens the file when it has been deleted. Callers share the one
 * instance from getInstance.
 */
package com.milevik.clienttradeapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.ActiveIPO;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.ClientAccess;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.ClientMFCalendar;
import com.milevik.clienttradeapp.Models.ClientMFRating;
import com.milevik.clienttradeapp.Models.ClientMFSector;
import com.milevik.clienttradeapp.Models.ClientMFSecurity;
import com.milevik.clienttradeapp.Models.ClientMFSipTxn;
import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.Models.DefaultDashboard;
import com.milevik.clienttradeapp.Models.DistinctAccounts;
import com.milevik.clienttradeapp.Models.DistinctDPID;
import com.milevik.clienttradeapp.Models.FDAccountDetails;
import com.milevik.clienttradeapp.Models.FDRates;
import com.milevik.clienttradeapp.Models.FamilyAccess;
import com.milevik.clienttradeapp.Models.FamilyDetail;
import com.milevik.clienttradeapp.Models.FundCategory;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.IPO;
import com.milevik.clienttradeapp.Models.IPOBids;
import com.milevik.clienttradeapp.Models.IPOCategory;
import com.milevik.clienttradeapp.Models.IPOValues;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.IPO_MultiBid;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MinMaxTenure;
import com.milevik.clienttradeapp.Models.NotificationFCM;
import com.milevik.clienttradeapp.Models.Options;
import com.milevik.clienttradeapp.Models.OtherProduct;
import com.milevik.clienttradeapp.Models.RMDetail;
import com.milevik.clienttradeapp.Models.Report;
import com.milevik.clienttradeapp.Models.ScreenViewLogs;
import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.Models.TotalAllTrnView;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local database "MFONLINE.db" (SQLCipher). It keeps what the data load fetches after
 * sign-in (master data, FD and IPO data, dashboard and MF summaries, profile, access rights and
 * notifications) and the screen visits still to be sent.
 * <p>
 * Each stored model list has its own table, with one column per model field the readers use,
 * named by the field's JSON name, plus _id, which keeps the rows in the order they were stored.
 * Rows are turned into columns and back through Gson, so a column holds the value as the server
 * sent it: text as text, numbers as numbers and true/false as the text "true"/"false".
 * Storing a list replaces the rows that table held.
 */
public class ClientAppDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MFONLINE.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, notifications and unsent screen
     * visits included. Apart from dropAndCreateTables, it is the only way a changed TABLES entry
     * reaches a database that already exists, because CREATE TABLE IF NOT EXISTS leaves existing
     * tables untouched.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The key the database is opened with. It is the one the Stetho inspector is given in
     * AppController.
     */
    private static final String DATABASE_PASSWORD = "DATABASE_PASSWORD_PLACEHOLDER";

    /**
     * The map loops quote these names, but several queries below splice them in bare, so they must
     * stay plain identifiers.
     */
    private static final String TABLE_AMC = "AMC";
    private static final String TABLE_CATEGORY = "FundCategory";
    private static final String TABLE_OPTIONS = "Options";
    private static final String TABLE_UCC = "UCC";
    private static final String TABLE_GROUP = "GroupList";
    private static final String TABLE_GROUP_MEMBERS = "GroupMembers";
    private static final String TABLE_GROUP_MEMBER_UCC = "GroupMemberUCCAccess";
    private static final String TABLE_REPORT = "ReportData";
    private static final String TABLE_FD_ACCOUNT = "FDAccountDetails";
    private static final String TABLE_ACTIVE_FD = "ActiveFD";
    private static final String TABLE_FD_RATES = "FDRates";
    private static final String TABLE_ACTIVE_IPO = "ActiveIPO";
    private static final String TABLE_IPO_CATEGORY = "IPOCategory";
    private static final String TABLE_IPO_VALUES = "IPOValues";
    private static final String TABLE_IPO_BIDS = "IPOBids";
    private static final String TABLE_DISTINCT_DPID = "DistinctDPID";
    private static final String TABLE_DISTINCT_ACCOUNTS = "DistinctAccounts";
    private static final String TABLE_OTHER_PRODUCT = "OtherProduct";
    private static final String TABLE_DEFAULT_DASHBOARD = "DefaultDashboard";
    private static final String TABLE_DASHBOARD_DATA = "DashboardData";
    private static final String TABLE_TOTAL_ALL_TXN = "TotalAllTrnView";
    private static final String TABLE_TOP5_TXN = "Top5Transaction";
    private static final String TABLE_IN_PROGRESS_TXN = "InpreogressAllTrnView";
    private static final String TABLE_MF_CALENDAR = "ClientMFCalendar";
    private static final String TABLE_MF_SIP_TXN = "ClientMFSipTxn";
    private static final String TABLE_MF_AMC = "ClientMFAMC";
    private static final String TABLE_MF_ASSET_CATEGORY = "ClientMFAssetCategory";
    private static final String TABLE_MF_ASSET_CLASS = "ClientMFAssetClass";
    private static final String TABLE_MF_RATING = "ClientMFRating";
    private static final String TABLE_MF_SECTOR = "ClientMFSector";
    private static final String TABLE_MF_SECURITY = "ClientMFSecurity";
    private static final String TABLE_IFD_DETAIL = "IfdDetail";
    private static final String TABLE_RM_DETAIL = "RMDetail";
    private static final String TABLE_FAMILY_DETAIL = "FamilyDetail";
    private static final String TABLE_CLIENT_ACCESS = "ClientAccess";
    private static final String TABLE_FAMILY_ACCESS = "FamilyAccess";
    private static final String TABLE_NOTIFICATION = "NotificationFCM";
    private static final String TABLE_JM_BUCKET = "BucketList";
    private static final String TABLE_SCREEN_VIEW_LOGS = "ScreenViewLogs";

    /**
     * Column of TABLE_REPORT telling which maturity list a row belongs to.
     */
    private static final String COLUMN_REPORT_TYPE = "ReportType";

    /**
     * One array serves two tables, so the group members and the group member UCC access rows hold
     * the same GroupMemberUCCAccess fields and must change together.
     */
    private static final String[] GROUP_MEMBER_COLUMNS = {"ClientName", "ClientCode", "ClientID", "UCC", "PAN", "DOB",
            "IsCKYCDone", "TradingAccess"};
    /**
     * Shared by ClientAccess and FamilyAccess; ClientAccess gets a copy of it with one extra
     * column, so this array itself is never changed.
     */
    private static final String[] CLIENT_SELECTION_COLUMNS = {"ClientCode", "ClientName", "OLYMPUSID", "Client",
            "Trading", "UCC"};

    /**
     * Every table with its columns, in creation order.
     */
    private static final Map<String, String[]> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put(TABLE_AMC, new String[]{"AMCCode", "AmcName"});
        TABLES.put(TABLE_CATEGORY, new String[]{"CategoryName"});
        TABLES.put(TABLE_OPTIONS, new String[]{"Code", "Description"});
        // Models.UCC carries no JSON names, so its columns are its field names.
        TABLES.put(TABLE_UCC, new String[]{"Name", "ucc", "IsTradingAccess"});
        TABLES.put(TABLE_GROUP, new String[]{"GroupName"});
        TABLES.put(TABLE_GROUP_MEMBERS, GROUP_MEMBER_COLUMNS);
        TABLES.put(TABLE_GROUP_MEMBER_UCC, GROUP_MEMBER_COLUMNS);
        TABLES.put(TABLE_REPORT, new String[]{"ClientName", "Scheme", "MaturityDate", "FDRNo", "Amount", COLUMN_REPORT_TYPE});
        TABLES.put(TABLE_FD_ACCOUNT, new String[]{"AccountNo", "AccountType", "BankName", "BankNo", "UCC"});
        TABLES.put(TABLE_ACTIVE_FD, new String[]{"BajajGroupEmployees", "Color", "CompanyCode", "CompanyName",
                "ExistingFDCustomers", "ExistingLoanCustomers", "Favicon", "IconImage", "OnRenewal", "SeniorCitizenAddition"});
        TABLES.put(TABLE_FD_RATES, new String[]{"CompanyCode", "Cumulative", "CustomerCategory", "Halfyearly", "Monthly",
                "Quarterly", "Yearly", "MaxDeposit", "MinDeposit", "Multiples", "TenureMonthFrom", "TenureMonthTo"});
        TABLES.put(TABLE_ACTIVE_IPO, new String[]{"Id", "iPOId", "Name", "StartDate", "EndDate", "MinQty", "MinPrice",
                "MaxPrice", "TotalSubscription", "OverSubscription"});
        TABLES.put(TABLE_IPO_CATEGORY, new String[]{"CategoryId", "CategoryName"});
        TABLES.put(TABLE_IPO_VALUES, new String[]{"IPOId", "CategoryId", "mIN_PRICE", "mAX_PRICE"});
        TABLES.put(TABLE_IPO_BIDS, new String[]{"Id", "IpoId", "IpoName", "IpoCode", "ApplicationNo", "Bid1Id", "Bid2Id",
                "Bid3Id", "Bid1OrderNumber", "Bid1Status", "Bid2Status", "Bid3Status", "Name", "PAN", "Address", "Email",
                "ContactNumber", "ClientStatus", "URPClientId", "FamilyName", "T1Status", "DPId", "DpIdPos", "MinQty",
                "MaxQty", "LotSize", "MinPrice", "MaxPrice", "BidPrice1", "BidPrice2", "BidPrice3", "ShareQty1",
                "ShareQty2", "ShareQty3", "AmtBlocked", "Cutoff", "ASBA", "UPIId", "ManualUPI", "BankAccount", "BankName",
                "BankLocation", "IFSCCode", "BankAccPos"});
        TABLES.put(TABLE_DISTINCT_DPID, new String[]{"DpId", "PAN"});
        TABLES.put(TABLE_DISTINCT_ACCOUNTS, new String[]{"BankAccNo", "BankLocation", "BankName", "IfscCode", "PAN", "UPINO"});
        TABLES.put(TABLE_OTHER_PRODUCT, new String[]{"ProductID", "ProductName", "ProductDescription"});
        TABLES.put(TABLE_DEFAULT_DASHBOARD, new String[]{"InvVal"});
        TABLES.put(TABLE_DASHBOARD_DATA, new String[]{"CAGR", "FDInv", "FDPer", "FIInv", "FIPer", "MFInv", "MFMv", "MFPer",
                "TotalValue"});
        TABLES.put(TABLE_TOTAL_ALL_TXN, new String[]{"ClientCode", "ClientID", "FD", "FI", "IPO", "MF", "PMS", "SD"});
        TABLES.put(TABLE_TOP5_TXN, new String[]{"Amount", "ProductType", "SchemeName", "TransactionDate", "TransactionType"});
        TABLES.put(TABLE_IN_PROGRESS_TXN, new String[]{"FD", "FI", "IPO", "PMS", "SD", "FromDate", "ToDate"});
        TABLES.put(TABLE_MF_CALENDAR, new String[]{"SIPAmt", "SIPDate", "SchemeName"});
        TABLES.put(TABLE_MF_SIP_TXN, new String[]{"CAGR", "CostOfMarketValue", "DistinctCnt", "RealizedGL", "RedValue", "SIPAmt"});
        TABLES.put(TABLE_MF_AMC, new String[]{"AMCName", "AUM", "Per_AUM"});
        TABLES.put(TABLE_MF_ASSET_CATEGORY, new String[]{"AUM", "AssetCategory", "AssetClass", "Per_AUM"});
        TABLES.put(TABLE_MF_ASSET_CLASS, new String[]{"AUM", "AssetID", "AssetName", "Per_AUM"});
        TABLES.put(TABLE_MF_RATING, new String[]{"AUM", "Per_AUM", "SchemeName", "FundRating"});
        TABLES.put(TABLE_MF_SECTOR, new String[]{"AUM", "Per_AUM", "SectorName"});
        TABLES.put(TABLE_MF_SECURITY, new String[]{"AUM", "Per_AUM", "SecurityName"});
        TABLES.put(TABLE_IFD_DETAIL, new String[]{"IFDNAME", "IFDCODE", "CUSTOMERCARE", "MOBILE", "EMAIL"});
        TABLES.put(TABLE_RM_DETAIL, new String[]{"RMNAME", "RMCODE", "RMCONTACTNO", "RMEMAILID"});
        TABLES.put(TABLE_FAMILY_DETAIL, new String[]{"CLIENTCODE", "CLIENTNAME", "CONTACTNO", "EMAIL"});
        // A copy keeps CLIENT_SELECTION_COLUMNS unchanged for FamilyAccess. Example: 6 columns are
        // copied into an array of 7, and index 6 then takes the extra name.
        String[] clientAccessColumns = Arrays.copyOf(CLIENT_SELECTION_COLUMNS, CLIENT_SELECTION_COLUMNS.length + 1);
        clientAccessColumns[CLIENT_SELECTION_COLUMNS.length] = "SHOW_DASHBAORD";
        TABLES.put(TABLE_CLIENT_ACCESS, clientAccessColumns);
        TABLES.put(TABLE_FAMILY_ACCESS, CLIENT_SELECTION_COLUMNS);
        TABLES.put(TABLE_NOTIFICATION, new String[]{"NotificationID", "MessageTitle", "MobileWebMessage",
                "NotificationStartDateTime", "Seen"});
        TABLES.put(TABLE_JM_BUCKET, new String[]{"InMFBSEModelPortfolioId", "MFBSEModelPortfolioName"});
        TABLES.put(TABLE_SCREEN_VIEW_LOGS, new String[]{"ViewScreen", "ViewDate", "InTime", "OutTime", "Source",
                "ViewTimeInMS", "ViewBy"});
    }

    /**
     * Set once, under the class lock taken by getInstance.
     */
    private static ClientAppDbHelper mInstance;

    private final Context mContext;
    /**
     * A default Gson leaves null fields out of the JSON it writes, so toValues sees them as absent
     * and leaves those columns NULL.
     */
    private final Gson mGson = new Gson();

    public ClientAppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The application context is kept so the shared instance holds no Activity; it serves
        // getDatabasePath in db() and the UserPreference reads.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClientAppDbHelper getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored once the instance
        // exists.
        if (mInstance == null) {
            mInstance = new ClientAppDbHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> table : TABLES.entrySet()) {
            // Every table is quoted, so names such as "Options" need no escaping.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table.getKey()
                    + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : table.getValue()) {
                // Columns get no declared type, so SQLite applies no affinity and keeps each value
                // in the class it was written in. That is why readRows can switch on the cursor
                // type, and why a number column compared with a text argument needs CAST: a stored
                // INTEGER 42 never equals the bound text '42'.
                sql.append(", \"").append(column).append("\"");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping comes first; otherwise CREATE TABLE IF NOT EXISTS would keep the old tables and
        // their columns.
        dropTables(db);
        onCreate(db);
    }

    /**
     * The open database. When the file has been deleted meanwhile (sign-out through "forgot"),
     * it is closed first, so that a new file is created.
     */
    private synchronized SQLiteDatabase db() {
        // The helper caches the connection it opened. Without close(), getWritableDatabase would
        // keep handing out the connection to the deleted file; after close() it creates a new file
        // and runs onCreate. The method is synchronized so two threads do not close and reopen at
        // once.
        if (!mContext.getDatabasePath(DATABASE_NAME).exists()) {
            close();
        }
        return getWritableDatabase(DATABASE_PASSWORD);
    }

    // ---------------------------------------------------------------- whole database

    public void dropAndCreateTables() {
        SQLiteDatabase db = db();
        // Unlike deleDB, this also drops the notifications and the unsent screen visits, then
        // builds every table again empty.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Empties the tables that the data load fills again. Unsent screen visits and the
     * notifications (with their seen state) are kept.
     */
    public void deleDB() {
        SQLiteDatabase db = db();
        for (String table : TABLES.keySet()) {
            if (!table.equals(TABLE_SCREEN_VIEW_LOGS) && !table.equals(TABLE_NOTIFICATION)) {
                db.execSQL("DELETE FROM \"" + table + "\"");
            }
        }
    }

    private void dropTables(SQLiteDatabase db) {
        for (String table : TABLES.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
    }

    // ---------------------------------------------------------------- rows <-> models

    /**
     * The model's values for the table's columns, as Gson writes them.
     */
    private ContentValues toValues(String table, Object row) {
        ContentValues values = new ContentValues();
        // getAsJsonObject throws for a null list entry, because Gson turns it into JSON null.
        // Inside replaceRows that throw rolls the whole replacement back.
        JsonObject json = mGson.toJsonTree(row).getAsJsonObject();
        for (String column : TABLES.get(table)) {
            JsonElement element = json.get(column);
            // An absent element (a null field) or a nested object or array leaves the column
            // unset, so the row stores NULL there.
            if (element == null || !element.isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive value = element.getAsJsonPrimitive();
            if (value.isNumber()) {
                Number number = value.getAsNumber();
                // Gson keeps float and double fields as Float or Double, so they are stored as
                // REAL; all other numbers go in as INTEGER through longValue. Example: a float
                // rate 7.25 is stored as REAL 7.25 and an int tenure 12 as INTEGER 12.
                if (number instanceof Double || number instanceof Float) {
                    values.put(column, number.doubleValue());
                } else {
                    values.put(column, number.longValue());
                }
            } else {
                // Strings go in as text, and so do booleans: a true field becomes the text "true".
                values.put(column, value.getAsString());
            }
        }
        return values;
    }

    /**
     * Replaces the rows of the table with the given list (none when it is null).
     */
    private void replaceRows(String table, List<?> rows) {
        SQLiteDatabase db = db();
        // The delete and all the inserts commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the table keeps its old rows.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM \"" + table + "\"");
            // A null list leaves the table empty, the same as an empty list.
            if (rows != null) {
                for (Object row : rows) {
                    // "_id" as the null-column hack lets a model that fills none of the columns
                    // still insert a row, which gets only a new _id.
                    db.insert(table, "_id", toValues(table, row));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private <T> ArrayList<T> readRows(Class<T> type, String sql, String... args) {
        ArrayList<T> list = new ArrayList<>();
        // All arguments are bound as text, which is why number columns are compared through CAST(?
        // AS INTEGER) elsewhere.
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    // The JSON gets whatever class each value was stored in. INTEGER columns reach
                    // int or long fields, and the text "true" or "false" reaches boolean fields
                    // through Gson. NULL and BLOB values are skipped, so those fields keep the
                    // model's defaults.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            json.addProperty(column, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            json.addProperty(column, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            json.addProperty(column, cursor.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                // Columns the model has no field for, such as _id, are passed to Gson and ignored
                // by it; query aliases such as Selected reach the model under their alias.
                list.add(mGson.fromJson(json, type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private <T> T readFirst(Class<T> type, String sql, String... args) {
        ArrayList<T> list = readRows(type, sql, args);
        // Takes the first row in the query's own order; when no row matches, the result is null.
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> ArrayList<T> readAll(Class<T> type, String table) {
        // Rows come back in the order they were stored in.
        return readRows(type, "SELECT * FROM \"" + table + "\" ORDER BY _id");
    }

    /**
     * A query argument; null matches no row.
     */
    private static String arg(String value) {
        return value == null ? "" : value;
    }

    // ---------------------------------------------------------------- master data (GetAllData)

    public void addAMC(ArrayList<AMCReportTable> list) {
        replaceRows(TABLE_AMC, list);
    }

    public void addCategory(ArrayList<FundCategory> list) {
        replaceRows(TABLE_CATEGORY, list);
    }

    public ArrayList<FundCategory> getCategory() {
        return readAll(FundCategory.class, TABLE_CATEGORY);
    }

    public void addOption(ArrayList<Options> list) {
        replaceRows(TABLE_OPTIONS, list);
    }

    public ArrayList<Options> getOptions() {
        return readAll(Options.class, TABLE_OPTIONS);
    }

    public void addUCC(ArrayList<UCC> list) {
        replaceRows(TABLE_UCC, list);
    }

    /**
     * The signed-in user's own UCC, or null when none is stored.
     */
    public UCC getUCC() {
        // The first stored row counts as the user's own.
        return readFirst(UCC.class, "SELECT * FROM " + TABLE_UCC + " ORDER BY _id");
    }

    public UCC getMember(String ucc) {
        return readFirst(UCC.class, "SELECT * FROM " + TABLE_UCC + " WHERE ucc = ? ORDER BY _id", arg(ucc));
    }

    /**
     * The user's own UCCs as clients, with the user's details from the preferences.
     */
    public ArrayList<GroupMemberUCCAccess> getSelfUCC(String ucc) {
        // Preferences are read once. ClientCode, ClientID, PAN, DOB and CKYC status are the same
        // on every returned entry; only name, UCC and trading access differ per row.
        UserPreference pref = new UserPreference(mContext);
        ArrayList<GroupMemberUCCAccess> list = new ArrayList<>();
        for (UCC row : readRows(UCC.class, "SELECT * FROM " + TABLE_UCC + " WHERE ucc = ? ORDER BY _id", arg(ucc))) {
            GroupMemberUCCAccess client = new GroupMemberUCCAccess();
            client.setClientName(row.getName());
            client.setUCC(row.getUCC());
            client.setTradingAccess(row.isTradingAccess());
            client.setClientCode(pref.getClientCode());
            client.setClientID(pref.getClientID());
            client.setPAN(pref.getPan());
            client.setDOB(pref.getDOB());
            client.setIsCKYCDone(pref.getCKYCStatus());
            list.add(client);
        }
        return list;
    }

    /**
     * UCC to name, for the user's own UCC.
     */
    public HashMap<String, String> getSelfUCCData(String ucc) {
        HashMap<String, String> map = new HashMap<>();
        // Every row matched has the same ucc, so the map holds at most one entry, and later rows
        // overwrite earlier ones. Example: rows (X, "A") then (X, "B") give {X=B}.
        for (UCC row : readRows(UCC.class, "SELECT * FROM " + TABLE_UCC + " WHERE ucc = ? ORDER BY _id", arg(ucc))) {
            map.put(row.getUCC(), row.getName());
        }
        return map;
    }

    public void addGroup(ArrayList<Group> list) {
        replaceRows(TABLE_GROUP, list);
    }

    public ArrayList<Group> getGroupCount() {
        return readAll(Group.class, TABLE_GROUP);
    }

    public void addGroupMembers(ArrayList<GroupMemberUCCAccess> list) {
        replaceRows(TABLE_GROUP_MEMBERS, list);
    }

    /**
     * All group members, the user's own entry (its ClientID and UCC) first.
     */
    public ArrayList<GroupMemberUCCAccess> getGroupMembers(String userId, String ucc) {
        // Comparisons yield 1 or 0 and DESC puts 1 first: exact ClientID and UCC matches come
        // first, then UCC-only matches, then the rest in store order. Example: rows 1 (ClientID c,
        // UCC U2), 2 (UCC U1) and 3 (ClientID c, UCC U1), with userId c and ucc U1, come out as 3,
        // 2, 1.
        return readRows(GroupMemberUCCAccess.class, "SELECT * FROM " + TABLE_GROUP_MEMBERS
                + " ORDER BY (ClientID = ? AND UCC = ?) DESC, (UCC = ?) DESC, _id", arg(userId), arg(ucc), arg(ucc));
    }

    /**
     * UCC to client name, for every group member.
     */
    public HashMap<String, String> getGroupMembers() {
        HashMap<String, String> map = new HashMap<>();
        // When two members share a UCC, the later stored member's name overwrites the earlier one.
        for (GroupMemberUCCAccess member : readAll(GroupMemberUCCAccess.class, TABLE_GROUP_MEMBERS)) {
            map.put(member.getUCC(), member.getClientName());
        }
        return map;
    }

    /**
     * All group members, only the user's own entry (the one getGroupMemberUCCAccess gives)
     * selected, as the top bar names it.
     */
    public ArrayList<GroupMemberUCCAccess> getGroupMembersForReport() {
        String userId = new UserPreference(mContext).getUserID();
        // The user's own UCC comes from the group member UCC access table, but the rows marked
        // come from the group members table, so both tables must hold the same ClientID and UCC.
        GroupMemberUCCAccess own = getGroupMemberUCCAccess(userId);
        // The CASE writes the text 'true' or 'false' under the alias Selected, the form booleans
        // are stored in, and readRows hands that alias to Gson as the model's Selected field.
        return readRows(GroupMemberUCCAccess.class, "SELECT *, CASE WHEN ClientID = ? AND UCC = ? THEN 'true' ELSE 'false' END AS Selected FROM "
                + TABLE_GROUP_MEMBERS + " ORDER BY _id", arg(userId), arg(own == null ? null : own.getUCC()));
    }

    /**
     * The first group member of each PAN.
     */
    public ArrayList<GroupMemberUCCAccess> getUniquePANGroupMembers() {
        // The subquery keeps the lowest _id, the earliest stored row, of each PAN, and rows with
        // no PAN form a single group. Example: PAN P at ids 2 and 5 and PAN Q at id 3 give ids 2
        // and 3.
        return readRows(GroupMemberUCCAccess.class, "SELECT * FROM " + TABLE_GROUP_MEMBERS + " WHERE _id IN (SELECT MIN(_id) FROM "
                + TABLE_GROUP_MEMBERS + " GROUP BY PAN) ORDER BY _id");
    }

    /**
     * The first group member of each client code.
     */
    public ArrayList<GroupMemberUCCAccess> getUniqueClientCodeGroupMembers() {
        // Same rule per ClientCode: the earliest stored row of each code, with rows lacking a code
        // counted as one group.
        return readRows(GroupMemberUCCAccess.class, "SELECT * FROM " + TABLE_GROUP_MEMBERS + " WHERE _id IN (SELECT MIN(_id) FROM "
                + TABLE_GROUP_MEMBERS + " GROUP BY ClientCode) ORDER BY _id");
    }

    public void addGroupMembersUCC(ArrayList<GroupMemberUCCAccess> list) {
        replaceRows(TABLE_GROUP_MEMBER_UCC, list);
    }

    /**
     * The signed-in user's own UCC access (by client id), or null.
     */
    public GroupMemberUCCAccess getGroupMemberUCCAccess(String userId) {
        return readFirst(GroupMemberUCCAccess.class, "SELECT * FROM " + TABLE_GROUP_MEMBER_UCC
                + " WHERE ClientID = ? ORDER BY _id", arg(userId));
    }

    /**
     * The group member holding the UCC, or null.
     */
    public GroupMemberUCCAccess getGroupMemberUCCAcces(String ucc) {
        return readFirst(GroupMemberUCCAccess.class, "SELECT * FROM " + TABLE_GROUP_MEMBER_UCC
                + " WHERE UCC = ? ORDER BY _id", arg(ucc));
    }

    /**
     * Stores the FD or FI maturity list, reportType telling which ("FD_MATURITY", "FI_MATURITY").
     */
    public void addReportData(ArrayList<Report> list, String reportType) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Only rows of this report type are removed, so the FD and FI maturity lists live side
            // by side in one table. Deleting and inserting commit together, as in replaceRows.
            db.delete(TABLE_REPORT, COLUMN_REPORT_TYPE + " = ?", new String[]{arg(reportType)});
            if (list != null) {
                for (Report report : list) {
                    ContentValues values = toValues(TABLE_REPORT, report);
                    // Put after toValues, so this type replaces any ReportType the model itself
                    // carried.
                    values.put(COLUMN_REPORT_TYPE, reportType);
                    db.insert(TABLE_REPORT, "_id", values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addFDAccountDetails(ArrayList<FDAccountDetails> list) {
        replaceRows(TABLE_FD_ACCOUNT, list);
    }

    public ArrayList<FDAccountDetails> getFDAccountDetails(String ucc) {
        return readRows(FDAccountDetails.class, "SELECT * FROM " + TABLE_FD_ACCOUNT + " WHERE UCC = ? ORDER BY _id", arg(ucc));
    }

    public void addJMBucketData(ArrayList<BucketList> list) {
        replaceRows(TABLE_JM_BUCKET, list);
    }

    // ---------------------------------------------------------------- FD (GetFDDetails)

    public void addActiveFD(ArrayList<ActiveFD> list) {
        replaceRows(TABLE_ACTIVE_FD, list);
    }

    public ArrayList<ActiveFD> getActiveFD() {
        return readAll(ActiveFD.class, TABLE_ACTIVE_FD);
    }

    public void addFDRates(ArrayList<FDRates> list) {
        replaceRows(TABLE_FD_RATES, list);
    }

    /**
     * The rate rows of a company for a deposit type ("C", "N" or "NC").
     */
    private ArrayList<FDRates> getFDRates(String companyCode, String depositType) {
        // The Cumulative column holds the deposit type that is matched here.
        return readRows(FDRates.class, "SELECT * FROM " + TABLE_FD_RATES + " WHERE CompanyCode = ? AND Cumulative = ? ORDER BY _id",
                arg(companyCode), arg(depositType));
    }

    /**
     * The rate of a row for a payout frequency (Common's tenure types); 0 when not offered.
     */
    private static float getRate(FDRates rates, String tenureType) {
        // The tenure type is the argument of equalsIgnoreCase, so a null or unknown value falls
        // through to 0. 0 also comes back when the row has no rate for that frequency, and
        // getTenureTypeList relies on this.
        if (Common.MONTHLY_TENURE_TYPE.equalsIgnoreCase(tenureType)) {
            return rates.getMonthly();
        } else if (Common.QUARTERLY_TENURE_TYPE.equalsIgnoreCase(tenureType)) {
            return rates.getQuarterly();
        } else if (Common.HALFYEARLY_TENURE_TYPE.equalsIgnoreCase(tenureType)) {
            return rates.getHalfyearly();
        } else if (Common.YEARLY_TENURE_TYPE.equalsIgnoreCase(tenureType)) {
            return rates.getYearly();
        }
        return 0;
    }

    private static boolean coversTenure(FDRates rates, int tenure) {
        // Both ends count. Example: a row for 12–24 months covers 12, 18 and 24, but not 25.
        return tenure >= rates.getTenureMonthFrom() && tenure <= rates.getTenureMonthTo();
    }

    /**
     * The rate row (deposit limits, multiples) of a company and deposit type for a tenure in
     * months. When no row covers the tenure, the row nearest to it; with no rows at all, an empty
     * one.
     */
    public FDRates getFDRate(String companyCode, String depositType, int tenure) {
        FDRates found = null;
        // This ignores the customer category. The first covering row in store order wins;
        // otherwise the row with the smallest distance is kept, an earlier row winning a tie
        // because the test is strict.
        for (FDRates rates : getFDRates(companyCode, depositType)) {
            if (coversTenure(rates, tenure)) {
                return rates;
            }
            if (found == null || distance(rates, tenure) < distance(found, tenure)) {
                found = rates;
            }
        }
        // Never null, so callers can read the limits without a check.
        return found != null ? found : new FDRates();
    }

    private static int distance(FDRates rates, int tenure) {
        // Only called for rows that do not cover the tenure, so the result is positive. Example:
        // for tenure 30, a row 12–24 gives 6 and a row 36–60 gives 6, so the earlier of the two is
        // kept; for tenure 28 they give 4 and 8.
        return tenure < rates.getTenureMonthFrom() ? rates.getTenureMonthFrom() - tenure : tenure - rates.getTenureMonthTo();
    }

    /**
     * The interest rate in percent for a company, deposit type, payout frequency, tenure in months
     * and customer category ("NR", "PU", "SR"); 0 when there is none.
     */
    public float getInterestRate(String companyCode, String depositType, String tenureType, int tenure, String category) {
        for (FDRates rates : getFDRates(companyCode, depositType)) {
            // The first row in store order with the category, ignoring case, and a covering tenure
            // decides. Its rate may still be 0 if that payout frequency is not on the row.
            if (arg(category).equalsIgnoreCase(rates.getCustomerCategory()) && coversTenure(rates, tenure)) {
                return getRate(rates, tenureType);
            }
        }
        return 0;
    }

    /**
     * The payout frequencies (Common's tenure types) that a company offers for a deposit type and
     * customer category, from monthly to yearly.
     */
    public ArrayList<String> getTenureTypeList(String companyCode, String depositType, String category) {
        String[] tenureTypes = {Common.MONTHLY_TENURE_TYPE, Common.QUARTERLY_TENURE_TYPE, Common.HALFYEARLY_TENURE_TYPE,
                Common.YEARLY_TENURE_TYPE};
        ArrayList<FDRates> rows = getFDRates(companyCode, depositType);
        ArrayList<String> list = new ArrayList<>();
        // Looping over frequencies on the outside fixes the order from monthly to yearly and lists
        // each at most once; the break stops at the first row that offers it. Example: monthly
        // offered by no row, quarterly and yearly by some give [quarterly, yearly].
        for (String tenureType : tenureTypes) {
            for (FDRates rates : rows) {
                if (arg(category).equalsIgnoreCase(rates.getCustomerCategory()) && getRate(rates, tenureType) > 0) {
                    list.add(tenureType);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * The tenures in months that a company with fixed tenures offers for a deposit type, customer
     * category and payout frequency (any frequency when it is not one of Common's tenure types).
     */
    public ArrayList<Integer> getMahindraTenure(String companyCode, String depositType, String category, String tenureType) {
        // A null or unknown tenure type means any frequency, so every row of the category counts.
        boolean anyFrequency = !isTenureType(tenureType);
        ArrayList<Integer> list = new ArrayList<>();
        for (FDRates rates : getFDRates(companyCode, depositType)) {
            if (arg(category).equalsIgnoreCase(rates.getCustomerCategory())
                    && (anyFrequency || getRate(rates, tenureType) > 0)
                    && !list.contains(rates.getTenureMonthFrom())) {
                // Each row's TenureMonthFrom is taken as its fixed tenure; duplicates are skipped
                // and the first-seen order is kept. Example: rows with 12, 24 and 12 give [12,
                // 24].
                list.add(rates.getTenureMonthFrom());
            }
        }
        return list;
    }

    private static boolean isTenureType(String tenureType) {
        return Common.MONTHLY_TENURE_TYPE.equalsIgnoreCase(tenureType) || Common.QUARTERLY_TENURE_TYPE.equalsIgnoreCase(tenureType)
                || Common.HALFYEARLY_TENURE_TYPE.equalsIgnoreCase(tenureType) || Common.YEARLY_TENURE_TYPE.equalsIgnoreCase(tenureType);
    }

    /**
     * The shortest and longest tenure in months of a company for a deposit type (0 and 0 when it
     * has no rates).
     */
    public MinMaxTenure getMinMaxTenure(String companyCode, String depositType) {
        MinMaxTenure minMaxTenure = new MinMaxTenure();
        boolean first = true;
        for (FDRates rates : getFDRates(companyCode, depositType)) {
            // The first flag stops MinMaxTenure's starting values from taking part. The minimum
            // and maximum may come from different rows. Example: rows 12–24 and 6–12 give 6 and
            // 24.
            if (first || rates.getTenureMonthFrom() < minMaxTenure.getMinTenure()) {
                minMaxTenure.setMinTenure(rates.getTenureMonthFrom());
            }
            if (first || rates.getTenureMonthTo() > minMaxTenure.getMaxTenure()) {
                minMaxTenure.setMaxTenure(rates.getTenureMonthTo());
            }
            first = false;
        }
        return minMaxTenure;
    }

    // ---------------------------------------------------------------- IPO (GetIPODetails)

    public void insertDataInActiveIPO(ArrayList<ActiveIPO> list) {
        replaceRows(TABLE_ACTIVE_IPO, list);
    }

    public ArrayList<IPO> getActiveIPO() {
        return readAll(IPO.class, TABLE_ACTIVE_IPO);
    }

    public void insertDataInIPOCategory(ArrayList<IPOCategory> list) {
        replaceRows(TABLE_IPO_CATEGORY, list);
    }

    public void insertDataInIPOValues(ArrayList<IPOValues> list) {
        replaceRows(TABLE_IPO_VALUES, list);
    }

    /**
     * The price band of an IPO for a bidder category; an empty one when none is stored.
     */
    public IPOValues getIPOValues(int ipoId, int categoryId) {
        // The ids are bound as text and cast back, since IPOId and CategoryId are stored as
        // INTEGER and text would never equal them.
        IPOValues values = readFirst(IPOValues.class, "SELECT * FROM " + TABLE_IPO_VALUES
                        + " WHERE IPOId = CAST(? AS INTEGER) AND CategoryId = CAST(? AS INTEGER) ORDER BY _id",
                String.valueOf(ipoId), String.valueOf(categoryId));
        // Never null, so callers get an empty band rather than a null.
        return values != null ? values : new IPOValues();
    }

    public void insertDataInIPOBids(ArrayList<IPOBids> list) {
        replaceRows(TABLE_IPO_BIDS, list);
    }

    /**
     * The clients that may bid, one entry per IPO, for one IPO or, with -1, for every IPO.
     */
    public ArrayList<IPO_MultiBid> getIPOBids(int ipoId) {
        // -1 takes every bid row; any other id takes only that IPO's rows through setClientData.
        ArrayList<IPO_ClientDetails> clients = ipoId == -1
                ? readAll(IPO_ClientDetails.class, TABLE_IPO_BIDS)
                : setClientData(ipoId);
        // The LinkedHashMap groups rows by IPO in the order each IPO first appears. Example: rows
        // for IPO 5, 7, 5 give [[5, 5], [7]].
        LinkedHashMap<Integer, List<IPO_ClientDetails>> byIpo = new LinkedHashMap<>();
        for (IPO_ClientDetails client : clients) {
            if (!byIpo.containsKey(client.getIpoId())) {
                byIpo.put(client.getIpoId(), new ArrayList<IPO_ClientDetails>());
            }
            byIpo.get(client.getIpoId()).add(client);
        }
        ArrayList<IPO_MultiBid> list = new ArrayList<>();
        // One IPO_MultiBid per IPO. A single id gives at most one entry, and no rows give an empty
        // list.
        for (List<IPO_ClientDetails> ipoClients : byIpo.values()) {
            IPO_MultiBid multiBid = new IPO_MultiBid();
            multiBid.setClientDetailsList(ipoClients);
            list.add(multiBid);
        }
        return list;
    }

    /**
     * The clients that may bid on one IPO, with its quantity and price limits.
     */
    public ArrayList<IPO_ClientDetails> setClientData(int ipoId) {
        // IpoId is stored as INTEGER, so the text argument is cast to match it.
        return readRows(IPO_ClientDetails.class, "SELECT * FROM " + TABLE_IPO_BIDS + " WHERE IpoId = CAST(? AS INTEGER) ORDER BY _id",
                String.valueOf(ipoId));
    }

    public void insertDataInDistinctDPId(ArrayList<DistinctDPID> list) {
        replaceRows(TABLE_DISTINCT_DPID, list);
    }

    public ArrayList<DistinctDPID> getDistinctDPId(String pan) {
        return readRows(DistinctDPID.class, "SELECT * FROM " + TABLE_DISTINCT_DPID + " WHERE PAN = ? ORDER BY _id", arg(pan));
    }

    public void insertDataInDistinctAccount(ArrayList<DistinctAccounts> list) {
        replaceRows(TABLE_DISTINCT_ACCOUNTS, list);
    }

    public ArrayList<DistinctAccounts> getDistinctAccounts(String pan) {
        return readRows(DistinctAccounts.class, "SELECT * FROM " + TABLE_DISTINCT_ACCOUNTS + " WHERE PAN = ? ORDER BY _id", arg(pan));
    }

    // ---------------------------------------------------------------- dashboard

    public void addOtherProduct(ArrayList<OtherProduct> list) {
        replaceRows(TABLE_OTHER_PRODUCT, list);
    }

    public ArrayList<OtherProduct> getOtherProduct() {
        return readAll(OtherProduct.class, TABLE_OTHER_PRODUCT);
    }

    public void insertDefaultDashboard(ArrayList<DefaultDashboard> list) {
        replaceRows(TABLE_DEFAULT_DASHBOARD, list);
    }

    public ArrayList<DefaultDashboard> getDefaultDashboard() {
        return readAll(DefaultDashboard.class, TABLE_DEFAULT_DASHBOARD);
    }

    public void insertDashboardData(ArrayList<DashboardData> list) {
        replaceRows(TABLE_DASHBOARD_DATA, list);
    }

    public ArrayList<DashboardData> getDashboardData() {
        return readAll(DashboardData.class, TABLE_DASHBOARD_DATA);
    }

    public void insertTotalAllTransactions(ArrayList<TotalAllTrnView> list) {
        replaceRows(TABLE_TOTAL_ALL_TXN, list);
    }

    public ArrayList<TotalAllTrnView> getTotalAllTransactions() {
        return readAll(TotalAllTrnView.class, TABLE_TOTAL_ALL_TXN);
    }

    public void insertTop5Transactions(ArrayList<Top5Transaction> list) {
        replaceRows(TABLE_TOP5_TXN, list);
    }

    public ArrayList<Top5Transaction> getTop5transactions() {
        return readAll(Top5Transaction.class, TABLE_TOP5_TXN);
    }

    public void insertInProgressAllTransactions(ArrayList<InpreogressAllTrnView> list) {
        replaceRows(TABLE_IN_PROGRESS_TXN, list);
    }

    public ArrayList<InpreogressAllTrnView> getInProgressAllTransactions() {
        return readAll(InpreogressAllTrnView.class, TABLE_IN_PROGRESS_TXN);
    }

    // ---------------------------------------------------------------- MF summaries

    public void insert_MF_Calendar(ArrayList<ClientMFCalendar> list) {
        replaceRows(TABLE_MF_CALENDAR, list);
    }

    public ArrayList<ClientMFCalendar> get_MF_Calendar() {
        return readAll(ClientMFCalendar.class, TABLE_MF_CALENDAR);
    }

    public void insert_MF_Sip_Transaction(ArrayList<ClientMFSipTxn> list) {
        replaceRows(TABLE_MF_SIP_TXN, list);
    }

    public ArrayList<ClientMFSipTxn> get_MF_Sip_Transaction() {
        return readAll(ClientMFSipTxn.class, TABLE_MF_SIP_TXN);
    }

    public void insert_MF_AMC_Details(ArrayList<ClientMFAMC> list) {
        replaceRows(TABLE_MF_AMC, list);
    }

    public ArrayList<ClientMFAMC> get_MF_AMC_Details() {
        return readAll(ClientMFAMC.class, TABLE_MF_AMC);
    }

    public void insert_MF_AssetCat_Details(ArrayList<ClientMFAssetCategory> list) {
        replaceRows(TABLE_MF_ASSET_CATEGORY, list);
    }

    public ArrayList<ClientMFAssetCategory> get_MF_AssetCat_Details() {
        return readAll(ClientMFAssetCategory.class, TABLE_MF_ASSET_CATEGORY);
    }

    public void insert_MF_AssetClass_Details(ArrayList<ClientMFAssetClass> list) {
        replaceRows(TABLE_MF_ASSET_CLASS, list);
    }

    public ArrayList<ClientMFAssetClass> get_MF_AssetClass_Details() {
        return readAll(ClientMFAssetClass.class, TABLE_MF_ASSET_CLASS);
    }

    public void insert_MF_Rating_Details(ArrayList<ClientMFRating> list) {
        replaceRows(TABLE_MF_RATING, list);
    }

    /**
     * The rating rows; whereClause is the caller's SQL condition on the columns FundRating and
     * SchemeName (" where ..."), or "" for all rows.
     */
    public ArrayList<ClientMFRating> get_MF_Rating_Details(String whereClause) {
        return readRows(ClientMFRating.class, "SELECT * FROM " + TABLE_MF_RATING + " " + whereClause + " ORDER BY _id");
    }

    public void insert_MF_Sector(ArrayList<ClientMFSector> list) {
        replaceRows(TABLE_MF_SECTOR, list);
    }

    public ArrayList<ClientMFSector> get_MF_Sector() {
        return readAll(ClientMFSector.class, TABLE_MF_SECTOR);
    }

    public void insert_MF_Security(ArrayList<ClientMFSecurity> list) {
        replaceRows(TABLE_MF_SECURITY, list);
    }

    public ArrayList<ClientMFSecurity> get_MF_Security() {
        return readAll(ClientMFSecurity.class, TABLE_MF_SECURITY);
    }

    // ---------------------------------------------------------------- profile and access rights

    public void insertIFDDetails(ArrayList<IfdDetail> list) {
        replaceRows(TABLE_IFD_DETAIL, list);
    }

    public ArrayList<IfdDetail> getIFDDetails() {
        return readAll(IfdDetail.class, TABLE_IFD_DETAIL);
    }

    public void insertRMDetails(ArrayList<RMDetail> list) {
        replaceRows(TABLE_RM_DETAIL, list);
    }

    public ArrayList<RMDetail> getRMDetails() {
        return readAll(RMDetail.class, TABLE_RM_DETAIL);
    }

    public void insertFamilyDetails(ArrayList<FamilyDetail> list) {
        replaceRows(TABLE_FAMILY_DETAIL, list);
    }

    public ArrayList<FamilyDetail> getFamilyDetails() {
        return readAll(FamilyDetail.class, TABLE_FAMILY_DETAIL);
    }

    public void insertClientAccessDetails(ArrayList<ClientAccess> list) {
        replaceRows(TABLE_CLIENT_ACCESS, list);
    }

    public ArrayList<ClientAccess> getClientAccessDetails() {
        return readAll(ClientAccess.class, TABLE_CLIENT_ACCESS);
    }

    /**
     * The user's own access for a client id (OLYMPUSID), or null.
     */
    public ClientFamilySelection getClientAccessDetails(String clientId) {
        // The row is built as ClientAccess and returned as its ClientFamilySelection type.
        return readFirst(ClientAccess.class, "SELECT * FROM " + TABLE_CLIENT_ACCESS + " WHERE OLYMPUSID = ? ORDER BY _id", arg(clientId));
    }

    public void insertFamilyAccessDetails(ArrayList<FamilyAccess> list) {
        replaceRows(TABLE_FAMILY_ACCESS, list);
    }

    public ArrayList<FamilyAccess> getFamilyAccessDetails() {
        return readAll(FamilyAccess.class, TABLE_FAMILY_ACCESS);
    }

    /**
     * The access to a family member's client id (OLYMPUSID), or null.
     */
    public ClientFamilySelection getFamilyAccessDetails(String clientId) {
        return readFirst(FamilyAccess.class, "SELECT * FROM " + TABLE_FAMILY_ACCESS + " WHERE OLYMPUSID = ? ORDER BY _id", arg(clientId));
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Stores a notification, or updates the stored one with the same id, keeping its seen state.
     */
    public void addNotificationFCM(NotificationFCM notification) {
        SQLiteDatabase db = db();
        ContentValues values = toValues(TABLE_NOTIFICATION, notification);
        String[] id = {String.valueOf(notification.getNotificationID())};
        // NotificationID is stored as a number, so the id, passed as text, is cast before
        // comparing.
        Cursor cursor = db.rawQuery("SELECT _id FROM " + TABLE_NOTIFICATION + " WHERE NotificationID = CAST(? AS INTEGER)", id);
        boolean stored;
        try {
            // Only whether a row exists matters here; its content is not read.
            stored = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        if (stored) {
            // Without Seen, the update keeps the stored seen state instead of taking the incoming
            // model's value.
            values.remove("Seen");
            db.update(TABLE_NOTIFICATION, values, "NotificationID = CAST(? AS INTEGER)", id);
        } else {
            // A new notification takes its Seen value from the model as given.
            db.insert(TABLE_NOTIFICATION, "_id", values);
        }
    }

    /**
     * The notifications that have started by nowIso ("yyyy-MM-dd'T'HH:mm:ss"), newest first.
     */
    public ArrayList<NotificationFCM> getAllFCMNotification(String nowIso) {
        return readRows(NotificationFCM.class, "SELECT * FROM " + TABLE_NOTIFICATION
                + " WHERE NotificationStartDateTime <= ? ORDER BY NotificationStartDateTime DESC, _id DESC", arg(nowIso));
    }

    /**
     * The notification with the id if it has started by nowIso, or null.
     */
    public NotificationFCM getFCMNotificationById(String nowIso, String notificationId) {
        return readFirst(NotificationFCM.class, "SELECT * FROM " + TABLE_NOTIFICATION
                + " WHERE NotificationID = CAST(? AS INTEGER) AND NotificationStartDateTime <= ?", arg(notificationId), arg(nowIso));
    }

    public void markNotificationAsSeen(NotificationFCM notification) {
        ContentValues values = new ContentValues();
        // Written as the text "true", the same form toValues gives booleans, so readers get true
        // back through Gson.
        values.put("Seen", String.valueOf(true));
        db().update(TABLE_NOTIFICATION, values, "NotificationID = CAST(? AS INTEGER)",
                new String[]{String.valueOf(notification.getNotificationID())});
    }

    // ---------------------------------------------------------------- screen-view logs

    public void insertScreenViewLog(ScreenViewLogs log) {
        // Appends one row per call; deleDB keeps these rows until deleteScreenViewLogs removes
        // them.
        db().insert(TABLE_SCREEN_VIEW_LOGS, "_id", toValues(TABLE_SCREEN_VIEW_LOGS, log));
    }

    public ArrayList<ScreenViewLogs> getScreenViewLogs(String userId) {
        return readRows(ScreenViewLogs.class, "SELECT * FROM " + TABLE_SCREEN_VIEW_LOGS + " WHERE ViewBy = ? ORDER BY _id", arg(userId));
    }

    public void deleteScreenViewLogs(String userId) {
        // Removes every stored visit of this user at once; visits logged by other users stay.
        db().delete(TABLE_SCREEN_VIEW_LOGS, "ViewBy = ?", new String[]{arg(userId)});
    }
}
