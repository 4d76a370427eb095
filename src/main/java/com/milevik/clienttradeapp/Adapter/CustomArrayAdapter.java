/*
 * Adapts a list of CustomSpinnerModel items for a spinner, showing each item's name in a
 * row_spinner layout both in the closed spinner and in its drop-down.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milevik.clienttradeapp.Models.CustomSpinnerModel;
import com.milevik.clienttradeapp.R;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {
    private final List<CustomSpinnerModel> items;
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Takes a raw List so that the same CustomSpinnerModel list can go to ArrayAdapter<String>,
     * which uses it for the item count, and to items, where createItemView reads the names.
     */
    public CustomArrayAdapter(@NonNull Context context, @NonNull List items) {
        super(context, 0, items);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so getView and
        // getDropDownView each build a separate view.
        final View view = mInflater.inflate(R.layout.row_spinner, parent, false);

        TextView offTypeTextView = view.findViewById(R.id.txtName);

        String offerType = this.items.get(position).getName();
        offTypeTextView.setText(offerType);

        return view;
    }
}
