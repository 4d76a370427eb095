/*
 * Shows SIP frequency choices as a single-choice list. onBindViewHolder styles each row from
 * selectedPosition and writes the matching selected flag into its SchemeFrequencyDetails. A tap
 * stores the holder's current position, hands that item to the setClickObject listener and rebinds
 * every row, so only the tapped row looks selected. setSelectedPosition lets the caller preselect
 * a row, and setFrom with any non-null value stops rows bound afterwards from getting a tap
 * handler.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class FrequecyListAdapter extends RecyclerView.Adapter<FrequecyListAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView optionName;
        RelativeLayout optionLayout;

        public MyViewHolder(View view) {
            super(view);
            optionName = (TextView) view.findViewById(R.id.optionName);
            optionLayout = (RelativeLayout) view.findViewById(R.id.optionLayout);
        }
    }
    /**
     * Adapter position of the chosen row; -1 matches no row, so every row binds in the unselected
     * style until a tap or setSelectedPosition.
     */
    private int selectedPosition = -1;
    private  Interface_methods.setClickObject clickListener;
    private List<SchemeFrequencyDetails> categoryList;
    private Context mContext;
    /**
     * While this stays null, binding attaches a tap handler to each row; once setFrom gives it a
     * value, binding attaches none.
     */
    private String from;

    public FrequecyListAdapter(List<SchemeFrequencyDetails> categoryList, Context mContext, Interface_methods.setClickObject listener) {
        this.categoryList = categoryList;
        this.mContext = mContext;
        this.clickListener = listener;

    }

    @Override
    public FrequecyListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_frequency, parent, false);

        return new FrequecyListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FrequecyListAdapter.MyViewHolder holder, final int position) {
        // getSIPFrequency() must not be null; the text is lower-cased and then each word is
        // capitalised, so "ONE TIME" shows as "One Time".
        holder.optionName.setText(WordUtils.capitalize(categoryList.get(position).getSIPFrequency().toLowerCase()));

        if (selectedPosition == position) {
            // The model flag changes only when a row binds, so it matches the highlight for rows
            // bound since the last selection change.
            categoryList.get(position).setSelected(true);
            holder.optionName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.optionLayout.setBackgroundResource(R.drawable.round_rect_shadow_blue_frequency);

        } else {
            categoryList.get(position).setSelected(false);
            holder.optionName.setTextColor(mContext.getResources().getColor(R.color.textcolordark));
            holder.optionLayout.setBackgroundResource(R.drawable.round_rect_shadow_white_freqyuency);

        }

        if(from ==null) {
            holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's place at tap time, not the position
                    // captured when the row was bound.
                    selectedPosition = holder.getAdapterPosition();
                    clickListener.setObject(categoryList.get(selectedPosition));
                    // Rebinding all rows repaints the previous choice in the unselected colours.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void setFrom(String from){
        this.from = from;
    }

    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        notifyDataSetChanged();
    }


}
