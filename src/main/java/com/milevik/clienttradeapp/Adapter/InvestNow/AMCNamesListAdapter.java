/*
 * Shows at most the first three AMC entries plus an "Other" tile, and tracks one selected tile.
 * selectedPosition holds the chosen adapter position, or -1 for none. Each click stores that
 * position, reports the choice through clickListener, and calls notifyDataSetChanged. Every row
 * then rebinds, and only the chosen row gets the highlighted style. Binding also rewrites the
 * model items' selected flags to match the chosen row.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.List;

public class AMCNamesListAdapter extends RecyclerView.Adapter<AMCNamesListAdapter.MyViewHolder> {

    private Interface_methods.setClickObject clickListener;
    private List<AMCReportTable> categoryList;
    private Context mContext;
    /**
     * -1 means no tile is selected; set by clicks or by setSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * Compared case-insensitively with "AMC" when styling unselected rows.
     */
    private String type;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView amcName;
        RelativeLayout amcLayout;
        public TextView OtherTxt;
        ImageView amcImage;

        public MyViewHolder(View view) {
            super(view);
            amcName = (TextView) view.findViewById(R.id.amcName);
            amcLayout = (RelativeLayout) view.findViewById(R.id.amcLayout);
            OtherTxt = (TextView) view.findViewById(R.id.OtherView);
            amcImage = (ImageView) view.findViewById(R.id.amcImg);
        }
    }


    public AMCNamesListAdapter(List<AMCReportTable> categoryList, Context mContext, Interface_methods.setClickObject clickListener, String type) {
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.clickListener = clickListener;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // With three or more items the count is fixed at four: rows 0-2 are items and row 3 is the
        // Other tile, so 10 items give 4 rows. With fewer items, such as 2, only those rows show
        // and there is no Other tile.
        return (categoryList.size() >= 3) ? 4 : categoryList.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.e("Position", "=>" + String.valueOf(position));
        // Row 3 is always the Other tile, with the name and logo layout hidden. Views are
        // recycled, so each branch sets every visibility explicitly.
        if (position == 3) {
            holder.OtherTxt.setVisibility(View.VISIBLE);
            holder.amcName.setVisibility(View.GONE);
            holder.amcLayout.setVisibility(View.GONE);
        } else {
            holder.amcName.setText(categoryList.get(position).getAmcName());
            holder.OtherTxt.setVisibility(View.GONE);
            holder.amcName.setVisibility(View.VISIBLE);
            holder.amcLayout.setVisibility(View.VISIBLE);
            // The AMC code is used as given, so code "ABC" loads AMC_IMAGE_BASE_URL + "ABC.png".
            String Url = NetworkConstants.AMC_IMAGE_BASE_URL + categoryList.get(position).getAMCCode() + ".png";
            Uri uri = Uri.parse(Url);
            holder.amcImage.setImageURI(uri);
        }


        // Unselected rows get the gray background and normal text color, and their model's
        // selected flag is cleared.
        if (selectedPosition != position) {
            // This guard is needed because with exactly three items, row 3 has no backing entry.
            if (position < categoryList.size()) {
                categoryList.get(position).setSelected(false);
            }
            if (type.equalsIgnoreCase("AMC")) {
                if (holder.OtherTxt.getVisibility() == View.VISIBLE) {
                    holder.OtherTxt.setBackgroundResource(R.drawable.round_rect_gray);
                } else if (holder.amcLayout.getVisibility() == View.VISIBLE) {
                    holder.amcLayout.setBackgroundResource(R.drawable.round_rect_gray);
                    holder.amcName.setTextColor(mContext.getResources().getColor(R.color.textcolor));
                }
            } else {
                if (holder.OtherTxt.getVisibility() == View.VISIBLE) {
                    holder.OtherTxt.setBackgroundResource(R.drawable.round_rect_gray);
                } else if (holder.amcLayout.getVisibility() == View.VISIBLE) {
                    holder.amcLayout.setBackgroundResource(R.drawable.round_rect_gray);
                    holder.amcName.setTextColor(mContext.getResources().getColor(R.color.textcolor));
                }
            }

        } else {
            // For the selected row, the Other tile turns blue when it has no backing item or that
            // item is not flagged selected. Otherwise the item at this position is flagged
            // selected, and its layout turns blue with primary-color text.
            if (holder.OtherTxt.getVisibility() == View.VISIBLE && (position >= categoryList.size() || !categoryList.get(position).isSelected())) {
                holder.OtherTxt.setBackgroundResource(R.drawable.round_rect_shadow_blue);
            } else {
                categoryList.get(position).setSelected(true);
                holder.amcLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue);
                holder.amcName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        }


        // Listeners are reattached on every bind and read the holder's adapter position at click
        // time rather than the bound position.
        holder.OtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                // The Other tile reports the string "Other" instead of a model object.
                clickListener.setObject("Other");
                notifyDataSetChanged();
            }
        });

        holder.amcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                clickListener.setObject(categoryList.get(selectedPosition));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_amc, parent, false);
        return new MyViewHolder(itemView);

    }

    /**
     * Only stores the position; the caller must trigger a rebind, such as notifyDataSetChanged,
     * for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }
}
