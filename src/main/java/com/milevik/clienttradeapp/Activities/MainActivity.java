/*
 * Hosts the invest-now screen: a tab header for MF, IPO and FD, a top bar that names the chosen
 * client or shows a count badge, a content area, and a draggable floating menu button. onCreate
 * sets the layout, then initializaViews loads the family client lists from the local database into
 * static fields, seeds the first selection and routes on the intent's "for" extra to a starting
 * fragment, and initializeListener wires the clicks. Fragments reach the shared state through
 * static getters and setters, which need initializaViews to have run because the top-bar views are
 * static fields assigned there. The client popups rebuild the static selection lists on confirm
 * and notify clientListener or refreshReportListener.
 */
package com.milevik.clienttradeapp.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.clienttradeapp.Adapter.InvestNow.ClientListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.FDClientListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.ReportClientListAdapter;
import com.milevik.clienttradeapp.CustomView.AppMenuFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.BasketOrder.BasketListFragment;
import com.milevik.clienttradeapp.Fragments.BasketOrder.IFDBasketListFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.AMC_CategoryFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyFDFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.FDCalculator;
import com.milevik.clienttradeapp.Fragments.InvestNow.FDFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.IPOFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.MFFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.MultibidFragment;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ReportDashboard;
import com.milevik.clienttradeapp.Interfaces.FDGuidanceListener;
import com.milevik.clienttradeapp.Interfaces.MainActivityMFGuidanceListener;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FdDetail;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.KYCDetail;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.CircleAnimationUtil_Header;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Acts as click listener for the tabs, the top bar and the menu button, and as touch listener that
 * lets that button be dragged and snapped to an edge; the two guidance callbacks come from the
 * listener interfaces.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MainActivityMFGuidanceListener, FDGuidanceListener {
    /**
     * Client chosen in the FD popup; its confirm handler replaces this list, and puts the earlier
     * list back when the CKYC check does not pass.
     */
    public static ArrayList<GroupMemberUCCAccess> fdSelectedClients;
    public static ImageView mHelp;
    public static ImageView mViewA;
    /**
     * Static so fragments can hide or show the tab row through setProductContainerVisibility;
     * initializaViews hides it for each report route.
     */
    public static RelativeLayout mLayoutProductContainer;
    public static TextView mInvestLbl;
    /**
     * Clients for the report screens. updateTopBarCount points this field at a whole source list,
     * selected and unselected entries alike, while the report popup's confirm replaces it with
     * only the checked entries.
     */
    public static ArrayList<GroupMemberUCCAccess> reportSelectedClients;
    /**
     * Clients for MF transactions; the MF popup's confirm builds a fresh list of checked entries
     * and hands it to clientListener.
     */
    public static ArrayList<GroupMemberUCCAccess> selectedClients;
    /**
     * Registered by a fragment to receive the MF selection; getSelectedClient and the MF popup
     * both push the list to it when it is set.
     */
    private static Interface_methods.setClientsData clientListener;
    /**
     * Called after a report or FD popup confirm so the open report can reload for the new clients.
     */
    public static Interface_methods.refreshReportData refreshReportListener;
    /**
     * Top-bar views kept static so the static updateTopBarCount and visibility setters can reach
     * them; clientName with singleUser shows one client's name, while layoutR with clientCount
     * shows a badge for several clients.
     */
    public static ImageView singleUser;
    private static TextView clientName;
    private static TextView clientCount;
    private static FrameLayout layoutR;
    /**
     * Source lists filled in initializaViews: lstClient backs the MF and FD popups,
     * lstClientForReport the MF and FD reports, uniquePANClientList the IPO reports and
     * uniqueCodeClient the BR and SOA reports; updateTopBarCount and the report popup pick among
     * them by product or report type.
     */
    private static ArrayList<GroupMemberUCCAccess> lstClient;
    private static ArrayList<GroupMemberUCCAccess> uniquePANClientList;
    private static ArrayList<GroupMemberUCCAccess> uniqueCodeClient;
    private static ArrayList<GroupMemberUCCAccess> lstClientForReport;
    /**
     * Last fragment given to any of the add methods, set before the asynchronous commit has run;
     * activateFDGuidance inspects it.
     */
    private static Fragment mFragment;
    MessageDialogDiyaFragment diyaDialog;
    /**
     * Adapter position of the last FD client that passed the CKYC check, -1 until the first pass;
     * later FD popups preselect it and a failed check restores the flags around it.
     */
    int fdSelectedPosition = -1;
    /**
     * Position picked in the FD popup, held until the CKYC callback decides whether it becomes
     * fdSelectedPosition.
     */
    int pendingSelectedPosition = -1;
    private Context mContext;
    private RelativeLayout mfLayout, ipoLayout, fdLayout;
    private LinearLayout mfLayout1, ipoLayout1, fdLayout1;
    private TextView lblMF, lblIPO, lblFD;
    private ArrayList<Group> groups;
    private ClientAppDbHelper dbHelper;
    private UserPreference mUserPref;
    /**
     * Tab layout that currently looks selected; setAnimation starts its move from this view, so
     * each tab switch updates it afterwards.
     */
    private View viewSelected;
    private ImageView mf_ic, ipo_ic, fd_ic;
    private PopupWindow mpopup;
    private ClientListAdapter clientAdapter;
    private ReportClientListAdapter reportClientListAdapter;
    private FDClientListAdapter fdClientAdapter;
    ImageView appFabMenu;
    /**
     * Finger position at ACTION_DOWN in screen coordinates, compared at ACTION_UP to tell a tap
     * from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * View position minus finger position at ACTION_DOWN, so during a drag the button keeps the
     * same offset from the finger instead of jumping its corner under it.
     */
    float dragOffsetX;
    float dragOffsetY;
    private GestureDetector gestureDetector;
    private static final float CLICK_DRAG_TOLERANCE = 10; // Movement below this distance is treated as a tap
    private MaterialShowcaseSequence mSequence;
    /**
     * Step views added by setGuide, kept so onDestroy can detach them from the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    /**
     * mfPopupClickCount and fdPopupClickCount act as first-open flags: at zero the dashboard
     * client gets preselected, after that an entry is kept only while it is still marked selected.
     */
    private int mfPopupClickCount = 0, fdPopupClickCount = 0, reportPopupClickCount = 0;

    /**
     * Creates the list on first use so callers get an empty list rather than null, even before
     * initializaViews has run.
     */
    public static ArrayList<GroupMemberUCCAccess> getFDSelectedClient() {
        if (fdSelectedClients == null)
            fdSelectedClients = new ArrayList<>();
        return fdSelectedClients;
    }

    public static ArrayList<GroupMemberUCCAccess> getReportSelectedClient() {
        if (reportSelectedClients == null)
            reportSelectedClients = new ArrayList<>();
        return reportSelectedClients;
    }

    /**
     * Reading the selection has a side effect: each call also pushes the list to clientListener
     * when one is registered.
     */
    public static ArrayList<GroupMemberUCCAccess> getSelectedClient() {
        if (selectedClients == null)
            selectedClients = new ArrayList<>();

        if (clientListener != null)
            clientListener.setClients(selectedClients);

        return selectedClients;
    }

    /**
     * Returns the view's on-screen bounds, or null for a null view or when getLocationOnScreen
     * throws. Example: a 50x30 view drawn at screen point (100, 200) yields left 100, top 200,
     * right 150, bottom 230.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }

        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Replaces any earlier listener, so one fragment at a time receives the MF selection.
     */
    public static void setClientListener(Interface_methods.setClientsData clientList) {
        clientListener = clientList;
    }

    /**
     * These static setters dereference views assigned in initializaViews, so they need the
     * activity's onCreate to have run; hidden views use INVISIBLE and keep their space in the
     * layout.
     */
    public static void setClientNameVisibility(boolean visible) {
        clientName.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setLayoutRVisibility(boolean visible) {
        layoutR.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setProductContainerVisibility(boolean visible) {
        mLayoutProductContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setRefreshReportListener(Interface_methods.refreshReportData refreshReportList) {
        refreshReportListener = refreshReportList;
    }

    /**
     * Sets the header label text; this static overload leaves the window title untouched.
     */
    public static void setTitle(String title) {
        mInvestLbl.setText(title);
    }

    public static void setViewAVisibility(boolean visible) {
        mViewA.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Chooses the client list for a product, resets or counts its selection flags, and reflects
     * the result in the top bar. The top bar changes only for a count of one or more; with zero
     * counted it stays as it was.
     */
    public static void updateTopBarCount(Context context, String selectedProduct) {
        String name = "";
        int mClientCount = 0;
        ArrayList<GroupMemberUCCAccess> arrInvestNowClientList = new ArrayList<>();
        UserPreference pref = new UserPreference(context);
        // MF, FD and FDRenew share the report list, IPO uses the unique-PAN list, BR and
        // REPORT_SOA the unique-code list; any other product keeps the empty list created above,
        // so nothing is counted.
        if (selectedProduct.equalsIgnoreCase("MF") || selectedProduct.equalsIgnoreCase("FD") || selectedProduct.equalsIgnoreCase("FDRenew"))
            arrInvestNowClientList = lstClientForReport;
        else if (selectedProduct.equalsIgnoreCase("IPO"))
            arrInvestNowClientList = uniquePANClientList;
        else if (selectedProduct.equalsIgnoreCase("BR") || selectedProduct.equalsIgnoreCase("REPORT_SOA"))
            arrInvestNowClientList = uniqueCodeClient;

        // The field now refers to the source list itself, unselected entries included, so later
        // flag changes on those entries are seen through both names.
        reportSelectedClients = arrInvestNowClientList;

        // FDRenew keeps a single client: index 0 is selected and the rest cleared, so a
        // three-client list gives a count of 1 and the first entry's name.
        if (selectedProduct.equalsIgnoreCase("FDRenew")) {
            for (int i = 0; i < arrInvestNowClientList.size(); i++) {
                GroupMemberUCCAccess client = arrInvestNowClientList.get(i);
                if (i == 0) {
                    mClientCount++;
                    client.setSelected(true);
                    name = client.getClientName();
                } else
                    client.setSelected(false);
            }
        } else if (selectedProduct.equalsIgnoreCase("REPORT_SOA")) {
            // SOA selects the entries whose code matches the client stored in preferences. Both
            // codes go through Long.parseLong, so the match is numeric: "007" equals "7", and a
            // non-numeric code throws NumberFormatException.
            for (int i = 0; i < arrInvestNowClientList.size(); i++) {
                GroupMemberUCCAccess client = arrInvestNowClientList.get(i);
                long clientCode = Long.parseLong(pref.getSelectedClient().getClientCode());
                long mClientCode = Long.parseLong(client.getClientCode());
                if (mClientCode == clientCode) {
                    mClientCount++;
                    client.setSelected(true);
                    name = client.getClientName();
                } else
                    client.setSelected(false);
            }
        } else {
            // Other products keep the existing flags and only count them; the name shown is the
            // first selected entry in list order.
            for (int i = 0; i < arrInvestNowClientList.size(); i++) {
                GroupMemberUCCAccess client = arrInvestNowClientList.get(i);
                if (client.isSelected()) {
                    //add in count only if check box check
                    if (selectedProduct.equalsIgnoreCase("MF") || selectedProduct.equalsIgnoreCase("FD") || selectedProduct.equalsIgnoreCase("FDRenew")) {
                        // For MF and FD only clients with trading access are counted. Example:
                        // three selected MF clients, one without trading access, give a count of
                        // 2, though the name can still come from that client if it is first in the
                        // list.
                        if (client.isTradingAccess())
                            mClientCount++;
                    } else
                        mClientCount++;

                    if (name.isEmpty())
                        name = client.getClientName();
                }
            }
        }

        // Several clients show the badge with the count; layoutR is made visible only when
        // Common.displayTopBarClientName is set, but the name and single-user icon are hidden
        // either way.
        if (mClientCount > 1) {
            if (Common.displayTopBarClientName) {
                layoutR.setVisibility(View.VISIBLE);
            }
            clientName.setVisibility(View.GONE);
            singleUser.setVisibility(View.GONE);
            clientCount.setText(String.valueOf(mClientCount));
        } else if (mClientCount == 1) {
            // One client shows its name; the badge is hidden unconditionally, while the name and
            // icon are only made visible when Common.displayTopBarClientName is set.
            layoutR.setVisibility(View.GONE);
            clientName.setText(name);
            if (Common.displayTopBarClientName) {
                singleUser.setVisibility(View.VISIBLE);
                clientName.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void activateGuidance(boolean showGuidance, boolean isPrimary) {

    }

    /**
     * Calls onResume directly on the current FDFragment so it reruns its resume-time work; nothing
     * happens when the last fragment added was another type.
     */
    @Override
    public void activateFDGuidance() {
        if (mFragment instanceof FDFragment)
            mFragment.onResume();
    }

    /**
     * Replaces the content of containerMain, the host used for baskets, reports, the FD calculator
     * and FD buy, with a slide animation. No addToBackStack call is made, so back does not return
     * to the replaced fragment.
     */
    public void add2MainFragment(Fragment fragment) {

        // MultibidFragment hides the header and receives a new argument bundle holding IPO_ID -1,
        // which replaces any arguments set on it before.
        if (fragment instanceof MultibidFragment) {
            findViewById(R.id.headerLayout).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putInt("IPO_ID", -1);
            fragment.setArguments(bundle);
        }

        // Dismisses the soft keyboard first so it does not stay over the incoming screen.
        Common.hideKeyboard(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left);

        // The fragment's toString() serves as the tag, and commit() only schedules the change, so
        // the new fragment is not attached yet when this method returns.
        mTransaction.replace(R.id.containerMain, fragment, fragment.toString());
        mTransaction.commit();
        mFragment = fragment;

        if (fragment instanceof BasketListFragment || (fragment instanceof ReportDashboard) || (fragment instanceof ReportListingFragment)
                || (fragment instanceof FDCalculator)) {
        } else {
        }
    }

    /**
     * Swaps the inner container below the tab row, used for the MF, FD and IPO investment screens,
     * then logs a Firebase click event for those three types; any other fragment returns before
     * logging.
     */
    public void addFragment(Fragment fragment) {

        Common.hideKeyboard(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left);
        mTransaction.replace(R.id.container, fragment, fragment.toString());
        mTransaction.commit();
        mFragment = fragment;

        String EVENT_CLICK;
        Bundle bundle;

        if (fragment instanceof MFFragment) {
            bundle = AnalyticsFirebase.getfirebasebundle(mUserPref);
            EVENT_CLICK = "MF_Option_Selected";
        } else if (fragment instanceof FDFragment) {
            bundle = AnalyticsFirebase.getfirebasebundle(mUserPref);
            EVENT_CLICK = "FD_Option_Selected";
        } else if (fragment instanceof IPOFragment) {
            bundle = AnalyticsFirebase.getfirebasebundle(mUserPref);
            EVENT_CLICK = "IPO_Option_Selected";
        } else
            return;

        // One event per call, named after the fragment type matched above, with the bundle built
        // from the user preferences.
        AnalyticsFirebase.setFirebaseEvents(EVENT_CLICK, bundle);
    }

    /**
     * Same swap into containerMain as add2MainFragment, but without slide animations; the
     * dashboard route uses it for MultibidFragment.
     */
    public void addIPOFragment(Fragment fragment) {
        if (fragment instanceof MultibidFragment) {
            findViewById(R.id.headerLayout).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putInt("IPO_ID", -1);
            fragment.setArguments(bundle);
        }

        Common.hideKeyboard(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();

        mTransaction.replace(R.id.containerMain, fragment, fragment.toString());
        mTransaction.commit();
        mFragment = fragment;

        if (fragment instanceof MultibidFragment) {
        }
    }

    /**
     * Applies the fade transition from resources as the window's enter transition each time
     * fragments resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Fade mFade = (Fade) TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
        getWindow().setEnterTransition(mFade);
    }

    /**
     * Binds views, rebuilds each static client list from the database and opens the starting
     * screen; onCreate calls it after setContentView because it looks up views by id.
     */
    public void initializaViews() {
        mContext = this;
        mUserPref = new UserPreference(this);
        dbHelper = ClientAppDbHelper.getInstance(this);
        Log.e("Call", ">>>>>>>>>>>>>>");
        mfLayout = (RelativeLayout) findViewById(R.id.mfLayout);
        ipoLayout = (RelativeLayout) findViewById(R.id.ipoLayout);
        fdLayout = (RelativeLayout) findViewById(R.id.fdLayout);

        ipoLayout1 = (LinearLayout) findViewById(R.id.ipoLayout1);
        mfLayout1 = (LinearLayout) findViewById(R.id.mfLayout1);
        fdLayout1 = (LinearLayout) findViewById(R.id.fdLayout1);

        mLayoutProductContainer = (RelativeLayout) findViewById(R.id.layoutProductContainer);
        mInvestLbl = (TextView) findViewById(R.id.investLbl);
        mHelp = (ImageView) findViewById(R.id.help_guidance);
        clientName = (TextView) findViewById(R.id.clientName);
        layoutR = (FrameLayout) findViewById(R.id.layoutR);
        singleUser = (ImageView) findViewById(R.id.singleUser);
        clientCount = (TextView) findViewById(R.id.clientCount);
        lblMF = (TextView) findViewById(R.id.lblMF);
        lblIPO = (TextView) findViewById(R.id.lblIPo);
        lblFD = (TextView) findViewById(R.id.lblFD);
        mViewA = (ImageView) findViewById(R.id.viewA);
        appFabMenu = (ImageView) findViewById(R.id.ivAppFabMenu);
        fd_ic = (ImageView) findViewById(R.id.fd_ic);
        mf_ic = (ImageView) findViewById(R.id.mf_ic);
        ipo_ic = (ImageView) findViewById(R.id.ipo_ic);
        Glide.with(this).load(R.drawable.fd_).into(fd_ic);
        Glide.with(this).load(R.drawable.mf_).into(mf_ic);
        Glide.with(this).load(R.drawable.ipo_).into(ipo_ic);
        // Each call resets the static lists and selections, so a new activity instance starts from
        // the database state and not from an earlier instance's picks.
        lstClient = new ArrayList<>();
        lstClientForReport = new ArrayList<>();
        uniquePANClientList = new ArrayList<>();
        uniqueCodeClient = new ArrayList<>();
        selectedClients = new ArrayList<>();
        fdSelectedClients = new ArrayList<>();
        reportSelectedClients = new ArrayList<>();

        ArrayList<Group> groupArrayList;
        UserPreference pref = new UserPreference(this);
        // The logged-in user's access record and the list of groups decide the branch: with groups
        // and a record, family members load from the database; otherwise a single self client is
        // built.
        GroupMemberUCCAccess group = dbHelper.getGroupMemberUCCAccess(pref.getUserID());
        groupArrayList = dbHelper.getGroupCount();
        groups = groupArrayList;

        // The user's own record is the only initial entry in each selection list, and its selected
        // flag is set on that same object held by those lists.
        if (groups != null && groups.size() > 0 && group != null) {
            lstClient = dbHelper.getGroupMembers(pref.getUserID(), group.getUCC());
            lstClientForReport = dbHelper.getGroupMembersForReport();
            uniquePANClientList = dbHelper.getUniquePANGroupMembers();
            uniqueCodeClient = dbHelper.getUniqueClientCodeGroupMembers();

            selectedClients.add(group);
            fdSelectedClients.add(group);
            group.setSelected(true);
            reportSelectedClients.add(group);

            clientName.setText(group.getClientName());
        } else {
            UCC ucc = dbHelper.getUCC();
            if (ucc != null) {
                if (ucc.getName() != null) {
                    clientName.setText(ucc.getName());
                }

                // Self client filled from the UCC row and preferences; it goes into the selection
                // lists and the PAN and code lists, while lstClient and lstClientForReport are
                // loaded from the database by that UCC.
                group = new GroupMemberUCCAccess();
                if (ucc != null) {
                    group.setClientName(ucc.getName());
                    group.setClientCode(pref.getClientCode());
                    group.setUCC(ucc.getUCC());
                    group.setClientID(pref.getClientID());
                    group.setPAN(pref.getPan());
                    group.setDOB(pref.getDOB());
                    group.setTradingAccess(ucc.isTradingAccess());
                    group.setIsCKYCDone(pref.getCKYCStatus());
                }

                if (lstClient == null)
                    lstClient = new ArrayList<>();

                if (uniquePANClientList == null)
                    uniquePANClientList = new ArrayList<>();

                if (uniqueCodeClient == null)
                    uniqueCodeClient = new ArrayList<>();

                lstClient = dbHelper.getSelfUCC(ucc.getUCC());
                lstClientForReport = dbHelper.getSelfUCC(ucc.getUCC());
                selectedClients.add(group);
                fdSelectedClients.add(group);
                uniquePANClientList.add(group);
                uniqueCodeClient.add(group);
                group.setSelected(true);
                reportSelectedClients.add(group);

                // Marks each report entry selected, so report screens start with the user's own
                // accounts checked.
                for (int i = 0; i < lstClientForReport.size(); i++) {
                    GroupMemberUCCAccess bidDet = lstClientForReport.get(i);
                    bidDet.setSelected(true);
                    lstClientForReport.set(i, bidDet);
                }
            } else {
                // No UCC row either: the name is first plus last name from preferences, trading
                // access is left at the model's default, and the one object is shared by every
                // list.
                group = new GroupMemberUCCAccess();
                String name = pref.getFirstName() + " " + pref.getLastName();
                clientName.setText(name);
                group.setClientName(name);
                group.setClientCode(pref.getClientCode());
                group.setUCC(pref.getUCC());
                group.setPAN(pref.getPan());
                group.setClientID(pref.getClientID());
                group.setDOB(pref.getDOB());
                group.setIsCKYCDone(pref.getCKYCStatus());
                selectedClients.add(group);
                fdSelectedClients.add(group);

                if (lstClient == null)
                    lstClient = new ArrayList<>();

                if (uniquePANClientList == null)
                    uniquePANClientList = new ArrayList<>();

                if (uniqueCodeClient == null)
                    uniqueCodeClient = new ArrayList<>();

                lstClient.add(group);
                uniquePANClientList.add(group);
                uniqueCodeClient.add(group);
                lstClientForReport.add(group);
                group.setSelected(true);
                reportSelectedClients.add(group);
            }
        }

        // When the dashboard passed a client id, the header shows that client's name if it has
        // trading access; only the label changes, the selection flags stay as set above.
        String clientID = mUserPref.getDashboardSelectedClientID();
        if (clientID != null) {

            for (int intClientCount = 0; intClientCount < lstClient.size(); intClientCount++) {
                if (lstClient.get(intClientCount).getClientID().equalsIgnoreCase(clientID) && lstClient.get(intClientCount).isTradingAccess()) {
                    clientName.setText(lstClient.get(intClientCount).getClientName());
                    break;
                }
            }
        }
        // Routing on the intent's "for" extra: baskets and the report dashboard go straight to
        // containerMain; the remaining values either build a report category, handled after the
        // chain, or open an investment screen, and an absent or unmatched value opens MFFragment.
        Fragment fragment = null;

        if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("basket")) {

            fragment = new BasketListFragment();

            // -1 stands for a missing basketID, in which case the fragment gets no arguments.
            if (getIntent().getIntExtra("basketID", -1) != -1) {
                Bundle basketBundle = new Bundle();
                basketBundle.putInt("basketID", getIntent().getIntExtra("basketID", -1));
                fragment.setArguments(basketBundle);
            }

            add2MainFragment(fragment);
        } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("ifdbasket")) {
            fragment = new IFDBasketListFragment();
            add2MainFragment(fragment);
        } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("report")) {
            fragment = new ReportDashboard();
            add2MainFragment(fragment);
        } else {
            // category stays null when a non-report screen is opened
            ReportCategory category = null;
            // Defaults for report branches that set no type or product; schemewise_report, for
            // example, keeps MF_REPORT and the "MF" top-bar product.
            String type = Common.MF_REPORT;
            String topBarProduct = "MF";
            if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("orderbook")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(1);
                category.setCategoryName("Order Book");
                category.setCategoryDesc("Description 1");
                category.setCategoryImage("abc.png");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("orderbook_h")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(11);
                category.setCategoryName("Historical Orders");
                category.setCategoryDesc("Description 1");
                category.setCategoryImage("abc.png");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("mf_capital")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(10);
                category.setCategoryName(getResources().getString(R.string.title_14));
                category.setCategoryDesc(getResources().getString(R.string.text_14));
                category.setCategoryImage("abc.png");
                type = Common.BI_REPORT;
                topBarProduct = "BR";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("FDTransaction")) {
                // FD report routes count the top bar with the "FD" product, which uses the report
                // client list and counts only entries with trading access.
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(22);
                category.setCategoryImage("abc.png");
                type = Common.FD_REPORT;
                topBarProduct = "FD";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("FDHolding")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(23);
                category.setCategoryImage("abc.png");
                type = Common.FD_REPORT;
                topBarProduct = "FD";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("FIHolding")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(24);
                type = Common.FD_REPORT;
                topBarProduct = "FD";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("myTransaction")) {
                // myTransaction builds its fragment here because it also forwards the product and
                // subProduct extras, which callReport does not pass; category stays null, so the
                // shared report step after the chain is skipped.
                setProductContainerVisibility(false);
                ReportCategory transactionCategory = new ReportCategory();
                transactionCategory.setCategoryId(42);
                Common.SelectedReportType = Common.BI_REPORT;
                Common.txnType = "Report";

                // Counts the top bar against the unique-code list before the report fragment is
                // created, so reportSelectedClients already points at that list when the fragment
                // starts.
                updateTopBarCount(this, "BR");

                Fragment fragmentReport = new ReportListingFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("categoryObj", transactionCategory);
                bundle.putBoolean("isClickFromMain", true);

                String product = "", subProduct = "";
                if (getIntent() != null) {
                    // Either extra may be absent, in which case null is stored in the bundle.
                    product = getIntent().getStringExtra("product");
                    subProduct = getIntent().getStringExtra("subProduct");
                }

                bundle.putString("product", product);
                bundle.putString("subProduct", subProduct);
                fragmentReport.setArguments(bundle);
                add2MainFragment(fragmentReport);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("transactionwise_holding")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(6);
                category.setCategoryName(getString(R.string.title_11));
                category.setCategoryDesc(getString(R.string.text_11));
                category.setCategoryImage("abc.png");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("comphrehensive_report")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(7);
                category.setCategoryName(getString(R.string.title_13));
                category.setCategoryDesc(getString(R.string.text_13));
                category.setCategoryImage("abc.png");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("running_sip_report")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(41);
                category.setCategoryName(getString(R.string.running_sip_report));
                category.setCategoryDesc(getString(R.string.running_sip_report));
                category.setCategoryImage("abc.png");
                type = Common.BI_REPORT;
                topBarProduct = "BR";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("soa_report")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(43);
                category.setCategoryName("SOA");
                category.setCategoryDesc("Statement of Accounts");
                category.setCategoryImage("abc.png");
                type = Common.BI_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("ipo_status_report")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(50);
                category.setCategoryName("IPO Status Report");
                category.setCategoryDesc("IPO Bid status");
                category.setCategoryImage("abc.png");
                type = Common.IPO_REPORT;
                topBarProduct = "IPO";
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("stp_swp")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(5);
                category.setCategoryName("STP/SWP Registration");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("xsip_reg")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(4);
                category.setCategoryName("XSIP Registration");
                type = Common.MF_REPORT;
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("schemewise_report")) {
                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(16);
                category.setCategoryName(getString(R.string.title_12));
                category.setCategoryDesc(getString(R.string.text_12));
                category.setCategoryImage("abc.png");
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("investmentSummary")) {

                setProductContainerVisibility(false);
                category = new ReportCategory();
                category.setCategoryId(26);
                category.setCategoryName("InvestmentSummary");
                type = Common.MF_REPORT;

            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("fd_calculator")) {
                // The calculator route forwards the FD object and header name from the intent
                // unchanged.
                fragment = new FDCalculator();

                FD globalFD = (FD) getIntent().getSerializableExtra("fdObj");
                String txnName = getIntent().getStringExtra("txtName");

                Bundle bundle = new Bundle();
                bundle.putSerializable("fdObj", globalFD);
                bundle.putString("txtName", txnName);
                fragment.setArguments(bundle);

                add2MainFragment(fragment);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("fd_buy")) {
                callFDBuy();
            } else if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("dashBoard")) {
                // Only reached when "for" matched none of the earlier values; this branch reads
                // the separate "from" extra.
                fragment = MultibidFragment.newInstance();
                addIPOFragment(fragment);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("FD")) {
                // true skips the tab animation and sets the FD tab's end state directly, as there
                // is no earlier tab on screen to move from.
                callFD(true);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("IPO")) {
                callIPO(true);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("mf_buy")) {
                fragment = MFFragment.newInstance("buy");
                addFragment(fragment);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("mf_xsip")) {
                fragment = MFFragment.newInstance("xsip");
                addFragment(fragment);
            } else if (getIntent() != null && getIntent().getStringExtra("for") != null && getIntent().getStringExtra("for").equalsIgnoreCase("mf_swp")) {
                fragment = MFFragment.newInstance("swp");
                addFragment(fragment);
            } else {
                fragment = new MFFragment();
                addFragment(fragment);
            }

            // Shared report step: sets the report type and txnType "Report" so later top-bar taps
            // open the report popup, counts the top bar for the chosen product, then opens the
            // listing in containerMain.
            if (category != null) {
                Common.SelectedReportType = type;
                Common.txnType = "Report";

                updateTopBarCount(this, topBarProduct);

                callReport(category);
            }
        }

        // Runs after every route, so the next tab animation starts from the MF tab even when
        // callFD or callIPO has just pointed viewSelected elsewhere.
        viewSelected = mfLayout;
    }

    /**
     * onClick has branches for the compact "1" layouts, the top bar and the menu button; taps on
     * mfLayout, ipoLayout and fdLayout reach onClick but match none of them.
     */
    public void initializeListener() {
        mfLayout.setOnClickListener(this);
        ipoLayout.setOnClickListener(this);
        fdLayout.setOnClickListener(this);

        mfLayout1.setOnClickListener(this);
        ipoLayout1.setOnClickListener(this);
        fdLayout1.setOnClickListener(this);

        clientName.setOnClickListener(this);
        layoutR.setOnClickListener(this);

        mfLayout.setClickable(true);
        ipoLayout.setClickable(true);
        fdLayout.setClickable(true);

        appFabMenu.setOnClickListener(this);
        // The touch listener drags the button, and at ACTION_UP a short tap calls performClick,
        // which lands in onClick as well.
        appFabMenu.setOnTouchListener(this);

        // onTouch feeds every event to this detector first to recognise a confirmed single tap
        // before any drag handling.
        gestureDetector = new GestureDetector(this, new Common.SingleTapConfirm());
    }

    /**
     * Back does nothing while a client popup is showing; otherwise the normal back runs and then
     * the fragment now on top is checked.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mpopup != null && mpopup.isShowing())
                return;

            super.onBackPressed();

            AMC_CategoryFragment frag = (AMC_CategoryFragment)
                    getSupportFragmentManager().findFragmentByTag("com.milevik.clienttradeapp.Fragments.InvestNow.AMC_CategoryFragment");
            // After the pop, the fragment at index count-1 of getFragments, or 0 when nothing is
            // stacked, is taken as the one on top; with two entries left it checks index 1. When
            // that is the tagged AMC_CategoryFragment and visible, onResume is called on it
            // directly.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount > 0)
                backStackCount--;

            Fragment currentFragment = getSupportFragmentManager().getFragments().get(backStackCount);
            if (currentFragment != null && currentFragment.isVisible()) {

                if (currentFragment.equals(frag)) {
                    frag.onResume();
                }
            }
        } catch (Exception e) {
            // Exceptions such as an out-of-range index or a failed cast are printed, not rethrown,
            // so back does not crash the activity on them.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // MF tab: Utils.checkAccessAndCaptureLogs with code "8" can stop the switch; otherwise the
        // FD and IPO tabs show their compact layouts, the labels hide until the animation ends,
        // and MFFragment replaces the inner content.
        if (v.getId() == R.id.mfLayout1) {

            ClientFamilySelection selectedClient = new UserPreference(mContext).getSelectedClient();

            if (!Utils.checkAccessAndCaptureLogs(mContext, selectedClient, 0.0, "8", getSupportFragmentManager(), "MFInvestNow")) {
                return;
            }

            fdLayout1.setVisibility(View.VISIBLE);
            fdLayout.setVisibility(View.INVISIBLE);
            ipoLayout1.setVisibility(View.VISIBLE);
            ipoLayout.setVisibility(View.INVISIBLE);

            lblMF.setVisibility(View.GONE);
            lblFD.setVisibility(View.GONE);
            lblIPO.setVisibility(View.GONE);
            setAnimation(viewSelected, mfLayout, mfLayout1, lblMF);
            viewSelected = mfLayout;

            mfLayout.setSelected(true);
            ipoLayout.setSelected(false);
            fdLayout.setSelected(false);
            addFragment(new MFFragment());
            // Cleared after addFragment, so the top-bar popup opened next treats MF as
            // multi-client.
            Common.txnType = null;
        } else if (v.getId() == R.id.fdLayout1) {
            ClientFamilySelection selectedClient = new UserPreference(mContext).getSelectedClient();
            if (!Utils.checkAccessAndCaptureLogs(mContext, selectedClient, 0.0, "9", getSupportFragmentManager(), "FDInvestNow")) {
                return;
            }

            // The FD tab passes its own access check with code "9" before the animated FD switch.
            callFD(false);
        } else if (v.getId() == R.id.ipoLayout1)
            callIPO(false);
        else if (v.getId() == R.id.clientName) {
            // Top-bar taps: the IPO tab opens no popup; report and SOA modes open the report
            // popup, FD mode the FD popup, anything else the MF popup. The layoutR branch below
            // matches "Report" but not "SOA".
            if (ipoLayout.isSelected()) {
                return;
            } else if (Common.txnType != null && (Common.txnType.equals("Report") || Common.txnType.equals("SOA"))) {
                showReportPopUpWindows();
            } else if (fdLayout.isSelected() || (Common.txnType != null && Common.txnType.equals("FD"))) {
                showFDPopUpWindows();
            } else
                showpopupwindows();
        } else if (v.getId() == R.id.layoutR) {
            if (ipoLayout.isSelected()) {
                return;
            } else if (Common.txnType != null && Common.txnType.equals("Report")) {
                showReportPopUpWindows();
            } else if (fdLayout.isSelected() || (Common.txnType != null && Common.txnType.equals("FD"))) {
                showFDPopUpWindows();
            } else
                showpopupwindows();
        } else if (v.getId() == R.id.ivAppFabMenu) {
            // The menu opens as a dialog fragment whose callback ignores what it returns.
            AppMenuFragment.newInstance(new AppMenuFragment.OnClickBack() {
                @Override
                public void getBackData(Object object, int type) {

                }
            }).show(getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // txnType is cleared before routing, since routes set it and a value left from an earlier
        // screen would pick the wrong popup.
        Common.txnType = null;
        initializaViews();
        // Listeners are attached after initializaViews because they use the views it binds.
        initializeListener();
        // Runs after routing, so mfLayout is marked selected even after an FD or IPO route
        // selected its own tab.
        mfLayout.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes showcase step views still attached to the window, so they do not outlive the
        // activity.
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView item : mSequenceItemsList)
                item.removeFromWindow();
        }
    }

    @Override
    protected void onResume() {
        // Reports the resume to the application object; the cast requires the application class to
        // be AppController.
        super.onResume();
        ((AppController) getApplicationContext()).onActivityResumed(this);
        Log.e("OnResume", "=>Called");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A confirmed single tap opens the menu and consumes the event before any drag handling.
        if (gestureDetector.onTouchEvent(event)) {
            AppMenuFragment.newInstance(new AppMenuFragment.OnClickBack() {
                @Override
                public void getBackData(Object o, int type) {

                }
            }).show(getSupportFragmentManager(), "fragment_alert_msg");
            return true;
        }

        switch (event.getActionMasked()) {
            //event when first place finger on view
            case MotionEvent.ACTION_DOWN:
                // Remember where we started
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Adding these offsets to later raw positions moves the view's corner in step with
                // the finger. Returning true keeps the following MOVE and UP events coming to this
                // listener.
                dragOffsetX = view.getX() - downRawX;
                dragOffsetY = view.getY() - downRawY;
                Log.d("MovableFAB", "ACTION_DOWN");
                return true;
            //on drag
            case MotionEvent.ACTION_MOVE:
                //dimensions of object
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                //dimensions of parent
                View viewParent = (View) view.getParent();
                // The clamps keep the whole button inside the parent. Example: a parent 1080 wide
                // and a button 150 wide keep x within 0..930, so a finger position giving 1000
                // becomes 930.
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // Decide final coordinates, from raw coordinates
                float newX = event.getRawX() + dragOffsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + dragOffsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // Zero duration moves the view at once, following the finger.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                // Displacement from the DOWN point; a tap also needs performClick to return true,
                // which it does while an OnClickListener is set, and only then is the event
                // consumed without snapping.
                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                if ((Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE)  //Check for movement
                        && view.performClick()) //Check for a call to performClick()
                    return true;

                // snap to the nearest edge of the parent
                View viewParent2 = (View) view.getParent();
                float spacing = 15;
                float endY = view.getY();
                float endX = view.getX();

                // Snaps toward the nearer pair of parent edges: closer to top or bottom than to
                // either side sends it to top or bottom, else to left or right, 15 px in. Example:
                // parent at (0,0) sized 1080x1920, 150x150 button at (900, 800): side distance
                // 180, top/bottom distance 800, so it snaps right to x = 1080 - 150 - 15 = 915.
                if (Math.min(view.getX() - viewParent2.getLeft(), viewParent2.getRight() - view.getX()) > Math.min(view.getY() - viewParent2.getTop(), viewParent2.getBottom() - view.getY())) {
                    //becomes vertical
                    if (view.getY() > viewParent2.getHeight() / 2) {
                        // The bottom target is the parent height minus the button height and
                        // spacing; the top target is 15 px below the parent's top.
                        endY = Math.min(viewParent2.getHeight() - view.getHeight(), viewParent2.getBottom() - view.getHeight()) - spacing;
                    } else {
                        endY = Math.max(0, viewParent2.getTop()) + spacing;
                    }
                    // check left and right options
                    if (view.getX() + viewParent2.getLeft() < spacing) {
                        // Keeps the other axis within a 15 px margin when the button ends close to
                        // a side.
                        endX = viewParent2.getLeft() + spacing;
                    }
                    if (viewParent2.getRight() - view.getX() - view.getWidth() < spacing) {
                        endX = viewParent2.getRight() - view.getWidth() - spacing;
                    }
                } else {
                    //becomes horizontal
                    if (view.getX() > viewParent2.getWidth() / 2) {
                        // The right target is the parent's right minus the button width and
                        // spacing; the left target is 15 px in from the parent's left.
                        endX = Math.max(0, viewParent2.getRight() - view.getWidth()) - spacing;
                    } else {
                        endX = Math.min(viewParent2.getWidth() - view.getWidth(), viewParent2.getLeft()) + spacing;
                    }
                    // check top and bottom options
                    if (view.getY() + viewParent2.getTop() < spacing) {
                        endY = viewParent2.getTop() + spacing;
                    }
                    if (viewParent2.getBottom() - view.getY() - view.getHeight() < spacing) {
                        endY = viewParent2.getBottom() - view.getHeight() - spacing;
                    }
                }
                // The final move animates over 400 ms; returning false leaves the UP event
                // unconsumed.
                view.animate().x(endX).y(endY).setDuration(400).start();
                Log.d("MovableFAB", "ACTION_UP");
                return false;

            default:
                return false;
        }
    }

    /**
     * Plays the circle move from the current tab to the chosen one. view must be a RelativeLayout
     * whose first child is a LinearLayout or the casts throw; that child's own children stay
     * hidden until the animation ends.
     */
    public void setAnimation(final View view, final View viewDest, final View viewVisible, final TextView textView) {
        LinearLayout view1 = (LinearLayout) ((RelativeLayout) view).getChildAt(0);

        for (int i = 0; i < view1.getChildCount(); i++) {
            view1.getChildAt(i).setVisibility(View.GONE);
        }

        CircleAnimationUtil_Header anim1 = new CircleAnimationUtil_Header();
        // The animation is built on this activity with view as start and viewDest as target, then
        // started; the duration and listener are set on the same object afterwards.
        anim1.attachActivity(this).setTargetView(view).setDestView(viewDest).startAnimation();

        anim1.setMoveDuration(200);

        anim1.setAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the chosen tab's full layout appears, its compact layout hides, its
                // label shows, and the source tab's children are restored.
                viewDest.setVisibility(View.VISIBLE);
                viewVisible.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                LinearLayout v = (LinearLayout) ((RelativeLayout) view).getChildAt(0);
                for (int i = 0; i < v.getChildCount(); i++) {
                    v.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Shows a message dialog tagged "alert"; its done callback does nothing.
     */
    public void showDiyaDialog(String msg) {
        diyaDialog = MessageDialogDiyaFragment.newInstance(msg, new Interface_methods.messageDialog() {
            @Override
            public void onDone() {

            }
        });

        diyaDialog.show(getSupportFragmentManager(), "alert");
    }

    /**
     * Switches to the FD tab. With callFDFragment false the circle animation runs from the current
     * tab; with true, as on the FD intent route, the end state is set directly. txnType becomes
     * "FD", so top-bar taps then open the FD popup.
     */
    private void callFD(boolean callFDFragment) {

        mfLayout1.setVisibility(View.VISIBLE);
        mfLayout.setVisibility(View.INVISIBLE);
        ipoLayout1.setVisibility(View.VISIBLE);
        ipoLayout.setVisibility(View.INVISIBLE);

        lblMF.setVisibility(View.GONE);
        lblFD.setVisibility(View.GONE);
        lblIPO.setVisibility(View.GONE);

        if (!callFDFragment)
            setAnimation(viewSelected, fdLayout, fdLayout1, lblFD);
        else {
            lblFD.setVisibility(View.VISIBLE);
            fdLayout.setVisibility(View.VISIBLE);
            mfLayout.setVisibility(View.INVISIBLE);
            fdLayout1.setVisibility(View.INVISIBLE);
        }

        viewSelected = fdLayout;
        mfLayout.setSelected(false);
        ipoLayout.setSelected(false);
        fdLayout.setSelected(true);

        Fragment fragment = new FDFragment();

        Bundle bundle = new Bundle();
        // The header text is read here, before the client loop below rewrites it, so the FD screen
        // receives the name shown before the switch.
        bundle.putString("txtName", clientName.getText().toString());
        fragment.setArguments(bundle);
        addFragment(fragment);
        Common.txnType = "FD";

        // Only index 0 of lstClient is selected and the rest cleared, so count ends at 1, or 0 for
        // an empty list, which leaves the top bar as it was. Example: members A, B, C leave only A
        // selected and A's name in the header.
        int count = 0;

        if (lstClient != null) {
            for (int i = 0; i < lstClient.size(); i++) {
                GroupMemberUCCAccess bidDet = lstClient.get(i);
                if (i == 0) {
                    count++;
                    bidDet.setSelected(true);
                } else
                    bidDet.setSelected(false);
            }
        }

        if (count > 1) {
            layoutR.setVisibility(View.VISIBLE);
            clientName.setVisibility(View.GONE);
            singleUser.setVisibility(View.GONE);
            clientCount.setText(String.valueOf(count));
        } else if (count == 1) {
            layoutR.setVisibility(View.GONE);
            clientName.setText(lstClient.get(0).getClientName());
            clientName.setVisibility(View.VISIBLE);
            singleUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens BuyFDFragment in containerMain for the FD objects carried by the intent, setting the
     * FD tab's end state without animation. The intent needs fdDetailsObj whenever lstClient is
     * non-empty, since its UCC is read for each entry.
     */
    private void callFDBuy() {
        mfLayout1.setVisibility(View.VISIBLE);
        mfLayout.setVisibility(View.INVISIBLE);
        ipoLayout1.setVisibility(View.VISIBLE);
        ipoLayout.setVisibility(View.INVISIBLE);

        lblMF.setVisibility(View.GONE);
        lblFD.setVisibility(View.GONE);
        lblIPO.setVisibility(View.GONE);

        lblFD.setVisibility(View.VISIBLE);
        fdLayout.setVisibility(View.VISIBLE);

        mfLayout.setVisibility(View.INVISIBLE);
        fdLayout1.setVisibility(View.INVISIBLE);

        viewSelected = fdLayout;
        mfLayout.setSelected(false);
        ipoLayout.setSelected(false);
        fdLayout.setSelected(true);

        Fragment fragment = new BuyFDFragment();
        // The extras are read straight from the fd_buy intent that started the activity.
        FD globalFD = (FD) getIntent().getSerializableExtra("fdObj");
        FdDetail fdDetailsObj = (FdDetail) getIntent().getSerializableExtra("fdDetailsObj");
        String txnName = getIntent().getStringExtra("txtName");
        Common.txnType = "FD";

        String selectedName = "";

        Bundle bundle = new Bundle();
        bundle.putSerializable("fdObj", globalFD);
        bundle.putString("txtName", txnName);
        bundle.putBoolean("from_fd_calculator", false);
        bundle.putSerializable("fdDetailsObj", fdDetailsObj);
        fragment.setArguments(bundle);

        add2MainFragment(fragment);
        Common.txnType = "FD";

        int count = 0;

        // Selects every entry whose UCC equals the FD detail's UCC, ignoring case; several entries
        // with the same UCC give a count above 1 and the badge, and selectedName holds the last
        // match.
        if (lstClient != null) {
            for (int i = 0; i < lstClient.size(); i++) {
                GroupMemberUCCAccess bidDet = lstClient.get(i);
                if (fdDetailsObj.getUCC().equalsIgnoreCase(bidDet.getUCC())) {
                    count++;
                    bidDet.setSelected(true);
                    selectedName = bidDet.getClientName();
                } else
                    bidDet.setSelected(false);
            }
        }

        if (count > 1) {
            layoutR.setVisibility(View.VISIBLE);
            clientName.setVisibility(View.GONE);
            singleUser.setVisibility(View.GONE);
            clientCount.setText(String.valueOf(count));
        } else if (count == 1) {
            layoutR.setVisibility(View.GONE);
            clientName.setText(selectedName);
            clientName.setVisibility(View.VISIBLE);
            singleUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the IPO tab the same way callFD does, with the flag choosing animation or direct
     * end state. txnType is left as it was, and ipoLayout's selected state makes top-bar taps open
     * nothing.
     */
    private void callIPO(boolean callFDFragment) {
        fdLayout1.setVisibility(View.VISIBLE);
        fdLayout.setVisibility(View.INVISIBLE);
        mfLayout1.setVisibility(View.VISIBLE);
        mfLayout.setVisibility(View.INVISIBLE);

        lblMF.setVisibility(View.GONE);
        lblFD.setVisibility(View.GONE);
        lblIPO.setVisibility(View.GONE);
        if (!callFDFragment)
            setAnimation(viewSelected, ipoLayout, ipoLayout1, lblIPO);
        else {
            lblIPO.setVisibility(View.VISIBLE);
            ipoLayout.setVisibility(View.VISIBLE);
            mfLayout.setVisibility(View.INVISIBLE);
            ipoLayout1.setVisibility(View.INVISIBLE);
        }
        viewSelected = ipoLayout;

        mfLayout.setSelected(false);
        ipoLayout.setSelected(true);
        fdLayout.setSelected(false);

        Fragment fragment = new IPOFragment();
        addFragment(fragment);
    }

    /**
     * Opens the report listing in containerMain with the category and isClickFromMain true; the
     * callers set Common.SelectedReportType and the top-bar selection before this.
     */
    private void callReport(ReportCategory category) {
        Fragment fragment = new ReportListingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryObj", category);
        bundle.putBoolean("isClickFromMain", true);
        fragment.setArguments(bundle);
        add2MainFragment(fragment);
    }

    /**
     * FD client picker shown below the header name, sized to the screen height minus 150 px. It
     * keeps to one client, and the choice takes effect only after a CKYC check passes.
     */
    private void showFDPopUpWindows() {
        Rect location = locateView(clientName);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceHeight = size.y - 150;

        View layout = getLayoutInflater().inflate(R.layout.popup_client, null);
        mpopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, deviceHeight, true);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);

        mpopup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, location.right, location.top + clientName.getHeight());

        RecyclerView clientLst = (RecyclerView) layout.findViewById(R.id.clientLst);
        ImageView imgCheck = (ImageView) layout.findViewById(R.id.imgCheck);

        // Single-client FD handling applies unless txnType is null, "BUY" or "XSIP"; on the FD tab
        // txnType is "FD", so it applies.
        boolean isFD = Common.txnType != null && (!Common.txnType.equalsIgnoreCase("BUY") && !Common.txnType.equalsIgnoreCase("XSIP"));

        fdClientAdapter = new FDClientListAdapter(lstClient, getApplicationContext(), isFD);

        String clientID = mUserPref.getDashboardSelectedClientID();

        int selectedClient = -1;
        // On the first open the dashboard client with trading access is preselected and the
        // counter advanced; on later opens that client stays preselected only while still marked
        // selected. A null clientID matches nothing, as equalsIgnoreCase(null) returns false.
        if (isFD) {
            for (int intClientCount = 0; intClientCount < lstClient.size(); intClientCount++) {
                if (lstClient.get(intClientCount).getClientID().equalsIgnoreCase(clientID) && lstClient.get(intClientCount).isTradingAccess()) {
                    if (fdPopupClickCount == 0) {
                        lstClient.get(intClientCount).setSelected(true);
                        clientName.setText(fdClientAdapter.getClients(intClientCount).getClientName());
                        layoutR.setVisibility(View.GONE);
                        clientName.setVisibility(View.VISIBLE);
                        selectedClient = intClientCount;
                        fdPopupClickCount++;
                        break;
                    } else {
                        if (lstClient.get(intClientCount).isSelected()) {
                            lstClient.get(intClientCount).setSelected(true);
                            clientName.setText(fdClientAdapter.getClients(intClientCount).getClientName());
                            layoutR.setVisibility(View.GONE);
                            clientName.setVisibility(View.VISIBLE);
                            selectedClient = intClientCount;
                            break;
                        }
                    }
                }
            }

            // The first open records the computed index; later opens reuse the last confirmed
            // position, so the popup shows what last passed CKYC.
            if (fdSelectedPosition == -1) {
                fdClientAdapter.setSelectedPosition(selectedClient);
                fdSelectedPosition = selectedClient;
            } else
                fdClientAdapter.setSelectedPosition(fdSelectedPosition);
        }

        clientLst.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clientLst.setAdapter(fdClientAdapter);

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The earlier list is kept so a failed CKYC check can put it back.
                final ArrayList<GroupMemberUCCAccess> previousFDClients = fdSelectedClients;
                fdSelectedClients = new ArrayList<>();

                // Only the entry at the adapter's selected position counts, and any other checked
                // entry is cleared, so at most one client goes forward.
                for (int i = 0; i < fdClientAdapter.getItemCount(); i++) {
                    if (fdClientAdapter.getClients(i).isSelected() && i == fdClientAdapter.getSelectedPosition()) {
                        fdSelectedClients.add(fdClientAdapter.getClients(i));
                        pendingSelectedPosition = i;
                    }

                    if (i != fdClientAdapter.getSelectedPosition() && fdClientAdapter.getClients(i).isSelected()) {
                        fdClientAdapter.getClients(i).setSelected(false);
                    }
                }
                // Nothing chosen: a message shows and the popup stays open.
                if (fdSelectedClients.size() == 0) {
                    showDiyaDialog("Select at least one client to proceed.");
                } else {

                    // The CKYC status is fetched for the chosen UCC and handled in the callback,
                    // which closes the popup in both outcomes.
                    Common.checkCKYCStatus(MainActivity.this, fdSelectedClients.get(0).getUCC(), new InterfaceMethodsParallel.checkCKYCStatus() {
                        @Override
                        public void getCKYCStatus(KYCDetail kycDetail) {
                            // Pass: the pending position becomes the confirmed one, the header
                            // shows the client, and any open report reloads.
                            if (kycDetail.getIsCkycdone() == 1) {
                                fdSelectedPosition = pendingSelectedPosition;
                                layoutR.setVisibility(View.GONE);
                                clientName.setText(fdSelectedClients.get(0).getClientName());
                                clientName.setVisibility(View.VISIBLE);

                                if (refreshReportListener != null)
                                    refreshReportListener.refreshReport();
                            } else {
                                // Fail: the previous list returns and the flags are reset so only
                                // the last confirmed position is selected, none while it is still
                                // -1; kycDetail's message is then shown.
                                fdSelectedClients = previousFDClients;

                                for (int i = 0; i < fdClientAdapter.getItemCount(); i++) {
                                    int index = fdSelectedPosition;
                                    GroupMemberUCCAccess fdSpinner = fdClientAdapter.getClients(i);
                                    if (i == index) {
                                        fdSpinner.setSelected(true);
                                    } else {
                                        fdSpinner.setSelected(false);

                                    }
                                }
                                diyaDialog = MessageDialogDiyaFragment.newInstance(kycDetail.getMessage(), new Interface_methods.messageDialog() {
                                    @Override
                                    public void onDone() {
                                        diyaDialog.dismiss();
                                    }
                                });

                                diyaDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                            }
                            mpopup.dismiss();
                        }
                    });
                }
            }
        });

        mpopup.setOutsideTouchable(false);
    }

    /**
     * Report client picker shown below layoutR. Which clients it offers follows
     * Common.SelectedReportType, and on confirm the checked entries become reportSelectedClients.
     */
    private void showReportPopUpWindows() {
        Rect location = locateView(layoutR);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int deviceHeight = size.y - 150;

        View layout = getLayoutInflater().inflate(R.layout.popup_client, null);
        mpopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, deviceHeight, true);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);

        mpopup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, location.right, location.top + layoutR.getHeight());

        RecyclerView clientLst = (RecyclerView) layout.findViewById(R.id.clientLst);
        ImageView imgCheck = (ImageView) layout.findViewById(R.id.imgCheck);
        boolean isSOA = Common.txnType != null && Common.txnType.equalsIgnoreCase("SOA");

        // A new list holding the source list's client objects: IPO reports use unique PANs, BI and
        // SOA reports unique client codes, the rest the report list. Because the objects are
        // shared, flag changes on them show through the source list as well.
        ArrayList<GroupMemberUCCAccess> arrayList = new ArrayList<>();
        if (Common.SelectedReportType.equalsIgnoreCase(Common.IPO_REPORT)) {
            arrayList.addAll(uniquePANClientList);
        } else if (Common.SelectedReportType.equalsIgnoreCase(Common.BI_REPORT) || Common.SelectedReportType.equalsIgnoreCase(Common.SOA_REPORT)) {
            arrayList.addAll(uniqueCodeClient);
        } else
            arrayList.addAll(lstClientForReport);

        reportClientListAdapter = new ReportClientListAdapter(arrayList, getApplicationContext(), isSOA);

        // For SOA the preselected index is searched in reportSelectedClients but applied as a
        // position in the popup's list; the two agree when reportSelectedClients is the source
        // list itself, as updateTopBarCount leaves it. An SOA report type matches the stored
        // client code numerically; otherwise the first selected entry with trading access is
        // chosen.
        if (isSOA) {
            int selectedClient = -1;
            for (int i = 0; i < reportSelectedClients.size(); i++) {
                if (Common.SelectedReportType.equalsIgnoreCase(Common.SOA_REPORT)) {
                    GroupMemberUCCAccess groupMemberUCCAccess = reportSelectedClients.get(i);
                    long clientCode = Long.parseLong(mUserPref.getSelectedClient().getClientCode());
                    long userName = Long.parseLong(groupMemberUCCAccess.getClientCode());
                    if (userName == clientCode && groupMemberUCCAccess.isTradingAccess()) {
                        selectedClient = i;
                        break;
                    }
                } else {
                    if (reportSelectedClients.get(i).isSelected() && reportSelectedClients.get(i).isTradingAccess()) {
                        selectedClient = i;
                        break;
                    }
                }
            }

            reportClientListAdapter.setSelectedPosition(selectedClient);
        }

        clientLst.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clientLst.setAdapter(reportClientListAdapter);

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects each checked entry; the header name ends on the last one and is set
                // again below for a single client.
                reportSelectedClients = new ArrayList<>();

                for (int i = 0; i < reportClientListAdapter.getItemCount(); i++) {
                    if (reportClientListAdapter.getClients(i).isSelected()) {
                        reportSelectedClients.add(reportClientListAdapter.getClients(i));
                        clientName.setText(reportClientListAdapter.getClients(i).getClientName());
                    }
                }
                if (reportSelectedClients.size() == 0) {
                    showDiyaDialog("Select at least one client to proceed.");
                } else {
                    // The popup's list replaces the source field, so later popups and
                    // updateTopBarCount read this list object.
                    if (Common.SelectedReportType.equalsIgnoreCase(Common.IPO_REPORT)) {
                        uniquePANClientList = arrayList;
                    } else if (Common.SelectedReportType.equalsIgnoreCase(Common.BI_REPORT) || Common.SelectedReportType.equalsIgnoreCase(Common.SOA_REPORT)) {
                        uniqueCodeClient = arrayList;
                    } else {
                        lstClientForReport = arrayList;
                    }

                    // Two or more clients show the count badge; one shows the name and single-user
                    // icon.
                    if (reportSelectedClients.size() > 1) {
                        layoutR.setVisibility(View.VISIBLE);
                        clientName.setVisibility(View.GONE);
                        singleUser.setVisibility(View.GONE);
                        clientCount.setText(String.valueOf(reportSelectedClients.size()));
                    } else {
                        layoutR.setVisibility(View.GONE);
                        clientName.setText(reportSelectedClients.get(0).getClientName());
                        clientName.setVisibility(View.VISIBLE);
                        singleUser.setVisibility(View.VISIBLE);
                    }

                    if (refreshReportListener != null)
                        refreshReportListener.refreshReport();

                    mpopup.dismiss();
                }
            }
        });
        mpopup.setOutsideTouchable(false);
    }

    /**
     * MF client picker below the header name. It is multi-select when txnType is null, "BUY",
     * "XSIP" or "Report", and the adapter receives the negated flag.
     */
    private void showpopupwindows() {
        View layout = getLayoutInflater().inflate(R.layout.popup_client, null);
        mpopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);

        Rect location = locateView(clientName);

        mpopup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, location.right, location.top + clientName.getHeight());

        RecyclerView clientLst = (RecyclerView) layout.findViewById(R.id.clientLst);
        ImageView imgCheck = (ImageView) layout.findViewById(R.id.imgCheck);

        boolean isMultiClient;
        // Example: a null txnType gives true, so several family members may be chosen; any value
        // other than the three listed gives false.
        isMultiClient = !(Common.txnType != null) || (Common.txnType.equalsIgnoreCase("BUY") || Common.txnType.equalsIgnoreCase("XSIP") || Common.txnType.equalsIgnoreCase("Report"));

        clientAdapter = new ClientListAdapter(lstClient, getApplicationContext(), !isMultiClient);

        int selectedClient = -1;

        // With a dashboard client, the first open preselects that client if it has trading access;
        // later opens keep it only in single-select mode and only while it is still marked
        // selected. Without a dashboard client no position is set.
        String clientID = mUserPref.getDashboardSelectedClientID();
        if (clientID != null) {
            for (int intClientCount = 0; intClientCount < lstClient.size(); intClientCount++) {

                if (lstClient.get(intClientCount).getClientID().equalsIgnoreCase(clientID) && lstClient.get(intClientCount).isTradingAccess()) {
                    if (mfPopupClickCount == 0) {
                        lstClient.get(intClientCount).setSelected(true);
                        selectedClient = intClientCount;
                        mfPopupClickCount++;
                        break;
                    } else {
                        if (isMultiClient == false) {
                            if (lstClient.get(intClientCount).isSelected()) {
                                lstClient.get(intClientCount).setSelected(true);
                                selectedClient = intClientCount;
                                break;
                            }
                        }
                    }
                }
            }
            clientAdapter.setSelectedPosition(selectedClient);
        }

        clientLst.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        clientLst.setAdapter(clientAdapter);

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is rebuilt from checked entries; an empty result shows a message
                // and leaves the popup open.
                selectedClients = new ArrayList<>();

                for (int i = 0; i < clientAdapter.getItemCount(); i++) {
                    if (clientAdapter.getClients(i).isSelected()) {
                        selectedClients.add(clientAdapter.getClients(i));
                        clientName.setText(clientAdapter.getClients(i).getClientName());
                    }
                }
                if (selectedClients.size() == 0) {
                    showDiyaDialog("Select at least one client to proceed.");
                } else {
                    // The header is updated and the list delivered only when a fragment has
                    // registered clientListener; the popup closes either way.
                    if (clientListener != null) {
                        if (selectedClients.size() > 1) {
                            layoutR.setVisibility(View.VISIBLE);
                            clientName.setVisibility(View.GONE);
                            singleUser.setVisibility(View.GONE);
                            clientCount.setText(String.valueOf(selectedClients.size()));
                        } else {
                            layoutR.setVisibility(View.GONE);
                            clientName.setText(selectedClients.get(0).getClientName());
                            singleUser.setVisibility(View.VISIBLE);
                            clientName.setVisibility(View.VISIBLE);
                        }

                        clientListener.setClients(selectedClients);
                    }
                    mpopup.dismiss();
                }
            }
        });
        mpopup.setOutsideTouchable(false);
    }

    /**
     * Builds a four-step guided tour over the header name, the option bar, the transaction list
     * and the amount row, shown in that order. With reStart the stored shown state for this
     * sequence id is cleared first so the tour plays again.
     */
    private void setGuide(boolean reStart) {
        if (reStart)
            new PrefsManager(this, "InvestNowScreenGuidance").resetShowcase();
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);


        mSequence = new MaterialShowcaseSequence(this, "InvestNowScreenGuidance");
        mSequence.setConfig(config);

        MaterialShowcaseView showcaseHeaderClientPicker = Utils.commonHelpShowcaseView(MainActivity.this, clientName
                , "Search your Family Members. You can trade for one or more family members")
                .build();
        mSequence.addSequenceItem(showcaseHeaderClientPicker);
        // Each step view is kept in the list so onDestroy can remove it.
        mSequenceItemsList.add(showcaseHeaderClientPicker);

        View headerBar = findViewById(R.id.invest_now_options_layout);
        MaterialShowcaseView showcaseViewHeaderRecyclerView = Utils.commonHelpShowcaseView(MainActivity.this, headerBar,
                "Invest Now options").build();
        mSequence.addSequenceItem(showcaseViewHeaderRecyclerView);
        mSequenceItemsList.add(showcaseViewHeaderRecyclerView);

        View txnListing = findViewById(R.id.txnListing);
        MaterialShowcaseView showcaseViewInvestUpdateOptionsHeader = Utils.commonHelpShowcaseView(MainActivity.this, txnListing,
                "Select investment type for MF").build();
        mSequence.addSequenceItem(showcaseViewInvestUpdateOptionsHeader);
        mSequenceItemsList.add(showcaseViewInvestUpdateOptionsHeader);

        View customAmt = findViewById(R.id.customAmt);
        MaterialShowcaseView showcaseViewBuyAmtRow = Utils.commonHelpShowcaseView(MainActivity.this, customAmt,
                "For Buy/XSIP - Enter the amount you want to invest. For rest other options, select AMC from here").build();
        mSequence.addSequenceItem(showcaseViewBuyAmtRow);
        mSequenceItemsList.add(showcaseViewBuyAmtRow);

        mSequence.start();
    }
}
