/*
 * Shows a client's mutual-fund holdings grouped by asset class, along with overall market value
 * and CAGR figures. The overall figures come from the static dashboard object held by
 * MFSIPContainerFragment. The list is always rendered from rows cached in ClientAppDbHelper, so
 * the screen fills even before any network call. A swipe-to-refresh posts an encrypted request. A
 * successful, non-empty reply replaces the cached rows, and the list is then rebuilt from the
 * database. Tapping a row replaces this screen with MFAssetEquityFragment for that asset class and
 * adds it to the back stack, so Back returns here.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevik.clienttradeapp.Adapter.Dashboard.MFAssetClassAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientMFAssetClass;
import com.milevik.clienttradeapp.Models.DashboardData;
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
 * The view fields are filled by initValue and are null until onCreateView runs. messageDialog and
 * progressHud hold the most recent dialog and HUD so that callbacks and onDestroy can dismiss
 * them.
 */
public class MFAssetClassFragment extends Fragment {
    View rootView;
    TextView marketValueText, cagrText, noDataText;
    ImageView nextImage, downloadImage;
    RecyclerView recyclerView;
    MessageDialogFragment messageDialog;
    ProgressHUD progressHud;
    /**
     * Replaced with a new list on every setData call, so the adapter never shares a list with an
     * earlier adapter.
     */
    ArrayList<ClientMFAssetClass> assetClasses;
    private ClientAppDbHelper mDbHelper;

    private SwipeRefreshLayout mSwipeRefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initValue binds the views that setListeners and setData both
        // dereference, and setData then fills the list from the cache without waiting for the
        // network.
        rootView = inflater.inflate(R.layout.fragment_mfasset_class, container, false);
        initValue();
        setListeners();
        setData();

        return rootView;

    }

    private void initValue() {
        marketValueText = (TextView) rootView.findViewById(R.id.txtMarketValue);
        cagrText = (TextView) rootView.findViewById(R.id.txtCAGRValue);
        noDataText = (TextView) rootView.findViewById(R.id.txtNoData);
        downloadImage = (ImageView) rootView.findViewById(R.id.imgDownload);
        nextImage = (ImageView) rootView.findViewById(R.id.imgNext);
        recyclerView = rootView.findViewById(R.id.recycleview_mf_asset_class);
        mSwipeRefresh = rootView.findViewById(R.id.refresh_mfasset_data);

        // The helper is fetched once per view creation; both the refresh path and setData go
        // through it.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
    }

    private void setListeners() {

        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openComprehesivePortFolioReport(getActivity());
            }
        });
        // Reads the dashboard shared through MFSIPContainerFragment's static field; if it has not
        // been set yet, both header values keep their layout defaults.
        DashboardData mObjDashboard = MFSIPContainerFragment.mObjDashboard;
        if (mObjDashboard != null && mObjDashboard.getMFMv() != null) {
            marketValueText.setText(getResources().getString(R.string.rupee_symbol) + MFSIPContainerFragment.mObjDashboard.getMFMv());
        }
        if (mObjDashboard != null && mObjDashboard.getCAGR() != null) {
            // The sign of the parsed CAGR picks the colour: "-3.2" parses to -3.2 and turns red,
            // while "0" or "5.1" turns green. The raw string is then shown with a "%" suffix, for
            // example "-3.2%".
            if (Double.parseDouble(mObjDashboard.getCAGR()) < 0)
                cagrText.setTextColor(getResources().getColor(R.color.jm_red));
            else
                cagrText.setTextColor(getResources().getColor(R.color.jm_green));
            cagrText.setText(MFSIPContainerFragment.mObjDashboard.getCAGR() + "%");
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference user = new UserPreference(getActivity());
                // The report request uses the stored client ID with the fixed "ASSET" type. The
                // same call is made from the equity screen.
                Utils.callMFEXCELAPI(getActivity(), user.getClientID(), "ASSET");
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a connected device triggers loadData; otherwise the no-connection dialog is
                // shown, and its OK button also navigates back.
                if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                    loadData();
                } else {
                    if (getActivity() != null) {
                        // The arguments to newInstance are the message, the positive label "OK",
                        // an empty negative label and two flags; both buttons dismiss the dialog.
                        messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                messageDialog.dismiss();
                                if (getActivity() != null) {
                                    try {
                                        // Wrapped so that any exception from the back navigation
                                        // is printed instead of propagating out of the click
                                        // handler.
                                        getActivity().onBackPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }

                // Runs right after loadData queues the request, because enqueue returns at once.
                // From then on the progress HUD, not the swipe spinner, shows that a load is
                // pending.
                if (mSwipeRefresh != null) {
                    if (mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    private void loadData() {

        // The HUD is shown before the request is built, and both onResponse and onFailure dismiss
        // it.
        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> body = new HashMap<String, String>();
        EncryptionDecryption encryptObject = new EncryptionDecryption();
        UserPreference user = new UserPreference(getActivity());
        // Every field is passed through encryptAsBase64: the selected client's OLYMPUSID plus the
        // fixed "OTHERS" flag and "Mobile" source.
        body.put("ClientID", encryptObject.encryptAsBase64(user.getSelectedClient().getOLYMPUSID()));
        body.put("Flag", encryptObject.encryptAsBase64("OTHERS"));
        body.put("Source", encryptObject.encryptAsBase64("Mobile"));
        NetworkConstants.logtimber("/api/Clientapp/GetClientMF_AssetClass","MFAssetClassFragment");
        // A new Retrofit instance is built for each load, using the shared base URL and the
        // header-adding client from Common.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.GetMFAssetClassData service = retrofit.create(Interface_methods.GetMFAssetClassData.class);
        Call<MyRetro> call = service.getAssetClassData(body);
        // The call is asynchronous. Retrofit on Android delivers onResponse and onFailure on the
        // main thread, which is why they can touch views directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed first so that it never stays on screen, whatever branch
                // follows.
                Dialog progressdialog = MFAssetClassFragment.this.progressHud;
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }

                if (response.isSuccessful()) {
                    MyRetro assetData = response.body();
                    // The status is compared case-insensitively, so both "s" and "S" count as
                    // success.
                    if (assetData.getMyStatus().equalsIgnoreCase("s")) {
                        ArrayList<ClientMFAssetClass> lstClientMFAssetClass = assetData.getData().getClientMFAssetClass();
                        // Only a non-empty list is written; a null or empty reply leaves the
                        // earlier cached rows in place, and setData shows those.
                        if (lstClientMFAssetClass != null && !lstClientMFAssetClass.isEmpty()) {
                            mDbHelper.insert_MF_AssetClass_Details(lstClientMFAssetClass);
                        }


                        // The list is rebuilt from the database rather than from the reply, so
                        // what is shown is always what was stored.
                        setData();
                    } else {
                        // On a non-success status the list is hidden before the dialog is shown.
                        // If the fragment has been detached, only this visibility change happens.
                        recyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
                            return;
                        }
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

                        messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                    }
                } else {
                    // A detached fragment has no activity to host a dialog, so the unsuccessful
                    // HTTP reply is then dropped silently.
                    if (getActivity() == null) {
                        return;
                    }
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
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // The dialog appears only while the fragment is attached, but the HUD below is
                // dismissed either way.
                if (getActivity() != null) {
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
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }
                Dialog progressdialog = MFAssetClassFragment.this.progressHud;
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });

    }

    private void setData() {
        // A missing or empty cache leaves this list empty, which leads to the no-data branch.
        assetClasses = new ArrayList<>();

        ArrayList<ClientMFAssetClass> cmfac_list = mDbHelper.get_MF_AssetClass_Details();
        // Only the final row is checked. For example, cached rows [Equity, Debt, Total] display as
        // two rows, while a "Total" row in any other position is kept.
        if (cmfac_list != null && cmfac_list.size() > 0) {
            // Drop the trailing "Total" summary row
            if (cmfac_list.get(cmfac_list.size() - 1).getAssetName().equalsIgnoreCase("Total")) {
                cmfac_list.remove(cmfac_list.size() - 1);
            }
            assetClasses.addAll(cmfac_list);
        }

        if (assetClasses.size() > 0) {
            // Each row's click opens the equity breakdown for that row's asset ID.
            MFAssetClassAdapter adapter = new MFAssetClassAdapter(assetClasses, getContext(), new MFAssetClassAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClientMFAssetClass item, int position) {

                    MFAssetEquityFragment fragment = MFAssetEquityFragment.newInstance(item.getAssetID());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The tag is the back-stack size before this transaction commits; for example,
                    // with two entries already stacked, the new fragment is tagged "2".
                    transaction.replace(R.id.frameLayoutMfContainer, fragment,
                            Integer.toString(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
                    // Adding to the back stack means Back pops the equity screen. Its onDestroy
                    // restores the "MF - ASSET" title.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a HUD left open by a request that has not finished, so the HUD does not
        // outlive the fragment.
        Dialog progressdialog = this.progressHud;
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
    }
}
