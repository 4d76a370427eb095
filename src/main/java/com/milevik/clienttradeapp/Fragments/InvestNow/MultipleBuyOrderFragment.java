/*
 * Shows a checkout screen that buys one scheme for several group members at once and places all
 * their orders in one request. The arguments supply the scheme, a default amount and the selected
 * clients. onCreateView fills the scheme card and starts a chain of calls: the EUIN lookup, then
 * the folio lookup for all clients, then the per-client list adapter. On submit, each client whose
 * amount differs from the default has its scheme fetched again by ISIN and amount, one client at a
 * time through the shared position index, before validateAmount runs and setOrderData posts the
 * combined order. A successful response leads to batch details and the payment screen, or back to
 * the order book, and a showcase sequence can walk the user through the screen.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.DialogInterface;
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
import com.milevik.clienttradeapp.Adapter.InvestNow.BuyMultipleClientListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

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

/**
 * A single onClick handles the submit, expand, back and help taps by comparing view ids, because
 * the fragment registers itself as the click listener for each of them.
 */
public class MultipleBuyOrderFragment extends Fragment implements View.OnClickListener {

    private ImageView expandScheme, termsExpand, imgBack,mHelp;
    private TextView termsConditions, checkOutLbl, minAmount, cuttoff, settlementType, schemeCode, euin, isin, option;
    private Button submitOrder;
    private TextView schemeNav, schemeName;
    private LinearLayout schemeDetailLayout;
    /**
     * Scheme read from the arguments. It fills the scheme card and is copied into every client by
     * setClientAdapter, and its ISIN is the one written into every order record.
     */
    private SchemeDetails objScheme;
    /**
     * Default amount from the arguments. Each client starts with it, and searchSchemeByAmountISIN
     * skips the network lookup for any client whose amount still equals it.
     */
    private long amount;
    /**
     * Terms text state: false means the text is limited to 2 lines, true allows up to 25.
     */
    private boolean isExpand;
    /**
     * Filled by the EUIN callback; its EUIN is written into every order record in setOrderData.
     */
    private EUINDetail euinDetailObj;
    private ArrayList<FolioUnits> lstFolio;
    private View mRootView;
    /**
     * Shared, mutable list of clients; the adapter edits each client's amount and folio in place,
     * and the lookup chain and order builder read them back from here.
     */
    private ArrayList<GroupMemberUCCAccess> selectedClient;
    private RecyclerView clientListView;
    private BuyMultipleClientListAdapter mAdapter;
    /**
     * Maps a UCC to the folios found for it; handed to the adapter so each client row can offer
     * its folios.
     */
    private HashMap<String, ArrayList<FolioUnits>> folioUccLst;
    private CheckBox chk_box_subscribe;
    private ProgressHUD mProgressHUD;
    private MessageDialogFragment alertDialog;
    /**
     * Index of the client currently being looked up in the sequential scheme chain; reset to 0 on
     * every submit.
     */
    private int position = 0;

    private SimpleDraweeView typeImg;
    private NestedScrollView mNestedScrollView;
    private MaterialShowcaseSequence mSequence;

    /**
     * Keeps every showcase view added to the sequence so onDestroyView can detach them from the
     * window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    /**
     * Assigned only in setClientAdapter, so it stays null until the folio lookup has answered;
     * setGuide checks for that.
     */
    LinearLayoutManager layoutManager;

    /**
     * Looks up every view from mRootView, so it must run after inflation and before
     * setListenerstToViews or setData use these fields.
     */
    private void initializaViews() {
        schemeDetailLayout = mRootView.findViewById(R.id.schemeDetailLayout);
        expandScheme = mRootView.findViewById(R.id.expandScheme);
        termsExpand = mRootView.findViewById(R.id.expandTerms);
        imgBack = mRootView.findViewById(R.id.imgBack);


        minAmount = mRootView.findViewById(R.id.minAmount);
        cuttoff = mRootView.findViewById(R.id.cuttoffTime);
        settlementType = mRootView.findViewById(R.id.settlementType);
        schemeCode = mRootView.findViewById(R.id.schemeCode);
        euin = mRootView.findViewById(R.id.euin);
        isin = mRootView.findViewById(R.id.isin);
        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        submitOrder = mRootView.findViewById(R.id.btnSubmit);
        clientListView = mRootView.findViewById(R.id.clientsView);
        chk_box_subscribe = mRootView.findViewById(R.id.chk_box_subscribe);
        schemeName = mRootView.findViewById(R.id.schemeName);
        schemeNav = mRootView.findViewById(R.id.schemeNav);
        option = mRootView.findViewById(R.id.option);
        // The heading label is set in code rather than taken from the layout.
        checkOutLbl.setText("CHECKOUT - BUY");
        typeImg = mRootView.findViewById(R.id.typeImg);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);


    }

    /**
     * The bundle keys "Scheme", "client" and "Amount" must match the ones onCreate reads back.
     */
    public static MultipleBuyOrderFragment newInstance(SchemeDetails schemeDetails, long amount, ArrayList<GroupMemberUCCAccess> group) {
        MultipleBuyOrderFragment fragment = new MultipleBuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Scheme", schemeDetails);
        bundle.putSerializable("client", group);
        bundle.putLong("Amount", amount);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every listener is this fragment, so onClick must handle each of these ids.
     */
    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);
    }

    /**
     * Fetches the batch details for a placed order id. A non-empty result opens the payment screen
     * with the order summary, and the failures too when there are any. The host activity is
     * finished in both cases, and an error message is shown through setDtObject.
     */
    public void CallGetBatchDetails(String id, final ArrayList<OrderFailureSummary> orderFailureSummaries) {
        Common.getBatchDetails(getActivity(), id, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                // The callback returns an untyped object that is cast to a raw list. An empty or
                // null list opens no new screen, but the activity is still finished below.
                ArrayList lstData = (ArrayList) object;
                if (lstData != null && lstData.size() > 0) {
                    getActivity().finish();
                    if (orderFailureSummaries != null && orderFailureSummaries.size() > 0) {
                        // Failed orders are attached only when some exist, so the payment screen
                        // can show them alongside the orders that were placed.
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", lstData)
                                .putExtra("orderFailureSummary", orderFailureSummaries));
                    } else {
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", lstData));
                    }
                }
                getActivity().finish();
            }

            @Override
            public void setDtObject(Object obj) {
                // Error path: the callback object's text is shown as a dialog message.
                String str = obj.toString();
                showMessageDialog(str);
            }
        });
    }

    /**
     * First link of the loading chain. Only a successful EUIN response goes on to getFolioNo; on
     * failure a message is shown and the client list is never built.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail detail) {
                // onCreateView has usually already run setData with no EUIN detail, so the EUIN
                // label is filled here once the response arrives.
                euinDetailObj = detail;
                if (euinDetailObj != null)
                    euin.setText(euinDetailObj.getEUIN());
                Log.e("=>", "=>" + euinDetailObj.getRegistrationNo());
                getFolioNo();
            }

            @Override
            public void setFalseEUINResponse(String msg) {
                showMessageDialog(msg);
            }
        });
    }

    /**
     * Requests the folios of all selected clients in one call by joining their codes with "~". For
     * example, clients with codes A1 and B2 and UCCs U1 and U2 give "A1~B2" and "U1~U2".
     */
    public void getFolioNo() {
        String strUCCCode = "";
        String strClientCode = "";
        for (int i = 0; i < selectedClient.size(); i++) {
            strClientCode += selectedClient.get(i).getClientCode() + "~";
            strUCCCode += selectedClient.get(i).getUCC() + "~";
        }

        // Drops the trailing "~" left by the loop.
        strClientCode = strClientCode.substring(0, strClientCode.length() - 1);
        strUCCCode = strUCCCode.substring(0, strUCCCode.length() - 1);

        // Asks for folios held in this scheme only, identified by its ISIN.
        Common.getFolioList(getActivity(), strClientCode, strUCCCode, objScheme.getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> folioUnits) {
                lstFolio = folioUnits;
                Log.e("Folio List=>", "=>" + lstFolio.size());

                folioUccLst = new HashMap<>();

                if (lstFolio != null && lstFolio.size() > 0) {
                    for (int i = 0; i < lstFolio.size(); i++) {
                        // This local list shadows the field of the same name, which is why the
                        // field is reached through MultipleBuyOrderFragment.this.
                        ArrayList<FolioUnits> lstFolio = new ArrayList<>();
                        for (int j = 0; j < selectedClient.size(); j++) {
                            // UCCs are compared case-insensitively. A folio whose UCC matches no
                            // selected client is still stored, with an empty list.
                            if (selectedClient.get(j).getUCC().equalsIgnoreCase(MultipleBuyOrderFragment.this.lstFolio.get(i).getUCC())) {
                                if (!lstFolio.contains(MultipleBuyOrderFragment.this.lstFolio.get(i)))
                                    lstFolio.add(MultipleBuyOrderFragment.this.lstFolio.get(i));
                            }
                        }
                        folioUccLst.put(MultipleBuyOrderFragment.this.lstFolio.get(i).getUCC(), lstFolio);
                    }
                }

                // The adapter is built only once the folio map exists, because each row needs its
                // client's folios.
                setClientAdapter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit has three outcomes: a message when the terms are unchecked, a confirmation when
        // the button reads "Cancel Order", or validation followed by the scheme lookup chain.
        if (v.getId() == R.id.btnSubmit) {
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please accept terms and conditions.");
            } else if (submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {

                // The cancel path goes straight to setOrderData once confirmed, skipping the
                // per-client amount check and the scheme lookups.
                alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.cancel_order), "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                        setOrderData();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

            } else {
                // Checks the clients in order and stops at the first one with no amount. That
                // amount is reset to empty and the list is refreshed so its row is rebound.
                if (selectedClient != null && selectedClient.size() > 0) {
                    boolean isvalidated = true;
                    for (int i = 0; i < selectedClient.size(); i++) {
                        if (selectedClient.get(i).getAmount() == null || selectedClient.get(i).getAmount().isEmpty()) {
                            selectedClient.get(i).setAmount("");
                            isvalidated = false;
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    // The lookup chain always starts again from the first client.
                    if (isvalidated) {
                        position = 0;
                        searchSchemeByAmountISIN();

                    }
                }
            }
        } else if (v.getId() == R.id.expandTerms) {
            // Toggles the terms text between 2 and 25 lines; the arrow turns to 90 when open and
            // 270 when closed.
            if (isExpand) {
                termsExpand.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand = false;
            } else {
                termsExpand.setRotation(90);
                isExpand = true;
                termsConditions.setMaxLines(25);
            }
        } else if (v.getId() == R.id.expandScheme) {
            // The scheme detail panel is shown or hidden according to its current visibility, with
            // the arrow turned to match.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandScheme.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                expandScheme.setRotation(90);
            }
        } else if (v.getId() == R.id.imgBack) {
            // Back navigation is wrapped in a try block, so an exception is printed instead of
            // thrown from the click.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.help_checkout) {
            // Help passes true so the stored "already shown" state is cleared and the guide plays
            // again.
            setGuide(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null, and setData would then fail on the scheme.
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            amount = getArguments().getLong("Amount");
            selectedClient = (ArrayList<GroupMemberUCCAccess>) getArguments().getSerializable("client");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound, then listeners are set, then the asynchronous EUIN
        // and folio chain starts, then the scheme card is filled.
        mRootView = inflater.inflate(R.layout.layout_checkoutpage_multiple, container, false);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        setData();
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches any showcase views still attached, so they do not stay on screen after the
        // fragment view is gone.
        if (mSequence != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView materialShowcaseView : mSequenceItemsList) {
                materialShowcaseView.removeFromWindow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Records the screen name for analytics only while the fragment is attached to an
            // activity.
            AnalyticsFirebase.setFirebaseScreens("Multiple_MF_Buy_Order_Screen", getClass().getSimpleName());
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting to the main looper runs the guide after the current pass. The guide still shows
        // only if setClientAdapter has already created the layout manager and a first row exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                setGuide(false);
            }
        });
    }

    /**
     * Walks selectedClient one index at a time; each step either calls the server or moves on
     * directly, and the last step validates and places the order. For example, with a default of
     * 5000 and client amounts "5000" and "7000", the first client is skipped and only the second
     * triggers a request.
     */
    public void searchSchemeByAmountISIN() {
        // Amounts are kept as strings, so each is parsed before being compared with the default;
        // the submit check has already ensured none is empty.
        if (Long.parseLong(selectedClient.get(position).getAmount()) != amount) {
            // The progress indicator can be cancelled, but its cancel listener does nothing, so
            // the request keeps running.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            Map<String, String> finalOrders = new HashMap<>();
            EncryptionDecryption decryptobj = new EncryptionDecryption();
            // Every value is encrypted and Base64 encoded. The requester here is the client's own
            // UCC, and the amount is the client's edited amount.
            finalOrders.put("RequestedBy", decryptobj.encryptAsBase64(selectedClient.get(position).getUCC()));
            finalOrders.put("TransactionType", decryptobj.encryptAsBase64("FP"));
            finalOrders.put("SearchString", decryptobj.encryptAsBase64(selectedClient.get(position).getSchemeObj().getISIN()));
            finalOrders.put("Amount", decryptobj.encryptAsBase64(selectedClient.get(position).getAmount()));

            NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISINandAmount","MultipleBuyOrderFragment");
            // A new Retrofit instance is built for each request, using the shared client from
            // Common that carries the request headers.
            Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.SchemeByISIN_Amount service = retro.create(Interface_methods.SchemeByISIN_Amount.class);

            Call<MyRetro> retroCall = service.getAllData(finalOrders);
            retroCall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    if (response.isSuccessful()) {
                        MyRetro body = response.body();
                        // Status "s", compared case-insensitively, counts as success; any other
                        // status shows the server message.
                        if (body.getMyStatus().equalsIgnoreCase("s")) {
                            if (body.getData().getSCHEMEISINandAmount() != null && body.getData().getSCHEMEISINandAmount().size() > 0) {
                                // The first matching scheme replaces the client's scheme, so its
                                // token and scheme code are what setOrderData sends. An empty
                                // result keeps the earlier scheme.
                                selectedClient.get(position).setSchemeObj(body.getData().getSCHEMEISINandAmount().get(0));
                            }
                            // The next client is handled only after this response arrives, so
                            // requests never overlap and position is never shared by two calls at
                            // once.
                            position++;
                            if (position < selectedClient.size()) {
                                Log.e("position", "=>" + position);
                                searchSchemeByAmountISIN();
                            } else {
                                // validateAmount returns true when it finds an error, so the order
                                // is placed only when it returns false.
                                if (!validateAmount()) {
                                    setOrderData();
                                }
                            }
                        } else {
                            // A non-success status ends the chain at this client; the next submit
                            // starts again from zero.
                            showMessageDialog(body.getMessage());
                        }
                    } else {
                        showMessageDialog("FAIL");
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // A network failure only dismisses the progress indicator; the chain ends
                    // without a message to the user.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        } else {
            // Same advance as after a response, but with no network call, because the default
            // scheme already applies to this amount.
            position++;
            if (position < selectedClient.size()) {
                searchSchemeByAmountISIN();
            } else {
                if (!validateAmount()) {
                    setOrderData();
                }
            }
        }
    }

    /**
     * Resets every client to the fragment's scheme and default amount before building the adapter,
     * so the list always opens with the same values for everyone.
     */
    public void setClientAdapter() {
        for (int i = 0; i < selectedClient.size(); i++) {
            selectedClient.get(i).setSchemeObj(objScheme);
            selectedClient.get(i).setAmount(String.valueOf(amount));
        }

        mAdapter = new BuyMultipleClientListAdapter(getActivity(), selectedClient, folioUccLst);
        layoutManager = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                false
        );
        // Auto-measure is turned off for the list's layout manager.
        layoutManager.setAutoMeasureEnabled(false);
        clientListView.setLayoutManager(layoutManager);
        clientListView.setAdapter(mAdapter);
    }

    public void setData() {
        // The name and type are joined with "-", lower-cased, and then capitalized after each
        // space. For example, "ALPHA FUND" and "GROWTH" become "Alpha Fund-growth".
        schemeName.setText(WordUtils.capitalize(objScheme.getSchemeName().toLowerCase() + "-" + objScheme.getSchemeType().toLowerCase()));

        // Positive values use grouping and three decimals, so 12345.6 shows as "12,345.600"; zero
        // or below uses "0.000", so 0 shows as "0.000".
        if (objScheme.getNAVValue() > 0.00) {
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue()));
        } else {
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(objScheme.getNAVValue()));
        }

        if (objScheme.getMinPurAmt() > 0.00) {
            minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("#,##,###.000").format(objScheme.getMinPurAmt()));
        } else {
            minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + new DecimalFormat("0.000").format(objScheme.getMinPurAmt()));
        }
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());
        // Usually still null here, because the EUIN request is sent just before and answers later.
        if (euinDetailObj != null)
            euin.setText(euinDetailObj.getEUIN());
        isin.setText(objScheme.getISIN());
        option.setText(objScheme.getIsDividen());

        // The logo address is built from the AMC code with spaces replaced by hyphens, so a code
        // "AB CD" ends in "AB-CD.png".
        Uri amcLOGO = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImg.setImageURI(amcLOGO);

    }

    /**
     * Builds and starts a six-step showcase: the scheme drawer, the client list, the first row's
     * folio and amount fields, the terms and the submit button. Nothing is shown until the layout
     * manager exists and has a first row, because steps three and four target views inside that
     * row.
     */
    public void setGuide(boolean isreset) {

        // Scrolls to the top first so the first targets are on screen when the sequence starts.
        mNestedScrollView.fullScroll(View.FOCUS_UP);

        if (isreset) {
            // Clears the stored shown flag under the same id the sequence uses, so a single-use
            // sequence plays again.
            PrefsManager prefsManager = new PrefsManager(getActivity(), "BuyOrderMultipleClientGuidance");
            prefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);

        // The sequence id matches the prefs key above; the showcase library uses it to remember
        // that the sequence has been shown.
        mSequence = new MaterialShowcaseSequence(getActivity(), "BuyOrderMultipleClientGuidance");
        mSequence.setConfig(config);

        if (getActivity() != null && layoutManager != null) {

            // The first child of the list is cast to LinearLayout, and its view holder supplies
            // the row views that steps three and four highlight.
            LinearLayout layoutManager1 = (LinearLayout) layoutManager.getChildAt(0);
            if (layoutManager1 != null) {
                if (clientListView != null) {
                    BuyMultipleClientListAdapter.MyViewHolder clientViewHolder = (BuyMultipleClientListAdapter.MyViewHolder) clientListView.getChildViewHolder(layoutManager1);

                    MaterialShowcaseView mshow1 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme), "Click on the drawer to see complete details of the selected scheme")
                            .withCircleShape()
                            .build();
                    mSequence.addSequenceItem(mshow1);
                    mSequenceItemsList.add(mshow1);
                    mshow1.addShowcaseListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            // After the first step, the scheme details open briefly and close
                            // again after 1000 ms to show what the drawer does.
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

                    MaterialShowcaseView mshow2 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.clientsView), "Enter transactional details for selected family members").build();
                    mSequence.addSequenceItem(mshow2);
                    mSequenceItemsList.add(mshow2);
                    mshow2.addShowcaseListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                            // Opens the first client row so its folio and amount fields are
                            // visible for the next two steps.
                            if (clientViewHolder != null) {
                                Common.expand(clientViewHolder.expandaLayout);
                                clientViewHolder.expandClient.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // These steps target fields inside the first client row rather than views of
                    // the fragment layout.
                    MaterialShowcaseView mshow3 = Utils.commonHelpShowcaseView(getActivity(), clientViewHolder.layoutfolio, "For existing holdings of any family members in selected scheme, enter folio").build();
                    mSequence.addSequenceItem(mshow3);
                    mSequenceItemsList.add(mshow3);
                    MaterialShowcaseView mshow4 = Utils.commonHelpShowcaseView(getActivity(), clientViewHolder.layoutamount, "Enter transaction amount for family members").build();
                    mSequence.addSequenceItem(mshow4);
                    mSequenceItemsList.add(mshow4);

                    mshow4.addShowcaseListener(new IShowcaseListener() {
                        @Override
                        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {


                            // Scrolls down to the bottom of the terms layout before the terms
                            // step, so that target is on screen.
                            mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.termsLayout).getBottom());

                        }
                    });

                    MaterialShowcaseView mshow5 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
                    mSequence.addSequenceItem(mshow5);
                    mSequenceItemsList.add(mshow5);

                    MaterialShowcaseView mshow6 = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
                    mSequence.addSequenceItem(mshow6);
                    mSequenceItemsList.add(mshow6);

                    // Starting the sequence plays the steps in the order they were added.
                    mSequence.start();
                }

            }
        }
    }


    /**
     * Builds one combined order string for all clients, encrypts it and posts it. Terms must be
     * accepted; otherwise only a message is shown.
     */
    public void setOrderData() {
        if (chk_box_subscribe.isChecked()) {
            Map<String, String> finalOrders = new HashMap<>();

            // This progress indicator cannot be cancelled, so the user waits for the order
            // response.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            UserPreference prefObj = new UserPreference(getActivity());

            String strData = "";
            for (int i = 0; i < selectedClient.size(); i++) {
                // Each record has eight "~"-separated fields: token, ISIN, UCC, scheme code, EUIN,
                // IFD code, amount and folio. Records are joined by "|". A folio reading "New
                // Folio" is sent as empty text, so a record ends in "~|".
                strData += selectedClient.get(i).getSchemeObj().getToken() + "~"
                        + objScheme.getISIN() + "~"
                        + selectedClient.get(i).getUCC() + "~"
                        + selectedClient.get(i).getSchemeObj().getSchemeCode() + "~"
                        + euinDetailObj.getEUIN() + "~"
                        + prefObj.getIFDCode() + "~"
                        + selectedClient.get(i).getAmount() + "~"
                        + selectedClient.get(i).getFolioNo().replace("New Folio", "") + "|";
            }

            // Drops the trailing "|" left after the last record.
            strData = strData.substring(0, strData.length() - 1);
            EncryptionDecryption decryptobj = new EncryptionDecryption();
            UserPreference userPref = new UserPreference(getActivity());

            // Here the requester is the IFD code from user preferences, unlike the scheme lookup,
            // which uses each client's UCC.
            finalOrders.put("RequestedBy", decryptobj.encryptAsBase64(userPref.getIFDCode()));
            finalOrders.put("data", decryptobj.encryptAsBase64(strData));
            finalOrders.put("Source", decryptobj.encryptAsBase64("ANDROID"));
            Log.e("Order Review","=>"+strData);
            Log.e("userPref.getIFDCode()","=>"+userPref.getIFDCode());
            Log.e("Params","=>"+finalOrders.toString());

            NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormalMultiple_Buy","MultipleBuyOrderFragment");


            Retrofit retro = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.PlaceOrderNormalMultipleBuy service = retro.create(Interface_methods.PlaceOrderNormalMultipleBuy.class);

            Call<MyRetro> retroCall = service.setPlaceOrderMultiple(finalOrders);
            retroCall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The progress indicator is dismissed inside a try block, so an exception
                    // there is printed and the response is still handled.
                    try {
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            mProgressHUD.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (response.isSuccessful()) {
                        MyRetro body = response.body();
                        // On success the server message is shown, and the next screen is chosen
                        // only after the user taps OK.
                        if (body.getMyStatus().equalsIgnoreCase("s")) {
                            alertDialog = MessageDialogFragment.newInstance(body.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    // The failure list is passed on only when it is present and
                                    // non-empty.
                                    ArrayList<OrderFailureSummary> orderFailureSummaries = null;
                                    if (body.getData() != null && body.getData().getOrderFailureSummary() != null
                                            && body.getData().getOrderFailureSummary().size() > 0) {
                                        orderFailureSummaries = body.getData().getOrderFailureSummary();
                                    }
                                    // A usable id must be non-empty and not the text "null" or
                                    // "0"; only then are batch details fetched. Otherwise the app
                                    // returns to the main screen on the order book.
                                    if (body.getId() != null && !body.getId().isEmpty() && !body.getId().equalsIgnoreCase("null")
                                            && !body.getId().equalsIgnoreCase("0")) {
                                        CallGetBatchDetails(body.getId(), orderFailureSummaries);
                                    } else {
                                        // These flags clear the task, so the checkout screens are
                                        // not left on the back stack.
                                        startActivity(new Intent(getActivity(), MainActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                .putExtra("for", "orderbook"));
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onClickNegativeButton(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                            //Analytics Firebase events
                            String eventName;
                            Bundle bundle = new Bundle();
                            String strSchemeCodes = "";

                            // Joins the scheme code of every client with commas for the analytics
                            // event, dropping the last comma.
                            if (selectedClient.size() > 0) {
                                for (int i = 0; i < selectedClient.size(); i++) {
                                    strSchemeCodes += (selectedClient.get(i).getSchemeObj().getSchemeCode() + ",");
                                }
                                if (!strSchemeCodes.isEmpty()) {
                                    strSchemeCodes = strSchemeCodes.substring(0, strSchemeCodes.length() - 1);
                                }
                            }

                            // The button text decides whether the placed or the cancelled event is
                            // logged, and only the placed event carries the scheme codes.
                            if (!submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                                bundle.putString("MF_Multiple_Buy_Scheme_Codes", strSchemeCodes);
                                bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, userPref);
                                eventName = "Multiple_MF_Buy_Order_Placed";

                            } else {
                                bundle = AnalyticsFirebase.getfirebasebundle(userPref);
                                eventName = "Multiple_MF_Buy_Order_Cancelled";
                            }

                            AnalyticsFirebase.setFirebaseEvents(eventName, bundle);

                        } else if (body.getData() != null && body.getData().getOrderFailureSummary() != null
                                && body.getData().getOrderFailureSummary().size() > 0) {
                            // A non-success status that still carries failed orders goes to the
                            // payment screen to show them, instead of a message.
                            startActivity(new Intent(getActivity(), PaymentActivity.class)
                                    .putExtra("orderFailureSummary", body.getData().getOrderFailureSummary()));
                            getActivity().finish();
                        } else {
                            showMessageDialog(body.getMessage());
                        }
                    } else {
                        // An unsuccessful HTTP response shows "FAIL" followed by the body object's
                        // text.
                        showDialog("FAIL" + response.body());
                        Log.e("onResponse", "FAILURE" + response.body());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    showDialog("FAIL" + t.getMessage());
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        } else {
            // Reached when setOrderData runs with the terms unchecked.
            showDialog("Please accept tearms and conditions.");
        }
    }

    /**
     * Plain message dialog where both buttons only dismiss it.
     */
    public void showDialog(String msg) {
        alertDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Message dialog whose OK also navigates back when the message contains "No Record", leaving
     * the screen when the server reports no data.
     */
    public void showMessageDialog(final String msg) {
        alertDialog = MessageDialogFragment.newInstance(msg, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
                if (msg.contains("No Record")) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Returns true at the first client that fails, after showing one message for that client's
     * UCC; it returns false only when every client passes.
     */
    public boolean validateAmount() {
        boolean isError = false;
        for (int i = 0; i < selectedClient.size(); i++) {
            if (selectedClient.get(i).getAmount() != null && !selectedClient.get(i).getAmount().isEmpty()) {
                // With a folio the additional purchase amount is the minimum. For example, a folio
                // with amount "500" against an additional amount of 1000 is rejected.
                if (selectedClient.get(i).getFolioNo() != null
                        && selectedClient.get(i).getFolioNo().length() > 0
                        && Long.parseLong(selectedClient.get(i).getAmount()) < selectedClient.get(i).getSchemeObj().getAddPurAmtMul()) {
                    isError = true;
                    showMessageDialog("Amount should be greater than equal to minimum amount :" + selectedClient.get(i).getSchemeObj().getAddPurAmtMul() + " For UCC : " + selectedClient.get(i).getUCC());
                    break;
                } else if (selectedClient.get(i).getFolioNo().isEmpty()
                        && Long.parseLong(selectedClient.get(i).getAmount()) < selectedClient.get(i).getSchemeObj().getMinPurAmt()) {
                    // With no folio the scheme's minimum purchase amount is the lower bound.
                    isError = true;
                    showMessageDialog("Amount should be greater than equal to minimum amount :" + selectedClient.get(i).getSchemeObj().getMinPurAmt() + " For UCC : " + selectedClient.get(i).getUCC());
                    break;
                }
            } else {
                // A missing or empty amount counts as an error for that client.
                isError = true;
                showMessageDialog("Amount should be greater than 0. \n For UCC : " + selectedClient.get(i).getUCC());
                break;
            }
        }
        return isError;
    }
}
