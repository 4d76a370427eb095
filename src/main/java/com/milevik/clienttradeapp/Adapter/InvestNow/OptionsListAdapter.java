/*
 * Shows scheme options as single-choice rows, each labelled with its description. Binding
 * highlights the row at selectedPosition and writes the selected flag into its Options model. A
 * tap records the holder's current position, passes that Options item to the setClickObject
 * listener and rebinds every row. setSelectedPosition lets the caller preselect a row.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.Options;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.List;

public class OptionsListAdapter extends RecyclerView.Adapter<OptionsListAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView optionName;
        ImageView optionCheck;
        RelativeLayout optionLayout;

        public MyViewHolder(View view) {
            super(view);
            optionName = (TextView) view.findViewById(R.id.optionName);
            optionCheck = (ImageView) view.findViewById(R.id.optionChk);
            optionLayout = (RelativeLayout) view.findViewById(R.id.optionLayout);
        }
    }
    /**
     * -1 matches no position, so every row starts in the gray unselected style.
     */
    private int selectedPosition = -1;
    private  Interface_methods.setClickObject clickListener;
    private List<Options> categoryList;

    /**
     * The Context argument is not stored; onCreateViewHolder inflates rows from the parent's
     * context.
     */
    public OptionsListAdapter(List<Options> categoryList, Context mContext, Interface_methods.setClickObject listener) {
        this.categoryList = categoryList;
        this.clickListener = listener;

    }

    @Override
    public OptionsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_options, parent, false);

        return new OptionsListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OptionsListAdapter.MyViewHolder holder, final int position) {
        holder.optionName.setText(categoryList.get(position).getDescription());

        if (selectedPosition == position) {
            // The model flag is written at bind time, so it follows the highlight for rows bound
            // since the last change.
            categoryList.get(position).setSelected(true);
            holder.optionLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_option);

        } else {
            categoryList.get(position).setSelected(false);
            // Unselected rows hide the check image.
            holder.optionCheck.setVisibility(View.GONE);
            holder.optionLayout.setBackgroundResource(R.drawable.round_rect_shadow_gray_option);

        }

        holder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's position at tap time is used, not the one captured at bind time.
                selectedPosition = holder.getAdapterPosition();
                clickListener.setObject(categoryList.get(selectedPosition));
                // Rebinding every row returns the previous choice to the gray background.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Selects a row from outside; -1 clears the highlight once the rows rebind.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        notifyDataSetChanged();
    }


}
