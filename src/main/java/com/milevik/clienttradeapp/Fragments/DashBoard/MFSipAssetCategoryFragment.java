/*
 * Shows the selected client's mutual fund holdings grouped by asset category in a RecyclerView,
 * under market value and CAGR headers taken from MFSIPContainerFragment.mObjDashboard.
 * onCreateView finds the views, binds an adapter to a shared list, wires the listeners and fills
 * the list from the local database through setData, without a network call. A swipe-to-refresh
 * runs loadData, which sends encrypted parameters through Retrofit, writes a non-empty result into
 * the database and then calls setData again. On success the list is always redrawn from the
 * database rather than directly from the response. Failures and a missing connection are reported
 * through MessageDialogFragment alerts.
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

import com.milevik.clienttradeapp.Adapter.Dashboard.MFAssetCategoryAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientMFAssetCategory;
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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MFSipAssetCategoryFragment extends Fragment {
    private View root_view;

    private TextView mTxtMarketValue;
    private TextView mTxtCAGRValue;
    private TextView mTxtNoData;
    private ImageView mImgDownload,mImgNext;

    private RecyclerView mRecycleViewMfAmc;
    private MFAssetCategoryAdapter mAdapter;

    private MessageDialogFragment alertDialog;
    private SwipeRefreshLayout mSwipeRefresh;
    private ProgressHUD mProgressHUD;
    private ClientAppDbHelper mDbHelper;
    /**
     * Backing list handed to the adapter; setData clears and refills it in place and never
     * reassigns it, so the adapter keeps seeing the same object and only needs
     * notifyDataSetChanged.
     */
    private ArrayList<ClientMFAssetCategory> mlstObj ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.fragment_mfasset_class, container, false);
        // Order matters: initValues needs mRecycleViewMfAmc from initViews, setListeners needs the
        // header views, and setData needs both mDbHelper and mAdapter.
        initViews();
        initValues();
        setListeners();
        // Initial display comes only from rows already stored; an empty table shows the no-data
        // text until a refresh succeeds.
        setData();

        return root_view;
    }

    private void initValues() {
        mlstObj= new ArrayList<>();
        mAdapter = new MFAssetCategoryAdapter(mlstObj,getActivity());
        mRecycleViewMfAmc.setAdapter(mAdapter);
    }
    private void initViews() {
        mTxtMarketValue = root_view.findViewById(R.id.txtMarketValue);
        mTxtCAGRValue = root_view.findViewById(R.id.txtCAGRValue);
        mTxtNoData = root_view.findViewById(R.id.txtNoData);
        mImgDownload = root_view.findViewById(R.id.imgDownload);
        mImgNext = root_view.findViewById(R.id.imgNext);
        mRecycleViewMfAmc = root_view.findViewById(R.id.recycleview_mf_asset_class);

        mSwipeRefresh = root_view.findViewById(R.id.refresh_mfasset_data);
        // The single database helper is used both by setData to read rows and by loadData to store
        // downloaded ones.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
    }
    private void loadData()
    {
        // The progress HUD is dismissed in both onResponse and onFailure, so every finished
        // request clears it.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> filter = new HashMap<String, String>();

        EncryptionDecryption encObj = new EncryptionDecryption();
        UserPreference pref = new UserPreference(getActivity());
        String client = pref.getSelectedClient().getOLYMPUSID();

        // Each request value, including the fixed Flag, Source and AssetClass strings, goes
        // through encryptAsBase64 before it is put in the map.
        filter.put("ClientID", encObj.encryptAsBase64(client));
        filter.put("Flag", encObj.encryptAsBase64("OTHERS"));
        filter.put("Source", encObj.encryptAsBase64("Mobile"));
        filter.put("AssetClass", encObj.encryptAsBase64("0"));


        Log.e("Flag",encObj.encryptAsBase64("OTHERS"));
        Log.e("Source",encObj.encryptAsBase64("Mobile"));
        Log.e("AssetClass",encObj.encryptAsBase64("0"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AssetClassCategory","MFSipAssetCategoryFragment");
        // A new Retrofit instance is built on every refresh, with request headers supplied by
        // Common.getRequestHeader and Gson turning the body into MyRetro.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetMFSipAssetCategoryData getVersionAPI = retrofit.create(Interface_methods.GetMFSipAssetCategoryData.class);
        retrofit2.Call<MyRetro> call = getVersionAPI.getAllData(filter);
        // enqueue runs the request off the main thread; Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be changed directly.
        call.enqueue(new retrofit2.Callback<MyRetro>() {
            @Override
            public void onResponse(retrofit2.Call<MyRetro> call, retrofit2.Response<MyRetro> response) {

                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }

                if (response.isSuccessful()) {

                    MyRetro myRetro = response.body();
                    // A status of "s", in any letter case, counts as success; any other status
                    // hides the list, shows the no-data text and raises a FAIL dialog.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {

                        ArrayList<ClientMFAssetCategory> lstObj = myRetro.getData().getClientMFAssetCategory();

                        //Insert into DB
                        if(lstObj!=null && !lstObj.isEmpty()){
                            // Only a non-empty result is stored, so a null or empty list leaves
                            // the earlier rows in place and setData shows them again.
                            mDbHelper.insert_MF_AssetCat_Details(lstObj);
                        }

                        // Re-reading the database instead of using lstObj directly keeps the
                        // screen and the stored copy identical.
                        setData();
                    }
                    else{
                        mRecycleViewMfAmc.setVisibility(View.GONE);
                        mTxtNoData.setVisibility(View.VISIBLE);

                        alertDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View v) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        // The dialog is shown only while the fragment is still attached to an
                        // activity, because the response can arrive after the user has left.
                        if (getActivity() != null) {
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    }
                }
                else {
                    // For an unsuccessful HTTP response the positive button dismisses the dialog
                    // and also sends the activity back, while the negative button only dismisses.
                    alertDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            alertDialog.dismiss();
                            try {
                                // getActivity() returns null once the fragment is detached; the
                                // catch absorbs the resulting exception, so a late button press
                                // does not crash.
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (getActivity() != null) {
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }
            }
            @Override
            public void onFailure(retrofit2.Call<MyRetro> call, Throwable t) {
                // Transport or parsing failures land here; the throwable's message is appended to
                // the dialog text.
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (getActivity() != null) {
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

                Log.e("Failure", String.valueOf(t.getMessage()));

                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
    }
    private void setData() {

        //Read from DB
        ArrayList<ClientMFAssetCategory> lstObj = mDbHelper.get_MF_AssetCat_Details();
        // Rows always come from the database, whether this runs at startup or after a refresh.
        if (lstObj != null && lstObj.size() > 0) {
            mRecycleViewMfAmc.setVisibility(View.VISIBLE);
            mTxtNoData.setVisibility(View.GONE);

            // A trailing row whose AssetCategory is "Total" in any case is dropped, so only
            // category rows are listed; for example [A, B, Total] becomes [A, B].
            if(lstObj.get(lstObj.size()-1).getAssetCategory().equalsIgnoreCase("Total")){
                lstObj.remove(lstObj.size()-1);
            }

            // Returns without touching the views if the shared list has not been created, leaving
            // the current visibility as it is.
            if(mlstObj==null)
                return;

            mlstObj.clear();
            mlstObj.addAll(lstObj);
            mAdapter.notifyDataSetChanged();

            // A non-empty list stays visible; if the only stored row was the Total row, removing
            // it leaves the list empty and control falls through to show the no-data text.
            if(!mlstObj.isEmpty()){

                return;
            }
        }

        // Reached when the table is empty or null, or when it held only the Total row.
        mRecycleViewMfAmc.setVisibility(View.GONE);
        mTxtNoData.setVisibility(View.VISIBLE);
    }
    private void setListeners() {

        mImgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openComprehesivePortFolioReport(getActivity());
            }
        });

        //set Market Value
        mTxtMarketValue.setText(getResources().getString(R.string.rupee_symbol)+MFSIPContainerFragment.mObjDashboard.getMFMv());

         //set CAGR Value
        if(Double.parseDouble(MFSIPContainerFragment.mObjDashboard.getCAGR())<0.00){
            // The CAGR string is parsed as a double to pick the colour: "-1.5" shows red, while
            // "0.00" or any positive value shows green.
            mTxtCAGRValue.setTextColor(getResources().getColor(R.color.jm_red));
        }else{
            mTxtCAGRValue.setTextColor(getResources().getColor(R.color.jm_green));
        }
        // The text keeps the raw CAGR string as received, with only a "%" appended.
        mTxtCAGRValue.setText(MFSIPContainerFragment.mObjDashboard.getCAGR()+"%");

        //Set layout manager
        LinearLayoutManager llmSearchScripResults = new LinearLayoutManager(getActivity());

        // The layout manager is attached here, after initValues has already set the adapter on the
        // same RecyclerView.
        mRecycleViewMfAmc.setLayoutManager(llmSearchScripResults);

        mImgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference pref = new UserPreference(getActivity());
                // The download uses pref.getClientID() with "CATEGORY", whereas loadData
                // identifies the client by the selected client's OLYMPUSID.
                Utils.callMFEXCELAPI(getActivity(),  pref.getClientID(), "CATEGORY");
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The connection is checked first; when offline no request is made and a dialog is
                // shown whose positive button also navigates back.
                if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {

                    loadData();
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

                // The swipe spinner is stopped as soon as the request has been queued; the request
                // keeps running in the background, with loadData's HUD showing its progress.
                if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }
}
