/*
 * Shows fixed-deposit rates as flip cards in a RecyclerView and forwards taps on a card or its
 * icons to an OnItemClickListener. onBindViewHolder fills a holder from the FD at its position. It
 * plays an entry animation for rows further down than any animated before and starts a per-holder
 * CountDownTimer that keeps flipping the card. It also themes and enables the card by company
 * code, shows the left or right layout by position parity, and stores the FD and position as view
 * tags that the click listeners read back. onViewRecycled cancels the holder's timer, and
 * onViewDetachedFromWindow clears its animation.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.ArrayList;

public class FDListFlipAdapter extends RecyclerView.Adapter<FDListFlipAdapter.MyViewHolder> {
    /**
     * Highest position that has played the entry animation. Starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Each callback receives the FD and the position that were stored on the tapped view at bind
     * time. Which view calls which callback is set in onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(FD position, int pos);
        void onDownloadBuyClick(FD position, int pos);
        void onDownloadCalculatorClick(FD position, int pos);
        void onDownloadChartClick(FD position, int pos);
        void onRenewClick(FD position, int pos);
    }

    /**
     * Holds the views of one card, namely both faces, the rate texts and the action icons, plus
     * the timer that flips that card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tenorValue , monthlyValue , quarterlyValue ,halfYearlyValue, annualValue, interestRate, interestRateRight;

        TextView cumulativeInterestRate;
        TextView cumulativeInterestRateRight;
        public ImageView imgCumulativeBanner;
        public ImageView imgDownloadPdf;
        public ImageView imgCalculator;
        public ImageView imgBuy;
        public ImageView imgLogo;
        public ImageView imgRenew;

        /**
         * Only one of these is visible at a time, chosen at bind time by whether the position is
         * even or odd.
         */
        LinearLayout leftLayout, rightLayout;

        public EasyFlipView flipView;
        FrameLayout frontFrame, backFrame;
        /**
         * Owned by this holder. It is created and started on each bind and cancelled on rebind and
         * on recycle, so at most one timer ticks per holder.
         */
        CountDownTimer flipTimer;


        public MyViewHolder(View view) {
            super(view);
            flipView = (EasyFlipView) view.findViewById(R.id.flipView);

            imgDownloadPdf = view.findViewById(R.id.imgDownloadPdf);
            imgCalculator = view.findViewById(R.id.imgCalculator);
            imgBuy = view.findViewById(R.id.imgBuy);
            imgLogo = view.findViewById(R.id.imgLogo);
            imgCumulativeBanner = view.findViewById(R.id.imgCumulativeBanner);
            interestRate = view.findViewById(R.id.txtInterestRate);

            frontFrame = view.findViewById(R.id.frameLayoutFront);
            backFrame = view.findViewById(R.id.frameLayoutBack);

            interestRateRight = view.findViewById(R.id.txtInterestRateRight);
            cumulativeInterestRateRight = view.findViewById(R.id.txtCumulativeInterestRateRight);

            imgRenew = view.findViewById(R.id.imgRenew);

            leftLayout = view.findViewById(R.id.layoutLeft);
            rightLayout = view.findViewById(R.id.layoutRight);

            tenorValue = view.findViewById(R.id.tenorValue);
            monthlyValue = view.findViewById(R.id.monthlyValue);
            quarterlyValue = view.findViewById(R.id.quaterlyValue);
            halfYearlyValue = view.findViewById(R.id.halfYearlyValue);
            annualValue = view.findViewById(R.id.annualValue);

            cumulativeInterestRate = view.findViewById(R.id.txtCumulativeInterestRate);


        }
    }

    private ArrayList<FD> mainlst;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * The list is stored by reference, and getItemCount and onBindViewHolder read it directly.
     */
    public FDListFlipAdapter(ArrayList<FD> fdList, Context context, OnItemClickListener itemClickListener) {
        mainlst = fdList;
        mContext = context;
        onItemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fd_list_flip, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Animates only when position is beyond lastPosition, so rows animate while scrolling down for
     * the first time, and scrolling back up or rebinding a row already seen plays nothing. For
     * example, after rows 0 to 4 bind, lastPosition is 4. A rebind of row 2 is then skipped, while
     * row 5 animates and raises lastPosition to 5.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_bottom_up);
            // Overrides whatever duration the animation resource sets with 1000 ms.
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {
        setScaleAnimation(holder.itemView, pos);
        FD fd = mainlst.get(pos);

        // Flips the card every 10 s for 5 minutes: 300000 / 10000 gives about 30 flips. A new
        // timer is started on every bind of a holder, replacing the one it had before.
        if (holder.flipTimer != null) {
            holder.flipTimer.cancel();
        }
        holder.flipTimer = new CountDownTimer(300000, 10000) { // 300000 = 5 min

            public void onTick(long millisUntilFinished) {
                // The duration is set to 700 ms before each flip, so every tick runs a 0.7 s flip
                // inside its 10 s interval.
                holder.flipView.setFlipDuration(700);
                holder.flipView.flipTheView();
            }

            // When the 5 minutes end, the card simply stops flipping on whichever face it was
            // showing.
            public void onFinish() {
            }
        }.start();

        // Tenor shows as "from-to" months, so 12 and 24 give "12-24". The "" + prefix on the lines
        // below turns each value into a String, so setText gets text even when a getter returns a
        // number.
        holder.tenorValue.setText(fd.getTenureMonthFromNC()+"-" +fd.getTenureMonthToNC());
        holder.monthlyValue.setText(""+fd.getMonthly());
        holder.quarterlyValue.setText(""+fd.getQuarterly());
        holder.halfYearlyValue.setText(""+fd.getHalfyearly());
        holder.annualValue.setText(""+fd.getYearly());
        // The left and right cumulative labels get the same rate with a "%" suffix, because parity
        // decides which side is visible.
        holder.cumulativeInterestRate.setText(fd.getCumulativeInterestRate()+"%");
        holder.cumulativeInterestRateRight.setText(fd.getCumulativeInterestRate()+"%");

        //set Color
        if (fd.getCompanyCode().equals(Common.BAJAJ_COMPANY_CODE)) {
            holder.imgLogo.setImageResource(R.drawable.bajaj_fin);
            holder.imgCumulativeBanner.setImageResource(R.drawable.bajaj_bg);

            holder.imgDownloadPdf.setBackgroundColor(mContext.getResources().getColor(R.color.blue_one));
            holder.imgCalculator.setBackgroundColor(mContext.getResources().getColor(R.color.blue_two));
            holder.imgBuy.setBackgroundColor(mContext.getResources().getColor(R.color.blue_three));
            holder.imgRenew.setBackgroundColor(mContext.getResources().getColor(R.color.blue_three));

            holder.interestRate.setTextColor(mContext.getResources().getColor(R.color.bajaj_banner_color));
            holder.cumulativeInterestRate.setTextColor(mContext.getResources().getColor(R.color.bajaj_banner_color));
            holder.interestRateRight.setTextColor(mContext.getResources().getColor(R.color.bajaj_banner_color));
            holder.cumulativeInterestRateRight.setTextColor(mContext.getResources().getColor(R.color.bajaj_banner_color));
            holder.imgCalculator.setEnabled(false);
            holder.imgBuy.setEnabled(false);
            holder.imgRenew.setEnabled(false);
            holder.frontFrame.setEnabled(false);
            holder.backFrame.setEnabled(false);
        }else if (fd.getCompanyCode().equals(Common.MAHINDRA_COMPANY_CODE)) {
            holder.imgLogo.setImageResource(R.drawable.mahindra_logo);
            holder.imgCumulativeBanner.setImageResource(R.drawable.mahindra_bg);

            holder.imgDownloadPdf.setBackgroundColor(mContext.getResources().getColor(R.color.red_one));
            holder.imgCalculator.setBackgroundColor(mContext.getResources().getColor(R.color.red_two));
            holder.imgBuy.setBackgroundColor(mContext.getResources().getColor(R.color.red_three));
            holder.imgRenew.setBackgroundColor(mContext.getResources().getColor(R.color.red_three));

            holder.interestRate.setTextColor(mContext.getResources().getColor(R.color.mahindra_banner_color));
            holder.cumulativeInterestRate.setTextColor(mContext.getResources().getColor(R.color.mahindra_banner_color));
            holder.interestRateRight.setTextColor(mContext.getResources().getColor(R.color.mahindra_banner_color));
            holder.cumulativeInterestRateRight.setTextColor(mContext.getResources().getColor(R.color.mahindra_banner_color));

            // Re-enables the three buttons and both frames, which a holder last bound to a Bajaj
            // card would have left disabled.
            holder.imgCalculator.setEnabled(true);
            holder.imgBuy.setEnabled(true);
            holder.imgRenew.setEnabled(true);
            holder.frontFrame.setEnabled(true);
            holder.backFrame.setEnabled(true);
        }else if (fd.getCompanyCode().equals(Common.PUNJAB_COMPANY_CODE)) {
            // Images and colours are set here, and the buttons and frames are re-enabled. A code
            // matching none of the three branches keeps the previous bind's images
            // and colours.
            holder.imgLogo.setImageResource(R.drawable.punjab_logo);
            holder.imgCumulativeBanner.setImageResource(R.drawable.punjab_bank_bg);

            holder.imgDownloadPdf.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_one));
            holder.imgCalculator.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_two));
            holder.imgBuy.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_three));
            holder.imgRenew.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_three));

            holder.interestRate.setTextColor(mContext.getResources().getColor(R.color.punjab_banner_color));
            holder.cumulativeInterestRate.setTextColor(mContext.getResources().getColor(R.color.punjab_banner_color));
            holder.interestRateRight.setTextColor(mContext.getResources().getColor(R.color.punjab_banner_color));
            holder.cumulativeInterestRateRight.setTextColor(mContext.getResources().getColor(R.color.punjab_banner_color));

            holder.imgCalculator.setEnabled(true);
            holder.imgBuy.setEnabled(true);
            holder.imgRenew.setEnabled(true);
            holder.frontFrame.setEnabled(true);
            holder.backFrame.setEnabled(true);
        }

        // Even positions show the left layout and odd positions the right, so the cards alternate
        // sides: position 4 shows left, position 5 shows right.
        if (pos % 2 == 0) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
        } else {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
        }

        // R.string ids serve as unique tag keys. The FD and position stored here are what the
        // click listeners read when tapped, so a recycled holder reports its current item, not the
        // one it first showed.
        holder.imgCalculator.setTag(R.string.fdTypeItem, fd);
        holder.imgBuy.setTag(R.string.fdTypeItem, fd);
        holder.imgRenew.setTag(R.string.fdTypeItem, fd);
        holder.imgDownloadPdf.setTag(R.string.fdTypeItem, fd);

        holder.frontFrame.setTag(R.string.fdTypeItem, fd);
        holder.backFrame.setTag(R.string.fdTypeItem, fd);

        holder.frontFrame.setTag(R.string.fdPosition, pos);
        holder.backFrame.setTag(R.string.fdPosition, pos);
        holder.imgCalculator.setTag(R.string.fdPosition, pos);
        holder.imgBuy.setTag(R.string.fdPosition, pos);
        holder.imgRenew.setTag(R.string.fdPosition, pos);
        holder.imgDownloadPdf.setTag(R.string.fdPosition, pos);

        // Each listener is replaced on every bind. It reads both tags back and calls the listener
        // only when both are set. The PDF icon goes to onDownloadChartClick.
        holder.imgDownloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        // The position tag holds an Integer, so toString followed by parseInt
                        // gives the same int back; a tag of 7 gives pos 7.
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onDownloadChartClick(fd, pos);
                    }
                }

            }
        });

        // The buy icon goes to onDownloadBuyClick after the same two tag checks.
        holder.imgBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onDownloadBuyClick(fd, pos);
                    }
                }

            }
        });

        // The renew icon goes to onRenewClick after the same two tag checks.
        holder.imgRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onRenewClick(fd, pos);
                    }
                }

            }
        });

        // The calculator icon goes to onDownloadCalculatorClick after the same two tag checks.
        holder.imgCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onDownloadCalculatorClick(fd, pos);
                    }
                }

            }
        });

        // A tap on either face of the card goes to onItemClick, because the front frame's listener
        // below does the same.
        holder.backFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onItemClick(fd, pos);
                    }
                }

            }
        });

        holder.frontFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getTag(R.string.fdTypeItem) != null) {
                    if (v.getTag(R.string.fdPosition) != null) {
                        int pos = Integer.parseInt(v.getTag(R.string.fdPosition).toString());
                        FD fd = (FD) v.getTag(R.string.fdTypeItem);
                        onItemClickListener.onItemClick(fd, pos);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mainlst.size();
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running entry animation so the view does not carry it when it is reattached or
        // reused.
        holder.itemView.clearAnimation();
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancelling here stops a recycled holder from flipping until its next bind starts a fresh
        // timer. Setting the field to null lets that bind's check skip the cancel.
        if (holder.flipTimer != null) {
            holder.flipTimer.cancel();
            holder.flipTimer = null;
        }
    }


}
