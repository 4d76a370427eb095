/*
 * Builds the FD tab from local tables and routes each card action to another screen. onCreateView
 * gets the ClientAppDbHelper instance and calls setFDList. That method reads the active companies
 * with their tenure ranges and rate rows, fills one FD per company and binds them to
 * FDListFlipAdapter with this fragment as its click listener. Each click handler either pushes a
 * fragment through openFragment, starts a view intent or restarts MainActivity. onResume rebinds
 * the activity's help button and posts setGuide, which needs mLinearLayoutManager and a laid-out
 * first card; onDestroyView removes the showcase views that setGuide created.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.FDListFlipAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDRates;
import com.milevik.clienttradeapp.Models.MinMaxTenure;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * The FD tab: one flip card per active FD company from the local database, with the rates of its
 * longest tenure. The card's buttons open the FD calculator, the buy form, the FD holdings (to
 * renew) and the company's terms. The guide over the first card runs whenever the tab shows
 * again (MainActivity.activateFDGuidance calls onResume).
 */
public class FDFragment extends Fragment implements FDListFlipAdapter.OnItemClickListener {

    private View mRootView;
    private RecyclerView rvFD;
    private TextView noDataText;
    /**
     * Set only when at least one card exists; setGuide returns early while it is null.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private ClientAppDbHelper mDbHelper;
    /**
     * Rebuilt from scratch on every setFDList call, so a recreated view never shows duplicated
     * cards.
     */
    private ArrayList<FD> fdList = new ArrayList<>();
    /**
     * Passed unchanged to the calculator and buy screens; it stays null when the fragment had no
     * arguments.
     */
    private String txtName;
    /**
     * Set only by setGuide; onDestroyView checks it to know whether a guide was ever built.
     */
    private MaterialShowcaseSequence mSequence;
    /**
     * Holds every showcase view setGuide has made, across all calls, so that onDestroyView can
     * detach each of them from the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    public FDFragment() {
    }

    /**
     * One FD per active company, in the order of getActiveFD so that a card's position is the
     * "pos" FDCalculator looks up. Each side (non-cumulative "N", or "NC" for the company matching
     * Common.MAHINDRA_COMPANY_CODE, and cumulative "C") carries the rate row of the company's longest tenure.
     */
    private void setFDList() {
        fdList = new ArrayList<>();
        ArrayList<ActiveFD> activeFDs = mDbHelper.getActiveFD();
        for (ActiveFD activeFD : activeFDs) {
            FD fd = Common.getRequiredFDObj(getActivity(), activeFD);

            // The tenure lookup and the rate lookup below both use this same type, so the rate row
            // read is the one at that type's maximum tenure.
            String nonCumulativeType = activeFD.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE) ? "NC" : "N";
            MinMaxTenure nonCumulativeTenure = mDbHelper.getMinMaxTenure(activeFD.getCompanyCode(), nonCumulativeType);
            // Only the row at the longest tenure is read; its monthly, quarterly, half-yearly and
            // yearly rates are copied into the FD as the non-cumulative rates.
            FDRates nonCumulative = mDbHelper.getFDRate(activeFD.getCompanyCode(), nonCumulativeType, nonCumulativeTenure.getMaxTenure());
            fd.setMonthly(nonCumulative.getMonthly());
            fd.setQuarterly(nonCumulative.getQuarterly());
            fd.setHalfyearly(nonCumulative.getHalfyearly());
            fd.setYearly(nonCumulative.getYearly());
            fd.setTenureMonthFromNC(nonCumulativeTenure.getMinTenure());
            fd.setTenureMonthToNC(nonCumulativeTenure.getMaxTenure());
            fd.setMinDepositNC(nonCumulative.getMinDeposit());
            fd.setMaxDepositNC(nonCumulative.getMaxDeposit());
            // The rate row's getCumulative value is stored as this side's type name.
            fd.setTypeNameNC(nonCumulative.getCumulative());

            MinMaxTenure cumulativeTenure = mDbHelper.getMinMaxTenure(activeFD.getCompanyCode(), "C");
            FDRates cumulative = mDbHelper.getFDRate(activeFD.getCompanyCode(), "C", cumulativeTenure.getMaxTenure());
            // For the cumulative side only the yearly rate is copied, as the single cumulative
            // interest rate.
            fd.setCumulativeInterestRate(cumulative.getYearly());
            fd.setTenureMonthFrom(cumulativeTenure.getMinTenure());
            fd.setTenureMonthTo(cumulativeTenure.getMaxTenure());
            fd.setMinDeposit(cumulative.getMinDeposit());
            fd.setMaxDeposit(cumulative.getMaxDeposit());
            fd.setTypeName(cumulative.getCumulative());
            fd.setCustomerCategory(cumulative.getCustomerCategory());

            // The overall range spans both sides. For example, non-cumulative 12 to 60 and
            // cumulative 6 to 36 give minTenure 6 and maxTenure 60.
            fd.setMinTenure(Math.min(nonCumulativeTenure.getMinTenure(), cumulativeTenure.getMinTenure()));
            fd.setMaxTenure(Math.max(nonCumulativeTenure.getMaxTenure(), cumulativeTenure.getMaxTenure()));
            fdList.add(fd);
        }

        // On an empty list no layout manager or adapter is set, and the no-data text takes the
        // recycler's place.
        if (fdList.size() > 0) {
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rvFD.setLayoutManager(mLinearLayoutManager);
            rvFD.setItemAnimator(new DefaultItemAnimator());
            // With this fragment as the adapter's listener, every card tap arrives at the click
            // methods below.
            rvFD.setAdapter(new FDListFlipAdapter(fdList, getActivity(), FDFragment.this));
            rvFD.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            rvFD.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes a screen over the full-screen container; Back returns to this tab.
     */
    private void openFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The first two animations play for the push, and the last two play when Back pops the
        // transaction.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // The fragment's toString serves as both its tag and its back-stack name.
        ft.replace(R.id.containerMain, fragment, fragment.toString());
        ft.addToBackStack(fragment.toString());
        ft.commit();
    }

    @Override
    public void onItemClick(FD fd, int pos) {
        // Tapping a card body does the same as its calculator button.
        onDownloadCalculatorClick(fd, pos);
    }

    @Override
    public void onDownloadBuyClick(FD fd, int pos) {
        Fragment fragment = new BuyFDFragment();
        Bundle bundle = new Bundle();
        // The buy form gets the whole FD with its rates, while the calculator gets only the
        // position.
        bundle.putSerializable("fdObj", fd);
        bundle.putString("txtName", txtName);
        bundle.putBoolean("from_fd_calculator", false);
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    @Override
    public void onDownloadCalculatorClick(FD fd, int pos) {
        Fragment fragment = new FDCalculator();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("txtName", txtName);
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Opens the company's terms document stored at login, as the payment screens do.
     */
    @Override
    public void onDownloadChartClick(FD fd, int pos) {
        UserPreference preference = new UserPreference(getActivity());
        String terms;
        // The terms value is chosen by company code; any code other than the two compared
        // constants falls through to getJMTerms.
        if (fd.getCompanyCode().equals(Common.BAJAJ_COMPANY_CODE))
            terms = preference.getBajajTerms();
        else if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE))
            terms = preference.getMahindraTerms();
        else
            terms = preference.getJMTerms();

        // A null or empty value gives a message instead of an intent.
        if (terms == null || terms.isEmpty()) {
            Common.showDiyaMessage("Unable to find download link.", getActivity().getSupportFragmentManager());
            return;
        }
        // When BaseUrl contains "test", the stored value is appended to IMAGE_PATH2GET; otherwise
        // it is used as the whole address.
        String path = NetworkConstants.BaseUrl.contains("test") ? NetworkConstants.IMAGE_PATH2GET + terms : terms;
        // If no app handles ACTION_VIEW for the URI, startActivity throws; the exception is only
        // logged, so the tap then shows nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An FD is renewed from the FD holding report, which lists the deposits that can be renewed.
     */
    @Override
    public void onRenewClick(FD fd, int pos) {
        // fd and pos are not used; the intent carries only "for" = "FDHolding" to MainActivity.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("for", "FDHolding");
        startActivity(intent);
    }

    /**
     * reset=true clears the progress stored under "FDGuidance", so the help button replays the
     * guide. Without a laid-out first card nothing is shown.
     */
    public void setGuide(boolean reset) {
        // Both onResume and the help button call this, possibly before any card exists or after
        // the fragment has detached; both cases return without showing anything.
        if (getActivity() == null || mLinearLayoutManager == null)
            return;
        if (reset) {
            // Clearing the stored progress for this id lets the sequence below, built with the
            // same id, start again from its first item.
            new PrefsManager(getActivity(), "FDGuidance").resetShowcase();
        }
        // Child 0 is the first card currently laid out, which is the top visible card rather than
        // always adapter position 0.
        View target = mLinearLayoutManager.getChildAt(0);
        if (target == null)
            return;

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "FDGuidance");
        mSequence.setConfig(config);

        // The first card's holder supplies the three buttons the guide points at, in order:
        // calculator, buy and terms download.
        FDListFlipAdapter.MyViewHolder holder = (FDListFlipAdapter.MyViewHolder) rvFD.getChildViewHolder(target);
        MaterialShowcaseView showcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.imgCalculator,
                "Calculate the maturity value of a deposit").setTitleText("FD Calculator").build();
        mSequence.addSequenceItem(showcaseView);
        // The list grows by three on every call to this method, and nothing here clears it.
        mSequenceItemsList.add(showcaseView);

        showcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.imgBuy,
                "Invest in this company's fixed deposit").setTitleText("Invest Now").build();
        mSequence.addSequenceItem(showcaseView);
        mSequenceItemsList.add(showcaseView);

        showcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.imgDownloadPdf,
                "View the company's terms and conditions").build();
        mSequence.addSequenceItem(showcaseView);
        mSequenceItemsList.add(showcaseView);

        // The library keeps progress under "FDGuidance", so after the guide has been completed,
        // later resumes do not show it again until a reset.
        mSequence.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them txtName stays null.
        if (getArguments() != null) {
            txtName = getArguments().getString("txtName");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fd, container, false);
        rvFD = mRootView.findViewById(R.id.rvFD);
        noDataText = mRootView.findViewById(R.id.txtNoData);
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        // Any exception from the database reads is only logged; the view is still returned, and
        // the recycler and no-data text keep the visibility they had.
        try {
            setFDList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHelp is a static view on MainActivity, so each resume points it at this tab's guide,
        // with reset set to true.
        if (MainActivity.mHelp != null) {
            MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuide(true);
                }
            });
        }
        // Posted so the first card is laid out before the guide looks for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs with reset false, so a guide that was already completed is not shown again.
                setGuide(false);
            }
        });
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("FD_Main_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Showcase views are attached to the window, so they are removed with this view.
        if (mSequence != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView showcaseView : mSequenceItemsList) {
                showcaseView.removeFromWindow();
            }
        }
    }
}
