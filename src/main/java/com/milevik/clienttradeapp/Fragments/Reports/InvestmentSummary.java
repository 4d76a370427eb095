/*
 * Report screen that lists the clients selected in MainActivity, one row per client ID, with each
 * client's date set to today. Tapping a row turns the client's summary and detail choice into a
 * report flag and calls DownloadFile. DownloadFile posts encrypted parameters with Retrofit, and
 * when the status is "S" it downloads the returned file URL if both storage permissions are held,
 * or otherwise requests them. A later grant is handled in onRequestPermissionsResult through the
 * shared fileUrl field. The screen hides MainActivity's help view while it is shown and, when
 * visible, registers a refresh callback that rebuilds the list.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Reports.InvestmentSummaryClient;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InvestmentSummary extends Fragment {
    View rootView;
    /**
     * The two storage permissions requested with code 2002; index 0 (write) is the one checked for
     * a rationale in onRequestPermissionsResult.
     */
    private String[] mBannerPermissionsRequired;
    private Interface_methods.refreshReportData refreshReportListener;



    RecyclerView recyclerView;
    MessageDialogFragment messageDialog;
    /**
     * Set just before a download that starts with both permissions already held;
     * onRequestPermissionsResult downloads it again only when it is non-null and non-empty.
     */
    String fileUrl;


    private void initListner() {


    }


    /**
     * Without a network connection the list is not built; the dialog's OK button dismisses it and
     * leaves the screen through the activity's back press.
     */
    private void initValues() {

        mBannerPermissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};

        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            callTransactionWiseHoldingDataAPI();
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                    "OK", ""
                    , true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }

    }

    private void initializingView() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.clientLstData);
        TextView txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);


    }

    ////////-----API Calling---/////////
    private void callTransactionWiseHoldingDataAPI() {
        try {
            // These are the objects in MainActivity's shared selection, so setDOB changes them in
            // place, and the date is later sent by DownloadFile as AsOnDate.
            ArrayList<GroupMemberUCCAccess> selectedClient = MainActivity.getReportSelectedClient();
            Map<String, GroupMemberUCCAccess> unique = new HashMap<String, GroupMemberUCCAccess>();
            for (int i = 0; i < selectedClient.size(); i++) {

                selectedClient.get(i).setDOB(Utils.getCurrentDate("dd MMM yyyy"));
                // Keying by client ID collapses duplicates: selecting A, B, A gives two rows, and
                // the last A object wins. Row order follows HashMap iteration, not the order of
                // selection.
                unique.put(selectedClient.get(i).getClientID(),selectedClient.get(i));
            }
            ArrayList<GroupMemberUCCAccess> clientList=new ArrayList<>(unique.values());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(new InvestmentSummaryClient(getActivity(),clientList, new Interface_methods.setClickObject() {
                @Override
                public void setObject(Object obj) {
                    GroupMemberUCCAccess client=(GroupMemberUCCAccess)obj;
                    String report_Flag = "";

                    // Example: summary and detail both selected gives "0", summary only gives "1",
                    // detail only gives "2"; with neither, the flag stays empty and a toast asks
                    // for a filter.
                    if (client.isSummary() && client.isDetail())
                        report_Flag = "0";
                    else if (client.isSummary())
                        report_Flag = "1";
                    else if (client.isDetail())
                        report_Flag = "2";

                    if (!report_Flag.isEmpty()) {
                        DownloadFile(client, report_Flag);
                    } else {
                        Toast.makeText(getActivity(), "Kindly, select report page filter", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void setDtObject(Object obj) {

                }
            }));
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    public void DownloadFile(GroupMemberUCCAccess client, String report_Flag) {
        try {
            // Shown before the request. It is dismissed in onFailure and on any HTTP response.
            Dialog progressHud   = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            EncryptionDecryption obj = new EncryptionDecryption();

            Map<String, String> data = new HashMap<>();
            // Each value is encrypted to Base64 before sending; AsOnDate is first converted from
            // the "dd MMM yyyy" form stored by callTransactionWiseHoldingDataAPI into the API's
            // date form.
            data.put("ClientID", obj.encryptAsBase64(client.getClientID()));
            data.put("AsOnDate", obj.encryptAsBase64(Common.convertDateForAPI(client.getDOB(), "dd MMM yyyy")));
            data.put("Level", obj.encryptAsBase64("L4"));
            data.put("Report_Flag", obj.encryptAsBase64(report_Flag));

            NetworkConstants.logtimber("/api/Clientapp/GetConsolidatedPDF","investment Summary");
            // A new Retrofit instance is built on every download, using the HTTP client from
            // Common.getRequestHeader for the request headers.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create());
            Interface_methods.InvestmentSummary mdInterface = builder.build().create(Interface_methods.InvestmentSummary.class);
            Call<MyRetro> call = mdInterface.getInvestmentSummary(data);
            call.enqueue(new Callback<MyRetro>() {

                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (progressHud != null) {
                        progressHud.dismiss();
                    }
                    // A response that is not successful only dismisses the progress dialog; the
                    // user sees no message.
                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();

                        if (myRetro.getMyStatus().equalsIgnoreCase("S")) {

                            // Both read and write must already be granted for the file to be
                            // downloaded straight away; otherwise the request below is made and
                            // fileUrl is left as it was.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                //Here you Have Permission
                                Log.e("filePath", "" + myRetro.getFileUrl());
                                fileUrl = myRetro.getFileUrl();
                                Utils.downloadFile(fileUrl, getActivity(), Boolean.TRUE);
                            } else {
                                // The user's answer comes back through onRequestPermissionsResult
                                // with the same code, 2002.
                                requestPermissions(mBannerPermissionsRequired, 2002);
                            }


                        } else {
                            Toast.makeText(getActivity(), myRetro.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }


                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    if (progressHud != null) {
                        progressHud.dismiss();

                    }

                    // A network failure is only logged after the dialog is dismissed; no toast is
                    // shown.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /////////************ Life Cycle///************///////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * initializingView has to run before initValues, because building the list in
     * callTransactionWiseHoldingDataAPI uses recyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_investment_summary, container, false);
        try {
            initializingView();
            initValues();
            initListner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // MainActivity.mHelp is a static view hidden while this report is open; onDetach makes it
        // visible again.
        MainActivity.mHelp.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Show help
        MainActivity.mHelp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result (write) decides a grant. A denial shows the "ask again" dialog
        // when a rationale is allowed for write and the second result is also denied; in every
        // other denial case a toast is shown.
        if (requestCode == 2002 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Here you got the Permission
                if (fileUrl != null && !fileUrl.isEmpty())
                    Utils.downloadFile(fileUrl, getActivity(), Boolean.TRUE);
            } else if (shouldShowRequestPermissionRationale(mBannerPermissionsRequired[0]) && grantResults[1] != PackageManager.PERMISSION_GRANTED) {


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setTitle("Need Storage Access Permissions");
                alertDialog.setMessage("You cannot download without required permissions If you click do not ask again , you will have to manually provide storage permissions from Settings in the future.");
                alertDialog.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Asking again comes back into this method with code 2002, so the same
                        // checks run again.
                        requestPermissions(mBannerPermissionsRequired, 2002);
                    }
                });

                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            } else {
                Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // This report has no sort or filter, so the activity's controls for them are hidden on
            // each resume.
            getActivity().findViewById(R.id.img_sort).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layoutFilter).setVisibility(View.GONE);
            AnalyticsFirebase.setFirebaseScreens("Investment_Summary_Report", getClass().getSimpleName());
        }
    }

    /**
     * When the page becomes visible, MainActivity is given a callback that rebuilds the client
     * list from the current selection; nothing is unregistered when the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    callTransactionWiseHoldingDataAPI();
                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
        }
    }


    private Interface_methods.setClickObject sortClickListener;



}
