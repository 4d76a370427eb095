/*
 * Lets the user choose a mutual fund transaction type and then either an amount or a fund house
 * (AMC) before moving to the next screen. onCreateView builds the layout only once and keeps it.
 * It sets up a snapping strip of amounts, a horizontal list of transaction types and a horizontal
 * list of AMCs. Picking Buy or XSIP shows the amount panel, and any other type shows the AMC
 * panel, which loads the AMC list from the server the first time it is needed. MainActivity
 * reports client selection through a registered listener, and that rebuilds the type list. The
 * Next button reads the clients, type, amount and AMC, and opens either AMC_CategoryFragment or
 * SchemeListingFragment.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.AMCNamesListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.AmountAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.TxnTypeListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.SnappingRecyclerView;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Interfaces.MainActivityMFGuidanceListener;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.Models.AMCReportTableAPI;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.TxnType;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MFFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private Context mContext;

    private MessageDialogDiyaFragment alertDialog;
    private ProgressHUD mProgressHUD;
    private ImageButton mBtnNext;
    private SnappingRecyclerView amountView;
    private AmountAdapter mAmountAdapter;
    private TxnTypeListAdapter mTxnAdapter;
    private EditText customAmt;
    /**
     * Amount in whole units that is passed on for Buy and XSIP. The snapping strip, the delayed
     * default in initializeListener, or the custom field sets it, and the custom field wins on
     * Next when it is not empty.
     */
    private long amount;
    /**
     * Static, so its value is kept across fragment instances. newInstance sets it, Next overwrites
     * it with the chosen type name, and setTxnType hands it to the type adapter and checks it for
     * "swp".
     */
    static String transactionType = "";
    private RecyclerView txnListing, amcListingView;
    private TxnType objTxnType;
    private AMCReportTable objAMC;
    private AMCSearchDialogFragment adf;
    /**
     * AmcFullListingData is the whole server list that the search dialog uses. AmcListingData is
     * the short strip that mAMCAdapter shows, edited in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AMCReportTable> AmcListingData, AmcFullListingData;
    private AMCNamesListAdapter mAMCAdapter;
    private LinearLayout amountLayout, amcListing;
    private TextView categoryLbl;
    private ImageView btn_left, btn_right;
    ArrayList<String> amountLabels;
    private ArrayList<GroupMemberUCCAccess> selectedClient;
    private Interface_methods.setClientsData clientSelectionListener;
    private MainActivityMFGuidanceListener guidanceDoneInterfaceListener;


    public MFFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the static transactionType rather than in a Bundle, so the returned
     * fragment carries no arguments of its own.
     */
    public static MFFragment newInstance(String param1) {
        MFFragment fragment = new MFFragment();
        transactionType = param1;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field, so later calls, such as coming back from the back
        // stack, return the same view without finding the views or setting the listeners again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mf, container, false);
            initializaViews();
            initializeListener();
        }
        return mRootView;
    }

    /**
     * Order matters here: setAmountAdapter fills amountLabels before the delayed read in
     * initializeListener, and setTxnType needs txnListing, btn_left and btn_right to be found
     * already.
     */
    public void initializaViews() {
        mContext = getActivity();
        customAmt = (EditText) mRootView.findViewById(R.id.customAmt);
        mBtnNext = (ImageButton) mRootView.findViewById(R.id.btnNext);
        btn_left = (ImageView) mRootView.findViewById(R.id.btn_left);
        btn_right = (ImageView) mRootView.findViewById(R.id.btn_right);
        amountLayout = (LinearLayout) mRootView.findViewById(R.id.amountLayout);
        categoryLbl = (TextView) mRootView.findViewById(R.id.categoryLbl);
        amcListingView = (RecyclerView) mRootView.findViewById(R.id.amcListingView);
        amountView = (SnappingRecyclerView) mRootView.findViewById(R.id.amountView);
        amountView.enableViewScaling(true);
        amcListing = (LinearLayout) mRootView.findViewById(R.id.amcListing);
        txnListing = (RecyclerView) mRootView.findViewById(R.id.txnListing);
        setAmountAdapter();
        setTxnType();


        AmcListingData = new ArrayList<>();
        // Clicking an AMCReportTable item selects that AMC. Any other object passed back by the
        // adapter opens AMCSearchDialogFragment over the full list instead.
        mAMCAdapter = new AMCNamesListAdapter(AmcListingData, getActivity(), new Interface_methods.setClickObject() {
                    @Override
                    public void setDtObject(Object object) {
                    }

                    @Override
                    public void setObject(Object object) {
                        if (object instanceof AMCReportTable) {
                            objAMC = (AMCReportTable) object;
                        } else {
                            adf = AMCSearchDialogFragment.newInstance(AmcFullListingData, new Interface_methods.setClickObject() {
                                @Override
                                public void setDtObject(Object object) {

                                }

                                @Override
                                public void setObject(Object object) {
                                    objAMC = (AMCReportTable) object;
                                    adf.dismiss();

                                    // The picked AMC moves to the front and becomes selected at
                                    // position 0, and contains relies on AMCReportTable.equals. If
                                    // it is already shown, it is moved. Otherwise it is inserted
                                    // and the last entry is dropped, so the strip keeps its
                                    // length. Example: [A,B,C,D] picking X gives [X,A,B,C], and
                                    // picking C gives [C,A,B,D].
                                    if (AmcListingData.contains(objAMC)) {
                                        AmcListingData.remove(objAMC);
                                        mAMCAdapter.setSelectedPosition(0);

                                        AmcListingData.add(0, objAMC);

                                    } else {
                                        mAMCAdapter.setSelectedPosition(0);
                                        AmcListingData.add(0, objAMC);
                                        AmcListingData.remove(AmcListingData.size() - 1);
                                    }
                                    mAMCAdapter.notifyDataSetChanged();

                                }
                            });
                            adf.show(getActivity().getSupportFragmentManager(), "departmentFragment");
                        }
                    }
                },
                "BUY");
        LinearLayoutManager ladm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        amcListingView.setLayoutManager(ladm);
        amcListingView.setAdapter(mAMCAdapter);

    }

    /**
     * Index into amountLabels of the chosen amount. The default of 1 is the first entry the loop
     * builds, from 1000.
     */
    private int amtPos = 1;

    public void initializeListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        // After one second, the default amount is parsed from amtPos with any commas removed, and
        // the strip is scrolled to that entry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                amount = Long.parseLong(amountLabels.get(amtPos).replace(",", ""));
                amountView.scrollToPosition(amtPos);
            }
        }, 1000);

        // Every call replaces selectedClient, even with null or an empty list. Only a non-empty
        // list rebuilds the type list, and setTxnType itself picks the short or full list from the
        // size.
        clientSelectionListener = new Interface_methods.setClientsData() {
            @Override
            public void setClients(ArrayList<GroupMemberUCCAccess> clients) {
                selectedClient = clients;
                if (clients != null) {
                    if (clients.size() > 1) {
                        Log.e("=>", "Multiple selection");
                        setTxnType();
                    } else if (clients.size() == 1) {
                        Log.e("=>", "Single selection");
                        setTxnType();
                    }
                }
            }
        };
        MainActivity.setClientListener(clientSelectionListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException if the host is not MainActivity. The exception is caught
            // and logged, and the listener stays null.
            guidanceDoneInterfaceListener = (MainActivity) context;
        } catch (Exception e) {
            Log.e("Exception ", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Scrolls the type list 500 pixels either way. setTxnType hides these arrows when
                // only two types are offered.
                txnListing.scrollBy(-500, 0);
                break;
            case R.id.btn_right:
                txnListing.scrollBy(500, 0);
                break;
            case R.id.btnNext:
                // Fetching the clients may rebuild the type list, which drops a type they are not
                // offered, so it comes first.
                if (selectedClient == null)
                    selectedClient = MainActivity.getSelectedClient();
                // Next does nothing until a type is chosen, and in that case no analytics event is
                // sent either.
                if (objTxnType != null) {
                    if (selectedClient != null && selectedClient.size() > 0) {
                        // A typed amount overrides the strip amount and is trimmed before parsing.
                        if(!customAmt.getText().toString().isEmpty()){
                            amount = Long.parseLong(customAmt.getText().toString().trim());
                        }
                        FragmentTransaction ft1 = null;

                        // The chosen name replaces the static transactionType, so the next
                        // setTxnType passes it to the new type adapter.
                        transactionType = objTxnType.getName();
                        // Buy and XSIP, matched without regard to case, go by amount to
                        // AMC_CategoryFragment in R.id.container. The other types need a chosen
                        // AMC and open SchemeListingFragment in R.id.containerMain with an amount
                        // of 0.
                        if (objTxnType.getName().equalsIgnoreCase("BUY") || objTxnType.getName().equalsIgnoreCase("XSIP")) {
                            AMC_CategoryFragment schemeListingFragment = AMC_CategoryFragment.newInstance(objTxnType.getName(), amount);
                            ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                            ft1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                            ft1.replace(R.id.container, schemeListingFragment, AMC_CategoryFragment.class.getName());
                            ft1.addToBackStack(AMC_CategoryFragment.class.getName());
                            ft1.commit();

                        } else {

                            if (objAMC == null) {
                                showDiyaDialog("Kindly select AMC to proceed.");
                            } else {
                                Fragment schemeListingFragment = SchemeListingFragment.newInstance(objAMC, null, null, objTxnType.getName(), 0L);
                                ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                                ft1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                                ft1.replace(R.id.containerMain, schemeListingFragment, schemeListingFragment.toString());
                                ft1.addToBackStack(schemeListingFragment.toString());
                                ft1.commit();
                            }
                        }
                    } else {
                        // With no client selected, the message depends on whether
                        // ClientAppDbHelper returns a stored UCC.
                        Object UCC = ClientAppDbHelper.getInstance(getActivity()).getUCC();
                        if (UCC != null)
                            showDiyaDialog("Select at least one client to proceed");
                        else
                            showDiyaDialog("Can not proceed to transact,Client UCC is not found.");
                    }
                    // Sent whenever a type is chosen, even when a dialog appeared instead of
                    // navigation.
                    String event = objTxnType.getName();

                    Bundle bundle = new Bundle();
                    bundle.putString("MF_Transaction_Type", event);
                    bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                    AnalyticsFirebase.setFirebaseEvents("MF_Transaction_Type_Selected", bundle);
                }

                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the activity's help view and gives it a click listener that does nothing, which
        // replaces any listener set on it before.
        if (MainActivity.mHelp != null) {
            MainActivity.mHelp.setVisibility(View.VISIBLE);

            MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // The activity's back arrow calls onBackPressed, and any exception from that call is
        // caught and printed.
        ImageView back = (ImageView) getActivity().findViewById(R.id.imgBack);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The screen name is reported only while the fragment is attached to an activity.
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_Main_Screen", getClass().getSimpleName());
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds 11 labels: "500", then 1000 to 10000 in steps of 1000, each formatted by
     * Utils.formattedAmount. For example, selecting position 3 gives amtPos 3 and an amount of
     * 3000 once the commas are removed.
     */
    public void setAmountAdapter() {
        amountLabels = new ArrayList<>();
        amountLabels.add("500");
        int j = 1000;
        for (int i = 0; i < 10; i++) {
            amountLabels.add(Utils.formattedAmount(j));
            j = j + 1000;
        }
        mAmountAdapter = new AmountAdapter(amountLabels, getActivity());
        amountView.setAdapter(mAmountAdapter);
        amountView.setOnViewSelectedListener(new SnappingRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View v, int position) {
                amtPos = position;
                amount = Long.parseLong(amountLabels.get(position).replace(",", ""));
            }
        });
    }

    /**
     * Rebuilds the type list and its adapter on each call. When more than one client is selected,
     * only Buy and XSIP are offered and the arrows are hidden. With null, zero or one client, six
     * types are shown with the arrows visible.
     */
    public void setTxnType() {

        ArrayList<TxnType> mTxn = new ArrayList<>();
        if (selectedClient != null && selectedClient.size() > 1) {
            TxnType t = new TxnType();
            t.setName("Buy");
            mTxn.add(t);

            t = new TxnType();
            t.setName("XSIP");
            mTxn.add(t);
            // A type chosen before that is not offered here has to be chosen again.
            if (objTxnType != null && !objTxnType.getName().equalsIgnoreCase("BUY") && !objTxnType.getName().equalsIgnoreCase("XSIP"))
                objTxnType = null;

            btn_left.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        } else {
            TxnType t = new TxnType();
            t.setName("Buy");
            mTxn.add(t);

            t = new TxnType();
            t.setName("Sell");
            mTxn.add(t);

            t = new TxnType();
            t.setName("Switch");
            mTxn.add(t);

            t = new TxnType();
            t.setName("XSIP");
            mTxn.add(t);

            t = new TxnType();
            t.setName("STP");
            mTxn.add(t);

            t = new TxnType();
            t.setName("SWP");
            mTxn.add(t);

            btn_left.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
        }

        mTxnAdapter = new TxnTypeListAdapter(mTxn, getActivity(), transactionType, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object object) {

            }

            @Override
            public void setObject(Object object) {
                // Stores the choice here and also in the shared Common.txnType.
                objTxnType = (TxnType) object;
                Common.txnType = objTxnType.getName();

                if (!objTxnType.getName().equalsIgnoreCase("BUY") && !objTxnType.getName().equalsIgnoreCase("XSIP")) {
                    // The AMC list is fetched only when the full list is null or empty. An empty
                    // server result therefore triggers another fetch on the next non-Buy, non-XSIP
                    // pick.
                    if (AmcFullListingData == null || AmcFullListingData.size() == 0)
                        getAMCData();
                    amountLayout.setVisibility(View.GONE);
                    amcListing.setVisibility(View.VISIBLE);

                    categoryLbl.setText("AMC");
                } else {
                    amountLayout.setVisibility(View.VISIBLE);
                    amcListing.setVisibility(View.GONE);
                    categoryLbl.setText("AMOUNT");
                }
            }
        });

        LinearLayoutManager ll = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        txnListing.setLayoutManager(ll);
        txnListing.setAdapter(mTxnAdapter);

        // When the preset type is "swp", the right arrow is clicked after 500 ms so the list
        // scrolls toward its later entries. SWP is last of the six.
        if (transactionType.equalsIgnoreCase("swp")) {
            autoclick_right_button();
        }

    }

    public void autoclick_right_button() {
        // Both lengths are 500 ms, so onFinish fires once after half a second, and onTick has
        // nothing to do.
        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                btn_right.performClick();
            }
        }.start();
    }

    // to get amc data
    public void getAMCData() {

        // Without a connection, only the no-internet message appears and no request is made.
        if(NetworkUtils.isNetworkConnectionAvailable(getActivity())){

            // The progress HUD is dismissed in both onResponse and onFailure, whichever one runs.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            NetworkConstants.logtimber("/api/Clientapp/GetAMCList",MFFragment.class.getSimpleName());

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.getAMCReportTable service = retrofit.create(Interface_methods.getAMCReportTable.class);
            // Requests the whole AMC list, passing null as the only argument.
            Call<AMCReportTableAPI> call = service.getAllData(null);
            call.enqueue(new Callback<AMCReportTableAPI>() {
                @Override
                public void onResponse(Call<AMCReportTableAPI> call, Response<AMCReportTableAPI> response) {

                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    if (response.isSuccessful()) {
                        // The full list is rebuilt on each successful response, while the strip
                        // list is appended to.
                        AmcFullListingData = new ArrayList<>();
                        AMCReportTableAPI apiResponse = response.body();
                        // Status "s", compared without regard to case, means the data is usable.
                        // For any other status, the server's message is shown if the fragment is
                        // still attached.
                        if (apiResponse.getMyStatus().equalsIgnoreCase("s")) {

                            if(apiResponse.getData()!=null && apiResponse.getData().getReportTable()!=null) {
                                AmcFullListingData.addAll(apiResponse.getData().getReportTable());
                                // Copies at most the first four AMCs into the strip. For example,
                                // 10 returned gives 4, and 3 returned gives 3.
                                int size = ((AmcFullListingData != null && AmcFullListingData.size() > 4) ? 4 : (AmcFullListingData != null ? AmcFullListingData.size() : 0));
                                for (int i = 0; i < size; i++) {
                                    AmcListingData.add(AmcFullListingData.get(i));
                                }
                            }
                            mAMCAdapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            showDiyaDialog(apiResponse.getMessage());
                        }
                    } else {
                        // A non-successful HTTP response is only logged, and the user sees nothing
                        // beyond the dismissed HUD.
                        Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<AMCReportTableAPI> call, Throwable t) {
                    // A failed call only dismisses the HUD and shows no message.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        }else {
            showDiyaDialog(getResources().getString(R.string.no_internetconnection));
        }


    }

    /**
     * Shows a message dialog tagged "alert" whose done callback does nothing, so closing it just
     * returns to this screen.
     */
    public void showDiyaDialog(String msg) {
        alertDialog = MessageDialogDiyaFragment.newInstance(msg, new Interface_methods.messageDialog() {
            @Override
            public void onDone() {

            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "alert");
    }
}
