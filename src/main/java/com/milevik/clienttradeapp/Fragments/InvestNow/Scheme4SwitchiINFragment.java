/*
 * Fetches the schemes that can be switched into for the scheme passed in the fragment arguments,
 * shows them in a searchable list, and hands the picked scheme back to the fragment that opened
 * this one. onCreateView inflates the layout once and wires the search box and back arrow;
 * onResume calls setAdapterData, which sends the request only when a "scheme" argument exists. A
 * successful response with at least one row is stored in lstScheme and turned into a new adapter
 * by setSchemeListingData. Tapping a row, when the "from" argument is "switch", sends that row to
 * the target fragment with result code 2005 and then navigates back.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.InvestNow.SchemeListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Models.SchemeDetailAPI;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Relies on the hosting activity's layout having views rightIcon, imgBack and txnLbl, which this
 * fragment hides or shows as it appears and detaches.
 */
public class Scheme4SwitchiINFragment extends Fragment {
    private View mRootView;
    private ImageView imgBack, filterIcon;
    private TextView txnLbl;
    private RecyclerView schemeListing;
    private EditText txtSearch;
    /**
     * Stays null until a response arrives with at least one row.
     */
    private ArrayList<SchemeDetails> lstScheme;
    private SchemeListAdapter mSchemeAdapter;
    private MessageDialogDiyaFragment alertDialog;
    /**
     * Holds the row last tapped in the list; setSwitchDataFromISIN declares a local of the same
     * name, so that method never touches this field.
     */
    private SchemeDetails objScheme;
    private ProgressHUD mProgressHUD;


    /**
     * Called once from onCreateView, right after inflation, because it needs both mRootView and
     * the activity's toolbar views.
     */
    public void initializingViews() {
        schemeListing = mRootView.findViewById(R.id.schemeListing);
        txtSearch = mRootView.findViewById(R.id.txtSearch);
        // Looked up in the activity rather than the fragment, and may be absent there, hence the
        // null check before hiding it.
        filterIcon = getActivity().findViewById(R.id.rightIcon);
        if (filterIcon != null) {
            filterIcon.setVisibility(View.GONE);
        }
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until the first successful response, so typing before the
                // list loads filters nothing.
                if (s.toString() != null && mSchemeAdapter != null) {
                    mSchemeAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Unlike filterIcon, this view is used without a null check, so the activity layout must
        // contain imgBack.
        imgBack = getActivity().findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the view is recreated, for example when
        // returning from the back stack, the same view and listeners are reused instead of being
        // built again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_scheme_listing4switch, container, false);
            initializingViews();
        }

        // Runs on every view creation, not only the first, so the activity's label stays hidden
        // each time this fragment is shown.
        txnLbl = getActivity().findViewById(R.id.txnLbl);
        txnLbl.setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Detach", "=>");
        // Undoes the visibility that initializingViews set on the back arrow.
        imgBack.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the request is sent from onResume, every return to this fragment fetches the
        // list again and replaces the adapter.
        setAdapterData();

    }

    public void setAdapterData() {
        if (getArguments() != null && getArguments().getSerializable("scheme") != null) {
            setSwitchDataFromISIN();
        }


    }


    public void setSchemeListingData() {

        // A new adapter is created for every successful response, replacing the old one and with
        // it the target of the search filter.
        mSchemeAdapter = new SchemeListAdapter(lstScheme, getActivity(), "switchIN", new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                objScheme = (SchemeDetails) object;

                // When "from" is missing or is anything other than "switch", ignoring case, a tap
                // only records objScheme and nothing is returned.
                if (getArguments() != null && getArguments().getString("from") != null && getArguments().getString("from").equalsIgnoreCase("switch")) {
                    // Needs setTargetFragment to have been called by the opener; the chosen row
                    // travels in the Intent extra "scheme".
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 2005, new Intent().putExtra("scheme", objScheme));
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void setDtObject(Object object) {

            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(false);
        schemeListing.setLayoutManager(mLayoutManager);
        schemeListing.setAdapter(mSchemeAdapter);
    }


    public void setSwitchDataFromISIN() {
        // The spinner is dismissed in both onResponse and onFailure, so neither outcome leaves it
        // on screen.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> param = new HashMap<String, String>();

        EncryptionDecryption enc = new EncryptionDecryption();
        // setAdapterData already checked that this argument exists, so this cast assumes a
        // SchemeDetails was stored under "scheme".
        SchemeDetails objScheme = ((SchemeDetails) getArguments().getSerializable("scheme"));
        param.put("RequestedBy", enc.encryptAsBase64(new UserPreference(getActivity()).getUserID()));
        // With no "TxnType" argument the value sent is "STPIN"; every parameter is encrypted as
        // Base64 before it goes into the map.
        param.put("TxnType", enc.encryptAsBase64(getArguments() != null && getArguments().getString("TxnType") != null ? getArguments().getString("TxnType") : "STPIN"));
        param.put("ISIN", enc.encryptAsBase64(objScheme.getISIN()));
        // Mode, DivFlag and Amount are fixed values, while FolioNo carries the AMC code taken from
        // the passed scheme.
        param.put("Mode", enc.encryptAsBase64("PHYSICAL"));
        param.put("DivFlag", enc.encryptAsBase64("Z"));
        param.put("Amount", enc.encryptAsBase64("0"));
        param.put("FolioNo", enc.encryptAsBase64(objScheme.getAMCCode()));
        Log.e("=>", param.toString());
        NetworkConstants.logtimber("/api/Clientapp/GetSwitchInSchemeList","Scheme4SwitchINFragment");
        // A Retrofit instance is built on every call, using the shared base URL and the request
        // headers from Common.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getSchemeDetailList4SwitchInScheme taskService = retrofit.create(Interface_methods.getSchemeDetailList4SwitchInScheme.class);
        Call<SchemeDetailAPI> call = taskService.getAllData(param);
        call.enqueue(new Callback<SchemeDetailAPI>() {
            @Override
            public void onResponse(Call<SchemeDetailAPI> call, final Response<SchemeDetailAPI> response) {

                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    SchemeDetailAPI jsonMarvel = response.body();
                    // Only a status of "s", ignoring case, counts as success; any other status
                    // shows the server's message in a dialog.
                    if (jsonMarvel.getMyStatus().equalsIgnoreCase("s")) {
                        if (jsonMarvel.getData().getReportTable() != null) {
                            // An empty table leaves any earlier list and adapter in place, so the
                            // screen keeps its previous content.
                            if (jsonMarvel.getData().getReportTable().size() > 0) {
                                lstScheme = jsonMarvel.getData().getReportTable();
                                setSchemeListingData();
                            }
                            Log.e("STATUS", "=>" + jsonMarvel.getMyStatus() + jsonMarvel.getMessage());
                        }
                    } else {
                        Log.e("STATUS", "=>" + jsonMarvel.getMyStatus() + jsonMarvel.getMessage());
                        alertDialog = MessageDialogDiyaFragment.newInstance(jsonMarvel.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        // The response may arrive after the fragment has left its activity, so the
                        // dialog is only shown while an activity is attached.
                        if (getActivity() != null)
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                    Log.e("STATUS", "=>" + jsonMarvel.getMyStatus() + jsonMarvel.getMessage());
                } else {
                    // For a non-2xx HTTP reply the dialog shows the HTTP status message instead of
                    // a server message.
                    alertDialog = MessageDialogDiyaFragment.newInstance(response.message(), new Interface_methods.messageDialog() {
                        @Override
                        public void onDone() {
                            alertDialog.dismiss();
                        }
                    });
                    if (getActivity() != null)
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
            }

            @Override
            public void onFailure(Call<SchemeDetailAPI> call, Throwable t) {
                // A network failure only logs the message and hides the spinner; the user sees no
                // dialog.
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
            }
        });

    }

}
