/*
 * Shows a panel of quick-link rows on the dashboard and turns each tap into navigation.
 * onCreateView inflates the quick_links layout, initView looks up the seven rows, and initListner
 * registers this fragment as their click listener, so the three must run in that order. onClick
 * maps the tapped row's id either to a report key, which openNewActivity sends to MainActivity as
 * the "for" extra, or, for the llJMFin row, to a URL opened through openBrowser.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.NativeClass;

public class QuickLinksFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView reads every row from it, so it must be assigned before
     * initView runs.
     */
    private View mRootView;
    private LinearLayout mSchemeHoldingReport;
    private LinearLayout mMFGainLoss;
    private LinearLayout mTrxnHolding;
    private LinearLayout mComprehensivePort;
    private LinearLayout mSoa;
    private LinearLayout llJMFin, mInvestmentSummary;

    public QuickLinksFragment() {
    }

    /**
     * Builds the MainActivity intent: with an empty productName only the "for" extra is set,
     * otherwise product and subProduct are added too; both paths add CLEAR_TOP and CLEAR_TASK
     * before starting it. Every call in this class passes an empty productName, and productName
     * must not be null because isEmpty is called on it.
     */
    private void openNewActivity(String forvalue,String productName){

        Intent i;
        if (productName.isEmpty()){
            i = new Intent(getActivity(),MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for",forvalue);
        }else{
            // PMS, SD and MF all open under the MF product
            String product = productName;
            // Example: "sd" matches case-insensitively, so product becomes "MF" while subProduct
            // stays "sd"; "FD" matches none and is sent as both product and subProduct.
            if (productName.equalsIgnoreCase("PMS")||productName.equalsIgnoreCase("SD")||productName.equalsIgnoreCase("MF")){
                product="MF";
            }
            i = new Intent(getActivity(),MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("for",forvalue)
                    .putExtra("product",product)
                    .putExtra("subProduct",productName);
        }
        startActivity(i);
    }

    /**
     * Needs initView to have run first, since it calls setOnClickListener on each row field.
     */
    public void initListner(){
        mSchemeHoldingReport.setOnClickListener(this);
        mMFGainLoss.setOnClickListener(this);
        mTrxnHolding.setOnClickListener(this);
        mComprehensivePort.setOnClickListener(this);
        mSoa.setOnClickListener(this);
        llJMFin.setOnClickListener(this);
        mInvestmentSummary.setOnClickListener(this);
    }
    public void initView(){
        mSchemeHoldingReport = mRootView.findViewById(R.id.schemeHoldingReport);
        mMFGainLoss = mRootView.findViewById(R.id.MFGainLoss);
        mTrxnHolding = mRootView.findViewById(R.id.trxnHolding);
        mComprehensivePort = mRootView.findViewById(R.id.comprehensivePort);
        mSoa = mRootView.findViewById(R.id.soa);
        llJMFin = mRootView.findViewById(R.id.llJMFin);
        mInvestmentSummary = mRootView.findViewById(R.id.investmentSummary);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.quick_links,container,false);
        initView();
        initListner();
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // Ids outside these cases do nothing; every report row passes an empty productName, so
        // MainActivity gets only the "for" key.
        switch (view.getId()){
            case R.id.schemeHoldingReport:
                openNewActivity("schemewise_report","");
                break;
            case R.id.MFGainLoss:
                openNewActivity("mf_capital","");
                break;
            case R.id.trxnHolding:
                openNewActivity("transactionwise_holding","");
                break;
            case R.id.comprehensivePort:
                openNewActivity("comphrehensive_report","");
                 break;
            case R.id.soa:
                openNewActivity("soa_report","");
                break;
            case R.id.llJMFin:
                // The one row that leaves the app: the URL comes from NativeClass.getJmFinUrl.
                openBrowser(new NativeClass().getJmFinUrl());
                break;
            case R.id.investmentSummary:
                openNewActivity("investmentSummary","");
                break;
        }
    }

    /**
     * Wraps the parsed URI in an ACTION_VIEW intent so the system picks the app that handles it.
     */
    public void openBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
