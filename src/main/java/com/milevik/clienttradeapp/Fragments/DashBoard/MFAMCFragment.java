/*
 * Shows a client's mutual fund holdings split by AMC. The list comes from the local database, and
 * the summary market value and CAGR come from the static dashboard object in
 * MFSIPContainerFragment. onCreateView calls initValue to bind the views and the database helper,
 * then setListeners to fill the summary and set the layout manager and handlers, then setData to
 * build the list from the stored rows. A swipe refresh calls loadData. loadData posts encrypted
 * parameters to the server, writes any returned rows to the database and calls setData again.
 * Non-success statuses and failures show a message dialog held in the shared messageDialog field.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevik.clienttradeapp.Adapter.Dashboard.MFAMCAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientMFAMC;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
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

public class MFAMCFragment extends Fragment {

    View rootView;
    TextView marketValueText,cagrValueText,noDataText;
    ImageView downloadImage;
    ImageView nextImage;
    RecyclerView mfAmcRecyclerView;
    /**
     * Rebuilt on every setData call from the rows currently in the database.
     */
    ArrayList<ClientMFAMC> mfAmcList;
    ClientAppDbHelper dbHelper;
    private SwipeRefreshLayout mSwipeRefresh;

    //Dialog Box alert Objects
    MessageDialogFragment messageDialog;
    /**
     * Shown when loadData starts and dismissed in both the response and the failure callback.
     */
    ProgressHUD progressHud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mfamc, container, false);
        initValue();
        setListeners();
        setData();
        return rootView;
    }

    private void initValue() {

        marketValueText = rootView.findViewById(R.id.txtMarketValue);
        cagrValueText = rootView.findViewById(R.id.txtCAGRValue);
        noDataText = rootView.findViewById(R.id.txtNoData);
        downloadImage =  rootView.findViewById(R.id.imgDownload);
        nextImage = rootView.findViewById(R.id.imgNext);

        mfAmcRecyclerView =  rootView.findViewById(R.id.recycleview_mf_amc);
        mSwipeRefresh= rootView.findViewById(R.id.refresh_mfamc_data);

        dbHelper = ClientAppDbHelper.getInstance(getActivity());

    }

    private void loadData() {

        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> postParam = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

        UserPreference userPreference = new UserPreference(getActivity());

        // Each parameter is encrypted and Base64-encoded before it is sent. The flag "OTHERS" and
        // the source "Mobile" are fixed values, and only the client id changes with the selected
        // client.
        postParam.put("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getSelectedClient().getOLYMPUSID()));
        postParam.put("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        postParam.put("Source", encryptionDecryption.encryptAsBase64("Mobile"));

        Log.e("ClientID", encryptionDecryption.encryptAsBase64(userPreference.getSelectedClient().getOLYMPUSID()));
        Log.e("Flag", encryptionDecryption.encryptAsBase64("OTHERS"));
        Log.e("Source", encryptionDecryption.encryptAsBase64("Mobile"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AMC","MFAMCFragment");

        // A new Retrofit instance is built on every refresh. It uses the shared header client from
        // Common and Gson to map the JSON into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.GetMFAMCReport api_interface = retrofit.create(Interface_methods.GetMFAMCReport.class);
        Call<MyRetro> call = api_interface.getMfAmcData(postParam);
        // The call runs asynchronously. The UI is updated only from these callbacks, which
        // Retrofit delivers on the Android main thread.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, final Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();

                if (response.isSuccessful()) {

                    final MyRetro myRetro = response.body();

                    // A status of "s", in any case, means success. Any other status takes the
                    // no-data branch below.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                        ArrayList<ClientMFAMC> obj = myRetro.getData().getClientMFAMC();
                        // Rows are written only when the server returns a non-empty list. With a
                        // null or empty list the database is left as it is, and setData simply
                        // re-reads what it already holds.
                        if (obj != null && !obj.isEmpty()) {
                            dbHelper.insert_MF_AMC_Details(obj);
                        }

                        setData();
                        // The return skips the dialog show at the end of the method, which is
                        // meant only for the two failure branches that build messageDialog.
                        return;
                    } else {

                        // The list is hidden and the no-data text is shown before the "FAIL"
                        // dialog opens. Both of its buttons only dismiss it.
                        mfAmcRecyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false,
                                new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        messageDialog.dismiss();
                                    }
                                });


                    }
                } else {
                    // On an HTTP error, the positive button also navigates back. The try block
                    // catches the exception raised if the activity is already gone.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false,
                            new Interface_methods.messageDialogButton() {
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
                }
                // If the fragment has been detached, there is no activity to host the dialog, so
                // it is not shown.
                if (getActivity() == null)
                    return;
                messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // A transport failure builds the same kind of dialog, with the throwable's message
                // appended to "FAIL".
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false,
                        new Interface_methods.messageDialogButton() {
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
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure",String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();

            }
        });
    }

    private void setData() {
        // Starting from a fresh list means repeated refreshes replace the shown rows instead of
        // adding to them.
        mfAmcList = new ArrayList<ClientMFAMC>();

        ArrayList<ClientMFAMC> lstRemove = dbHelper.get_MF_AMC_Details();

        if (lstRemove!=null && lstRemove.size()>0 ) {

            // Only the last row is checked: if it is named "Total" (ignoring case), it is dropped.
            // For example, [A, B, Total] becomes [A, B], while [Total, A] stays unchanged.
            if (lstRemove.get(lstRemove.size()-1).getAMCName().equalsIgnoreCase("Total"))
            {
                lstRemove.remove(lstRemove.size()-1);
            }
            mfAmcList.addAll(lstRemove);
        }

        if (mfAmcList.size() > 0) {
            // A new adapter is created on each call. Its item click handler does nothing.
            MFAMCAdapter adaper = new MFAMCAdapter(mfAmcList, getContext(), new MFAMCAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClientMFAMC item, int position) {

                }
            });

            mfAmcRecyclerView.setAdapter(adaper);
            mfAmcRecyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
        else
        {
            mfAmcRecyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    private void setListeners() {
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openComprehesivePortFolioReport(getActivity());
            }
        });

        // The summary values come from the static dashboard object. When it is null or a value is
        // missing, the text views keep their layout defaults.
        if (MFSIPContainerFragment.mObjDashboard != null && MFSIPContainerFragment.mObjDashboard.getMFMv() != null)
        {
            marketValueText.setText(getResources().getString(R.string.rupee_symbol) + MFSIPContainerFragment.mObjDashboard.getMFMv());

        }

        if (MFSIPContainerFragment.mObjDashboard != null && MFSIPContainerFragment.mObjDashboard.getCAGR() != null)
        {
            // The CAGR string is parsed as a double only to pick a colour: negative is red, and
            // zero or positive is green. For example, "-2.5" is shown in red as "-2.5%".
            if (Double.parseDouble(MFSIPContainerFragment.mObjDashboard.getCAGR())<0)
            {
                cagrValueText.setTextColor(getResources().getColor(R.color.jm_red));
            }
            else
            {
                cagrValueText.setTextColor(getResources().getColor(R.color.jm_green));
            }
            cagrValueText.setText(MFSIPContainerFragment.mObjDashboard.getCAGR() + "%");

        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is set here because setData runs after setListeners and attaches the
        // adapter.
        mfAmcRecyclerView.setLayoutManager(linearLayoutManager);

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference userPref = new UserPreference(getActivity());
                // The spreadsheet download is requested for getClientID with the report type
                // "AMC", not for the selected client's id that loadData sends.
                Utils.callMFEXCELAPI(getActivity(), userPref.getClientID(), "AMC");
            }
        });


        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a connection, the request is skipped and a dialog is shown. Its positive
                // button also navigates back.
                if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                    loadData();

                } else {
                    messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false,
                            new Interface_methods.messageDialogButton() {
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

                // The swipe spinner stops right after the request is queued. Progress is then
                // shown by progressHud until a callback arrives.
                if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing())
                    mSwipeRefresh.setRefreshing(false);

            }

        });

    }
}
