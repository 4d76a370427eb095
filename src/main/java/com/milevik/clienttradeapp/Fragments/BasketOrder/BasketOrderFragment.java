/*
 * Shows the checkout screen for a basket of scheme orders and submits the whole basket as one
 * request. newInstance packs the basket, the client list and the mandates into arguments; onCreate
 * reads them back, and onCreateView binds views, wires clicks, fills the list and shows the
 * client. Tapping submit requires the terms checkbox, then placeOrder joins every basket item into
 * one delimited string, encrypts it and posts it through Retrofit. The reply leads to the order
 * book, to PaymentActivity by way of CallGetBatchDetails, or to a message dialog. A guided
 * showcase tour starts after the view is created and can be replayed from the activity's help
 * button.
 */
package com.milevik.clienttradeapp.Fragments.BasketOrder;

import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Adapter.Basket.BasketListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * One onClick handles the submit button, the terms arrow and the activity's back arrow, told apart
 * by view id.
 */
public class BasketOrderFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private RecyclerView schemeList;
    private Button submitOrder;
    private ArrayList<BasketInfo> lstBasket;
    private ArrayList<Mandate> lstMandate;
    BasketListAdapter basketAdapter;
    private TextView clientName, clientCode;
    private MessageDialogFragment alertDialog;
    private ProgressHUD mProgressHUD;
    private CheckBox chk_box_subscribe;
    private TextView termsConditions;
    private ImageView termsExpand;
    /**
     * Starts false, so the first tap on the arrow expands the terms text.
     */
    private boolean isExpand;
    private LinearLayoutManager linearLayoutManager;
    private MaterialShowcaseSequence mSequence;
    /**
     * Holds every showcase view that setGuide builds, so onDestroyView can take them off the
     * window. Nothing ever clears it, so each replay of the guide adds three more entries.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private ImageView imgBack;

    /**
     * Only element 0 is ever read, for the UCC, client code and name; an empty list throws in
     * setData, setBasketInfoAdapterData and placeOrder.
     */
    private ArrayList<GroupMemberUCCAccess> selectedClients;

    /**
     * imgBack, investLbl and the header clientName are looked up in the host activity rather than
     * mRootView, so the activity layout must contain them and getActivity() must be non-null. The
     * header name is hidden because this layout shows its own clientName and clientCode.
     */
    private void initializaViews() {
        schemeList = mRootView.findViewById(R.id.schemeList);
        submitOrder = mRootView.findViewById(R.id.btnSubmit);
        chk_box_subscribe = mRootView.findViewById(R.id.chk_box_subscribe);
        clientName = mRootView.findViewById(R.id.clientName);
        clientCode = mRootView.findViewById(R.id.clientCode);

        termsExpand = mRootView.findViewById(R.id.expandTerms);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        termsExpand = mRootView.findViewById(R.id.expandTerms);

        imgBack = getActivity().findViewById(R.id.imgBack);
        imgBack.setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.investLbl)).setText("CHECKOUT - BASKET");
        ((TextView) getActivity().findViewById(R.id.clientName)).setVisibility(View.GONE);

    }
    /**
     * The three lists travel as Serializable under the keys "basketData", "client" and "mandate".
     * onCreate reads the same keys, so renaming one side leaves the matching field null.
     */
    public static BasketOrderFragment newInstance(ArrayList<GroupMemberUCCAccess> clientDetails, ArrayList<BasketInfo> basketData, ArrayList<Mandate> lstMandate) {

        BasketOrderFragment fragment = new BasketOrderFragment();

        Bundle args = new Bundle();

        args.putSerializable("basketData", basketData);
        args.putSerializable("client", clientDetails);
        args.putSerializable("mandate", lstMandate);

        fragment.setArguments(args);
        return fragment;
    }

    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Asks Common for the batch's order summary. A non-empty summary opens PaymentActivity, and
     * the failure list goes along only when it has entries. An error string is shown in a dialog
     * instead.
     */
    public void CallGetBatchDetails(String batchId, ArrayList<OrderFailureSummary> orderFailureSummary) {
        Common.getBatchDetails(getActivity(), batchId, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                // The batch lookup can answer after the fragment has left its activity, and then
                // there is nothing to finish or start from.
                if (getActivity() == null)
                    return;
                ArrayList<OrderSummary> orderSummary = (ArrayList<OrderSummary>) object;

                if (orderSummary != null && orderSummary.size() > 0) {

                    getActivity().finish();
                    if (orderFailureSummary != null && orderFailureSummary.size() > 0) {
                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("orderSummary", orderSummary)
                                .putExtra("orderFailureSummary", orderFailureSummary));
                    } else {

                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("orderSummary", orderSummary)
                        );
                    }
                }

                // Runs on every success callback, so an empty or null summary still closes the
                // activity without opening PaymentActivity.
                getActivity().finish();
            }

            @Override
            public void setDtObject(Object object) {
                if (getActivity() == null)
                    return;
                String error = object.toString();
                showMessageDialog(error);
            }
        });
    }

    /**
     * The success callback does nothing with the EUIN details; only a failure shows a dialog. The
     * list is filled right after the request starts, without waiting for it, so it appears
     * whatever the EUIN outcome.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail euinDetail) {


            }

            @Override
            public void setFalseEUINResponse(String errorRes) {
                Common.showDialog(errorRes, getActivity());

            }
        });

        setBasketInfoAdapterData();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSubmit) {
            // The order is placed only once the terms checkbox is ticked; otherwise a dialog asks
            // for it.
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please check terms and conditions.");
            } else {
                placeOrder();
            }
        } else if (v.getId() == R.id.expandTerms) {
            // Collapsed state shows two lines with the arrow at 270°. Expanded state shows up to
            // 25 lines with the arrow at 90°.
            if (isExpand) {
                termsExpand.setRotation(270f);
                termsConditions.setMaxLines(2);

                isExpand = false;
            } else {
                termsExpand.setRotation(90f);

                isExpand = true;
                termsConditions.setMaxLines(25);
            }
        } else if (v.getId() == R.id.imgBack) {
            // Back navigation is left to the activity; any exception from it is only printed.
            try {
                getActivity().onBackPressed();

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three lists stay null, and the later steps in onCreateView need
        // them.
        if (getArguments() != null) {
            lstBasket = (ArrayList<BasketInfo>) getArguments().getSerializable("basketData");
            selectedClients = (ArrayList<GroupMemberUCCAccess>) getArguments().getSerializable("client");
            lstMandate = (ArrayList<Mandate>) getArguments().getSerializable("mandate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order matters: views must be bound before listeners are set. getEUINNumber also
        // builds the adapter, which needs schemeList, and setData needs selectedClients.
        mRootView = inflater.inflate(R.layout.layout_checkoutpage_basket, container, false);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        setData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("onStart", "=>Fragment");
        // Removes the showcase overlays from the window so they do not stay over the next screen
        // once this view is gone.
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {

            for (MaterialShowcaseView item : mSequenceItemsList) {
                item.removeFromWindow();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the back arrow that initializaViews made visible on the shared activity toolbar.
        if (imgBack != null) {
            imgBack.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // mHelp is a static view on MainActivity. Each resume re-points its click to a
        // reset-and-replay of this screen's guide and logs the screen to analytics.
        MainActivity.mHelp.setVisibility(View.VISIBLE);
        MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);

            }
        });
        if(getActivity()!=null)
            AnalyticsFirebase.setFirebaseScreens("Basket_Order_Screen",getClass().getSimpleName());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting to the main looper delays setGuide until after the current layout pass. Before
        // that the RecyclerView may have no child at index 0, and setGuide would then add no
        // steps.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Shows a progress HUD, builds one record per basket item and sends them in a single call.
     * Example: two items give "A~…|B~…|", and the final '|' is cut before sending.
     */
    public void placeOrder() {

        Map<String, String> mParams = new HashMap<>();

        UserPreference mUserPreference = new UserPreference(getActivity());

        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        String orders = "";

        // Each order is a '~'-separated record; records are joined with '|'
        for (int i = 0; i < lstBasket.size(); i++) {


            // Only a case-insensitive "SIP" is sent as an XSIP record; every other transaction
            // type goes as BUY.
            if (lstBasket.get(i).getTransactionType().equalsIgnoreCase("SIP")) {
                // SIP record fields: UCC, scheme code, ISIN, token, amount, XSIP, PHYSICAL, N,
                // folio (null becomes empty), frequency, start date, tenure, end date, mandate id,
                // the start date's text before the first space, and Y or N for generate-today.
                // That makes 15 fields.
                orders += selectedClients.get(0).getUCC() + "~" + lstBasket.get(i).getSchemeCode() + "~"
                        + lstBasket.get(i).getISIN() + "~"
                        + lstBasket.get(i).getToken() + "~"
                        + lstBasket.get(i).getAmount()
                        + "~XSIP~PHYSICAL~N~"
                        + Common.replaceNullWithEmpty(lstBasket.get(i).getFolioNumber()) + "~"
                        + lstBasket.get(i).getSelectedFrequency().getSIPFrequency() + "~"
                        + Common.convertDateForAPI(lstBasket.get(i).getStartDate(), Common.dateFormat_ddMMyyyy) + "~"
                        + lstBasket.get(i).getTenure() + "~"
                        + Common.convertDateForAPI(lstBasket.get(i).getEndDate(), Common.dateFormat_ddMMyyyy) + "~"
                        + lstBasket.get(i).getMandateId() + "~"
                        + lstBasket.get(i).getStartDate().split(" ")[0] + "~"
                        + (lstBasket.get(i).getGenerateToday() ? "Y" : "N")
                        + "|";

            } else {
                // The BUY record keeps the same 15-field layout: after the folio, seven '~' add
                // seven empty fields in place of the SIP-only values.
                orders += selectedClients.get(0).getUCC() + "~" + lstBasket.get(i).getSchemeCode() + "~"
                        + lstBasket.get(i).getISIN() + "~"
                        + lstBasket.get(i).getToken() + "~"
                        + lstBasket.get(i).getAmount()
                        + "~BUY~PHYSICAL~N~"
                        + Common.replaceNullWithEmpty(lstBasket.get(i).getFolioNumber())
                        + "~~~~~~~"
                        + "|"
                ;


            }
            Log.e("PlaceOrder", "=>" + orders);
        }
        // Drops the trailing '|'. With an empty basket orders is "", so substring(0, -1) throws
        // StringIndexOutOfBoundsException; the basket must hold at least one item.
        String data = orders.substring(0, orders.length() - 1);
        // Each parameter is encrypted and Base64-encoded on its own, including the fixed "ANDROID"
        // source.
        EncryptionDecryption encDec = new EncryptionDecryption();
        mParams.put("RequestedBy", encDec.encryptAsBase64(selectedClients.get(0).getUCC()));
        mParams.put("data", encDec.encryptAsBase64(data));
        mParams.put("Source", encDec.encryptAsBase64("ANDROID"));
        mParams.put("IFDCode", encDec.encryptAsBase64(mUserPreference.getIFDCode()));
        Log.e("Order Review", "=>" + data);
        Log.e("=>", "=>" + mParams.toString());
        String logTag = "BasketOrderFRagment";
        NetworkConstants.logtimber("/api/Clientapp/PlaceOrderBasket", logTag);
        // A new Retrofit instance is built for each order, with the header client from Common and
        // Gson to parse the MyRetro reply.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.setPlaceBasketOrder api = retrofit.create(Interface_methods.setPlaceBasketOrder.class);
        Call<MyRetro> call = api.getAllData(mParams);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before the activity check, so it never stays up after the
                // reply.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // Once the user has left, there is no activity to show the result on.
                if (getActivity() == null)
                    return;
                if (response.isSuccessful()) {
                    final MyRetro retro = response.body();

                    // A status of "s", in any case, counts as success and shows the server
                    // message. Everything else falls through to the failure-summary or
                    // plain-message branches.
                    if (retro.getMyStatus().equalsIgnoreCase("s")) {

                        alertDialog = MessageDialogFragment.newInstance(retro.getMessage(), "OK", "", true, false,
                                new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View view) {
                                        alertDialog.dismiss();
                                        Log.e("onResponse", "Sucess" + retro.getMessage());
                                        // Goes to the order book when there is no data, the
                                        // summary is null or empty, or the first summary entry has
                                        // status "AMO". Otherwise the batch details are fetched
                                        // and PaymentActivity opens.
                                        if (retro.getData() == null
                                                || retro.getData().getOrderSummary() == null
                                                || !(retro.getData().getOrderSummary().size() > 0)
                                                || retro.getData().getOrderSummary().get(0).getStatus().equalsIgnoreCase("AMO")) {
                                            Bundle bundle = new Bundle();

                                            // Joins the scheme codes with commas and strips the
                                            // last one. For example, codes S1 and S2 give "S1,S2",
                                            // logged with the placed-order event.
                                            if (lstBasket.size() > 0) {
                                                String tags = "";
                                                for (BasketInfo data : lstBasket)
                                                    tags += data.getSchemeCode() + ",";
                                                if (!tags.isEmpty())
                                                    tags = tags.substring(0, tags.length() - 1);

                                                bundle.putString("Basket_Order_Scheme_Codes", tags);

                                            }
                                            AnalyticsFirebase.setFirebaseEvents("Basket_Order_Placed", AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, mUserPreference));

                                            // Clearing the task leaves MainActivity as the only
                                            // screen, and the "for" extra set to "orderbook" tells
                                            // it which view to open.
                                            startActivity(new Intent(getActivity(), MainActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                    .putExtra("for", "orderbook")

                                            );
                                            getActivity().finish();
                                        } else {
                                            ArrayList<OrderFailureSummary> orderFailureSummary = null;
                                            if (retro.getData() != null
                                                    && retro.getData().getOrderFailureSummary() != null
                                                    && retro.getData().getOrderFailureSummary().size() > 0) {
                                                orderFailureSummary = retro.getData().getOrderFailureSummary();

                                            }
                                            // retro.getId() is used as the batch id, and the
                                            // failure list stays null unless the reply has
                                            // entries.
                                            CallGetBatchDetails(retro.getId(), orderFailureSummary);
                                        }

                                    }

                                    @Override
                                    public void onClickNegativeButton(View view) {
                                        alertDialog.dismiss();
                                    }
                                });

                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                    } else if (retro.getData() != null && retro.getData().getOrderFailureSummary() != null && retro.getData().getOrderFailureSummary().size() > 0) {
                        // On a non-success reply that lists failed orders, PaymentActivity opens
                        // with only the failure list and no order summary.
                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("orderFailureSummary", retro.getData().getOrderFailureSummary())
                        );
                    } else {
                        showMessageDialog(retro.getMessage());
                    }
                } else {
                    // A non-2xx reply is only logged; the user sees no dialog.
                    Log.e("onResponse", "FAILURE" + response.body());
                }

            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // On a network or parse failure, the message is shown with a "FAIL" prefix once
                // the HUD is gone.
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // The user is told the request failed, unless the screen is already gone.
                if (getActivity() != null)
                    showMessageDialog("FAIL" + String.valueOf(t.getMessage()));
            }
        });

    }

    public void setBasketInfoAdapterData() {
        Log.e("selected Client", "=>");
        // The adapter runs in "Review" mode with the basket, the mandates and the first client's
        // UCC and code. When it reports a change through setObject, the whole list is redrawn.
        basketAdapter = new BasketListAdapter("Review", lstBasket, getActivity(), lstMandate, selectedClients.get(0).getUCC(), selectedClients.get(0).getClientCode(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {

                basketAdapter.notifyDataSetChanged();
            }

            @Override
            public void setDtObject(Object object) {

            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure is turned off on the layout manager. setGuide later reads this same manager
        // to find the first row.
        linearLayoutManager.setAutoMeasureEnabled(false);
        schemeList.setLayoutManager(linearLayoutManager);
        schemeList.setAdapter(basketAdapter);
    }

    public void setData() {

        // Shows the first selected client's name and UCC in the fragment's own header.
        clientName.setText(selectedClients.get(0).getClientName());
        clientCode.setText(selectedClients.get(0).getUCC());

    }

    public void setGuide(boolean isReset) {
        // The reset clears the stored shown-state for the "BasketOrderGuidance" id, so a sequence
        // with that id can show again.
        if (isReset) {
            PrefsManager prefsManager = new PrefsManager(getActivity(), "BasketOrderGuidance");
            prefsManager.resetShowcase();
        }
        int index = 0;
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        if (linearLayoutManager != null) {
            // Only the first laid-out row is highlighted. If no row exists yet, the sequence is
            // still created but gets no steps and is never started.
            LinearLayout layout = (LinearLayout) linearLayoutManager.getChildAt(index);
            mSequence = new MaterialShowcaseSequence(getActivity(), "BasketOrderGuidance");
            mSequence.setConfig(config);
            if (layout != null
                    && getActivity() != null) {
                // The cast depends on BasketListAdapter's holder type; schemeLayout inside it is
                // the first step's target.
                BasketListAdapter.MyViewHolder holder = (BasketListAdapter.MyViewHolder) schemeList.getChildViewHolder(layout);
                MaterialShowcaseView schemeItem = Utils.commonHelpShowcaseView(getActivity(), holder.schemeLayout, "Review order details. Option to edit or delete schemes").build();
                mSequence.addSequenceItem(schemeItem);
                mSequenceItemsList.add(schemeItem);

                // The remaining two steps point at the terms block and the submit button, in the
                // order the user must use them.
                MaterialShowcaseView termItem = Utils.commonHelpShowcaseView(getActivity(),
                        mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
                mSequence.addSequenceItem(termItem);
                mSequenceItemsList.add(termItem);

                MaterialShowcaseView submitBtnItem = Utils.commonHelpShowcaseView(getActivity(),
                        mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
                mSequence.addSequenceItem(submitBtnItem);
                mSequenceItemsList.add(submitBtnItem);

                mSequence.start();
            }
        }
    }


    /**
     * Every dialog reuses the alertDialog field, so the latest dialog replaces the reference to
     * any earlier one. getActivity() must be non-null here, which each caller checks first.
     */
    public void showMessageDialog(String message) {

        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false,
                new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                        // Messages containing "No Record" also take the user back once OK is
                        // tapped.
                        if (message.contains("No Record")) {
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

}
