/*
 * Shows a client's mutual-fund holdings broken down by sector. onCreateView binds the views,
 * attaches an adapter over mlstObj, wires the buttons and header values, then fills the list from
 * the local database through setData. A swipe-to-refresh runs loadData, which sends encrypted
 * request fields to the server with Retrofit. A reply with status "s" is written to the database
 * and setData re-reads it, so the list always shows the database copy, not the reply itself.
 * Header figures come from the dashboard object held statically by MFSIPContainerFragment, and
 * every error path reuses the alertDialog field.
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

import com.milevik.clienttradeapp.Adapter.Dashboard.MFSectorAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientMFSector;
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

public class MFSectorFragment extends Fragment {
    private TextView mTxtMarketValue, mTxtCAGRValue, mTxtNoData;
    private RecyclerView mRecycleViewMfAmc;
    private ImageView mImgDownload, mImgNext;
    private MFSectorAdapter mAdapter;
    private ClientAppDbHelper mDbHelper;
    /**
     * The adapter was built over this exact list, so setData refills it in place with clear and
     * addAll instead of replacing it; otherwise the adapter would keep showing a stale instance.
     */
    private ArrayList<ClientMFSector> mlstObj;
    private View root_view;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Holds the dialog created most recently; the button callbacks dismiss through this field, so
     * they act on whichever dialog was built last.
     */
    private MessageDialogFragment alertDialog;
    /**
     * Null until the first refresh calls loadData; the callbacks check for null and isShowing
     * before dismissing it.
     */
    private ProgressHUD mProgressHUD;

    public MFSectorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_mfasset_class,
                container, false);
        // Order matters: initViews binds mRecycleViewMfAmc and mDbHelper, initValues then attaches
        // the adapter, and setData needs both the helper and the adapter, so it runs last.
        initViews();
        initValues();
        setListeners();
        // Fills the list from rows already stored in the database; the network is contacted only
        // on swipe-to-refresh.
        setData();
        return root_view;
    }

    private void initValues() {
        mlstObj = new ArrayList<ClientMFSector>();
        mAdapter = new MFSectorAdapter(mlstObj, getActivity());
        mRecycleViewMfAmc.setAdapter(mAdapter);
    }


    /* Initialize the views */
    private void initViews() {

        mTxtMarketValue = root_view.findViewById(R.id.txtMarketValue);
        mTxtCAGRValue = root_view.findViewById(R.id.txtCAGRValue);
        mTxtNoData = root_view.findViewById(R.id.txtNoData);
        mImgDownload = root_view.findViewById(R.id.imgDownload);
        mImgNext = root_view.findViewById(R.id.imgNext);
        mRecycleViewMfAmc = root_view.findViewById(R.id.recycleview_mf_asset_class);
        mSwipeRefresh = root_view.findViewById(R.id.refresh_mfasset_data);
        // setData reads sector rows through this helper and onResponse writes them.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());


    }

    private void loadData() {
        // Shows a blocking "Connecting" progress HUD that both onFailure and onResponse dismiss.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> fields = new HashMap<String, String>();
        EncryptionDecryption ob = new EncryptionDecryption();
        UserPreference preference = new UserPreference(getActivity());
        // Every request value passes through encryptAsBase64 before going into the map; the client
        // ID comes from the client currently selected in UserPreference.
        fields.put("ClientID", ob.encryptAsBase64(preference.getSelectedClient().getOLYMPUSID()));
        fields.put("Flag", ob.encryptAsBase64("OTHERS"));
        fields.put("Source", ob.encryptAsBase64("Mobile"));
        fields.put("AssetClass", ob.encryptAsBase64("0"));
        NetworkConstants.logtimber("/api/Clientapp/GetClientMFSector", "MFSectorFragment");

        // A new Retrofit instance is built on each refresh, with the base URL, the HTTP client
        // from Common.getRequestHeader and Gson to parse the reply into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.GetMFSectorData example = retrofit.create(Interface_methods.GetMFSectorData.class);
        Call<MyRetro> call = example.getAllData(fields);

        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, so they can update views directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {

                // On a transport failure the dialog shows "FAIL" followed by the exception
                // message; OK dismisses it and navigates back, and any exception from that is
                // caught and printed.
                alertDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(),
                        "OK", "", true, false,
                        new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }
                        });
                // The dialog is shown only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed first, whatever the outcome.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (response.isSuccessful()) {

                    MyRetro myRetro = response.body();
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                        ArrayList<ClientMFSector> iList = myRetro.getData().getClientMFSector();

                        // Rows are written only when the server returned at least one; an empty or
                        // missing list leaves earlier database rows in place, and setData then
                        // shows those.
                        if (iList != null && iList.size() > 0) {
                            mDbHelper.insert_MF_Sector(iList);
                        }
                        setData();
                        // Returning here skips the shared dialog display at the end of the method,
                        // so a successful load shows no dialog.
                        return;

                    } else {
                        // On a status other than "s" the list is hidden and the no-data text
                        // shown; this plain "FAIL" dialog only dismisses on OK and is shown by the
                        // code after the branches.
                        mRecycleViewMfAmc.setVisibility(View.GONE);
                        mTxtNoData.setVisibility(View.VISIBLE);
                        alertDialog = MessageDialogFragment.newInstance("FAIL",
                                "OK", "", true, false,
                                new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        alertDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    // On an unsuccessful HTTP status the message appends the body as rendered by
                    // String.valueOf; OK dismisses and goes back.
                    alertDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()),
                            "OK", "", true, false,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                }
                // Both error branches reach this point, and the dialog they built is shown if an
                // activity is attached.
                if (getActivity() != null) {
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
            }

        });
    }


    /**
     * Rebuilds the list from the stored sector rows; it runs when the view is created and again
     * after a successful refresh.
     */
    private void setData() {
        ArrayList<ClientMFSector> iMFData = mDbHelper.get_MF_Sector();
        // On a null or empty result it hides the list and shows the no-data text, leaving mlstObj
        // and the adapter unchanged.
        if (iMFData == null || iMFData.size() <= 0) {
            mRecycleViewMfAmc.setVisibility(View.GONE);
            mTxtNoData.setVisibility(View.VISIBLE);
        } else {
            mRecycleViewMfAmc.setVisibility(View.VISIBLE);
            mTxtNoData.setVisibility(View.GONE);

            // Only the last row is checked: a trailing summary row named "Total" in any case is
            // dropped, e.g. [Banking, IT, TOTAL] becomes [Banking, IT].
            if (iMFData.get(iMFData.size() - 1).getSectorName().equalsIgnoreCase("Total")) {
                iMFData.remove(iMFData.size() - 1);
            }
            if (mlstObj == null) {
                return;
            }
            mlstObj.clear();
            mlstObj.addAll(iMFData);
            mAdapter.notifyDataSetChanged();
            // If the Total row was the only row, the list is now empty, e.g. [Total] becomes [],
            // so the no-data text replaces the list.
            if (mlstObj.isEmpty()) {
                mRecycleViewMfAmc.setVisibility(View.GONE);
                mTxtNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Besides the click listeners, this fills the header values and sets the layout manager, so it
     * must run after initViews has bound those views.
     */
    private void setListeners() {

        mImgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openComprehesivePortFolioReport(getActivity());
            }
        });


        // Market value is the rupee symbol followed by getMFMv from the static dashboard object in
        // MFSIPContainerFragment.
        mTxtMarketValue.setText(getResources().getString(R.string.rupee_symbol)
                + MFSIPContainerFragment.mObjDashboard.getMFMv());

        // The CAGR string is parsed to pick the colour: "-2.5" is below zero and turns red, while
        // "0" or "3.1" turn green; a non-numeric string makes parseDouble throw
        // NumberFormatException.
        if (Double.parseDouble(MFSIPContainerFragment.mObjDashboard.getCAGR()) < 0) {
            mTxtCAGRValue.setTextColor(getResources().getColor(R.color.jm_red));
        } else {
            mTxtCAGRValue.setTextColor(getResources().getColor(R.color.jm_green));
        }
        mTxtCAGRValue.setText(MFSIPContainerFragment.mObjDashboard.getCAGR() + "%");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycleViewMfAmc.setLayoutManager(layoutManager);

        // The download icon requests the Excel export for the stored client ID with report type
        // "SECTOR".
        mImgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference mUserPref = new UserPreference(getActivity());
                Utils.callMFEXCELAPI(getActivity(), mUserPref.getClientID(), "SECTOR");
            }
        });

        // A refresh loads from the server only when a connection is available; otherwise it shows
        // a no-internet dialog whose OK also navigates back.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                    loadData();
                } else {
                    alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                            "OK", "", true, false,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

                // The swipe spinner stops at once because loadData is asynchronous and shows its
                // own progress HUD; the list changes later, from the callback.
                if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }

            }
        });
    }
}
