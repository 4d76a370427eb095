/*
 * Shows a list of DashboardBanner items in a RecyclerView in one of two modes, chosen by the
 * "fromDashBoard" argument. In dashboard mode it is a horizontal strip under its own title with
 * the toolbar hidden; otherwise it is a vertical list under the toolbar, whose back button returns
 * to the previous screen. onAttach stores the context and onCreate reads the arguments, both
 * before onCreateView builds the view through init and then setListeners. A tap on an item in the
 * adapter is passed on to the OnDownloadListener given to the constructor, if there is one.
 */
package com.milevik.clienttradeapp.Fragments.Miscellaneous;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.InvestmentIdeasAdapter;
import com.milevik.clienttradeapp.Models.DashboardBanner;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class InvestmentIdeasFragment extends Fragment {

    /**
     * Stays null when the no-argument constructor is used, so item taps are then dropped by the
     * null check in init.
     */
    private OnDownloadListener mOnDownloadClickListener;
    /**
     * Callback through which the host receives the banner the user tapped in the list.
     */
    public interface OnDownloadListener
    {
        public void onDownloadClick(DashboardBanner Objdashboardbanner);
    }
    public InvestmentIdeasFragment(OnDownloadListener onDownloadListener)
    {
        mOnDownloadClickListener = onDownloadListener;
    }
    /**
     * Android needs a public no-argument constructor to recreate a fragment, and a fragment built
     * this way has no download listener.
     */
    public InvestmentIdeasFragment()
    {

    }

    private Context mContext;
    private View mRootView;
    private TextView mTvTitle,mTitle;
    private RecyclerView mRvList;
    private ImageView mBackBtn;
    /**
     * False unless the arguments carry "fromDashBoard"; it chooses the orientation and which title
     * view is shown, and it is also passed to the adapter.
     */
    private boolean mFromDashBoard;
    /**
     * Stays null when the arguments have no "bannerList"; the adapter receives whatever value is
     * here.
     */
    private ArrayList<DashboardBanner> mDashboardBannerList;
    private InvestmentIdeasAdapter mRvAdapter;


    /**
     * Reads mFromDashBoard, mDashboardBannerList and mContext, so it only works after onAttach and
     * onCreate have run.
     */
    private void init()
    {
        View toolbar=mRootView.findViewById(R.id.toolbarinvestmentlayout);
        mTvTitle= mRootView.findViewById(R.id.tv_investment_ideas);
        mRvList= mRootView.findViewById(R.id.rv_investment_ideas);
        mBackBtn=mRootView.findViewById(R.id.backBtn);
        mTitle=mRootView.findViewById(R.id.title);
        mTitle.setText("INVESTMENTS IDEAS");
        // Example: with fromDashBoard true, the inline title is shown, the toolbar is hidden and
        // the list scrolls horizontally; with false, each of these is reversed.
        int orientation=0;
        if(mFromDashBoard)
        {
            mTvTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            orientation=LinearLayoutManager.HORIZONTAL;
        }else
        {
            orientation=LinearLayoutManager.VERTICAL;
            mTvTitle.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }


        mRvList.setLayoutManager(new LinearLayoutManager(mContext, orientation, false));
        mRvAdapter=new InvestmentIdeasAdapter(mContext, mDashboardBannerList, mFromDashBoard, new InvestmentIdeasAdapter.OnObjClickListener() {
            @Override
            public void onObjClick(DashboardBanner Objdashboardbanner) {
                if (mOnDownloadClickListener != null) {
                    mOnDownloadClickListener.onDownloadClick(Objdashboardbanner);
                }

            }
        });
        mRvList.setAdapter(mRvAdapter);
    }
    /**
     * The back press is handed to the activity; if getActivity() returns null the exception is
     * caught and printed, and nothing else happens.
     */
    private void setListeners()
    {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    getActivity().onBackPressed();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "fromDashBoard" is only checked inside the "bannerList" branch, so without a banner list
        // the fragment always uses the vertical toolbar mode.
        if (getArguments() != null) {
            if (getArguments().get("bannerList") != null) {
                ArrayList<DashboardBanner> movies = getArguments().getParcelableArrayList("bannerList");
                if(movies!=null)
                {
                    mDashboardBannerList=getArguments().getParcelableArrayList("bannerList");

                }
                if (getArguments().get("fromDashBoard") != null) {
                    mFromDashBoard = getArguments().getBoolean("fromDashBoard");
                }
                // The arguments are kept, so a recreated fragment reads the same values again.
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_investment_layout, container, false);
        // init and setListeners look up views inside mRootView, so they run only once it has been
        // inflated.
        if (mRootView != null) {
            init();
            setListeners();
        }
        return mRootView;
    }

}
