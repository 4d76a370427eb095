/*
 * Supplies banner images to a RecyclerView. onCreateViewHolder inflates a row and fixes its width
 * from the dashboard flag, and the holder attaches one tap listener for its lifetime.
 * onBindViewHolder then points the drawee view at a URL built from two NetworkConstants prefixes
 * and the banner's file name. The banner list is held by reference, so rows and taps always read
 * whatever the caller's list holds at that moment.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.DashboardBanner;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * Investment idea banners. On the dashboard they sit in a horizontal strip, each a fixed width;
 * otherwise each fills the width of a vertical list. Tapping a banner passes it to the listener.
 * A null list shows no banners.
 */
public class InvestmentIdeasAdapter extends RecyclerView.Adapter<InvestmentIdeasAdapter.MyViewHolder> {

    /**
     * Kept as the caller's own list, not a copy. Both the binder and the tap handler index into
     * it, so it must not shrink between a bind and a tap.
     */
    private ArrayList<DashboardBanner> mBannerList;
    private Context mContext;
    /**
     * Read on every onCreateViewHolder call, but set only here, so all rows of one adapter share
     * the same width rule.
     */
    private boolean mFromDashBoard;
    private OnObjClickListener mOnObjClickListener;

    public InvestmentIdeasAdapter(Context context, ArrayList<DashboardBanner> bannerList, boolean fromDashBoard, OnObjClickListener onObjClickListener) {
        this.mContext = context;
        this.mBannerList = bannerList;
        this.mFromDashBoard = fromDashBoard;
        this.mOnObjClickListener = onObjClickListener;
    }

    public interface OnObjClickListener {
        void onObjClick(DashboardBanner Objdashboardbanner);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView bannerImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.imgBanner);
            // The position is read at tap time, so a recycled holder reports the banner it shows.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the banner object from the shared list, so any change it
                    // makes to that object is visible to later binds.
                    mOnObjClickListener.onObjClick(mBannerList.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        DashboardBanner banner = mBannerList.get(listPosition);
        // The URL joins IMAGE_PATH2GET, then DashBoardBannerImageBasePath, then the file name,
        // with no separator added. Any slash between them must already be part of the constants.
        holder.bannerImage.setImageURI(NetworkConstants.IMAGE_PATH2GET + NetworkConstants.DashBoardBannerImageBasePath + banner.getFileName());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_investment_ideas, parent, false);
        // The strip shows a banner and a part of the next one: 280dp wide each.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Density converts 280dp to pixels. At density 2.0 a row is 560 px wide, at 3.0 it is 840
        // px, and the cast drops any fraction.
        params.width = mFromDashBoard ? (int) (280 * mContext.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        return new MyViewHolder(view);
    }
}
