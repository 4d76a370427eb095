/*
 * Lists IPOs in swipeable rows, each showing the name, start and end dates, quantity and price
 * limits, and subscription totals. onBindViewHolder fills a DataObjectHolder from the IPO at that
 * position. It hands the row's SwipeRevealLayout to a ViewBinderHelper keyed by the IPO id, so the
 * open or closed state follows the item. It also plays a grow-in animation the first time a
 * position further down the list is bound. Tapping the row's parent layout reports the bound
 * position and IPO to the OnIPOClickListener given to the constructor.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.milevik.clienttradeapp.Models.IPO;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

/**
 * Adapter for IPO RecycleView
 */


public class IPOAdapter extends RecyclerView.Adapter<IPOAdapter.DataObjectHolder> {

    /*-----------------------------------------------------------------
    Adapter Attributes
    -----------------------------------------------------------------*/
    private ArrayList<IPO> mDataset;
    private Context mContext;
    private int resource;
    /**
     * Keeps each row's swipe state under the id string passed to bind, so a reused row opens or
     * closes to match the item it now shows.
     */
    private ViewBinderHelper binderHelper = new ViewBinderHelper();

    /*-----------------------------------------------------------------
    Animation attribute
    -----------------------------------------------------------------*/
    private int lastPosition = -1;


    /*-----------------------------------------------------------------
    Listeners
    -----------------------------------------------------------------*/
    private OnIPOClickListener onIPOClickListener;


    public IPOAdapter(ArrayList<IPO> myDataset, Context context, OnIPOClickListener listener){
        mDataset = myDataset;
        mContext = context;
        this.resource = resource;
        this.onIPOClickListener = listener;
        // With stable ids switched on, RecyclerView takes each item's id from getItemId, which
        // returns the position.
        setHasStableIds(true);
        // Opening one row's swipe layout closes any other row that is open.
        binderHelper.setOpenOnlyOne(true);


    }

    /**
     * Row callbacks; each receives the adapter position and the IPO shown there.
     */
    public interface OnIPOClickListener{

        /**
         * Invoked when IPO item clicks
         * @param position
         */
        void onItemClick(int position,IPO item);

        /**
         * Invoked when the total subscription is clicked
         * @param position
         */
        void onTotalSubscriptionClick(int position,IPO item);

        /**
         * Invoked when the over subscription is clicked
         * @param position
         */
        void onOverSubscriptionClick(int position,IPO item);

    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id shifts if rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. RecyclerView therefore reuses a holder only for the
        // same position, and runs onCreateViewHolder the first time each position is shown.
        return position;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder{

        /*-----------------------------------------------------------------
        Views attributes
        -----------------------------------------------------------------*/



        public RelativeLayout mParentLayout;
        public SwipeRevealLayout swipeLayout;
        private TextView txtName,txtStartDate,txtEndDate,txtMinQty,txtMinPrice,txtMaxPrice,txtTotalSubscription,txtOverSubscription;
        LinearLayout editLayout;
        LinearLayout convertLayout;
        /**
         * Looks up every child view of row_ipo once, so binding does no further view searches.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);

            swipeLayout=(SwipeRevealLayout)itemView.findViewById(R.id.swipe_layout);

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtEndDate = (TextView) itemView.findViewById(R.id.txtEndDate);
            txtMinQty = (TextView) itemView.findViewById(R.id.txtMinQty);
            txtMinPrice = (TextView) itemView.findViewById(R.id.txtMinPrice);
            txtMaxPrice = (TextView) itemView.findViewById(R.id.txtMaxPrice);
            txtTotalSubscription = (TextView) itemView.findViewById(R.id.txtTotalSubscription);
            txtOverSubscription = (TextView) itemView.findViewById(R.id.txtOverSubscription);
            editLayout = (LinearLayout) itemView.findViewById(R.id.layoutEdit);
            convertLayout = (LinearLayout) itemView.findViewById(R.id.layoutConvert);
            mParentLayout = (RelativeLayout)itemView.findViewById(R.id.parentLayout);
        }
    }

    /**
     * Set scale animation for recycleview item
     * @param viewToAnimate
     * @param position
     */
    private void setScaleAnimation(View viewToAnimate, int position) {
        // Only positions beyond the last animated one grow in, so scrolling back up does not
        // replay the effect. For example, after positions 0 to 5 are bound, rebinding 3 does
        // nothing.
        if (position > lastPosition) {
            // Scales from zero to full size on both axes, pivoting on the view's own centre (0.5
            // of its width and height), over 700 ms.
            ScaleAnimation anim = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(700);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }



    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        setScaleAnimation(holder.itemView, position);
        final IPO item = mDataset.get(position);

        // The IPO id becomes the key string, tying the swipe state to the item rather than to the
        // row view.
        binderHelper.bind(holder.swipeLayout, String.valueOf(mDataset.get(position).getId()));


        holder.editLayout.setTag(position);
        holder.convertLayout.setTag(position);
        holder.mParentLayout.setTag(position);

        // setting the name
        holder.txtName.setText(item.getName());

        // Utils reformats the value from the yyyy-MM-dd'T'HH:mm:ss pattern to dd-MM-yyyy; the end
        // date below goes through the same conversion.
        holder.txtStartDate.setText(Utils.formatDateFromOnetoAnother(item.getStartDate(),"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy"));

        holder.txtEndDate.setText(Utils.formatDateFromOnetoAnother(item.getEndDate(),"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy"));

        holder.txtMinQty.setText("Min Qty :"+item.getMinQty());

        holder.txtMinPrice.setText("Min Price :"+item.getMinPrice());

        holder.txtMaxPrice.setText("Max Price :"+item.getMaxPrice());

        // Builds two lines: the heading, then the rupee symbol from resources, a space, the value
        // and " Cr". For example, a total of 12.5 shows the rupee symbol followed by "12.5 Cr".
        holder.txtTotalSubscription.setText("Total Subscription\n"+mContext.getResources().getString(R.string.rupee_symbol)+" "+item.getTotalSubscription()+" Cr");

        holder.txtOverSubscription.setText("Over Subscription\n"+mContext.getResources().getString(R.string.rupee_symbol)+" "+item.getOverSubscription()+" Cr");
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });

        // click listeners
        holder.mParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and item are the values captured when this row was bound.
                onIPOClickListener.onItemClick(position,item);
            }
        });
    }



    @Override
    public IPOAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ipo, parent, false);

        return new IPOAdapter.DataObjectHolder(itemView);
    }

}
