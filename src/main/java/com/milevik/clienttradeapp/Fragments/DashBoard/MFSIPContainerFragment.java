/*
 * Hosts the mutual-fund SIP screen: a row of titles (SIP, AMC, asset class, asset category,
 * rating, sector, security) acts as tabs above a frame that shows one content fragment at a time.
 * onCreateView finds the header title and back button, initValue finds the tab views, and
 * setListeners reads the dashboard data from the arguments and opens the SIP tab. Each tab tap
 * goes through resetSelection, which restyles every tab, highlights the tapped one, updates the
 * header text and swaps in a new content fragment through addFragment.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Models.DashboardData;
import com.milevik.clienttradeapp.R;

public class MFSIPContainerFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the header view from the most recently created view is shared by every instance;
     * onCreateView must set it before initValue writes to it.
     */
    public static TextView mTitle;
    /**
     * Also static: each setListeners call overwrites it with its own instance's argument, so all
     * instances see the latest value.
     */
    public static DashboardData mObjDashboard;
    private TextView mSipTitle, mAmcTitle, mAssetClassTitle, mAssetCategoryTitle,
                     mRatingTitle, mSectorTitle, mSecurityTitle;

    /**
     * Type keys passed to resetSelection and compared ignoring case; any other string, such as the
     * empty one used for SIP, selects the SIP tab.
     */
    private String mAMCType = "AMC";
    private String mAssetClassType = "AssetClass";
    private String mAssetCategoryType = "AssetCategory";
    private String mRatingType = "Rating";
    private String mSectorType = "Sector";
    private String mSecurityType = "Security";

    private ImageView mBackBtn;
    private View root_view;

    private void initValue() {
        mSipTitle = root_view.findViewById(R.id.sipTitle);
        mAmcTitle = root_view.findViewById(R.id.amcTitle);
        mAssetClassTitle = root_view.findViewById(R.id.assetClassTitle);
        mAssetCategoryTitle = root_view.findViewById(R.id.assetCategoryTitle);
        mRatingTitle = root_view.findViewById(R.id.ratingTitle);
        mSectorTitle = root_view.findViewById(R.id.sectorTitle);
        mSecurityTitle = root_view.findViewById(R.id.securityTitle);
        mTitle.setText("MF - SIP");
    }

    public static MFSIPContainerFragment newInstance(DashboardData objDashboard) {
        MFSIPContainerFragment f = new MFSIPContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable("objDashboard", objDashboard);
        f.setArguments(args);
        return f;
    }

    private void setListeners() {
        mObjDashboard = (DashboardData) getArguments().getSerializable("objDashboard");
        // Opens the SIP tab and its content fragment before any tap, since the empty type matches
        // none of the named types.
        resetSelection("");
        mAmcTitle.setOnClickListener(this);
        mAssetClassTitle.setOnClickListener(this);
        mAssetCategoryTitle.setOnClickListener(this);
        mRatingTitle.setOnClickListener(this);
        mSectorTitle.setOnClickListener(this);
        mSecurityTitle.setOnClickListener(this);
        mSipTitle.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    private void resetSelection(String type) {

        Fragment fragment = null;
        // All seven tabs are first put back to their unselected look so only the chosen one ends
        // up highlighted; SIP uses right_shadow rather than the rounded drawable the others use.
        mSipTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.right_shadow));
        mSipTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mAmcTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mAmcTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mAssetClassTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mAssetClassTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mAssetCategoryTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mAssetCategoryTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mRatingTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mRatingTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mSectorTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mSectorTitle.setTextColor(getResources().getColor(R.color.textcolor));
        mSecurityTitle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_rect_unselect));
        mSecurityTitle.setTextColor(getResources().getColor(R.color.textcolor));

        // Each branch sets the header, highlights its tab and creates a fresh fragment, so tapping
        // the tab already shown still replaces it with a new instance.
        if (type.equalsIgnoreCase(mAMCType)) {
            mTitle.setText("MF - AMC");
            mAmcTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mAmcTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFAMCFragment();
        } else if (type.equalsIgnoreCase(mAssetClassType)) {
            mTitle.setText("MF - ASSET");
            mAssetClassTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mAssetClassTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFAssetClassFragment();
        } else if (type.equalsIgnoreCase(mAssetCategoryType)) {
            mTitle.setText("MF - CATEGORY");
            mAssetCategoryTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mAssetCategoryTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFSipAssetCategoryFragment();
        } else if (type.equalsIgnoreCase(mRatingType)) {
            mTitle.setText("MF - RATING");
            mRatingTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mRatingTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MfRatingFragment();
        } else if (type.equalsIgnoreCase(mSectorType)) {
            mTitle.setText("MF - SECTOR");
            mSectorTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mSectorTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFSectorFragment();
        } else if (type.equalsIgnoreCase(mSecurityType)) {
            mTitle.setText("MF - SECURITY");
            mSecurityTitle.setBackground(getResources().getDrawable(R.drawable.round_rect_select));
            mSecurityTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFSecurityrFragment();
        } else {
            mTitle.setText("MF - SIP");
            // The selected SIP tab gets a flat jm_red fill instead of the round_rect_select
            // drawable the other tabs use.
            mSipTitle.setBackground(null);
            mSipTitle.setBackgroundColor(getResources().getColor(R.color.jm_red));
            mSipTitle.setTextColor(getResources().getColor(R.color.white));
            fragment = new MFSIPFragment();
        }

        // fragment is assigned in every branch, including the fallback, so a fragment is always
        // passed here.
        addFragment(fragment);
    }

    public void addFragment(Fragment fragment) {
        // The replacement goes through the manager that holds this fragment, not through its child
        // fragment manager.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is the activity's back stack count as text, so with an empty stack it is "0";
        // replace removes whatever was in the frame, and since addToBackStack is not called, Back
        // does not step between tabs.
        fragmentTransaction.replace(R.id.frameLayoutMfContainer, fragment, Integer.toString(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
        // commit() schedules the transaction to run later on the main thread rather than at once.
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.amcTitle) {
            resetSelection(mAMCType);
        } else if (view.getId() == R.id.assetClassTitle) {
            resetSelection(mAssetClassType);
        } else if (view.getId() == R.id.assetCategoryTitle) {
            resetSelection(mAssetCategoryType);
        } else if (view.getId() == R.id.ratingTitle) {
            resetSelection(mRatingType);
        } else if (view.getId() == R.id.sectorTitle) {
            resetSelection(mSectorType);
        } else if (view.getId() == R.id.securityTitle) {
            resetSelection(mSecurityType);
        } else if (view.getId() == R.id.sipTitle) {
            resetSelection("");
        } else if (view.getId() == R.id.backBtn) {
            // Any exception while delegating Back, such as the fragment having no activity, is
            // printed and otherwise ignored.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_mfsipcontainer, container, false);
        // The header and back button are found here, before initValue and setListeners, which use
        // them.
        mTitle = root_view.findViewById(R.id.title);
        mBackBtn = root_view.findViewById(R.id.backBtn);
        initValue();
        setListeners();
        return root_view;
    }


}
