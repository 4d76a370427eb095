/*
 * Shows one report category as a row of swipeable report pages, and runs the shared header, sort
 * bar, filter button and page indicator above them. When the view is created, the category from
 * the arguments is turned into a numeric id. That id fixes the page count, the opening page and
 * the header title, and the title then picks which sort-bar layout is shown. Filter and sort taps
 * are routed by comparing the current header text against fixed strings: a filter tap clicks a
 * static hidden filter view of the matching child report, and a sort tap sends a key to a
 * statically registered listener. A help showcase sequence is built from the title and started
 * after the view is created or from the activity's help button.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.GeneratePISActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.AMO.AmoOrderFragment;
import com.milevik.clienttradeapp.Fragments.FDFI.FDClientviewReportFragment;
import com.milevik.clienttradeapp.Fragments.FDFI.FDHoldingReportFragment;
import com.milevik.clienttradeapp.Fragments.FDFI.FIHoldingReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport.MFGainLossSummaryReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SchemeHoldingReport.SchemewiseHoldingFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SipReports.XSIPDueReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.SipReports.XSipRegReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.CompFolioFilterFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ComprehensivePortfolioSummaryReport;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.MandateRegistrationReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderBookReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderStatusReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.STP_SWPDueReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.STP_SWPRegFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport.ClientWiseTxnReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport.FolioWiseTxnReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.ipoReports.IPOStatusReportFragment;
import com.milevik.clienttradeapp.Fragments.SOA.SOADetailsFragment;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Fragment that owns the report ViewPager. It must be given a "categoryObj" argument before its
 * view is created, because view setup reads that object directly. Its view fields are filled by
 * initializaViews and used by setListeners, so those two must keep running in that order.
 */
public class ReportListingFragment extends Fragment {

    PageIndicatorView pageIndicator;
    View rootView;
    ImageView backButton;
    TextView headerText;
    RelativeLayout filterLayout;
    LinearLayout sortLayoutOne, sortLayoutTwo, sortLayoutThree;
    /**
     * Category picked by the user; clickedFromMain decides whether its main id or its history id
     * drives the whole screen.
     */
    ReportCategory category;
    boolean clickedFromMain;
    /**
     * Static so other classes can reach the pager. Each view creation overwrites it, so it refers
     * to the pager of the instance whose view was built last.
     */
    public static ViewPager mReportViewPager;
    /**
     * Static badge that showFilterCount shows or hides. Like mReportViewPager, it points at the
     * view of the most recently built instance.
     */
    public static  TextView mFilterCount;
    /**
     * Stored only when both "product" and "subProduct" arguments are present, and passed on only
     * to the page built for category 42.
     */
    private String product,subProduct;
    /**
     * Derived in initializaViews from the category id. pageCount is the adapter's page total and
     * pageSelection is the page the pager opens on. An id matching no branch leaves both at 0, so
     * the adapter reports no pages.
     */
    int categoryId = 0, pageCount = 0, pageSelection = 0;
    /**
     * Header title chosen with the category. It selects the opening sort layout and the help
     * showcase target, and stays "" for an unmatched id.
     */
    String reportTitle = "";
    ImageView sortIconOne, sortIconTwo, sortIconThree;
    TextView sortLabelOne, sortLabelTwo, sortLabelThree;
    /**
     * Static receiver of sort keys, set through setListener and shared by every instance. While it
     * is null, the sort handlers still move the highlight but send no key. A later setListener
     * call replaces the previous receiver.
     */
    private static Interface_methods.setClickObject sortClickListener;
    /**
     * Hidden count label of a child page, whose text showFilterCount reads. It is assigned only on
     * page changes in categories 1 and 11, so for every other category it stays null and the badge
     * is hidden after a swipe.
     */
    TextView pendingFilterCount = null;
    /**
     * Hidden in initializaViews for every category and made visible only by setSOASortingLayout.
     */
    ImageView soaCreateButton;
    /**
     * Titles written into the header. The filter and sort tap handlers compare the header against
     * literal copies of these texts, not the constants. Renaming a title means updating those
     * literals too, or taps for that report stop matching any branch.
     */
    public static final String MY_TRANSACTION_REPORT = "My Transaction Report";
    public static final String SOA_REPORT = "SOA";
   public static final String AMO_ORDER = "AMO Order";
    public static final String TODAYS_ORDER = "Today's Order";
    public static final String ORDER_STATUS = "Historical Orders";
    public static final String Comp_folio_Rpt = "Comprehensive Portfolio Report";
    public static final String MANDATE_REPORT = "Mandate Report";
    public static final String XSIP_REG = "XSIP Registration";
    public static final String XSIP_DUE = "XSIP Due";
    public static final String STP_SWP_REG = "STP/SWP Registration";
    public static final String STP_SWP_DUE = "STP/SWP Due";
    public static final String MF_GainLoss = "MF Capital Gain/Loss Report";
    public static final String IPO_STATUS_REPORT = "IPO Status Report";
    public static final String IPO_BID_STATUS_REPORT = "IPO BID Status Report";
    public static final String TRANSACTION_WISE_HOLDING_REPORT = "Transaction Wise Holding Report";
    public static final String Txn_Schemewise_Rpt = "Schemewise Holding";
    public static final String FD_HOLDING_REPORT = "FD Holding Report";
    public static final String FI_HOLDING_REPORT = "FI Holding Report";
    public static final String  RUNNING_SIP_REPORT = "Running SIP Report";
    public static final String FD_CLIENT_VIEW_REPORT = "Transaction Report";


    ///////////////////Material Guidance////////////////////////////////////////
    private MaterialShowcaseSequence mSequence;
    /**
     * Every showcase built by any setGuide call is appended here, so onDestroyView can remove all
     * of them from the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    public ReportListingFragment() {
        // Required empty public constructor
    }


    /**
     * Looks up the view references, derives categoryId, then pageCount, pageSelection and
     * reportTitle, and applies the matching sort layout. backButton is looked up in the host
     * activity, not in this fragment's own layout.
     */
    private void initializaViews() {
        pageIndicator = rootView.findViewById(R.id.pagerIndicator);
        headerText = rootView.findViewById(R.id.txtReportHeader);
        filterLayout = rootView.findViewById(R.id.layoutFilter);
        sortLayoutOne = rootView.findViewById(R.id.layoutSortOne);
        sortLayoutTwo = rootView.findViewById(R.id.layoutSortTwo);
        sortLayoutThree = rootView.findViewById(R.id.layoutSortThree);
        mReportViewPager = rootView.findViewById(R.id.reportViewPager);
        mFilterCount = rootView.findViewById(R.id.noOfFilterCount);
        sortLabelOne = rootView.findViewById(R.id.lblSort1);
        sortLabelTwo = rootView.findViewById(R.id.lblSort2);
        sortLabelThree = rootView.findViewById(R.id.lblSort3);
        sortIconOne = rootView.findViewById(R.id.imgSort1);
        sortIconTwo = rootView.findViewById(R.id.imgSort2);
        sortIconThree = rootView.findViewById(R.id.imgSort3);
        soaCreateButton=rootView.findViewById(R.id.ivSOACreate);
        soaCreateButton.setVisibility(View.GONE);
        backButton = getActivity().findViewById(R.id.imgBack);
        // The same category object can lead to different screens. For example, its main id 1 opens
        // "Today's Order" on page 0, while a history id of 11 opens the same two pages but starts
        // on the second one.
        if(clickedFromMain) {
            categoryId = category.getCategoryId();
        } else {
            categoryId = category.getHistoryCategoryId();
        }
        // Several ids come in pairs that build the same pages but open on a different one. Ids 1
        // and 11 both show order book then order status, with 1 opening on page 0 and 11 on page
        // 1. Pairs 4/14, 5/15 and 6/16 follow the same pattern.
        if(categoryId == 1) {
            pageCount = 2;
            pageSelection = 0;
            reportTitle = TODAYS_ORDER;
        } else if(categoryId == 11) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = ORDER_STATUS;
        } else if(categoryId == 2) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = AMO_ORDER;
        } else if(categoryId == 3) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = MANDATE_REPORT;
        } else if(categoryId == 4) {
            pageCount = 2;
            pageSelection = 0;
            reportTitle = XSIP_REG;
        } else if(categoryId == 14) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = XSIP_DUE;
        } else if(categoryId == 5) {
            pageCount = 2;
            pageSelection = 0;
            reportTitle = STP_SWP_REG;
        } else if(categoryId == 15) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = STP_SWP_DUE;
        } else if(categoryId == 9) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = Txn_Schemewise_Rpt;
        } else if(categoryId == 81) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = TRANSACTION_WISE_HOLDING_REPORT;
        } else if(categoryId == 6) {
            pageCount = 2;
            pageSelection = 0;
            reportTitle = TRANSACTION_WISE_HOLDING_REPORT;
        } else if(categoryId == 16) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = Txn_Schemewise_Rpt;
        } else if(categoryId == 7) {
            if( new UserPreference(getActivity()).getIsFromWealth()) {
                pageCount = 1;
            }else{
                pageCount = 2;
            }
            pageSelection = 0;
            reportTitle = Comp_folio_Rpt;
        } else if(categoryId == 21) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = Comp_folio_Rpt;
        } else  if(categoryId == 17) {
            pageCount = 2;
            pageSelection = 1;
            reportTitle = MF_GainLoss;
        }else if(categoryId == 50) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = IPO_STATUS_REPORT;
        } else if(categoryId == 10) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = MF_GainLoss;
        }else  if(categoryId == 8) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = TRANSACTION_WISE_HOLDING_REPORT;
        }else if(categoryId == 41) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = RUNNING_SIP_REPORT;
        }
        else if(categoryId == 22) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = FD_CLIENT_VIEW_REPORT;
        }
        else if(categoryId == 26) {
            pageCount = 1;
            pageSelection = 0;
            // The title comes from a string resource. Unless its text matches one of the titles
            // compared below, no sort layout is applied and the slots keep the state from the
            // layout file.
            reportTitle = getString(R.string.title_15);
        }
        else if(categoryId == 43) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = SOA_REPORT;

        }
        else if(categoryId == 23) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = FD_HOLDING_REPORT;

        }
        else if(categoryId == 24) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = FI_HOLDING_REPORT;

        } else if(categoryId == 42) {
            pageCount = 1;
            pageSelection = 0;
            reportTitle = MY_TRANSACTION_REPORT;

        }
        // An unmatched id reaches here with count 0, selection 0 and an empty header.
        pageIndicator.setCount(pageCount);
        pageIndicator.setSelected(pageSelection);
        headerText.setText(reportTitle);
        // Only the opening page's layout is set here. setCurrentItem in setListeners runs before
        // the page-change listener is attached, so later layouts come only from onPageSelected
        // when the user swipes. These comparisons ignore case, unlike the tap handlers.
        if(reportTitle.equalsIgnoreCase(TODAYS_ORDER)) {
            setOrderbookSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(ORDER_STATUS)) {
            setOrderStatusSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(MANDATE_REPORT)) {
            setMandateSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(XSIP_REG)) {
            setXsipRegSorting();
        } else if(reportTitle.equalsIgnoreCase(STP_SWP_REG)) {
            setSTP_SWPRegSorting();
        } else if(reportTitle.equalsIgnoreCase(XSIP_DUE)) {
            setXsipDueSorting();
        }else if(reportTitle.equalsIgnoreCase(AMO_ORDER)) {
            setAMOOrderSortingLayout();
        }   else if(reportTitle.equalsIgnoreCase(STP_SWP_DUE)) {
            setSTPDueSortingLayout();
        }  else if(reportTitle.equalsIgnoreCase(MF_GainLoss)) {
            setMFGainLossSortingLayout();
        }else if(reportTitle.equalsIgnoreCase(IPO_STATUS_REPORT)) {
            setIPOStatusSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(TRANSACTION_WISE_HOLDING_REPORT)) {
            setTransactionWiseSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(Txn_Schemewise_Rpt)) {
            setSchemewiseSortingLayout();
        } else if(reportTitle.equalsIgnoreCase(Comp_folio_Rpt)) {
            setComprPortfolioSortLayout();
        }
        else if(reportTitle.equalsIgnoreCase(FD_HOLDING_REPORT)) {
            setFDHoldingSortingLayout();
        }
        else if(reportTitle.equalsIgnoreCase(FI_HOLDING_REPORT)) {
            setFIHoldingSortingLayout();
        }
        else if(reportTitle.equalsIgnoreCase(FD_CLIENT_VIEW_REPORT)) {
            setFDClientViewSortingLayout();
        }
        else if(reportTitle.equalsIgnoreCase(RUNNING_SIP_REPORT)) {
            setRunningSIPSortingLayout();
        }
        else if(reportTitle.equalsIgnoreCase(MY_TRANSACTION_REPORT)) {
            seMyTransactionSortingLayout();
        }
        else if(reportTitle.equalsIgnoreCase(SOA_REPORT)) {
            setSOASortingLayout();
        }
    }

    /**
     * Only slot one, labelled "Product", is shown, and tapping it sends "Product". The filter
     * button is hidden, and the other labels are blanked.
     */
    private void seMyTransactionSortingLayout() {
        sortLabelOne.setText("Product");
        sortLabelTwo.setText("");
        sortLabelThree.setText("");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.GONE);
        sortLayoutTwo.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_amount);

    }

    /**
     * Labels line up with the keys the tap handlers send for "AMO Order": "AMOUNT", "TYPE" and
     * "SCHEME". The filter button is hidden, and its tap handler has an empty branch for this
     * title.
     */
    private void setAMOOrderSortingLayout() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Transaction Type");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_transaction_type);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Hides all three sort slots and shows only the filter button. The labels and icons are still
     * set, and the slot two and three handlers still map this title to "XIRR" and "SCHEME".
     */
    private void setComprPortfolioSortLayout() {
        sortLabelOne.setText("Market Value");
        sortLabelTwo.setText("XIRR");
        sortLabelThree.setText("SCHEME");
        sortLayoutOne.setVisibility(View.GONE);
        sortLayoutThree.setVisibility(View.GONE);
        sortLayoutTwo.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_transaction_type);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Slot three is labelled "Generate PIS" but hidden here. For the "Transaction Report" header,
     * its tap handler opens GeneratePISActivity instead of sorting. This method leaves
     * filterLayout as it was.
     */
    private void setFDClientViewSortingLayout() {
        sortLabelOne.setText("Company");
        sortLabelTwo.setText("Status");
        sortLabelThree.setText("Generate PIS");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_company);
        sortIconTwo.setImageResource(R.drawable.sort_status);
        sortIconThree.setImageResource(R.drawable.sort_generate);
    }

    /**
     * Slot keys sent for this title are "COMPANY", "AMOUNT" and "DATE". The FI holding layout
     * below is identical. The filter tap handler has an empty branch for the FD title and no
     * branch for the FI title.
     */
    private void setFDHoldingSortingLayout() {
        sortLabelOne.setText("Company");
        sortLabelTwo.setText("Investment Amount");
        sortLabelThree.setText("Maturity Date");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_company);
        sortIconTwo.setImageResource(R.drawable.sort_amount);
        sortIconThree.setImageResource(R.drawable.ic_invest_calendar);
    }

    private void setFIHoldingSortingLayout() {
        sortLabelOne.setText("Company");
        sortLabelTwo.setText("Investment Amount");
        sortLabelThree.setText("Maturity Date");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_company);
        sortIconTwo.setImageResource(R.drawable.sort_amount);
        sortIconThree.setImageResource(R.drawable.ic_invest_calendar);
    }

    /**
     * Sets only slot one's label and icon, and tapping it sends "STATUS". Slots two and three are
     * hidden with whatever labels they last had, and the filter button keeps its current
     * visibility.
     */
    private void setIPOStatusSortingLayout() {
        sortLabelOne.setText("Status");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.GONE);
        sortLayoutThree.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_status);
    }

    /**
     * Static hook through which a report page registers to receive sort keys. The object passed to
     * setObject is one of the strings in the slot handlers, such as "AMOUNT", "DueDate" or
     * "Weightage".
     */
    public static void setListener(Interface_methods.setClickObject onClickListener) {
        sortClickListener = onClickListener;
        Log.e("Set Listener", "**************************");
    }

    /**
     * Must run after initializaViews, because the adapter reads pageCount and categoryId and the
     * handlers use the looked-up views. It installs the adapter, opens pageSelection, then
     * attaches the back, page-change, filter and three sort-slot handlers.
     */
    private void setListeners() {
        mReportViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // ViewPager raises any limit below 1 to 1, so the pages next to the visible one are still
        // created and kept.
        mReportViewPager.setOffscreenPageLimit(0);
        mReportViewPager.setCurrentItem(pageSelection);

        // The back arrow belongs to the activity, so this listener replaces any earlier one on
        // that shared view. Any exception from onBackPressed is printed and otherwise ignored.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mReportViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change first resets all three sort icons to the unselected tints, so
                // a highlight chosen on the previous page does not carry over.
                pageIndicator.setSelection(position);
                sortIconOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconOne.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconTwo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconThree.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                // For each id and position, the header and sort layout are switched to that page's
                // report. Ids 8, 81, 41, 22, 43, 23, 24 and 42 change only the header. Ids 10, 26
                // and 50 have no branch, so their header text is left untouched.
                if (categoryId == 1) {
                    if (position == 0) {
                        headerText.setText(TODAYS_ORDER);
                        // Remembers the hidden count label of the page now shown, so
                        // showFilterCount at the end can copy its number onto the badge.
                        pendingFilterCount = OrderBookReportFragment.mDummyFilterCount;
                        setOrderbookSortingLayout();
                    } else if (position == 1) {
                        headerText.setText(ORDER_STATUS);
                        pendingFilterCount = MandateRegistrationReportFragment.mDummyFilterCount;
                        setOrderStatusSortingLayout();
                    }
                } else if (categoryId == 11) {
                    if (position == 0) {
                        headerText.setText(TODAYS_ORDER);
                        pendingFilterCount = OrderBookReportFragment.mDummyFilterCount;
                        setOrderbookSortingLayout();
                    } else if (position == 1) {
                        headerText.setText(ORDER_STATUS);
                        pendingFilterCount = MandateRegistrationReportFragment.mDummyFilterCount;
                        setOrderStatusSortingLayout();
                    }
                } else if (categoryId == 2) {
                    if (position == 0) {
                        headerText.setText(AMO_ORDER);
                        setAMOOrderSortingLayout();
                    }
                } else if (categoryId == 3) {
                    if (position == 0) {
                        headerText.setText(MANDATE_REPORT);
                        setMandateSortingLayout();
                    }
                } else if (categoryId == 4) {
                    if (position == 0) {
                        headerText.setText(XSIP_REG);
                        setXsipRegSorting();
                    } else if (position == 1) {
                        headerText.setText(XSIP_DUE);
                        setXsipDueSorting();
                    }
                } else if (categoryId == 14) {
                    if (position == 0) {
                        headerText.setText(XSIP_REG);
                        setXsipRegSorting();
                    } else if (position == 1) {
                        headerText.setText(XSIP_DUE);
                        setXsipDueSorting();
                    }
                } else if (categoryId == 5) {
                    if (position == 0) {
                        headerText.setText(STP_SWP_REG);
                        setSTP_SWPRegSorting();
                    } else if (position == 1) {
                        headerText.setText(STP_SWP_DUE);
                        setSTPDueSortingLayout();
                    }
                } else if (categoryId == 15) {
                    if (position == 0) {
                        headerText.setText(STP_SWP_REG);
                        setSTP_SWPRegSorting();
                    } else if (position == 1) {
                        headerText.setText(STP_SWP_DUE);
                        setSTPDueSortingLayout();
                    }
                } else if (categoryId == 9) {
                    if (position == 0) {
                        headerText.setText(Txn_Schemewise_Rpt);
                        setSchemewiseSortingLayout();
                    }
                } else if (categoryId == 81) {
                    if (position == 0) {
                        headerText.setText(TRANSACTION_WISE_HOLDING_REPORT);
                    } else if (position == 1) {
                        headerText.setText("Folio wise");
                    }
                }  else if (categoryId == 6) {
                    if (position == 0) {
                        headerText.setText(TRANSACTION_WISE_HOLDING_REPORT);
                        setTransactionWiseSortingLayout();
                    } else if (position == 1) {
                        headerText.setText(Txn_Schemewise_Rpt);
                        setSchemewiseSortingLayout();
                    }
                } else if (categoryId == 16) {
                    if (position == 0) {
                        headerText.setText(TRANSACTION_WISE_HOLDING_REPORT);
                        setTransactionWiseSortingLayout();
                    } else if (position == 1) {
                        headerText.setText(Txn_Schemewise_Rpt);
                        setSchemewiseSortingLayout();
                    }
                } else if (categoryId == 7) {
                    if (position == 0) {
                        headerText.setText(Comp_folio_Rpt);
                        setComprPortfolioSortLayout();
                    } else if (position == 1) {
                        headerText.setText(MF_GainLoss);
                        setMFGainLossSortingLayout();
                    }
                } else if (categoryId == 17) {
                    if (position == 0) {
                        headerText.setText(Comp_folio_Rpt);
                        setComprPortfolioSortLayout();
                    } else if (position == 1) {
                        headerText.setText(MF_GainLoss);
                        setMFGainLossSortingLayout();
                    }
                } else if (categoryId == 21) {
                    if (position == 0) {
                        headerText.setText(Comp_folio_Rpt);
                        setComprPortfolioSortLayout();
                    }
                }
                else if (categoryId == 8) {
                    if (position == 0) {
                        headerText.setText(TRANSACTION_WISE_HOLDING_REPORT);
                    } else if (position == 1) {
                        headerText.setText("Folio wise");
                    }
                }  else if (categoryId == 41) {
                    if (position == 0) {
                        headerText.setText(RUNNING_SIP_REPORT);
                    }
                }
                else if (categoryId == 22) {
                    if (position == 0) {
                        headerText.setText(FD_CLIENT_VIEW_REPORT);
                    }
                }
                else if (categoryId == 43) {
                    if (position == 0) {
                        headerText.setText(SOA_REPORT);
                    }
                }
                else if (categoryId == 23) {
                    if (position == 0) {
                        headerText.setText(FD_HOLDING_REPORT);
                    }
                }
                else if (categoryId == 24) {
                    if (position == 0) {
                        headerText.setText(FI_HOLDING_REPORT);
                    }
                }else if (categoryId == 42) {
                    if (position == 0) {
                        headerText.setText(MY_TRANSACTION_REPORT);
                    }
                }
                // Runs on every page change. While pendingFilterCount is null, the badge is
                // hidden.
                showFilterCount(pendingFilterCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Forwards the tap to the current report page by clicking that page's static hidden filter
        // view, chosen by exact header text. "AMO Order" and "FD Holding Report" match but do
        // nothing. Headers with no branch, such as the FI holding, SOA, "My Transaction Report" or
        // "Folio wise" titles, fall through with no effect.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerText.getText().toString().equals("Today's Order")) {
                    OrderBookReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("Historical Orders")) {
                    OrderStatusReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("AMO Order")) {
                    // no filter for AMO orders
                } else if (headerText.getText().toString().equals("Mandate Report")) {
                    MandateRegistrationReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("XSIP Registration")) {
                    XSipRegReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("XSIP Due")) {
                    XSIPDueReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("STP/SWP Registration")) {
                    STP_SWPRegFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("STP/SWP Due")) {
                    STP_SWPDueReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("IPO Status Report")) {
                    IPOStatusReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("MF Capital Gain/Loss Report")) {
                    MFGainLossSummaryReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("Transaction Wise Holding Report")) {
                    ClientWiseTxnReportFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("Schemewise Holding")) {
                    SchemewiseHoldingFragment.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("FD Holding Report")) {
                    // no filter for FD holdings
                } else if (headerText.getText().toString().equals("Transaction Report")) {
                    FDClientviewReportFragment.dummyFilterLayout.performClick();
                }
                else if (headerText.getText().toString().equals("Comprehensive Portfolio Report")) {
                    ComprehensivePortfolioSummaryReport.dummyFilterLayout.performClick();
                } else if (headerText.getText().toString().equals("Running SIP Report")) {
                    RunningSIPReportFragment.dummyFilterLayout.performClick();
                }
            }
        });

        // Highlights slot one with a white icon on a selected_sort background, reverts the other
        // two, then sends the slot-one key for the current header. For example, "Today's Order"
        // sends "AMOUNT", "MF Capital Gain/Loss Report" sends "STGL", "Schemewise Holding" sends
        // "Weightage" and "SOA" sends "Status".
        sortLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortIconOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconOne.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconTwo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconThree.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                if (headerText.getText().toString().equals("Today's Order")) {
                    // The highlight above is applied even when no listener is registered; only the
                    // key dispatch is skipped.
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("Historical Orders")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("AMO Order")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("Mandate Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("XSIP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("XSIP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("STP/SWP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("STP/SWP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                } else if (headerText.getText().toString().equals("MF Capital Gain/Loss Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("STGL");
                } else if (headerText.getText().toString().equals("IPO Status Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("STATUS");
                } else if (headerText.getText().toString().equals("Transaction Wise Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("XIRR");
                } else if (headerText.getText().toString().equals("Schemewise Holding")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Weightage");
                } else if (headerText.getText().toString().equals("FD Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("COMPANY");
                } else if (headerText.getText().toString().equals("FI Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("COMPANY");
                } else if (headerText.getText().toString().equals("Transaction Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("COMPANY");
                }
                else if (headerText.getText().toString().equals("Running SIP Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("CurrentValue");
                }
                else if (headerText.getText().toString().equals("My Transaction Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Product");
                }
                else if (headerText.getText().toString().equals("SOA")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Status");
                }

            }
        });

        // Same pattern for slot two. Example keys: "TYPE" for the three order headers, "BankName"
        // for the mandate report, "DueDate" for both due reports and "CAGR" for the running SIP
        // report. The comprehensive portfolio title is matched here ignoring case.
        sortLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortIconOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconOne.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                sortIconTwo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                sortIconThree.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                if (headerText.getText().toString().equals("Today's Order")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("TYPE");
                } else if (headerText.getText().toString().equals("Historical Orders")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("TYPE");
                } else if (headerText.getText().toString().equals("AMO Order")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("TYPE");
                } else if (headerText.getText().toString().equals("Mandate Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("BankName");
                } else if (headerText.getText().toString().equals("XSIP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Status");
                } else if (headerText.getText().toString().equals("XSIP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("DueDate");
                } else if (headerText.getText().toString().equals("STP/SWP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Status");
                } else if (headerText.getText().toString().equals("STP/SWP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("DueDate");
                } else if (headerText.getText().toString().equals("MF Capital Gain/Loss Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("LTGL");
                } else if (headerText.getText().toString().equals("Transaction Wise Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                }  else if (headerText.getText().toString().equals("Schemewise Holding")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Scheme");
                }  else if (headerText.getText().toString().equalsIgnoreCase("Comprehensive Portfolio Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("XIRR");
                }
                else if (headerText.getText().toString().equals("Transaction Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("STATUS");
                }
                else if (headerText.getText().toString().equals("FD Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                }
                else if (headerText.getText().toString().equals("FI Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("AMOUNT");
                }else if (headerText.getText().toString().equals("Running SIP Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("CAGR");
                }
            }
        });

        // Slot three mirrors the others, except that for "Transaction Report" it skips the
        // highlight and opens GeneratePISActivity. For example, "Today's Order" sends "STATUS"
        // while "Historical Orders" sends "SCHEME", matching each report's third label.
        sortLayoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !headerText.getText().toString().equals("Transaction Report")) {
                    sortIconOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                    sortIconTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                    sortIconThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    sortIconOne.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    sortIconTwo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    sortIconThree.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.selected_sort)));
                }
                if (headerText.getText().toString().equals("Today's Order")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("STATUS");
                } else if (headerText.getText().toString().equals("Historical Orders")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("AMO Order")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("Mandate Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("STATUS");
                } else if (headerText.getText().toString().equals("XSIP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("XSIP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("STP/SWP Registration")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("STP/SWP Due")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                } else if (headerText.getText().toString().equals("Transaction Wise Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("FOLIO");
                }  else if (headerText.getText().toString().equalsIgnoreCase("Comprehensive Portfolio Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("SCHEME");
                }
                else if (headerText.getText().toString().equals("Transaction Report")) {
                    Intent intent = new Intent(getActivity(), GeneratePISActivity.class);
                    startActivity(intent);

                }
                else if (headerText.getText().toString().equals("FD Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("DATE");
                }
                else if (headerText.getText().toString().equals("FI Holding Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("DATE");
                }
                else if (headerText.getText().toString().equals("Running SIP Report")) {
                    if(sortClickListener == null) return;
                    sortClickListener.setObject("Profit");
                }
            }
        });
    }

    /**
     * Only two slots are shown, and their labels match the "STGL" and "LTGL" keys. Slot three's
     * label is not reset, only hidden, and the filter button keeps its current visibility.
     */
    private void setMFGainLossSortingLayout() {
        sortLabelOne.setText("STGL");
        sortLabelTwo.setText("LTGL");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_date);
        sortIconTwo.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Copies a child page's hidden count label onto the badge. Null or empty text hides the badge.
     * Otherwise the text must be a plain integer, since Integer.parseInt throws
     * NumberFormatException for anything else. For example, "3" shows "3", while "0" or "-1" hides
     * the badge as INVISIBLE, keeping its space in the layout.
     */
    void showFilterCount(TextView mDummy) {
        if(mDummy == null || mDummy.getText().toString().isEmpty()) {
            mFilterCount.setVisibility(View.INVISIBLE);
            return;
        }
        int filterCount= Integer.parseInt(mDummy.getText().toString());
        if(filterCount > 0) {
            mFilterCount.setVisibility(View.VISIBLE);
            mFilterCount.setText(""+filterCount);
        } else {
            mFilterCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keys sent for this title are "AMOUNT", "BankName" and "STATUS". This method does not touch
     * filterLayout, so the filter button keeps whatever visibility the previous layout set.
     */
    private void setMandateSortingLayout() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Bank Name");
        sortLabelThree.setText("Status");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_bankname);
        sortIconThree.setImageResource(R.drawable.sort_status);
    }

    /**
     * Same labels and icons as the AMO layout, but the filter button is shown. For this header,
     * the filter button clicks OrderStatusReportFragment's hidden filter view.
     */
    private void setOrderStatusSortingLayout() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Transaction Type");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_transaction_type);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * The third slot here is Status, and tapping it sends "STATUS". The filter button is hidden
     * for today's orders, although the filter tap handler has a branch for this title.
     */
    private void setOrderbookSortingLayout() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Transaction Type");
        sortLabelThree.setText("Status");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_transaction_type);
        sortIconThree.setImageResource(R.drawable.sort_status);
    }

    /**
     * Keys sent for this title are "CurrentValue", "CAGR" and "Profit". The filter button stays
     * visible and forwards to RunningSIPReportFragment's hidden filter view.
     */
    private void setRunningSIPSortingLayout() {
        sortLabelOne.setText("Current Value");
        sortLabelTwo.setText("CAGR");
        sortLabelThree.setText("Profit%");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_transaction_type);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Only slot one is visible, and tapping it sends "Status". The slot-two label is left
     * unchanged. This method also reveals the create button, which initializaViews hides for every
     * other category.
     */
    private void setSOASortingLayout() {
        sortLabelOne.setText("Status");
        sortLabelThree.setText("");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.GONE);
        sortLayoutThree.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_scheme);
        sortIconTwo.setImageResource(R.drawable.sort_status);
        soaCreateButton.setVisibility(View.VISIBLE);
        soaCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new SOACreationFragment();
                // Uses the parent fragment manager, so the new screen replaces the content of
                // containerMain rather than a pager page. Adding it to the back stack lets back
                // return to this listing. The four animations cover push enter/exit and pop
                // enter/exit.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                ft.replace(R.id.containerMain, fragment, fragment.toString());
                ft.addToBackStack(fragment.toString());
                ft.commit();

            }
        });
    }

    /**
     * Keys sent for this title are "AMOUNT", "DueDate" and "SCHEME". filterLayout is left as the
     * previous layout set it.
     */
    private void setSTPDueSortingLayout() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Due Date");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_date);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Same keys as XSIP registration, "AMOUNT", "Status" and "SCHEME". filterLayout is left
     * unchanged.
     */
    private void setSTP_SWPRegSorting() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Status");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_status);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Two slots, sending "Weightage" and "Scheme". The filter button is hidden here, though the
     * filter tap handler has a branch for this title.
     */
    private void setSchemewiseSortingLayout() {
        sortLabelOne.setText("Weightage");
        sortLabelTwo.setText("Scheme");
        sortLabelThree.setText("");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        sortIconOne.setImageResource(R.drawable.sort_weightage);
        sortIconTwo.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Slot one is labelled "CAGR" and its tap sends "XIRR"; slots two and three send "SCHEME" and
     * "FOLIO". filterLayout is left unchanged.
     */
    private void setTransactionWiseSortingLayout() {
        sortLabelOne.setText("CAGR");
        sortLabelTwo.setText("Scheme");
        sortLabelThree.setText("Folio");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.ic_invest_calendar);
        sortIconTwo.setImageResource(R.drawable.sort_scheme);
        sortIconThree.setImageResource(R.drawable.sort_folio);
    }

    /**
     * Keys sent are "AMOUNT", "DueDate" and "SCHEME", the same as the STP/SWP due layout apart
     * from the slot-two icon.
     */
    private void setXsipDueSorting() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Due Date");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.ic_invest_calendar);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Keys sent are "AMOUNT", "Status" and "SCHEME". filterLayout keeps its current visibility.
     */
    private void setXsipRegSorting() {
        sortLabelOne.setText("Amount");
        sortLabelTwo.setText("Status");
        sortLabelThree.setText("Scheme");
        sortLayoutOne.setVisibility(View.VISIBLE);
        sortLayoutThree.setVisibility(View.VISIBLE);
        sortLayoutTwo.setVisibility(View.VISIBLE);
        sortIconOne.setImageResource(R.drawable.sort_amount);
        sortIconTwo.setImageResource(R.drawable.sort_status);
        sortIconThree.setImageResource(R.drawable.sort_scheme);
    }

    /**
     * Reads the arguments, then derives the view state and attaches handlers; initializaViews has
     * to run before setListeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_report_listing, container, false);
        if(getArguments() != null) {
            category = (ReportCategory) getArguments().getSerializable("categoryObj");
            // When the flag is absent it defaults to false, so the category's history id is used.
            clickedFromMain = getArguments().getBoolean("isClickFromMain",false);
            // The product strings are stored only as a pair; if either is missing, neither is kept
            // and category 42's page gets no product arguments.
            if(getArguments().getString("product")!= null && getArguments().getString("subProduct")!= null){
                product=getArguments().getString("product");
                subProduct=getArguments().getString("subProduct");
            }
        }
        initializaViews();
        setListeners();
        return rootView;
    }

    //Material guidance

    @Override
    public void onDestroyView() {
        // Removes each showcase built by setGuide, so none stays attached to the window once this
        // view is gone.
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView mv : mSequenceItemsList) {
                mv.removeFromWindow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These activity-wide settings live in static members, so they are re-applied on every
        // resume rather than once at creation.
        MainActivity.setTitle("Reports");
        MainActivity.setViewAVisibility(false);
        Common.txnType = "Report";
        MainActivity.mHelp.setVisibility(View.VISIBLE);
        // A help tap reruns setGuide with a reset, so the showcase appears again even if it was
        // already seen.
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the guide until the current main-thread work, including this view
        // creation pass, has finished, so the target views are in place.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }


    /**
     * Builds and starts the help sequence. With b true, the stored seen state for
     * "ReportListingGuidance" is cleared first, so the sequence shows again. With b false, a
     * sequence already completed under that id is not shown again.
     */
    public void setGuide(boolean b) {
        if (b)
            new PrefsManager(getActivity(), "ReportListingGuidance").resetShowcase();

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "ReportListingGuidance");
        mSequence.setConfig(config);

        // For the portfolio titles, the guide targets the child page's static hidden filter view,
        // and only when it exists and is visible. Otherwise no item is added and the sequence
        // starts empty. Every other title targets the sort container.
        if (reportTitle.equalsIgnoreCase(Comp_folio_Rpt) || reportTitle.equalsIgnoreCase("Investment Summary Report")) {
            if (ComprehensivePortfolioSummaryReport.dummyFilterLayout != null && ComprehensivePortfolioSummaryReport.dummyFilterLayout.getVisibility() == View.VISIBLE) {
                MaterialShowcaseView showcase = Utils.commonHelpShowcaseView(getActivity(), ComprehensivePortfolioSummaryReport.dummyFilterLayout, "Filter according to Date")
                        .setTitleText("Filtering")
                        .build();
                mSequence.addSequenceItem(showcase);
                mSequenceItemsList.add(showcase);
                // When the filter step appears, a CompFolioFilterFragment dialog is opened with an
                // empty "toDate" and callbacks that ignore any result, then dismissed 1500 ms
                // later, giving a brief preview of the date filter.
                showcase.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                        // briefly show the date filter dialog while the filter guide is displayed
                        HashMap<String, String> searchHMap = new HashMap<>();
                        searchHMap.put("toDate", "");
                        CompFolioFilterFragment newFragment = CompFolioFilterFragment.newInstance(searchHMap, new Interface_methods.setClickObject() {
                            @Override
                            public void setDtObject(Object dateRangeModel) {

                            }

                            @Override
                            public void setObject(Object object) {

                            }
                        });
                        newFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                        // Handler() with no looper binds to the current thread's looper, which
                        // here is the main thread, since showcase callbacks run there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                newFragment.dismiss();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

                    }

                });
            }
        } else {
            // sort_container is in this fragment's own layout, so this step highlights the whole
            // sort bar whatever page is shown.
            MaterialShowcaseView showcase = Utils.commonHelpShowcaseView(getActivity(), rootView.findViewById(R.id.sort_container), "Data to be sorted based on parameters mentioned inside this view")
                    .setTitleText("Sorting")
                    .build();
            mSequence.addSequenceItem(showcase);
            mSequenceItemsList.add(showcase);
        }
        // Started even when the portfolio branch added no item.
        mSequence.start();
    }

    /**
     * Builds report pages on demand for the child fragment manager. getCount and getItem read the
     * outer pageCount and categoryId, so both must be set before the adapter is installed.
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not already held by
     * that manager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the fragment most recently built by getItem. This is not necessarily the page on
         * screen, since neighbouring pages are built too.
         */
        Fragment currentFragment;

        public MyPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each branch creates the page class for the id and position, and passes pageCount and
            // pageSelection under the Common keys. For example, id 14 at position 1 builds
            // XSIPDueReportFragment with count 2 and selection 1.
            if(categoryId == 1) {
                if(position == 0) {
                    currentFragment = new OrderBookReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new OrderStatusReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 11) {
                if(position == 0) {
                    currentFragment = new OrderBookReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new OrderStatusReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 2) {
                if(position == 0) {
                    currentFragment = new AmoOrderFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 3) {
                if(position == 0) {
                    currentFragment = new MandateRegistrationReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 4) {
                if(position == 0) {
                    currentFragment = new XSipRegReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new XSIPDueReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 14) {
                if(position == 0) {
                    currentFragment = new XSipRegReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new XSIPDueReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 5) {
                if(position == 0) {
                    currentFragment = new STP_SWPRegFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new STP_SWPDueReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 15) {
                if(position == 0) {
                    currentFragment = new STP_SWPRegFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new STP_SWPDueReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 9) {
                if(position == 0) {
                    currentFragment = new SchemewiseHoldingFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 26) {
                if(position == 0) {
                    // Category 26 is the only id whose page is InvestmentSummary, and it has a
                    // single page.
                    currentFragment = new InvestmentSummary();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 22) {
                if(position == 0) {
                    currentFragment = new FDClientviewReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 23) {
                if(position == 0) {
                    currentFragment = new FDHoldingReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 24) {
                if(position == 0) {
                    currentFragment = new FIHoldingReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            }  else if(categoryId == 8) {
                if(position == 0) {
                    currentFragment = new ClientWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
                else if(position == 1) {
                    currentFragment = new FolioWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }

            }
            else if(categoryId == 41) {
                if(position == 0) {

                    currentFragment = new RunningSIPReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            }
            else if(categoryId == 42) {
                if(position == 0) {

                    currentFragment = new MyTransactionsReportSummaryFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    // Only this page receives the product pair, and only when both strings were
                    // supplied in the arguments.
                    if(product!= null &&  subProduct!= null) {
                        args.putString("product", product);
                        args.putString("subProduct", subProduct);
                    }
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            }
            else if(categoryId == 43) {
                if(position == 0) {
                    currentFragment = new SOADetailsFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            }
            else if(categoryId == 81) {
                if(position == 0) {
                    currentFragment = new ClientWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new FolioWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 16) {
                if(position == 0) {
                    currentFragment = new ClientWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new SchemewiseHoldingFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 6) {
                if(position == 0) {
                    currentFragment = new ClientWiseTxnReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new SchemewiseHoldingFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 10) {
                if(position == 0) {
                    currentFragment = new MFGainLossSummaryReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 21) {
                if(position == 0) {
                    currentFragment = new ComprehensivePortfolioSummaryReport();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 17 || categoryId == 7 ) {
                if(position == 0) {
                    currentFragment = new ComprehensivePortfolioSummaryReport();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                } else if(position == 1) {
                    currentFragment = new MFGainLossSummaryReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            } else if(categoryId == 50) {
                if(position == 0) {
                    currentFragment = new IPOStatusReportFragment();
                    Bundle args = new Bundle();
                    args.putInt(Common.INTENT_TOTAL_PAGE_COUNT, pageCount);
                    args.putInt(Common.INTENT_PAGE_SELECTION, pageSelection);
                    currentFragment.setArguments(args);
                    return currentFragment;
                }
            }
            // Blank page returned for any id and position with no branch above.
            return new Fragment();
        }
    }
}
