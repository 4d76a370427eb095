/*
 * Lists the client's mutual fund schemes with their star ratings, read from the local database and
 * optionally narrowed to one rating. onCreateView binds the views, fills the market value and CAGR
 * header from MFSIPContainerFragment.mObjDashboard, wires the listeners, and then draws the list
 * from the database through setData. The filter dialog writes selectedFilterId and starCount.
 * Those two fields are shared state: setData reads starCount to build its query, and loadData
 * sends it with the request. Pull-to-refresh calls loadData, which stores the returned ratings
 * through mDbHelper and then calls setData, so the list is always redrawn from the database and
 * never straight from the response.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevik.clienttradeapp.Adapter.Dashboard.MFRatingAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientMFRating;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MfRatingFragment extends Fragment {

    View rootView;
    TextView marketValueView, cagrValueView, noDataView, filterCountView;
    ImageView downloadImage, nextImage, filterTickImage;
    RecyclerView recyclerView;
    MessageDialogFragment messageDialog;
    /**
     * Handed back to the filter dialog under "selectedFilter" so the dialog opens on the previous
     * choice.
     */
    int selectedFilterId = 0;
    /**
     * 0 means no rating filter, 1 to 5 match FundRating directly, and 6 selects schemes whose
     * FundRating is 0. The same value goes to the server as "Rating" on refresh.
     */
    int starCount = 0;
    private ClientAppDbHelper mDbHelper;
    /**
     * Replaced with a new list on every setData call, so an old filter result never carries over.
     */
    ArrayList<ClientMFRating> ratingList;
    ProgressHUD progressHud;
    RelativeLayout filterLayout;
    private SwipeRefreshLayout mSwipeRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mf_rating, container, false);
        // The order matters: initView fills the fields and mDbHelper, which setListeners
        // dereferences, and setListeners installs the layout manager before setData attaches an
        // adapter.
        initView();
        setListeners();
        setData();
        return rootView;
    }

    private void initView() {
        marketValueView = rootView.findViewById(R.id.txtMarketValue);
        cagrValueView = rootView.findViewById(R.id.txtCAGRValue);
        noDataView = rootView.findViewById(R.id.txtNoData);
        downloadImage = rootView.findViewById(R.id.imgDownload);
        nextImage = rootView.findViewById(R.id.imgNext);
        ImageView filterImage = rootView.findViewById(R.id.img_filter);
        filterCountView = rootView.findViewById(R.id.noOfFilterCount);
        recyclerView = rootView.findViewById(R.id.recycleview_mf_rating);
        filterLayout = rootView.findViewById(R.id.layoutFilter);
        filterTickImage = rootView.findViewById(R.id.imgFilterTick);
        mSwipeRefresh = rootView.findViewById(R.id.refresh_mfrating_data);
        // Shared helper instance, used by setData for reads and by the loadData callback for
        // inserts.
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
    }

    /**
     * Shows a progress HUD and posts the encrypted client id, flag, source and current star
     * filter. On a success status it stores any returned rows and redraws through setData. Every
     * other outcome ends in a message dialog. The HUD is dismissed in both callbacks.
     */
    private void loadData() {

        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> post = new HashMap<>();

        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference preference = new UserPreference(getActivity());

        // Each posted value is encrypted and Base64-encoded by EncryptionDecryption, so the server
        // receives none of them as plain text.
        post.put("ClientID", enc.encryptAsBase64(preference.getSelectedClient().getOLYMPUSID()));
        post.put("Flag", enc.encryptAsBase64("OTHERS"));
        post.put("Source", enc.encryptAsBase64("Mobile"));
        // The active filter travels as text, so starCount 6 is sent as "6".
        post.put("Rating", enc.encryptAsBase64(String.valueOf(starCount)));

        NetworkConstants.logtimber("/api/Clientapp/GetClientMFSchemeRating", "MFRatingFragment");

        // A new Retrofit instance is built on every refresh, using the shared base URL and the
        // HTTP client from Common.getRequestHeader. Gson maps the JSON reply onto MyRetro.
        Retrofit myAPI = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())//Here we are using the GsonConverterFactory to directly convert json data to object
                .build();

        Interface_methods.GetMFRatingData getRatingData = myAPI.create(Interface_methods.GetMFRatingData.class);


        Call<MyRetro> call = getRatingData.getRatingData(post);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before any branching, so it closes whichever path follows.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro body = response.body();
                    // A status of "s", in any case, marks success. Any other status is treated as
                    // a server-side failure.
                    if (body.getMyStatus().equalsIgnoreCase("s")) {
                        if (body.getData() != null) {
                            ArrayList<ClientMFRating> clientMFSchemeRating = body.getData().getClientMFSchemeRating();
                            // Rows are inserted only when the list is non-empty. An empty or
                            // missing list leaves the stored rows untouched, and setData redraws
                            // them.
                            if (clientMFSchemeRating != null && clientMFSchemeRating.size() > 0) {
                                mDbHelper.insert_MF_Rating_Details(clientMFSchemeRating);
                            }
                        }

                        setData();
                        // Returning here skips the shared dialog display at the end, because this
                        // branch builds no dialog.
                        return;
                    } else {
                        // On a non-success status the list is hidden, the no-data text is shown,
                        // and a "FAIL" dialog whose buttons only dismiss it is queued.
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {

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
                    // On an HTTP error the message is "FAIL" followed by the body's string form.
                    // Here the positive button also navigates back.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, new Interface_methods.messageDialogButton() {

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
                // The dialog is shown only while the fragment is attached, because getActivity
                // returns null after detach.
                if (getActivity() != null) {
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // On a transport failure, String.valueOf turns a null exception message into
                // "null" instead of throwing.
                messageDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(t.getMessage()), "OK", "", true, false, new Interface_methods.messageDialogButton() {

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
                if (getActivity() != null) {
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
                Log.e("Failure", String.valueOf(t.getMessage()));
                // The HUD is dismissed only after the dialog has been queued.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });


    }


    /**
     * Builds a SQL where clause from starCount, reads the matching rows, sorts them with
     * ratingComparatorDesc, drops a trailing "Total" row, and then shows either the adapter or the
     * no-data text.
     */
    private void setData() {
        ratingList = new ArrayList<>();

        String strWhereClause = "";

        // With starCount 0 the clause stays empty, so every stored row is read, including any
        // "Total" row.
        if (starCount != 0) {
            if (starCount == 6) {
                strWhereClause = " where FundRating = 0 and SchemeName <> 'Total'";
            } else {
                // For starCount 4 this yields " where FundRating = 4 and SchemeName <> 'Total'".
                strWhereClause = " where FundRating = " + String.valueOf(starCount) + " and SchemeName <> 'Total'";
            }
        }

        ArrayList<ClientMFRating> arrayList = mDbHelper.get_MF_Rating_Details(strWhereClause);

        Collections.sort(arrayList, ClientMFRating.ratingComparatorDesc);

        if (arrayList != null && arrayList.size() > 0) {

            // Only the last element after sorting is checked. Filtered queries already exclude
            // "Total" in SQL, so this removal matters for the unfiltered case.
            if (arrayList.get(arrayList.size() - 1).getSchemeName().equalsIgnoreCase("Total")) {
                arrayList.remove(arrayList.size() - 1);
            }

            ratingList.addAll(arrayList);
        }

        if (ratingList.size() > 0) {
            // A new adapter is created on every call, and its item click handler does nothing.
            MFRatingAdapter mfRatingAdapter = new MFRatingAdapter(ratingList, getContext(), new MFRatingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClientMFRating clientMfRating, int position) {

                }
            });
            recyclerView.setAdapter(mfRatingAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the click handlers, this fills the header values and the RecyclerView layout
     * manager, which setData depends on.
     */
    private void setListeners() {
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openComprehesivePortFolioReport(getActivity());
            }
        });

        // The market value is shown with the rupee symbol from resources as a prefix.
        marketValueView.setText(getResources().getString(R.string.rupee_symbol) + MFSIPContainerFragment.mObjDashboard.getMFMv());
        // getCAGR must hold numeric text, because parseDouble throws otherwise. For example,
        // "-2.5" is coloured red, while "0" or "3.1" is coloured green.
        double cagr = Double.parseDouble(MFSIPContainerFragment.mObjDashboard.getCAGR());
        if (cagr < 0) {
            cagrValueView.setTextColor(getResources().getColor(R.color.jm_red));
        } else {
            cagrValueView.setTextColor(getResources().getColor(R.color.jm_green));
        }
        cagrValueView.setText(MFSIPContainerFragment.mObjDashboard.getCAGR() + "%");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        downloadImage.setOnClickListener(v -> {
            UserPreference preference = new UserPreference(getActivity());
            // The export uses the client id from preferences with the report type "RATING".
            Utils.callMFEXCELAPI(getActivity(), preference.getClientID(),"RATING");
        });

        // The current selection goes in under "selectedFilter". The callback expects back both
        // "selectedFilter" and "noOfStars".
        filterLayout.setOnClickListener(v -> {
            HashMap<String, Integer> selectedFilterMap = new HashMap<>();
            selectedFilterMap.put("selectedFilter", selectedFilterId);

            MFRatingFilterFragment.newInstance(selectedFilterMap, new Interface_methods.setClickObject() {

                @Override
                public void setObject(Object object) {
                    HashMap<String, Integer> SelectedFilter = (HashMap<String, Integer>) object;
                    if (SelectedFilter.containsKey("selectedFilter")) {
                        try {
                            // Both values are unboxed. If "noOfStars" is missing, unboxing throws
                            // NullPointerException, which the catch below absorbs, after
                            // selectedFilterId has already changed.
                            selectedFilterId = SelectedFilter.get("selectedFilter");
                            starCount = SelectedFilter.get("noOfStars");

                            // Any value from 1 to 6 shows the tick image. The count text is set,
                            // but its view stays GONE. Any other value clears both.
                            if (starCount > 0 && starCount <= 6) {
                                filterCountView.setText(starCount + "");
                                filterCountView.setVisibility(View.GONE);
                                filterTickImage.setVisibility(View.VISIBLE);
                            } else {
                                filterCountView.setText("");
                                filterCountView.setVisibility(View.GONE);
                                filterTickImage.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not the key was present, re-querying the database with the
                    // current starCount. No network call is made here.
                    setData();
                }

                @Override
                public void setDtObject(Object object) {

                }

            }).show(getActivity().getSupportFragmentManager(), "sipDtFragment");

        });

        mSwipeRefresh.setOnRefreshListener(() -> {

            // When offline, the dialog's positive button also navigates back, in addition to
            // dismissing.
            if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                loadData();
            } else {
                messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {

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

            // The spinner is stopped straight after loadData starts, because loadData is
            // asynchronous and reports progress through its own HUD.
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
        });

    }
}
