package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.milevik.clienttradeapp.CustomView.WrapContentHeightViewPager;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientAccess;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.FamilyAccess;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Services.NotificationScheduler;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import java.util.ArrayList;

public class DashboardNewFragment extends Fragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so these hold the buttons from the most recent inflation; each initView call
     * overwrites them for every instance.
     */
    public static FloatingActionButton fab1;
    public static FloatingActionButton fab2;
    public static FloatingActionButton fab3;
    public static FloatingActionButton fab4;
    public static FloatingActionButton fab5;
    boolean cartAnimationShown;
    private CardView card1, card2, card3, card4, card5, card6;
    private LinearLayout fdLayout;
    private LinearLayout fiLayout;
    private FragmentManager fragmentManager;
    private ImageView ivBonds, ivFD, ivIPO, ivMF, ivPMS, ivSecDebt;
    LinearLayout fabMenuLayout;
    RelativeLayout fabRelativeLayout1, fabRelativeLayout2;
    private LinearLayout llBonds, llEquityTrading, llFD, llIPO, llLAS, llMF, llMLD, llPMS, llSecDebt, llTransactions;
    private ImageView mBackBtn;
    private String[] mBannerPermissionsRequired;
    private LinearLayout mBlurWhiteLayout;
    private Button mBtnInvestNow;
    private CardView mCardViewNoInvestment;
    private ContentLoadingProgressBar mDashProgress;
    private ClientAppDbHelper mDbHelper;
    private FrameLayout mFlNotification;
    private FrameLayout mFrameInvIdeas;
    private ImageView mIvIdeas, mIvMfBuySell, mIvPacks, mIvPlus, mIvProfile, mIvProfileSel, mIvReport, mIvTrans;
    private LinearLayout mLlIdeas, mLlPacks, mLlPieChart, mLlPlus, mLlReport, mLlTrans;
    private RelativeLayout mRlFab1, mRlFab2, mRlFab3, mRlFab4, mRlFab5;
    private RecyclerView mRvInvestmentpacks;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTxtIdeas;
    private TextView mTxtInvestNow;
    TextView mTxtNifty, mTxtNiftyChg, mTxtNiftyPerc;
    private TextView mTxtNoInvestmentMsg;
    private TextView mTxtPacks;
    private TextView mTxtReport;
    private TextView mTxtSensex, mTxtSensexChg, mTxtSensexPerc;
    private TextView mTxtTrans;
    private TextView mTxtTransCategory;
    private UserPreference mUserPref;
    private LinearLayout mfLayout;
    ProgressBar pbNifty;
    private ProgressBar pbSensex;
    private PieChart pcInvestments;
    private View rootView;
    private RecyclerView rvTop5Transaction;
    private TabLayout tabLayout;
    private TextView txtAllocationPerBonds, txtAllocationPerFD, txtAllocationPerMF;
    private TextView txtBonds, txtFD, txtIPO;
    private TextView txtInvestmentValueBonds, txtInvestmentValueFD, txtInvestmentValueMF;
    private TextView txtLast5Transactions;
    private TextView txtMF;
    private TextView txtMarketValueBonds, txtMarketValueFD, txtMarketValueMF;
    private TextView txtNotificationCnt;
    private TextView txtPMS;
    private TextView txtSecDebt;
    private WrapContentHeightViewPager viewPager;
    /**
     * Filled in initValues: the own client first, then family access entries.
     */
    ArrayList<ClientFamilySelection> clientFamilyList = new ArrayList<>();
    private String from = "";
    private ClientFamilySelection selectedClient = new ClientFamilySelection();
    ArrayList<IfdDetail> ifdDetails = new ArrayList<>();
    /**
     * Boxed Boolean, unboxed when tested in initView, so it must not be null there.
     */
    Boolean isDataPending = false;

    private void initValues() {
        // Needs an attached fragment: getActivity() is used throughout, and here it gives the
        // fragment manager that later navigation goes through.
        fragmentManager = getActivity().getSupportFragmentManager();
        mUserPref = new UserPreference(getActivity());
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        // mBackBtn is looked up in initView, so initView must run before this method or this line
        // throws.
        mBackBtn.setVisibility(View.GONE);
        ifdDetails = mDbHelper.getIFDDetails();
        // A new scheduler is created and the alarm set again each time this method runs.
        NotificationScheduler alarmScheduler = new NotificationScheduler();
        alarmScheduler.setAlarm(getActivity());
        // The client list is rebuilt and the popup API called only once cartAnimationShown is
        // true; otherwise clientFamilyList and selectedClient keep their earlier values.
        if (cartAnimationShown) {
            clientFamilyList = new ArrayList<>();
            ArrayList<FamilyAccess> familyAccessArrayList = mDbHelper.getFamilyAccessDetails();
            ArrayList<ClientAccess> clientDetailsArrayList = mDbHelper.getClientAccessDetails();
            // Read before the preference is overwritten below, so the comparison sees the client
            // stored by the last run. The stored code must not be null, or equalsIgnoreCase
            // throws.
            String prevSelectedClient = mUserPref.getDashboardSelectedClientCode();
            // With no client access rows, clientFamilyList stays empty (family rows are not added)
            // and the stored selection is left unchanged.
            if (clientDetailsArrayList.size() > 0) {
                clientDetailsArrayList.get(0).setClient(true);
                clientDetailsArrayList.get(0).setSelected(true);
                // The first client access row is always the selected dashboard client. Its code,
                // id and object are saved together so later reads of the preference agree.
                selectedClient = clientDetailsArrayList.get(0);
                mUserPref.setDashboardSelectedClientCode(selectedClient.getClientCode());
                mUserPref.setDashboardSelectedClientCoID(selectedClient.getOLYMPUSID());
                mUserPref.setSelectedClient(selectedClient);
                // Refreshes only when the first client differs from the one stored before,
                // ignoring case. For example, a stored "ab12" against "AB12" does not refresh.
                if (!prevSelectedClient.equalsIgnoreCase(selectedClient.getClientCode())) {
                    onRefresh();
                }
                if (null != clientDetailsArrayList && !clientDetailsArrayList.isEmpty()) {
                    if (null != clientDetailsArrayList.get(0)) {
                        clientDetailsArrayList.get(0).setClient(true);
                        // The own client goes in first, so index 0 of clientFamilyList is the
                        // client and family members follow in database order.
                        clientFamilyList.add(clientDetailsArrayList.get(0));
                    }
                }
                clientFamilyList.addAll(familyAccessArrayList);
            }
            ArrayList<String> list = new ArrayList<>();
            // The popup API is skipped only when opened from a notification; from starts as "", so
            // by default it is called.
            if (!from.equalsIgnoreCase("Notification")) {
                callDashBoardPopupApi();
            }
        }

        // Storage permissions tied to the banner. The array is rebuilt on every call whether or
        // not the client block ran.
        mBannerPermissionsRequired = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    private void initView() {
        pbSensex = (ProgressBar) rootView.findViewById(R.id.pbSensex);
        mBtnInvestNow = (Button) rootView.findViewById(R.id.btnInvestNow);
        mTxtTransCategory = (TextView) rootView.findViewById(R.id.txtTransCategory);
        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llInvestments);
        mTxtNoInvestmentMsg = (TextView) rootView.findViewById(R.id.txtNoInvestmentMsg);
        mCardViewNoInvestment = (CardView) rootView.findViewById(R.id.cardViewNoInvestment);
        pcInvestments = (PieChart) rootView.findViewById(R.id.pcInvestments);

        txtAllocationPerMF = (TextView) rootView.findViewById(R.id.txtAllocationPerMF);
        txtInvestmentValueMF = (TextView) rootView.findViewById(R.id.txtInvestmentValueMF);
        txtMarketValueMF = (TextView) rootView.findViewById(R.id.txtMarketValueMF);
        txtAllocationPerFD = (TextView) rootView.findViewById(R.id.txtAllocationPerFD);
        txtInvestmentValueFD = (TextView) rootView.findViewById(R.id.txtInvestmentValueFD);
        txtMarketValueFD = (TextView) rootView.findViewById(R.id.txtMarketValueFD);
        txtAllocationPerBonds = (TextView) rootView.findViewById(R.id.txtAllocationPerBonds);
        txtInvestmentValueBonds = (TextView) rootView.findViewById(R.id.txtInvestmentValueBonds);
        txtMarketValueBonds = (TextView) rootView.findViewById(R.id.txtMarketValueBonds);

        txtLast5Transactions = (TextView) rootView.findViewById(R.id.txtLast5Transactions);
        txtNotificationCnt = (TextView) rootView.findViewById(R.id.txtNotificationCnt);
        ImageView whitebg_breaker = (ImageView) rootView.findViewById(R.id.whitebg_breaker_bg);

        fabMenuLayout = (LinearLayout) rootView.findViewById(R.id.wealthhome);
        LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.llBottomBar);
        NestedScrollView main_scroll = (NestedScrollView) rootView.findViewById(R.id.main_scroll);

        card1 = (CardView) rootView.findViewById(R.id.card1);
        card2 = (CardView) rootView.findViewById(R.id.card2);
        card3 = (CardView) rootView.findViewById(R.id.card3);
        card4 = (CardView) rootView.findViewById(R.id.card4);
        card5 = (CardView) rootView.findViewById(R.id.card5);
        card6 = (CardView) rootView.findViewById(R.id.card6);

        mTxtSensex = (TextView) rootView.findViewById(R.id.tv_sensex);
        mTxtSensexChg = (TextView) rootView.findViewById(R.id.tv_sensex_change);
        mTxtSensexPerc = (TextView) rootView.findViewById(R.id.tv_sensex_perc);
        mTxtNifty = (TextView) rootView.findViewById(R.id.tv_nifty);
        mTxtNiftyChg = (TextView) rootView.findViewById(R.id.tv_nifty_change);
        mTxtNiftyPerc = (TextView) rootView.findViewById(R.id.tv_nifty_perc);
        rvTop5Transaction = (RecyclerView) rootView.findViewById(R.id.rvTop5Transaction);
        llTransactions = (LinearLayout) rootView.findViewById(R.id.llTransactions);

        mfLayout = (LinearLayout) rootView.findViewById(R.id.mfLayout);
        fdLayout = (LinearLayout) rootView.findViewById(R.id.fdLayout);
        fiLayout = (LinearLayout) rootView.findViewById(R.id.fiLayout);
        mLlPacks = (LinearLayout) rootView.findViewById(R.id.llPacks);
        mLlIdeas = (LinearLayout) rootView.findViewById(R.id.llIdeas);
        mLlReport = (LinearLayout) rootView.findViewById(R.id.llReport);
        mLlTrans = (LinearLayout) rootView.findViewById(R.id.llTrans);
        mLlPlus = (LinearLayout) rootView.findViewById(R.id.llPlus);


        mBlurWhiteLayout = (LinearLayout) rootView.findViewById(R.id.blurWhiteLayout);

        mIvPlus = (ImageView) rootView.findViewById(R.id.ivPlus);
        mIvPacks = (ImageView) rootView.findViewById(R.id.ivPacks);
        mIvIdeas = (ImageView) rootView.findViewById(R.id.ivIdeas);
        mIvReport = (ImageView) rootView.findViewById(R.id.ivReport);
        mIvTrans = (ImageView) rootView.findViewById(R.id.ivTrans);
        mIvProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
        mIvProfileSel = (ImageView) rootView.findViewById(R.id.ivProfileSel);
        mIvMfBuySell = (ImageView) rootView.findViewById(R.id.ivMFBuySell);

        mTxtPacks = (TextView) rootView.findViewById(R.id.txtPacks);
        mTxtIdeas = (TextView) rootView.findViewById(R.id.txtIdeas);
        mTxtInvestNow = (TextView) rootView.findViewById(R.id.txtInvestNow);
        mTxtReport = (TextView) rootView.findViewById(R.id.txtReport);
        mTxtTrans = (TextView) rootView.findViewById(R.id.txtTrans);



        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_data);
        fab1 = (FloatingActionButton) rootView.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) rootView.findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) rootView.findViewById(R.id.fab4);
        fab5 = (FloatingActionButton) rootView.findViewById(R.id.fab5);
        mRlFab1 = (RelativeLayout) rootView.findViewById(R.id.rlFab1);
        mRlFab2 = (RelativeLayout) rootView.findViewById(R.id.rlFab2);
        mRlFab3 = (RelativeLayout) rootView.findViewById(R.id.rlFab3);
        mRlFab4 = (RelativeLayout) rootView.findViewById(R.id.rlFab4);
        mRlFab5 = (RelativeLayout) rootView.findViewById(R.id.rlFab5);

        llMF = (LinearLayout) rootView.findViewById(R.id.llMF);
        llFD = (LinearLayout) rootView.findViewById(R.id.llFD);
        llBonds = (LinearLayout) rootView.findViewById(R.id.llBonds);
        llIPO = (LinearLayout) rootView.findViewById(R.id.llIPO);
        llSecDebt = (LinearLayout) rootView.findViewById(R.id.llSecDebt);
        llPMS = (LinearLayout) rootView.findViewById(R.id.llPMS);
        llLAS = (LinearLayout) rootView.findViewById(R.id.llLAS);
        llMLD = (LinearLayout) rootView.findViewById(R.id.llMLD);
        llEquityTrading = (LinearLayout) rootView.findViewById(R.id.llEquityTrading);


         txtMF = (TextView) rootView.findViewById(R.id.txtMF);
         txtFD = (TextView) rootView.findViewById(R.id.txtFD);
         txtBonds = (TextView) rootView.findViewById(R.id.txtBonds);
         txtIPO = (TextView) rootView.findViewById(R.id.txtIPO);
         txtSecDebt = (TextView) rootView.findViewById(R.id.txtSecDebt);
         txtPMS = (TextView) rootView.findViewById(R.id.txtPMS);


        ivMF = (ImageView) rootView.findViewById(R.id.ivMF);
        ivFD = (ImageView) rootView.findViewById(R.id.ivFD);
        ivBonds = (ImageView) rootView.findViewById(R.id.ivBonds);
        ivIPO = (ImageView) rootView.findViewById(R.id.ivIPO);
        ivSecDebt = (ImageView) rootView.findViewById(R.id.ivSecDebt);
        ivPMS = (ImageView) rootView.findViewById(R.id.ivPMS);

        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llPieChart);

        mLlPieChart = (LinearLayout) rootView.findViewById(R.id.llInvestments);
        mCardViewNoInvestment = (CardView) rootView.findViewById(R.id.cardViewNoInvestment);
        mTxtNoInvestmentMsg = (TextView) rootView.findViewById(R.id.txtNoInvestmentMsg);
        mTxtTransCategory = (TextView) rootView.findViewById(R.id.txtTransCategory);
        mDashProgress = (ContentLoadingProgressBar) rootView.findViewById(R.id.dashProgress);

        fabRelativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.investpaldashboard);
        fabRelativeLayout2 = (RelativeLayout) rootView.findViewById(R.id.wealthdashboard);



        mRvInvestmentpacks = (RecyclerView) rootView.findViewById(R.id.investmentpacks);
        // GridLayoutManager extends LinearLayoutManager, so it fits this type. Investment packs
        // show in 3 columns and scroll vertically.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvInvestmentpacks.setLayoutManager(linearLayoutManager);

        mFrameInvIdeas = (FrameLayout) rootView.findViewById(R.id.frame_investment_ideas);
        mFlNotification = (FrameLayout) rootView.findViewById(R.id.flNotification);
        // initValues depends on this lookup having already happened.
        mBackBtn = (ImageView)rootView.findViewById(R.id.imageView6);

       tabLayout = (TabLayout)  rootView.findViewById(R.id.tabLayout);
        // Tab order must match PagerAdapter.getItem: position 0 is quick links, 1 is external
        // links.
        tabLayout.addTab(tabLayout.newTab().setText("QUICK LINKS"));
        tabLayout.addTab(tabLayout.newTab().setText("EXTERNAL LINKS"));

         viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.pager);
        // The count of 2 must equal the tab count and the cases in getItem. A larger count would
        // reach the default branch and return a null fragment.
        PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        // This line lets swiping the pager move the tab indicator. The listener below does the
        // reverse, so both stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
         // Replaces each tab's default view. The layout root must be a TextView for the cast. With
         // a null parent, layout_ attributes on that root are not applied.
         for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_links, null);

            tabLayout.getTabAt(i).setCustomView(textView);
        }
        LinearLayout llInvestment = (LinearLayout) rootView.findViewById(R.id.llInverstmentPacks);
        UserPreference userPreference = new UserPreference(getActivity());
        // The stored wealth flag chooses which floating menu is shown.
        isDataPending = userPreference.getIsFromWealth();
        // Wealth mode also hides notifications and the profile icon. The other branch does not set
        // them back to visible.
        if(isDataPending){
            fabRelativeLayout1.setVisibility(View.GONE);
            fabRelativeLayout2.setVisibility(View.VISIBLE);
            fabMenuLayout.setVisibility(View.VISIBLE);
            mFlNotification.setVisibility(View.GONE);
            mIvProfile.setVisibility(View.GONE);
        }else{
            fabRelativeLayout1.setVisibility(View.VISIBLE);
            fabRelativeLayout2.setVisibility(View.GONE);
            fabMenuLayout.setVisibility(View.GONE);
        }
        pbNifty = (ProgressBar) rootView.findViewById(R.id.pbNifty);

        stopCartAnimation();
    }

    /**
     * Tabs are fixed and known up front. FragmentStatePagerAdapter may destroy fragments that are
     * off screen and save their state, so getItem must return a new instance each time.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    QuickLinksFragment tab1 = new QuickLinksFragment();
                    return tab1;
                case 1:
                    ExternalLinksFragment tab2 = new ExternalLinksFragment();
                    return tab2;
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            // Comes from the constructor and must not exceed the positions getItem handles.
            return mNumOfTabs;
        }
    }

    /**
     * Reports whether a package is installed by asking for its info with no flags. Since Android
     * 11, a package hidden from this app by package visibility rules also throws and reads as not
     * installed.
     */
    private boolean isPackageInstalled(String packageName,
                                       PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
