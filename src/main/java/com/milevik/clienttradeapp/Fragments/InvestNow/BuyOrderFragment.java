/*
 * Shows a purchase checkout screen for one client and one fund scheme, then sends a fresh,
 * modified or cancelled buy order. The factory used decides which arguments exist: onCreate
 * unpacks them, onCreateView binds views and listeners, and getEUINNumber starts a chain of
 * network calls. The EUIN callback picks the next lookup: the folio list for a passed scheme, a
 * scheme-by-token lookup for an existing order, or a scheme-by-ISIN-and-amount search for a
 * portfolio holding. Each lookup that yields a scheme ends in setData filling the screen. On
 * submit, a changed amount is first re-checked through searchSchemeByAmountISIN, then setOrderData
 * posts the encrypted trade map and routes to the payment or order-book screen. The callbacks
 * share objScheme, amount, lstFolio and euinDetailObj, so later steps read whatever the last
 * response wrote.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.OrderFailureSummary;
import com.milevik.clienttradeapp.Models.OrderSummary;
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
 * A single onClick handles taps on submit, delete, the two expanders, back and help, and tells
 * them apart by view id.
 */
public class BuyOrderFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of layout_checkoutpage. Every findViewById here goes through it, so onCreateView must
     * set it before initializaViews, setData or setGuide run.
     */
    private View mRootView;
    private ImageView expandScheme, imgBack, termsExpand;
    private GroupMemberUCCAccess selectedClient;
    private SchemeDetails objScheme;
    /**
     * Expanded state of the terms text. It starts false, so the first tap on the terms arrow
     * expands the text.
     */
    private boolean isExpand;
    private NestedScrollView mNestedScrollView;
    private LinearLayout schemeDetailLayout, transationDetail;
    private ImageView mHelp;
    /**
     * Filled asynchronously by getFolioNo. It stays null until that callback runs, and
     * openFolioList shows nothing while it is null or empty.
     */
    private ArrayList<FolioUnits> lstFolio;
    private TextView clientName, schemeName, clientCode, schemeNav;
    /**
     * The amount that objScheme was loaded or searched with. onClick compares the typed amount
     * with it: if 5000 was passed and 5000 is typed, the order goes straight to setOrderData; if
     * 6000 is typed, a fresh scheme search runs first and sets this to 6000.
     */
    private long amount;
    private EditText folioNo;
    /**
     * Each factory supplies at most one of objScheme, objOrder, objAmoOrder and objComFolio. A
     * non-null objOrder or objAmoOrder puts the screen into modify mode in initializaViews.
     */
    private OrderBook objOrder;
    private AMOOrder objAmoOrder;
    private ComprehensivePortFolio objComFolio;
    private TextView minAmount, cuttoff, settlementType, option;
    private TextView schemeCode, euin, isin;
    private TextView termsConditions, checkOutLbl;
    private EditText mEdtamount;
    private CheckBox chk_box_subscribe;
    private ProgressHUD mProgressHUD;
    /**
     * Set by the getEUINNumber callback and passed into Common.getTradeMap. It stays null if the
     * EUIN request reported an error.
     */
    private EUINDetail euinDetailObj;
    private TextView lblMinAmount;
    private MaterialShowcaseSequence mSequence;
    /**
     * Collects every showcase view that setGuide builds, so onDestroyView can remove them from the
     * window. Entries accumulate across calls, because setGuide adds without clearing.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private Button submitOrder, deleteOrder;
    private MessageDialogFragment alertDialog;
    private SimpleDraweeView typeImg;

    /**
     * Inflates fragment_buy into transationDetail and binds every view. For an existing order, it
     * relabels the button "Modify Order", prefills and locks the folio, and shows delete.
     * setOrderData chooses its action from this button text, so changing the label changes the
     * action that is sent.
     */
    private void initializaViews() {
        schemeDetailLayout = (LinearLayout) mRootView.findViewById(R.id.schemeDetailLayout);
        transationDetail = (LinearLayout) mRootView.findViewById(R.id.transationDetail);
        // Inflating with a null parent means the inflater applies no parent layout params. The
        // view is then attached to transationDetail by hand.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy, null, false);
        transationDetail.addView(ll);
        expandScheme = (ImageView) mRootView.findViewById(R.id.expandScheme);
        termsExpand = (ImageView) mRootView.findViewById(R.id.expandTerms);
        imgBack = (ImageView) mRootView.findViewById(R.id.imgBack);
        minAmount = (TextView) mRootView.findViewById(R.id.minAmount);
        cuttoff = (TextView) mRootView.findViewById(R.id.cuttoffTime);
        settlementType = (TextView) mRootView.findViewById(R.id.settlementType);
        schemeCode = (TextView) mRootView.findViewById(R.id.schemeCode);
        euin = (TextView) mRootView.findViewById(R.id.euin);
        isin = (TextView) mRootView.findViewById(R.id.isin);
        checkOutLbl = (TextView) mRootView.findViewById(R.id.checkOutLbl);
        termsConditions = (TextView) mRootView.findViewById(R.id.termsConditions);
        submitOrder = (Button) mRootView.findViewById(R.id.btnSubmit);
        mEdtamount = (EditText) mRootView.findViewById(R.id.edtAmount);
        chk_box_subscribe = (CheckBox) mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = (EditText) mRootView.findViewById(R.id.folioNo);
        schemeName = (TextView) mRootView.findViewById(R.id.schemeName);
        clientName = (TextView) mRootView.findViewById(R.id.clientName);
        clientCode = (TextView) mRootView.findViewById(R.id.clientCode);
        schemeNav = (TextView) mRootView.findViewById(R.id.schemeNav);
        option = (TextView) mRootView.findViewById(R.id.option);
        typeImg = (SimpleDraweeView) mRootView.findViewById(R.id.typeImg);
        lblMinAmount = (TextView) mRootView.findViewById(R.id.lblMinAmount);
        deleteOrder = (Button) mRootView.findViewById(R.id.btnDelete);
        // This runs before setListenerstToViews attaches the folio TextWatcher, so these setText
        // calls do not fire it. That matters because the watcher reads objScheme, which is still
        // null on the order and portfolio paths.
        folioNo.setText("");
        checkOutLbl.setText("CHECKOUT - BUY");
        if (objOrder != null || objAmoOrder != null) {
            submitOrder.setText("Modify Order");
            if (objAmoOrder!=null){
                folioNo.setText(objAmoOrder.getFolioNo());
            }else {
                folioNo.setText(objOrder.getFolioNo());
            }
            // For modify, the folio of the existing order is fixed, and the delete button becomes
            // reachable.
            folioNo.setEnabled(false);
            deleteOrder.setVisibility(View.VISIBLE);
        }
        mHelp = (ImageView) mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.nestedScrollView);
    }

    /**
     * Stores the AMO order, the client and isModify under the keys that onCreate reads. Scheme and
     * Amount are absent, so objScheme stays null and amount reads 0 until getSchemeByToken runs.
     */
    public static BuyOrderFragment newInstance(AMOOrder oobj, boolean isModify, GroupMemberUCCAccess selectedClient) {
        BuyOrderFragment mFragment = new BuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AMOOrder", oobj);
        bundle.putSerializable("client", selectedClient);
        bundle.putBoolean("isModify", isModify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Entry from a portfolio holding. Without a Scheme argument, objScheme is filled only when
     * searchSchemeByAmountISIN returns.
     */
    public static BuyOrderFragment newInstance(ComprehensivePortFolio portFolio, GroupMemberUCCAccess selectedClient) {
        BuyOrderFragment mFragment = new BuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("compFolio", portFolio);
        bundle.putSerializable("client", selectedClient);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Entry for modifying an order-book order. The EUIN callback routes this case to
     * getSchemeByToken.
     */
    public static BuyOrderFragment newInstance(OrderBook orderBook, boolean isModify, GroupMemberUCCAccess selectedClient) {
        BuyOrderFragment mFragment = new BuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderObject", orderBook);
        bundle.putSerializable("client", selectedClient);
        bundle.putBoolean("isModify", isModify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * The only entry where the scheme and amount are known at creation. The EUIN callback then
     * fetches only the folio list.
     */
    public static BuyOrderFragment newInstance(SchemeDetails scheme, long amountInvested, GroupMemberUCCAccess selectedClient) {
        BuyOrderFragment mFragment = new BuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Scheme", scheme);
        bundle.putSerializable("client", selectedClient);
        bundle.putLong("Amount", amountInvested);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Characters rejected by the folio InputFilter. The test checks whether the inserted text
     * occurs within this string, so a single typed character from the set is dropped.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";

    /**
     * Wires clicks, the folio watcher and drawable tap, the amount focus check and the folio input
     * filters. It must run after initializaViews, because it uses the bound views.
     */
    private void setListenerstToViews() {
        submitOrder.setOnClickListener(this);
        termsExpand.setOnClickListener(this);
        expandScheme.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        folioNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty folio means an additional purchase, so the shown minimum switches to
                // AddPurAmtMul; an empty folio shows MinPurAmt. In both branches the number format
                // is chosen by whether MinPurAmt is positive, and the grouped pattern applies only
                // then.
                if (folioNo.getText().toString().length() > 0) {
                    lblMinAmount.setText("Min Purchase ");
                    if (objScheme.getMinPurAmt() > 0) {
                        minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("#,##,###.000").format(objScheme.getAddPurAmtMul())));
                    } else {
                        minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("0.000").format(objScheme.getAddPurAmtMul())));
                    }
                } else {
                    lblMinAmount.setText("Min Purchase ");
                    if (objScheme.getMinPurAmt() > 0) {
                        minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("#,##,###.000").format(objScheme.getMinPurAmt())));
                    } else {
                        minAmount.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("0.000").format(objScheme.getMinPurAmt())));
                    }
                }
            }
        });
        mHelp.setOnClickListener(this);
        // A tap on the folio field's right drawable opens the folio picker instead of editing
        // text.
        folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        });

        // When the amount field loses focus with text in it, the text is parsed as a long. A parse
        // failure is only printed, and the text stays as typed.
        mEdtamount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !mEdtamount.getText().toString().isEmpty()) {
                    try {
                        Long.parseLong(mEdtamount.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Per the InputFilter contract, returning an empty string drops the inserted text, and
        // returning null accepts it unchanged.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }

        };

        // The folio is capped at 20 characters. Both filters apply in array order on each edit.
        InputFilter lengthFilter = new InputFilter.LengthFilter(20);

        folioNo.setFilters(new InputFilter[]{filter, lengthFilter});
    }


    /**
     * Runs after a fresh or modified order returns a batch id, and routes by the batch summaries.
     * An order-book order with InBatchID "0" goes to the order book. Otherwise, the first
     * summary's status decides: if it is not AMO, PaymentActivity opens (with the failure list
     * when there is one); if it is AMO, the order book opens.
     */
    public void CallGetBatchDetails(String mBatchID, final ArrayList<OrderFailureSummary> orderFailureSummary) {
        Common.getBatchDetails(getActivity(), mBatchID, new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object myObject) {
                ArrayList<OrderSummary> mOrderList = (ArrayList<OrderSummary>) myObject;
                if (mOrderList != null && mOrderList.size() > 0) {
                    if (objOrder != null && objOrder.getInBatchID().equalsIgnoreCase("0")) {
                        // CLEAR_TOP with CLEAR_TASK restarts MainActivity as the only task entry,
                        // with the extra "for" set to "orderbook".
                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
                    } else if (orderFailureSummary != null && orderFailureSummary.size() > 0 && mOrderList != null && mOrderList.size() > 0 && !mOrderList.get(0).getStatus().equalsIgnoreCase("AMO")) {
                        startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", mOrderList).putExtra("orderFailureSummary", orderFailureSummary));
                    } else {
                        if (mOrderList != null && mOrderList.size() > 0 && !mOrderList.get(0).getStatus().equalsIgnoreCase("AMO")) {
                            startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderSummary", mOrderList));

                        } else {
                            startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));

                        }
                    }
                }
                // finish runs whether or not a screen was started, so a null or empty summary list
                // closes this screen without navigating.
                getActivity().finish();
            }

            @Override
            public void setDtObject(Object myObject) {
                // The error path hands back an object whose text is shown in a dialog.
                String msg = myObject.toString();
                showMessageDialog(msg);
            }
        });
    }

    /**
     * First network step of the screen. On success it stores the EUIN, then picks one follow-up
     * lookup, checking objScheme first, then the order objects, then the portfolio. On error only
     * a dialog appears, so the order and portfolio paths stay unfilled.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setTrueEUINResponse(EUINDetail myContent) {
                euinDetailObj = myContent;
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }
                if (objScheme != null) {
                    getFolioNo();
                } else if (objOrder != null || objAmoOrder != null) {
                    getSchemeByToken();
                } else if (objComFolio != null) {
                    // Portfolio path: the client id goes in the ucc slot, the ISIN as the search
                    // string and the invested amount as the amount. myAct 0 sends the response to
                    // setData, not to order placement.
                    searchSchemeByAmountISIN(String.valueOf(objComFolio.getClientID()), objComFolio.getISIN(), String.valueOf(objComFolio.getAmountInvested()), 0);
                }


            }

            @Override
            public void setFalseEUINResponse(String error) {
                showMessageDialog(error);
            }
        });
    }

    /**
     * Fetches the client's folios for this scheme's ISIN into lstFolio. The local schemeCode holds
     * selectedClient.getClientCode() and clientCode holds the UCC. When objOrder is set or
     * objScheme is null, all three arguments are sent empty.
     */
    public void getFolioNo() {
        String schemeCode = "", clientCode = "", isin = "";
        if (objOrder == null && objScheme != null) {
            isin = objScheme.getISIN();
            schemeCode = selectedClient.getClientCode();
            clientCode = selectedClient.getUCC();
        }
        Common.getFolioList(getActivity(), schemeCode, clientCode, isin, new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(@NonNull ArrayList<FolioUnits> mFolioList) {
                lstFolio = mFolioList;
                Log.e("Folio List=>", "=>" + lstFolio.size());
            }

        });
    }

    /**
     * Reads the token and amount from whichever order object is set, with objAmoOrder checked
     * first. longValue truncates the amount, so 2500.75 becomes 2500. It then loads the scheme for
     * that token and the client's UCC, and the first result becomes objScheme.
     */
    public void getSchemeByToken() {
        String token;
        Double amtGet;
        if (objAmoOrder != null){
            token = objAmoOrder.getToken();
            amtGet = new Double(objAmoOrder.getAmount().doubleValue());
        }else {
            token = objOrder.getToken();
            amtGet = new Double(objOrder.getAmount());
        }

        amount = amtGet.longValue();

        Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "", token, new Interface_methods.setSchemeListener() {
            @Override
            public void setSchemeList(ArrayList<SchemeDetails> lstSchemeDetails) {
                if (lstSchemeDetails != null) {
                    objScheme = lstSchemeDetails.get(0);
                    // The amount is written before setData. setData fills the field only when it
                    // is empty, so this value is kept.
                    mEdtamount.setText(String.valueOf(amount));
                    setData();
                } else {
                    showMessageDialog("No Reocrds found");
                }
            }

        });
    }

    /**
     * Submit runs three checks in turn: amount present, terms accepted, then whether the amount
     * differs from the one the scheme was loaded with. Delete asks for confirmation and sends a
     * cancel. The remaining ids toggle UI or start the guide.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {

            // An empty amount is rejected before any Long.parseLong call below can see empty text.
            if (mEdtamount.getText().toString().trim().length() <= 0) {
                showMessageDialog("Please enter amount");
                return;
            }
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please accept terms and conditions.");
                return;
            }
            if (mEdtamount.getText().toString().trim().length() > 0) {
                if (amount != Long.parseLong(mEdtamount.getText().toString())) {
                    // The ISIN is the search string, and myAct 1 makes the response continue into
                    // setOrderData with the refreshed scheme limits.
                    searchSchemeByAmountISIN(selectedClient.getUCC(), objScheme.getISIN(), mEdtamount.getText().toString(), 1);

                } else {
                    setOrderData("");
                }
            } else {
                if (!submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                    if (amount != Long.parseLong(mEdtamount.getText().toString())) {
                        searchSchemeByAmountISIN(selectedClient.getUCC(), objScheme.getISIN(), mEdtamount.getText().toString(), 1);

                    } else {
                        setOrderData("");
                    }
                } else {
                    alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.cancel_order), "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                            if (amount != Long.parseLong(mEdtamount.getText().toString())) {
                                searchSchemeByAmountISIN(selectedClient.getUCC(), objScheme.getISIN(), mEdtamount.getText().toString(), 1);

                            } else {
                                setOrderData("");
                            }
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                }
            }

        } else if (v.getId() == R.id.btnDelete) {
            // Delete also requires the terms checkbox. After confirmation, setOrderData("delete")
            // maps to the Cancel action, and the minimum-amount checks in setOrderData still run
            // first.
            if (!chk_box_subscribe.isChecked()) {
                showMessageDialog("Please accept terms and conditions.");
                return;
            }
            alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.cancel_order), "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                @Override
                public void onClickPositiveButton(View view) {
                    alertDialog.dismiss();
                    setOrderData("delete");

                }

                @Override
                public void onClickNegativeButton(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
        } else if (v.getId() == R.id.expandTerms) {
            // Rotation 270 with 2 lines marks the collapsed state, and rotation 90 with 25 lines
            // marks the expanded state.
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

            // The current visibility of the detail layout decides the direction, and the arrow
            // rotation follows the same 270/90 convention.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandScheme.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                expandScheme.setRotation(90);
            }

        } else if (v.getId() == R.id.imgBack) {
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (v.getId() == R.id.help_checkout) {
            // Passing true resets the stored showcase state, so the guide replays on demand.
            setGuide(true);
        }

    }


    /**
     * Reads the factory arguments. A missing Serializable key gives null, and a missing Amount
     * gives 0 from getLong, so only the Scheme factory produces a usable amount here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            amount = getArguments().getLong("Amount");
            selectedClient = (GroupMemberUCCAccess) getArguments().getSerializable("client");
            if (getArguments().getSerializable("OrderObject") != null) {
                objOrder = (OrderBook) getArguments().getSerializable("OrderObject");
            }
            if (getArguments().getSerializable("AMOOrder") != null) {
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            }
            if (getArguments().getSerializable("compFolio") != null) {
                objComFolio = (ComprehensivePortFolio) getArguments().getSerializable("compFolio");
            }

        }
    }


    /**
     * initializaViews runs before the listeners are attached, so its folio setText calls fire no
     * watcher. getEUINNumber starts the async chain. For entry without a scheme, objScheme is
     * still null when setData runs here, so setData's try block stops at its first line, and the
     * screen is filled later when a lookup calls setData again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_checkoutpage, container, false);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        setData();
        return mRootView;
    }


    /**
     * Removes any showcase overlays that setGuide added, so they do not stay in the window after
     * this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView msv : mSequenceItemsList) {
                msv.removeFromWindow();
            }
        }
    }

    /**
     * Reports the screen name to Firebase analytics on each resume, provided the fragment is
     * attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_Buy_Order_Screen",getClass().getSimpleName());
        }
    }

    /**
     * Posting to the main looper defers setGuide until after onViewCreated has returned. Passing
     * false leaves the stored showcase state alone, so the library decides whether the sequence
     * shows again.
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
     * Builds the popup from lstFolio in list order, so a clicked position maps back to the same
     * FolioUnits entry.
     */
    public void openFolioList() {
        if (lstFolio != null && lstFolio.size() > 0) {
            ArrayList<String> mFolioList = new ArrayList<>();
            for (int i = 0; i < lstFolio.size(); i++) {
                mFolioList.add(lstFolio.get(i).getFolioNo());
            }

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item, mFolioList));
            popup.setAnchorView(folioNo);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    // Setting the folio text fires the TextWatcher, which switches the shown
                    // minimum to the additional-purchase amount.
                    folioNo.setText(lstFolio.get(position).getFolioNo().trim());
                    popup.dismiss();

                }
            });
            popup.setWidth(getResources().getDimensionPixelSize(R.dimen._110sdp));
            popup.show();
        }
    }

    /**
     * Searches for the scheme matching an ISIN and an amount, then either places the order (myAct
     * 1) or refills the screen (any other value). The amount parameter shadows the field, which is
     * why the field is written through BuyOrderFragment.this.
     */
    public void searchSchemeByAmountISIN(String ucc, String schemeCode, final String amount, int myAct){

        if (mProgressHUD != null) {
            mProgressHUD = null;
        }

        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> params = new HashMap<>();
        EncryptionDecryption crypt = new EncryptionDecryption();
        new UserPreference(getActivity());

        params.put("RequestedBy", crypt.encryptAsBase64(ucc));
        // TransactionType is AP when a folio is entered or entry came from the portfolio, and FP
        // otherwise. Each value is sent through encryptAsBase64.
        if (objComFolio!=null||!folioNo.getText().toString().isEmpty()){
            params.put("TransactionType", crypt.encryptAsBase64("AP"));
        }else {
            params.put("TransactionType", crypt.encryptAsBase64("FP"));
        }

        params.put("SearchString", crypt.encryptAsBase64(schemeCode));
        params.put("Amount", crypt.encryptAsBase64(amount));

        NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISINandAmount", "BuyOrderFragment");

        // A new Retrofit instance is built per call, using the shared base URL, the header client
        // from Common and Gson conversion into MyRetro.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface_methods.SchemeByISIN_Amount api = retrofit.create(Interface_methods.SchemeByISIN_Amount.class);
        Call<MyRetro> call = api.getAllData(params);

        call.enqueue(new Callback<MyRetro>() {

            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                try {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (response.isSuccessful()) {
                    MyRetro myrootmodel = response.body();
                    // A status of "s", case-insensitive, means success. Any other status shows the
                    // server message.
                    if (myrootmodel.getMyStatus().equalsIgnoreCase("s")) {
                        if (myrootmodel.getData().getSCHEMEISINandAmount() != null
                                && myrootmodel.getData().getSCHEMEISINandAmount().size() > 0) {
                            objScheme = myrootmodel.getData().getSCHEMEISINandAmount().get(0);
                            // On the order and portfolio paths the amount string may carry
                            // decimals (for example "2500.0" from String.valueOf of the invested
                            // amount), so it is parsed as a double and truncated to 2500. The
                            // plain scheme path uses Long.parseLong on the typed integer.
                            if (objOrder!=null||objAmoOrder!=null||objComFolio!=null) {
                                Double amtGet = new Double(Double.parseDouble(amount));
                                BuyOrderFragment.this.amount = amtGet.longValue();
                            }else {
                                BuyOrderFragment.this.amount = Long.parseLong(amount);
                            }

                            // The minimum is written here as a raw number without the rupee sign.
                            // For myAct 0, setData reformats it right after; for myAct 1, it stays
                            // as written.
                            if (folioNo.getText().toString().length() > 0) {
                                lblMinAmount.setText("Min Purchase ");
                                minAmount.setText(String.valueOf(objScheme.getAddPurAmtMul()));
                            } else {
                                lblMinAmount.setText("Min Purchase ");
                                minAmount.setText(String.valueOf(objScheme.getMinPurAmt()));
                            }
                            if (myAct==1){
                                setOrderData("");
                            }else {
                                setData();
                            }

                        }else {
                            // When no scheme matches, the previous objScheme and amount are kept,
                            // and the flow still continues.
                            if (myAct==1){
                                setOrderData("");
                            }else {
                                setData();
                            }
                        }
                    } else {
                        showMessageDialog(myrootmodel.getMessage());
                    }

                } else {
                    // A non-2xx response shows only a generic dialog, and neither setOrderData nor
                    // setData runs.
                    showMessageDialog("FAIL");
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // A transport failure only logs and hides the progress HUD, so no dialog appears
                // and no order is placed.
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        });
    }

    /**
     * Fills every view from objScheme, selectedClient and euinDetailObj. Any exception is caught
     * and printed, so a null field stops the filling at that point. Later steps override earlier
     * ones: the portfolio folio, the additional-purchase minimum, then the AMO amount.
     */
    public void setData() {
        try {
            schemeName.setText(WordUtils.capitalize(objScheme.getSchemeName().toLowerCase() + "-" + objScheme.getSchemeType().toLowerCase()));
            // The amount is filled only when empty, so typed or token-loaded amounts survive
            // repeated setData calls.
            if (mEdtamount.getText().toString().isEmpty()) {
                mEdtamount.setText(String.valueOf(amount));
            }
            if (objScheme.getNAVValue() > 0) {
                schemeNav.setText(getResources().getString(R.string.rupee_symbol) + new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue()));
            } else {
                schemeNav.setText(getResources().getString(R.string.rupee_symbol) + new DecimalFormat("0.000").format(objScheme.getNAVValue()));
            }
            if (objScheme.getMinPurAmt() > 0) {
                minAmount.setText(getResources().getString(R.string.rupee_symbol) + new DecimalFormat("#,##,###.000").format(objScheme.getMinPurAmt()));
            } else {
                minAmount.setText(getResources().getString(R.string.rupee_symbol) + new DecimalFormat("0.000").format(objScheme.getMinPurAmt()));
            }

            cuttoff.setText(objScheme.getPurCutoffTime());

            if (objScheme.getIsDividen() != null) {
                option.setText(objScheme.getIsDividen());
            } else {
                option.setText("NA");
            }
            settlementType.setText(objScheme.getSettlementType());
            schemeCode.setText(objScheme.getSchemeCode());
            if (euinDetailObj != null) {
                euin.setText(euinDetailObj.getEUIN());
            }
            isin.setText(objScheme.getISIN());
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(WordUtils.capitalize(selectedClient.getClientName().toLowerCase()));
            if (objScheme.getIsDividen() != null) {
                option.setText(objScheme.getIsDividen());
            } else {
                option.setText("NA");
            }

            // Portfolio entry locks the holding's folio and clears the amount for the user to
            // enter. This folio setText also fires the folio watcher.
            if (objComFolio!=null){
                folioNo.setText(objComFolio.getFolioNo());
                folioNo.setEnabled(false);
                mEdtamount.setText("");
            }
            // For an additional purchase with a positive AddPurAmtMul, this replaces the MinPurAmt
            // shown a few steps earlier.
            if (!folioNo.getText().toString().isEmpty()&&objScheme.getAddPurAmtMul()>0) {
                minAmount.setText(getResources().getString(R.string.rupee_symbol) + new DecimalFormat("#,##,###.000").format(objScheme.getAddPurAmtMul()));
            }

            if (objAmoOrder != null) {
                // An AMO order's amount is shown truncated to a whole number, matching the amount
                // that getSchemeByToken stored.
                mEdtamount.setText(String.valueOf(new Double(objAmoOrder.getAmount().doubleValue()).longValue()));
            }

            // The logo URL is the image base URL plus the AMC code with spaces turned into
            // hyphens, plus ".png". For example, the code "ABC Fund" gives "ABC-Fund.png".
            Uri urim = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
            typeImg.setImageURI(urim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls to the top so the first targets are on screen, then builds a five-step sequence:
     * scheme expander, folio, amount, terms checkbox and submit. The sequence and the PrefsManager
     * share the id "BuyOrderSingleClientGuidance", so the manual reset makes the sequence show
     * again.
     */
    public void setGuide(boolean ismanual) {
        mNestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        if (ismanual) {
            PrefsManager prefsManager = new PrefsManager(getActivity(), "BuyOrderSingleClientGuidance");
            prefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "BuyOrderSingleClientGuidance");
        mSequence.setConfig(config);
        if (getActivity() != null) {

            MaterialShowcaseView mTof = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme), "Click on the drawer to see complete details of the selected scheme").withCircleShape().build();

            mSequence.addSequenceItem(mTof);
            mSequenceItemsList.add(mTof);

            mTof.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // After the first step is dismissed, the scheme details open and close again
                    // 1000 ms later to show what the drawer holds.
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

            MaterialShowcaseView mSort = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.folioNo), "For additional purchase enter folio").build();
            mSequence.addSequenceItem(mSort);
            mSequenceItemsList.add(mSort);


            MaterialShowcaseView mSIP = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutAmount), "Enter transaction Amount").build();
            mSequence.addSequenceItem(mSIP);
            mSequenceItemsList.add(mSIP);

            mSIP.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    mNestedScrollView.scrollTo(0, R.id.btnSubmit);
                }
            });


            MaterialShowcaseView mSwitch = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.chk_box_subscribe), "Accept terms & conditions to submit order").build();
            mSequence.addSequenceItem(mSwitch);
            mSequenceItemsList.add(mSwitch);

            MaterialShowcaseView strSacnCode = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
            mSequence.addSequenceItem(strSacnCode);
            mSequenceItemsList.add(strSacnCode);
            mSequence.start();

        }
    }


    public void setOrderData(final String type) {

        // A non-empty folio needs the amount to be at least AddPurAmtMul; an empty folio needs at
        // least MinPurAmt. For example, with MinPurAmt 500, no folio and 400 typed, a dialog
        // appears and nothing is sent.
        if (!folioNo.getText().toString().isEmpty()&&(objScheme.getAddPurAmtMul()>Long.parseLong(mEdtamount.getText().toString()))){
            showMessageDialog("Minimum amount should be greater than equal to " + getResources().getString(R.string.rupee_symbol)+objScheme.getAddPurAmtMul());
        }else if (folioNo.getText().toString().isEmpty()&&(objScheme.getMinPurAmt()>Long.parseLong(mEdtamount.getText().toString()))){
            showMessageDialog("Minimum amount should be greater than equal to " + getResources().getString(R.string.rupee_symbol)+objScheme.getMinPurAmt());
        }else {

            String action;

            // An empty type with "Submit Order" gives Fresh, and an empty type with "Modify Order"
            // gives Modify. Any other combination, including type "delete", gives Cancel.
            if (type.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Submit Order")) {
                action = "Fresh";
            } else if (type.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Modify Order")) {
                action = "Modify";
            } else {
                action = "Cancel";
            }

            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            EncryptionDecryption crypt = new EncryptionDecryption();

            HashMap<String, String> tradeMap = Common.getTradeMap(getActivity(), action, objScheme, selectedClient, "Buy", euinDetailObj);

            // A modify or cancel carries the existing TransactionID from objOrder, together with
            // its BatchID, or from objAmoOrder. An AMO flag is added when the source order's
            // status is AMO.
            if (!action.equalsIgnoreCase("fresh")) {
                if (objOrder != null) {
                    tradeMap.put("TransactionID", crypt.encryptAsBase64(String.valueOf(objOrder.getTxnID())));
                    tradeMap.put("BatchID", crypt.encryptAsBase64(String.valueOf(objOrder.getInBatchID())));
                } else {
                    tradeMap.put("TransactionID", crypt.encryptAsBase64(String.valueOf(objAmoOrder.getTxnID())));
                }
                if (objOrder != null && objOrder.getStatus().equalsIgnoreCase("AMO")) {
                    tradeMap.put("AMO", crypt.encryptAsBase64("AMO"));
                }
                if (objAmoOrder!=null
                        &&objAmoOrder.getStatus().equalsIgnoreCase("AMO")){
                    tradeMap.put("AMO", crypt.encryptAsBase64("AMO"));
                }
            }

            // The amount is sent exactly as typed, not the truncated field value. The literal "New
            // Folio" is stripped, so choosing that entry sends an empty folio.
            tradeMap.put("Amount", crypt.encryptAsBase64(mEdtamount.getText().toString()));
            tradeMap.put("FolioNo", crypt.encryptAsBase64(folioNo.getText().toString().replace("New Folio", "")));

            NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormal", "BuyOrderFragment");
            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.PlaceOrderNormal api = retrofit.create(Interface_methods.PlaceOrderNormal.class);
            Log.e("Paramaeter", "==>" + tradeMap.toString());
            Call<MyRetro> rootmodelcall = api.setPlaceOrderNormal(tradeMap);
            rootmodelcall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    if (response.isSuccessful()) {
                        final MyRetro myrootmodel = response.body();
                        if (myrootmodel.getMyStatus().equalsIgnoreCase("s")) {
                            final String message = myrootmodel.getMessage();

                            String msgTosHow = message;
                            // For a delete, the dialog shows the first failure-summary message
                            // when the server returns one, instead of the top-level message.
                            if (!type.isEmpty() && myrootmodel.getData() != null && myrootmodel.getData().getOrderFailureSummary() != null && myrootmodel.getData().getOrderFailureSummary().size() > 0) {
                                msgTosHow = myrootmodel.getData().getOrderFailureSummary().get(0).getMessage();
                            }
                            alertDialog = MessageDialogFragment.newInstance(msgTosHow, "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    if (type.isEmpty()) {
                                        ArrayList<OrderFailureSummary> mOrderFailureSummary = null;
                                        if (myrootmodel.getData() != null && myrootmodel.getData().getOrderFailureSummary() != null
                                                && myrootmodel.getData().getOrderFailureSummary().size() > 0) {
                                            mOrderFailureSummary = myrootmodel.getData().getOrderFailureSummary();
                                        }
                                        // A usable batch id (non-empty, not "null", not "0")
                                        // outside the AMO-order path leads to CallGetBatchDetails.
                                        // Every other case goes straight to the order book and
                                        // closes this screen.
                                        if (myrootmodel.getId() != null && !myrootmodel.getId().isEmpty() && !myrootmodel.getId().equalsIgnoreCase("null")&&!myrootmodel.getId().equalsIgnoreCase("0")&&objAmoOrder==null) {
                                            CallGetBatchDetails(myrootmodel.getId(), mOrderFailureSummary);
                                        } else {
                                            startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
                                            getActivity().finish();
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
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

                            // The analytics event fires as soon as the dialog is shown, whatever
                            // the user taps next. Only non-delete orders log the scheme code.
                            Bundle bundle = new Bundle();
                            Bundle mbundle = null;
                            String Event = "";
                            if (!type.equalsIgnoreCase("delete")) {
                                bundle.putString("MF_Single_Buy_Scheme_Code",objScheme.getSchemeCode());
                                mbundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle,new UserPreference(getActivity()));
                                Event = "MF_Buy_Order_Placed";
                            }else {
                                mbundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle,new UserPreference(getActivity()));
                                Event = "MF_Buy_Order_Cancelled";
                            }
                            AnalyticsFirebase.setFirebaseEvents(Event,mbundle);
                        } else {
                            // A non-success status that still returns failure summaries opens
                            // PaymentActivity with just those failures and closes this screen.
                            if (myrootmodel.getData() != null && myrootmodel.getData().getOrderFailureSummary() != null && myrootmodel.getData().getOrderFailureSummary().size() > 0) {
                                startActivity(new Intent(getActivity(), PaymentActivity.class).putExtra("orderFailureSummary", myrootmodel.getData().getOrderFailureSummary()));
                                getActivity().finish();
                            } else {
                                showMessageDialog(myrootmodel.getMessage());
                            }

                        }
                    } else {
                        // An HTTP error shows FAILURE followed by the response body.
                        showMessageDialog("FAILURE" + response.body());
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // The error dialog is shown and the progress HUD is hidden.
                    showMessageDialog("FAILURE " + t.getMessage());
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Shows a one-button dialog, stored in alertDialog so its callbacks can dismiss it. Messages
     * containing "No Record" or "scheme is not allowed" also navigate back on OK. A "greater than"
     * message on portfolio entry, such as setOrderData's minimum-amount warning, does the same.
     */
    public void showMessageDialog(final String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
                if (message.contains("No Record")||message.contains("scheme is not allowed")||(message.contains("greater than")&&objComFolio!=null)){
                    try {
                        getActivity().onBackPressed();
                    }catch (Exception ex){
                        ex.printStackTrace();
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
