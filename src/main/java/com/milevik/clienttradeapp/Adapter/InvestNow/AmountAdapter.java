/*
 * Binds a list of amount strings to row_amount rows, each shown with the R.string.Rs text in
 * front.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.R;

import java.util.List;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show once the adapter is
     * notified.
     */
    private List<String> amountList;
    private Context mContext;

    public AmountAdapter(List<String> amountList, Context mContext) {
        this.amountList = amountList;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.amount);
        }
    }


    @Override
    public int getItemCount() {
        return amountList.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String amount = amountList.get(position);
        // The resource text is prefixed with no separator, so an amount of "500" shows as the Rs
        // string followed directly by "500".
        holder.title.setText(mContext.getResources().getString(R.string.Rs) + amount);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_amount, parent, false);
        return new MyViewHolder(itemView);

    }
}
