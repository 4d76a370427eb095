/*
 * Shows a client's IPO application status report in a sticky-header list, where the user can
 * expand rows, search, sort by status, pick a financial year, download an attached file, edit a
 * bid or cancel one. On view creation it binds the views, builds the adapter over
 * ipoStatusReportDataList and fetches the report for the current financial year. The filter dialog
 * and the refresh listener registered with MainActivity both refetch through
 * callGetIPOStatusReportAPI. The sort listener registered with ReportListingFragment re-sorts that
 * same list. Row actions arrive from the adapter through the OnDetailClickListener callbacks: edit
 * opens EditBidNewFragment, delete opens a remark popup that posts a cancel request, and download
 * checks storage permissions first. Every request value is encrypted and Base64-encoded before it
 * is sent, and the shared progress dialog and popup fields are closed from the network callbacks.
 */
package com.milevik.clienttradeapp.Fragments.Reports.ipoReports;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.IPOStatusReportAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.InvestNow.EditBidNewFragment;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.CancelBidRequest;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.IPOStatusReportData;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.FiscalDate;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the adapter's row-action callbacks, and initValues creates the adapter with this
 * fragment as its listener, so taps on a row's buttons land in the methods below.
 */
public class IPOStatusReportFragment extends Fragment implements IPOStatusReportAdapter.OnDetailClickListener {

    /**
     * Direction of the next STATUS sort. True means the next tap sorts ascending, and each tap
     * flips it. It starts true, so the first tap sorts ascending and the second descending.
     */
    boolean sortAscending = true;
    /**
     * The cancel popup that is currently open. It is kept as a field so that the cancel request's
     * callbacks can dismiss it once the server answers or the call fails.
     */
    PopupWindow popupWindow;
    private View rootView;
    /**
     * Progress dialog shared by the report fetch and the cancel request. Each show replaces the
     * previous reference, and the callbacks dismiss whichever one was shown last.
     */
    private ProgressHUD mProgressHUD;
    private StickyListHeadersListView lstOrderView;
    private TextView txtNoData;
    /**
     * Created anew each time the fragment becomes visible and handed to MainActivity so that it
     * can trigger a refetch.
     */
    private Interface_methods.refreshReportData refreshReportListener;
    /**
     * Receives sort commands from ReportListingFragment. It is built and registered in
     * initListner.
     */
    private Interface_methods.setClickObject sortClickListener;

    /**
     * Filled in initValues with the write permission first and the read permission second.
     * onRequestPermissionsResult reads grantResults in that same order.
     */
    private String[] mPermissionsRequired;
    private IPOStatusReportAdapter adapter;

    /**
     * The folding cell that is currently expanded, with its list position. They are null and -1
     * when no cell is open, so that at most one cell stays unfolded at a time.
     */
    private View oldView = null;
    private int oldPos = -1;

    /**
     * Static, so it holds the filter layout from whichever instance ran initViews most recently.
     * initListner attaches the click listener that opens the year filter.
     */
    public static LinearLayout dummyFilterLayout;
    /**
     * Index of the chosen year label. It is passed to the filter dialog so the dialog opens with
     * that year selected.
     */
    private int finYearPos = 0;

    private EditText etSearch;

    /**
     * Report rows. Each successful fetch replaces the whole list, and the STATUS sort reorders it
     * in place.
     */
    private ArrayList<IPOStatusReportData> ipoStatusReportDataList = new ArrayList<>();
    private MessageDialogFragment alertDialog, alertMsgDialog;
    private MessageDialogDiyaFragment messageDialogDiyaFragment;
    /**
     * Financial year label used by the most recent fetch or filter choice.
     */
    private String finYearSelected = "";

    /**
     * Wall-clock times of the last onResume and onStop. onStop logs the pair together as one
     * screen-view record.
     */
    long resumeTime = 0, stopTime = 0;


    @Override
    public void onAddBidClick(int pos, IPOStatusReportData data) {
    }

    /**
     * Cancelling starts with a popup that collects a remark. No request is sent until the user
     * confirms a non-blank remark.
     */
    @Override
    public void onDeleteClick(int pos, IPOStatusReportData data) {
        showDeletePopup(data);
    }

    /**
     * Downloads the row's attached file once both storage permissions are held. Otherwise it asks
     * for them and does nothing more on this tap.
     */
    @Override
    public void onDownLoadPDFClick(int pos, IPOStatusReportData data) {
        try {
            // Both read and write storage permissions must be granted. If either is missing,
            // permission is requested instead of downloading, using request code 1001, which
            // onRequestPermissionsResult checks for.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Below API 23 these permissions are granted at install time, so runtime requests
                // apply only from M onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(mPermissionsRequired, 1001);
                }
            } else {
                // The download URL is the row's file name appended to
                // NetworkConstants.IMAGE_PATH2GET.
                downloadAnddisplayPDF(NetworkConstants.IMAGE_PATH2GET + data.getFileName(), data.getDownloadFileName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the report row field by field into an IPO_ClientDetails and passes it, inside a
     * one-element list, to EditBidNewFragment through its arguments.
     */
    @Override
    public void onEditClick(int pos, IPOStatusReportData data) {

        IPO_ClientDetails model = new IPO_ClientDetails();
        model.setAddress(data.getAddress());
        model.setBankAccount(data.getBankAccNo());
        model.setBankLocation(data.getBankLocation());
        model.setClientStatus(data.getClientStatus());
        model.setBankName(data.getBankName());
        model.setT1Status(data.getT1Status());
        // The bid prices are cast to long, so any fractional part is dropped. For example, a price
        // of 101.75 becomes 101.
        model.setBidPrice1((long) data.getBid1Price());
        model.setBidPrice2((long) data.getBid2Price());
        model.setBidPrice3((long) data.getBid3Price());
        // The cut-off flag becomes exactly Y or N. Anything other than a case-insensitive Y,
        // including null, maps to N.
        model.setCutoff("Y".equalsIgnoreCase(data.getBid1CutOff()) ? "Y" : "N");
        // A DP id that begins with "in" in any letter case is joined to the client code with a
        // hyphen: IN300 and C01 give IN300-C01. Any other DP id is dropped, and only the client
        // code is kept.
        model.setDPId(data.getDPId().toLowerCase().startsWith("in") ? data.getDPId() + "-" + data.getClientCode() : data.getClientCode());
        model.setFamilyName(data.getFamilyName());
        model.setId((int) data.getId());
        model.setIFSCCode(data.getIFSCCode());
        model.setIpoCode(data.getIPOCode());
        model.setIpoId((int) data.getIPOId());
        model.setIpoName(data.getIPOName());
        model.setName(data.getIPOName());
        model.setPAN(data.getPAN());
        model.setShareQty1(data.getBid1AppliedQty());
        model.setShareQty2(data.getBid2AppliedQty());
        model.setShareQty3(data.getBid3AppliedQty());
        model.setUPIId(data.getUPINo());
        model.setBid1Id(data.getBid1Id());
        model.setBid2Id(data.getBid2Id());
        model.setBid3Id(data.getBid3Id());
        model.setBid1OrderNumber(data.getBid1OrderNo());
        model.setBid1Status(data.getBid1Status());
        model.setBid2Status(data.getBid2Status());
        model.setBid3Status(data.getBid3Status());
        model.setApplicationNo(data.getApplicationNo());

        Fragment fragment = EditBidNewFragment.newInstance();
        FragmentTransaction transactionMain = requireActivity().getSupportFragmentManager().beginTransaction();

        // These argument keys must match the ones the receiving fragment reads. The client list
        // goes in as a Serializable ArrayList.
        Bundle bundle = new Bundle();
        bundle.putString("IPO_NAME", data.getIPOName());
        ArrayList<IPO_ClientDetails> clientDetails = new ArrayList<IPO_ClientDetails>();
        clientDetails.add(model);
        bundle.putSerializable("CLIENT_DATA_LIST", clientDetails);

        fragment.setArguments(bundle);

        // The edit screen is added on top of this fragment rather than replacing it, so this
        // report stays underneath. The back-stack entry lets Back pop the edit screen and return
        // here.
        transactionMain.add(R.id.rlMain, fragment, fragment.toString());
        transactionMain.addToBackStack(fragment.toString());
        transactionMain.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the steps matters. initViews finds the views, initValues needs lstOrderView
        // to attach the adapter, and initListner needs the adapter, dummyFilterLayout and
        // etSearch. A failure in any step is caught, so the inflated view is still returned.
        rootView = inflater.inflate(R.layout.fragment_ipo_status_report, container, false);
        try {
            initViews();
            initValues();
            initListner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    //----Permission result for downloading and displaying pdf
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request made with code 1001 is handled. A grant does not start the
        // download; the user taps download again.
        if (requestCode == 1001) {
            try {
                // A non-zero result means denied, because PERMISSION_GRANTED is 0. Index 0 is the
                // write permission and index 1 the read permission, following
                // mPermissionsRequired.
                if ((grantResults[0] != 0) || (grantResults[1] != 0)) {
                    // If the system would still show the prompt for either permission, an
                    // explanation is shown with the option to ask again. Otherwise the user has
                    // chosen not to be asked again, so only a toast appears.
                    if ((shouldShowRequestPermissionRationale(permissions[0])) || (shouldShowRequestPermissionRationale(permissions[1]))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Need Storage Access Permissions");
                        builder.setMessage("You cannot view file without required permissions If you click do not ask again , you will have to manually provide Storage permissions from Settings in the future.");

                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Asks again with the same request code, which brings control back
                                // to this method with the new results.
                                requestPermissions(mPermissionsRequired, 1001);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the URL to Utils.downloadFile, with the activity as context. A null or empty path only
     * shows a toast. The file name argument is not passed on.
     */
    private void downloadAnddisplayPDF(String filePath, String fileName) {   //-----download and open file
        try {
            if (filePath != null && !filePath.isEmpty()) {
                Utils.downloadFile(filePath, getActivity(), true);
            } else {
                Toast.makeText(getActivity(), "Invalid URL.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full-width popup that asks for a cancel remark for the given row. Confirming with a
     * non-blank remark sends the cancel request, and the popup stays open until that request's
     * callbacks close it.
     */
    private void showDeletePopup(IPOStatusReportData data) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_bid_cancel, null);
        // Match-parent width and wrap-content height make the popup span the screen width with its
        // height set by the layout.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Set an elevation for the popup window
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(5.0f);
        }


        TextView deleteButton = (TextView) popupView.findViewById(R.id.txtConfirmDelete);
        TextView cancel = (TextView) popupView.findViewById(R.id.txtCancel);
        TextView txtError = (TextView) popupView.findViewById(R.id.txtError);
        ImageView ivclose = (ImageView) popupView.findViewById(R.id.ivClose);
        EditText editTextRemark = popupView.findViewById(R.id.etRemark);

        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The watcher is attached when confirm is tapped. After a blank attempt, the error
                // hides as soon as text is typed and shows again if the field is cleared.
                editTextRemark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.toString().length() > 0) {
                            txtError.setVisibility(View.GONE);

                        } else {
                            txtError.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // The remark is trimmed, so input made only of spaces counts as empty and shows
                // the error instead of sending.
                cancelRemark = editTextRemark.getText().toString().trim();

                if (cancelRemark.length() > 0) {
                    txtError.setVisibility(View.GONE);
                    // The popup is left open here. Both callbacks of the cancel request dismiss
                    // it, so the user sees it until the server responds.
                    callBidCancelAPI(data, cancelRemark);

                } else {
                    txtError.setVisibility(View.VISIBLE);
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });

        // Focusable lets the remark field take keyboard input. Together with outside-touchable, a
        // tap outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);


        // Finally, show the popup window on app
        popupWindow.showAtLocation(
                lstOrderView, // Location to display popup window
                Gravity.CENTER, // Exact position of layout to display popup
                0, // X offset
                -100 // Y offset
        );
        // Shown centred over the list and shifted 100 pixels up. dimBehind must run after
        // showAtLocation, because the popup's window and its layout params exist only once it is
        // shown.
        dimBehind(popupWindow);
    }

    /**
     * Holds the last remark read from the popup's text field. callCancelBidAPI reads this field
     * when it fills in the request's remark.
     */
    String cancelRemark = "";

    /**
     * Dims everything behind a popup that is already shown by setting FLAG_DIM_BEHIND on the
     * popup's own window and pushing the change through the WindowManager. From API 23 the content
     * view is wrapped in a container that owns the window's layout params, so the parent is used.
     * On older versions the content view is itself the window's root.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container;
        if (Build.VERSION.SDK_INT >= 23) {
            container = (View) popupWindow.getContentView().getParent();
        } else {
            container = popupWindow.getContentView();
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0, no dimming, to 1, fully dark. A value of 0.7 darkens the screen
        // behind heavily but keeps it visible.
        p.dimAmount = 0.7f;
        wm.updateViewLayout(container, p);
    }

    /**
     * Checks connectivity before sending. When offline, it shows a message whose OK button also
     * leaves this screen through onBackPressed.
     */
    private void callBidCancelAPI(IPOStatusReportData item, String cancelRemark) {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            callCancelBidAPI(item, cancelRemark);
        } else {
            alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickNegativeButton(View v) {
                    alertDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View v) {
                    alertDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
    }

    /**
     * Builds the cancel request for a row, sends it as a JSON string, and reports the server's
     * answer in a dialog.
     */
    private void callCancelBidAPI(IPOStatusReportData data, String remarks) {
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        CancelBidRequest cancelBidRequest = new CancelBidRequest();
        // Every field is encrypted and Base64-encoded as a string. Numeric ids become text by
        // being concatenated with an empty string first.
        cancelBidRequest.setBidId(encryptionDecryption.encryptAsBase64(data.getId() + ""));
        cancelBidRequest.setCancelRemark(encryptionDecryption.encryptAsBase64(cancelRemark));
        //13 for Cancel
        cancelBidRequest.setApplicationStatus(encryptionDecryption.encryptAsBase64("13"));
        cancelBidRequest.setIPOId(encryptionDecryption.encryptAsBase64(data.getIPOId() + ""));
        cancelBidRequest.setIPOName(encryptionDecryption.encryptAsBase64(data.getIPOName()));
        // CreatedBy is the logged-in user name taken from UserPreference. Source is the fixed
        // label ANDROID.
        cancelBidRequest.setCreatedBy(encryptionDecryption.encryptAsBase64(new UserPreference(requireActivity()).getUserNAME() + ""));
        cancelBidRequest.setIFDCode(encryptionDecryption.encryptAsBase64(data.getIFDCode()));
        cancelBidRequest.setSource(encryptionDecryption.encryptAsBase64("ANDROID"));

        String jsonVal = new Gson().toJson(cancelBidRequest);
        jsonVal = jsonVal.replace("\\n", "");
        jsonVal = jsonVal.replace("\\u003d", "=");

        Log.e("value>>", "json val>>" + jsonVal);
        try {
            // Connectivity is checked again here, so calling this method directly still shows the
            // offline message instead of failing silently.
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                // The scalars converter is added before Gson. This sends the String body as raw
                // text instead of re-encoding it as a quoted JSON string literal.
                Retrofit retro = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Interface_methods.cancelBIDIPO getDtls = retro.create(Interface_methods.cancelBIDIPO.class);
                Call<MyRetro> call = getDtls.cancelBid(jsonVal);

                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        mProgressHUD.dismiss();
                        popupWindow.dismiss();
                        messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance(t.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                messageDialogDiyaFragment.dismiss();
                            }
                        });
                        messageDialogDiyaFragment.show(getActivity()
                                .getSupportFragmentManager(), "fragment_alert_msg");
                    }

                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        mProgressHUD.dismiss();
                        popupWindow.dismiss();
                        // Only HTTP 2xx responses show a dialog. Any other code closes the
                        // progress dialog and popup and shows nothing more.
                        if (response.isSuccessful()) {
                            ResponseAPI result = response.body();
                            // Status F, in any letter case, shows the server's message, and OK
                            // only dismisses it, so the screen and popup state stay as they are.
                            if (result.getMyStatus().equalsIgnoreCase("F")) {
                                alertMsgDialog = MessageDialogFragment.newInstance(result.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        alertMsgDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        alertMsgDialog.dismiss();
                                    }
                                });
                                alertMsgDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                            } else {
                                // Any other status also shows the server's message. Its OK button
                                // restarts MainActivity, clears the existing task, and passes
                                // "for" set to ipo_status_report.
                                alertMsgDialog = MessageDialogFragment.newInstance(result.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        alertMsgDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        alertMsgDialog.dismiss();
                                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "ipo_status_report"));

                                    }
                                });
                                alertMsgDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                                Log.e("STATUS", "=>" + result.getMyStatus() + result.getMessage());
                            }
                        }
                    }
                });
            } else {
                messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance("Please Check Internet Connection.", new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        messageDialogDiyaFragment.dismiss();
                    }
                });
                messageDialogDiyaFragment.show(getActivity()
                        .getSupportFragmentManager(), "fragment_alert_msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a year label to its index in a fixed list whose index 0 is the Select Year placeholder,
     * comparing without regard to case. The fourth entry returns 3. A label that is not in the
     * list returns 0, the placeholder.
     */
    private int getFinYearPos(String selectedFinYr) {
        String[] finYearStringArr = {"Select Year", "2013-14", "2014-15", "2015-16", "2016-17", "2017-18", "2018-19", "2019-20", "2020-21", "2021-22", "2022-23"};
        int pos = 0;
        for (int i = 0; i < finYearStringArr.length; i++) {
            if (selectedFinYr.equalsIgnoreCase(finYearStringArr[i])) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void initListner() {
        // Built before it is registered, so ReportListingFragment holds a listener that acts on
        // this instance's list and adapter.
        sortClickListener = new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object msg) {
                try {
                    Log.e("Sorting", "=>" + msg.toString());

                    // Only STATUS messages sort. Any other message just refreshes the adapter with
                    // the list unchanged. Successive STATUS messages alternate between ascending
                    // and descending, starting ascending.
                    if (msg.toString().equalsIgnoreCase("STATUS")) {
                        if (sortAscending) {
                            Collections.sort(ipoStatusReportDataList, IPOStatusReportData.ipoStatusComparatorAsc);
                            sortAscending = false;
                        } else {
                            Collections.sort(ipoStatusReportDataList, IPOStatusReportData.ipoStatusComparatorDesc);
                            sortAscending = true;
                        }
                    }
                    // The list is sorted in place, then the adapter is handed that same list so it
                    // redraws in the new order.
                    adapter.refreshAdapter(ipoStatusReportDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setDtObject(Object d) {
            }
        };
        // Registered statically with ReportListingFragment, which delivers the sort requests to
        // this listener.
        ReportListingFragment.setListener(sortClickListener);

        dummyFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    HashMap<String, String> filterDataMap = new HashMap<String, String>();

                    // The filter dialog receives the current year index as a string under POS, so
                    // it can open with that year selected.
                    filterDataMap.put("POS", finYearPos + "");


                    IPOSatusFilterFragment ipoSatusFilterFragment = IPOSatusFilterFragment.newInstance(filterDataMap, new IPOSatusFilterFragment.OnFilterClickListener() {
                        @Override
                        public void onApplyClick(int finYear, String selectedFinYearValue) {
                            // The index and the label are both stored before refetching, so
                            // reopening the filter shows the year that was applied.
                            finYearPos = finYear;
                            finYearSelected = selectedFinYearValue;
                            callGetIPOStatusReportAPI(selectedFinYearValue);
                        }
                    });

                    ipoSatusFilterFragment.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lstOrderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                try {
                    // Keeps at most one cell expanded, and pairs each fold or unfold with
                    // adapter.registerToggle for that position.
                    if (oldView != null) {
                        // Tapping the open cell again folds it with animation and clears the
                        // tracking. Tapping a different cell folds the open one without animation,
                        // unfolds the tapped one and tracks it. For example, with row 2 open,
                        // tapping row 5 folds 2, unfolds 5 and records 5.
                        if (oldPos == pos) {
                            ((FoldingCell) oldView).fold(false);
                            oldView = null;
                            oldPos = -1;
                            adapter.registerToggle(pos);
                        } else {
                            ((FoldingCell) oldView).fold(true);
                            adapter.registerToggle(oldPos);

                            ((FoldingCell) view).toggle(false);
                            adapter.registerToggle(pos);
                            oldView = view;
                            oldPos = pos;
                        }
                    } else {
                        ((FoldingCell) view).toggle(false);
                        // With nothing open, the tapped cell unfolds and becomes the tracked cell.
                        adapter.registerToggle(pos);
                        oldView = view;
                        oldPos = pos;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter by the full current text. Filtering is
                // skipped while no adapter exists.
                if (s.toString() != null && adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Creates the empty list and binds an adapter to it, then fetches the current financial year's
     * report when online.
     */
    private void initValues() {
        ipoStatusReportDataList = new ArrayList<>();
        // The order of this array decides which grantResults index belongs to which permission in
        // onRequestPermissionsResult.
        mPermissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        adapter = new IPOStatusReportAdapter(getActivity(), ipoStatusReportDataList, this);
        lstOrderView.setAdapter(adapter);


        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // FiscalDate supplies the current financial year label. Its index in the fixed list
            // preselects that year when the filter is opened.
            finYearSelected = FiscalDate.displayFinancialDate();
            finYearPos = getFinYearPos(finYearSelected);
            callGetIPOStatusReportAPI(finYearSelected);

        } else {
            // When offline, no fetch is made. OK dismisses the message and leaves the screen
            // through onBackPressed.
            alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickNegativeButton(View v) {
                    alertDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View v) {
                    alertDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

    }

    /**
     * Must run before initValues and initListner, which use these views.
     */
    private void initViews() {
        lstOrderView = (StickyListHeadersListView) rootView.findViewById(R.id.slhlvIPOStatusReport);
        txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
        etSearch = rootView.findViewById(R.id.etSearch);
        dummyFilterLayout = (LinearLayout) rootView.findViewById(R.id.dummyFilterLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of this visit for the screen-view log that onStop writes. The screen
        // name goes to analytics only while an activity is attached.
        resumeTime = System.currentTimeMillis();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("IPO_Status_Report", getClass().getSimpleName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, it registers a fresh refresh listener with
        // MainActivity. A refresh from there resets the year to the current financial year and
        // refetches.
        if (isVisibleToUser) {
            try {
                refreshReportListener = new Interface_methods.refreshReportData() {
                    @Override
                    public void refreshReport() {
                        finYearSelected = FiscalDate.displayFinancialDate();
                        finYearPos = getFinYearPos(finYearSelected);
                        callGetIPOStatusReportAPI(finYearSelected);

                    }
                };
                MainActivity.setRefreshReportListener(refreshReportListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the report for the given year label, for the clients selected in MainActivity, and
     * shows either the rows or the no-data text. The parameter shadows the field of the same name,
     * so callers set the field themselves before calling.
     */
    public void callGetIPOStatusReportAPI(String finYearSelected) {

        try {
            // The progress dialog is shown first, and both callbacks dismiss it when it is still
            // showing.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            UserPreference userPreference = new UserPreference(getActivity());
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            Map<String, String> request = new HashMap<>();
            // The token and IMEI come from stored user preferences. Like the year, each value is
            // encrypted and Base64-encoded before it goes into the request map.
            request.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
            request.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
            request.put("FinancialYear", encryptionDecryption.encryptAsBase64(finYearSelected));

            ArrayList<GroupMemberUCCAccess> reportSelectedClientList = MainActivity.getReportSelectedClient();
            String panCommaSeparated = "";
            // The PANs are joined with commas. For example, P1 and P2 build "P1,P2," and the
            // trailing comma is then cut to give "P1,P2".
            for (int i = 0; i < reportSelectedClientList.size(); i++) {
                panCommaSeparated = panCommaSeparated + reportSelectedClientList.get(i).getPAN() + ",";
            }
            // The isEmpty check stops substring from being called with an end of -1 when no client
            // is selected. In that case the Pan value sent is the encoding of an empty string.
            if (!panCommaSeparated.isEmpty())
                panCommaSeparated = panCommaSeparated.substring(0, panCommaSeparated.length() - 1);
            request.put("Pan", encryptionDecryption.encryptAsBase64(panCommaSeparated));

            NetworkConstants.logtimber("/api/Clientapp/GetIPOReport", "IPOStatusReportFragment");
            // Only the Gson converter is needed here, since the request is a field map and the
            // response is parsed as MyRetro.
            Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.getIPOStatusReport getDtls = retro.create(Interface_methods.getIPOStatusReport.class);
            Call<MyRetro> call = getDtls.getIPOStatusReport(request);

            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // Shows FAIL followed by the error message, but only while an activity is
                    // attached. OK leaves the screen through onBackPressed.
                    alertDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            alertDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    if (getActivity() != null)
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    Log.e("Failure", String.valueOf(t.getMessage()));

                    if (mProgressHUD != null && mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The progress dialog is dismissed before the attachment check, so it closes
                    // even when the user has already left.
                    if (mProgressHUD != null && mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                    // Once the user has left, there is no screen to show the report on.
                    if (getActivity() == null)
                        return;
                    if (response.isSuccessful()) {
                        MyRetro result = response.body();
                        // Status s, in any letter case, with a non-empty list shows the rows
                        // sorted by IPO code and returns early. A null or empty list falls through
                        // to the no-data state without a dialog.
                        if (result.getMyStatus().equalsIgnoreCase("s")) {
                            if (result.getData().getiPOStatusDataList() != null && result.getData().getiPOStatusDataList().size() > 0) {
                                ipoStatusReportDataList = new ArrayList<>();
                                ipoStatusReportDataList = result.getData().getiPOStatusDataList();

                                Collections.sort(ipoStatusReportDataList, IPOStatusReportData.ipoCodeComparator);

                                // The adapter gets the same list object the field now holds, so
                                // the STATUS sort and refreshAdapter act on the rows that are
                                // shown.
                                adapter.setFilterData(ipoStatusReportDataList);

                                lstOrderView.setVisibility(View.VISIBLE);
                                txtNoData.setVisibility(View.GONE);
                                return;

                            }

                        } else {
                            // Any other status shows FAIL with the response body's string form,
                            // and also falls through to the no-data state below.
                            alertDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View v) {
                                    alertDialog.dismiss();

                                }

                                @Override
                                public void onClickPositiveButton(View v) {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                        lstOrderView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);


                    } else {
                        // A response outside the 2xx range hides the list, shows the no-data text
                        // and a bare FAIL message whose OK button leaves the screen.
                        lstOrderView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        alertDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View v) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View v) {
                                alertDialog.dismiss();
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop writes one screen-view record to the local database, spanning the last resume
        // time to now.
        stopTime = System.currentTimeMillis();
        ClientAppDbHelper dbHelper = new ClientAppDbHelper(requireActivity());
        Common.insertScreenViewLog(dbHelper, "IPO status report", resumeTime, stopTime, requireActivity());
    }

}
