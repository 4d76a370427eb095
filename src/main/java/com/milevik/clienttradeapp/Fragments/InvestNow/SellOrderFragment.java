/*
 * Builds the screen for placing, modifying or cancelling a mutual-fund sell (redemption) order,
 * and submits it over Retrofit. One of four factory methods stores an order-book entry, an AMO
 * order, a portfolio holding or a scheme in the arguments, and onCreate reads them back into
 * fields. onCreateView then finds the views, wires the listeners and starts three async loads: the
 * EUIN, which next fetches the folio list or first resolves the scheme; the scheme display through
 * setData when a scheme is already known; and the bank account list. The Submit and Delete taps
 * run through onClick, which validates the form and calls placeOrder with an encrypted parameter
 * map. Fields such as objScheme, folioList, selectedFolio, redeemType and the selected bank
 * account link the listeners, the callbacks and the submission.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SegmentedGroup;
import com.milevik.clienttradeapp.CustomView.SegmentedTab;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.AccountDetail;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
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
 * Implements View.OnClickListener so that one onClick handles submit, delete, both expand toggles,
 * back and help, choosing the action by view id.
 */
public class SellOrderFragment extends Fragment implements View.OnClickListener{
    private NestedScrollView mNestedScrollView;
    ImageView termsExpandIcon,schemeExpandIcon,backImage;
    private MessageDialogFragment alertDialog;
    private ProgressHUD mProgressHUD;
    private LinearLayout schemeDetailLayout;
    /**
     * Tracks whether the terms text is expanded; it starts false, so the first tap on the terms
     * icon expands it.
     */
    private boolean isExpand;
    /**
     * Filled by the getFolioNo callback and null until then; the folio text watcher and
     * openFolioList do nothing while it is null.
     */
    ArrayList<FolioUnits> folioList;
    /**
     * Set only by the order-book factory; together with objAmoOrder it switches the screen into
     * modify mode and supplies BatchID and TransactionID to placeOrder.
     */
    private OrderBook objOrder;
    private AMOOrder objAmoOrder;
    /**
     * Set only by the portfolio-holding factory; when present, the scheme is looked up by the
     * holding's ISIN and the available units and amount come from the holding.
     */
    private ComprehensivePortFolio objComFolio;
    private View mRootView;
    private EditText mEdtAvailAmount, mEdtAvailUnits;
    private TextView cuttoff;
    private TextView termsConditions;
    private TextView schemeName;
    private TextView clientName;
    private SegmentedGroup mEdtSellType;
    private SegmentedTab element_one,element_two;
    private TextInputLayout layoutAmountUnits;
    private EditText folioNo;
    private EditText mEdtAmountorunit;
    private CheckBox chk_box_subscribe;
    private CheckBox allUnitsCheck,unCheckHoldingsCheck;
    private TextView schemeNav;
    private TextView clientCode;
    private UserPreference userPreference;
    private TextView isin,euin;
    private EUINDetail euinDetailObj;
    private TextView lblMinAmount,checkOutLbl,minAmount,settlementType,schemeCode,option;
    /**
     * Assigned when a typed folio matches the loaded list or a popup item is picked; the all-units
     * listener reads its remaining units first and falls back to objComFolio.
     */
    private FolioUnits selectedFolio;
    private GroupMemberUCCAccess selectedClient;
    private SchemeDetails objScheme;
    /**
     * Holds the label text of the selected sell-type tab and defaults to "amount"; onClick and
     * placeOrder compare it to "units" or "amount" case-insensitively, so the tab labels must read
     * that way.
     */
    private String redeemType = "amount";
    private Button deleteOrder,submitOrder;
    private MaterialShowcaseSequence mSequence;
    private ImageView mHelp;

    /**
     * Gathers every showcase view that setGuide builds so that onDestroyView can remove them from
     * the window; it grows on each setGuide call.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    private SimpleDraweeView typeImg;
    /**
     * Characters that the folio number filter rejects when one of them is typed on its own.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";
    private Spinner bankaccountnospinner;                   // BANKACCOUNT NUMBER
    private ArrayList<String> bankaccountno_arraylist = new ArrayList<>();       // BANKACCOUNT NUMBER
    /**
     * The placeholder text doubles as the "nothing selected" value: onClick refuses to submit
     * while it still equals "Select Bank Account", and placeOrder sends whatever it holds as
     * BankAccNo.
     */
    private String selected_account_no = "Select Bank Account";                  // BANKACCOUNT NUMBER
    /**
     * Empty until a real bank account is picked in the spinner; placeOrder sends both as BankName
     * and BankIFSC.
     */
    private String bankname="",bankifsc="";                                      // BANKACCOUNT NUMBER
    private LinearLayout transationDetail;

    /**
     * Replaces every filter on the amount/unit field with a plain nine-character limit, which also
     * drops the decimal check that unitFilter installs; for example "123456789" is accepted and a
     * tenth character is refused.
     */
    private void amountFilter() {
        InputFilter[] amountFilterArray = new InputFilter[1];
        amountFilterArray[0] = new InputFilter.LengthFilter(9);
        mEdtAmountorunit.setFilters(amountFilterArray);
    }

    /**
     * Must run before setListenerstToViews, because the listeners are attached to the fields
     * assigned here.
     */
    private void initializaViews() {

        transationDetail = mRootView.findViewById(R.id.transationDetail);
        LayoutInflater inflaterr = LayoutInflater.from(getActivity());
        // The sell-specific form is inflated without a parent and added into the shared checkout
        // layout, so that every later findViewById on mRootView can reach both the outer page and
        // the inserted form.
        LinearLayout view = (LinearLayout) inflaterr.inflate(R.layout.fragment_sell, null, false);
        transationDetail.addView(view);

        layoutAmountUnits = mRootView.findViewById(R.id.layoutAmountUnit);
        submitOrder = mRootView.findViewById(R.id.btnSubmit);
        userPreference = new UserPreference(getActivity());
        bankaccountnospinner = (Spinner) mRootView.findViewById(R.id.sell_account_no);
        chk_box_subscribe = mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = mRootView.findViewById(R.id.folioNo);
        schemeName = mRootView.findViewById(R.id.schemeName);
        clientName =  mRootView.findViewById(R.id.clientName);
        clientCode = mRootView.findViewById(R.id.clientCode);
        schemeNav = mRootView.findViewById(R.id.schemeNav);
        mEdtSellType = mRootView.findViewById(R.id.sellType);
        element_one = mRootView.findViewById(R.id.element_one);
        element_two = mRootView.findViewById(R.id.element_two);
        mEdtAmountorunit = mRootView.findViewById(R.id.amountorunit);
        allUnitsCheck = mRootView.findViewById(R.id.allUnits);
        unCheckHoldingsCheck = mRootView.findViewById(R.id.unCheckHoldings);
        mEdtAvailAmount = mRootView.findViewById(R.id.availAmount);
        mEdtAvailUnits = mRootView.findViewById(R.id.availUnits);
        minAmount = mRootView.findViewById(R.id.minAmount);
        cuttoff = mRootView.findViewById(R.id.cuttoffTime);
        settlementType =mRootView.findViewById(R.id.settlementType);
        schemeCode = mRootView.findViewById(R.id.schemeCode);
        deleteOrder = mRootView.findViewById(R.id.btnDelete);
        euin = mRootView.findViewById(R.id.euin);
        isin = mRootView.findViewById(R.id.isin);
        schemeExpandIcon = mRootView.findViewById(R.id.expandScheme);
        termsExpandIcon = mRootView.findViewById(R.id.expandTerms);
        termsConditions = mRootView.findViewById(R.id.termsConditions);
        termsExpandIcon = mRootView.findViewById(R.id.expandTerms);
        backImage = mRootView.findViewById(R.id.imgBack);
        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        schemeDetailLayout =  mRootView.findViewById(R.id.schemeDetailLayout);

        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        option = mRootView.findViewById(R.id.option);
        typeImg = mRootView.findViewById(R.id.typeImg);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        // Clears the folio first; a match typed or set later makes the text watcher fill in the
        // available units and amount.
        folioNo.setText("");
        checkOutLbl.setText("CHECKOUT - SELL");

        mNestedScrollView =  mRootView.findViewById(R.id.nestedScrollView);


        // A supplied order-book entry or AMO order means modify mode; the "Modify Order" button
        // text is what placeOrder later reads to choose the "Modify" order type.
        if (objOrder != null || objAmoOrder != null) {
            submitOrder.setText("Modify Order");

            // The AMO order's folio takes priority when both kinds of order are present.
            if (objAmoOrder != null) {
                folioNo.setText(objAmoOrder.getFolioNo());
            } else {
                folioNo.setText(objOrder.getFolioNo());
            }
            folioNo.setEnabled(false);
            deleteOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the AMO order under "AMOOrder" and the client under "client", the keys that onCreate
     * reads; no scheme is passed, so the EUIN callback must resolve it through setSellDataFromISIN
     * using the order's token.
     */
    public static SellOrderFragment newInstance(AMOOrder amoOrder, boolean isAmo,
                                    GroupMemberUCCAccess objClient) {
        SellOrderFragment fragment = new SellOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("AMOOrder", amoOrder);
        args.putSerializable("client",objClient);
        args.putBoolean("isModify",isAmo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a holding and no scheme, the EUIN callback goes to setSellDataFromISIN, which fetches
     * the scheme by the holding's ISIN before setData can run.
     */
    public static SellOrderFragment newInstance(ComprehensivePortFolio compFolio,
                                                GroupMemberUCCAccess objClient) {
        SellOrderFragment fragment = new SellOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("compFolio", compFolio);
        args.putSerializable("client",objClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the order-book entry under "OrderObject"; as with the AMO factory, the scheme is
     * resolved later from the order's token.
     */
    public static SellOrderFragment newInstance(OrderBook param1, boolean param2,
                                   GroupMemberUCCAccess objClient) {
        SellOrderFragment fragment = new SellOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("OrderObject", param1);
        args.putSerializable("client",objClient);
        args.putBoolean("isModify",param2);
        args.putSerializable("client",objClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory supplies a scheme, so onCreateView calls setData at once and the EUIN
     * callback goes straight to getFolioNo.
     */
    public static SellOrderFragment newInstance(SchemeDetails scheme, long amount,
                                                GroupMemberUCCAccess objClient) {
        SellOrderFragment fragment = new SellOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("Scheme", scheme);
        args.putLong("Amount",amount);
        args.putSerializable("client",objClient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the click targets, the sell-type tabs, the all-units check box, the folio field's
     * watcher, its drawable tap and its input filters.
     */
    private void setListenerstToViews(){
        termsExpandIcon.setOnClickListener(this);
        schemeExpandIcon.setOnClickListener(this);
        backImage.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        // The tab listener needs objScheme to be loaded by the time the user taps, since both
        // branches read its redemption minimums.
        mEdtSellType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab element, int index) {
                // Takes the tab label itself as the redeem type, for example "Units", which later
                // checks match against "units" ignoring case.
                redeemType = element.getText().toString();
                 // Units mode shows the scheme's minimum redemption quantity and installs the
                 // decimal-aware unit filter; Amount mode shows the minimum redemption amount and
                 // the plain length filter.
                 if(element.getText().toString().equalsIgnoreCase("Units")){
                    layoutAmountUnits.setHint("Units");
                    if(objOrder==null || objAmoOrder == null)
                        mEdtAmountorunit.setText("0");
                    lblMinAmount.setText("Min Redemption Qty");
                    minAmount.setText(String.valueOf(objScheme.getMinRedQty()));
                    unitFilter();
                }else{
                    layoutAmountUnits.setHint("Amount");
                    // The input is reset to "0" only for a fresh order, so a value prefilled for a
                    // modification is kept when the tab changes.
                    if(objOrder==null && objAmoOrder == null)
                        mEdtAmountorunit.setText("0");
                   lblMinAmount.setText("Min Redemption");
                    minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
                    amountFilter();
                }
            }
        });

        // Checking All Units forces the Units tab, disables the Amount tab, locks the input and
        // fills in the remaining units of the selected folio, or else the holding's balance units;
        // for example a folio with 12.5 remaining units shows "12.5".
        allUnitsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEdtSellType.setCurrentTab(element_two);
                    if(objOrder==null || objAmoOrder == null)
                        mEdtAmountorunit.setText("0");
                    unitFilter();
                    mEdtSellType.setEnabled(false);
                    element_one.setEnabled(false);
                    layoutAmountUnits.setHint("Units");
                    // Turning focus off stops typing; setFocusable(false) also clears focus in
                    // touch mode, which is why the unchecked branch restores both flags.
                    mEdtAmountorunit.setFocusable(false);

                    if(selectedFolio!=null || objComFolio!=null){
                       double remainingUnits = selectedFolio!=null?selectedFolio.getRemainingUnits():objComFolio.getBalanceUnits();
                       mEdtAmountorunit.setText(String.valueOf(remainingUnits));
                       // Returning here keeps the filled unit count; every other path falls
                       // through and resets the input to "0".
                       return;
                    }
                }else{
                    element_one.setEnabled(true);
                    mEdtAmountorunit.setFocusableInTouchMode(true);
                    mEdtAmountorunit.setFocusable(true);
                }
                mEdtAmountorunit.setText("0");
            }
        });

        // Each time the folio text changes, the text is compared exactly and case-sensitively with
        // the loaded folios; setText calls from getFolioNo and openFolioList trigger this watcher
        // as well.
        folioNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(folioList != null) {
                    for (int i = 0; i < folioList.size(); i++) {
                        // On a match, available amount is remaining units times NAV, formatted
                        // with comma grouping and three decimals; for example 100 units at NAV
                        // 25.5 gives "2,550.000", and onClick strips the commas before comparing.
                        if (folioList.get(i).getFolioNo().equals(folioNo.getText().toString())) {
                            mEdtAvailUnits.setText(String.valueOf(folioList.get(i).getRemainingUnits()));
                            mEdtAvailAmount.setText(String.valueOf(new DecimalFormat("#,##,###.000").format(folioList.get(i).getRemainingUnits() * objScheme.getNAVValue())));
                            selectedFolio = folioList.get(i);
                            break;
                        } else {
                            mEdtAvailAmount.setText("0");
                            mEdtAvailUnits.setText("0");
                            mEdtAmountorunit.setText("0");
                        }
                    }
                }
            }
        });

        // A tap on the field's right-hand drawable opens the folio popup, and returning true
        // consumes the touch.
        folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        });

        mHelp.setOnClickListener(this);

        InputFilter rejectSpecialCharsFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted text is checked as a substring of the blocked set, so a
                // single typed "#" is refused; a deletion passes an empty source, and returning ""
                // for it still leaves the deletion in effect.
                if (source != null && blockCharacterSet.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        };
        InputFilter[] folioFilterArray = new InputFilter[2];
        folioFilterArray[0]= rejectSpecialCharsFilter;
        // The folio number is capped at twenty characters after the special-character check.
        folioFilterArray[1]= new InputFilter.LengthFilter(20);
        folioNo.setFilters(folioFilterArray);
    }


// BANKACCOUNT NUMBER
    private void setaccountlisspinner(final ArrayList<AccountDetail> accounts){

        try{
            bankaccountno_arraylist.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
        bankaccountno_arraylist.add("Select Bank Account");
        for(int i=0;i<accounts.size();i++) {
            bankaccountno_arraylist.add(accounts.get(i).getVcBankName()+"-"+accounts.get(i).getVcAccountNo());
        }
        ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.bank_account_spinner, bankaccountno_arraylist);
        bankaccountnospinner.setAdapter(aa);
        bankaccountnospinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 puts the placeholder back into selected_account_no, which onClick
                // then rejects; any other position, for example 2, takes accounts[1]'s number,
                // bank name and IFSC.
                if(i==0){
                    selected_account_no = bankaccountno_arraylist.get(i);
                }else {
                    selected_account_no = accounts.get(i - 1).getVcAccountNo();
                    bankname = accounts.get(i - 1).getVcBankName();
                    bankifsc = accounts.get(i - 1).getVcNeftCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Installs a filter that checks the text the edit would produce, followed by a nine-character
     * limit; filters run in array order, so the pattern check comes first.
     */
    private void unitFilter() {
        InputFilter[] unitFilterArray = new InputFilter[2];
        unitFilterArray[1] = new InputFilter.LengthFilter(9);
        unitFilterArray[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only insertions are checked, so deleting always works and the field may become
                // empty.
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    // The pattern allows one to ten digits with an optional point and up to three
                    // decimals: "12.345" and "12." pass, while "12.3456" and ".5" are refused.
                    if (!resultingTxt.matches("([0-9]{1})([0-9]{0,9})?(\\.[0-9]{0,3})?")) {
                        return "";
                    }
                }
                return null;
            }
        };
        mEdtAmountorunit.setFilters(unitFilterArray);
    }

    /**
     * Shown when the bank account list is missing, empty or fails to build; OK also leaves the
     * screen, because a sell cannot be completed without a payout account.
     */
    public void error_in_get_bank_details() {
        alertDialog = MessageDialogFragment.newInstance("Bank account details not found!", "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }


    /**
     * Fetches the EUIN and then chooses the next load: with a known scheme it fetches folios,
     * otherwise it resolves the scheme first. On failure only a dialog is shown and neither
     * follow-up runs.
     */
    public void getEUINNumber() {

        Common.getEUINNumber(getActivity(),new Interface_methods.setEUINListener() {
            @Override
            public void setFalseEUINResponse(String message) {
                Common.showDialog(message,getActivity());
            }

            @Override
            public void setTrueEUINResponse(EUINDetail obj) {
                // The EUIN is also set in setData, which covers either order of arrival between
                // this callback and setData.
                euinDetailObj = obj;
                if (euinDetailObj != null)
                    euin.setText(euinDetailObj.getEUIN());
                if (objScheme != null)
                    getFolioNo();
                else
                    setSellDataFromISIN();
            }
        });

    }

    /**
     * Needs selectedClient and objScheme to be non-null; it loads the client's folios for the
     * scheme ISIN and may run from both the EUIN callback and setData, each run replacing
     * folioList.
     */
    public void getFolioNo(){
        Common.getFolioList(getActivity(),selectedClient.getClientCode(),selectedClient.getUCC(),objScheme.getISIN(),new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> folioData) {
                folioList = folioData;
                if(folioList!=null && folioList.size()>0) {
                    if (objOrder != null || objAmoOrder!=null) {
                        for (int i = 0; i < folioList.size(); i++) {
                            // The folio to match comes from the order-book entry when it has one,
                            // otherwise from the AMO order, and is compared ignoring case.
                            String objFolionO = objOrder != null && objOrder.getFolioNo()!=null ? objOrder.getFolioNo() : objAmoOrder.getFolioNo();
                            if (folioList.get(i).getFolioNo().equalsIgnoreCase(objFolionO)) {
                                // Writing the matched folio back into the field fires the text
                                // watcher, which fills in the available units and amount for a
                                // modification.
                                folioNo.setText(folioList.get(i).getFolioNo());
                                break;
                            }
                        }
                    }
                }
                Log.e("Folio List=>","=>"+(folioList != null ? folioList.size() : 0));
            }
        });
    }

    // BANKACCOUNT NUMBER
        /*
    This api is used for getting bank account list for selected ucc
     */
    public void getbankaccountlist(){
        // A null list, an empty list, or an exception while building the spinner all end in the
        // same error dialog, which sends the user back.
        Common.getBankaccountListDetails(getActivity(), selectedClient.getUCC(), new Interface_methods.GetBankAccountListener() {
            @Override
            public void setBankAccountDetail(ArrayList<AccountDetail> list) {

                try {
                    if (list == null) {
                        error_in_get_bank_details();
                    } else {
                        if (list.size() > 0) {
                            setaccountlisspinner(list);
                        } else {
                            error_in_get_bank_details();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error_in_get_bank_details();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit runs a validation chain. The first four checks show a dialog and return at once;
        // the later if/else chain picks a single message that is shown at the end, or places the
        // order. A button reading "Cancel Order" skips most checks.
        if(v.getId() == R.id.btnSubmit){
            String messageStr = "Please check terms and conditions.";
            if (chk_box_subscribe.isChecked()) {
                // An empty input in Units mode is refused unless All Units is checked, since with
                // All Units the input holds the folio's remaining units.
                if(redeemType.equalsIgnoreCase("units") && !allUnitsCheck.isChecked() && mEdtAmountorunit.getText().toString().isEmpty() && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                    messageStr = "Units should be greater than 0.";
                    showMessageDialog(messageStr);
                    return;
                }

                if(redeemType.equalsIgnoreCase("amount") && mEdtAmountorunit.getText().toString().isEmpty() && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                    messageStr = "Amount should be greater than 0.";
                    showMessageDialog(messageStr);
                    return;
                }

                // The empty check comes first, so parsing here never sees empty text; a value such
                // as "0" or "0.000" is refused.
                if(redeemType.equalsIgnoreCase("amount") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("")  &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) <= 0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                    messageStr = "Amount should be greater than 0.";
                    showMessageDialog(messageStr);
                    return;
                }

                 // A zero unit count is accepted only when the holdings-check box is ticked.
                 if(!unCheckHoldingsCheck.isChecked() && redeemType.equalsIgnoreCase("units") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("")  &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) <= 0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                    messageStr = "Units should be greater than 0.";
                    showMessageDialog(messageStr);
                    return;
                }

                if (folioNo.getText().toString().trim().length()<=0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                    messageStr = "Please enter folio number.";
                } else if(!allUnitsCheck.isChecked() && !unCheckHoldingsCheck.isChecked() &&  redeemType.equalsIgnoreCase("amount") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) >  Double.parseDouble(mEdtAvailAmount.getText().toString().replace(",",""))){
                    messageStr = "Amount should be less than available amount.";
                }else if(!allUnitsCheck.isChecked() && !unCheckHoldingsCheck.isChecked() &&  redeemType.equalsIgnoreCase("units") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) >  Double.parseDouble(mEdtAvailUnits.getText().toString().replace(",","")) && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                    messageStr = "Units should be less than available units.";
                    showMessageDialog(messageStr);
                    return;
                }
                else if(!allUnitsCheck.isChecked() && redeemType.equalsIgnoreCase("amount") &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) <  objScheme.getRedemptionAmountMinimum()){
                messageStr = "Amount should be greater than equal to "+objScheme.getRedemptionAmountMinimum();

            }else if(!allUnitsCheck.isChecked() && redeemType.equalsIgnoreCase("units") &&  Double.parseDouble(mEdtAmountorunit.getText().toString().trim())<objScheme.getMinRedQty() ){
                messageStr = "Units should be greater than equal to "+objScheme.getMinRedQty();
            }else if(allUnitsCheck.isChecked() && !unCheckHoldingsCheck.isChecked()&& !mEdtAmountorunit.getText().toString().equalsIgnoreCase("")&& Double.parseDouble(mEdtAmountorunit.getText().toString().trim())>Double.parseDouble(mEdtAvailUnits.getText().toString().trim())  && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")){
                messageStr = "Units should be less than available units.";

                showMessageDialog(messageStr);
                return;
            } else if (selected_account_no.equalsIgnoreCase("Select Bank Account")) {
                    messageStr = "Please select bank account.";
                }
                else {       // BANKACCOUNT NUMBER
                    // An empty argument tells placeOrder to take the order type from the button
                    // text, either Fresh or Modify.
                    placeOrder("");
                    return;
                }
            } else {
                messageStr = "Please check terms and conditions.";
            }
            showMessageDialog(messageStr);
        }
        else if(v.getId() == R.id.btnDelete){
            // Cancelling also needs the terms accepted, then asks for confirmation in a dialog
            // that cannot be dismissed by tapping outside; confirming calls placeOrder("delete"),
            // which becomes a Cancel order.
            if (chk_box_subscribe.isChecked()) {
                alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.cancel_order), "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View v) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View v) {
                        alertDialog.dismiss();
                        placeOrder("delete");
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            } else showMessageDialog("Please accept terms and conditions.");
        }
        else if(v.getId() == R.id.expandTerms){
            // Rotation 270 marks the collapsed state with two lines shown, and 90 the expanded
            // state with up to 25 lines.
            if(isExpand) {
                termsExpandIcon.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand=false;
            }
            else {
                termsExpandIcon.setRotation(90);
                isExpand=true;
                termsConditions.setMaxLines(25);
            }
        }
        else if(v.getId() == R.id.expandScheme){
            // The scheme details toggle follows the layout's current visibility, so it stays
            // correct after the guide expands and collapses the same layout.
            if(schemeDetailLayout.getVisibility() == View.VISIBLE)    {
                Common.collapse(schemeDetailLayout);
                schemeExpandIcon.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                schemeExpandIcon.setRotation(90);
            }
        }
        else if(v.getId() == R.id.imgBack){
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(v.getId() == R.id.help_checkout){
            // Passing true resets the stored "already shown" state, so the guide replays on
            // demand.
            setGuide(true);
        }
    }

    /**
     * Reads back whichever object the factory stored; only the "Scheme" factory leaves objScheme
     * non-null here, and the other sources stay null when absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            objScheme = (SchemeDetails) getArguments().getSerializable("Scheme");
            selectedClient = (GroupMemberUCCAccess) getArguments().getSerializable("client");
            if (getArguments().getSerializable("OrderObject") != null) {
                objOrder = (OrderBook) getArguments().getSerializable("OrderObject");
            }
            if(getArguments().getSerializable("AMOOrder") != null) {
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            }
            if(getArguments().getSerializable("compFolio") != null) {
                objComFolio = (ComprehensivePortFolio) getArguments().getSerializable("compFolio");
            }
        }
    }

    /**
     * The order matters: views must be found before listeners are attached. The EUIN and bank
     * account loads are async, and setData runs here only when the scheme came with the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.layout_checkoutpage, container, false);
        initializaViews();
        setListenerstToViews();
        getEUINNumber();

            if (objScheme != null)
                setData();

        getbankaccountlist();     // BANKACCOUNT NUMBER
        return mRootView;
    }

    /**
     * Removes any showcase overlays from the window so that they do not outlive the fragment's
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()){
            for (MaterialShowcaseView view : mSequenceItemsList) {
                view.removeFromWindow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null){
            AnalyticsFirebase.setFirebaseScreens("MF_Sell_Order_Screen", getClass().getSimpleName());
        }
    }

    /**
     * Posting to the main looper defers the guide until after the current message, by which time
     * the view has been attached. With false, the sequence shows only if it has not been shown
     * before.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Does nothing until folios are loaded; popup positions line up with folioList indices because
     * the label list is built in the same order.
     */
    public void openFolioList() {
        if(folioList!=null && folioList.size()>0) {

        ArrayList<String> foliolistObj = new ArrayList<>();
        for (int i = 0; i < folioList.size(); i++) {
            foliolistObj.add(folioList.get(i).getFolioNo());
        }

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.list_item,foliolistObj));
            popup.setAnchorView(folioNo);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Setting the text fires the folio watcher, which recomputes the available units
                // and amount for the picked folio.
                folioNo.setText(folioList.get(i).getFolioNo().trim());
                selectedFolio=folioList.get(i);
                if(allUnitsCheck.isChecked()) {
                    allUnitsCheck.setChecked(true);
                }
                popup.dismiss();
            }
        });
            // The popup width comes from a dimension resource rather than from the anchor's width.
            popup.setWidth(getResources().getDimensionPixelSize(R.dimen._110sdp));
            popup.show();
        }
    }

    /**
     * Builds the order request and posts it. An empty argument with the button reading "Submit
     * Order" gives Fresh, reading "Modify Order" gives Modify, and anything else, including
     * "delete", gives Cancel.
     */
    public void placeOrder(final String isDelete){
        String orderType= "Fresh";
        if(isDelete.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Submit Order")){
            orderType = "Fresh";
        }else if(isDelete.isEmpty() && submitOrder.getText().toString().equalsIgnoreCase("Modify Order")){
            orderType = "Modify";
        }else {
            orderType = "Cancel";
        }

        // The progress HUD is shown before the request is built and is dismissed in both network
        // callbacks.
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();

        // The shared helper supplies the base trade fields for a "sell" of this scheme, client and
        // EUIN; the lines below add or overwrite the sell-specific keys, each encrypted as Base64.
        HashMap<String, String> map = Common.getTradeMap(getActivity(),orderType,objScheme,selectedClient,"sell",euinDetailObj);

        // Exactly one of Units and Amount carries the typed value and the other is sent as "0".
        if(redeemType.toString().equalsIgnoreCase("units")){
            map.put("Units",enc.encryptAsBase64(mEdtAmountorunit.getText().toString()));
            map.put("Amount",enc.encryptAsBase64("0"));
        } else{
            map.put("Units",enc.encryptAsBase64("0"));
            map.put("Amount",enc.encryptAsBase64(mEdtAmountorunit.getText().toString()));
        }

        // Modify and Cancel orders must name the existing order: an order-book entry supplies its
        // batch and transaction IDs and is flagged AMO only when its status says so, while an AMO
        // order always sends the AMO flag.
        if(!orderType.equalsIgnoreCase("fresh")){
            if(objOrder != null) {
                map.put("BatchID", enc.encryptAsBase64(String.valueOf(objOrder.getInBatchID())));
                map.put("TransactionID", enc.encryptAsBase64(String.valueOf(objOrder.getTxnID())));
                if (objOrder.getStatus().equalsIgnoreCase("AMO"))
                    map.put("AMO", enc.encryptAsBase64("AMO"));
            } else{
                map.put("TransactionID", enc.encryptAsBase64(String.valueOf(objAmoOrder.getTxnID())));
                map.put("AMO", enc.encryptAsBase64("AMO"));
            }
        }

        map.put("FolioNo", enc.encryptAsBase64(folioNo.getText().toString()));

        // With All Units, Units is overwritten with "0" and AllUnits is set to "Y", so the
        // all-units request does not depend on the value in the input field.
        if(allUnitsCheck.isChecked()){
            map.put("AllUnits", enc.encryptAsBase64("Y"));
            map.put("Units", enc.encryptAsBase64("0"));
        } else
            map.put("AllUnits", enc.encryptAsBase64("N"));

       // The flag is inverted: ticking the box sends CheckHoldings "N", and leaving it unticked
       // sends "Y".
       map.put("CheckHoldings", unCheckHoldingsCheck.isChecked()?enc.encryptAsBase64("N"):enc.encryptAsBase64("Y"));
       map.put("BankAccNo",enc.encryptAsBase64(selected_account_no));         // BANKACCOUNT NUMBER
        map.put("BankIFSC",enc.encryptAsBase64(bankifsc));         // BANKACCOUNT NUMBER
        map.put("BankName",enc.encryptAsBase64(bankname));         // BANKACCOUNT NUMBER

        NetworkConstants.logtimber("/api/Clientapp/PlaceOrderNormal","SellOrderFragment");
        new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Interface_methods.PlaceOrderNormal.class)
                .setPlaceOrderNormal(map)
                .enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        // On a network failure the throwable's message is shown in a dialog and
                        // the HUD is closed.
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        alertDialog = MessageDialogFragment.newInstance(t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View v) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            mProgressHUD.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        if(mProgressHUD != null && mProgressHUD.isShowing()){
                            mProgressHUD.dismiss();
                        }
                        if(response.isSuccessful()){
                            MyRetro responseObj = response.body();
                            // A status of "s" means success; any other status shows the server's
                            // message and keeps the screen open.
                            if(responseObj.getMyStatus().equalsIgnoreCase("s")){
                                String messageStr = responseObj.getMessage();
                                // For a cancellation, the first failure-summary message, when
                                // there is one, replaces the general message.
                                if(!isDelete.isEmpty() && responseObj.getData()!=null && responseObj.getData().getOrderFailureSummary().size()>0){
                                    messageStr = ((OrderFailureSummary) responseObj.getData().getOrderFailureSummary().get(0)).getMessage();
                                }
                                alertDialog = MessageDialogFragment.newInstance(messageStr, "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        alertDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        alertDialog.dismiss();
                                        // OK restarts the main activity with the back stack
                                        // cleared and asks it to open the order book.
                                        Intent intent = new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("for","orderbook");
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                                Bundle bundle = new Bundle();
                                // Logs a placed-order analytics event with the scheme code, or a
                                // cancelled-order event for deletions.
                                if(!isDelete.equalsIgnoreCase("delete")) {
                                    bundle.putString("MF_Sell_Scheme_Code", objScheme.getSchemeCode());
                                    bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                                    AnalyticsFirebase.setFirebaseEvents("MF_Sell_Order_Placed",bundle);
                                } else {
                                    bundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity()));
                                    AnalyticsFirebase.setFirebaseEvents("MF_Sell_Order_Cancelled",bundle);
                                }
                            }
                            else{
                                showMessageDialog(responseObj.getMessage());
                            }
                        }
                        else{
                            // An unsuccessful HTTP response is only logged; the HUD has already
                            // been dismissed and no dialog appears.
                            Log.e("onResponse", "FAILURE" + response.body());
                        }
                    }
                });
    }

    /**
     * Fills the scheme and client details and, for a modification, prefills and locks the form. It
     * requires objScheme to be non-null and is called from onCreateView or after the scheme is
     * resolved.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName()+"-"+objScheme.getSchemeType());
        if(selectedClient !=null){
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(selectedClient.getClientName());
        }
        lblMinAmount.setText("Min Redemption");
        minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
        // A positive NAV uses comma grouping with three decimals; any other value uses "0.000",
        // because the grouping pattern would print zero as ".000".
        schemeNav.setText(objScheme.getNAVValue()>0?getResources().getString(R.string.rupee_symbol)+""+new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue()):getResources().getString(R.string.rupee_symbol)+""+new DecimalFormat("0.000").format(objScheme.getNAVValue()));
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());
        if(euinDetailObj!=null)euin.setText(euinDetailObj.getEUIN());
        isin.setText(objScheme.getISIN());
        option.setText(objScheme.getIsDividen()!=null?objScheme.getIsDividen():"NA");
        // The logo address is the AMC image base URL plus the AMC code with spaces turned into
        // hyphens and ".png" appended.
        String imageUrl = NetworkConstants.AMC_IMAGE_BASE_URL+ objScheme.getAMCCode().replace(" ","-") +".png";
        Uri imgUri = Uri.parse(imageUrl);
        typeImg.setImageURI(imgUri);
        if(objOrder != null){
            getFolioNo();

            // A stored CheckHoldings of "N" ticks the box, matching the inversion used when
            // placing the order.
            if(objOrder.getCheckHoldings().equalsIgnoreCase("N")){
                unCheckHoldingsCheck.setChecked(true);
            } else  unCheckHoldingsCheck.setChecked(false);

            // A positive stored amount restores Amount mode with the amount cut to whole units,
            // for example "1500.75" shows as "1500"; otherwise Units mode shows the stored unit
            // count.
            if(Double.parseDouble(objOrder.getAmount())>0) {
                amountFilter();
                mEdtAmountorunit.setText(String.valueOf(new Double(objOrder.getAmount()).longValue()));
                mEdtSellType.setCurrentTab(element_one);
            }else {
                mEdtSellType.setCurrentTab(element_two);
                unitFilter();
                mEdtAmountorunit.setText(String.valueOf(objOrder.getUnits()));
            }

            folioNo.setText(objOrder.getFolioNo());
            // Checking the box runs the all-units listener, which rewrites the input; an all-units
            // order is still sent with Units "0" and AllUnits "Y" whatever the input holds.
            if(objOrder.getCloseAccountFlag().equalsIgnoreCase("Y")){
                allUnitsCheck.setChecked(true);
            }
            // Once prefilled, the sell type, all-units, holdings-check and folio controls are
            // locked, leaving only the amount or unit value open to change.
            element_one.setEnabled(false);
            element_two.setEnabled(false);
            allUnitsCheck.setEnabled(false);
            unCheckHoldingsCheck.setEnabled(false);
            folioNo.setEnabled(false);
        }

        // The AMO branch mirrors the order-book branch but fetches folios at the end, after the
        // folio text is already set.
        if(objAmoOrder!=null){
            if(objAmoOrder.getCheckHoldings().equalsIgnoreCase("N")){
                unCheckHoldingsCheck.setChecked(true);
            } else  unCheckHoldingsCheck.setChecked(false);
            if(objAmoOrder.getAmount()>0){
                amountFilter();
                mEdtSellType.setCurrentTab(element_one);
                mEdtAmountorunit.setText(String.valueOf(new Double(objAmoOrder.getAmount()).longValue()));
            }else {
                mEdtSellType.setCurrentTab(element_two);
                unitFilter();
                mEdtAmountorunit.setText(String.valueOf(objAmoOrder.getUnits()));
            }
            folioNo.setText(objAmoOrder.getFolioNo());
            if(objAmoOrder.getCloseAccountFlag().equalsIgnoreCase("Y")){
                allUnitsCheck.setChecked(true);
            }
            element_one.setEnabled(false);
            element_two.setEnabled(false);
            allUnitsCheck.setEnabled(false);
            unCheckHoldingsCheck.setEnabled(false);
            folioNo.setEnabled(false);

            getFolioNo();
        }

        // Available figures come straight from the holding: balance units and current market
        // value, the latter without grouping commas.
        if(objComFolio!=null){
            mEdtAvailUnits.setText(String.valueOf(objComFolio.getBalanceUnits()));
            mEdtAvailAmount.setText(String.valueOf(objComFolio.getCurrentMV()));
            folioNo.setText(String.valueOf(objComFolio.getFolioNo()));
            folioNo.setEnabled(false);
        }
    }

    /**
     * Scrolls to the top and builds a showcase sequence keyed "SellOrderGuidance", which the
     * library shows only once unless the key is reset, as it is when the user asks for help.
     */
    public void setGuide(boolean setFalseSeq){
        mNestedScrollView.fullScroll(View.FOCUS_UP);
        if(setFalseSeq)
       new PrefsManager(getActivity(),"SellOrderGuidance").resetShowcase();

       ShowcaseConfig config = new ShowcaseConfig();
       config.setRenderOverNavigationBar(true);

       mSequence = new MaterialShowcaseSequence(getActivity(), "SellOrderGuidance");
       mSequence.setConfig(config);

      // Each step is added both to the sequence and to mSequenceItemsList, so onDestroyView can
      // remove it later.
      if(getActivity() != null){
          mNestedScrollView.smoothScrollTo(0,0);
       MaterialShowcaseView schemeDetailView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.expandScheme), "Click on the drawer to see complete details of the selected scheme").withCircleShape().build();
       mSequence.addSequenceItem(schemeDetailView);
       mSequenceItemsList.add(schemeDetailView);
       schemeDetailView.addShowcaseListener(new IShowcaseListener() {
           @Override
           public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
           }

           // When the first step is dismissed, the scheme details open for one second and then
           // close, showing what the drawer holds.
           @Override
           public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
               Common.expand(schemeDetailLayout);
               schemeExpandIcon.setRotation(90);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Common.collapse(schemeDetailLayout);
                        schemeExpandIcon.setRotation(270);
                    }
                }, 1000);
           }
       });

       MaterialShowcaseView folioNoView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.folioNo), "Select an existing folio or enter folio")
               .setTitleText("Folio No.").build();
       mSequence.addSequenceItem(folioNoView);
       mSequenceItemsList.add(folioNoView);

       MaterialShowcaseView allUnitsView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.allUnits), "Check if you want to select all your units").build();
       mSequence.addSequenceItem(allUnitsView);
       mSequenceItemsList.add(allUnitsView);

       MaterialShowcaseView unCheckHoldingsView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.unCheckHoldings), "You may sell your units of this fund which may not reside with JM but with other folios outside JM").setTitleText("UnCheck Holding")
               .build();
       mSequence.addSequenceItem(unCheckHoldingsView);
       mSequenceItemsList.add(unCheckHoldingsView);
       unCheckHoldingsView.addShowcaseListener(new IShowcaseListener() {
           @Override
           public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

           }

           // When this step is dismissed, the page scrolls down to the terms block so that the
           // later steps' targets are on screen.
           @Override
           public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
               mNestedScrollView.scrollTo(0, mRootView.findViewById(R.id.termsLayout).getBottom());
           }
       });

       MaterialShowcaseView sellTypeView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.sellType), "Consider redeeming via Amount or Units while selling").build();
       mSequence.addSequenceItem(sellTypeView);
       mSequenceItemsList.add(sellTypeView);

       MaterialShowcaseView amountView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.layoutAmountUnit), "Enter Units or amount to be sold as per the choice choosen. This option is only available when all Units is unchecked.").build();
       mSequence.addSequenceItem(amountView);
       mSequenceItemsList.add(amountView);

       MaterialShowcaseView termsView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
       mSequence.addSequenceItem(termsView);
       mSequenceItemsList.add(termsView);

       MaterialShowcaseView submitView = Utils.commonHelpShowcaseView(getActivity(),mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
       mSequence.addSequenceItem(submitView);
       mSequenceItemsList.add(submitView);

       // Starting the sequence shows the steps in the order they were added.
       mSequence.start();
      }
    }

    /**
     * Resolves the scheme when no scheme came with the arguments: order-book and AMO orders look
     * it up by token, and holdings look it up by ISIN. Both paths take the first result and call
     * setData.
     */
    public void setSellDataFromISIN(){
        if(objComFolio == null){
            // The AMO order's token takes priority over the order-book entry's token.
            String objToken = objAmoOrder!=null?objAmoOrder.getToken():objOrder.getToken();
            Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "R", objToken, new Interface_methods.setSchemeListener() {
                @Override
                public void setSchemeList(ArrayList<SchemeDetails> data) {
                    if(data!=null){
                        // Only the first scheme in the result is used.
                        objScheme=data.get(0);
                        setData();
                    }else showMessageDialog("No Reocrds found");
                }
            });
        }else {
            // The ISIN request sends the holding's UCC, transaction type "R" and its ISIN as the
            // search string, each encrypted as Base64.
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            Map<String, String> param = new HashMap<>();
            EncryptionDecryption enc = new EncryptionDecryption();
            param.put("RequestedBy",enc.encryptAsBase64(objComFolio.getUCC()));
            param.put("TransactionType",enc.encryptAsBase64("R"));
            param.put("SearchString",enc.encryptAsBase64(objComFolio.getISIN()));

            NetworkConstants.logtimber("/api/Clientapp/GetSchemeByISIN","SELLOrderFragment");
            new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Interface_methods.SchemeByISIN.class)
                    .getAllData(param)
                    .enqueue(new Callback<MyRetro>() {
                        @Override
                        public void onFailure(Call<MyRetro> call, Throwable t) {
                            Log.e("Failure", String.valueOf(t.getMessage()));
                            mProgressHUD.dismiss();
                        }

                        @Override
                        public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                            mProgressHUD.dismiss();
                            if (response.isSuccessful()) {
                                MyRetro myRetro = response.body();
                                if(myRetro.getMyStatus().equalsIgnoreCase("s")){
                                    if(myRetro.getData().getSCHEMEISIN()!=null){
                                        ArrayList<SchemeDetails> list = myRetro.getData().getSCHEMEISIN();
                                        // An empty scheme list leaves the screen without scheme
                                        // data and shows no message.
                                        if(list.size()>0) {
                                            objScheme=list.get(0);
                                            setData();
                                        }

                                    }
                                }
                                else{
                                    // A non-success status shows the server's message in a dialog
                                    // that cannot be dismissed by tapping outside; OK leaves the
                                    // screen.
                                    alertDialog = MessageDialogFragment.newInstance(myRetro.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                                    alertDialog.setCancelable(false);
                                    alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                                }
                            } else {
                                Log.e("onResponse", "FAILURE" + response.body());
                            }
                        }
                    });
        }
    }

    /**
     * Each call replaces the shared alertDialog field, so the button callbacks always dismiss the
     * most recent dialog; messages containing "No Record" also go back when OK is tapped.
     */
    public void showMessageDialog(String message) {
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View v) {
                alertDialog.dismiss();
                if(message.contains("No Record")){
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

}
