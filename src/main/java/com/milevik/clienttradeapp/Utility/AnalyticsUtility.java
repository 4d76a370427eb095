/*
 * Holds the string names used for analytics, plus one helper that logs an event with an optional
 * bundle. The nested classes group constants by role: Events gives event names, Event_Key and
 * Parameters give bundle keys, Event_Category, Event_Action, Event_Label and Event_Name give
 * values for those keys, ScreenName gives screen_name values and UserProperty gives user property
 * names. AnalyticsFirebase reads Event_Key when it fills bundles. All members are compile-time
 * string constants, so they are read as AnalyticsUtility.Events.LOGIN without creating any
 * instance of the outer or nested classes.
 */
package com.milevik.clienttradeapp.Utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtility {
    /**
     * Takes the FirebaseAnalytics instance from the caller instead of looking it up from the
     * application context as AnalyticsFirebase does.
     */
    public static void logEvents(FirebaseAnalytics analytics, String eventName,
                                 Bundle properties) {
        // A null bundle or one with no keys is passed on as null, so the event is logged with no
        // parameters; for example a freshly created Bundle has size 0 and becomes null.
        if (properties == null || properties.size() == 0) {
            properties = null;
        }
        analytics.logEvent(eventName, properties);
    }


    /**
     * Category values; Menu_Click here is the same string as Events.MENU_CLICK, so one string
     * serves both as an event name and as a category value.
     */
    public class Event_Category {
        public static final String Menu_Click = "Menu_Click";
        public static final String ForceUpdate_Click = "ForceUpdate_Click";

    }


    /**
     * setFirebaseMenuClickEvents writes its category argument under the Event_Action key, so
     * whatever string is passed as category is recorded as the action.
     */
    public class Event_Action {
        public static final String Menu_Btn = "Menu_Btn";
        public static final String ForceUpdate_Btn = "ForceUpdate_Btn";

    }

    /**
     * Label values for menu items and the force-update choice; each of the 14 menu labels is the
     * matching Event_Name value without its Menu_ prefix, for example Event_Name.MENU_CART is
     * Menu_Cart and CART here is Cart.
     */
    public class Event_Label {
        public static final String IDEAS = "Ideas";
        public static final String REPORTS = "Reports";
        public static final String USER_FAMILY = "User_Family";
        public static final String TRANSACTIONS = "Transactions";
        public static final String PACKS = "Packs";
        public static final String MF_BUY = "Mf-Buy";
        public static final String MF_SIP = "Mf_Sip";
        public static final String CART = "Cart";
        public static final String FD = "FD";
        public static final String IPO = "Ipo";
        public static final String INVESTONLINE = "Investonline";
        public static final String OTHER_PRODUCT = "Other_Product";
        public static final String NOTIFICATIONS = "Notifications";
        public static final String PROFILE = "Profile";

        /**
         * These two strings also appear as Event_Name.ForceUpdate_Now and ForceUpdate_Later and as
         * Events.FORCE_UPDATE_BTN_NOW and FORCE_UPDATE_BTN_LATER, so changing one of them splits
         * values that currently match.
         */
        public static final String ForceUpdate_Now = "ForceUpdate_Now";
        public static final String ForceUpdate_Later = "ForceUpdate_Later";

    }

    /**
     * Values stored under the Event_Key.Event_Name key, which setFirebaseMenuClickEvents fills
     * from its name argument; they are parameter values, while the logged event itself is named by
     * the separate eventName argument.
     */
    public class Event_Name {
        public static final String MENU_IDEAS = "Menu_Ideas";
        public static final String MENU_REPORTS = "Menu_Reports";
        public static final String MENU_USER_FAMILY = "Menu_User_Family";
        public static final String MENU_TRANSACTIONS = "Menu_Transactions";
        public static final String MENU_PACKS = "Menu_Packs";
        public static final String MENU_MF_BUY = "Menu_Mf-Buy";
        public static final String MENU_MF_SIP = "Menu_Mf_Sip";
        public static final String MENU_CART = "Menu_Cart";
        public static final String MENU_FD = "Menu_FD";
        public static final String MENU_IPO = "Menu_Ipo";
        public static final String MENU_INVESTONLINE = "Menu_Investonline";
        public static final String MENU_OTHER_PRODUCT = "Menu_Other_Product";
        public static final String MENU_NOTIFICATIONS = "Menu_Notifications";
        public static final String MENU_PROFILE = "Menu_Profile";

        public static final String ForceUpdate_Now = "ForceUpdate_Now";
        public static final String ForceUpdate_Later = "ForceUpdate_Later";

    }


    /**
     * Bundle keys written by AnalyticsFirebase: the user name and ID go into the bundles from both
     * bundle builders and from setFirebaseMenuClickEvents, and menu clicks also add Event_Name,
     * Event_Action and Event_Label.
     */
    public class Event_Key {
        public static final String Event_User_Name = "Event_User_Name";
        public static final String Event_User_ID = "Event_User_ID";
        public static final String Event_Category = "Event_Category";
        public static final String Event_Name = "Event_Name";
        public static final String Event_Value = "Event_Value";
        public static final String Event_Label = "Event_Label";
        public static final String Event_Action = "Event_Action";

    }

    /**
     * Event names passed as the first argument of logEvent; Firebase groups events by this exact
     * string, so renaming a value starts a new event in reports instead of continuing the old one.
     */
    public class Events {

        public static final String LOGIN = "Logged_In";
        public static final String LOG_OUT = "Logged_Out";
        public static final String FORCE_UPDATE_BTN_NOW = "ForceUpdate_Now";
        public static final String FORCE_UPDATE_BTN_LATER = "ForceUpdate_Later";
        public static final String FORGOT_PASSWORD = "Forgot_Password";
        public static final String MENU_CLICK= "Menu_Click";

        public static final String REPORTS_FROM_DASHBOARD= "Reports_From_Dashboard";

        /**
         * Order-placed events, one per order type; the single and multiple variants of buy and
         * XSIP are distinct strings, so they are counted as distinct events.
         */
        public static final String MF_BUY_ORDER_PLACED = "MF_Buy_Order_Placed";
        public static final String MF_XSIP_ORDER_PLACED = "MF_XSIP_Order_Placed";
        public static final String MF_SWITCH_ORDER_PLACED = "MF_Switch_Order_Placed";
        public static final String MULTIPLE_MF_BUY_ORDER_PLACED = "Multiple_MF_Buy_Order_Placed";
        public static final String MULTIPLE_MF_XSIP_ORDER_PLACED = "Multiple_MF_XSIP_Order_Placed";
        public static final String BASKET_ORDER_PLACED= "Basket_Order_Placed";

        public static final String IPO_SINGLE_BID_ORDER_PLACED = "IPO_Single_Bid_Order_Placed";
        public static final String IPO_MULTIPLE_BID_ORDER_PLACED = "IPO_Multiple_Bid_Order_Placed";
        public static final String MF_STP_ORDER_PLACED = "MF_STP_Order_Placed"; //MF STP Order Placed
        public static final String MF_SWP_ORDER_PLACED = "MF_SWP_Order_Placed"; //MF SWP Order Placed
        /**
         * The string is FD_ORDER_PLACED in all capitals and without BUY, so reports show that text
         * rather than the constant name.
         */
        public static final String FD_BUY_ORDER_PLACED = "FD_ORDER_PLACED";    //FD Order Placed
        public static final String MF_BUY_ORDER_CANCELLED = "MF_Buy_Order_Cancelled"; //MF Buy_Order_Cancelled
        public static final String MF_SELL_ORDER_PLACED = "MF_Sell_Order_Placed";   //MF Sell_Order_Placed
        public static final String MF_SELL_ORDER_CANCELLED = "MF_Sell_Order_Cancelled"; //MF Sell_Order_Cancelled
        public static final String MF_SWITCH_ORDER_CANCELLED = "MF_Switch_Order_Cancelled"; //MF Switch_Order_Cancelled
        public static final String MULTIPLE_MF_BUY_ORDER_CANCELLED = "Multiple_MF_Buy_Order_Cancelled"; //Multiple_MF_Buy_Order_Cancelled
        public static final String MF_XSIP_ORDER_CANCELLED = "MF_XSIP_Order_Cancelled"; //MF XSIP Order Cancelled
        public static final String MF_SWP_ORDER_CANCELLED = "MF_SWP_Order_Cancelled"; //MF SWP Order Cancelled


        public static final String MF_STP_ORDER_CANCELLED = "MF_STP_Order_Cancelled"; //MF STP Order Cancelled


        /**
         * Selection events, kept apart from the order-placed and order-cancelled names above.
         */
        public static final String MF_OPTION_SELECTED = "MF_Option_Selected";
        public static final String IPO_OPTION_SELECTED = "IPO_Option_Selected";
        public static final String FD_OPTION_SELECTED = "FD_Option_Selected";
        public static final String IPO_SINGLE_BID_SELECTED = "IPO_Single_Bid_Selected";
        public static final String MF_SCHEME_SELECTED = "MF_Scheme_Selected";
        public static final String MF_TRANSACTION_TYPE_SELECTED = "MF_Transaction_Type_Selected";


        // Dashboard events
        public static final String INVEST_NOW_FROM_DASHBOARD = "Invest_Now_From_Dashboard"; //dashboard menu item
        /**
         * The string drops the IPO_ prefix of the constant name, as does
         * IPO_MULTIBIDS_FROM_IPO_SECTION; the two values differ only in their suffix.
         */
        public static final String IPO_MULTIBIDS_FROM_DASHBOARD = "Multibids_From_Dashboard"; //dashboard menu item
        public static final String INDIA_NEWS_FROM_DASHBOARD= "World_From_Dashboard"; //dashboard menu item
        public static final String BUSINESS_NEWS_FROM_DASHBOARD= "Business_News_From_Dashboard"; //dashboard menu item
        public static final String WORLD_NEWS_FROM_DASHBOARD= "World_News_From_Dashboard"; //dashboard menu item
        public static final String BASKET_ORDER_FROM_DASHBOARD = "Basket_Order_From_Dashboard"; //dashboard menu item
        public static final String IFD_BASKET_ORDER_FROM_DASHBOARD = "IFD_Basket_Order_From_Dashboard"; //dashboard menu item
        public static final String FD_CALCULATOR_FROM_DASHBOARD = "FD_Calculator_From_Dashboard"; //dashboard menu item
        public static final String IPO_MULTIBIDS_FROM_IPO_SECTION = "Multibids_From_IPO_Section"; //IPO Section

    }


    /**
     * Parameter keys for event bundles; USER_NAME and USER_ID are the lowercase user_name and
     * user_id, which differ from the Event_User_Name and Event_User_ID keys AnalyticsFirebase
     * writes, so the two pairs appear as separate parameters.
     */
    public class Parameters {
        public static final String USER_NAME= "user_name";
        public static final String USER_ID= "user_id";
        public static final String MF_SCHEME_CODE= "MF_Scheme_Code";



        /**
         * Each order page has its own scheme-code key, so a scheme code from the buy page and one
         * from the sell page land under different parameter names.
         */
        public static final String MF_SINGLE_BUY_SCHEME_CODE= "MF_Single_Buy_Scheme_Code"; // MF Buy(lumpsum) order page
        public static final String MF_SINGLE_XSIP_SCHEME_CODE= "MF_Single_XSIP_Scheme_Code"; // Single XSIP order page
        public static final String SWITCH_TO_MF_SCHEME_CODE= "Switch_To_MF_Scheme_Code"; // Switch order page
        public static final String STP_TO_MF_SCHEME_CODE= "STP_To_MF_Scheme_Code"; // STP order page
        public static final String MF_SWP_SCHEME_CODE= "MF_SWP_Scheme_Code"; // SWP order page
        public static final String MF_SELL_SCHEME_CODE= "MF_Sell_Scheme_Code"; // Sell order page


        public static final String MF_MULTIPLE_BUY_SCHEME_CODES= "MF_Multiple_Buy_Scheme_Codes"; // Multiple Buy OrderPAge
        public static final String MF_MULTIPLE_XSIP_SCHEME_CODES= "MF_Multiple_XSIP_Scheme_Codes"; // Multiple XSIP OrderPAge
        public static final String BASKET_ORDER_SCHEME_CODES= "Basket_Order_Scheme_Codes"; //Order Basket
        public static final String MF_TRANSACTION_TYPE= "MF_Transaction_Type"; // Transaction type selection
        public static final String IPO_ORDER_SCHEME_CODES= "IPO_Order_Scheme_Codes"; // IPO order page
        public static final String FD_COMPANY_CODE= "FD_Company_Code"; // FD option order
        public static final String FD_PAYMENT_MODE= "FD_Payment_Mode"; // Payment Method for the FD Order page
        public static final String FD_TENURE_MONTHS= "FD_Tenure_Months"; // Tenure for the FD order page




    }


    /**
     * Values for the screenName argument of AnalyticsFirebase.setFirebaseScreens; each distinct
     * string appears as its own screen in reports, so renaming one splits its history.
     */
    public class ScreenName {

        public static final String SPLASH_SCREEN = "Splash_Screen";
        public static final String INDIA_NEWS_SCREEN = "India_News_Screen";
        public static final String WORLD_NEWS_SCREEN = "World_News_Screen";
        public static final String BUSINESS_NEWS_SCREEN = "Business_News_Screen";
        public static final String FORCE_UPDATE_SCREEN = "Force_Update_Screen";
        public static final String LOGIN_SCREEN = "Login_Screen";
        public static final String LOGIN_TYPE = "Login_Type_Screen";
        public static final String OTP_SCREEN= "OTP_Screen";
        public static final String MPIN_SCREEN= "Mpin_Screen";
        public static final String LOCK_PATTERN_SCREEN= "Lock_Pattern_Screen";
        public static final String DASHBOARD_SCREEN= "DashBoard_Screen";
        public static final String PROFILE_SCREEN= "Profile_Screen";
        public static final String SETTING_SCREEN= "Settings_Screen";
        public static final String DATA_INIT_SCREEN= "Data_Init_Screen";
        public static final String FI_HOLDING_REPORT_SCREEN= "FI_Holding_Report";
        public static final String BI_RUNNING_SIP_REPORT= "Running_Sip_REport";
        public static final String REPORTS_CATEGORY_SCREEN= "Reports_Category_Screen";
        public static final String FOLIO_WISE_HOLDING_REPORT_SCREEN= "Folio_wise_holding_Report";
        public static final String SCHEME_WISE_HOLDING_REPORT_SCREEN= "Scheme_wise_holding_Report";
        public static final String TRANSACTION_WISE_HOLDING_REPORT_SCREEN= "Transaction_wise_holding_Report";
        public static final String MF_XSIP_DUE_REPORT_SCREEN= "MF_XSIP_Due_Report";
        public static final String IPO_STATUS_REPORT_SCREEN= "IPO_Status_Report";
        public static final String FD_TRANSACTION_REPORT_SCREEN= "FD_Transaction_Report";
        public static final String FD_HOLDING_REPORT_SCREEN= "FD_Holding_Report";
        public static final String MF_AMO_ORDER_REPORT_SCREEN= "MF_AMO_Order_Report";
        public static final String MF_ORDER_BOOK_REPORT_SCREEN= "MF_Order_Book_Report";
        public static final String MF_STP_SWP_DUE_REGISTRATION_REPORT_SCREEN= "MF_STP_SWP_Due_Registration_Report";
        public static final String MF_STP_SWP_REGISTRATION_REPORT_SCREEN= "MF_STP_SWP_Registration_Report";
        public static final String MF_XSIP_REGISTRATION_REPORT_SCREEN= "MF_XSIP_Registration_Report";
        public static final String MF_MANDATE_REGISTRATION_REPORT_SCREEN= "MF_Mandate_Registration_Report";
        public static final String MF_HISTORICAL_ORDER_REPORT_SCREEN= "MF_Historical_Order_Report";
        public static final String MF_AMC_CATEGORY_SCREEN= "MF_AMC_Category_Screen";
        public static final String MF_CAPITAL_GAIN_LOSS_REPORT_SCREEN= "MF_Capital_Gain_Loss_Report";
        public static final String MF_MAIN_SCREEN= "MF_Main_Screen";
        public static final String MF_BUY_ORDER_SCREEN= "MF_Buy_Order_Screen";
        public static final String MULTIPLE_MF_BUY_ORDER_SCREEN= "Multiple_MF_Buy_Order_Screen";
        public static final String MF_STP_ORDER_SCREEN= "MF_STP_Order_Screen";
        public static final String MF_SWITCH_ORDER_SCREEN= "MF_Switch_Order_Screen";
        public static final String MF_XSIP_ORDER_SCREEN= "MF_XSIP_Order_Screen";
        public static final String MULTIPLE_MF_XSIP_ORDER_SCREEN= "Multiple_MF_XSIP_Order_Screen";
        public static final String MF_SWP_ORDER_SCREEN= "MF_SWP_Order_Screen";
        public static final String MF_SELL_ORDER_SCREEN= "MF_Sell_Order_Screen";
        public static final String MF_SCHEME_LISTING_SCREEN= "MF_Scheme_Listing_Screen";
        public static final String BASKET_ORDER_LISTING_SCREEN= "Basket_Order_Listing_Screen";
        public static final String BASKET_ORDER_SCREEN= "Basket_Order_Screen";
        public static final String IFD_BASKET_ORDER_LISTING_SCREEN= "IFD Basket_Order_Listing_Screen";
        public static final String IPO_MAIN_SCREEN= "IPO_Main_Screen";
        public static final String IPO_BID_SCREEN= "IPO_Bid_Screen";
        public static final String IPO_EDIT_DETAILS_SCREEN= "IPO_Edit_Details_Screen";
        public static final String FD_MAIN_SCREEN= "FD_Main_Screen";
        public static final String FD_CALCULATOR_SCREEN= "FD_Calculator_Screen";
        public static final String FD_ORDER_SCREEN= "FD_Order_Screen";
        public static final String INVESTMENT_SUMMARY= "Investment_Summary_Report";
        public static final String COMPREHENSIVE_PORTFOLIO_REPORT_SCREEN= "Comprehensive_Portfolio_Report";


    }

    /**
     * Names for setFirebaseUserProperty; USER_NAME and USER_ID share their strings with
     * Parameters.USER_NAME and USER_ID, but a user property stays attached to the user for later
     * events while a parameter belongs to a single event.
     */
    public class UserProperty{

        public static final String USER_NAME= "user_name";
        public static final String USER_ID= "user_id";
        public static final String CLIENT_CODE= "client_code";


    }
}
