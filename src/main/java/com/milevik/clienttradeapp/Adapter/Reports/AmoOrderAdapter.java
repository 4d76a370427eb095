/*
 * Feeds a list of AMOOrder rows into folding cells, grouped under sticky headers by client code,
 * with each cell expanding to show order details. The full set of orders is kept in one list and
 * the rows on screen in another. getView, getHeaderView and the click handlers all index the
 * on-screen list, which filter or updateData must fill before any row appears. A cell's cancel or
 * modify area opens a confirmation dialog; its yes button swaps an order-entry fragment, picked by
 * transaction type, into the activity's main container. The register methods keep a set of
 * positions marked as unfolded.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.STPOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SWPOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SellOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SwitchOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.XSIPOrderFragment;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Positions handed in by the list widget, by click tags and by the register methods all refer to
 * mDataset as it stands at that moment. Refiltering therefore changes which order a position
 * means.
 */
public class AmoOrderAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Rows currently shown. getCount, getItem, the header methods and getView all read from this
     * list.
     */
    private ArrayList<AMOOrder> mDataset = new ArrayList<>();
    /**
     * Complete source list that filter searches. Only the constructor and updateData change it.
     */
    private ArrayList<AMOOrder> mDatasetFilter = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Shared across calls and overwritten on every getView, so it only holds the holder of the
     * most recently bound cell.
     */
    ViewHolder viewHolder;
    Context context;
    private int resource;
    /**
     * Positions marked as unfolded; being a set, registering the same position twice leaves one
     * entry.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * The next three values are passed to FoldingCell.initialize for every cell whose transaction
     * type matches one of the known types.
     */
    int animationDuration = 1000;
    int foldCount = 2;
    int foldHeight = 30;

    /**
     * Only the source list is filled here, so getCount returns 0 until filter (for example with
     * "") or updateData copies rows into mDataset. The context is also cast to AppCompatActivity
     * when a fragment is opened, so it must be one.
     */
    public AmoOrderAdapter(ArrayList<AMOOrder> objects, int resource, Context context) {
        mDatasetFilter.addAll(objects);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Builds a non-cancelable dialog from order_delete_modify_dialog, so the user can close it
     * only with yes or no. isModify is passed unchanged to whichever fragment yes opens; the
     * cancel handler passes false and the modify handler passes true.
     */
    void showConfirmDialog(final Context context, String message, final boolean isModify, final AMOOrder order) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.order_delete_modify_dialog);
        TextView textMsg = (TextView) dialog.findViewById(R.id.textMsg);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        textMsg.setText(message);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                // Looks up the client-access record whose UCC equals the order's client code; the
                // first match wins. When the list is null, empty or has no match, null is passed
                // to the fragment.
                final ArrayList<GroupMemberUCCAccess> reportSelectedClient = MainActivity.getReportSelectedClient();
                GroupMemberUCCAccess selectedClientDataObj = null;
                if (reportSelectedClient != null && reportSelectedClient.size() > 0) {
                    for (int i = 0; i < reportSelectedClient.size(); i++) {
                        if (order.getClientCode().equals(reportSelectedClient.get(i).getUCC())) {
                            selectedClientDataObj = reportSelectedClient.get(i);
                            break;
                        } else {
                            selectedClientDataObj = null;
                        }
                    }

                }

                // An order with no transaction type always opens the STP fragment, without
                // checking its status.
                if (order.getTxnType() == null) {
                    fragment = STPOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    FragmentTransaction ft = ((AppCompatActivity) AmoOrderAdapter.this.context).getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.rlMain, fragment, fragment.toString());
                    ft.addToBackStack(fragment.toString());
                    ft.commit();
                } else if (order.getStatus().equalsIgnoreCase("AMO") || order.getStatus().equalsIgnoreCase("Accepted")) {
                    if (order.getTxnType().equalsIgnoreCase("Fresh Purchase") || order.getTxnType().equalsIgnoreCase("Add. Purchase")) {
                        fragment = BuyOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    } else if (order.getTxnType().equalsIgnoreCase("Redeem")) {
                        fragment = SellOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    } else if (order.getTxnType().equalsIgnoreCase("SWITCH")) {
                        fragment = SwitchOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    } else if (order.getTxnType().equalsIgnoreCase("XSIP")) {
                        fragment = XSIPOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    } else if (order.getTxnType().equalsIgnoreCase("SWP")) {
                        fragment = SWPOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    } else if (order.getTxnType().equalsIgnoreCase("STP")) {
                        fragment = STPOrderFragment.newInstance(order, isModify, selectedClientDataObj);
                    }
                    // Replaces whatever sits in rlMain and pushes the change on the back stack
                    // under the fragment's toString. Back navigation then returns to this list
                    // with the given enter and exit animations.
                    FragmentTransaction ft = ((AppCompatActivity) AmoOrderAdapter.this.context).getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.rlMain, fragment, fragment.toString());
                    ft.addToBackStack(fragment.toString());
                    ft.commit();
                }
                Log.e("theOd.getTxnType()", "=>" + order.getTxnType());

                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Matching is a case-insensitive substring test against client name, client code, scheme name
     * and transaction type, using the default locale. For example, "liq" keeps an order whose
     * scheme name contains "Liquid". An empty query copies every source order back, and the list
     * is notified either way.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so repeated searches never accumulate rows from earlier queries.
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (AMOOrder theOd : mDatasetFilter) {
                if (theOd.getClientName().toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(theOd.getClientCode()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(theOd.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(theOd.getTxnType()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(theOd);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    /**
     * Rows whose neighbouring items share a client code share one sticky header. Client codes must
     * therefore parse as int: code "1042" gives header id 1042, while a non-numeric code makes
     * Integer.parseInt throw.
     */
    @Override
    public long getHeaderId(int i) {
        return Integer.parseInt(mDataset.get(i).getClientCode());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header reads as code then name, for example "1042 - Asha".
        String headerText = "" + mDataset.get(position).getClientCode() + " - " + mDataset.get(position).getClientName();
        holder.headerText.setText(headerText);
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }


    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    /**
     * The id is just the position, so ids are not stable across filtering or updateData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FoldingCell cell = (FoldingCell) convertView;
        // A new cell looks up every child view once and stores the holder in the cell's tag, so
        // recycled cells skip the findViewById calls.
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.schemeName = (TextView) cell.findViewById(R.id.scheme_name);
            viewHolder.amountText = (TextView) cell.findViewById(R.id.transaction_amount);
            viewHolder.txnTypeText = (VerticalTextView) cell.findViewById(R.id.transaction_type);
            viewHolder.colorLayout = (LinearLayout) cell.findViewById(R.id.layoutColor);
            viewHolder.schemeNameMore = (TextView) cell.findViewById(R.id.schemeNameMore);
            viewHolder.amountMore = (TextView) cell.findViewById(R.id.amountMore);
            viewHolder.txnTypeMore = (TextView) cell.findViewById(R.id.txtTypeMore);

            viewHolder.transactionIdMore = (TextView) cell.findViewById(R.id.transactionIdMore);
            viewHolder.navMore = (TextView) cell.findViewById(R.id.navMore);
            viewHolder.schemeCodeMore = (TextView) cell.findViewById(R.id.schemeCodeMore);
            viewHolder.optionMore = (TextView) cell.findViewById(R.id.optionMore);
            viewHolder.modifyLayout = (RelativeLayout) cell.findViewById(R.id.rvModify);
            viewHolder.cancelLayout = (RelativeLayout) cell.findViewById(R.id.rvCancel);
            cell.setTag(viewHolder);
        } else {
            // recycled cells are always shown folded
            unfoldedIndexes.contains(position);
            cell.fold(true);

            viewHolder = (ViewHolder) cell.getTag();
        }

        // Scheme names are lower-cased and then each word is capitalized, so "ABC BLUECHIP FUND"
        // shows as "Abc Bluechip Fund".
        viewHolder.schemeName.setText(WordUtils.capitalize(mDataset.get(position).getSchemeName().toLowerCase()));
        viewHolder.schemeNameMore.setText(WordUtils.capitalize(mDataset.get(position).getSchemeName().toLowerCase()));
        // Shows a money amount with the rupee_symbol prefix when the amount is present and
        // positive. Otherwise, as with a null or 0 amount, the units are shown instead, without
        // the symbol.
        if (mDataset.get(position).getAmount() != null && mDataset.get(position).getAmount() > 0d) {
            viewHolder.amountText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(mDataset.get(position).getAmount()));
            viewHolder.amountMore.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.intf.format(mDataset.get(position).getAmount()));
        } else {
            viewHolder.amountText.setText(Common.intf.format(mDataset.get(position).getUnits()));
            viewHolder.amountMore.setText(Common.intf.format(mDataset.get(position).getUnits()));
        }
        // The type is compared with string resources, ignoring case, to pick the short code and
        // the colour used for the text, the side strip and the fold. A type that matches none of
        // them leaves the recycled cell's earlier colours and skips initialize.
        viewHolder.txnTypeText.setText(mDataset.get(position).getTxnType());
        if (mDataset.get(position).getTxnType() != null) {
            if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_fp))) {
                viewHolder.txnTypeMore.setText("FP");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_fp));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_fp));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_fp));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_fp), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_ap_from_amo))) {
                viewHolder.txnTypeMore.setText("AP");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_ap));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_ap));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_ap));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_ap), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.switch_))) {
                viewHolder.txnTypeMore.setText("S");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_switch));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_switch));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_switch));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_switch), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_redeem))) {
                viewHolder.txnTypeMore.setText("R");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_redemption));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_redemption));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_redemption));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_redemption), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_xsip))) {
                viewHolder.txnTypeMore.setText("XSP");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_xsip));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_xsip));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_xsip));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_xsip), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_stp))) {
                viewHolder.txnTypeMore.setText("STP");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_stp));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_stp));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_stp));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_stp), foldCount);
            } else if (mDataset.get(position).getTxnType().equalsIgnoreCase(context.getResources().getString(R.string.transaction_type_swp))) {
                viewHolder.txnTypeMore.setText("SWP");
                viewHolder.txnTypeMore.setTextColor(context.getResources().getColor(R.color.cat_swp));
                viewHolder.colorLayout.setBackgroundColor(context.getResources().getColor(R.color.cat_swp));
                viewHolder.txnTypeText.setBackgroundColor(context.getResources().getColor(R.color.cat_swp));
                cell.initialize(foldHeight, animationDuration, context.getResources().getColor(R.color.cat_swp), foldCount);
            }
        }

        // The position is stored as a string tag and parsed back in the click handlers. That way
        // the listeners read whatever index the cell was last bound to, even though a new listener
        // is set on each bind.
        viewHolder.cancelLayout.setTag("" + position);
        viewHolder.modifyLayout.setTag("" + position);

        viewHolder.transactionIdMore.setText("" + mDataset.get(position).getTxnID());
        viewHolder.navMore.setText(context.getResources().getString(R.string.rupee_symbol) + " " + mDataset.get(position).getNAV());
        viewHolder.schemeCodeMore.setText(mDataset.get(position).getSchemeCode());
        viewHolder.optionMore.setText(mDataset.get(position).getOption());

        // Purchases and redemptions offer both cancel and modify; SWITCH, XSIP, STP and SWP offer
        // only cancel; any other type hides both.
        if (mDataset.get(position).getTxnType().equalsIgnoreCase("Fresh Purchase") || mDataset.get(position).getTxnType().equalsIgnoreCase("Add. Purchase") || mDataset.get(position).getTxnType().equalsIgnoreCase("Redeem")) {
            viewHolder.cancelLayout.setVisibility(View.VISIBLE);
            viewHolder.modifyLayout.setVisibility(View.VISIBLE);
        } else if (mDataset.get(position).getTxnType().equalsIgnoreCase("SWITCH") || mDataset.get(position).getTxnType().equalsIgnoreCase("XSIP") || mDataset.get(position).getTxnType().equalsIgnoreCase("STP") || mDataset.get(position).getTxnType().equalsIgnoreCase("SWP")) {
            viewHolder.cancelLayout.setVisibility(View.VISIBLE);
            viewHolder.modifyLayout.setVisibility(View.GONE);
        } else {
            viewHolder.cancelLayout.setVisibility(View.GONE);
            viewHolder.modifyLayout.setVisibility(View.GONE);
        }

        viewHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position stored in the tag when the cell was bound and looks the order
                // up in the current on-screen list.
                int tag = Integer.parseInt(view.getTag().toString());
                AMOOrder theOrder = mDataset.get(tag);
                showConfirmDialog(context, "Do you wish to cancel order?", false, theOrder);
            }
        });
        viewHolder.modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = Integer.parseInt(view.getTag().toString());
                AMOOrder theOrder = mDataset.get(tag);
                showConfirmDialog(context, "Do you wish to modify order?", true, theOrder);
            }
        });
        return cell;
    }


    /**
     * Removing a position that was never unfolded has no effect.
     */
    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips the stored state for one position: unfolded becomes folded and folded becomes
     * unfolded.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * Fields ending in More belong to the unfolded face of the cell; the others belong to the
     * folded face.
     */
    public class ViewHolder {
        TextView schemeName;
        TextView amountText;
        VerticalTextView txnTypeText;

        LinearLayout colorLayout;
        RelativeLayout modifyLayout, cancelLayout;
        TextView schemeNameMore;
        TextView amountMore;
        TextView txnTypeMore;
        TextView transactionIdMore;
        TextView navMore;
        TextView schemeCodeMore;
        TextView optionMore;

    }

    /**
     * Replaces both the source and the on-screen lists with a copy of dataLst's contents. Any
     * active search is dropped until filter runs again, and notifyDataSetChanged redraws the list.
     */
    public void updateData(ArrayList<AMOOrder> dataLst) {
        mDataset.clear();
        mDataset.addAll(dataLst);
        // The source list is rebuilt from mDataset, so later filter calls search the new data.
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }

}
