/*
 * Fills one pager page with the MF, FD and bond figures held in the local database. onCreateView
 * inflates the layout and then calls setData once. setData takes the first row of
 * ClientAppDbHelper.getDashboardData and writes seven of its getters into TextViews. The values
 * are read only when the view is created, so the page keeps showing the same figures until the
 * view is created again.
 */
package com.milevik.clienttradeapp.Fragments.Toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * A portfolio page of the toolbar pager: the allocation and values of MF, FD and bonds from the
 * stored dashboard totals, as the dashboard's portfolio card shows them.
 */
public class ToolbarPortfolioFragment extends Fragment {

    private View mRootView;

    public ToolbarPortfolioFragment() {
    }

    private void setData() {
        // The query runs on the calling thread, which for onCreateView is the main thread.
        ArrayList<DashboardData> dashboardDataList = ClientAppDbHelper.getInstance(getActivity()).getDashboardData();
        // With no stored totals, a blank DashboardData leaves every value empty.
        DashboardData obj = new DashboardData();
        if (dashboardDataList != null && dashboardDataList.size() > 0) {
            // Only the first stored row is shown, and any further rows are ignored.
            obj = dashboardDataList.get(0);
        }
        ((TextView) mRootView.findViewById(R.id.txtAllocationPerMF)).setText(obj.getMFPer());
        ((TextView) mRootView.findViewById(R.id.txtInvestmentValueMF)).setText(obj.getMFInv());
        ((TextView) mRootView.findViewById(R.id.txtMarketValueMF)).setText(obj.getMFMv());
        ((TextView) mRootView.findViewById(R.id.txtAllocationPerFD)).setText(obj.getFDPer());
        ((TextView) mRootView.findViewById(R.id.txtInvestmentValueFD)).setText(obj.getFDInv());
        ((TextView) mRootView.findViewById(R.id.txtAllocationPerBonds)).setText(obj.getFIPer());
        ((TextView) mRootView.findViewById(R.id.txtInvestmentValueBonds)).setText(obj.getFIInv());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setData must come after the inflate because it finds every TextView through mRootView.
        mRootView = inflater.inflate(R.layout.fragment_toolbar_portfolio, container, false);
        setData();
        return mRootView;
    }
}
