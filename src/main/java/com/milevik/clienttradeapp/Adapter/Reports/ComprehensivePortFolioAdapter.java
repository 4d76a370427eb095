/*
 * Shows a client's mutual fund holdings as folding cells in a list with sticky headers, grouping
 * rows under headers by client ID, and starts buy, sell, switch, STP and SWP orders from buttons
 * in each cell. The constructor only fills the master list mDatasetFilter; rows appear once filter
 * or updateData copies entries into mDataset, which every list callback reads. A transaction
 * button calls setSwitchDataFromISIN, which posts encrypted fields for the row's scheme and reads
 * the returned flags. If the flag for that transaction is "Y" and the local access check passes,
 * it replaces the main container with the matching order fragment.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.STPOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SWPOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SellOrderFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.SwitchOrderFragment;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.Group;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.SchemeDetailFlagAPI;
import com.milevik.clienttradeapp.Models.SchemeDetailsFlags;
import com.milevik.clienttradeapp.Models.UCC;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Backs a StickyListHeadersListView-style list, so it supplies row views from BaseAdapter plus
 * header ids and header views from StickyListHeadersAdapter, all indexed into mDataset.
 */
public class ComprehensivePortFolioAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    Context context;
    ClientAppDbHelper dbHelper;
    private int resource;
    /**
     * Master copy of every row; filter reads from it and updateData replaces it, but list
     * callbacks never read it directly.
     */
    private ArrayList<ComprehensivePortFolio> mDatasetFilter = new ArrayList<>();
    /**
     * Rows currently shown; getCount, getItem, header and row binding, and the click handlers all
     * index into this list.
     */
    private ArrayList<ComprehensivePortFolio> mDataset = new ArrayList<>();
    /**
     * Positions the caller has recorded as unfolded through the register methods; getView does not
     * read this set.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * Passed on to the access check in isTransactionAllowed; the fragment transactions that open
     * orders use the activity's own support fragment manager.
     */
    private FragmentManager mFragmentManager;

    /**
     * Copies the given rows into the master list only, so getCount stays 0 until filter or
     * updateData is called. The database helper is looked up once here and shared by the access
     * and client lookups.
     */
    public ComprehensivePortFolioAdapter(ArrayList<ComprehensivePortFolio> list, int resource, Context context, FragmentManager fragmentManager) {
        this.mDatasetFilter.addAll(list);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(context);
        dbHelper = ClientAppDbHelper.getInstance(this.context);
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Looks up access rights for the row's client ID, first as an individual client and then as a
     * family. Returns false when neither lookup finds a record, and otherwise leaves the decision
     * to Utils.checkAccessAndCaptureLogs, which receives the row's total profit and the fixed
     * arguments shown.
     */
    private boolean isTransactionAllowed(ComprehensivePortFolio comprehensivePortFolio) {
        String clientId = String.valueOf(comprehensivePortFolio.getClientID());
        Log.e("clientId", clientId);
        // The client ID is passed as a string because the database lookups take one.
        ClientFamilySelection clientTooFar = dbHelper.getClientAccessDetails(clientId);
        if (clientTooFar == null) {
            // A family record is tried only when no single client record matches the same ID.
            clientTooFar = dbHelper.getFamilyAccessDetails(clientId);
            if (clientTooFar == null)
                return false;
        }
        return Utils.checkAccessAndCaptureLogs(context, clientTooFar, comprehensivePortFolio.getTotalProfit(), "8", mFragmentManager, "MFInvestNow");
    }



    /**
     * Rebuilds mDataset from the master list. An empty query restores every row; otherwise a row
     * is kept when its client name, UCC, scheme name or folio number contains the query, ignoring
     * case. For example, the query "Gro" becomes "gro" and keeps a row whose scheme name is "Abc
     * Growth Fund".
     */
    public void filter(String charText) {
        // Both the query and each field are lowercased with the default locale, so the match is
        // case-insensitive in the same locale.
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        // Clearing first and then adding means rows are never duplicated, however often filter
        // runs.
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            // UCC, scheme name and folio number go through String.valueOf before lowercasing, so
            // those fields are compared as text whatever getter type they use.
            for (ComprehensivePortFolio wp : mDatasetFilter) {
                if (wp.getClientName().toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(wp.getUCC()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(wp.getSchemeName()).toLowerCase(Locale.getDefault()).contains(charText)
                        || String.valueOf(wp.getFolioNo()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    mDataset.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }



    /**
     * Counts only the rows currently shown, not the master list.
     */
    @Override
    public int getCount() {
        return mDataset.size();
    }

    /**
     * Uses the row's client ID as the header id, so adjacent rows of the same client share one
     * header.
     */
    @Override
    public long getHeaderId(int i) {
        return mDataset.get(i).getClientID();
    }

    /**
     * Reuses the header view and its holder when one is passed in, and otherwise inflates
     * row_header and stores a new holder in its tag.
     */
    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Header text is the client code, a dash and the client name, taken from the row at this
        // position.
        String headerText = mDataset.get(i).getClientCodeValue() + " - " + mDataset.get(i).getClientName();
        holder.headerText.setText(headerText);

        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return mDataset.get(i);
    }

    /**
     * The id is just the position, so it changes when filtering moves a row.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Shared by all getView calls and overwritten on each one; the click listeners read only
     * mDataset and position, never this field.
     */
    ViewHolder currentHolder;

    /**
     * Builds the client passed to an order fragment. A stored group-member record for the UCC is
     * returned only when at least one group exists. Otherwise a new object is filled from the
     * member with that UCC, or returned empty when no such member or UCC data is found. The result
     * is never null.
     */
    public GroupMemberUCCAccess getSelectedClient(String uccNumber) {
        GroupMemberUCCAccess selectedClient = dbHelper.getGroupMemberUCCAcces(uccNumber);

        // With no groups stored, any group-member record found above is ignored and the fallback
        // below is used.
        ArrayList<Group> memberList = dbHelper.getGroupCount();
        if (memberList != null && memberList.size() > 0) {
            if (selectedClient != null)
                return selectedClient;
        }

        selectedClient = new GroupMemberUCCAccess();
        // The member lookup runs only when the database reports UCC data at all.
        if (dbHelper.getUCC() != null) {
            UCC result = dbHelper.getMember(uccNumber);
            if (result != null) {
                selectedClient.setClientName(result.getName());
                selectedClient.setClientCode(result.getUCC());
                // The client ID comes from the logged-in user's preferences rather than from the
                // member record; client code and UCC both take the member's UCC.
                selectedClient.setClientID(new UserPreference(context).getClientID());
                selectedClient.setUCC(result.getUCC());
            }
        }
        return selectedClient;
    }


    /**
     * Binds one holding into a FoldingCell, inflating the cell and caching its child views on
     * first use and reusing the cached holder for recycled cells. Every value and every click
     * listener is set again on each call, so a recycled cell keeps nothing from the row it showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FoldingCell cell = (FoldingCell) convertView;
        // A null convertView means a new cell, which is inflated from the layout resource given to
        // the constructor.
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            currentHolder = new ViewHolder();
            currentHolder.schemeName = (TextView) cell.findViewById(R.id.schemeName);
            currentHolder.xirr = (VerticalTextView) cell.findViewById(R.id.xirr);
            currentHolder.currentMV = (TextView) cell.findViewById(R.id.currentMV);
            currentHolder.balanceUnit = (TextView) cell.findViewById(R.id.balanceUnit);
            currentHolder.navDate = (TextView) cell.findViewById(R.id.navDate);
            currentHolder.schemeNameMore = (TextView) cell.findViewById(R.id.schemeNameMore);
            currentHolder.uccMore = (TextView) cell.findViewById(R.id.uccMore);
            currentHolder.ucc = (TextView) cell.findViewById(R.id.ucc);
            currentHolder.unitMore = (TextView) cell.findViewById(R.id.unitMore);
            currentHolder.currentMVMore = (TextView) cell.findViewById(R.id.currentMVMore);
            currentHolder.xirrMore = (TextView) cell.findViewById(R.id.xirrMore);
            currentHolder.amountInvested = (TextView) cell.findViewById(R.id.amountInvested);
            currentHolder.nav = (TextView) cell.findViewById(R.id.nav);
            currentHolder.holdingCost = (TextView) cell.findViewById(R.id.holdingCost);
            currentHolder.folioNo = (TextView) cell.findViewById(R.id.folioNo);
            currentHolder.absoluteReturn = (TextView) cell.findViewById(R.id.absoluteReturn);
            currentHolder.realizedGainLoss = (TextView) cell.findViewById(R.id.realizedgainloss);
            currentHolder.unrealizedGainLoss = (TextView) cell.findViewById(R.id.unrealizedgainloss);

            currentHolder.buyButton = (TextView) cell.findViewById(R.id._buy);
            currentHolder.sellButton = (TextView) cell.findViewById(R.id._sell);
            currentHolder.switchButton = (TextView) cell.findViewById(R.id._switch);
            currentHolder.xsipButton = (TextView) cell.findViewById(R.id._xsip);
            currentHolder.stpButton = (TextView) cell.findViewById(R.id._stp);
            currentHolder.swpButton = (TextView) cell.findViewById(R.id._swp);

            currentHolder.transactionLayout = (LinearLayout) cell.findViewById(R.id.transactionLayout);

            cell.setTag(currentHolder);

        } else {
            // recycled cells are always shown folded
            cell.fold(true);
            currentHolder = (ViewHolder) cell.getTag();
        }

        // The row is read from mDataset by position, so the cell shows the filtered list, not the
        // master list.
        ComprehensivePortFolio item = mDataset.get(position);
        // Lowercasing before WordUtils.capitalize gives each word one capital letter, so "ABC
        // GROWTH FUND" is shown as "Abc Growth Fund".
        currentHolder.schemeName.setText(WordUtils.capitalize(item.getSchemeName().toLowerCase()));
        currentHolder.xirr.setText(String.valueOf(Common.decimal_format_2.format(item.getXIRRPer())));
        currentHolder.schemeNameMore.setText(WordUtils.capitalize(item.getSchemeName().toLowerCase()));
        // A null or empty UCC shows "NA" in both the collapsed and the expanded UCC fields.
        if (item.getUCC() != null && !item.getUCC().isEmpty()) {
            currentHolder.ucc.setText("" + item.getUCC());
            currentHolder.uccMore.setText("UCC : " + item.getUCC());
        } else {
            currentHolder.ucc.setText("NA");
            currentHolder.uccMore.setText("UCC : NA");
        }
        // Market value and gains use 2 decimals, while units and NAV use 3, through
        // Utils.formatDouble.
        currentHolder.currentMV.setText(Utils.formatDouble(item.getCurrentMV(), 2));
        currentHolder.currentMVMore.setText(Utils.formatDouble(item.getCurrentMV(), 2));
        currentHolder.unitMore.setText(Utils.formatDouble(item.getBalanceUnits(), 3));
        currentHolder.balanceUnit.setText(Utils.formatDouble(item.getBalanceUnits(), 3));
        currentHolder.xirrMore.setText(String.valueOf(Common.decimal_format_2.format(item.getXIRRPer())));

        currentHolder.amountInvested.setText(Common.decimal_format_amount.format((item.getAmountInvested())));
        currentHolder.nav.setText(Utils.formatDouble(item.getLatestNAV(), 3));
        currentHolder.holdingCost.setText(Utils.formatDouble(item.getCostOfCurrentHolding(), 2));
        currentHolder.folioNo.setText(String.valueOf(item.getFolioNo()));
        currentHolder.absoluteReturn.setText(String.valueOf(Common.decimal_format_2.format(item.getABSPer())));
        currentHolder.realizedGainLoss.setText(Utils.formatDouble(item.getRealisedPNL(), 2));
        currentHolder.unrealizedGainLoss.setText(Utils.formatDouble(item.getUnrealisedPNL(), 2));

        // A missing NAV date shows "NA"; otherwise the date is converted with the pattern
        // Common.dateFormat_yyyyMMddTHHmmss.
        if (item.getLatestNAVdate() != null) {
            currentHolder.navDate.setText(Common.convertDate(item.getLatestNAVdate(), Common.dateFormat_yyyyMMddTHHmmss));
        } else {
            currentHolder.navDate.setText("NA");
        }

        // Each listener captures this call's position and re-reads the row from mDataset when
        // clicked. Because new listeners replace the old ones on every bind, a recycled cell never
        // acts on its previous row.
        currentHolder.buyButton.setTag(position);
        // Buy sends "AP" as the transaction code and "buy" as the type that picks the flag and
        // fragment in the response handler.
        currentHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchDataFromISIN(mDataset.get(position).getISIN(), "AP", "buy", position, mDataset.get(position).getUCC());
            }
        });

        currentHolder.sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SELL", "=>");
                setSwitchDataFromISIN(mDataset.get(position).getISIN(), "R", "sell", position, mDataset.get(position).getUCC());
            }
        });
        currentHolder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchDataFromISIN(mDataset.get(position).getISIN(), "SWITCH", "switch", position, mDataset.get(position).getUCC());
                Log.e("SWITCH", "=>");
            }
        });
        currentHolder.xsipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("XSIP", "=>");
            }
        });
        currentHolder.stpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("STP", "=>");
                setSwitchDataFromISIN(mDataset.get(position).getISIN(), "STP", "STP", position, mDataset.get(position).getUCC());

            }
        });
        currentHolder.swpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SWP", "=>");
                setSwitchDataFromISIN(mDataset.get(position).getISIN(), "SWP", "SWP", position, mDataset.get(position).getUCC());
            }
        });


        // Transaction buttons are shown only for rows with a non-empty UCC, the same value sent as
        // RequestedBy in the scheme flag request.
        if (mDataset.get(position).getUCC() != null && !mDataset.get(position).getUCC().isEmpty()) {
            currentHolder.transactionLayout.setVisibility(View.VISIBLE);
        } else {
            currentHolder.transactionLayout.setVisibility(View.GONE);
        }


        return cell;
    }

    // simple methods for register cell state changes
    public void registerFold(int position) {
        // Removing a position that is not in the set has no effect.
        unfoldedIndexes.remove(position);
    }

    /**
     * Flips the recorded state: a position in the set is removed, and one not in the set is added.
     */
    public void registerToggle(int position) {
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    /**
     * Adding a position already in the set leaves the set unchanged.
     */
    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    // View lookup cache
    public class ViewHolder {
        /**
         * Fields ending in More repeat values shown elsewhere in the same cell, such as scheme
         * name, UCC, units, market value and XIRR, and each one must be set in getView on every
         * bind.
         */
        TextView schemeName;
        TextView ucc;
        TextView balanceUnit;
        TextView currentMV;

        TextView schemeNameMore;
        TextView uccMore;
        TextView unitMore;
        TextView currentMVMore;
        TextView xirrMore;
        TextView amountInvested;
        TextView nav;
        TextView holdingCost;
        TextView folioNo;
        TextView absoluteReturn;
        TextView realizedGainLoss;
        TextView unrealizedGainLoss;
        TextView navDate;
        VerticalTextView xirr;

        TextView buyButton;
        TextView sellButton;
        TextView switchButton;
        TextView xsipButton;
        TextView stpButton;
        TextView swpButton;

        LinearLayout transactionLayout;
    }

    /**
     * Holds the header's only text view so getHeaderView can reuse it without a lookup.
     */
    class HeaderViewHolder {
        TextView headerText;
    }


    /**
     * Asks the server whether the row's scheme allows the chosen transaction, then opens the order
     * screen. Transactions is the code sent to the server, and type picks which returned flag is
     * checked and which fragment opens. A progress dialog is shown until the call succeeds or
     * fails. The request runs asynchronously through Retrofit's enqueue, and the handler uses
     * position to read the row again when the response arrives.
     */
    public void setSwitchDataFromISIN(String ISIN, String Transactions, String type, int position, String ucc) {
        // The dialog is dismissed in both onResponse and onFailure, so it closes however the call
        // ends.
        final Dialog progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> fields = new HashMap<String, String>();
        new UserPreference(context);
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        // Every field value is passed through encryptAsBase64 before sending. RequestedBy is the
        // row's UCC, read again from mDataset.
        fields.put("RequestedBy", encryptionDecryption.encryptAsBase64(mDataset.get(position).getUCC()));
        fields.put("TxnType", encryptionDecryption.encryptAsBase64(Transactions));
        fields.put("ISIN", encryptionDecryption.encryptAsBase64(ISIN));
        fields.put("Mode", encryptionDecryption.encryptAsBase64("PHYSICAL"));
        fields.put("DivFlag", encryptionDecryption.encryptAsBase64(""));
        // Amount is "5000" only when type equals "AP" ignoring case, and "0" otherwise.
        String amount = (type.equalsIgnoreCase("AP")) ? "5000" : "0";
        fields.put("Amount", encryptionDecryption.encryptAsBase64(amount));
        // Folio number is taken from the same row as the UCC.
        fields.put("FolioNo", encryptionDecryption.encryptAsBase64(mDataset.get(position).getFolioNo()));

        Log.e("=>", fields.toString());
        NetworkConstants.logtimber("/api/Clientapp/GetSwitchInSchemeList", "Scheme4SwitchINFragment");

        // A new Retrofit client is built for each request, using the shared base URL, the OkHttp
        // client from Common.getRequestHeader and a Gson converter for the response body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.getSchemeDetailFlag method = retrofit.create(Interface_methods.getSchemeDetailFlag.class);
        Call<SchemeDetailFlagAPI> call = method.getAllData(fields);

        // Retrofit calls onResponse for every HTTP response, successful or not, and calls
        // onFailure only when no response arrives.
        call.enqueue(new Callback<SchemeDetailFlagAPI>() {
            @Override
            public void onResponse(final Call<SchemeDetailFlagAPI> call, final Response<SchemeDetailFlagAPI> response) {
                // The dialog is closed before any toast or fragment change, and only while it is
                // still showing.
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }
                String status = "";

                // A non-successful HTTP response skips all checks and only logs
                // response.message().
                if (response.isSuccessful()) {
                    SchemeDetailFlagAPI result = response.body();
                    // A status of "s", in any case, counts as success. Any other status shows the
                    // not-allowed toast and logs the status and message.
                    if (result.getMyStatus().equalsIgnoreCase("s")) {
                        // A null flag list shows the not-allowed toast, while an empty list leads
                        // to no toast and no fragment.
                        if (result.getData().getFlagList() == null) {
                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.getData().getFlagList().size() > 0) {
                                ArrayList<SchemeDetailsFlags> flagList = result.getData().getFlagList();
                                if (flagList.size() > 0) {
                                    // Only the first flag entry is checked, even when the list
                                    // holds more.
                                    SchemeDetailsFlags flags = flagList.get(0);

                                    // Each branch checks one flag for "Y": buy uses PurAllowed,
                                    // switch uses SwitchFLAG, STP uses STPFLAG, SWP uses SWPFLAG
                                    // and sell uses RedAllowed. The type string is compared
                                    // ignoring case.
                                    if (type.equalsIgnoreCase("buy")) {
                                        if (flags.getPurAllowed().equalsIgnoreCase("Y")) {
                                            // When the flag allows the order but the local access
                                            // check fails, no toast is shown here; any message
                                            // comes from Utils.checkAccessAndCaptureLogs.
                                            if (isTransactionAllowed(mDataset.get(position))) {
                                                // The selected client is built only after both
                                                // checks pass, so the database is read only when a
                                                // fragment will open.
                                                GroupMemberUCCAccess selectedClient = getSelectedClient(mDataset.get(position).getUCC());
                                                Fragment fragment = BuyOrderFragment.newInstance(mDataset.get(position), selectedClient);
                                                // Context is cast to AppCompatActivity, so the
                                                // adapter must be created with an activity of that
                                                // type for this branch to work.
                                                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                                // The order fragment replaces whatever is in rlMain
                                                // and is added to the back stack under its toString
                                                // name, so Back returns to the portfolio list.
                                                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                                                fragmentTransaction.addToBackStack(fragment.toString());
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                                        }

                                    } else if (type.equalsIgnoreCase("switch")) {
                                        // Only the switch branch checks its flag for null before
                                        // comparing, so a missing switch flag shows the
                                        // not-allowed toast.
                                        if (flags.getSwitchFLAG()!=null && flags.getSwitchFLAG().equalsIgnoreCase("Y")) {
                                            if (isTransactionAllowed(mDataset.get(position))) {
                                                GroupMemberUCCAccess selectedClient = getSelectedClient(mDataset.get(position).getUCC());
                                                Fragment fragment = SwitchOrderFragment.newInstance(mDataset.get(position), selectedClient);
                                                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                                                fragmentTransaction.addToBackStack(fragment.toString());
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();

                                        }
                                    } else if (type.equalsIgnoreCase("STP")) {
                                        if (flags.getSTPFLAG().equalsIgnoreCase("Y")) {
                                            if (isTransactionAllowed(mDataset.get(position))) {
                                                GroupMemberUCCAccess selectedClient = getSelectedClient(mDataset.get(position).getUCC());
                                                Fragment fragment = STPOrderFragment.newInstance(mDataset.get(position), selectedClient);
                                                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                                                fragmentTransaction.addToBackStack(fragment.toString());
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (type.equalsIgnoreCase("SWP")) {
                                        if (flags.getSWPFLAG().equalsIgnoreCase("Y")) {
                                            if (isTransactionAllowed(mDataset.get(position))) {
                                                GroupMemberUCCAccess selectedClient = getSelectedClient(mDataset.get(position).getUCC());
                                                Fragment fragment = SWPOrderFragment.newInstance(mDataset.get(position), selectedClient);
                                                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                                                fragmentTransaction.addToBackStack(fragment.toString());
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (type.equalsIgnoreCase("sell")) {
                                        // Sell uses the redemption flag and opens
                                        // SellOrderFragment through the same replace, animation
                                        // and back stack steps as the other branches.
                                        if (flags.getRedAllowed().equalsIgnoreCase("Y")) {
                                            if (isTransactionAllowed(mDataset.get(position))) {
                                                GroupMemberUCCAccess selectedClient = getSelectedClient(mDataset.get(position).getUCC());
                                                Fragment fragment = SellOrderFragment.newInstance(mDataset.get(position), selectedClient);
                                                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                                                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                                                fragmentTransaction.addToBackStack(fragment.toString());
                                                fragmentTransaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            status = "=>" + result.getMyStatus() + result.getMessage();
                            Log.e("STATUS", status);
                        }
                    } else {
                        // A non-success status from the server is reported with the same message
                        // as a disallowed scheme.
                        Toast.makeText(context, "This scheme is not allowed for the selected transaction type", Toast.LENGTH_SHORT).show();
                        status = "=>" + result.getMyStatus() + result.getMessage();
                        Log.e("STATUS", status);
                    }
                    status = "=>" + result.getMyStatus() + result.getMessage();
                } else {
                    // A non-2xx response leaves the user with no toast; only the HTTP message is
                    // logged.
                    status = "=>" + response.message();
                }

                Log.e("STATUS", status);
            }

            // Network or parsing failures only log the message and close the dialog, and the user
            // gets no toast.
            @Override
            public void onFailure(Call<SchemeDetailFlagAPI> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                // The same isShowing guard as in onResponse avoids dismissing a dialog that is
                // already gone.
                if (progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }

            }
        });
    }


    /**
     * Replaces both the shown list and the master list with the new rows. Any active query is
     * dropped, so every new row is shown until filter runs again.
     */
    public void updateData(ArrayList<ComprehensivePortFolio> Newlist) {
        mDataset.clear();
        mDataset.addAll(Newlist);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }
}
