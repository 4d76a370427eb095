/*
 * Shows investment packs (BucketList items) as cards with a name and an image chosen by keywords
 * in the portfolio name. A tapped card's item goes to OnInvestmentPackInterface. Each holder's
 * click listener is set once, in its constructor. At tap time it looks up the item by the holder's
 * current adapter position, so it keeps working after rebinding without being attached again.
 */
package com.milevik.clienttradeapp.Adapter.Dashboard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class InvestmentPacksAdapter extends RecyclerView.Adapter<InvestmentPacksAdapter.MyViewHolder> {

    private ArrayList<BucketList> dataSet;
    private OnInvestmentPackInterface mOnInvestmentPackListener;

    public InvestmentPacksAdapter(Context context, ArrayList<BucketList> dataSet, OnInvestmentPackInterface onInvestmentPackListener) {
        this.dataSet = dataSet;
        this.mOnInvestmentPackListener = onInvestmentPackListener;
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so the view takes its natural
     * size; the value returned is the measured width, which is used only in the log line in
     * onCreateViewHolder.
     */
    private static int getHeightOfView(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    /**
     * Implemented by the host screen to receive the BucketList behind a tapped card.
     */
    public interface OnInvestmentPackInterface {
        public void onInvestmentPackSelected(BucketList bucketList);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView feedImage;
        TextView nameText;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            feedImage = (SimpleDraweeView) itemView.findViewById(R.id.feedImage);
            feedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the item this holder shows at the moment of the
                    // tap, not the item it showed when the listener was attached.
                    mOnInvestmentPackListener.onInvestmentPackSelected(dataSet.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        TextView NameText = holder.nameText;
        SimpleDraweeView feedImage = holder.feedImage;

        NameText.setText(dataSet.get(listPosition).getMFBSEModelPortfolioName());

        // Matching is case-insensitive and the first keyword that matches wins; "Large and Mid
        // Cap" matches "large and mid" before "mid and" is tested, so it gets large_cap.
        if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("elss"))
            feedImage.setImageResource(R.drawable.elss_basket);
        else if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("focus"))
            feedImage.setImageResource(R.drawable.focus);
        else if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("large and mid"))
            feedImage.setImageResource(R.drawable.large_cap);
        else if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("mid and"))
            feedImage.setImageResource(R.drawable.midcap);
        else if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("multi"))
            feedImage.setImageResource(R.drawable.multicap);
        else if (dataSet.get(listPosition).getMFBSEModelPortfolioName().toLowerCase().contains("hybrid"))
            feedImage.setImageResource(R.drawable.hybrid_basket);
        else
            feedImage.setImageResource(R.drawable.basket);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_inv_packs, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        // Logs the natural width of each newly inflated row; this has no effect on layout.
        Log.e("Width : ", "" + InvestmentPacksAdapter.getHeightOfView(view));
        return myViewHolder;
    }

}
