/*
 * Checkout screen that places one XSIP order for a single scheme on behalf of several selected
 * clients at once. onCreate reads the scheme, amount and client list from the arguments, and
 * onCreateView binds the views and starts a chain of callbacks. That chain fetches the EUIN, then
 * each client's mandate list one client at a time, then the scheme's frequency options, and only
 * then builds the per-client list adapter. Submitting runs the validators in a fixed order and
 * then encrypts and posts one combined order string. On success the flow continues to batch
 * details and PaymentActivity, or to the order book. A showcase guide walks the user through the
 * header, the first client row, the terms and the submit button.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.XsipMultipleClientListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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

public class MultipleClientsXSIPOrderFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated layout root; every findViewById in this class goes through it, so it must be set
     * before initializaViews or setGuide run.
     */
    private View mRootView;
    private RecyclerView clientListView;
    private Button submitOrder;
    private CheckBox chk_box_subscribe;
    /**
     * Filled by the getEUINNumber callback; setOrderData reads its EUIN into every order record.
     */
    private EUINDetail euinDetailObj;
    private SimpleDraweeView typeImg;
    /**
     * Scheme passed in through newInstance; supplies the header fields and is copied into each
     * client in setClientAdapter.
     */
    private SchemeDetails objScheme;
    private TextView schemeName, schemeNav, minAmount, cuttoff, settlementType, schemeCode,
            euin, isin, termsConditions, option, lblMinAmount, checkOutLbl;
    private ImageView expandScheme, termsExpand, imgBack, mHelp;
    private LinearLayoutManager linearLayoutManager;
    private XsipMultipleClientListAdapter mAdapter;
    private ArrayList<SchemeFrequencyDetails> lstSchemeFrequency;
    private ProgressHUD mProgressHUD;
    private ArrayList<Mandate> mandateList;
    /**
     * Mandate lists keyed by client UCC, filled one entry per client by the getMandateID chain and
     * handed to the adapter; a client whose lookup returned null is stored with a null value.
     */
    private HashMap<String, ArrayList<Mandate>> mandateMap;
    /**
     * Amount from the arguments, written as a string into every client as the starting amount for
     * each row.
     */
    private long amount;
    private LinearLayout schemeDetailLayout;
    /**
     * Tracks whether the terms text is expanded, so the expandTerms button toggles between 2 and
     * 25 visible lines.
     */
    private boolean isExpand;
    private MaterialShowcaseSequence mSequence;
    private NestedScrollView mNestedScrollView;
    /**
     * Every showcase view built by setGuide is kept here so onDestroyView can remove it from the
     * window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    /**
     * Clients the order is placed for; the adapter edits these same objects, and the validators
     * and setOrderData read the values entered in the rows back from them.
     */
    private ArrayList<GroupMemberUCCAccess> selectedClients;
    /**
     * Index of the client whose mandate list is being fetched; the mandate callback reads this
     * field rather than its own argument, which matches because only one request is outstanding at
     * a time.
     */
    int currentClientIndex;
    private RelativeLayout outsideLayout;
    /**
     * Holds the most recently created message dialog; the button callbacks of each dialog dismiss
     * through this field.
     */
    private MessageDialogFragment alertDialog;

    /**
     * Binds the view fields from mRootView. outsideLayout must already be assigned (onCreateView
     * does this just before the call), because a listener is attached to it at the end.
     */
    private void initializaViews() {
        clientListView = mRootView.findViewById(R.id.clientsView);
        submitOrder = mRootView.findViewById(R.id.btnSubmit);
        chk_box_subscribe = mRootView.findViewById(R.id.chk_box_subscribe);
        schemeName = mRootView.findViewById(R.id.schemeName);
        schemeNav = mRootView.findViewById(R.id.schemeNav);
        minAmount = mRootView.findViewById(R.id.minAmount);
        cuttoff = mRootView.findViewById(R.id.cuttoffTime);
        settlementType = mRootView.findViewById(R.id.settlementType);
        schemeCode = mRootView.findViewById(R.id.schemeCode);
        euin = mRootView.findViewById(R.id.euin);
        isin = mRootView.findViewById(R.id.isin);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);
        imgBack = mRootView.findViewById(R.id.imgBack);
        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        schemeDetailLayout = mRootView.findViewById(R.id.schemeDetailLayout);
        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        option = mRootView.findViewById(R.id.option);
        checkOutLbl.setText("CHECKOUT - XSIP");
        typeImg = mRootView.findViewById(R.id.typeImg);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
        // Attaching a click listener makes the layout clickable, so taps on it are consumed here
        // and only logged instead of reaching views beneath it.
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICK", "=>Handle Outside click");
            }
        });
    }

    /**
     * The bundle keys "Scheme", "Amount" and "client" must match the ones onCreate reads back; the
     * scheme and client list travel as Serializable.
     */
    public static MultipleClientsXSIPOrderFragment newInstance(SchemeDetails objScheme, long amount, ArrayList<GroupMemberUCCAccess> selectedClients) {
        MultipleClientsXSIPOrderFragment fragment = new MultipleClientsXSIPOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("Scheme", objScheme);
        args.putLong("Amount", amount);
        args.putSerializable("client", selectedClients);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * All five controls share this fragment as their listener, and onClick tells them apart by
     * view id.
     */
    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);
    }

    /**
     * Fetches the order batch by the id the server returned after placing the order. A null or
     * empty result does nothing. A non-empty result opens PaymentActivity and finishes the host
     * activity.
     */
    public void CallGetBatchDetails(final String id, final ArrayList<OrderFailureSummary> orderFailureSummary) {
        Common.getBatchDetails(getActivity(), id, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                ArrayList lstOrderSummary = (ArrayList) object;
                if (lstOrderSummary != null && lstOrderSummary.size() > 0) {
                    // The failure summary is attached only when it has entries, so PaymentActivity
                    // sees no "orderFailureSummary" extra at all when every order succeeded.
                    if (orderFailureSummary != null && orderFailureSummary.size() > 0) {
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", lstOrderSummary).putExtra("orderFailureSummary", orderFailureSummary));
                    } else {
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", lstOrderSummary));
                    }
                    // Finishing the host activity removes this checkout from the back stack, so
                    // Back from the payment screen does not return to an already submitted order.
                    getActivity().finish();
                }
            }

            @Override
            public void setDtObject(Object object) {
                // Error path of the batch lookup; the message is shown through showMessageDialog,
                // so a text containing "No Record" also navigates back.
                String message = object.toString();
                showMessageDialog(message);
            }
        });
    }

    /**
     * First step of the loading chain. On success the EUIN is stored and shown. If no mandate list
     * is loaded yet, the per-client mandate requests start at index 0. On failure only a dialog
     * appears and the chain stops there, so the client list is never built.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail euinDetail) {
                euinDetailObj = euinDetail;
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }
                // The guard keeps a repeated EUIN response from restarting the mandate chain once
                // mandates have been loaded.
                if (mandateList == null || mandateList.size() <= 0) {
                    getMandateID(0);
                }
            }

            @Override
            public void setFalseEUINResponse(String message) {
                Common.showDialog(message, getActivity());
            }
        });
    }


    /**
     * Last step of the loading chain: loads the scheme's frequency options by AMC code, scheme
     * code and ISIN. A null or empty result shows a dialog whose OK button leaves the screen;
     * otherwise the client list adapter is built.
     */
    public void getFrequency() {
        Common.getSchemeFrequencyDetails(getActivity(), objScheme.getAMCCode(), objScheme.getSchemeCode(), objScheme.getISIN(), new Interface_methods.SchemeFrequencyListener() {
            @Override
            public void setSchemeFrequencyDetail(ArrayList<SchemeFrequencyDetails> lstSchemeFrequencyDetails) {
                lstSchemeFrequency = lstSchemeFrequencyDetails;

                if (lstSchemeFrequency == null || lstSchemeFrequency.size() <= 0) {
                    alertDialog = MessageDialogFragment.newInstance("Frequency Detail not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                    // The dialog is shown through the host activity's fragment manager, so
                    // getActivity() must still be non-null when this callback arrives.
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                } else {

                    if (lstSchemeFrequency != null) {
                        setClientAdapter();
                    }
                }
            }
        });
    }

    /**
     * Requests the mandate list for the client at position and, from its callback, requests the
     * next client, so the lookups run strictly one after another. With three clients it fetches 0,
     * 1 and 2 and then calls getFrequency. selectedClients must hold at least one client, since
     * index 0 is read unguarded.
     */
    public void getMandateID(final int position) {
        currentClientIndex = position;
        Common.getMandateIDList(getActivity(), selectedClients.get(position).getUCC(), new Interface_methods.getMandate() {
            @Override
            public void setMandateList(ArrayList<Mandate> list) {
                mandateList = list;
                if (mandateMap == null)
                    mandateMap = new HashMap<>();

                // The result is stored before the null check, so a client without mandates still
                // gets a map entry with a null value.
                mandateMap.put(selectedClients.get(currentClientIndex).getUCC(), mandateList);

                // A null list pauses the chain on a dialog. Only the positive button advances to
                // the next client or on to getFrequency; the negative button just dismisses it and
                // loading stops.
                if (mandateList == null) {
                    alertDialog = MessageDialogFragment.newInstance("Mandate list not found", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View v) {
                            alertDialog.dismiss();
                            currentClientIndex++;
                            if (currentClientIndex < selectedClients.size()) {
                                Log.e("position", "=>" + currentClientIndex);
                                getMandateID(currentClientIndex);
                            } else {
                                Log.e("MandateMap", mandateMap.toString());
                                getFrequency();
                            }
                        }
                    });
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                } else {
                    // Normal path: advance the shared index and either fetch the next client's
                    // mandates or, after the last client, load the frequencies.
                    currentClientIndex++;
                    if (currentClientIndex < selectedClients.size()) {
                        Log.e("position", "=>" + currentClientIndex);
                        getMandateID(currentClientIndex);
                    } else {
                        Log.e("MandateMap", mandateMap.toString());
                        getFrequency();
                    }
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id for submit, terms expand, scheme expand, back and help.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            if (chk_box_subscribe.isChecked()) {
                // Each validator returns true when it found a problem, and the first true ends the
                // chain through its empty branch. Most of them show their own dialog. The order
                // matters: validateAmount rejects a client without a selected frequency before
                // validateTenureValue reads that frequency's installment limits, and
                // validateStartDate rejects blank start dates before validateDebtDate parses them.
                if (validateMandate()) {
                } else if (validateAmount()) {

                } else if (validateStartDate()) {

                } else if (validateEndDate()) {

                } else if (validateDebtDate()) {

                } else if (validateTenure()) {

                } else if (validateTenureValue()) {

                } else {
                    // currentClientIndex is reset here, although setOrderData loops with its own
                    // index.
                    currentClientIndex = 0;
                    // setOrderData shows the progress HUD before it builds the request, so any
                    // exception thrown while building must dismiss the HUD here, or the spinner
                    // would stay up.
                    try {
                        setOrderData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Examples of what lands here: an empty client list makes the
                        // trailing-pipe substring throw, and a null EUIN detail or selected
                        // frequency throws while the record string is built.
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            mProgressHUD.dismiss();
                        }
                        showMessageDialog("Unable to place order. Please try again.");
                    }

                }
            } else {
                showMessageDialog("Please check terms and conditions.");
            }
        } else if (view.getId() == R.id.expandTerms) {
            // Rotation 270 marks the collapsed state and 90 the expanded one, the same convention
            // the scheme expander uses.
            if (isExpand) {
                termsExpand.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand = false;
            } else {
                termsExpand.setRotation(90);
                isExpand = true;
                termsConditions.setMaxLines(25);
            }
        } else if (view.getId() == R.id.expandScheme) {
            // The current visibility of the detail layout decides the direction, so this toggle
            // keeps no flag of its own.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandScheme.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                expandScheme.setRotation(90);
            }
        } else if (view.getId() == R.id.imgBack) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.help_checkout) {
            setGuide(true);
        }
    }

    /**
     * Restores the three values packed by newInstance. Without arguments the fields stay null, and
     * onCreateView's setData would then fail on objScheme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            amount = getArguments().getLong("Amount");
            selectedClients = (ArrayList<GroupMemberUCCAccess>) getArguments().getSerializable("client");
        }
    }

    /**
     * The order of calls matters: outsideLayout is bound first because initializaViews uses it.
     * getEUINNumber starts the asynchronous loading chain, and setData fills the scheme header
     * synchronously from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_checkoutpage_multiple, container, false);
        outsideLayout = mRootView.findViewById(R.id.outsideLayout);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        setData();
        return mRootView;
    }

    /**
     * Removes every showcase overlay that setGuide added, so none outlives the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && (mSequenceItemsList != null && !mSequenceItemsList.isEmpty())) {
            for (MaterialShowcaseView view : mSequenceItemsList) {
                view.removeFromWindow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("Multiple_MF_XSIP_Order_Screen", getClass().getSimpleName());
        }
    }

    /**
     * setGuide is posted to the main looper so it runs after the current layout pass. It still
     * does nothing until the adapter's layout manager exists and the first client row has been
     * laid out.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Stamps the scheme and the passed-in amount onto every selected client before building the
     * adapter. The adapter receives the same client objects, the frequency list and the mandate
     * map, so the values edited in the rows are what the validators and setOrderData read later.
     */
    public void setClientAdapter() {
        for (int index = 0; index < selectedClients.size(); index++) {
            selectedClients.get(index).setSchemeObj(objScheme);
            selectedClients.get(index).setAmount(String.valueOf(amount));
        }

        mAdapter = new XsipMultipleClientListAdapter(getActivity(), selectedClients, lstSchemeFrequency, mandateMap);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(false);
        clientListView.setLayoutManager(linearLayoutManager);
        clientListView.setAdapter(mAdapter);
    }

    /**
     * Fills the scheme header from objScheme. The EUIN is shown here only if it has already
     * arrived; otherwise the EUIN callback sets it later.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName() + "-" + objScheme.getSchemeType());
        // A positive NAV uses the grouped pattern; DecimalFormat applies only the last grouping
        // interval, so 1234.5 becomes "1,234.500". Zero or a negative NAV uses "0.000", so 0 shows
        // as "0.000".
        if (objScheme.getNAVValue() > 0) {
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue()));
        } else {
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(objScheme.getNAVValue()));
        }
        lblMinAmount.setText("Min. Purchase");
        minAmount.setText(String.valueOf(objScheme.getMinPurAmt()));
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());

        if (euinDetailObj != null)
            euin.setText(euinDetailObj.getEUIN());

        isin.setText(objScheme.getISIN());

        option.setText(objScheme.getIsDividen());

        // The logo URL is the base URL plus the AMC code with spaces turned into hyphens plus
        // ".png", so a code "ABC Fund" loads ".../ABC-Fund.png".
        Uri uri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImg.setImageURI(uri);
    }

    //region Guide Me
    public void setGuide(boolean scroll) {
        // Builds and starts the help sequence. With scroll true (the help button), the stored
        // progress for "XSIPMultipleOrderGuidance" is reset so the sequence plays again. With
        // false, the showcase library's shown-once record under that id decides whether it
        // appears.
        mNestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        if (scroll) {
            new PrefsManager(getActivity(), "XSIPMultipleOrderGuidance").resetShowcase();
        }

        // Each call builds a fresh sequence under the same id, so the reset above and the
        // library's stored progress apply to it.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "XSIPMultipleOrderGuidance");
        mSequence.setConfig(config);

        // Nothing is shown until setClientAdapter has created the layout manager, and the early
        // return below also needs a laid-out first row, because several steps point at views
        // inside it.
        if (getActivity() != null && linearLayoutManager != null) {

            final LinearLayout firstChild = (LinearLayout) linearLayoutManager.getChildAt(0);
            // the guide needs at least one client row on screen
            if (firstChild == null) {
                return;
            }
            final XsipMultipleClientListAdapter.MyViewHolder firstHolder = firstChild != null ? ((XsipMultipleClientListAdapter.MyViewHolder) clientListView.getChildViewHolder(firstChild)) : null;


            MaterialShowcaseView showcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme), "Click on the slider to see complete details of the selected scheme")
                    .withCircleShape()
                    .build();
            mSequence.addSequenceItem(showcaseView);
            mSequenceItemsList.add(showcaseView);

            // When the first step closes, the scheme details open and then collapse again 1000 ms
            // later to demonstrate the slider.
            showcaseView.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                    Common.expand(schemeDetailLayout);
                    expandScheme.setRotation(90);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Common.collapse(schemeDetailLayout);
                            expandScheme.setRotation(270);
                        }
                    }, 1000);

                }
            });


            showcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.clientsView), "Enter transactional details for selected family members")
                    .build();
            mSequence.addSequenceItem(showcaseView);
            mSequenceItemsList.add(showcaseView);

            // Closing the client-list step makes the first row's main layout and expand button
            // visible, so the row-level steps that follow point at visible views.
            showcaseView.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                    if (firstHolder != null) {
                        firstHolder.mainLayout.setVisibility(View.VISIBLE);
                        firstHolder.expandClient.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The row-level steps target views inside the first client's view holder and appear in
            // this order: mandate, amount, frequency, start today, start date, manual tenure,
            // tenure slider, end date.
            if (firstHolder != null) {
                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).layoutMandateID, "Mandate Id mapped to XSIP for future instalment debit")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).layoutamount, "Enter transaction amount for family members")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).frequencyView, "Choose frequency of SIP investment")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).startTodayLayout, "Start your Investment today itself")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).layoutStartDt, "Choose your debit date")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                // After the start-date step, the scroll view moves to the bottom of the terms
                // layout so the later targets come into view.
                showcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.termsLayout).getBottom());
                    }
                });


                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).manualTenureLayout, "Enter the tenure of Investment manually")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).tenureView, "Or enter the tenure using slider")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);


                showcaseView = Utils.commonHelpShowcaseView(getActivity(), ((XsipMultipleClientListAdapter.MyViewHolder) firstHolder).layoutEndDt, "End date auto calculated")
                        .build();
                mSequence.addSequenceItem(showcaseView);
                mSequenceItemsList.add(showcaseView);

                // The end-date step scrolls the same way before the terms and submit steps, which
                // are added for every sequence that gets this far.
                showcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.termsLayout).getBottom());
                    }
                });
            }

            showcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order")
                    .build();
            mSequence.addSequenceItem(showcaseView);
            mSequenceItemsList.add(showcaseView);

            showcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order")
                    .build();
            mSequence.addSequenceItem(showcaseView);
            mSequenceItemsList.add(showcaseView);

            mSequence.start();
        }
    }

    //endregion

    public void setOrderData() {
        // Builds one record per client from 15 tilde-separated fields: token, ISIN, UCC, scheme
        // code, EUIN, IFD code, amount, an empty field, start date, SIP frequency, Y/N for start
        // today, tenure, mandate id, SIP date and end date. Records are joined with "|". The
        // result is encrypted into the "data" field and posted. onClick calls this only after
        // every validator has passed.
        if (chk_box_subscribe.isChecked()) {
            Map<String, String> subscribeData = new HashMap<>();
            String ordersList = "";

            // The HUD is shown before the records are built, so both the response callbacks and
            // onClick's catch have to dismiss it.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            UserPreference mSharedPreference = new UserPreference(getActivity());
            for (int i = 0; i < selectedClients.size(); i++) {
                ordersList = ordersList + objScheme.getToken() +
                        "~" + objScheme.getISIN() +
                        "~" + selectedClients.get(i).getUCC() +
                        "~" + objScheme.getSchemeCode() +
                        "~" + euinDetailObj.getEUIN() +
                        "~" + mSharedPreference.getIFDCode() +
                        "~" + selectedClients.get(i).getAmount() +
                        "~" +
                        "~" + Common.convertDateForAPI(selectedClients.get(i).getStartDate(), Common.dateFormat_ddMMyyyy) +
                        "~" + selectedClients.get(i).getSelectedFrequency().getSIPFrequency() +
                        "~" + (selectedClients.get(i).isGenerateToday() ? "Y" : "N") +
                        "~" + selectedClients.get(i).getTenure() +
                        "~" + selectedClients.get(i).getMandateID() +
                        "~" + selectedClients.get(i).getSipDate() +
                        "~" + Common.convertDateForAPI(selectedClients.get(i).getEndDate(), Common.dateFormat_ddMMyyyy) +
                        "|";
            }

            // Drops the trailing "|" after the last record, so two clients give "record1|record2".
            // An empty client list would make this index -1 and throw.
            ordersList = ordersList.substring(0, ordersList.length() - 1);
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            UserPreference sharedPreference = new UserPreference(getActivity());
            // The requester code, the order data and the source tag are each encrypted with
            // EncryptionDecryption and Base64-encoded before being sent as form fields.
            subscribeData.put("RequestedBy", encryptionDecryption.encryptAsBase64(sharedPreference.getIFDCode()));
            subscribeData.put("data", encryptionDecryption.encryptAsBase64(ordersList));
            subscribeData.put("Source", encryptionDecryption.encryptAsBase64("ANDROID"));

            Log.e("Order Review", "=>" + ordersList);
            Log.e("Order Review", "=>" + subscribeData.toString());
            NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormalMultiple_XSIP", "MultipleClientXSIPOrderFragment");
            // A new Retrofit client is built for every submission, using the shared headers from
            // Common.getRequestHeader and a Gson converter.
            Interface_methods.PlaceOrderNormalMultipleXsip api = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(Interface_methods.PlaceOrderNormalMultipleXsip.class);
            Call<MyRetro> myRetro = api.setPlaceOrderMultiple(subscribeData);
            myRetro.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The HUD is dismissed first, so it goes away whichever branch follows.
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }

                    if (response.isSuccessful()) {
                        final MyRetro retro = response.body();

                        // A status of "s", compared case-insensitively, shows the server message
                        // in a dialog that cannot be cancelled, so the user has to press OK to
                        // move on.
                        if (retro.getMyStatus().equalsIgnoreCase("s")) {
                            alertDialog = MessageDialogFragment.newInstance(retro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View v) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View v) {
                                    alertDialog.dismiss();
                                    ArrayList<OrderFailureSummary> orderFailureSummary = null;
                                    if (retro.getData() != null && retro.getData().getOrderFailureSummary() != null && retro.getData().getOrderFailureSummary().size() > 0) {
                                        orderFailureSummary = retro.getData().getOrderFailureSummary();
                                    }

                                    // An id that is null, empty, the text "null" or "0" means
                                    // there is no batch to look up. The app then restarts
                                    // MainActivity on a cleared task with "for" set to
                                    // "orderbook"; any other id goes on to CallGetBatchDetails.
                                    if (retro.getId() == null || retro.getId().isEmpty() || retro.getId().equalsIgnoreCase("null") || retro.getId().equalsIgnoreCase("0")) {
                                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
                                        getActivity().finish();
                                    } else
                                        CallGetBatchDetails(retro.getId(), orderFailureSummary);
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                            Bundle bundle = new Bundle();
                            // Every client carries objScheme from setClientAdapter, so the value
                            // logged is that one scheme code with the trailing comma trimmed, e.g.
                            // "X1," becomes "X1".
                            if (selectedClients.size() > 0) {
                                String schemeCodes = "";
                                for (int i = 0; i < selectedClients.size(); i++) {
                                    schemeCodes = selectedClients.get(i).getSchemeObj().getSchemeCode() + ",";
                                }
                                schemeCodes = !schemeCodes.isEmpty() ? schemeCodes.substring(0, schemeCodes.length() - 1) : schemeCodes;
                                bundle.putString("MF_Multiple_XSIP_Scheme_Codes",schemeCodes);
                            }
                            AnalyticsFirebase.setFirebaseEvents("Multiple_MF_XSIP_Order_Placed", AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, sharedPreference));
                        } else {
                            // Any other status shows the server's message, which navigates back if
                            // it contains "No Record".
                            final String message = retro.getMessage();
                            showMessageDialog(message);
                        }
                    } else {
                        // A non-2xx HTTP response is reported with a "FAIL" prefix; the HUD has
                        // already been dismissed above.
                        showMessageDialog("FAIL" + response.body());
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // Transport failure: the error is shown and the HUD is dismissed.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    showMessageDialog("FAIL" + t.getMessage());

                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        } else {
            showMessageDialog("Please accept tearms and conditions.");
        }
    }

    /**
     * Shows a one-button message dialog and stores it in alertDialog. After dismissing it, the
     * screen navigates back only when the message contains "No Record"; every other message simply
     * closes.
     */
    public void showMessageDialog(final String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {
                alertDialog.dismiss();
                if (message.contains("No Record")) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Returns true and shows a dialog for the first client whose amount is missing or empty, lacks
     * a selected frequency, or falls outside that frequency's installment range. With a minimum of
     * 500 and a maximum of 100000, an amount of "300" fails. The multiplier appears only in the
     * message text; the comparison uses just the minimum and maximum.
     */
    public boolean validateAmount() {
        boolean isinvalidAmount = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getAmount() != null && !selectedClients.get(i).getAmount().isEmpty()) {
                // The range check runs only when a frequency is selected; a null frequency falls
                // through to the else branch, which reports it.
                if (selectedClients.get(i).getSelectedFrequency() != null && (Long.parseLong(selectedClients.get(i).getAmount()) < selectedClients.get(i).getSelectedFrequency().getSIPMinimumInstallmentAmount()
                        || Long.parseLong(selectedClients.get(i).getAmount()) > selectedClients.get(i).getSelectedFrequency().getSIPMaximumInstallmentAmount())) {
                    showMessageDialog("Amount should be between " + selectedClients.get(i).getSelectedFrequency().getSIPMinimumInstallmentAmount() + " and " + selectedClients.get(i).getSelectedFrequency().getSIPMaximumInstallmentAmount() + " and in multiple of " + selectedClients.get(i).getSelectedFrequency().getSIPMultiplierAmount() + ".\n For UCC : " + selectedClients.get(i).getUCC());
                    isinvalidAmount = true;
                    break;
                } else {
                    if (selectedClients.get(i).getSelectedFrequency() == null) {
                        showMessageDialog("Frequency is not selected. \n For UCC : " + selectedClients.get(i).getUCC());
                        isinvalidAmount = true;
                        break;
                    }
                }
            } else {
                showMessageDialog("Amount should be greater than 0. \n For UCC : " + selectedClients.get(i).getUCC());
                isinvalidAmount = true;
                break;
            }
        }
        return isinvalidAmount;
    }

    /**
     * Checks each client's start date against the earliest allowed date and returns true on the
     * first violation, after showing a dialog.
     */
    public boolean validateDebtDate() {
        boolean isminDate = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            try {
                // A parse failure for a client lands in the empty catch, so that client passes
                // this check; blank dates were already rejected by validateStartDate.
                DateFormat formatter = new SimpleDateFormat(Common.dateFormat_ddMMyyyy, Locale.ENGLISH);

                Date date = formatter.parse(selectedClients.get(i).getStartDate());
                Date today = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(today);
                // For start-today orders, formatting and re-parsing now drops the time of day, so
                // a start date equal to today passes and only earlier days fail.
                if (selectedClients.get(i).isGenerateToday()) {
                    if (date.before(formatter.parse(formatter.format(new Date())))) {
                        showMessageDialog("SIP Start Date should not be previous date");
                        isminDate = true;
                        break;
                    }
                } else {
                    // Otherwise the start date must not fall before now plus
                    // Common.generate_today_no days, and here the time of day is kept in the
                    // comparison.
                    c.add(Calendar.DAY_OF_YEAR, Common.generate_today_no);
                    if (date.before(c.getTime())) {
                        showMessageDialog("SIP Start Date should be after 9days from today \n For UCC : " + selectedClients.get(i).getUCC());
                        isminDate = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
        return isminDate;
    }

    /**
     * Flags clients with a null or empty end date, normalises null to "" and refreshes all rows.
     * No dialog is shown here; any per-row hint comes from the adapter.
     */
    public boolean validateEndDate() {
        boolean isvalid = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getEndDate() == null || selectedClients.get(i).getEndDate().isEmpty()) {
                isvalid = true;
                selectedClients.get(i).setEndDate("");
            }
        }

        if (isvalid) {
            mAdapter.notifyDataSetChanged();
        }
        return isvalid;
    }

    /**
     * Same pattern for mandate ids: returns true if any client lacks one, sets blanks to "" and
     * refreshes the list without a dialog.
     */
    public boolean validateMandate() {
        boolean isvalid = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getMandateID() == null || selectedClients.get(i).getMandateID().isEmpty()) {
                isvalid = true;
                selectedClients.get(i).setMandateID("");
            }
        }

        if (isvalid) {
            mAdapter.notifyDataSetChanged();
        }
        return isvalid;
    }

    /**
     * Same pattern for start dates. It runs before validateDebtDate, which parses these strings.
     */
    public boolean validateStartDate() {
        boolean isvalid = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getStartDate() == null || selectedClients.get(i).getStartDate().isEmpty()) {
                isvalid = true;
                selectedClients.get(i).setStartDate("");
            }
        }

        if (isvalid) {
            mAdapter.notifyDataSetChanged();
        }
        return isvalid;
    }

    /**
     * Returns true and shows a dialog for the first client whose tenure is exactly 0.
     */
    public boolean validateTenure() {
        boolean isTenure = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getTenure() == 0) {
                isTenure = true;
                showMessageDialog("Tenure should be greater than 0. \n For UCC : " + selectedClients.get(i).getUCC());
                break;
            }
        }
        return isTenure;
    }

    /**
     * Checks tenure against the selected frequency's installment count range; with a minimum of 6
     * and a maximum of 120, a tenure of 3 shows "Tenure should be between 6 and 120". It reads
     * getSelectedFrequency() without a null check, relying on validateAmount having already
     * required a frequency for every client.
     */
    public boolean validateTenureValue() {
        boolean isTenure = false;
        for (int i = 0; i < selectedClients.size(); i++) {
            if (selectedClients.get(i).getTenure() < selectedClients.get(i).getSelectedFrequency().getSIPMinimumInstallmentNumbers() || selectedClients.get(i).getTenure() > selectedClients.get(i).getSelectedFrequency().getSIPMaximumInstallmentNumbers()) {
                isTenure = true;
                showMessageDialog("Tenure should be between " + selectedClients.get(i).getSelectedFrequency().getSIPMinimumInstallmentNumbers() + " and " + selectedClients.get(i).getSelectedFrequency().getSIPMaximumInstallmentNumbers() + "\nFor UCC : " + selectedClients.get(i).getUCC());
                break;
            }
        }
        return isTenure;
    }
}
