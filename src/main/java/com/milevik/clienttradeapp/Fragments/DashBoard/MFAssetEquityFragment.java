/*
 * Shows the category breakdown of one mutual-fund asset class, opened from MFAssetClassFragment
 * with the asset ID passed in its arguments. On creation it retitles the shared container header,
 * and on destroy it sets the title back. onCreateView binds the views, and setListeners fills the
 * header from the shared dashboard object and then fetches the categories straight from the
 * server. Nothing is cached here: each successful reply is filtered and handed directly to the
 * adapter. A failure leads to a dialog whose OK button navigates back.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.Dashboard.MFAssetEquityAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Unlike the asset-class screen, this fragment keeps no database copy; assetCategories is rebuilt
 * from each network reply.
 */
public class MFAssetEquityFragment extends Fragment {
    View rootView;
    TextView marketValueText, cagrText, noDataText;
    ImageView downloadImage;
    RecyclerView recyclerView;
    MessageDialogFragment messageDialog;
    ProgressHUD progressHud;
    ArrayList<ClientMFAssetCategory> assetCategories;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTitle is a static view shared through MFSIPContainerFragment, so this fragment and the
        // asset-class screen change the same header.
        MFSIPContainerFragment.mTitle.setText("MF - EQUITY");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_asset_equity, container, false);
        initValue();
        // setListeners also starts the network load, so the views must already be bound by
        // initValue.
        setListeners();

        return rootView;

    }


    private void initValue() {
        marketValueText = (TextView) rootView.findViewById(R.id.txtMarketValue);
        cagrText = (TextView) rootView.findViewById(R.id.txtCAGRValue);
        noDataText = (TextView) rootView.findViewById(R.id.txtNoData);
        downloadImage = (ImageView) rootView.findViewById(R.id.imgDownload);
        recyclerView = rootView.findViewById(R.id.recycleview_mf_asset_equity);
    }


    /**
     * The fragment must be created through this method, because setListeners reads the "AssetId"
     * argument from getArguments without a null check.
     */
    public static MFAssetEquityFragment newInstance(String assetId) {
        MFAssetEquityFragment fragment = new MFAssetEquityFragment();
        Bundle args = new Bundle();
        args.putString("AssetId", assetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the parent screen's title when this fragment is popped off the back stack.
        MFSIPContainerFragment.mTitle.setText("MF - ASSET");

    }

    private void setListeners() {
        // There is no null check here, so MFSIPContainerFragment.mObjDashboard must be set and its
        // CAGR must be a numeric string before this view is created. For example, "-1.5" turns red
        // and is shown as "-1.5%".
        marketValueText.setText(getResources().getString(R.string.rupee_symbol) + MFSIPContainerFragment.mObjDashboard.getMFMv());
        if (Double.parseDouble(MFSIPContainerFragment.mObjDashboard.getCAGR()) < 0)
            cagrText.setTextColor(getResources().getColor(R.color.jm_red));
        else
            cagrText.setTextColor(getResources().getColor(R.color.jm_green));
        cagrText.setText(MFSIPContainerFragment.mObjDashboard.getCAGR() + "%");


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        String AssetId = getArguments().getString("AssetId");
        // With no connection, nothing is loaded, and the dialog's OK button navigates back to the
        // asset-class list.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            loadData(AssetId);
        } else {
            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickNegativeButton(View view) {
                    messageDialog.dismiss();
                }

                @Override
                public void onClickPositiveButton(View view) {
                    messageDialog.dismiss();
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        }
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference user = new UserPreference(getActivity());
                // Requests the same "ASSET" report as the parent screen; the selected asset ID is
                // not passed.
                Utils.callMFEXCELAPI(getActivity(), user.getClientID(), "ASSET");
            }
        });
    }



     private void loadData(String AssetId) {

        // The HUD is shown before the request goes out and is dismissed in both callbacks.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> body = new HashMap<String, String>();
        EncryptionDecryption encryptObject = new EncryptionDecryption();
        UserPreference user = new UserPreference(getActivity());
        body.put("ClientID", encryptObject.encryptAsBase64(user.getSelectedClient().getOLYMPUSID()));
        body.put("Flag", encryptObject.encryptAsBase64("OTHERS"));
        body.put("Source", encryptObject.encryptAsBase64("Mobile"));
        // This is the same encrypted body as the asset-class request, plus the selected asset ID
        // under "AssetClass".
        body.put("AssetClass", encryptObject.encryptAsBase64(AssetId));
        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AssetClassCategory","MFAssetEquityFragment");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.GetMFAssetEquityData service = retrofit.create(Interface_methods.GetMFAssetEquityData.class);
        Call<MyRetro> call = service.getAssetEquityData(body);
        // The call is asynchronous, and its callbacks arrive on the main thread.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro assetData = response.body();
                    // The status is compared case-insensitively, so both "s" and "S" count as
                    // success.
                    if (assetData.getMyStatus().equalsIgnoreCase("s")) {
                        // A fresh list is created for each reply, so the adapter never sees rows
                        // from an earlier load.
                        assetCategories = new ArrayList<>();
                        ArrayList<ClientMFAssetCategory> lstclientMFAssetCategories = assetData.getData().getClientMFAssetCategory();
                        // A null category list is treated as empty, which leads to the no-data
                        // text.
                        if (lstclientMFAssetCategories != null) {
                            // Drop the trailing "Total" summary row
                            if (!lstclientMFAssetCategories.isEmpty()
                                    && lstclientMFAssetCategories.get(lstclientMFAssetCategories.size() - 1).getAssetCategory().equalsIgnoreCase("Total")) {
                                lstclientMFAssetCategories.remove(lstclientMFAssetCategories.size() - 1);
                            }
                            // Example: the reply [Large Cap, Mid Cap, Total] becomes the two
                            // displayed rows, and an empty reply stays empty.
                            assetCategories.addAll(lstclientMFAssetCategories);
                        }

                        if (assetCategories.size() > 0) {
                            MFAssetEquityAdapter adapter = new MFAssetEquityAdapter(assetCategories, getContext(), new MFAssetEquityAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ClientMFAssetCategory item, int position) {

                                }
                            });
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        // Returning here skips the shared dialog step at the end, so a successful
                        // reply shows no dialog.
                        return;
                    } else {
                        // For a non-success status the dialog is only built here; it is shown by
                        // the common step after the branches.
                        recyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                messageDialog.dismiss();
                            }
                        });


                    }
                } else {
                    // The dialog for an unsuccessful HTTP reply uses the same layout, but its OK
                    // button also navigates back.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                // This is the single point where a dialog built by either failure branch is shown,
                // and only while the fragment is attached to an activity.
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // The dialog is always built, but it is shown only when an activity is present;
                // the HUD is dismissed afterwards either way.
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        messageDialog.dismiss();
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (getActivity() != null)
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });

    }

}
