/*
 * Fills dashboard rows from Top5Transaction objects. The holder looks up its five text views once,
 * and each bind copies one transaction's scheme, product, type, date and amount into them. The
 * list is used by reference and is only read here.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Models.Top5Transaction;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

/**
 * The latest transactions of the dashboard: scheme, product, transaction type, date and amount.
 * A null list shows no rows.
 */
public class Last5TransactionsAdapter extends RecyclerView.Adapter<Last5TransactionsAdapter.MyViewHolder> {

    /**
     * Held as passed, so changes to it appear only after the caller notifies the adapter.
     */
    private ArrayList<Top5Transaction> mainlst;
    /**
     * Needed only to read the rupee_symbol string each time a row is bound.
     */
    private Context mContext;

    public Last5TransactionsAdapter(ArrayList<Top5Transaction> mainlst, Context mContext) {
        this.mainlst = mainlst;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView schemeName;
        TextView productType;
        TextView transactionType;
        TextView transactionDate;
        TextView amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            schemeName = itemView.findViewById(R.id.txtSchemeName);
            productType = itemView.findViewById(R.id.txtProductType);
            transactionType = itemView.findViewById(R.id.txtTransactionType);
            transactionDate = itemView.findViewById(R.id.txtTransactionDate);
            amount = itemView.findViewById(R.id.txtAmount);
        }
    }

    @Override
    public int getItemCount() {
        return mainlst == null ? 0 : mainlst.size();
    }

    @Override
    public void onBindViewHolder(Last5TransactionsAdapter.MyViewHolder holder, int listPosition) {
        Top5Transaction transaction = mainlst.get(listPosition);
        holder.schemeName.setText(transaction.getSchemeName());
        holder.productType.setText(transaction.getProductType());
        holder.transactionType.setText(transaction.getTransactionType());
        holder.transactionDate.setText(transaction.getTransactionDate());
        // The row shows the rupee_symbol string, a space, then getAmount as returned, with no
        // rounding or grouping. For example, an amount of 5000 shows as the symbol followed by "
        // 5000".
        holder.amount.setText(mContext.getResources().getString(R.string.rupee_symbol) + " " + transaction.getAmount());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_last5_transaction, parent, false);
        return new Last5TransactionsAdapter.MyViewHolder(view);
    }
}
