/*
 * Lists the SOA requests for the clients selected in the report screen, with text search, status
 * sorting and handling of storage permission results. onCreateView binds the views and immediately
 * calls callSoaDetailsList. A successful response fills mSoaDetailsList and builds the adapter,
 * and both the search box and the sort callback then act on that adapter. When setUserVisibleHint
 * reports the fragment as visible, it registers a refresh callback with MainActivity and a sort
 * callback with ReportListingFragment, so those screens can re-request or re-sort the data.
 * Lifecycle methods record view time for a screen log and set Common's shared report-type fields.
 */
package com.milevik.clienttradeapp.Fragments.SOA;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.SOADetailsAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SOARequestDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SOADetailsFragment extends Fragment {

    /**
     * The order matters: onRequestPermissionsResult checks index 0 for the rationale and reads
     * grantResults[1] as the second of these two permissions.
     */
    private String[] mPdfPermissionsRequired;

    private View mRootView;
    private StickyListHeadersListView mSoaDetailsListView;
    private ArrayList<SOARequestDetails> mSoaDetailsList;
    private SOADetailsAdapter adapter;
    private TextView mTxtNodata;
    private Interface_methods.setClickObject sortClickListener;
    /**
     * true means the next "Status" sort is ascending. The flag flips on every sort and is never
     * reset, not even when the list is reloaded.
     */
    private boolean statusFlag = true;
    private EditText txtsearch;

    private com.milevik.clienttradeapp.Utility.Interface_methods.refreshReportData refreshReportListener;
    /**
     * startTime is set in onResume and endTime in onStop, and onStop logs the pair as one screen
     * view.
     */
    long startTime = 0L;
    long endTime = 0L;


    private MessageDialogFragment alertDialog;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle)
    {
        mRootView = inflater.inflate(R.layout.fragment_soa_details, container, false);
        initView();
        callSoaDetailsList();


        return mRootView;
    }

    private void initView() {
        // Create Permissions Array
        mPdfPermissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Updates the top bar count for the SOA report when the view is built.
        MainActivity.updateTopBarCount(getActivity(), Common.SOA_REPORT);

        mSoaDetailsListView = mRootView.findViewById(R.id.soa_list_view);
        mTxtNodata = mRootView.findViewById(R.id.nodata);
        txtsearch= (EditText) mRootView.findViewById(R.id.search);

        txtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // What decides this is the adapter check. The adapter stays null until a response
                // with at least one row arrives, so text typed before that filters nothing.
                if(s.toString()!=null && adapter!=null)
                {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void callSoaDetailsList() {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            // The progress indicator is dismissed in both callbacks: first in onResponse, but
            // after the alert in onFailure.
            final ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true,
                    false,
                    null);
            Map<String, String> myMap = new HashMap<>();
            EncryptionDecryption ed = new EncryptionDecryption();

            ArrayList<GroupMemberUCCAccess> clientsList = MainActivity.getReportSelectedClient();
            String selectedClient = "";
            // Builds a comma-separated list of the selected client IDs. For example, selected IDs
            // A and C give "A,C," and the trim below makes it "A,C". With no selection, an empty
            // string is encrypted and sent.
            for (int i = 0; i < clientsList.size(); i++) {
                if (clientsList.get(i).isSelected()) {
                    selectedClient += clientsList.get(i).getClientID() + ",";
                }
            }
            if(!selectedClient.isEmpty())
            {
                selectedClient = selectedClient.substring(0, selectedClient.length() - 1);
            }

            UserPreference userPreference = new UserPreference(getActivity());
            // Each request field, including the fixed Flag and RequestString literals, goes
            // through encryptAsBase64 before it is sent.
            myMap.put("TokenID", ed.encryptAsBase64(userPreference.getToken()));

            myMap.put("IMEI", ed.encryptAsBase64(userPreference.getImei()));
            myMap.put("ClientID",ed.encryptAsBase64(selectedClient));
            myMap.put("Flag",ed.encryptAsBase64("2"));
            myMap.put("RequestString",ed.encryptAsBase64("GetSoaReq"));
            NetworkConstants.logtimber("/api/Clientapp/GenerateGetMailSOARequest","SOADetailsFragment");
            // A new Retrofit service is built on every call, using the HTTP client from
            // Common.getRequestHeader.
            Interface_methods.SOADetailsInterface apiService = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(Interface_methods.SOADetailsInterface.class);

            Call<MyRetro> Calls = apiService.getAllData(myMap);

            // enqueue runs the request asynchronously. On Android, Retrofit delivers these
            // callbacks on the main thread, which is why they can touch the views directly.
            Calls.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();

                    }
                    if (response.isSuccessful()) {
                        MyRetro mWSResponseSucess = response.body();
                        // A case-insensitive "s" status is treated as success. Any other status
                        // shows the server's message.
                        if (mWSResponseSucess.getMyStatus().equalsIgnoreCase("s")) {

                            // The adapter gets this same list object, so the in-place sort in
                            // setListnerForSorting reorders the adapter's data too.
                            mSoaDetailsList = mWSResponseSucess.getData().getSOARequestDetails();

                            if (mSoaDetailsList.size() > 0) {
                                    // A successful refresh replaces the adapter with a new one. An
                                    // empty result hides the list but leaves the previous adapter
                                    // in place.
                                    adapter = new SOADetailsAdapter(getContext(), mSoaDetailsList);
                                    mSoaDetailsListView.setAdapter(adapter);
                                mSoaDetailsListView.setVisibility(View.VISIBLE);
                                mTxtNodata.setVisibility(View.GONE);
                            } else {
                                mSoaDetailsListView.setVisibility(View.GONE);
                                mTxtNodata.setVisibility(View.VISIBLE);
                            }
                            // This return skips the shared alert display at the end of onResponse,
                            // so a successful load shows no dialog.
                            return;

                        } else {
                            mSoaDetailsListView.setVisibility(View.GONE);
                            mTxtNodata.setVisibility(View.VISIBLE);
                            // This only builds the dialog; the check after the if/else shows it.
                            // In this branch OK just dismisses, and the user stays on the screen.
                            alertDialog = MessageDialogFragment.newInstance(
                                    mWSResponseSucess.getMessage(), "OK", "", true,
                                    false,
                                    new Interface_methods.messageDialogButton() {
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
                        // For a non-2xx response, Retrofit leaves body() null. Unlike the
                        // status-failure branch, OK here also sends the activity back.
                        alertDialog = MessageDialogFragment.newInstance(
                                "FAIL" + response.body(), "OK", "", true,
                                false,
                                new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        alertDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        alertDialog.dismiss();
                                        try {
                                            getActivity().onBackPressed();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }

                    // The alert is shown only if the fragment is still attached, because the
                    // response can arrive after it has left its activity.
                    if (getActivity() != null) {
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A network or parsing failure shows its message, and OK navigates back, the
                    // same as an HTTP error.
                    alertDialog = MessageDialogFragment.newInstance(
                            "FAIL" + t.getMessage(), "OK", "", true,
                            false,
                            new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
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
        } else {
            // Without a connection, no request is made and the list and empty-state views keep
            // their current state.
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection),
                    getActivity().getSupportFragmentManager());

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        Common.txnType = "SOA";
        // SelectedReportType holds SOA_REPORT only while this fragment is resumed; onPause sets it
        // back to BI_REPORT.
        Common.SelectedReportType = Common.SOA_REPORT;
    }

    @Override
    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Each stop writes one log entry for the visit, using the startTime from the last
        // onResume.
        Common.insertScreenViewLog(new ClientAppDbHelper(requireActivity()), "SOA Report", startTime, endTime, requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Common.SelectedReportType = Common.BI_REPORT;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2002 is the request code passed to the re-request below. Results with any other code, or
        // with empty grants, are ignored.
        if (requestCode == 2002 && grantResults.length > 0) {
            //check if the first storage permission was denied
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //rationale can still be shown and the second permission was denied too
                if (shouldShowRequestPermissionRationale(mPdfPermissionsRequired[0]) && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    //Show alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Storage Access Permissions");
                    builder.setMessage("You cannot download statements without required permissions If you click do not ask again , you will have to manually provide storage permissions from Settings in the future.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Asking again brings the result back to this method, so the check can
                            // repeat as many times as the user taps Grant.
                            requestPermissions(mPdfPermissionsRequired, 2002);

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
                    Toast.makeText(getActivity(), "You will not be able to download statements without permission", Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    /**
     * Builds the sort callback and hands it to ReportListingFragment, which triggers it with a
     * column key.
     */
    public void setListnerForSorting() {
        sortClickListener = new Interface_methods.setClickObject() {


            @Override
            public void setObject(Object e) {
                Log.e("Sorting", "=>" + e.toString());

                // Only the "Status" key is handled, and only after a list has loaded. Any other
                // key does nothing.
                if (e.toString().equalsIgnoreCase("Status") && mSoaDetailsList != null) {
                    // For example, the first tap sorts ascending and sets the flag to false, and
                    // the second tap sorts descending and sets it back to true.
                    if (statusFlag) {
                        Collections.sort(mSoaDetailsList, SOARequestDetails.statusComparatorAsc);
                        statusFlag = false;
                    } else {
                        Collections.sort(mSoaDetailsList, SOARequestDetails.statusComparatorDesc);
                        statusFlag = true;
                    }
                    if(adapter!=null && mSoaDetailsList!=null)
                    {
                        // After sorting, the adapter's data is reset from the sorted list, and any
                        // current search text is applied again so that the visible rows stay
                        // filtered.
                        adapter.setFilterData(mSoaDetailsList);
                        if(!txtsearch.getText().toString().isEmpty())
                        {
                            adapter.filter(txtsearch.getText().toString());
                        }

                    }

                }
            }

            @Override
            public void setDtObject(Object fDate) {

            }
        };
        ReportListingFragment.setListener(sortClickListener);

    }
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // Each time the fragment becomes visible, it installs fresh refresh and sort callbacks, so
        // the outer screens act on whichever report tab is showing.
        if (isVisible) {
            refreshReportListener = new Interface_methods.refreshReportData() {
                @Override
                public void refreshReport() {
                    // A refresh repeats the whole request and replaces the list and the adapter,
                    // but the search text and the sort direction flag stay as they are.
                    callSoaDetailsList();

                }
            };
            MainActivity.setRefreshReportListener(refreshReportListener);
            setListnerForSorting();

        }
    }
}
