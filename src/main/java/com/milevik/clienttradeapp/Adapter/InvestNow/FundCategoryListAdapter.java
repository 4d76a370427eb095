/*
 * Shows fund categories as single-choice rows, each with a name and an icon chosen from that name.
 * Binding styles a row as selected when its position equals selectedPosition, and writes that
 * state into both the FundCategory and the icon view. A tap records the holder's current position,
 * passes that FundCategory to the setClickObject listener and rebinds every row, so the earlier
 * choice is repainted. setSelectedPosition lets the caller preselect a row the same way.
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

import com.milevik.clienttradeapp.Models.FundCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.List;

public class FundCategoryListAdapter extends RecyclerView.Adapter<FundCategoryListAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        ImageView categoryCheck,categoryImage;
        RelativeLayout categoryLayout;

        public MyViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.categoryName);
            categoryCheck = (ImageView) view.findViewById(R.id.categoryChk);
            categoryLayout = (RelativeLayout) view.findViewById(R.id.categoryLayout);
            categoryImage = (ImageView) view.findViewById(R.id.imgCategory);
        }
    }
    /**
     * -1 matches no position, so all rows bind unselected until a tap or setSelectedPosition
     * changes it.
     */
    private int selectedPosition = -1;
    /**
     * Gets the tapped FundCategory each time a row is clicked.
     */
    private Interface_methods.setClickObject clickListener;

    private List<FundCategory> categoryList;

    /**
     * The Context argument is not stored; rows are inflated from the parent's context in
     * onCreateViewHolder.
     */
    public FundCategoryListAdapter(List<FundCategory> categoryList, Context mContext, Interface_methods.setClickObject listener) {
        this.categoryList = categoryList;
        this.clickListener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_findcategory, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Matching ignores case, so the upper-casing has no effect on the result.
        // getCategoryName() must not be null. A name that matches none of these, or "mip", sets no
        // image. The image is cleared first, so such a row shows no icon from an earlier binding.
        holder.categoryImage.setImageDrawable(null);
        // The branches are tried from top to bottom and stop at the first equal name, so each
        // category name picks at most one drawable.
        if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("fof")){
            holder.categoryImage.setImageResource(R.drawable.fof_n);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("gilt")){
            holder.categoryImage.setImageResource(R.drawable.gilt);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("bond")){
            holder.categoryImage.setImageResource(R.drawable.bond);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("hybrid")){
            holder.categoryImage.setImageResource(R.drawable.hybrid);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("elss")){
            holder.categoryImage.setImageResource(R.drawable.elss);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("mip")){
            // no icon is set for this category
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("income")){
            holder.categoryImage.setImageResource(R.drawable.income);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("balanced")){
            holder.categoryImage.setImageResource(R.drawable.balanced);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("liquid")){
            holder.categoryImage.setImageResource(R.drawable.liquid);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("equity")){
            holder.categoryImage.setImageResource(R.drawable.equity);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("STP")){
            holder.categoryImage.setImageResource(R.drawable.stp);
        }else if(categoryList.get(position).getCategoryName().toUpperCase().equalsIgnoreCase("debt")){
            holder.categoryImage.setImageResource(R.drawable.debt);
        }
        // The label uses the name exactly as stored; the case change is applied only when matching
        // icons.
        holder.categoryName.setText(categoryList.get(position).getCategoryName());

        if (selectedPosition == position) {
            // Marking the ImageView selected lets the icon show a selected look, if its drawable
            // has a state for that.
            holder.categoryImage.setSelected(true);
            // The model flag is written during binding, so it follows the highlight for rows bound
            // since the last selection change.
            categoryList.get(position).setSelected(true);
            holder.categoryLayout.setBackgroundResource(R.drawable.circle_shadow_blue_unfill);

        } else {
            categoryList.get(position).setSelected(false);
            // Unselected rows hide the check image.
            holder.categoryCheck.setVisibility(View.GONE);
            holder.categoryImage.setSelected(false);
            holder.categoryLayout.setBackgroundResource(R.drawable.circle_txn_offgray);

        }

        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reflects the holder's current place, which can differ from
                // the position captured at bind time after the list changes.
                selectedPosition = holder.getAdapterPosition();
                clickListener.setObject(categoryList.get(selectedPosition));
                // Rebinding every row returns the previously chosen row to the circle_txn_offgray
                // background.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Selects a row from outside. For example, pos 2 highlights the third row after the rebind,
     * and -1 clears the highlight.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        notifyDataSetChanged();
    }


}
