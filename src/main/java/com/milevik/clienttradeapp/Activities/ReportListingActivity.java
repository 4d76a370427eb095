/*
 * Shows one group of report screens in a swipeable ViewPager, choosing the pages from a
 * ReportCategory passed in the launching Intent. onCreate reads the intent extras, initializaViews
 * turns the category id into a page count, a starting page and a header title, and setListeners
 * then builds the pager adapter from those fields, so that call order matters. MyPagerAdapter maps
 * the category id and page position to a report fragment, while the page listener keeps the header
 * text, page indicator and filter badge in step with the visible page. The header text then
 * decides which fragment's filter control receives a click on the filter area, through static
 * fields on those fragment classes.
 */
package com.milevik.clienttradeapp.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Fragments.AMO.AmoOrderFragment;
import com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport.MFGainLossReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SchemeHoldingReport.SchemewiseHoldingFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SipReports.XSIPDueReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SipReports.XSipRegReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.MandateRegistrationReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderBookReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderStatusReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.STP_SWPDueReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.STP_SWPRegFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport.ClientWiseTxnReportFragment;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.rd.PageIndicatorView;

public class ReportListingActivity extends AppCompatActivity {
    /**
     * Id that picks the page set. It is assigned once in initializaViews from either the main id
     * or the history id of the category, and read afterwards by the page listener and by
     * MyPagerAdapter.getItem.
     */
    int currentCategoryId=0;

    /**
     * Header titles for each report page. Besides being shown, these exact strings are compared
     * against the header text in the filter click handler, so editing one changes which filter a
     * click reaches.
     */
    public static final String TODAYS_ORDER = "Today's Order";
    public static final String ORDER_STATUS = "Historical Orders";
    public static final String AMO_ORDER = "AMO Order";
    public static final String MANDATE_REPORT = "Mandate Report";
    public static final String XSIP_REG = "XSIP Registration";
    public static final String XSIP_DUE = "XSIP Due";
    public static final String STP_SWP_REG = "STP/SWP Registration";
    public static final String STP_SWP_DUE = "STP/SWP Due";
    public static final String Txn_Holding_Rpt = "Txnwise Holding";
    public static final String Txn_Schemewise_Rpt = "Schemewise Holding";
    public static final String MF_GainLoss = "MF Gain/Loss";
    /**
     * Deserialized from the "categoryObj" extra in onCreate; initializaViews calls its getters
     * without a null check, so the extra must be present.
     */
    ReportCategory reportCategory;
    TextView reportHeader;
    /**
     * Taken from the "isClickFromMain" extra, false when absent; true selects getCategoryId, false
     * selects getHistoryCategoryId.
     */
    boolean isClickFromMain;
    RelativeLayout filterLayout;
    /**
     * Both are set by initializaViews and read by the adapter: pageCount is the number of pages
     * getCount reports and pageSelection is the page opened first. Both stay 0 for an id that no
     * branch matches, which leaves the pager with no pages.
     */
    int pageCount=0, pageSelection=0;
    String reportTitle="";
    PageIndicatorView pageIndicator;
    /**
     * These static fields are assigned in initializaViews and reachable from other classes without
     * an instance; they point at the views of the most recently created instance of this activity.
     */
    public static ViewPager mReportViewPager;
    Toolbar toolbar;
    /**
     * Static so that the static setTitle can reach it.
     */
    static TextView title;
    static ImageButton backButton;
    public static FragmentManager fm;
    /**
     * Filter count view read from a report fragment's static field. Only the page listener assigns
     * it, and only for categories 1 and 11, so for every other category it stays null.
     */
    TextView dummyFilterCount= null;
    /**
     * Badge in the activity's own layout that updateFilterCount shows or hides.
     */
    public static TextView mFilterCount;

    /**
     * Looks up the views, then resolves currentCategoryId into pageCount, pageSelection and
     * reportTitle and pushes them to the page indicator and header. It must run before
     * setListeners, because the adapter's page count and the pager's first item come from the
     * fields set here. Several ids pair up with one 10 higher: id 4 opens the two-page XSIP set on
     * its first page, and id 14 opens the same set on its second page.
     */
    private void initializaViews(){
        toolbar = findViewById(R.id.toolbar);
        backButton =(ImageButton) toolbar.findViewById(R.id.backBtn);
        title = (TextView) toolbar.findViewById(R.id.title);

        pageIndicator=(PageIndicatorView) findViewById(R.id.pagerIndicator);
        reportHeader=(TextView)findViewById(R.id.txtReportHeader);
        filterLayout=(RelativeLayout)findViewById(R.id.layoutFilter);

        fm = getSupportFragmentManager();
        mReportViewPager = (ViewPager) findViewById(R.id.reportViewPager);
        mFilterCount=(TextView)findViewById(R.id.noOfFilterCount);

        // A missing "categoryObj" extra leaves reportCategory null, and this call then throws
        // NullPointerException.
        currentCategoryId = isClickFromMain ? reportCategory.getCategoryId() : reportCategory.getHistoryCategoryId();

        // Example: id 11 gives pageCount 2, pageSelection 1 and the title "Historical Orders", so
        // the pager opens on its second page, the OrderStatusReportFragment.
        if(currentCategoryId == 1){
            //Order Book Report
            pageCount=2;
            pageSelection=0;
            reportTitle=TODAYS_ORDER;

        }else if(currentCategoryId==11){
            //Historical Orders
            pageCount=2;
            pageSelection=1;
            reportTitle=ORDER_STATUS;

        }else if(currentCategoryId == 2){
            //AMO Order
            pageCount=1;
            pageSelection=0;//index
            reportTitle=AMO_ORDER;

        }else if(currentCategoryId == 3) {
            //Mandate Report
            pageCount=1;
            pageSelection=0;
            reportTitle = MANDATE_REPORT;
        } else if(currentCategoryId == 4){
            //XSIP Registration
            pageCount=2;
            pageSelection=0;
            reportTitle=XSIP_REG;

        }else if(currentCategoryId == 14){
            //XSIP Due
            pageCount=2;
            pageSelection=1;
            reportTitle=XSIP_DUE;

        }else if(currentCategoryId == 5){
            //STP/SWP Registration
            pageCount=2;
            pageSelection=0;
            reportTitle=STP_SWP_REG;

        }else if(currentCategoryId == 15) {
            //STP/SWP Due
            pageCount=2;
            pageSelection=1;
            reportTitle = STP_SWP_DUE;
        }else if(currentCategoryId == 9) {
            //Schemewise Holding, single page
            pageCount=1;
            pageSelection=0;
            reportTitle = Txn_Schemewise_Rpt;

            // Id 9 makes the same three indicator and header calls as the tail of this method and
            // returns, so it ends in the same state a fall-through would reach.
            pageIndicator.setCount(pageCount);
            pageIndicator.setSelected(pageSelection);
            reportHeader.setText(reportTitle);
            return;
        } else if(currentCategoryId == 6){    //Txnal Wise
            pageCount=2;
            pageSelection=0;
            reportTitle = Txn_Holding_Rpt;

        }else if(currentCategoryId == 16) {   //SchemeWise Holding
            pageCount=2;
            pageSelection=1;
            reportTitle=Txn_Schemewise_Rpt;

            // Same calls as the tail below; id 16 opens the holding pair on its schemewise page.
            pageIndicator.setCount(pageCount);
            pageIndicator.setSelected(pageSelection);
            reportHeader.setText(reportTitle);

            return;
        }
        else if(currentCategoryId == 7){   //MF Gain/Loss, single page
            // pageSelection keeps its field default here, since this branch does not assign it.
            pageCount=1;
            reportTitle = MF_GainLoss;
            pageIndicator.setCount(pageCount);
            pageIndicator.setSelected(pageSelection);
            reportHeader.setText(reportTitle);
            return;

        }
        else if(currentCategoryId == 17){   //Gain/Loss
            // Id 17 opens on page 1, the MF gain/loss fragment; page 0 is a plain Fragment with no
            // content of its own, built by the adapter.
            pageCount=2;
            pageSelection=1;
            reportTitle = MF_GainLoss;

        }

        // Shared tail for the ids that did not return early; for an unmatched id it sets a count
        // of 0 and an empty header.
        pageIndicator.setCount(pageCount);
        pageIndicator.setSelected(pageSelection);
        reportHeader.setText(reportTitle);
    }
    /**
     * Static, so callers outside the activity can change the toolbar title. It works only after
     * initializaViews has assigned title; before that, title is null.
     */
    public static void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_listing);

        // Both extras are read before initializaViews, which needs them to pick the category id.
        reportCategory = (ReportCategory) getIntent().getSerializableExtra("categoryObj");
        isClickFromMain = getIntent().getBooleanExtra("isClickFromMain", false);
        initializaViews();

        // Runs after initializaViews so that the adapter sees the final pageCount and
        // pageSelection.
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application object is cast to AppController; on each resume it is given a fixed
        // string and this activity.
        AppController appController = (AppController) getApplicationContext();
        appController.setValue("MF Redemptions");
        appController.onActivityResumed(this);
    }

    /**
     * Installs the pager adapter and selects the starting page, then attaches the page-change,
     * filter-click and back-button listeners.
     */
    public void setListeners() {
        mReportViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // ViewPager treats a limit below 1 as its default of 1, so the neighbouring page is still
        // created and kept.
        mReportViewPager.setOffscreenPageLimit(0);

        // Set before the page-change listener is attached, so this first selection never reaches
        // onPageSelected. The header and indicator for it were already set by initializaViews, and
        // the filter badge is not refreshed until the user changes page.
        mReportViewPager.setCurrentItem(pageSelection);
        mReportViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Runs on every page change: it moves the indicator dot, rewrites the header for
                // the new page, then refreshes the badge from dummyFilterCount.
                pageIndicator.setSelection(position);

                if(currentCategoryId == 1){//Order Book Report

                    if(position==0){
                        reportHeader.setText(TODAYS_ORDER);
                        // Takes the static count view that OrderBookReportFragment exposes; if
                        // that field is null, updateFilterCount hides the badge.
                        dummyFilterCount = OrderBookReportFragment.mDummyFilterCount;
                    }else if(position==1){
                        reportHeader.setText(ORDER_STATUS);
                        dummyFilterCount = MandateRegistrationReportFragment.mDummyFilterCount;
                    }
                }else if(currentCategoryId==11){

                    if(position==0){
                        reportHeader.setText(TODAYS_ORDER);
                        dummyFilterCount = OrderBookReportFragment.mDummyFilterCount;
                    }else if(position==1){
                        reportHeader.setText(ORDER_STATUS);
                        dummyFilterCount = MandateRegistrationReportFragment.mDummyFilterCount;
                    }
                }else if(currentCategoryId == 2){
                    if(position==0){
                        reportHeader.setText(AMO_ORDER);

                    }
                }
                else if(currentCategoryId == 3){
                    if(position==0){
                        reportHeader.setText(MANDATE_REPORT);

                    }
                }
                else if(currentCategoryId == 4) {
                    // Ids 4 and 14 map positions to the same two XSIP titles; only their starting
                    // page differs.
                    if (position == 0) {
                        reportHeader.setText(XSIP_REG);
                    }else if (position == 1) {
                        reportHeader.setText(XSIP_DUE);
                    }
                }else if(currentCategoryId == 14) {
                    if (position == 0) {
                        reportHeader.setText(XSIP_REG);
                    }else if (position == 1) {
                        reportHeader.setText(XSIP_DUE);
                    }
                }else if(currentCategoryId == 5){
                    if(position==0){
                        reportHeader.setText(STP_SWP_REG);
                    }else if(position==1){
                        reportHeader.setText(STP_SWP_DUE);
                    }
                }else if(currentCategoryId == 15){
                    if(position==0){
                        reportHeader.setText(STP_SWP_REG);
                    }else if(position==1){
                        reportHeader.setText(STP_SWP_DUE);
                    }
                }
                else if(currentCategoryId == 6 || currentCategoryId == 16){   //Txnwise / Schemewise holding

                    // For ids 6 and 16 the header follows the position, not the id, so either id
                    // shows "Txnwise Holding" on page 0.
                    if(position==0){
                        reportHeader.setText(Txn_Holding_Rpt);

                    }else if(position==1){
                        reportHeader.setText(Txn_Schemewise_Rpt);
                    }
                }

                else if(currentCategoryId == 7 || currentCategoryId == 17){   //MF Gain/Loss

                    if(position==0){
                        // For id 17, page 0 is a plain Fragment, and "Dummy" matches no title in
                        // the filter handler, so clicking the filter area on that page does
                        // nothing.
                        reportHeader.setText("Dummy");
                    }else if(position==1){
                        reportHeader.setText(MF_GainLoss);
                    }
                }
                // dummyFilterCount keeps its last assigned value, so for categories other than 1
                // and 11 it is null here and the badge is hidden.
                updateFilterCount(dummyFilterCount);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Routes a click on the activity's filter area to the filter control inside the current
        // fragment, choosing it by the header text. Titles with no branch, such as the two holding
        // titles, and the empty branches leave the click with no effect. The target fragment class
        // must have set its static dummyFilterLayout before the click arrives.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch relies on the header text matching the visible page, which
                // initializaViews and onPageSelected keep true.
                if(reportHeader.getText().toString().equals(TODAYS_ORDER)){
                    OrderBookReportFragment.dummyFilterLayout.performClick();
                }else if(reportHeader.getText().toString().equals(ORDER_STATUS)){
                    OrderStatusReportFragment.dummyFilterLayout.performClick();
                }
                else if(reportHeader.getText().toString().equals(AMO_ORDER)){
                    // no filter for AMO orders
                }
                else if(reportHeader.getText().toString().equals(MANDATE_REPORT)){
                    MandateRegistrationReportFragment.dummyFilterLayout.performClick();
                }
                else if(reportHeader.getText().toString().equals(XSIP_REG)){
                    XSipRegReportFragment.dummyFilterLayout.performClick();
                }else if(reportHeader.getText().toString().equals(XSIP_DUE)){
                    XSIPDueReportFragment.dummyFilterLayout.performClick();
                }
                else if(reportHeader.getText().toString().equals(STP_SWP_REG)){
                    // no filter for STP/SWP registrations
                }else if(reportHeader.getText().toString().equals(STP_SWP_DUE)){
                    // no filter for STP/SWP dues
                }
                else if(reportHeader.getText().toString().equals(MF_GainLoss)){
                    MFGainLossReportFragment.dummyFilterLayout.performClick();
                }
            }
        });

        // The toolbar back button does the same as the system back action.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Shows the activity badge with the count held in the given fragment view. Example: text "3"
     * shows the badge reading "3"; "0", an empty string or a null view hides it. INVISIBLE rather
     * than GONE keeps the badge's space in the layout.
     */
    void updateFilterCount(TextView dummyFilterCount){
        if(dummyFilterCount!=null && !dummyFilterCount.getText().toString().isEmpty()) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number,
            // such as "3 filters", and nothing here catches it.
            int count = Integer.parseInt(dummyFilterCount.getText().toString());
            if(count >0) {
                mFilterCount.setVisibility(View.VISIBLE);
                mFilterCount.setText(count + "");
            }else {
                mFilterCount.setVisibility(View.INVISIBLE);
            }
        }else {
            mFilterCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the report fragments for the pager. It reads the activity's currentCategoryId,
     * pageCount and pageSelection at call time, which is why it is created only after
     * initializaViews.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the fragment built by the latest getItem call that reached the return at the end.
         */
        Fragment currentFragment;

        /**
         * The fm parameter shadows the activity's static fm field; setListeners passes
         * getSupportFragmentManager().
         */
        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {

            // Comes from initializaViews: 1 or 2 for known ids, 0 otherwise.
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this only when the manager holds no fragment for the
         * position, so each page is normally built once per manager. Every built fragment gets the
         * same two arguments, the total page count and the starting page, not its own position:
         * for id 11 both pages receive INTENT_PAGE_SELECTION 1. Positions outside a category's set
         * return a plain Fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            // Ids 1 and 11 build the same two pages; only the starting page differs.
            if(currentCategoryId==1){

                switch (position) {
                    case 0:
                        currentFragment = new OrderBookReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;

                    case 1:
                        currentFragment = new OrderStatusReportFragment();

                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;

                    default:
                        return new Fragment();
                }
            }else if(currentCategoryId==11){

                switch (position) {
                    case 0:
                        currentFragment = new OrderBookReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;

                    case 1:
                        currentFragment = new OrderStatusReportFragment();

                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;

                    default:
                        return new Fragment();
                }
            } else if (currentCategoryId == 2) {
                switch (position) {
                    case 0:
                        currentFragment = new AmoOrderFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }
            else if (currentCategoryId == 3) {
                switch (position) {
                    case 0:
                        currentFragment = new MandateRegistrationReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }else if (currentCategoryId == 4) {
                switch (position) {
                    case 0:
                        currentFragment = new XSipRegReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new XSIPDueReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }else if (currentCategoryId == 14) {
                switch (position) {
                    case 0:
                        currentFragment = new XSipRegReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new XSIPDueReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }else if (currentCategoryId == 5) {
                switch (position) {
                    case 0:
                        currentFragment = new STP_SWPRegFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new STP_SWPDueReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }else if (currentCategoryId == 15) {
                switch (position) {
                    case 0:
                        currentFragment = new STP_SWPRegFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new STP_SWPDueReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }
            else if (currentCategoryId == 6 || currentCategoryId == 16) {
                // Ids 6 and 16 share one branch because they differ only in pageSelection.
                switch (position) {
                    case 0:
                        currentFragment = new ClientWiseTxnReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new SchemewiseHoldingFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }
            else if (currentCategoryId == 9) {
                // Id 9 has a single page, so SchemewiseHoldingFragment sits at position 0 here but
                // at position 1 under ids 6 and 16.
                switch (position) {
                    case 0:
                        currentFragment = new SchemewiseHoldingFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }
            else if (currentCategoryId == 7) {
                switch (position) {
                    case 0:
                        currentFragment = new MFGainLossReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    default:
                        return new Fragment();
                }
            }
            else if (currentCategoryId == 17) {
                switch (position) {
                    case 0:
                        // Page 0 for id 17 is a plain Fragment with no content of its own; it
                        // still receives the arguments bundle.
                        currentFragment = new Fragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;
                    case 1:
                        currentFragment = new MFGainLossReportFragment();
                        bundle = new Bundle();
                        bundle.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                        bundle.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                        currentFragment.setArguments(bundle);
                        break;

                    default:
                        return new Fragment();
                }
			}
            else {
				// Any id that no branch handles gets a plain Fragment, though with pageCount 0 the
				// pager normally asks for no pages.
				return new Fragment();
			}
            // Reached only after a case assigned currentFragment, so the returned fragment is the
            // one just built.
            return currentFragment;

        }
    }
}
