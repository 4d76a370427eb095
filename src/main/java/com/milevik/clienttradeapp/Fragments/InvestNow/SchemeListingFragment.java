/*
 * Shows the fund schemes a server offers for a chosen transaction type and amount, and opens the
 * matching order screen when a scheme is tapped. onCreate reads the newInstance arguments. Each
 * onResume calls setAdapterData, which loads switch-in schemes when a "scheme" argument is
 * present, and otherwise calls getSchemeData only while no list is held. Both loaders sort the
 * result by ascending amount and pass it to setSchemeListingData, which builds the adapter and
 * then posts setGuide(false) so the help sequence runs after layout. The filter dialog writes back
 * AMC, category, option and amount, then reruns getSchemeData.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.SchemeListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.Models.AMCReportTableAPI;
import com.milevik.clienttradeapp.Models.FundCategory;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Options;
import com.milevik.clienttradeapp.Models.SchemeDetailAPI;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.Models.SchemeListingDetailAPI;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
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

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class SchemeListingFragment extends Fragment {
    private View mRootView;
    private RecyclerView schemeListing;
    private SchemeListAdapter mSchemeAdapter;
    private LinearLayoutManager linearLayoutManager;
    private EditText txtSearch;
    private ProgressHUD mProgressHUD;
    /**
     * Null until getAMCData receives a successful HTTP response, even one whose status is not "s".
     * getSchemeData treats null as "not loaded yet", so after a failed AMC call the next scheme
     * load retries it.
     */
    private ArrayList<AMCReportTable> AmcFullListingData;
    private AMCReportTable objAMC;
    private FundCategory objCategory;
    private Options objOptions;
    /**
     * Null means no scheme load has succeeded yet. setAdapterData fetches only while this is null,
     * so coming back to the screen reuses the held list instead of reloading.
     */
    private ArrayList<SchemeDetails> lstScheme;
    private MessageDialogDiyaFragment alertDialog;
    private ImageView filterIcon;
    private ImageView imgBack;
    private ImageView sortIcon;
    private TextView txnLbl;
    /**
     * Sent to the server as a decimal string. The filter dialog can replace it, and it is also
     * passed on to the order screen that opens.
     */
    private long amount;
    private String txnType;
    /**
     * Holds the last choice from the sort dialog and is handed back to the next sort dialog.
     * Within this class it is only stored and logged.
     */
    private HashMap<String, String> sortData;
    /**
     * Refreshed from MainActivity on every onCreateView. getSchemeData reads its first entry, so
     * it must be non-empty before a scheme request is made.
     */
    private ArrayList<GroupMemberUCCAccess> selectedClient;
    private SchemeDetails objScheme;
    /**
     * Kept so onDestroyView knows whether a help sequence was built.
     */
    private MaterialShowcaseSequence mSequence;
    /**
     * Collects every showcase view that setGuide adds, so onDestroyView can remove each one from
     * the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    /**
     * Null AMC, category or options are left out of the bundle, so onCreate leaves those fields
     * null. getSchemeData then sends an empty AMC and category and picks the option by its
     * fallback rules.
     */
    public static SchemeListingFragment newInstance(AMCReportTable objAMC, FundCategory objCategory, Options objOptions, String txnType, long amount) {
        SchemeListingFragment fragment = new SchemeListingFragment();
        Bundle args = new Bundle();
        if (objAMC != null)
            args.putSerializable("AMC", objAMC);
        if (objCategory != null)
            args.putSerializable("Category", objCategory);
        if (objOptions != null)
            args.putSerializable("Options", objOptions);
        args.putString("TxnType", txnType);
        args.putLong("Amount", amount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Webservice call to retrieve AMC List data.
     */
    public void getAMCData() {
        // With no connection, only an alert with a no-op Done handler is shown and no request is
        // made.
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            String Api = "/api/Clientapp/GetAMCList";
            NetworkConstants.logtimber(Api, "SchemeListingFragment");
            Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.getAMCReportTable mLogin = retro.create(Interface_methods.getAMCReportTable.class);

            // Sends null as the request argument, so the AMC list is not narrowed by any
            // parameter.
            Call<AMCReportTableAPI> customerCall = mLogin.getAllData(null);
            customerCall.enqueue(new Callback<AMCReportTableAPI>() {
                @Override
                public void onFailure(Call<AMCReportTableAPI> call, Throwable t) {
                    // Failure only hides the progress HUD. AmcFullListingData keeps its previous
                    // value, which is null if no earlier load succeeded.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }

                @Override
                public void onResponse(Call<AMCReportTableAPI> call, Response<AMCReportTableAPI> response) {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    if (response.isSuccessful()) {
                        // Replaced on any HTTP success, so the field becomes non-null, though
                        // possibly empty, and getSchemeData will not request the AMC list again.
                        AmcFullListingData = new ArrayList<>();
                        AMCReportTableAPI apiResponse = response.body();
                        // The "s" status and a non-null report table are both required before rows
                        // are copied in.
                        if (apiResponse.getMyStatus().equalsIgnoreCase("s")) {
                            if (apiResponse.getData() != null && apiResponse.getData().getReportTable() != null) {
                                AmcFullListingData.addAll(apiResponse.getData().getReportTable());
                            }
                        }
                    } else {
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                }

            });
        } else {
            alertDialog = MessageDialogDiyaFragment.newInstance(getResources().getString(R.string.no_internetconnection), new Interface_methods.messageDialog() {
                @Override
                public void onDone() {
                }
            });
            alertDialog.show(getActivity().getSupportFragmentManager(), "alert");
        }
    }

    /***
     * Using payload valued webservice is called and on the basis of the conditions Scheme Listing is getting populated
     */
    public void getSchemeData() {
        Log.e("Call", "=>");
        // Has no connectivity check, so an offline request ends in onFailure, which shows the
        // throwable's message.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        String Api = "/api/Clientapp/GetSchemeByAmount";

        Map<String, String> post = new HashMap<>();

        EncryptionDecryption encrypt = new EncryptionDecryption();
        // Each payload value goes through encryptAsBase64. A missing AMC still sends a key,
        // holding the encrypted empty string.
        post.put("AMCName", objAMC != null ? encrypt.encryptAsBase64(objAMC.getAmcName()) : encrypt.encryptAsBase64(""));
        // A category named "All", in any case, is sent as an empty scheme type, the same as having
        // no category.
        post.put("SchemeType", objCategory != null && !objCategory.getCategoryName().equalsIgnoreCase("All") ? encrypt.encryptAsBase64(objCategory.getCategoryName()) : encrypt.encryptAsBase64(""));
        // Always uses the first selected client's UCC, even when several clients are selected.
        post.put("RequestedBy", encrypt.encryptAsBase64(selectedClient.get(0).getUCC()));

        // Maps the screen's transaction type to a server code: BUY becomes FP, XSIP stays XSIP,
        // SELL becomes R, and any other value, for example "SWP", is sent unchanged.
        if (txnType.equalsIgnoreCase("BUY")) {
            post.put("TrxnType", encrypt.encryptAsBase64("FP"));
        } else if (txnType.equalsIgnoreCase("XSIP")) {
            post.put("TrxnType", encrypt.encryptAsBase64("XSIP"));
        } else if (txnType.equalsIgnoreCase("SELL")) {
            post.put("TrxnType", encrypt.encryptAsBase64("R"));
        } else {
            post.put("TrxnType", encrypt.encryptAsBase64(txnType));
        }

        // Option rules: Div.Reinvest sends Y, Div.Payout sends N, and any other option code sends
        // Z. With no option, both AMC and category set sends empty; for example, AMC set with
        // category null sends Z.
        if (objOptions != null) {
            if (objOptions.getCode().equalsIgnoreCase("Div.Reinvest")) {
                post.put("Option", encrypt.encryptAsBase64("Y"));
            } else if (objOptions.getCode().equalsIgnoreCase("Div.Payout")) {
                post.put("Option", encrypt.encryptAsBase64("N"));
            } else {
                post.put("Option", encrypt.encryptAsBase64("Z"));
            }
        } else if (objCategory != null && objAMC != null) {
            post.put("Option", encrypt.encryptAsBase64(""));
        } else {
            post.put("Option", encrypt.encryptAsBase64("Z"));
        }

        // String.valueOf on the long gives plain digits, so 5000 is sent as "5000" before
        // encryption.
        post.put("Amount", encrypt.encryptAsBase64(String.valueOf(amount)));
        post.put("Token", encrypt.encryptAsBase64(""));
        Log.e("-", "" + post.toString());
        NetworkConstants.logtimber(Api, "SchemeListingFragment");
        // Builds a new Retrofit instance on each call, using the shared base URL and the header
        // client from Common.
        Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.getSchemeDetailList objSchemeList = retro.create(Interface_methods.getSchemeDetailList.class);
        Call<SchemeListingDetailAPI> customerCall = objSchemeList.getAllData(post);
        customerCall.enqueue(new Callback<SchemeListingDetailAPI>() {
            @Override
            public void onFailure(Call<SchemeListingDetailAPI> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // The callback can arrive after the fragment has left its activity. Returning here
                // keeps the dialog code from calling getActivity() when it is null.
                if (getActivity() == null)
                    return;
                alertDialog = MessageDialogDiyaFragment.newInstance(t.getMessage(), new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onResponse(Call<SchemeListingDetailAPI> call, Response<SchemeListingDetailAPI> response) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (response.isSuccessful()) {
                    SchemeListingDetailAPI apiResponse = response.body();
                    if (apiResponse.getMyStatus().equalsIgnoreCase("s")) {

                        if (apiResponse.getData() != null && apiResponse.getData().getSchemeDetails() != null) {
                            // Clears and refills the held list instead of replacing it. If data or
                            // schemeDetails is null, the old list and adapter stay as they were.
                            if (lstScheme != null)
                                lstScheme.clear();
                            else
                                lstScheme = new ArrayList<>();
                            lstScheme.addAll(apiResponse.getData().getSchemeDetails());
                            // Orders schemes with SchemeDetails.amountComparatorAsc, which sorts
                            // by ascending amount, before the adapter is built.
                            Collections.sort(lstScheme, SchemeDetails.amountComparatorAsc);
                            // Builds a new adapter and layout manager on every successful load,
                            // including reloads caused by the filter.
                            setSchemeListingData();
                            Log.e("SIZE", "=>" + lstScheme.size());

                            // Chains the one-time AMC list fetch after the first successful scheme
                            // load. Its HUD is created after this call's HUD was dismissed above.
                            if (AmcFullListingData == null)
                                getAMCData();

                        }
                    } else {
                        Log.e("STATUS", "=>" + apiResponse.getMyStatus() + apiResponse.getMessage());
                        // A non-"s" status shows the server message. Done dismisses the dialog and
                        // navigates back, and the try/catch covers an activity that is already
                        // gone.
                        alertDialog = MessageDialogDiyaFragment.newInstance(apiResponse.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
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
                    Log.e("STATUS", "=>" + apiResponse.getMyStatus() + apiResponse.getMessage());
                }
            }

        });
    }

    public void initializingViews() {
        // Runs once per inflated root view, because onCreateView caches mRootView. Listeners
        // attached here therefore persist across view recreation.
        schemeListing = mRootView.findViewById(R.id.schemeListing);
        txtSearch = mRootView.findViewById(R.id.txtSearch);
        // The layout's rightIcon acts as the filter button and its leftIcon as the sort button.
        filterIcon = mRootView.findViewById(R.id.rightIcon);
        filterIcon.setVisibility(View.VISIBLE);
        sortIcon = mRootView.findViewById(R.id.leftIcon);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. Before the first load mSchemeAdapter is null, so
                // typed text is ignored until the list arrives.
                if (s.toString() != null)
                    if (mSchemeAdapter != null)
                        mSchemeAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // imgBack belongs to the activity layout, not to this fragment's view.
        imgBack = getActivity().findViewById(R.id.imgBack);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the AMC list, which is still null if it has not loaded, along with the
                // current filters so the dialog opens pre-filled.
                SchemeListFilterFragment objSipDialog = SchemeListFilterFragment.newInstance(AmcFullListingData, amount, objAMC, objOptions, objCategory, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object object) {
                        // The dialog result is a map keyed "Option", "AMC", "Category" and
                        // "Amount". Unboxing "Amount" to long needs a non-null Long in the map.
                        HashMap h = (HashMap) object;
                        objOptions = (Options) h.get("Option");
                        objAMC = (AMCReportTable) h.get("AMC");
                        objCategory = (FundCategory) h.get("Category");
                        amount = (long) h.get("Amount");
                        // Any applied filter refetches the scheme list with the new values.
                        getSchemeData();
                    }

                    @Override
                    public void setDtObject(Object object) {

                    }
                });
                objSipDialog.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            }
        });
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeListSortFragment objSipDialog = SchemeListSortFragment.newInstance(sortData, new Interface_methods.setClickObject() {
                    @Override
                    public void setObject(Object object) {
                        // Only stores the chosen sort. This handler does not reorder the list.
                        sortData = (HashMap<String, String>) object;
                    }

                    @Override
                    public void setDtObject(Object object) {

                    }
                });
                objSipDialog.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().getSerializable("AMC") != null) {
                objAMC = (AMCReportTable) getArguments().getSerializable("AMC");
            }
            if (getArguments().getSerializable("Category") != null) {
                objCategory = (FundCategory) getArguments().getSerializable("Category");
            }
            // Unlike AMC and Category, Options is read without a null check and stays null when
            // absent.
            if (getArguments() != null) {
                objOptions = (Options) getArguments().getSerializable("Options");
            }
            // getLong returns 0 when "Amount" is missing, so a bundle built without it requests
            // schemes for amount 0.
            amount = getArguments().getLong("Amount");
            txnType = getArguments().getString("TxnType");
            Log.e("Transaction Type", "=>" + txnType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated view across view recreation, so search text, listeners and the
        // adapter survive a return from the back stack.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_scheme_listing, container, false);
            initializingViews();
        }
        // Re-read on every view creation so a change of client in MainActivity applies to the next
        // request.
        selectedClient = MainActivity.getSelectedClient();

        // txnLbl is a view in the activity layout, hidden while this list is shown.
        txnLbl = getActivity().findViewById(R.id.txnLbl);
        txnLbl.setVisibility(View.GONE);

        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any showcase overlays still attached, so they do not stay over the next screen.
        if (mSequence != null) {
            if (mSequenceItemsList != null && !mSequenceItemsList.isEmpty())
                for (MaterialShowcaseView m : mSequenceItemsList)
                    m.removeFromWindow();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Detach", "=>");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("called", "=>");
        // Runs before the help-button wiring, so the first resume starts the scheme or switch-in
        // request.
        setAdapterData();
        // The help button resets the stored progress and replays the guide over the current list.
        if (MainActivity.mHelp != null)
            MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuide(true);
                }
            });
        // imgBack was looked up in initializingViews, which runs from onCreateView before
        // onResume.
        imgBack.setVisibility(View.VISIBLE);
        txnLbl.setVisibility(View.GONE);
        if (getActivity() != null)
            AnalyticsFirebase.setFirebaseScreens("MF_Scheme_Listing_Screen", this.getClass().getSimpleName());
    }

    /**
     * call API or populate adapter to scheme List in case of Switch In List
     */
    public void setAdapterData() {
        // The "scheme" argument is not set by newInstance. When present, the switch-in list is
        // requested on every resume, whether or not a list is already held.
        if (getArguments() != null && getArguments().getSerializable("scheme") != null) {
            setSwitchDataFromISIN();
        } else {
            if (lstScheme == null)
                getSchemeData();
        }
    }

    /***
     *
     * @param isReset boolean value for Guidance
     */
    public void setGuide(boolean isReset) {
        // resetShowcase clears the stored "already shown" state kept under the sequence id.
        // Without the reset, the library skips a sequence it has already shown once under that id.
        if (isReset) {
            PrefsManager prefsManager = new PrefsManager(getActivity(), "SchemeListingGuidance");
            prefsManager.resetShowcase();
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        // The id "SchemeListingGuidance" ties this sequence to the same stored state that the
        // reset above clears.
        mSequence = new MaterialShowcaseSequence(getActivity(), "SchemeListingGuidance");
        mSequence.setConfig(config);

        // Needs a layout manager and a laid-out first row, because the last step targets that row.
        // Before the first load, nothing is shown.
        if (linearLayoutManager != null) {
            // Assumes the row's root view is a LinearLayout.
            LinearLayout llChild = (LinearLayout) linearLayoutManager.getChildAt(0);
            if (llChild != null && getActivity() != null) {
                // The view holder gives access to mainLayout, which is the target of the card step
                // added last.
                SchemeListAdapter.MyViewHolder viewHolder = (SchemeListAdapter.MyViewHolder) schemeListing.getChildViewHolder(llChild);

                MaterialShowcaseView firstShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.txtSearch), "Search the list of funds either by scheme name or ISIN").build();
                // Steps play in the order added: search, sort, filter, then the first card. The
                // variable names do not follow that order.
                mSequence.addSequenceItem(firstShowcaseView);
                mSequenceItemsList.add(firstShowcaseView);

                MaterialShowcaseView ThirdShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.leftIcon), "Sort the list according to your criteria").build();
                mSequence.addSequenceItem(ThirdShowcaseView);
                mSequenceItemsList.add(ThirdShowcaseView);
                ThirdShowcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // When the sort step closes, the sort dialog opens as a demonstration and
                        // closes itself after 1500 ms. A choice made in it is stored and logged
                        // only.
                        final SchemeListSortFragment objSipDialog = SchemeListSortFragment.newInstance(sortData, new Interface_methods.setClickObject() {
                            @Override
                            public void setObject(Object object) {
                                sortData = (HashMap<String, String>) object;
                                if (sortData.containsKey("risk") && sortData.get("risk").equalsIgnoreCase("1")) {
                                    Log.e("Risk", "Ascending");
                                } else if (sortData.containsKey("risk") && sortData.get("risk").equalsIgnoreCase("2")) {
                                    Log.e("Risk", "Desceding");
                                } else if (sortData.containsKey("return") && sortData.get("return").equalsIgnoreCase("1")) {
                                    Log.e("Return", "Ascending");
                                } else if (sortData.containsKey("return") && sortData.get("return").equalsIgnoreCase("2")) {
                                    Log.e("Return", "Desceding");
                                }
                            }

                            @Override
                            public void setDtObject(Object object) {
                            }
                        });
                        objSipDialog.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                        // Handler() with no argument binds to the current thread's looper. The
                        // showcase dismissal callback runs on the main thread, so the delayed
                        // dismiss also runs there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objSipDialog.dismiss();
                            }
                        }, 1500);
                    }
                });

                MaterialShowcaseView FourthShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.rightIcon), "Filter the list according to your criteria").build();
                mSequence.addSequenceItem(FourthShowcaseView);
                mSequenceItemsList.add(FourthShowcaseView);
                FourthShowcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // The same timed demonstration for the filter dialog. A choice applied
                        // here does rerun getSchemeData, just like the filter button.
                        final SchemeListFilterFragment objSipDialog = SchemeListFilterFragment.newInstance(AmcFullListingData, amount, objAMC, objOptions, objCategory, new Interface_methods.setClickObject() {
                            @Override
                            public void setObject(Object object) {
                                HashMap h = (HashMap) object;
                                objOptions = (Options) h.get("Option");
                                objAMC = (AMCReportTable) h.get("AMC");
                                objCategory = (FundCategory) h.get("Category");
                                amount = (long) h.get("Amount");
                                getSchemeData();
                            }

                            @Override
                            public void setDtObject(Object object) {
                            }
                        });
                        objSipDialog.show(getActivity().getSupportFragmentManager(), "sipDtFragment");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objSipDialog.dismiss();
                            }
                        }, 1500);
                    }
                });


                MaterialShowcaseView SecondShowcaseView = Utils.commonHelpShowcaseView(getActivity(), viewHolder.mainLayout, "Tap on the card for Checkout Screen").build();
                mSequence.addSequenceItem(SecondShowcaseView);
                mSequenceItemsList.add(SecondShowcaseView);

                // Starts the sequence. If it was already shown and not reset, the library skips
                // it.
                mSequence.start();
            }
        }
    }

    public void setSchemeListingData() {
        // The adapter handles scheme taps; setObject receives the tapped SchemeDetails.
        mSchemeAdapter = new SchemeListAdapter(lstScheme, getActivity(), txnType, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                objScheme = (SchemeDetails) object;
                Fragment fragment = null;

                // In switch mode, the chosen scheme goes to the target fragment through
                // onActivityResult, with result code 2005 and a "scheme" extra. This screen then
                // pops itself.
                if (getArguments() != null && getArguments().getString("from") != null && getArguments().getString("from").equalsIgnoreCase("switch")) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 2005, new Intent().putExtra("scheme", objScheme));

                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shadows the field with a fresh read, so navigation uses the current
                    // selection.
                    ArrayList<GroupMemberUCCAccess> selectedClient = MainActivity.getSelectedClient();
                    GroupMemberUCCAccess objClient = null;
                    // When the selection is null, objClient is created but no order screen opens,
                    // because navigation sits inside the non-null branch.
                    if (selectedClient == null) {
                        objClient = new GroupMemberUCCAccess();
                    }
                    if (selectedClient != null) {
                        // One client opens the single-order screen for the transaction type. An
                        // unlisted type leaves fragment null, so nothing opens.
                        if (selectedClient.size() == 1) {
                            if (selectedClient.size() > 0) {
                                objClient = selectedClient.get(0);
                            }
                            if (txnType.equalsIgnoreCase("BUY")) {
                                fragment = BuyOrderFragment.newInstance(objScheme, amount, objClient);
                            } else if (txnType.equalsIgnoreCase("XSIP")) {
                                fragment = XSIPOrderFragment.newInstance(objScheme, amount, objClient);
                            } else if (txnType.equalsIgnoreCase("SWITCH")) {
                                fragment = SwitchOrderFragment.newInstance(objScheme, amount, objClient);
                            } else if (txnType.equalsIgnoreCase("SELL")) {
                                fragment = SellOrderFragment.newInstance(objScheme, amount, objClient);
                            } else if (txnType.equalsIgnoreCase("SWP")) {
                                fragment = SWPOrderFragment.newInstance(objScheme, amount, objClient);
                            } else if (txnType.equalsIgnoreCase("STP")) {
                                fragment = STPOrderFragment.newInstance(objScheme, amount, objClient);
                            }
                        } else if (selectedClient.size() > 1) {
                            if (txnType.equalsIgnoreCase("Buy")) {
                                fragment = MultipleBuyOrderFragment.newInstance(objScheme, amount, selectedClient);
                            } else if (txnType.equalsIgnoreCase("XSIP")) {
                                fragment = MultipleClientsXSIPOrderFragment.newInstance(objScheme, amount, selectedClient);
                            }
                        }

                        // no transaction when the client list is empty or no order screen matches
                        if (selectedClient.size() > 0 && fragment != null) {
                            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                            trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                            // fragment.toString() serves as both the fragment tag and the
                            // back-stack entry name.
                            trans.replace(R.id.rlMain, fragment, fragment.toString());
                            trans.addToBackStack(fragment.toString());
                            trans.commit();
                        }
                    }
                }

                // The scheme-selected analytics event is logged on every tap, in switch mode as
                // well.
                Bundle mfScheme = new Bundle();
                mfScheme.putString("MF_Scheme_Code", objScheme.getSchemeCode());
                AnalyticsFirebase.setFirebaseEvents("MF_Scheme_Selected", AnalyticsFirebase.getfirebasebundlewithexistingvalues(mfScheme, new UserPreference(getActivity())));
            }

            @Override
            public void setDtObject(Object object) {

            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure is turned off on each newly built layout manager before the RecyclerView
        // uses it.
        linearLayoutManager.setAutoMeasureEnabled(false);
        schemeListing.setLayoutManager(linearLayoutManager);
        schemeListing.setAdapter(mSchemeAdapter);
        // Posting defers setGuide until the RecyclerView has laid out its rows. Run directly,
        // getChildAt(0) would still be null and no guide would appear.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * populate Switch In data from the ISIN of the scheme passed in the arguments
     */
    public void setSwitchDataFromISIN() {

        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        String Api = "/api/Clientapp/GetSwitchInSchemeList";

        Map<String, String> post = new HashMap<>();
        EncryptionDecryption encrypt = new EncryptionDecryption();
        // The "scheme" argument must be a SchemeDetails. Its ISIN selects the switch-in
        // candidates.
        SchemeDetails objSwitchIn = (SchemeDetails) getArguments().getSerializable("scheme");
        // RequestedBy here is the stored user ID, not a client UCC as in getSchemeData.
        post.put("RequestedBy", encrypt.encryptAsBase64(new UserPreference(getActivity()).getUserID()));
        post.put("TxnType", encrypt.encryptAsBase64("SWITCHIN"));
        post.put("ISIN", encrypt.encryptAsBase64(objSwitchIn.getISIN()));
        post.put("Mode", encrypt.encryptAsBase64("PHYSICAL"));
        post.put("DivFlag", encrypt.encryptAsBase64(""));
        // The switch-in query sends a fixed amount of "0", a PHYSICAL mode and an empty dividend
        // flag.
        post.put("Amount", encrypt.encryptAsBase64("0"));
        // The FolioNo key carries the passed scheme's AMC code.
        post.put("FolioNo", encrypt.encryptAsBase64(objSwitchIn.getAMCCode()));
        Log.e("=>", post.toString());
        NetworkConstants.logtimber(Api, "SchemeListingFragment");
        Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.getSchemeDetailList4SwitchInScheme objSchemeList = retro.create(Interface_methods.getSchemeDetailList4SwitchInScheme.class);
        Call<SchemeDetailAPI> customerCall = objSchemeList.getAllData(post);
        customerCall.enqueue(new Callback<SchemeDetailAPI>() {
            @Override
            public void onFailure(Call<SchemeDetailAPI> call, Throwable t) {
                // Failure only hides the HUD. No message is shown and lstScheme is left unchanged.
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }

            @Override
            public void onResponse(Call<SchemeDetailAPI> call, Response<SchemeDetailAPI> response) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (response.isSuccessful()) {
                    SchemeDetailAPI apiResponse = response.body();
                    if (apiResponse.getMyStatus().equalsIgnoreCase("s")) {

                        // An empty table leaves lstScheme and the adapter as they were. On the
                        // first load lstScheme therefore stays null and no list is shown.
                        if (apiResponse.getData().getReportTable()!=null) {
                            if (apiResponse.getData().getReportTable().size() > 0) {
                                // Takes the response's list directly instead of copying it into
                                // the held list.
                                lstScheme = apiResponse.getData().getReportTable();
                                Collections.sort(lstScheme, SchemeDetails.amountComparatorAsc);
                                setSchemeListingData();
                            }
                            Log.e("STATUS", "=>" + apiResponse.getMyStatus() + apiResponse.getMessage());
                        }
                    } else {
                        Log.e("STATUS", "=>" + apiResponse.getMyStatus() + apiResponse.getMessage());
                        alertDialog = MessageDialogDiyaFragment.newInstance(apiResponse.getMessage(), new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                    Log.e("STATUS", "=>" + apiResponse.getMyStatus() + apiResponse.getMessage());
                } else {
                    // A non-2xx HTTP response shows the HTTP status message in the alert.
                    alertDialog = MessageDialogDiyaFragment.newInstance(response.message(), new Interface_methods.messageDialog() {
                        @Override
                        public void onDone() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
            }

        });
    }
}
