/*
 * Shows investment packs in a three-column grid and opens a popup for the pack the user taps.
 * onCreate reads an optional "from" argument before the views exist. onCreateView then builds the
 * views, using that argument to decide whether the packs heading is shown, and starts the basket
 * fetch. The fetch callback keeps only a non-empty list, appends one extra local entry and hands
 * the list to InvestmentPacksAdapter, which reports taps back through onInvestmentPackSelected.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.Dashboard.InvestmentPacksAdapter;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;

public class InverstmentPacksFragment extends Fragment implements InvestmentPacksAdapter.OnInvestmentPackInterface, View.OnClickListener {

    private View mRootView;

    private RecyclerView mInvestmentpacks;
    private InvestmentPacksAdapter customAdapter;

    private ImageView mBackBtn;

    /**
     * Null until the fetch returns a non-empty list; getBasketData appends to it in place.
     */
    private ArrayList<BucketList> mDashBoardBasketList;

    private TextView mTitle, mPacksTitle;

    /**
     * Read in onCreate, which runs before onCreateView, so initViews already sees it.
     */
    private String from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_inverstment_packs, container, false);

        initViews();

        callGetBasketData();

        return mRootView;
    }

    private void initViews() {

        mInvestmentpacks = mRootView.findViewById(R.id.investmentpacks);
        // Three columns per row, scrolling vertically; GridLayoutManager extends
        // LinearLayoutManager, which is why the variable type fits.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mInvestmentpacks.setLayoutManager(linearLayoutManager);
        mBackBtn = mRootView.findViewById(R.id.backBtn);
        mTitle = mRootView.findViewById(R.id.title);
        mTitle.setText("Investment Packs");
        mBackBtn.setOnClickListener(this);

        mPacksTitle = mRootView.findViewById(R.id.packsTitle);
        // When a "from" argument was supplied the heading is hidden; without one it shows.
        mPacksTitle.setVisibility(from != null ? View.GONE : View.VISIBLE);

    }

    public void callGetBasketData() {
        // Results arrive through the basketData callback; a null or empty bucket list leaves the
        // grid without an adapter, and basketInfos is not used here.
        Common.getBasketList(getActivity(), false, new Interface_methods.basketData() {
            @Override
            public void setBasketList(ArrayList<BucketList> bucketLists, ArrayList<BasketInfo> basketInfos) {

                if (bucketLists != null && bucketLists.size() > 0) {
                    mDashBoardBasketList = bucketLists;
                    getBasketData();

                }

            }
        });
    }

    /**
     * Checks the stored list again, so a call made before data arrives does nothing.
     */
    public void getBasketData() {
        if (mDashBoardBasketList != null && mDashBoardBasketList.size() > 0) {

            // Extra entry with portfolio id 0, added last so it appears after the fetched packs;
            // each call appends one more.
            BucketList bucketList = new BucketList();
            bucketList.setInMFBSEModelPortfolioId(0);
            bucketList.setMFBSEModelPortfolioName("IFD Basket");

            mDashBoardBasketList.add(bucketList);

            // A new adapter replaces any earlier one and is bound to the list that now includes
            // the extra entry.
            customAdapter = new InvestmentPacksAdapter(getActivity(), mDashBoardBasketList, this);

            mInvestmentpacks.setAdapter(customAdapter);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().getString("from") != null){
            from = getArguments().getString("from");
        }
    }

    @Override
    public void onInvestmentPackSelected(BucketList basketInfo) {
        Log.e("Bucket List selected ", basketInfo.getMFBSEModelPortfolioName());

        // Hands the tapped pack to the popup, which is shown only while the fragment still has a
        // host activity.
        DialogFragment mCategorywarn = new InvestmentPacksPopupFragment(basketInfo);
        if(getActivity() !=  null)
            mCategorywarn.show(getActivity().getSupportFragmentManager(), "alert");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            // If the fragment is detached, getActivity returns null; the resulting exception is
            // caught and printed instead of crashing.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
