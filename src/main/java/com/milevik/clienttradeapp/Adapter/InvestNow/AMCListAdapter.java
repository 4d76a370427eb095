/*
 * Backs a list view of AMC entries that can be narrowed by a name search. The constructor and
 * setFilterData copy the given items into allItems, the unfiltered source, and into filteredList,
 * which is the only list that getCount, getItem and getView read. filter rebuilds filteredList
 * from allItems and notifies the view so it redraws.
 */
package com.milevik.clienttradeapp.Adapter.InvestNow;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class AMCListAdapter extends BaseAdapter {

    /**
     * Rows shown now; always a subset of allItems, in allItems' order.
     */
    ArrayList<AMCReportTable> filteredList=new ArrayList<>();
    ArrayList<AMCReportTable> allItems = new ArrayList<>();

    public AMCListAdapter(Context context,ArrayList<AMCReportTable> allItems) {
        // Items are copied into the adapter's own lists, so later changes to the caller's list do
        // not reach the adapter.
        filteredList.addAll(allItems);
        this.allItems.addAll(filteredList);
    }

    /**
     *
     * Creating the filter function
     **/
    public void filter(String text) {
        // The query and each name are both lowercased with the default locale, giving a
        // case-insensitive substring match: "ab" keeps a name like "Xyz Abc Fund". An empty query
        // restores every item, and entries with a null name never match.
        text = text.toLowerCase(Locale.getDefault());
        filteredList.clear();
        if (text.length() == 0) {
            filteredList.addAll(allItems);
        } else {
            for (AMCReportTable wp : allItems) {
                if (wp.getAmcName() != null) {
                    if (wp.getAmcName().toLowerCase(Locale.getDefault()).contains(text)) {
                        filteredList.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever filtering moves an item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_amc_other, parent, false);
            holder = new ViewHolder();
            holder.amcNameText = (TextView) convertView.findViewById(R.id.AMCName);
            holder.amcImage = (SimpleDraweeView) convertView.findViewById(R.id.amcImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Spaces in the AMC code become hyphens before ".png" is added: code "AB CD" loads
        // AMC_IMAGE_BASE_URL + "AB-CD.png".
        String Url = NetworkConstants.AMC_IMAGE_BASE_URL + filteredList.get(position).getAMCCode().replace(" ", "-") + ".png";

        Uri uri = Uri.parse(Url);
        holder.amcImage.setImageURI(uri);
        holder.amcNameText.setText(filteredList.get(position).getAmcName());

        return convertView;
    }

    private class ViewHolder {
        TextView amcNameText;
        SimpleDraweeView amcImage;
    }

    /**
     * Replaces both lists with the new data, so an earlier filter no longer applies until filter
     * runs again.
     */
    public void setFilterData(ArrayList<AMCReportTable> data) {
        filteredList.clear();
        allItems.clear();
        filteredList.addAll(data);
        allItems.addAll(filteredList);
        notifyDataSetChanged();
    }
}
