/*
 * Binds a list of fixed-deposit client records to a sticky-header list. Rows are grouped under one
 * header per numeric client code, and each row is a FoldingCell. getView fills each cell and falls
 * back to "NA" for missing fields. Clicks either go to the listener passed in or, for PIS
 * generation outside the special-cased company code, to a Retrofit call that opens
 * GeneratePISActivity. Two lists share the data: mDataset is what is shown and what every position
 * refers to, and mDatasetFilter is the full copy that filter rebuilds mDataset from.
 */
package com.milevik.clienttradeapp.Adapter.Reports;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Activities.GeneratePISActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.FDClientView;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.ramotion.foldingcell.FoldingCell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FDClientviewReportAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    Interface_methods.setFDDataListener fdDataListener;
    Context context;
    /**
     * Rows currently displayed. getCount, getItem, getHeaderId, getView and every click handler
     * index into this list, so positions always refer to the filtered view.
     */
    private ArrayList<FDClientView> mDataset = new ArrayList<>();
    /**
     * Full master copy. Only the constructor and updateData write it, and filter only reads it, so
     * clearing mDataset during a search never loses records.
     */
    private ArrayList<FDClientView> mDatasetFilter = new ArrayList<>();
    /**
     * Positions registered as unfolded, changed only through the register methods. They index the
     * current mDataset, so after filter or updateData the same number can point at a different
     * record.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();
    /**
     * These three values are passed to FoldingCell.initialize on every bind, together with the
     * status colour.
     */
    int animationDuration = 1000;
    int foldCount = 3;
    int foldRadius = 30;
    /**
     * A single holder field overwritten by each getView call. It is only meaningful during that
     * call; the click listeners capture fdView and tags rather than this field.
     */
    ViewHolder viewHolder;
    /**
     * Kept as a field so the asynchronous Retrofit callbacks can dismiss the progress dialog that
     * generatePIS showed.
     */
    ProgressHUD progressHud;
    MessageDialogFragment messageDialog;
    private LayoutInflater mInflater;
    private int resource;

    /**
     * Copies the caller's list into both internal lists, so later changes to the caller's list are
     * not shown. The resource layout must have a FoldingCell as its root, because getView casts
     * the inflated view to one.
     */
    public FDClientviewReportAdapter(ArrayList<FDClientView> mDataset, int resource, Context context, Interface_methods.setFDDataListener fdDataListener) {
        this.mDataset.addAll(mDataset);
        this.mDatasetFilter.addAll(mDataset);
        this.context = context;
        this.resource = resource;
        mInflater = LayoutInflater.from(this.context);
        this.fdDataListener = fdDataListener;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the list shrinks while a search is active.
        return mDataset.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across filter or updateData.
        return i;
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getHeaderId(int pos) {
        // The header id is the client code parsed as a long, for example "1001" gives 1001, and
        // StickyListHeaders starts a new header whenever this id changes between neighbouring
        // rows. The client code must be a decimal number that fits in a long, or Long.parseLong
        // throws NumberFormatException.
        return Long.parseLong(mDataset.get(pos).getUCC());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are recycled: the first inflation stores the looked-up child views in the
        // tag, and later calls reuse them.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_fd_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            holder.pdfImage = (ImageView) convertView.findViewById(R.id.imgPdf);
            holder.excelImage = (ImageView) convertView.findViewById(R.id.imgExcel);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The position is stored on each icon so the click handler can read it back from the view
        // rather than from a captured variable.
        holder.pdfImage.setTag(position);
        holder.excelImage.setTag(position);
        // Shows the client code followed by the full name up to its first "-". For example, code
        // "1001" with name "Ravi K-Joint" gives "1001 - Ravi K". If the name has no "-", the whole
        // name is used. getFullname must not be null here.
        String name = mDataset.get(position).getUCC() + " - " + mDataset.get(position).getFullname().split("-")[0];
        holder.headerText.setText(name);
        holder.pdfImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag position only feeds the toast text. The listener is always called with
                // the same fixed arguments and the PDF file type, whatever header was tapped.
                int position1 = Integer.parseInt(view.getTag().toString());
                Toast.makeText(context, "Pdf Clicked." + position1, Toast.LENGTH_SHORT).show();
                fdDataListener.getPDF("", "01", Common.PDF_FILE_TYPE );
            }
        });

        holder.excelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position1 = Integer.parseInt(view.getTag().toString());
                Toast.makeText(context, "Excel Clicked." + position1, Toast.LENGTH_SHORT).show();
                // Same as the PDF icon, but requests the Excel file type.
                fdDataListener.getPDF("", "01", Common.EXCEL_FILE_TYPE );
            }
        });
        return convertView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as a FoldingCell. A null one means a new cell must be
        // inflated from the resource layout.
        FoldingCell cell = (FoldingCell) convertView;
        if (cell == null) {
            cell = (FoldingCell) mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.statusText = (TextView) cell.findViewById(R.id.txtStatus);
            viewHolder.schemeText = (TextView) cell.findViewById(R.id.schemeName);
            viewHolder.appNoText = (TextView) cell.findViewById(R.id.appNo);
            viewHolder.investAmountText = (TextView) cell.findViewById(R.id.investAmount);
            viewHolder.transDateText = (TextView) cell.findViewById(R.id.transDate);
            viewHolder.schemeNameMoreText = (TextView) cell.findViewById(R.id.schemeNameMore);
            viewHolder.appNoMoreText = (TextView) cell.findViewById(R.id.appNoMore);
            viewHolder.statusMoreText = (TextView) cell.findViewById(R.id.statusMore);
            viewHolder.transDateMoreText = (TextView) cell.findViewById(R.id.transDateMore);
            viewHolder.interestRateMoreText = (TextView) cell.findViewById(R.id.interestRateMore);
            viewHolder.fdrNoMoreText = (TextView) cell.findViewById(R.id.fdrNoMore);
            viewHolder.tenureMoreText = (TextView) cell.findViewById(R.id.tenureMore);
            viewHolder.depositOptionMoreText = (TextView) cell.findViewById(R.id.depositOptionMore);
            viewHolder.maturityAmtMoreText = (TextView) cell.findViewById(R.id.maturityAmtMore);
            viewHolder.investAmountMoreText = (TextView) cell.findViewById(R.id.investAmountMore);
            viewHolder.initiatedByMoreText = (TextView) cell.findViewById(R.id.txtInitiatedByMore);
            viewHolder.modeMoreText = (TextView) cell.findViewById(R.id.txtModeMore);
            viewHolder.sourceText = (TextView) cell.findViewById(R.id.txtSource);
            viewHolder.sourceMoreText = (TextView) cell.findViewById(R.id.txtSourceMore);
            viewHolder.startDateMoreText = (TextView) cell.findViewById(R.id.startDateMore);
            viewHolder.maturityDateMoreText = (TextView) cell.findViewById(R.id.maturityDateMore);
            viewHolder.frequencyMoreText = (TextView) cell.findViewById(R.id.frequencyMore);
            viewHolder.schemeNameTwoMoreText = (TextView) cell.findViewById(R.id.schemeNameTwoMore);
            viewHolder.colorLayout = (LinearLayout) cell.findViewById(R.id.layoutColor);
            viewHolder.generatePisMoreText = (TextView) cell.findViewById(R.id.txtGeneratePISMore);
            viewHolder.fdrPdfImage = (ImageView) cell.findViewById(R.id.ivFDRPDF);


            viewHolder.reInitiateImage = (ImageView) cell.findViewById(R.id.ivReInitiate);
            viewHolder.fdrPdfMoreImage = (ImageView) cell.findViewById(R.id.ivFDRPDFMore);
            viewHolder.reInitiateMoreImage = (ImageView) cell.findViewById(R.id.ivReInitiateMore);
            viewHolder.fdaPdfText = (TextView) cell.findViewById(R.id.txtFDAPdf);
            cell.setTag(viewHolder);
        } else {
            // A reused cell is folded at once, so a row that was opened earlier does not show up
            // open for a different record.
            cell.fold(true);
            viewHolder = (ViewHolder) cell.getTag();
        }
        // Declared final so the click listeners below can read this record's company code.
        final FDClientView fdView = mDataset.get(position);
        if (fdView.getCompanyCode() != null && !fdView.getCompanyCode().isEmpty()) {
            viewHolder.schemeText.setText(fdView.getCompanyCode());
            viewHolder.schemeNameMoreText.setText(fdView.getCompanyCode());
        } else {
            viewHolder.schemeText.setText("NA");
            viewHolder.schemeNameMoreText.setText("NA");
        }

        // Parses the amount as a double and formats it with the shared amount format, for example
        // "15000" shown after the rupee symbol. A null or non-numeric amount is caught here, and
        // both amount views then keep whatever text the recycled cell held before.
        try {
            viewHolder.investAmountText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(fdView.getInvestmentAmount())));
            viewHolder.investAmountMoreText.setText( context.getResources().getString(R.string.rupee_symbol) + " " + Common.decimal_format_amount.format(Double.parseDouble(fdView.getInvestmentAmount())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String fromDate = fdView.getCreatedDate();
        // The created date is parsed with the yyyyMMddTHHmmss pattern constant and reformatted for
        // display.
        String showDate = Common.convertDate(fromDate, Common.dateFormat_yyyyMMddTHHmmss);
        viewHolder.transDateText.setText(showDate);
        viewHolder.transDateMoreText.setText(showDate);
        if (fdView.getInterestRate() != null && !fdView.getInterestRate().isEmpty()) {
            viewHolder.interestRateMoreText.setText(fdView.getInterestRate());
        } else {
            viewHolder.interestRateMoreText.setText("NA");
        }

        if (fdView.getFDRNo() != null && !fdView.getFDRNo().isEmpty()) {
            viewHolder.fdrNoMoreText.setText(fdView.getFDRNo());
        } else {
            viewHolder.fdrNoMoreText.setText("NA");
        }

        String appNoText = "Application No: ";
        // This call needs a non-null company code, unlike the guarded check above. For the
        // special-cased company, the form number and application number are joined with "/". For
        // example, "F12" and "A34" give "Application No: F12/A34", and a missing second part gives
        // "F12/NA". A missing form number shows "NA" alone in the detail view.
        if (fdView.getCompanyCode().equalsIgnoreCase("Mahindra")) {
            if (fdView.getAppFormNo() == null || fdView.getAppFormNo().isEmpty()) {
                viewHolder.appNoMoreText.setText("NA");
                viewHolder.appNoText.setText(appNoText + "NA");
            } else {
                if (fdView.getApplNo() == null || fdView.getApplNo().isEmpty()){
                    viewHolder.appNoMoreText.setText(appNoText + fdView.getAppFormNo() + "/" + "NA");
                    viewHolder.appNoText.setText(appNoText + fdView.getAppFormNo() + "/" + "NA");
                }else {
                    viewHolder.appNoMoreText.setText(appNoText + fdView.getAppFormNo() + "/" + fdView.getApplNo());
                    viewHolder.appNoText.setText(appNoText + fdView.getAppFormNo() + "/" + fdView.getApplNo());
                }
            }
        } else {
            // For every other company both FDR PDF icons are hidden. The branch above leaves their
            // visibility unchanged.
            viewHolder.fdrPdfMoreImage.setVisibility(View.GONE);
            viewHolder.fdrPdfImage.setVisibility(View.GONE);

            if (fdView.getAppFormNo() == null || fdView.getAppFormNo().isEmpty()) {
                viewHolder.appNoMoreText.setText("NA");
                viewHolder.appNoText.setText(appNoText + "NA");
            } else {
                viewHolder.appNoMoreText.setText(appNoText + fdView.getAppFormNo());
                viewHolder.appNoText.setText(appNoText + fdView.getAppFormNo());
            }
        }
        // Tenure and deposit option are shown as received. The maturity amount gets the rupee
        // symbol but, unlike the investment amount, no number formatting.
        viewHolder.tenureMoreText.setText(fdView.getTenorMonth());
        viewHolder.depositOptionMoreText.setText(fdView.getDepositOption());
        viewHolder.maturityAmtMoreText.setText( context.getResources().getString(R.string.rupee_symbol) + " " + fdView.getMaturityAmount());

        if (fdView.getStartDate() != null && !fdView.getStartDate().isEmpty()) {
            viewHolder.startDateMoreText.setText(Common.convertDate(fdView.getStartDate(), Common.dateFormat_yyyyMMddTHHmmss));
        } else {
            viewHolder.startDateMoreText.setText("NA");
        }
        // The maturity date is converted without the empty check used for the start date.
        viewHolder.maturityDateMoreText.setText(Common.convertDate(fdView.getFDMaturityDate(), Common.dateFormat_yyyyMMddTHHmmss));

        if (fdView.getInterestPayoutFreq() != null && !fdView.getInterestPayoutFreq().isEmpty()) {
            viewHolder.frequencyMoreText.setText(fdView.getInterestPayoutFreq());
        } else {
            viewHolder.frequencyMoreText.setText("NA");
        }
        viewHolder.schemeNameTwoMoreText.setText(fdView.getSchemeName());
        // Stays empty when there is no status, which sends the colour choice below to the
        // non-success colour.
        String txt_status = "";
        if (fdView.getStatus() != null && !fdView.getStatus().isEmpty()) {
            txt_status = fdView.getStatus();
            viewHolder.statusText.setText(fdView.getStatus());
            viewHolder.statusMoreText.setText(fdView.getStatus());
        } else {
            viewHolder.statusText.setText("NA");
            viewHolder.statusMoreText.setText("NA");
        }

        if (fdView.getInitiatedBy() != null && !fdView.getInitiatedBy().isEmpty()) {
            viewHolder.initiatedByMoreText.setText(fdView.getInitiatedBy());
        } else {
            viewHolder.initiatedByMoreText.setText("NA");
        }

        if (fdView.getPaymentType() != null && !fdView.getPaymentType().isEmpty()) {
            viewHolder.modeMoreText.setText(fdView.getPaymentType());
        } else {
            viewHolder.modeMoreText.setText("NA");
        }

        if (fdView.getSource() != null && !fdView.getSource().isEmpty()) {
            // "ANDROID" and "iOS", matched ignoring case, are both shown as "Mobile". Any other
            // source is shown unchanged.
            if (fdView.getSource().equalsIgnoreCase("ANDROID") || fdView.getSource().equalsIgnoreCase("iOS")) {
                viewHolder.sourceText.setText("Source: " + "Mobile");
                viewHolder.sourceMoreText.setText("Source: " + "Mobile");
            } else{
                viewHolder.sourceText.setText("Source: " + fdView.getSource());
                viewHolder.sourceMoreText.setText("Source: " + fdView.getSource());
            }
        } else {
            viewHolder.sourceText.setText("Source: " + "NA");
            viewHolder.sourceMoreText.setText("Source: " + "NA");
        }

        int color;
        // The match is exact and case-sensitive, so only "Success" gets cat_fp and everything
        // else, including "success", gets cat_ap. The chosen colour is reused for the status
        // background, the colour strip tint and the folding cell's back colour.
        if (txt_status.equals("Success")) {
            color = R.color.cat_fp;
            viewHolder.statusText.setBackgroundColor(context.getResources().getColor(color));
        } else {
            color = R.color.cat_ap;
            viewHolder.statusText.setBackgroundColor(context.getResources().getColor(color));
        }
        viewHolder.colorLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));

        // folding cell animation settings and background color
        cell.initialize(foldRadius, animationDuration, context.getResources().getColor(color), foldCount);

        // The position goes in the tag for the click handler. The company check uses the captured
        // fdView, and the record is looked up again by tag position at click time.
        viewHolder.generatePisMoreText.setTag(position);
        viewHolder.generatePisMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isMahindra = fdView.getCompanyCode().equalsIgnoreCase("Mahindra");
                int position = Integer.parseInt(view.getTag().toString());
                // The special-cased company hands the stored PIS value and the record ID to the
                // listener as a PDF request. Other companies send the ID, encrypted as Base64
                // under the key "FDRNO", to generatePIS, with the client's full name as the screen
                // title.
                if (isMahindra) {
                    FDClientView fdClientView = mDataset.get(position);
                    fdDataListener.getPDF(fdClientView.getIsPISGen(), fdClientView.getID(), Common.PDF_FILE_TYPE);
                } else {
                    FDClientView fdRejectionViewModel = mDataset.get(position);
                    Map<String, String> params = new HashMap<>();
                    params.put("FDRNO", new EncryptionDecryption().encryptAsBase64(fdRejectionViewModel.getID()));
                    generatePIS(params, fdRejectionViewModel.getFullname());
                }
            }
        });

        // The PIS link shows for the special-cased company only when IsPISGen is non-empty. For
        // other companies it shows only when IsSuccess equals "true", ignoring case.
        if (fdView.getCompanyCode().equalsIgnoreCase("Mahindra")) {
            if (fdView.getIsPISGen() == null || fdView.getIsPISGen().isEmpty() || (fdView.getIsPISGen().length() <= 0)) {
                viewHolder.generatePisMoreText.setVisibility(View.GONE);
            } else {
                viewHolder.generatePisMoreText.setVisibility(View.VISIBLE);
            }
        } else {
            if (fdView.getIsSuccess() == null || fdView.getIsSuccess().isEmpty() || !fdView.getIsSuccess().equalsIgnoreCase("true")) {
                viewHolder.generatePisMoreText.setVisibility(View.GONE);
            } else {
                viewHolder.generatePisMoreText.setVisibility(View.VISIBLE);
            }
        }

        // The FDA link is shown only when IsFDAGen holds a value. Its click passes that value and
        // the record ID to the listener as a PDF request.
        if (fdView.getIsFDAGen() == null || fdView.getIsFDAGen().isEmpty() || (fdView.getIsFDAGen().length() <= 0)) {
            viewHolder.fdaPdfText.setVisibility(View.GONE);
        } else {
            viewHolder.fdaPdfText.setVisibility(View.VISIBLE);
        }

        viewHolder.fdaPdfText.setTag(position);
        viewHolder.fdaPdfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                FDClientView fdClientView = mDataset.get(position);
                fdDataListener.getPDF(fdClientView.getIsFDAGen(), fdClientView.getID(), Common.PDF_FILE_TYPE);
            }
        });

        // The re-initiate icons appear only when all of these hold: the record was initiated by
        // "client", the status is one of the three listed (all matched ignoring case), and the
        // company is the special-cased one. In every other case both icons are hidden.
        if (fdView.getInitiatedBy() != null && fdView.getInitiatedBy().equalsIgnoreCase("client")
                && fdView.getStatus() != null
                && (fdView.getStatus().equalsIgnoreCase("Cancelled BY User") || fdView.getStatus().equalsIgnoreCase("Failure")
                || fdView.getStatus().equalsIgnoreCase("No Response"))) {
            if (fdView.getCompanyCode().equalsIgnoreCase("Mahindra")) {
                viewHolder.reInitiateImage.setVisibility(View.VISIBLE);
                viewHolder.reInitiateMoreImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.reInitiateImage.setVisibility(View.GONE);
                viewHolder.reInitiateMoreImage.setVisibility(View.GONE);
            }
        } else {
            viewHolder.reInitiateImage.setVisibility(View.GONE);
            viewHolder.reInitiateMoreImage.setVisibility(View.GONE);
        }

        // Both icons carry the position, so either one resolves the same record through
        // callReInitiate.
        viewHolder.reInitiateImage.setTag(position);
        viewHolder.reInitiateMoreImage.setTag(position);

        viewHolder.reInitiateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callReInitiate(view);
            }
        });
        viewHolder.reInitiateMoreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callReInitiate(view);
            }
        });
        return cell;
    }

    /**
     * Reads the position from the tapped icon's tag and passes the whole record from the current
     * mDataset to the listener's fDData for re-initiation.
     */
    private void callReInitiate(View view){
        int position = Integer.parseInt(view.getTag().toString());
        FDClientView fdView = mDataset.get(position);
        fdDataListener.fDData(fdView);
    }

    // simple methods for register cell state changes
    public void registerToggle(int position) {
        // Flips the stored state: a registered position is removed, and an unregistered one is
        // added.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * Child views looked up once per inflated cell. Most text views come in pairs, a plain one and
     * a "More" one, and getView writes the same value into both so the pair always agrees.
     */
    public class ViewHolder {
        TextView statusText, schemeText, appNoText, investAmountText, transDateText, schemeNameMoreText,
                appNoMoreText, statusMoreText, transDateMoreText, interestRateMoreText, fdrNoMoreText,
                tenureMoreText, depositOptionMoreText, maturityAmtMoreText, startDateMoreText, maturityDateMoreText, frequencyMoreText,
                schemeNameTwoMoreText, generatePisMoreText, investAmountMoreText, initiatedByMoreText, modeMoreText, sourceText, sourceMoreText,
                fdaPdfText;
        LinearLayout colorLayout;
        ImageView fdrPdfImage, reInitiateImage, fdrPdfMoreImage, reInitiateMoreImage;
    }

    /**
     * Child views looked up once per inflated header and kept in its tag.
     */
    class HeaderViewHolder {
        ImageView pdfImage, excelImage;
        TextView headerText;
    }

    /**
     * Replaces both lists with the new results and refreshes the list. Any search text applied
     * earlier is dropped, so every record is shown again. unfoldedIndexes is left as it was.
     */
    public void updateData(ArrayList<FDClientView> results) {
        mDataset.clear();
        mDataset.addAll(results);
        mDatasetFilter.clear();
        mDatasetFilter.addAll(mDataset);
        notifyDataSetChanged();
    }


    /**
     * Lower-cases the query with the default locale and rebuilds mDataset from the master copy. An
     * empty query restores every record. Otherwise a record is kept if its full name or client
     * code contains the query, or if its status does when present, so "fail" matches status
     * "Failure". Master order is kept, which keeps rows of one client together under their header.
     * Full name and client code must not be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(mDatasetFilter);
        } else {
            for (FDClientView wp : mDatasetFilter) {
                if (wp.getFullname().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getUCC().toLowerCase(Locale.getDefault()).contains(charText)
                        || (wp.getStatus() != null && wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText))) {
                    mDataset.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


    // Generate FD PIS
    public void generatePIS(Map<String, String> params, final String title){
        // Without a connection no request is made, and only the no-internet dialog is shown.
        if (NetworkUtils.isNetworkConnectionAvailable(context)) {
            // Stored in the field so both callbacks can dismiss it. A second call before the first
            // finishes replaces the reference.
            progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetFDPIS", "FDClientviewReportAdapter");
            // A new Retrofit instance is built for each call, using the shared base URL, the
            // header-adding client from Common and a Gson converter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.generatePIS generatePIS = retrofit.create(Interface_methods.generatePIS.class);
            generatePIS.getAllData(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // Retrofit treats any 2xx status as successful.
                    if (response.isSuccessful()) {
                        String pisHtml = "";
                        try {
                            // The body is read once, as HTML text. If reading fails, pisHtml stays
                            // empty and the activity still opens with an empty page.
                            pisHtml = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, GeneratePISActivity.class);
                        intent.putExtra("pisHtml", pisHtml);
                        intent.putExtra("title", title);
                        // GeneratePISActivity receives the HTML and the title as extras named
                        // "pisHtml" and "title".
                        context.startActivity(intent);
                    } else {
                        String errorText = "";
                        try {
                            if (response.errorBody() != null) {
                                errorText = response.errorBody().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Shows the server's error body text, or an empty message if there is
                        // none. The cast requires the adapter's context to be a FragmentActivity,
                        // or a ClassCastException is thrown.
                        Common.showDiyaMessage(errorText, ((FragmentActivity) context).getSupportFragmentManager());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit calls this on network errors and on exceptions while building the
                    // request or reading the response. The user sees the message prefixed with
                    // "Response Failed.". Here the message is shown before the progress dialog is
                    // dismissed, which is the reverse of the order in onResponse.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    String messageText = "Response Failed." + t.getMessage();
                    Common.showDiyaMessage(messageText, ((FragmentActivity) context).getSupportFragmentManager());
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }
            });
        } else {
            // The dialog is kept in a field so both button callbacks can dismiss it. Only an OK
            // button is labelled, and both callbacks just close the dialog.
            messageDialog = MessageDialogFragment.newInstance(context.getResources().getString(R.string.no_internetconnection),
                    "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

}
