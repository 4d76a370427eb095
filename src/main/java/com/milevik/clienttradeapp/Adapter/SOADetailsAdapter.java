/*
 * Lists statement-of-account requests in a sticky-header list grouped by client name, with a
 * search filter and per-row download and email actions. Two lists are kept: mFilterDataset holds
 * every request passed to the constructor or setFilterData, and main_lists holds the rows
 * currently shown, which filter rebuilds from it. getHeaderId gives each client name a stable
 * number, so consecutive rows of one client share a header. The email icon sends an encrypted
 * request through Retrofit and shows the server's reply in a dialog. The download icon checks
 * storage permissions and connectivity before passing the file URL to Utils.downloadFile. Dialogs
 * need the context to be a FragmentActivity.
 */
package com.milevik.clienttradeapp.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.VerticalTextView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SOARequestDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SOADetailsAdapter extends BaseAdapter implements StickyListHeadersAdapter {


    /**
     * Holds the views of the row most recently built by getView; each call replaces it.
     */
    ViewHolder currentViewHolder;
    private LayoutInflater mInflater;
    private ArrayList<SOARequestDetails> main_lists =new ArrayList<>();
    private ArrayList<SOARequestDetails> mFilterDataset = new ArrayList<>();
    private Context mContext;
    /**
     * Maps each client name to its header id. getHeaderId fills it lazily and nothing clears it.
     */
    private HashMap<String, Long> map = new HashMap<String, Long>();
    private MessageDialogFragment alertDialog;
    private ProgressHUD mProgressHUD;

    /**
     * Items are copied into both lists, so later changes to the caller's list do not reach the
     * adapter.
     */
    public SOADetailsAdapter(Context mContext, ArrayList<SOARequestDetails> itemList) {
        super();
        this.mContext = mContext;
        main_lists.addAll(itemList);
        mFilterDataset.addAll(main_lists);
        mInflater = LayoutInflater.from(mContext);

    }
    /**
     * Rebuilds main_lists from the full set. An empty query restores every row; otherwise a row is
     * kept if its client name, folio number or AMC name contains the query, all compared in lower
     * case for the default locale. The else-if chain adds each row at most once. Example: the
     * query ab keeps a row whose client is Abc or whose AMC is XYZ AB. The query must not be null.
     * String.valueOf lets a null client name be searched as the text null, but the folio number
     * and AMC name must not be null.
     */
    public void filter(String strSearch) {
        strSearch = strSearch.toLowerCase(Locale.getDefault());
        main_lists.clear();
        if (strSearch.length() == 0) {
            main_lists.addAll(mFilterDataset);
        } else {
            for (SOARequestDetails wp : mFilterDataset) {
                if (String.valueOf(wp.getClientName()).toLowerCase(Locale.getDefault()).contains(strSearch)) {
                    main_lists.add(wp);
                }
                else if (wp.getFolioNo().toLowerCase(Locale.getDefault()).contains(strSearch)) {
                    main_lists.add(wp);
                } else if (wp.getAMCName().toLowerCase(Locale.getDefault()).contains(strSearch)) {
                    main_lists.add(wp);
                }
            }
        }

        // Tells the list to redraw with the new main_lists, which also recomputes the header ids.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return main_lists.size();
    }

    /**
     * The header id is a number handed out in turn to each client name not seen before, so rows
     * with the same client share one header. Example: names A, A, B give ids 0, 0, 1. Ids
     * are remembered per name, so later calls for a name return its first id even after the list
     * changes.
     */
    @Override
    public long getHeaderId(int i) {
        // The next unused id equals the number of names seen so far.
        long d = map.size();

        if (map.containsKey(main_lists.get(i).getClientName())) {
            d = map.get(main_lists.get(i).getClientName());
        } else {
            map.put(main_lists.get(i).getClientName(), d);
        }
        return d;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        // When convertView is supplied, its tag already holds the header's holder. Otherwise
        // row_header is inflated and its holder is stored in the tag for later reuse.
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.txtHeader);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns a null client name into the text null, the same
        // way filter treats it.
        String headerTitle = main_lists.get(i).getClientName()+"";
        headerViewHolder.headerText.setText(headerTitle == null ? "NA" : headerTitle);
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;
    }

    @Override
    public Object getItem(int position) {
        return main_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same request gets a different id after filter changes the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so nothing set for
        // an earlier row carries over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.row_soa_detail, null);

        currentViewHolder = new ViewHolder();


        currentViewHolder.status = (VerticalTextView) convertView.findViewById(R.id.txtStatus);
        currentViewHolder.requestDate = (TextView) convertView.findViewById(R.id.txtRequestDate);
        currentViewHolder.amcName = (TextView) convertView.findViewById(R.id.txtAmcName);
        currentViewHolder.requestCompletedDate = (TextView) convertView.findViewById(R.id.txtRequestCompletedDate);
        currentViewHolder.folioNo = (TextView) convertView.findViewById(R.id.txtFolioNo);
        currentViewHolder.requestedBy = (TextView) convertView.findViewById(R.id.txtRequestBy);
        currentViewHolder.remarks = (TextView) convertView.findViewById(R.id.txtRemarks);
        currentViewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download);
        currentViewHolder.emailIcon = (ImageView) convertView.findViewById(R.id.iv_email);
        final SOARequestDetails item = main_lists.get(position);
        currentViewHolder.status.setText(item.getStatus());
        // Pending rows are red with both icons hidden, and Download rows are green with both icons
        // shown. Any other status keeps the colours and visibility defined in the layout.
        if (item.getStatus().equalsIgnoreCase("Pending")) {
            currentViewHolder.status.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            currentViewHolder.downloadIcon.setVisibility(View.GONE);
            currentViewHolder.emailIcon.setVisibility(View.GONE);
        } else if (item.getStatus().equalsIgnoreCase("Download")) {
            currentViewHolder.status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            currentViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            currentViewHolder.emailIcon.setVisibility(View.VISIBLE);
        }
        // Dates are formatted through Common.convertDate only when present. An empty or null date
        // leaves the layout's default text.
        if (item.getRequestDate() != null && !item.getRequestDate().isEmpty()) {
            currentViewHolder.requestDate.setText(Common.convertDate(item.getRequestDate(), "MM/dd/yyyy hh:mm:ss aa"));

        }
        currentViewHolder.amcName.setText(item.getAMCName());
        if (item.getPublicationDate() != null && !item.getPublicationDate().isEmpty()) {
            currentViewHolder.requestCompletedDate.setText(Common.convertDate(item.getPublicationDate(), "MM/dd/yyyy hh:mm:ss aa"));

        }
        currentViewHolder.folioNo.setText(item.getFolioNo());
        currentViewHolder.requestedBy.setText(item.getRequestedBy());
        currentViewHolder.remarks.setText(item.getRemarks());
        // The tag holds the position. The click handler reads main_lists at tap time, so a filter
        // run after binding but before the tap would shift which row it finds.
        currentViewHolder.emailIcon.setTag(position);
        currentViewHolder.emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p= Integer.parseInt(v.getTag().toString());
                Toast.makeText(mContext, "Send Mail :" + main_lists.get(p).getIFDEmail_Id(), Toast.LENGTH_SHORT).show();

                sendMail(main_lists.get(p));
            }
        });

        currentViewHolder.downloadIcon.setTag(position);
        currentViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both read and write storage permissions must already be granted. This only
                // checks them and tells the user with a toast; it does not request them.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, "Please provide storage permission for downloads", Toast.LENGTH_LONG).show();
                }
                else {

                    int p= Integer.parseInt(v.getTag().toString());
                    String strFilePath = main_lists.get(p).getFilePath();
                    if (strFilePath != null && !strFilePath.isEmpty()) {
                        // The download URL is IMAGE_BASE_URL followed by the relative file path
                        // stored on the request.
                        String strDownloadFilePath = NetworkConstants.IMAGE_BASE_URL + strFilePath;
                        if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {

                            Utils.downloadFile(strDownloadFilePath, mContext, true);
                        } else {
                            // Casting the context to FragmentActivity is required to reach the
                            // fragment manager for the dialog.
                            Common.showDialog(mContext.getResources().getString(R.string.no_internetconnection), ((FragmentActivity) mContext).getSupportFragmentManager());
                        }
                    } else {
                        Toast.makeText(mContext, "Unable to find download link.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        return convertView;
    }

    private class ViewHolder {

        VerticalTextView status;
        TextView requestDate;
        TextView amcName;
        TextView requestCompletedDate;
        TextView folioNo;
        TextView requestedBy;
        TextView remarks;
        ImageView downloadIcon, emailIcon;
    }


    /**
     * Shows a progress HUD, then posts the request fields to GenerateGetMailSOARequest. Each field
     * is encrypted with encryptAsBase64, and the call goes through a Retrofit client built per
     * call with the headers from Common.getRequestHeader. The reply arrives asynchronously in the
     * callback, which dismisses the HUD and shows a dialog with the outcome. The folio number,
     * email and file path are trimmed, so they must not be null.
     */
    public void sendMail(SOARequestDetails itm) {
        mProgressHUD = ProgressHUD.show(mContext, "Connecting", true, false, null);

        Map<String, String> mp = new HashMap<>();
        EncryptionDecryption decry = new EncryptionDecryption();
        mp.put("RequestString", decry.encryptAsBase64("MailSoaReq"));
        mp.put("Flag", decry.encryptAsBase64("3"));
        mp.put("ClientName", decry.encryptAsBase64(itm.getClientName()));
        mp.put("AMCName", decry.encryptAsBase64(itm.getAMCName()));
        mp.put("FolioNo", decry.encryptAsBase64(itm.getFolioNo().trim()));
        mp.put("Email_Id", decry.encryptAsBase64(itm.getIFDEmail_Id().trim()));
        mp.put("FilePath", decry.encryptAsBase64(itm.getFilePath().trim()));
        mp.put("ClientID", decry.encryptAsBase64(""));
        String url = "/api/Clientapp/GenerateGetMailSOARequest";
        NetworkConstants.logtimber(url, this.getClass().getSimpleName());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.sendSOACreationData callJasonA = retrofit.create(Interface_methods.sendSOACreationData.class);
        Call<MyRetro> callRetrofitForGettingBankDetails = callJasonA.getAllData(mp);
        // enqueue returns at once; the callbacks below run later, after the server answers or the
        // call fails.
        callRetrofitForGettingBankDetails.enqueue(new Callback<MyRetro>() {

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before the dialog is shown, and only if it is still on
                // screen.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss(); //dismiss it
                }
                if (response.isSuccessful()) {
                    MyRetro result = response.body();
                    // A status of s, in any case, and every other status both show the server's
                    // message in a single-button dialog.
                    if (result.getMyStatus().equalsIgnoreCase("s")) {
                        alertDialog = MessageDialogFragment.newInstance(result.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();

                            }
                        });
                    } else {
                        alertDialog = MessageDialogFragment.newInstance(result.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();

                            }
                        });
                    }

                } else {
                    // For an unsuccessful HTTP status, the dialog shows FAIL followed by the
                    // response body.
                    alertDialog = MessageDialogFragment.newInstance("FAIL:" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();

                        }
                    });
                }
                // Every branch above assigns alertDialog, so it is shown once here. It lives in a
                // field so the button callbacks can dismiss it.
                alertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {

                // A network or conversion failure shows the exception message, logs it, and then
                // dismisses the HUD.
                alertDialog = MessageDialogFragment.newInstance("FAIL:" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();

                    }
                });
                alertDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure:", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss(); //dismiss it
                }
            }
        });

    }


    /**
     * Replaces both lists with the new items and drops any active filter, so every row shows until
     * filter is called again. The header id map is kept, so names seen before keep their old ids.
     */
    public void setFilterData(ArrayList<SOARequestDetails> itemsmodels) {
        main_lists.clear();
        mFilterDataset.clear();
        main_lists.addAll(itemsmodels);
        mFilterDataset.addAll(main_lists);
        notifyDataSetChanged();
    }
}
