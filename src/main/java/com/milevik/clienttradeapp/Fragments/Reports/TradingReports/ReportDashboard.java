/*
 * Builds the reports dashboard: a swipeable pager of four category cards on top and a vertical
 * list of report entries below that changes with the selected card. onCreateView inflates the
 * layout, initializaViews looks up the views and creates the card adapter, and setListeners fills
 * the pager, wires the back button and page changes, then shows the first card's list. Each page
 * change rebuilds the list with loadReportList and setAdapter. loadReportList also writes the
 * chosen report type into the static Common.SelectedReportType, and the stored isFromWealth
 * preference decides which entries appear. Item taps either call a utility, open an external page,
 * or push ReportListingFragment onto the back stack.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.ReportCategoryAdapter;
import com.milevik.clienttradeapp.Adapter.SubCardPagerAdapter;
import com.milevik.clienttradeapp.CustomView.ShadowTransformer;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.CardItem;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Utils;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class ReportDashboard extends Fragment{

    /**
     * Looked up on the host activity rather than on rootView, so it belongs to the activity's own
     * layout and outlives this fragment's view.
     */
    ImageView backButton;

    RecyclerView categoryRecycler;

    ViewPager subCategoryPager;

    PageIndicatorView pageIndicator;


    /**
     * Replaced with a fresh instance on every page change, so it only ever holds the list for the
     * card currently selected.
     */
    ReportCategoryAdapter categoryAdapter;
    /**
     * Set in onCreateView before initializaViews runs; every findViewById on it depends on that
     * order.
     */
    View rootView;
    /**
     * Receives its four cards in setListeners before it is attached to the pager, so getCount is
     * already final when the indicator reads it.
     */
    SubCardPagerAdapter cardPagerAdapter;
    ShadowTransformer cardShadowTransformer;

    /**
     * Must run after rootView is inflated and before setListeners, which uses every field assigned
     * here.
     */
    private void initializaViews(){
        cardPagerAdapter = new SubCardPagerAdapter(getActivity(), getFragmentManager());
        subCategoryPager = (ViewPager) rootView.findViewById(R.id.subCategoryViewPager);
        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.subCategoryPagerIndicator);
        backButton = (ImageView) getActivity().findViewById(R.id.imgBack);
        categoryRecycler = (RecyclerView)rootView.findViewById(R.id.recycleReportCategory);

        // Shared static state on Common; set on each view creation so that anything reading
        // txnType sees "Report" while this screen is built.
        Common.txnType = "Report";
    }

    /**
     * Builds the entries for one pager card and records the matching report type in
     * Common.SelectedReportType as a side effect. Pages 0 to 3 map to MF, FD, IPO and BI. Any
     * other position returns an empty list and leaves SelectedReportType unchanged. An entry whose
     * history id is -1 and whose history strings are empty has no second, historical report
     * attached.
     */
    private ArrayList<ReportCategory> loadReportList(int position){
        ArrayList<ReportCategory> categoryList = new ArrayList<>();
        // Read once per call, so a preference change shows up on the next page switch without
        // rebuilding the fragment.
        Boolean isFromWealth = new UserPreference(getActivity()).getIsFromWealth();

        // Example: with isFromWealth true the list holds ids 1, 2, 3, 4, 5, 7 and 26 (seven
        // entries). With it false, id 6 is inserted after 7 and id 7 gains history id 17, giving
        // eight entries.
        if(position == 0){
            ////MF_REPORT
            Common.SelectedReportType = Common.MF_REPORT;

            ReportCategory category = new ReportCategory();
            category.setCategoryId(1);
            category.setCategoryName("Order Book Report");
            category.setCategoryDesc("Buy/Sell/Switch orders placed for today.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(11);
            category.setHistoryCategoryName("Historical Orders");
            category.setHistoryCategoryDesc("Historical Buy/Sell/Switch/XSIP/STP/SWP orders with status.");
            category.setHistoryCategoryImage("abc.png");
            categoryList.add(category);

            category = new ReportCategory();
            category.setCategoryId(2);
            category.setCategoryName("AMO Order");
            category.setCategoryDesc("Buy/Sell/Switch/XSIP/STP/SWP orders placed today post market hours.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

            category = new ReportCategory();
            category.setCategoryId(3);
            category.setCategoryName("Mandate Report");
            category.setCategoryDesc("Registered mandates with status.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

            category = new ReportCategory();
            category.setCategoryId(4);
            category.setCategoryName("XSIP Registration Book");
            category.setCategoryDesc("XSIP orders registered & running.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(14);
            category.setHistoryCategoryName("XSIP Due Report");
            category.setHistoryCategoryDesc("XSIP dues in the upcoming month.");
            category.setHistoryCategoryImage("abc.png");
            categoryList.add(category);

            category = new ReportCategory();
            category.setCategoryId(5);
            category.setCategoryName("STP/SWP Registration Report");
            category.setCategoryDesc("STP/SWP orders registered & running.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(15);
            category.setHistoryCategoryName("STP/SWP Due Report");
            category.setHistoryCategoryDesc("STP/SWP dues in the upcoming month.");
            category.setHistoryCategoryImage("abc.png");
            categoryList.add(category);

            // The texts of this and the following entries come from string resources, so they
            // follow the app's localized strings, unlike the literal texts above.
            category = new ReportCategory();
            category.setCategoryId(7);
            category.setCategoryName(getString(R.string.title_13));
            category.setCategoryDesc(getString(R.string.text_13));
            category.setCategoryImage("abc.png");
            // Wealth users get entry 7 without a history report, while others get history id 17
            // with its own title.
            if(isFromWealth){
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
            }else {
                category.setHistoryCategoryId(17);
                category.setHistoryCategoryName(getString(R.string.title_14));
                category.setHistoryCategoryDesc(getString(R.string.title_14));
                category.setHistoryCategoryImage("abc.png");
            }

            categoryList.add(category);

            // Entry 6 is appended after 7, so for non-wealth users the display order is 1, 2, 3,
            // 4, 5, 7, 6, 26 rather than numeric.
            if(!isFromWealth){
                category = new ReportCategory();
                category.setCategoryId(6);
                category.setCategoryName(getString(R.string.title_11));
                category.setCategoryDesc(getString(R.string.text_11));
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(16);
                category.setHistoryCategoryName(getString(R.string.title_12));
                category.setHistoryCategoryDesc(getString(R.string.text_12));
                category.setHistoryCategoryImage("abc.png");
                categoryList.add(category);
            }

            category = new ReportCategory();
            category.setCategoryId(26);
            category.setCategoryName(getString(R.string.title_15));
            category.setCategoryDesc(getString(R.string.text_15));
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

        }else if(position == 1){
            ////FD_REPORT
            Common.SelectedReportType = Common.FD_REPORT;
            // Example: with isFromWealth true this card shows only id 22. Otherwise it shows ids
            // 22, 23 and 24.
            ReportCategory category = new ReportCategory();
            category.setCategoryId(22);
            category.setCategoryName("Transaction Report");
            category.setCategoryDesc(" Online FD transactions placed with investment details.");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

            if(!isFromWealth){
                category = new ReportCategory();
                category.setCategoryId(23);
                category.setCategoryName("FD Holding Report");
                category.setCategoryDesc("Existing FD holdings with maturity date.");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);

                category = new ReportCategory();
                category.setCategoryId(24);
                category.setCategoryName("FI Holding Report");
                category.setCategoryDesc("Existing FI holdings with maturity date.");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);
            }

        }else if(position == 2){
            ////IPO_REPORT
            Common.SelectedReportType = Common.IPO_REPORT;
            // Both entries share one title and differ only by description and id. Id 501 is not
            // opened as a listing; setAdapter sends it to an external web page instead.
            ReportCategory category = new ReportCategory();
            category.setCategoryId(50);
            category.setCategoryName("IPO Status Report");
            category.setCategoryDesc("IPO Bid status");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

            category = new ReportCategory();
            category.setCategoryId(501);
            category.setCategoryName("IPO Status Report");
            category.setCategoryDesc("IPO Allotment Status");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

        }else if(position == 3){
            ////BI_REPORT
            Common.SelectedReportType = Common.BI_REPORT;
            // Created outside the wealth check so that, when the block below is skipped, it is
            // replaced before use by the new instance for id 43.
            ReportCategory category = new ReportCategory();

            // Example: non-wealth users see ids 8, 9, 10, 21, 41, 42, 43 and 44 (eight entries).
            // Wealth users see only 43 and 44.
            if(!isFromWealth){

                category.setCategoryId(8);
                category.setCategoryName("Transaction wise Holding Report");
                category.setCategoryDesc("Folio wise transactional summary of the mutual investment with CAGR.");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);

                category = new ReportCategory();
                category.setCategoryId(9);
                category.setCategoryName("Scheme wise Holding Report");
                category.setCategoryDesc("Folio/scheme wise report of the mutual fund holdings with weightage.");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);

                category = new ReportCategory();
                category.setCategoryId(10);
                category.setCategoryName(getResources().getString(R.string.title_14));
                category.setCategoryDesc(getResources().getString(R.string.text_14));
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);

                category = new ReportCategory();
                category.setCategoryId(21);
                category.setCategoryName("Comprehensive Portfolio Report");
                category.setCategoryDesc("Consolidated portfolio details of mutual fund holdings with realized Gain/loss,ABS,CAGR.");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);

                category = new ReportCategory();
                category.setCategoryId(41);
                category.setCategoryName("Running SIP Report");
                category.setCategoryDesc("Running SIP Report");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);
            }

            if(!isFromWealth){
                category = new ReportCategory();
                category.setCategoryId(42);
                category.setCategoryName("My Transaction Report");
                category.setCategoryDesc("My Transaction Report");
                category.setCategoryImage("abc.png");
                category.setHistoryCategoryId(-1);
                category.setHistoryCategoryName("");
                category.setHistoryCategoryDesc("");
                category.setHistoryCategoryImage("");
                categoryList.add(category);
            }

            category = new ReportCategory();
            category.setCategoryId(43);
            category.setCategoryName("SOA");
            category.setCategoryDesc("Statement of Accounts");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);

            // Id 44 is not opened as a listing; setAdapter's click handler treats it as a direct
            // NAV download.
            category = new ReportCategory();
            category.setCategoryId(44);
            category.setCategoryName("Download NAV");
            category.setCategoryDesc("Download NAV Report");
            category.setCategoryImage("abc.png");
            category.setHistoryCategoryId(-1);
            category.setHistoryCategoryName("");
            category.setHistoryCategoryDesc("");
            category.setHistoryCategoryImage("");
            categoryList.add(category);
        }

        return categoryList;
    }

    /**
     * Swaps in a new adapter for the given list and routes taps by category id: 44 calls the NAV
     * export utility, 501 starts a view intent, and any other id opens ReportListingFragment.
     * Layout manager, animator and fixed-size flag are re-applied on every call because this runs
     * on each page change.
     */
    private void setAdapter(ArrayList<ReportCategory> categoryArrayList){
        categoryAdapter = new ReportCategoryAdapter(categoryArrayList, getActivity(), new ReportCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReportCategory reportCategory, boolean isClickFromMain) {
                // Checked before the generic branch, so these two ids never reach
                // ReportListingFragment even if the listing could show them.
                if(reportCategory.getCategoryId() == 44){
                    Utils.callNAVEXCELAPI(getActivity(),"" ,"NAVReport");
                }
                else if(reportCategory.getCategoryId() == 501){
                    // ACTION_VIEW with an http URI hands the page to whatever app handles web
                    // links, usually a browser, leaving this screen on the back stack.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.bseindia.com/investors/appli_check.aspx"));
                    startActivity(intent);
                }else{
                    Fragment fragment = new ReportListingFragment();
                    Bundle bundle = new Bundle();
                    // The whole ReportCategory is passed serialized under "categoryObj", together
                    // with the adapter-supplied isClickFromMain flag; the listing must read both
                    // keys by these exact names.
                    bundle.putSerializable("categoryObj", reportCategory);
                    bundle.putBoolean("isClickFromMain", isClickFromMain);
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The four animations cover enter and exit for the forward step and for the
                    // back-stack pop, so returning here animates in the opposite direction.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_left);
                    // Replaces the entire containerMain content and records the transaction on the
                    // back stack, so the back button pops the listing and restores this dashboard.
                    fragmentTransaction.replace(R.id.containerMain, fragment, fragment.toString());
                    fragmentTransaction.addToBackStack(fragment.toString());
                    fragmentTransaction.commit();
                }
            }
        });
        // Fixed size is allowed because item changes never resize the RecyclerView itself; a whole
        // new adapter is set instead.
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        categoryRecycler.setAdapter(categoryAdapter);

    }

    /**
     * Despite its name, also configures the pager and loads the initial list. It must run after
     * initializaViews, because it dereferences cardPagerAdapter, subCategoryPager, pageIndicator
     * and backButton.
     */
    private void setListeners(){

        // Four cards, one per report group; their order must match the position checks in
        // loadReportList and onPageSelected.
        cardPagerAdapter.addCardItem(new CardItem(R.string.title_1, R.string.text_1));
        cardPagerAdapter.addCardItem(new CardItem(R.string.title_2, R.string.text_2));
        cardPagerAdapter.addCardItem(new CardItem(R.string.title_3, R.string.text_3));
        cardPagerAdapter.addCardItem(new CardItem(R.string.title_4, R.string.text_4));

        // Built with both the pager and the adapter, and set as the page transformer after the
        // adapter is attached.
        cardShadowTransformer = new ShadowTransformer(subCategoryPager, cardPagerAdapter);

        subCategoryPager.setAdapter(cardPagerAdapter);
        subCategoryPager.setPageTransformer(false, cardShadowTransformer);
        // A limit of three keeps all four card pages alive at once, so swiping never destroys and
        // re-creates a card.
        subCategoryPager.setOffscreenPageLimit(3);
        // Indicator count mirrors the adapter, here four dots, with the first one highlighted to
        // match the pager's starting page.
        pageIndicator.setCount(cardPagerAdapter.getCount());
        pageIndicator.setSelection(0);
        // Matches the initial page 0; onPageSelected only sends updates after the user changes
        // pages.
        MainActivity.updateTopBarCount(getActivity(),"MF");


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity can be null once the fragment is detached; the catch keeps that tap
                // from crashing and only prints the trace.
                try {
                    getActivity().onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        subCategoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator, the list and Common.SelectedReportType in step with the
                // card now showing. Each selection rebuilds the list from scratch.
                pageIndicator.setSelection(position);
                ArrayList<ReportCategory> reportCategories = loadReportList(position);
                setAdapter(reportCategories);
                // Tags sent per page: 0 "MF", 1 "FD", 2 "IPO", 3 "BR". Any other position sends
                // nothing, matching the empty list loadReportList returns for it.
                if(position==0)
                    MainActivity.updateTopBarCount(getActivity(),"MF");
                else if(position==1)
                    MainActivity.updateTopBarCount(getActivity(),"FD");
                else if(position==2)
                    MainActivity.updateTopBarCount(getActivity(),"IPO");
                else if(position==3)
                    MainActivity.updateTopBarCount(getActivity(),"BR");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // ViewPager does not call onPageSelected for the page it starts on, so page 0's list is
        // loaded here explicitly.
        ArrayList<ReportCategory> reportCategories = loadReportList(0);
        setAdapter(reportCategories);
    }

    /**
     * Every call inflates a new view and re-runs setup. Returning from ReportListingFragment
     * therefore rebuilds the pager at page 0 and the list for MF.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_dashboard, container, false);
        initializaViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared header state on MainActivity each time this screen becomes visible,
        // including after a pop back from a report listing.
        MainActivity.setTitle("Reports");
        MainActivity.refreshReportListener = null;
        MainActivity.setProductContainerVisibility(false);
        MainActivity.mHelp.setVisibility(View.GONE);
        // Only the analytics call is guarded; the static MainActivity calls above run whether or
        // not the fragment is attached.
        if (getActivity() != null)
            AnalyticsFirebase.setFirebaseScreens("Reports_Category_Screen", this.getClass().getSimpleName());
    }
}
