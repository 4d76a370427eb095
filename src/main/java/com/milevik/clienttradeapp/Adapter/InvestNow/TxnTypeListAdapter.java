/*
 * Shows transaction types as selectable icons, with one selected at a time as tracked by
 * selectedPosition. A tap records the position, reports the TxnType to the caller's listener, and
 * rebinds all rows so only the chosen row shows its check, blue outline and highlighted icon. A
 * name passed to the constructor preselects the matching type once: binding that row clicks it
 * programmatically and then clears the name.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.clienttradeapp.Models.TxnType;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.List;

public class TxnTypeListAdapter extends RecyclerView.Adapter<TxnTypeListAdapter.MyViewHolder> {

    private List<TxnType> txnTypeList;
    private Context context;
    private Interface_methods.setClickObject clickListener;

    /**
     * -1 means nothing is selected; it is set by clicks, including the programmatic one made
     * during binding.
     */
    private int selectedPosition=-1;

    /**
     * Name of a type to select automatically; an empty string means none, and the name is cleared
     * after its first use.
     */
    private String mSetTransType = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txnName ;
        ImageView checkIcon,typeIcon;
        RelativeLayout typeLayout;

        public MyViewHolder(View view) {
            super(view);
            txnName = view.findViewById(R.id.txntypeName);

            checkIcon = view.findViewById(R.id.txnChk);
            typeLayout = view.findViewById(R.id.txntypeLayout);
            typeIcon = view.findViewById(R.id.iconType);
        }
    }

    public TxnTypeListAdapter(List<TxnType> txnTypeList, Context context, String mTrans ,Interface_methods.setClickObject listener) {
        this.txnTypeList = txnTypeList;
        this.context = context;
       clickListener = listener;
       mSetTransType = mTrans;
    }

    @Override
    public int getItemCount() {
        return txnTypeList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txnName.setText(txnTypeList.get(position).getName());

        holder.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener receives the model at the current adapter position.
                selectedPosition = holder.getAdapterPosition();
                clickListener.setObject(txnTypeList.get(selectedPosition));

                // For the programmatic click the pending name is cleared instead of rebinding, so
                // the auto-select runs only once and no full refresh starts from inside a bind.
                // User clicks take the else branch and rebind every row.
                if(!mSetTransType.isEmpty()) {
                    mSetTransType = "";
                }
                else {
                    notifyDataSetChanged();
                }

            }
        });

        // Runs before the selection check below, so the preselected row is drawn as selected in
        // this same bind. The comparison ignores case, e.g. "Buy" matches "BUY".
        if(txnTypeList.get(position).getName().equalsIgnoreCase(mSetTransType)){
            holder.typeLayout.performClick();
        }

        // Selected rows load the highlighted icon variant through Glide; names other than the six
        // listed leave the icon unchanged.
        if(selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setSelected(true);
            holder.typeLayout.setBackgroundResource(R.drawable.circle_shadow_blue_unfill);

            if (txnTypeList.get(position).getName().equalsIgnoreCase("buy")) {
                Glide.with(context).load(R.drawable.buy_).into(holder.typeIcon);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("sell")) {
                Glide.with(context).load(R.drawable.sell_).into(holder.typeIcon);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("switch")) {
                Glide.with(context).load(R.drawable.switch__).into(holder.typeIcon);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("xsip")) {
                Glide.with(context).load(R.drawable.xsip_).into(holder.typeIcon);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("stp")) {
                Glide.with(context).load(R.drawable.stp_).into(holder.typeIcon);
            }
            else if (txnTypeList.get(position).getName().equalsIgnoreCase("swp")) {
                Glide.with(context).load(R.drawable.swp_).into(holder.typeIcon);
            }
        }
        else
        {
            // Unselected rows reset to the gray outline and the plain icon.
            holder.typeIcon.setSelected(false);
            holder.checkIcon.setVisibility(View.GONE);
            holder.typeLayout.setBackgroundResource(R.drawable.circle_txn_offgray);

            if (txnTypeList.get(position).getName().equalsIgnoreCase("buy")) {
                holder.typeIcon.setImageResource(R.drawable.buy);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("sell")) {
                holder.typeIcon.setImageResource(R.drawable.sell);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("switch")) {
                holder.typeIcon.setImageResource(R.drawable.switch_);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("xsip")) {
                holder.typeIcon.setImageResource(R.drawable.xsip);
            } else if (txnTypeList.get(position).getName().equalsIgnoreCase("stp")) {

                holder.typeIcon.setImageResource(R.drawable.stp);
            }
            else if (txnTypeList.get(position).getName().equalsIgnoreCase("swp")) {
                holder.typeIcon.setImageResource(R.drawable.swp);
            }

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_txntype, parent, false);
        return new MyViewHolder(itemView);
    }


}
