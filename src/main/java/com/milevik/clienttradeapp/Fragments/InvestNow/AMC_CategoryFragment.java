/*
 * Lets the user pick a fund house (AMC), a fund category and a scheme option, then opens the
 * scheme listing with those choices. Categories and options come from the local database, and the
 * AMC list is fetched over the network. The full AMC list is kept for a search dialog, while the
 * horizontal list shows only a short prefix of it. Adapter callbacks store each pick in a field,
 * and the Next button passes these fields on together with the transaction type and amount from
 * the arguments. A help showcase covering the three lists starts after the view is created and can
 * be replayed from the activity's help button.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.AMCNamesListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.FundCategoryListAdapter;
import com.milevik.clienttradeapp.Adapter.InvestNow.OptionsListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.Models.AMCReportTableAPI;
import com.milevik.clienttradeapp.Models.FundCategory;
import com.milevik.clienttradeapp.Models.Options;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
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

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class AMC_CategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String Amount = "Amount";
    private static final String TxnType = "TxnType";

    private View mRootView;
    private RecyclerView fundCategoryView, optionsView, amcListingView;
    private TextView txnLbl;
    private ImageView imgBack, btn_left, btn_right;
    private ImageButton btnNext;
    private FundCategoryListAdapter mCategoryAdapter;
    private OptionsListAdapter mOptionAdapter;
    private AMCNamesListAdapter mAMCAdapter;
    private FundCategory objCat;
    private String type;
    private ProgressHUD mProgressHUD;
    private AMCReportTable objAMC;
    private Options objOptions;
    private long amt;
    private ArrayList<AMCReportTable> AmcListingData;
    private MessageDialogDiyaFragment alertDialog;
    private ArrayList<AMCReportTable> AmcFullListingData;
    private MaterialShowcaseSequence mSequence;
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private AMCSearchDialogFragment amcSearchFragment;

    public AMC_CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes the transaction type shown in the activity label and forwarded on Next;
     * param2 is the amount forwarded unchanged.
     */
    public static AMC_CategoryFragment newInstance(String param1, long param2) {
        AMC_CategoryFragment fragment = new AMC_CategoryFragment();
        Bundle args = new Bundle();
        args.putString(TxnType, param1);
        args.putLong(Amount, param2);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a progress HUD and requests the AMC list asynchronously, dismissing the HUD in both
     * callbacks. Without a network connection it shows an alert instead, and the lists stay as
     * they are.
     */
    public void getAMCData() {

        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {

            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            NetworkConstants.logtimber("/api/Clientapp/GetAMCList", "AMC_CategoryFragment");

            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();

            Interface_methods.getAMCReportTable apiService = retrofit.create(Interface_methods.getAMCReportTable.class);

            Call<AMCReportTableAPI> call = apiService.getAllData(null);

            call.enqueue(new Callback<AMCReportTableAPI>() {
                @Override
                public void onResponse(Call<AMCReportTableAPI> call, Response<AMCReportTableAPI> response) {

                    if (mProgressHUD != null && mProgressHUD.isShowing()) {

                        mProgressHUD.dismiss();
                    }
                    if (response.isSuccessful()) {
                        // The full list is recreated on every successful HTTP response, so when
                        // the status is not "s" the search dialog receives an empty list.
                        AmcFullListingData = new ArrayList<>();
                        AMCReportTableAPI reportTableAPI = response.body();
                        if (reportTableAPI.getMyStatus().equalsIgnoreCase("s")) {
                            if (reportTableAPI.getData() != null && reportTableAPI.getData().getReportTable() != null) {
                                AmcFullListingData.addAll(reportTableAPI.getData().getReportTable());
                                // Only the first four AMCs are shown in the horizontal list
                                int maxWidth = (AmcFullListingData != null && AmcFullListingData.size() > 4) ? 4 : AmcFullListingData.size();
                                if (AmcFullListingData != null) {
                                    for (int i = 0; i < maxWidth; i++) {
                                        // AmcListingData is the same list object handed to
                                        // mAMCAdapter in setAdapterData, so entries added here
                                        // appear after the notify call. That list must exist
                                        // before this callback runs.
                                        AmcListingData.add(AmcFullListingData.get(i));
                                    }
                                }
                            }
                            // The adapter is refreshed only when the body reports status "s".
                            mAMCAdapter.notifyDataSetChanged();
                        }

                    } else
                        Log.e("onResponse", "FAILURE" + response.body());
                }

                @Override
                public void onFailure(Call<AMCReportTableAPI> call, Throwable t) {

                    // On a transport failure the HUD is closed and nothing else changes.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        } else {

            //Show Alert
            alertDialog = MessageDialogDiyaFragment.newInstance(getResources().getString(R.string.no_internetconnection), new Interface_methods.messageDialog() {

                @Override
                public void onDone() {

                }
            });
            alertDialog.show(getActivity().getSupportFragmentManager(), "alert");


        }

    }

    /**
     * txnLbl belongs to the activity layout rather than mRootView, so it is looked up through
     * getActivity(). mRootView must already be inflated before this runs.
     */
    public void inititializeViews() {
        fundCategoryView = (RecyclerView) mRootView.findViewById(R.id.fundCategoryView);
        optionsView = (RecyclerView) mRootView.findViewById(R.id.optionView);
        amcListingView = (RecyclerView) mRootView.findViewById(R.id.amcListingView);
        btn_left = (ImageView) mRootView.findViewById(R.id.btn_left);
        btn_right = (ImageView) mRootView.findViewById(R.id.btn_right);
        btnNext = (ImageButton) mRootView.findViewById(R.id.btnNext);
        txnLbl = (TextView) getActivity().findViewById(R.id.txnLbl);
        txnLbl.setVisibility(View.VISIBLE);
        txnLbl.setText(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // At least one of AMC or category is required. The option is not checked and may
                // be forwarded as null, as may whichever of the other two is unset.
                if (objAMC == null && objCat == null) {
                    alertDialog = MessageDialogDiyaFragment.newInstance("Select either AMC or fund category to proceed.", new Interface_methods.messageDialog() {

                        @Override
                        public void onDone() {

                        }
                    });

                    alertDialog.show(getActivity().getSupportFragmentManager(), "alert");
                    return;
                } else {
                    // The activity-level label is hidden before leaving, because the next screen
                    // does not show this type label.
                    txnLbl.setVisibility(View.GONE);
                    Fragment fragment = SchemeListingFragment.newInstance(objAMC, objCat, objOptions, type, amt);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    // Replaces the activity's main container and records the transaction on the
                    // back stack, so pressing back returns to this fragment with its views
                    // rebuilt.
                    transaction.replace(R.id.containerMain, fragment, fragment.toString());
                    transaction.addToBackStack(fragment.toString());
                    transaction.commit();
                    Log.e("call to next page", "=>");
                }
                break;
            case R.id.btn_left:
                // Each arrow tap scrolls the AMC list by a fixed 900 pixels horizontally.
                amcListingView.scrollBy(-900, 0);
                break;
            case R.id.btn_right:
                amcListingView.scrollBy(900, 0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null and amt stays 0.
        if (getArguments() != null) {
            type = getArguments().getString(TxnType);
            Log.e("TYPE", "=>" + type);
            amt = getArguments().getLong(Amount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters: views are bound first, then listeners, then adapters, and
        // setAdapterData also starts the network fetch that fills the AMC list.
        mRootView = inflater.inflate(R.layout.fragment_amc__category, container, false);
        inititializeViews();
        setListeners();
        setAdapterData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Showcase views attach to the window rather than to this fragment's layout, so they are
        // removed explicitly to keep overlays from outliving the view.
        if (mSequence != null) {
            if (mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
                for (MaterialShowcaseView materialShowcaseView : mSequenceItemsList) {
                    materialShowcaseView.removeFromWindow();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Relies on txnLbl having been bound in onCreateView.
        txnLbl.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();



        // The back arrow and the label are shared activity views, so they are rebound and shown on
        // every resume so that they act for this fragment.
        imgBack = (ImageView) getActivity().findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        txnLbl.setVisibility(View.VISIBLE);
        // The help button is a static field on MainActivity. Rebinding it here makes it replay
        // this screen's guide with a forced reset.
        ImageView help = MainActivity.mHelp;
        if (help != null) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuide(true);
                }
            });
        }

        if (getActivity() != null) {
            // Records this screen in analytics only while the fragment is attached to an activity.
            AnalyticsFirebase.setFirebaseScreens("MF_AMC_Category_Screen", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers setGuide(false) to a later main-thread message, after onViewCreated has
        // returned and the view is attached. The false argument means prefs are not reset, so the
        // library's per-key record decides whether the guide shows.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Builds three horizontal lists whose click callbacks store the latest pick in objCat,
     * objOptions or objAMC. The AMC list starts empty and is filled by getAMCData, which is called
     * at the end.
     */
    public void setAdapterData() {

        ClientAppDbHelper dbHelper = ClientAppDbHelper.getInstance(getActivity());

        ArrayList<FundCategory> fundCategory = dbHelper.getCategory();

        mCategoryAdapter = new FundCategoryListAdapter(fundCategory, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object o) {

                // The last tapped category replaces any earlier one, and this value is what Next
                // forwards.
                objCat = (FundCategory) o;
            }

            @Override
            public void setDtObject(Object o) {

            }
        });

        // Despite its name, this manager lays items out horizontally. The variable is reassigned
        // for each list because a RecyclerView cannot share a layout manager.
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        fundCategoryView.setLayoutManager(verticalLayoutmanager);
        fundCategoryView.setAdapter(mCategoryAdapter);


        ArrayList<Options> options = dbHelper.getOptions();

        mOptionAdapter = new OptionsListAdapter(options, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object o) {

                objOptions = (Options) o;
            }

            @Override
            public void setDtObject(Object o) {

            }
        });

        verticalLayoutmanager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        optionsView.setLayoutManager(verticalLayoutmanager);
        optionsView.setAdapter(mOptionAdapter);


        AmcListingData = new ArrayList<>();
        mAMCAdapter = new AMCNamesListAdapter(AmcListingData, getActivity(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object o) {
                if (o instanceof AMCReportTable) {
                    objAMC = (AMCReportTable) o;
                } else {
                    // Any other item opens the search dialog over the full AMC list
                    amcSearchFragment = AMCSearchDialogFragment.newInstance(AmcFullListingData, new Interface_methods.setClickObject() {
                        @Override
                        public void setObject(Object o) {
                            objAMC = (AMCReportTable) o;
                            amcSearchFragment.dismiss();
                            // Puts the AMC chosen in search at the front while keeping the visible
                            // count unchanged. For example, [A,B,C,D] with C chosen becomes
                            // [C,A,B,D], and with F chosen it becomes [F,A,B,C] because the last
                            // entry is dropped. contains and remove rely on the model's equals.
                            if (AmcListingData.contains(objAMC)) {
                                AmcListingData.remove(objAMC);
                                // Position 0 is marked selected because the chosen AMC is always
                                // inserted at index 0.
                                mAMCAdapter.setSelectedPosition(0);
                                AmcListingData.add(0, objAMC);
                            } else {
                                mAMCAdapter.setSelectedPosition(0);
                                AmcListingData.add(0, objAMC);
                                AmcListingData.remove(AmcListingData.size() - 1);
                            }
                            mAMCAdapter.notifyDataSetChanged();

                        }

                        @Override
                        public void setDtObject(Object o) {

                        }
                    });
                    // The dialog is shown on the activity's fragment manager, and the pick
                    // callback dismisses it through the amcSearchFragment field.
                    amcSearchFragment.show(getActivity().getSupportFragmentManager(), "departmentFragment");

                }
            }

            @Override
            public void setDtObject(Object o) {

            }
        }, "AMC");

        verticalLayoutmanager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        amcListingView.setLayoutManager(verticalLayoutmanager);
        amcListingView.setAdapter(mAMCAdapter);

        // Runs last so the adapter and its backing list exist before the response callback writes
        // into them.
        getAMCData();

    }

    /**
     * When isforwardRequest is true, the stored showcase state for the "AMCCategoryGuidance" key
     * is reset so the sequence can play again. The sequence uses the same key, which ties that
     * reset to this guide.
     */
    public void setGuide(boolean isforwardRequest) {

        if (isforwardRequest) {
            PrefsManager mPrefsManager = new PrefsManager(getActivity(), "AMCCategoryGuidance");
            mPrefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "AMCCategoryGuidance");
        mSequence.setConfig(config);
        // Adds three steps in order: AMC list, category list, option list. Each view is also kept
        // in mSequenceItemsList so that onDestroyView can remove it, and that list grows with each
        // call.
        if (getActivity() != null) {
            MaterialShowcaseView materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.amcListingView), "If you click on Others you can select from a list of all available AMC's")
                    .setTitleText("Fund houses Listings.")
                    .build();
            mSequence.addSequenceItem(materialShowcaseView);
            mSequenceItemsList.add(materialShowcaseView);

            materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.fundCategoryView), "Standard Fund Category Listings")
                    .build();
            mSequence.addSequenceItem(materialShowcaseView);
            mSequenceItemsList.add(materialShowcaseView);

            materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.optionView), "Scheme Options")
                    .build();
            mSequence.addSequenceItem(materialShowcaseView);
            mSequenceItemsList.add(materialShowcaseView);

            mSequence.start();
        }
    }

    public void setListeners() {
        // All three buttons share this fragment's onClick, which tells them apart by view id.
        btnNext.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible while already resumed, onResume is repeated so the
        // shared back button, label and help button are rebound to this fragment.
        if (isVisibleToUser == true && isResumed()) {
            onResume();
        }
    }


}
