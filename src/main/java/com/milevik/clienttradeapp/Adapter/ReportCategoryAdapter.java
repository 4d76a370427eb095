/*
 * Shows report categories in a RecyclerView, one swipeable row per category: the front face shows
 * the category, and a back face revealed by swiping shows its linked history category.
 * onCreateViewHolder inflates the row, and MyViewHolder looks up its views once. onBindViewHolder
 * fills those views from the list, animates rows the first time they scroll into view, and wires
 * both faces to the OnItemClickListener given to the constructor. A ViewBinderHelper keyed by
 * category id keeps each row's open or closed swipe state across recycling. The adapter keeps the
 * caller's list by reference and only reads from it.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.ArrayList;

public class ReportCategoryAdapter extends RecyclerView.Adapter<ReportCategoryAdapter.MyViewHolder> {

    private ArrayList<ReportCategory> mainlst;
    private OnItemClickListener onItemClickListener;

    private Context mContext;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    private ViewBinderHelper binderHelper = new ViewBinderHelper();


    public ReportCategoryAdapter(ArrayList<ReportCategory> lst, Context context, OnItemClickListener onItemClickListener) {
        this.mainlst = lst;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        // Opening one row's swipe closes any other row that is open.
        binderHelper.setOpenOnlyOne(true);
    }


    /**
     * The flip animation plays only for positions above any animated so far. Scrolling back up or
     * rebinding a row therefore shows no animation. Example: binds of 0, 1 and 2 each animate,
     * then a rebind of 1 does nothing because 1 is not above lastPosition 2.
     */
    private void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_bottom_up);
            animation.setDuration(1000);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {

        return this.mainlst.size();
    }

    @Override
    public void onBindViewHolder(ReportCategoryAdapter.MyViewHolder holder, final int position) {

        // The category id is the key the helper uses to restore this row's swipe state when the
        // holder is reused for another position, so ids should be unique across rows.
        binderHelper.bind(holder.swipeLayout, String.valueOf(mainlst.get(position).getCategoryId()));
        setScaleAnimation(holder.itemView, position);
        ReportCategory item = mainlst.get(position);

        holder.categoryName.setText(item.getCategoryName());

        // The extra icon shows only for the category whose name matches the title_15 string,
        // ignoring case. The else branch has to hide it, because a recycled holder keeps the
        // previous row's visibility.
        if(item.getCategoryName().equalsIgnoreCase(mContext.getString(R.string.title_15)))
        {
            holder.investSummaryIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.investSummaryIcon.setVisibility(View.GONE);
        }


        holder.categoryDesc.setText(item.getCategoryDesc());

        // The position is stored as text in the tags so the click listeners can parse it back to
        // find the item. Tags are rewritten on every bind, so a recycled view always points at its
        // current row.
        holder.historyLayout.setTag(String.valueOf(position));
        holder.frontLayout.setTag(String.valueOf(position));
        holder.itemView.setTag(String.valueOf(position));

        // Both labels show the shared Common.SelectedReportType, not a value from the item.
        holder.txtCategoryName.setText(Common.SelectedReportType);
        holder.txtHistoryCategoryName.setText(Common.SelectedReportType);

        // The image gets a placeholder and circular rounding, then loads from IMAGE_BASE_URL
        // joined with the item's relative image path.
        holder.categoryImage.getHierarchy().setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.ic_report_trolly));
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(50f);
        roundingParams.setRoundAsCircle(true);
        holder.categoryImage.getHierarchy().setRoundingParams(roundingParams);
        Uri uri = Uri.parse(NetworkConstants.IMAGE_BASE_URL + item.getCategoryImage());
        holder.categoryImage.setImageURI(uri);

        holder.historyCategoryName.setText(item.getHistoryCategoryName());

        // From API 24 the two-argument fromHtml is used with legacy mode; older releases only
        // offer the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.historyCategoryDesc.setText(Html.fromHtml(item.getHistoryCategoryDesc(), Html.FROM_HTML_MODE_LEGACY));

        } else {
            holder.historyCategoryDesc.setText(Html.fromHtml(item.getHistoryCategoryDesc()));
        }
        holder.historyCategoryImage.getHierarchy().setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.ic_report_trolly));
        RoundingParams roundingParams1 = RoundingParams.fromCornersRadius(50f);
        roundingParams1.setRoundAsCircle(true);
        holder.historyCategoryImage.getHierarchy().setRoundingParams(roundingParams);
        Uri historyuri = Uri.parse(NetworkConstants.IMAGE_BASE_URL + item.getHistoryCategoryImage());
        holder.historyCategoryImage.setImageURI(historyuri);

        // The history face reports onClickFrom as false; the front face below reports true.
        holder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(mainlst.get(Integer.parseInt(v.getTag().toString())), false);
            }

        });
        holder.frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(mainlst.get(Integer.parseInt(v.getTag().toString())), true);
            }
        });

        // A history id of -1 marks a category with no history. In that case the back face and the
        // blue strip are hidden and dragging is locked, so the row cannot be swiped open.
        // Otherwise they are shown, the history parent is set to full width and wrapped height,
        // and dragging is re-enabled. Both branches must run on every bind because holders are
        // recycled.
        if (item.getHistoryCategoryId() == -1) {
            holder.historyLayout.setVisibility(View.GONE);
            holder.layoutBlue.setVisibility(View.GONE);
            holder.swipeLayout.setLockDrag(true);

        } else {
            holder.historyLayout.setVisibility(View.VISIBLE);
            holder.layoutBlue.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutparams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.historyParentLayout.setLayoutParams(layoutparams);
            holder.swipeLayout.setLockDrag(false);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_category, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName, categoryDesc, historyCategoryDesc, historyCategoryName;
        SimpleDraweeView categoryImage, historyCategoryImage;
        RelativeLayout historyLayout, frontLayout, historyParentLayout;
        SwipeRevealLayout swipeLayout;
        TextView txtCategoryName, txtHistoryCategoryName;
        LinearLayout layoutBlue;
        ImageView investSummaryIcon;

        public MyViewHolder(View view) {
            super(view);
            investSummaryIcon = (ImageView) view.findViewById(R.id.investsummary_icon);
            categoryName = (TextView) view.findViewById(R.id.categoryName);
            categoryDesc = (TextView) view.findViewById(R.id.categoryDesc);
            categoryImage = (SimpleDraweeView) view.findViewById(R.id.categoryImg);
            historyLayout = (RelativeLayout) view.findViewById(R.id.historyLayout);
            frontLayout = (RelativeLayout) view.findViewById(R.id.frontLayout);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_layout);
            historyParentLayout = (RelativeLayout) view.findViewById(R.id.historyParentLayout);
            historyCategoryImage = (SimpleDraweeView) view.findViewById(R.id.historyCategoryImg);
            historyCategoryName = (TextView) view.findViewById(R.id.historyCategoryName);
            historyCategoryDesc = (TextView) view.findViewById(R.id.historyCategoryDesc);
            txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
            txtHistoryCategoryName = (TextView) view.findViewById(R.id.txtHistoryCategoryName);
            layoutBlue = (LinearLayout) view.findViewById(R.id.layoutBlue);

        }


    }


    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any entry animation still running when the row leaves the screen, so the view is
        // not reused mid-animation.
        holder.itemView.clearAnimation();

    }

    /**
     * Receives the tapped category. onClickFrom is true for a tap on the front face and false for
     * a tap on the history face.
     */
    public interface OnItemClickListener {

        void onItemClick(ReportCategory item, boolean onClickFrom);
    }

}
