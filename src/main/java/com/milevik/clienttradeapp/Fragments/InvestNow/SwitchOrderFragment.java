/*
 * Drives a screen for switching mutual fund holdings out of one scheme into another: it either
 * places a fresh switch, or shows an existing order and lets the user cancel it. Each factory
 * method stores at most one mode object in the arguments (a scheme, a portfolio entry, an
 * OrderBook or an AMOOrder), and onCreate unpacks it into fields. onCreateView builds the views,
 * wires the listeners and requests the EUIN. The EUIN callback either loads the client's folios or
 * resolves the source and target schemes through a chain of asynchronous lookups, each of which
 * ends in setData. The user picks the target scheme in a separate fragment that reports back
 * through onActivityResult. Submit and Delete validate the form and call placeOrder, which
 * encrypts every field and posts it to the order endpoint.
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
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.DrawableClickListener;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SegmentedGroup;
import com.milevik.clienttradeapp.CustomView.SegmentedTab;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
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

public class SwitchOrderFragment extends Fragment implements View.OnClickListener {
    ImageView expandSchemeArrow, backImage;
    /**
     * Target scheme of the switch. It is set from the picker's result in onActivityResult, or from
     * the token and ISIN lookups for existing orders. Validation and placeOrder read its ISIN,
     * scheme code and minimum purchase amount, and onResume writes its name back into the rebuilt
     * view.
     */
    private SchemeDetails toSchemeObj;
    private LinearLayout schemeDetailLayout, transationDetail;
    /**
     * Tracks whether the terms text is expanded to 25 lines or collapsed to 2; the expandTerms
     * arrow flips it.
     */
    private boolean isExpand;
    private EditText folioNo, mEdtAvailUnits, mEdtAvailAmount, mEdtAmountorunit, mToScheme, minPurAmt;
    ImageView expandTermsArrow;
    private View mRootView;
    CheckBox allUnitsBox, unCheckHoldingsBox;
    private CheckBox chk_box_subscribe;
    SimpleDraweeView typeImage;
    /**
     * Holds the text of the selected segment. Validation and placeOrder compare it with "amount"
     * and "units" ignoring case, so until a segment is picked, the entry is treated as an amount.
     */
    private String redeemType = "amount";

    private TextView termsConditions, clientName, checkOutLbl, clientCode, schemeName, minAmount, cuttoff, settlementType, isin, euin, schemeNav, schemeCode, option, lblMinAmount;
    private Button submitOrder, deleteOrder;
    private GroupMemberUCCAccess selectedClient;
    private ProgressHUD mProgressHUD;

    private EUINDetail euinDetailObj;
    private TextInputLayout layoutAmountUnits;
    /**
     * The client's folios for the source scheme's ISIN, filled asynchronously by getFolioNo. It
     * stays null until that callback arrives; until then the folio popup shows nothing and typed
     * folio numbers are not looked up.
     */
    ArrayList<FolioUnits> folioList;
    /**
     * Folio last chosen from the popup or matched by typing. It supplies the remaining units when
     * All Units is checked.
     */
    private FolioUnits selectedFolio;
    /**
     * Source scheme being switched out of. A fresh order receives it from the arguments; the other
     * modes get it from setSellDataFromISIN, and until then it is null.
     */
    private SchemeDetails objScheme;
    /**
     * The three mode objects below are set at most one at a time by the factories. Which one is
     * non-null decides how the EUIN callback continues, whether setData locks the form, and which
     * order Delete cancels.
     */
    private ComprehensivePortFolio objComFolio;
    private OrderBook objOrder;
    private AMOOrder objAmoOrder;
    // custom segmentedcontrolvaues
    private SegmentedTab element_one, element_two;
    private SegmentedGroup mEdtSellType;
    private ImageView mHelp;
    private MessageDialogFragment alertDialog;
    /**
     * Chooses the analytics event in placeOrder's success callback: a cancellation or a placed
     * switch.
     */
    private boolean isCancelOrder = false;
    /**
     * Holds every showcase view created by setGuide, so that onDestroyView can remove them from
     * the window. Each setGuide call appends ten more.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private MaterialShowcaseSequence mSequence;
    private NestedScrollView mNestedScrollView;
    /**
     * Characters the folio filter in setListenerstToViews rejects when they are typed one at a
     * time.
     */
    private String blockCharacterSet = ":{}|<>,#@()^$+!`.~'\"";

    /**
     * Replaces every filter on the entry field with a single nine-character length limit. This
     * also drops the digit pattern installed by unitFilter, so Amount mode accepts any nine
     * characters the field's input type allows.
     */
    private void amountFilter() {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(9);
        mEdtAmountorunit.setFilters(FilterArray);
    }

    /**
     * Looks up every view and sets the initial labels. The order matters: the switch-specific
     * layout is inflated into transationDetail first, so views inside it can then be found through
     * mRootView.
     */
    private void initializaViews() {
        transationDetail = mRootView.findViewById(R.id.transationDetail);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getActivity());
        // Inflated without a parent and then added by hand, so it takes the container's default
        // layout parameters rather than any it declares for a parent.
        LinearLayout mMainView = (LinearLayout) inflater.inflate(R.layout.fragment_switch, null, false);
        transationDetail.addView(mMainView);

        minPurAmt = (EditText) mRootView.findViewById(R.id.minPurAmt);
        mToScheme = (EditText) mRootView.findViewById(R.id.toScheme);
        layoutAmountUnits = (TextInputLayout) mRootView.findViewById(R.id.layoutAmountUnit);
        submitOrder = (Button) mRootView.findViewById(R.id.btnSubmit);
        chk_box_subscribe = (CheckBox) mRootView.findViewById(R.id.chk_box_subscribe);
        folioNo = (EditText) mRootView.findViewById(R.id.folioNo);
        schemeName = (TextView) mRootView.findViewById(R.id.schemeName);
        clientName = mRootView.findViewById(R.id.clientName);
        clientCode = (TextView) mRootView.findViewById(R.id.clientCode);
        schemeNav = (TextView) mRootView.findViewById(R.id.schemeNav);
        mEdtAmountorunit = (EditText) mRootView.findViewById(R.id.amountorunit);
        allUnitsBox = (CheckBox) mRootView.findViewById(R.id.allUnits);
        unCheckHoldingsBox = (CheckBox) mRootView.findViewById(R.id.unCheckHoldings);
        mEdtAvailAmount = (EditText) mRootView.findViewById(R.id.availAmount);
        mEdtAvailUnits = (EditText) mRootView.findViewById(R.id.availUnits);
        deleteOrder = mRootView.findViewById(R.id.btnDelete);
        minAmount = (TextView) mRootView.findViewById(R.id.minAmount);
        cuttoff = (TextView) mRootView.findViewById(R.id.cuttoffTime);
        settlementType = (TextView) mRootView.findViewById(R.id.settlementType);
        schemeCode = (TextView) mRootView.findViewById(R.id.schemeCode);
        euin = (TextView) mRootView.findViewById(R.id.euin);
        isin = (TextView) mRootView.findViewById(R.id.isin);
        expandSchemeArrow = (ImageView) mRootView.findViewById(R.id.expandScheme);
        checkOutLbl = mRootView.findViewById(R.id.checkOutLbl);
        expandTermsArrow = (ImageView) mRootView.findViewById(R.id.expandTerms);
        termsConditions = (TextView) mRootView.findViewById(R.id.termsConditions);
        expandSchemeArrow = (ImageView) mRootView.findViewById(R.id.expandScheme);
        expandTermsArrow = (ImageView) mRootView.findViewById(R.id.expandTerms);
        backImage = (ImageView) mRootView.findViewById(R.id.imgBack);
        schemeDetailLayout = (LinearLayout) mRootView.findViewById(R.id.schemeDetailLayout);
        // custom segmentedcontrol labels
        mEdtSellType = (SegmentedGroup) mRootView.findViewById(R.id.sellType);
        element_one = (SegmentedTab) mRootView.findViewById(R.id.element_one);
        element_two = (SegmentedTab) mRootView.findViewById(R.id.element_two);

        lblMinAmount = mRootView.findViewById(R.id.lblMinAmount);
        option = (TextView) mRootView.findViewById(R.id.option);
        typeImage = (SimpleDraweeView) mRootView.findViewById(R.id.typeImg);
        checkOutLbl.setText("CHECKOUT - SWITCH");
        folioNo.setText("");
        minPurAmt.setFocusable(false);
        mHelp = mRootView.findViewById(R.id.help_checkout);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
        // An existing order opens read-only. Its folio is copied in and locked, Submit is
        // relabelled and hidden, and only Delete stays available for cancelling it.
        if (objOrder != null || objAmoOrder != null) {
            submitOrder.setText("Modify Order");
            submitOrder.setVisibility(View.GONE);
            if (objAmoOrder != null) {
                folioNo.setText(objAmoOrder.getFolioNo());
            } else {
                folioNo.setText(objOrder.getFolioNo());
            }
            folioNo.setEnabled(false);
            submitOrder.setVisibility(View.GONE);
            deleteOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the screen for an existing AMOOrder. onCreate reads it back under the "AMOOrder" key,
     * and from then on the form is locked and only Delete is offered.
     */
    public static SwitchOrderFragment newInstance(AMOOrder objOrder, boolean isChild, GroupMemberUCCAccess selectedClient) {
        SwitchOrderFragment lstFragment = new SwitchOrderFragment();
        Bundle detailsData = new Bundle();
        detailsData.putSerializable("AMOOrder", objOrder);
        detailsData.putSerializable("client", selectedClient);
        detailsData.putBoolean("isModify", isChild);
        lstFragment.setArguments(detailsData);
        return lstFragment;
    }

    /**
     * Opens the screen from a portfolio entry. setData prefills its folio, balance units and
     * market value, and the source scheme is fetched by the entry's ISIN.
     */
    public static SwitchOrderFragment newInstance(ComprehensivePortFolio comFolio, GroupMemberUCCAccess selectedClient) {
        SwitchOrderFragment lstFragment = new SwitchOrderFragment();
        Bundle detailsData = new Bundle();
        detailsData.putSerializable("compFolio", comFolio);
        detailsData.putSerializable("client", selectedClient);
        lstFragment.setArguments(detailsData);
        return lstFragment;
    }

    /**
     * Opens the screen for an existing OrderBook entry. The entry's token and switch ISIN are used
     * to look up both schemes before the form is filled.
     */
    public static SwitchOrderFragment newInstance(OrderBook objOrder, boolean isChild, GroupMemberUCCAccess selectedClient) {
        SwitchOrderFragment lstFragment = new SwitchOrderFragment();
        Bundle detailsData = new Bundle();
        detailsData.putSerializable("OrderObject", objOrder);
        detailsData.putSerializable("client", selectedClient);
        detailsData.putBoolean("isModify", isChild);
        detailsData.putSerializable("client", selectedClient);
        lstFragment.setArguments(detailsData);
        return lstFragment;
    }

    /**
     * Opens a fresh switch out of the given scheme. This is the only mode in which objScheme is
     * known before the view is created.
     */
    public static SwitchOrderFragment newInstance(SchemeDetails objData, long minAmount, GroupMemberUCCAccess selectedClient) {
        SwitchOrderFragment lstFragment = new SwitchOrderFragment();
        Bundle detailsData = new Bundle();
        detailsData.putSerializable("Scheme", objData);
        detailsData.putLong("Amount", minAmount);
        detailsData.putSerializable("client", selectedClient);
        lstFragment.setArguments(detailsData);
        return lstFragment;
    }

    /**
     * Wires clicks to onClick and installs the behaviour of the sell-type segments, the All Units
     * box, the folio field and its character filter. It must run after initializaViews, because
     * every field it touches is assigned there.
     */
    private void setListenerstToViews() {
        expandTermsArrow.setOnClickListener(this);
        expandSchemeArrow.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
        backImage.setOnClickListener(this);
        mToScheme.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        deleteOrder.setOnClickListener(this);
        // Switching between Amount and Units resets the entry to "0", shows the matching minimum
        // from objScheme and swaps the input filter. objScheme must already be set when a tab is
        // picked.
        mEdtSellType.setOnSegmentedGroupListener(new SegmentedGroup.OnSegmentedGroupListener() {
            @Override
            public void onSegmentedTabSelected(SegmentedTab view, int selectedTab) {
                // redeemType keeps the tab's own text, so the later checks only work because they
                // compare it ignoring case.
                redeemType = ((SegmentedTab) view).getText().toString();
                if (((SegmentedTab) view).getText().toString().equalsIgnoreCase("Units")) {
                    layoutAmountUnits.setHint("Units");
                    mEdtAmountorunit.setText("0");
                    lblMinAmount.setText("Min Redemption Qty");
                    minAmount.setText(String.valueOf(objScheme.getMinRedQty()));
                    unitFilter();
                } else {
                    layoutAmountUnits.setHint("Amount");
                    mEdtAmountorunit.setText("0");
                    lblMinAmount.setText("Min Redemption");
                    minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
                    amountFilter();
                }
            }
        });

        allUnitsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box forces the Units tab and locks the Amount tab and the entry
                    // field. It then fills in every remaining unit, taken from the folio picked
                    // earlier or else from the portfolio entry's balance. For example, a
                    // selectedFolio with 120.5 remaining units shows "120.5".
                    mEdtSellType.setCurrentTab(element_two);
                    if (objOrder == null || objAmoOrder == null) {
                        mEdtAmountorunit.setText("0");
                    }
                    unitFilter();
                    mEdtSellType.setEnabled(false);
                    element_one.setEnabled(false);
                    layoutAmountUnits.setHint("Units");
                    mEdtAmountorunit.setFocusable(false);
                    if (selectedFolio != null) {
                        mEdtAmountorunit.setText(String.valueOf(selectedFolio.getRemainingUnits()));
                    } else if (objComFolio != null) {
                        mEdtAmountorunit.setText(String.valueOf(objComFolio.getBalanceUnits()));
                    } else if (objOrder == null && objAmoOrder == null) {
                        mEdtAmountorunit.setText("0");
                    }
                } else {
                    // Unchecking re-enables the Amount tab and editing, but leaves the current
                    // text and the selected tab as they are.
                    element_one.setEnabled(true);
                    mEdtAmountorunit.setFocusableInTouchMode(true);
                    mEdtAmountorunit.setFocusable(true);
                }
            }
        });
        folioNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (folioList != null) {
                    // Walks the list until a folio number equals the typed text exactly. Every
                    // entry passed before a match zeroes both available fields, so with no match
                    // they end at "0". On a match they show its units and the value of those units
                    // at objScheme's NAV; for example, 100.5 units at NAV 20 gives "2,010.000".
                    for (int i = 0; i < folioList.size(); i++) {
                        if (folioList.get(i).getFolioNo().equals(folioNo.getText().toString())) {
                            mEdtAvailUnits.setText(String.valueOf(folioList.get(i).getRemainingUnits()));
                            // DecimalFormat uses only the last grouping interval, so this pattern
                            // groups digits in threes and always shows three decimals.
                            mEdtAvailAmount.setText(String.valueOf(new DecimalFormat("#,##,###.000").format(folioList.get(i).getRemainingUnits() * objScheme.getNAVValue())));
                            selectedFolio = folioList.get(i);
                            break;
                        } else {
                            mEdtAvailAmount.setText("0");
                            mEdtAvailUnits.setText("0");
                        }
                    }
                }

            }
        });
        mEdtAmountorunit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Tapping the drawable on the right of the folio field opens the popup of known folios
        // instead of only placing the cursor.
        folioNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(folioNo) {
            @Override
            public boolean onDrawableClick() {
                openFolioList();
                return true;
            }
        });

        // Returns "" to drop an insertion when the inserted text as a whole occurs inside
        // blockCharacterSet, and null to accept it unchanged. A single typed '#' is dropped, but a
        // pasted "a#" passes because that pair is not a run inside the set. A deletion has an
        // empty source, which every string contains, so "" comes back and the deletion still goes
        // through.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && blockCharacterSet.contains(("" + source)))
                    return "";
                return null;
            }
        };
        // Setting this array replaces the field's filters. The 20-character limit runs after the
        // character check.
        folioNo.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
    }

    /**
     * Installs a filter that previews the text each insertion would produce. The result must be
     * one digit, up to nine more digits and an optional point with at most three decimals, and the
     * whole text is capped at nine characters.
     */
    private void unitFilter() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only insertions are checked and deletions always pass. Deleting can therefore
                // leave text the pattern would reject, such as ".5" after removing the leading
                // digit of "1.5".
                if (end > start) {
                    // typing new digit
                    String  destTxt = dest.toString();
                    // Builds the candidate by splicing the inserted range into the current text in
                    // place of the replaced range. For example, "12.3" with "4" typed at the end
                    // gives "12.34", which matches. Typing "5" after "12.345" gives four decimals
                    // and is rejected.
                    String resultingTxt = destTxt.substring(0, dstart) +
                            source.subSequence(start, end) +
                            destTxt.substring(dend);
                    if (!resultingTxt.matches("([0-9]{1})([0-9]{0,9})?(\\.[0-9]{0,3})?")) {
                        return "";
                    }
                }
                return null;
            }
        };
        mEdtAmountorunit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(9)});
    }

    /**
     * Fetches the EUIN and uses its callback as the branch point for loading. A fresh order only
     * needs the client's folios, while an order or a portfolio entry first needs its schemes
     * resolved by setSellDataFromISIN. On failure only a dialog appears and neither branch runs.
     */
    public void getEUINNumber() {
        Common.getEUINNumber(getActivity(), new Interface_methods.setEUINListener() {
            @Override
            public void setFalseEUINResponse(String message) {
                Common.showDialog(message, getActivity());
            }

            @Override
            public void setTrueEUINResponse(EUINDetail objEUINData) {
                euinDetailObj = objEUINData;
                if (euinDetailObj != null) {
                    euin.setText(euinDetailObj.getEUIN());
                }
                if (objOrder == null && objAmoOrder == null && objComFolio == null) {
                    getFolioNo();
                } else setSellDataFromISIN();
            }
        });
    }

    /**
     * Requests the client's folios for objScheme's ISIN, using the selected client's code and UCC,
     * so objScheme and selectedClient must both be set. The callback only replaces folioList and
     * updates no view; the popup and the folio watcher read the list later.
     */
    public void getFolioNo() {

        Common.getFolioList(getActivity(), selectedClient.getClientCode(), selectedClient.getUCC(), objScheme.getISIN(), new Interface_methods.setFolioNumber() {
            @Override
            public void setFolioList(ArrayList<FolioUnits> _folioList) {
                folioList = _folioList;
                Log.e("Folio List=>", "=>" + folioList.size());
            }
        });
    }

    /**
     * Receives the target scheme from the picker opened in onClick, matched by the same request
     * code 2005. A null intent leaves the previous choice in place. The minimum purchase field is
     * filled later, in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2005) {
            Log.e("Called", "=>");
            if (data != null) {
                toSchemeObj = (SchemeDetails) data.getExtras().getSerializable("scheme");
                mToScheme.setText(toSchemeObj.getSchemeName());
            }
        }
    }

    /**
     * Dispatches by view id. The to-scheme field opens the picker, Submit validates and places or
     * cancels a switch, and Delete confirms and cancels an existing order. The remaining ids
     * toggle sections, go back or replay the tour.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> hashparams;
        // The picker replaces this fragment in rlMain and goes on the back stack.
        // setTargetFragment with request code 2005 lets it return its choice through
        // onActivityResult, and its arguments mark this as a switch-in search starting from
        // objScheme.
        if (v.getId() == R.id.toScheme) {
            Fragment frag = new Scheme4SwitchiINFragment();
            Bundle args = new Bundle();
            args.putString("from", "switch");
            args.putString("TxnType", "SWITCHIN");
            args.putSerializable("scheme", objScheme);
            frag.setArguments(args);
            frag.setTargetFragment(this, 2005);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rlMain, frag, frag.toString());
            transaction.addToBackStack(SwitchOrderFragment.class.getName());
            transaction.commit();
        }
        // The checks run in a fixed order and stop at the first failure with a dialog: target
        // scheme, terms, a non-empty and positive quantity, upper bounds against what is
        // available, and the scheme's minimums. Most of them are skipped when the button reads
        // "Cancel Order".
        if (v.getId() == R.id.btnSubmit) {
            // Either text in the to-scheme field or a picked toSchemeObj counts as a chosen
            // target.
            if (mToScheme.getText().toString().length() > 0 || toSchemeObj != null) {
                if (chk_box_subscribe.isChecked()) {
                    // An empty entry in Units mode is allowed when All Units is checked, since
                    // placeOrder then sends zero units together with the all-units flag.
                    if (redeemType.equalsIgnoreCase("units") && !allUnitsBox.isChecked() && mEdtAmountorunit.getText().toString().isEmpty() && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Units should be greater than 0.");
                        return;
                    }
                    if (redeemType.equalsIgnoreCase("amount") && mEdtAmountorunit.getText().toString().isEmpty() && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Amount should be greater than 0.");
                        return;
                    }
                    // Empty text was rejected just above, so this parse only sees non-empty input.
                    if (redeemType.equalsIgnoreCase("amount") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) <= 0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Amount should be greater than 0.");
                        return;
                    }
                    // The available amount is displayed with grouping commas, which are stripped
                    // before parsing, so "1,234.500" becomes 1234.5. This bound is skipped when
                    // All Units or the unchecked-holdings box is ticked.
                    if (!(allUnitsBox.isChecked()) && !(unCheckHoldingsBox.isChecked()) && redeemType.equalsIgnoreCase("amount") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) > Double.parseDouble(mEdtAvailAmount.getText().toString().replace(",", "")) && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Amount should be less than available amount.");
                        return;
                    }
                    if (!(unCheckHoldingsBox.isChecked()) && redeemType.equalsIgnoreCase("units") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) <= 0 && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Units should be greater than 0.");
                        return;
                    }
                    // Because && binds tighter than ||, there are two alternatives: typed units
                    // above the available units, or units filled in by All Units above them.
                    // Ticking the unchecked-holdings box skips both, matching the "N" that
                    // placeOrder then sends as CheckHoldings.
                    if (!(allUnitsBox.isChecked()) && !(unCheckHoldingsBox.isChecked()) && redeemType.equalsIgnoreCase("units") && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) > Double.parseDouble(mEdtAvailUnits.getText().toString().replace(",", "")) && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order") || (allUnitsBox.isChecked()) && !(unCheckHoldingsBox.isChecked()) && !mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) > Double.parseDouble(mEdtAvailUnits.getText().toString().trim()) && !submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        showMessageDialog("Units should be less than available units.");
                        return;
                    }
                    // The scheme minimums apply only when All Units is off. For example, with a
                    // minimum redemption of 500, an amount of 499 is refused here.
                    if (!allUnitsBox.isChecked() && redeemType.equalsIgnoreCase("amount") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) < objScheme.getRedemptionAmountMinimum()) {
                        showMessageDialog("Amount should be greater than equal to " + objScheme.getRedemptionAmountMinimum());
                        return;
                    }
                    if (!allUnitsBox.isChecked() && redeemType.equalsIgnoreCase("units") && Double.parseDouble(mEdtAmountorunit.getText().toString().trim()) < objScheme.getMinRedQty()) {
                        showMessageDialog("Units should be greater than equal to " + objScheme.getMinRedQty());
                        return;
                    }
                    // A folio is required except when cancelling. Units mode with an empty entry
                    // and no All Units is refused once more here.
                    if (folioNo.getText().toString().trim().length() > 0 || submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                        if (redeemType.equalsIgnoreCase("units") && mEdtAmountorunit.getText().toString().equalsIgnoreCase("") && !allUnitsBox.isChecked()) {
                            showMessageDialog("Units should be greater than 0.");
                            return;
                        }
                        // The progress HUD appears before the final minimum-purchase test. Each
                        // branch below therefore either dismisses it on refusal or leaves the
                        // dismissal to placeOrder's callbacks.
                        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                        String status = "";
                        // The button text picks the status passed to getTradeMap: "Submit Order"
                        // gives Fresh, "Cancel Order" gives Cancel, and any other label leaves the
                        // status empty.
                        if (submitOrder.getText().toString().equalsIgnoreCase("Submit Order")) {
                            status = "Fresh";
                        } else if (submitOrder.getText().toString().equalsIgnoreCase("Cancel Order")) {
                            status = "Cancel";
                        }
                        hashparams = Common.getTradeMap(getActivity(), status, objScheme, selectedClient, "SWITCH", euinDetailObj);

                        if (!status.equalsIgnoreCase("cancel")) {
                            isCancelOrder = false;
                            // the switched-out value has to cover the target scheme's minimum purchase amount
                            if (redeemType.equalsIgnoreCase("Amount") && Double.parseDouble(mEdtAmountorunit.getText().toString()) >= (objScheme.getMinRedQty()) * objScheme.getNAVValue() && Double.parseDouble(mEdtAmountorunit.getText().toString()) >= toSchemeObj.getMinPurAmt()) {
                                placeOrder(hashparams);
                            } else if ((redeemType.equalsIgnoreCase("Units") && Double.parseDouble(mEdtAmountorunit.getText().length() == 0 ? "0" : mEdtAmountorunit.getText().toString()) >= objScheme.getMinRedQty() && Double.parseDouble(mEdtAmountorunit.getText().length() == 0 ? "0" : mEdtAmountorunit.getText().toString()) * objScheme.getNAVValue() >= toSchemeObj.getMinPurAmt()) || allUnitsBox.isChecked()) {
                                placeOrder(hashparams);
                            } else if (folioList != null && folioList.size() == 0 && allUnitsBox.isChecked()) {
                                placeOrder(hashparams);
                            } else {

                                // Otherwise the HUD is dismissed and the two tests below choose
                                // between a refusal that names the target's minimum purchase and
                                // placing the order anyway. Example in Amount mode: minRedQty 10
                                // at NAV 100 needs 1000, so 700 failed above. With a minimum
                                // redemption and minimum purchase of 500 each, neither test holds
                                // and 700 is placed.
                                if (mProgressHUD != null && mProgressHUD.isShowing())
                                    mProgressHUD.dismiss();
                                if (redeemType.equalsIgnoreCase("Amount") && (Double.parseDouble(mEdtAmountorunit.getText().toString()) < objScheme.getRedemptionAmountMinimum() || Double.parseDouble(mEdtAmountorunit.getText().toString()) < toSchemeObj.getMinPurAmt())) {
                                    Common.showDialog("Switch not allowed as required amount is  " + toSchemeObj.getMinPurAmt(), getActivity());
                                } else if (redeemType.equalsIgnoreCase("Units") && (!(Double.parseDouble(mEdtAmountorunit.getText().length() == 0 ? "0" : mEdtAmountorunit.getText().toString()) >= objScheme.getMinRedQty()) || !(Double.parseDouble(mEdtAmountorunit.getText().length() == 0 ? "0" : mEdtAmountorunit.getText().toString()) * objScheme.getNAVValue() >= toSchemeObj.getMinPurAmt()))) {
                                    Common.showDialog("Switch not allowed as required amount is  " + toSchemeObj.getMinPurAmt(), getActivity());
                                } else {
                                    placeOrder(hashparams);
                                }
                            }
                        } else {
                            // A cancellation skips the minimum checks. isCancelOrder makes the
                            // success callback log a cancellation event instead of a placed
                            // switch.
                            isCancelOrder = true;
                            placeOrder(hashparams);
                        }

                    } else {
                        showMessageDialog("Please enter folio number.");
                    }

                } else {
                    showMessageDialog("Please check terms and conditions.");
                }
            } else {
                showMessageDialog("Please select switch Scheme");
            }
        } else if (v.getId() == R.id.btnDelete) {
            // Deleting also requires the terms box, then asks for confirmation. Only the positive
            // button builds a Cancel trade map carrying the order's transaction id.
            if (chk_box_subscribe.isChecked()) {
                alertDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.cancel_order), "Ok", "Cancel", true, true, new Interface_methods.messageDialogButton() {

                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                        HashMap<String, String> hashParams = Common.getTradeMap(getActivity(), "Cancel", objScheme, selectedClient, "SWITCH", euinDetailObj);
                        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
                        if (objAmoOrder != null) {
                            // The "AMO" marker is added for an AMOOrder, and for an OrderBook
                            // entry whose status is AMO.
                            hashParams.put("TransactionID", encryptDecrypt.encryptAsBase64(String.valueOf(objAmoOrder.getTxnID())));
                            hashParams.put("AMO", encryptDecrypt.encryptAsBase64("AMO"));
                        } else {
                            hashParams.put("TransactionID", encryptDecrypt.encryptAsBase64(String.valueOf(objOrder.getTxnID())));
                            if (objOrder.getStatus().equalsIgnoreCase("AMO"))
                                hashParams.put("AMO", encryptDecrypt.encryptAsBase64("AMO"));
                        }
                        // placeOrder adds the current quantity, folio and target-scheme fields to
                        // this map before posting it.
                        placeOrder(hashParams);
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            } else {
                showMessageDialog("Please accept terms and conditions.");
            }
        } else if (v.getId() == (R.id.expandTerms)) {
            // Each tap flips between two lines at 270 degrees and twenty-five lines at 90 degrees.
            if (isExpand) {
                expandTermsArrow.setRotation(270);
                termsConditions.setMaxLines(2);
                isExpand = false;

            } else {
                expandTermsArrow.setRotation(90);
                isExpand = true;
                termsConditions.setMaxLines(25);

            }

        } else if (v.getId() == R.id.expandScheme) {
            // The panel's visibility decides the direction, so the arrow follows the panel: 90
            // degrees when it is open, 270 when it is closed.
            if (schemeDetailLayout.getVisibility() == View.VISIBLE) {
                Common.collapse(schemeDetailLayout);
                expandSchemeArrow.setRotation(270);
            } else {
                Common.expand(schemeDetailLayout);
                expandSchemeArrow.setRotation(90);
            }

        } else if (v.getId() == R.id.imgBack) {
            // Calling through getActivity() fails once the fragment is detached; any exception is
            // printed and ignored.
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (v.getId() == R.id.help_checkout) {
            // A forced tour clears the stored "seen" state, so it replays even if the user has
            // already finished it.
            setGuide(true);
        }
    }

    /**
     * Reads whichever mode object the factory stored; absent keys leave their field null.
     * objScheme is null in every mode except a fresh order until a lookup fills it.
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
            if (getArguments().getSerializable("AMOOrder") != null) {
                objAmoOrder = (AMOOrder) getArguments().getSerializable("AMOOrder");
            }
            if (getArguments().getSerializable("compFolio") != null) {
                objComFolio = (ComprehensivePortFolio) getArguments().getSerializable("compFolio");
            }
        }

    }

    /**
     * Runs again each time the fragment returns from the back stack, for example after the scheme
     * picker. The views are rebuilt and the EUIN and follow-up lookups are requested again, while
     * fields such as toSchemeObj survive on the instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.layout_checkoutpage, container, false);

        initializaViews();
        setListenerstToViews();
        getEUINNumber();
        // Only a fresh order has objScheme at this point; the other modes reach setData from their
        // lookup callbacks.
        if (objScheme != null)
            setData();

        return mRootView;
    }

    /**
     * Showcase views are removed explicitly when the view is torn down, so none of them stays on
     * screen over whatever comes next.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView materialShowcaseView : mSequenceItemsList) {
                materialShowcaseView.removeFromWindow();
            }
        }
    }

    /**
     * Re-applies the chosen target scheme to the freshly rebuilt view, showing its minimum
     * purchase amount prefixed with the rupee_symbol string, and records the screen view for
     * analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (toSchemeObj != null) {
            mToScheme.setText(toSchemeObj.getSchemeName());
            minPurAmt.setText(getResources().getString(R.string.rupee_symbol) + String.valueOf(toSchemeObj.getMinPurAmt()));
            minPurAmt.setFocusable(false);
        }
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("MF_Switch_Order_Screen", this.getClass().getSimpleName());
        }
    }

    /**
     * Posting to the main looper defers the tour until the current call has returned, so the
     * fragment's views are attached before the showcase targets them. An unforced tour shows only
     * if it has not run before under its id.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new Handler(Looper.getMainLooper()).post((new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        }));
    }

    /**
     * Shows the folio numbers in a modal popup anchored to the folio field; with a null or empty
     * list nothing happens. Picking one writes the trimmed number into the field, which fires the
     * folio watcher, and stores the entry as selectedFolio.
     */
    public void openFolioList() {
        if (folioList != null && folioList.size() > 0) {
            ArrayList<String> _FolioList = new ArrayList<String>();
            for (int i = 0; i < folioList.size(); i++) {
                _FolioList.add(folioList.get(i).getFolioNo());
            }
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item, _FolioList);
            popup.setAdapter(adapter);
            popup.setAnchorView(folioNo);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    folioNo.setText(folioList.get(position).getFolioNo().trim());
                    selectedFolio = folioList.get(position);
                    popup.dismiss();
                }
            });
            popup.setWidth(getResources().getDimensionPixelSize(R.dimen._110sdp));
            popup.show();
        }
    }

    /**
     * Completes the trade map from the form, posts it and reports the outcome. Every value is
     * passed through encryptAsBase64 before it is put, and keys that getTradeMap already set are
     * overwritten.
     */
    public void placeOrder(HashMap<String, String> hashParams) {
        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
        // Units mode sends the entry as Units, with empty text sent as "0". Amount mode sends the
        // entry exactly as typed.
        if (redeemType.equalsIgnoreCase("units")) {
            hashParams.put("Units", encryptDecrypt.encryptAsBase64(mEdtAmountorunit.getText().toString().length() == 0 ? "0" : mEdtAmountorunit.getText().toString()));
        } else {
            hashParams.put("Amount", encryptDecrypt.encryptAsBase64(mEdtAmountorunit.getText().toString()));
        }
        hashParams.put("FolioNo", encryptDecrypt.encryptAsBase64(folioNo.getText().toString()));
        if (toSchemeObj != null) {
            hashParams.put("SwitchSchemeISIN", encryptDecrypt.encryptAsBase64(toSchemeObj.getISIN()));
            hashParams.put("SwitchSchemeSchemeCode", encryptDecrypt.encryptAsBase64(toSchemeObj.getSchemeCode()));
        }
        // All Units overrides any typed quantity with Units "0" plus AllUnits "Y". For example,
        // 120.5 units in Units mode is first put as "120.5" and then replaced by "0".
        if (allUnitsBox.isChecked()) {
            hashParams.put("AllUnits", encryptDecrypt.encryptAsBase64("Y"));
            hashParams.put("Units", encryptDecrypt.encryptAsBase64("0"));
        } else {
            hashParams.put("AllUnits", encryptDecrypt.encryptAsBase64("N"));
        }
        // CheckHoldings is the inverse of the unchecked-holdings box: a ticked box sends "N" and
        // an unticked one sends "Y". setData maps an order's "N" back to a ticked box.
        hashParams.put("CheckHoldings", unCheckHoldingsBox.isChecked() ? encryptDecrypt.encryptAsBase64("N") : encryptDecrypt.encryptAsBase64("Y"));

        String strUrl = "/api/Clientapp/PlaceOrderNormal";
        NetworkConstants.logtimber(strUrl, "SwitchOrderFragment");
        // A new Retrofit client is built for every order, with headers from
        // Common.getRequestHeader and Gson parsing the reply into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface_methods.PlaceOrderNormal placeOrderNormal = retrofit.create(Interface_methods.PlaceOrderNormal.class);
        Call<MyRetro> call = placeOrderNormal.setPlaceOrderNormal(hashParams);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed first on every response, whatever its outcome.
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    MyRetro orderResponse = response.body();
                    // "s" marks success. For an OrderBook entry, the first order-failure summary,
                    // when present, replaces the message shown.
                    if (orderResponse.getMyStatus().equalsIgnoreCase("s")) {
                        String message = orderResponse.getMessage();
                        if (objOrder != null)
                            if (orderResponse.getData() != null)
                                if (orderResponse.getData().getOrderFailureSummary().size() > 0) {
                                    message = orderResponse.getData().getOrderFailureSummary().get(0).getMessage();
                                }

                        // Acknowledging success restarts MainActivity with the task cleared and
                        // "for" set to "orderbook", so this screen and its back stack are dropped.
                        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for", "orderbook"));
                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                        Bundle orderEventBundle = null;
                        String orderEventNameString = "";

                        // A placed switch records the target scheme code on top of the stored user
                        // values; a cancellation sends only the user values.
                        if(!isCancelOrder){
                            Bundle orderParamsBundle = new Bundle();
                            orderParamsBundle.putString("Switch_To_MF_Scheme_Code", toSchemeObj.getSchemeCode());
                            orderEventBundle = AnalyticsFirebase.getfirebasebundlewithexistingvalues(orderParamsBundle, new UserPreference(getActivity()));
                            orderEventNameString  = "MF_Switch_Order_Placed";
                        }else{
                            orderEventBundle = AnalyticsFirebase.getfirebasebundle(new UserPreference(getActivity()));
                            orderEventNameString  = "MF_Switch_Order_Cancelled";
                        }

                        AnalyticsFirebase.setFirebaseEvents(orderEventNameString,  orderEventBundle);
                    } else {
                        // A non-success status shows the server's message and keeps the form, so
                        // the user can correct it and submit again.
                        alertDialog = MessageDialogFragment.newInstance(orderResponse.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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

                } else {
                    // Non-success HTTP responses are logged and reported to the user. The HUD was
                    // already dismissed above.
                    Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                    showMessageDialog("Order could not be placed. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // A transport failure shows the throwable's message and leaves the form unchanged
                // so the user can retry.
                Log.e("Failure", String.valueOf(t.getMessage()));
                alertDialog = MessageDialogFragment.newInstance(t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
            }
        });
    }

    /**
     * Fills the view from objScheme, the selected client and the EUIN, then layers on the mode
     * object. An existing order prefills and locks every input, and a portfolio entry fixes the
     * folio and balances. It can run several times while loading, each time overwriting the fields
     * with the latest values.
     */
    public void setData() {
        schemeName.setText(objScheme.getSchemeName() + "-" + objScheme.getSchemeType());
        // A positive NAV uses grouped three-decimal formatting, so 1234.5 shows as "1,234.500".
        // Zero or below uses "0.000", because the grouped pattern has no required integer digit
        // and would print 0 as ".000".
        if (objScheme.getNAVValue() > 0)
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("#,##,###.000").format(objScheme.getNAVValue())));
        else {
            schemeNav.setText(getResources().getString(R.string.rupee_symbol) + "" + String.valueOf(new DecimalFormat("0.000").format(objScheme.getNAVValue())));

        }
        if (selectedClient != null) {
            clientCode.setText(selectedClient.getUCC());
            clientName.setText(selectedClient.getClientName());
        }
        cuttoff.setText(objScheme.getPurCutoffTime());
        settlementType.setText(objScheme.getSettlementType());
        schemeCode.setText(objScheme.getSchemeCode());
        if (euinDetailObj != null) {
            euin.setText(euinDetailObj.getEUIN());
        }
        isin.setText(objScheme.getISIN());
        lblMinAmount.setText("Min Redemption");
        minAmount.setText(String.valueOf(objScheme.getRedemptionAmountMinimum()));
        option.setText(objScheme.getIsDividen() != null ? objScheme.getIsDividen() : "NA");
        // The logo address is the AMC image base URL plus the AMC code with spaces replaced by
        // hyphens and a .png suffix; "ABC Fund" gives "ABC-Fund.png".
        Uri imageUri = Uri.parse(NetworkConstants.AMC_IMAGE_BASE_URL + objScheme.getAMCCode().replace(" ", "-") + ".png");
        typeImage.setImageURI(imageUri);
        if (objOrder != null) {
            // CheckHoldings "N" ticks the unchecked-holdings box, the inverse of what placeOrder
            // sends.
            if (objOrder.getCheckHoldings().equalsIgnoreCase("N"))
                unCheckHoldingsBox.setChecked(true);
            else
                unCheckHoldingsBox.setChecked(false);
            // A positive amount selects Amount mode and shows it without decimals, because
            // longValue truncates: "1500.75" shows as "1500". Otherwise Units mode shows the
            // order's units.
            if (Double.parseDouble(objOrder.getAmount()) > 0) {
                amountFilter();
                mEdtSellType.setCurrentTab(element_one);
                mEdtAmountorunit.setText(String.valueOf(new Double(objOrder.getAmount()).longValue()));
            } else {
                unitFilter();
                mEdtSellType.setCurrentTab(element_two);
                mEdtAmountorunit.setText(String.valueOf(objOrder.getUnits()));
            }
            // Ticking All Units here fires its change listener, which switches to the Units tab
            // and rewrites the entry field.
            if (objOrder.getCloseAccountFlag().equalsIgnoreCase("Y"))
                allUnitsBox.setChecked(true);
            folioNo.setText(objOrder.getFolioNo());
            mToScheme.setText(objOrder.getSwitchScheme());
        }
        if (objAmoOrder != null) {
            if (objAmoOrder.getCheckHoldings().equalsIgnoreCase("N"))
                unCheckHoldingsBox.setChecked(true);
            else
                unCheckHoldingsBox.setChecked(false);
            if (objAmoOrder.getAmount() > 0) {
                amountFilter();
                mEdtSellType.setCurrentTab(element_one);
                mEdtAmountorunit.setText(String.valueOf(new Double(objAmoOrder.getAmount()).longValue()));
            } else {
                unitFilter();
                mEdtSellType.setCurrentTab(element_two);
                mEdtAmountorunit.setText(String.valueOf(objAmoOrder.getUnits()));
            }
            if (objAmoOrder.getCloseAccountFlag().equalsIgnoreCase("Y"))
                allUnitsBox.setChecked(true);
            folioNo.setText(objAmoOrder.getFolioNo());
            mToScheme.setText(objAmoOrder.getSwitchSchemeCode());
        }
        // Existing orders are view-only, so every input is disabled. The folio list is fetched now
        // that objScheme is known.
        if (objAmoOrder != null || objOrder != null) {
            element_one.setEnabled(false);
            element_two.setEnabled(false);
            mEdtAmountorunit.setEnabled(false);
            allUnitsBox.setEnabled(false);
            unCheckHoldingsBox.setEnabled(false);
            minPurAmt.setEnabled(false);
            mToScheme.setEnabled(false);
            folioNo.setEnabled(false);
            getFolioNo();
        }
        // A portfolio entry supplies the available units, the current market value and the folio,
        // so folioList stays null on this path.
        if (objComFolio != null) {
            mEdtAvailUnits.setText(String.valueOf(objComFolio.getBalanceUnits()));
            mEdtAvailAmount.setText(String.valueOf(objComFolio.getCurrentMV()));
            folioNo.setText(String.valueOf(objComFolio.getFolioNo()));
            folioNo.setEnabled(false);
        }
    }

    /**
     * Builds and starts a ten-step showcase tour over the form after scrolling to the top. The
     * sequence id "SwitchOrderGuidance" lets the library record that the tour was seen, and
     * isForced clears that record first so it replays.
     */
    public void setGuide(boolean isForced) {
        mNestedScrollView.fullScroll(View.FOCUS_UP);
        if (isForced) {
            PrefsManager prefsManager = new PrefsManager(getActivity(), "SwitchOrderGuidance");
            prefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "SwitchOrderGuidance");
        mSequence.setConfig(config);
        if (getActivity() != null) {
            mNestedScrollView.smoothScrollTo(0, 0);
            MaterialShowcaseView schemeHelpView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.expandScheme), "Click on the drawer to see complete details of the selected scheme")
                    .withCircleShape().build();
            mSequence.addSequenceItem(schemeHelpView);
            mSequenceItemsList.add(schemeHelpView);
            schemeHelpView.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // When the first step closes, the scheme details panel opens for one second
                    // and then collapses again to demonstrate the drawer.
                    Common.expand(schemeDetailLayout);
                    expandSchemeArrow.setRotation(90);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Common.collapse(schemeDetailLayout);
                            expandSchemeArrow.setRotation(270);
                        }
                    }, 1000);
                }
            });
            MaterialShowcaseView folioMandate = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.folioNo), "Select an existing folio or enter folio").setTitleText("Folio No.").build();
            mSequence.addSequenceItem(folioMandate);
            mSequenceItemsList.add(folioMandate);
            MaterialShowcaseView allUnitsShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.allUnits), "Check if you want to select all your units").build();
            mSequence.addSequenceItem(allUnitsShowcase);
            mSequenceItemsList.add(allUnitsShowcase);
            MaterialShowcaseView uncheckHoldingShowcse = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.unCheckHoldings), "You may switch your units of this fund which may not reside with JM but with other folios outside JM").setTitleText("UnCheck Holding").build();
            mSequence.addSequenceItem(uncheckHoldingShowcse);
            mSequenceItemsList.add(uncheckHoldingShowcse);
            uncheckHoldingShowcse.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                    // After the unchecked-holdings step, the view scrolls down to the bottom of
                    // the terms block so the later targets come into view. The block is looked up
                    // through the activity, so this needs the fragment to still be attached.
                    mNestedScrollView.scrollTo(0, getActivity().findViewById(R.id.termsLayout).getBottom());
                }
            });
            MaterialShowcaseView toSchemeShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutToScheme), "Select switch scheme for purchase").build();
            mSequence.addSequenceItem(toSchemeShowcase);
            mSequenceItemsList.add(toSchemeShowcase);
            MaterialShowcaseView sellTypeShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.sellType), "Consider switching via Amount or Units").build();
            mSequence.addSequenceItem(sellTypeShowcase);
            mSequenceItemsList.add(sellTypeShowcase);
            MaterialShowcaseView amountUnitsShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutAmountUnit), "Enter Units or amount to be sold as per Type chosen. This option is not available when all Units is checked.").build();
            mSequence.addSequenceItem(amountUnitsShowcase);
            mSequenceItemsList.add(amountUnitsShowcase);
            MaterialShowcaseView miniPurShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.layoutminPurAmt), "Minimum purchase amount for the scheme chosen is auto calculated").build();
            mSequence.addSequenceItem(miniPurShowcase);
            mSequenceItemsList.add(miniPurShowcase);
            MaterialShowcaseView conditionsShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.termsLayout), "Accept terms & conditions to submit order").build();
            mSequence.addSequenceItem(conditionsShowcase);
            mSequenceItemsList.add(conditionsShowcase);
            MaterialShowcaseView submitShowcase = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSubmit), "Finalise and submit your order").build();
            mSequence.addSequenceItem(submitShowcase);
            mSequenceItemsList.add(submitShowcase);
            mSequence.start();
        }
    }

    /**
     * Resolves the source scheme when the screen is not a fresh order. For an order, its token is
     * looked up with transaction type "R", and the first match becomes objScheme before the target
     * scheme is fetched. For a portfolio entry, the scheme is searched by ISIN, and setData runs
     * once it arrives.
     */
    public void setSellDataFromISIN() {
        if (objComFolio == null) {
            // Without a portfolio entry, one of the two orders is set, because getEUINNumber only
            // calls here when some mode object exists. The AMOOrder token is used when it is
            // present.
            String token = objAmoOrder != null ? objAmoOrder.getToken() : objOrder.getToken();
            Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "R", token, new Interface_methods.setSchemeListener() {

                @Override
                public void setSchemeList(ArrayList<SchemeDetails> schemeList) {
                    // Only the first scheme of a non-null list is used; a null list shows a
                    // not-found dialog.
                    if (schemeList != null) {
                        objScheme = schemeList.get(0);
                        setSwitchOutDataFromToken();
                    } else
                        showMessageDialog("No Reocrds found");
                }
            });
        } else {
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
            Map<String, String> hashParams = new HashMap();
            EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
            // The request identifies the client by the portfolio entry's UCC and searches its ISIN
            // with transaction type "R".
            hashParams.put("RequestedBy", encryptDecrypt.encryptAsBase64(objComFolio.getUCC()));
            hashParams.put("TransactionType", encryptDecrypt.encryptAsBase64("R"));
            hashParams.put("SearchString", encryptDecrypt.encryptAsBase64(objComFolio.getISIN()));

            String strUrl = "/api/Clientapp/GetSchemeByISIN";
            NetworkConstants.logtimber(strUrl, "SWITCHOrderFragment");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Interface_methods.SchemeByISIN schemeByISIN = retrofit.create(Interface_methods.SchemeByISIN.class);
            Call<MyRetro> call = schemeByISIN.getAllData(hashParams);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The HUD is dismissed before any result handling. A success status with a
                    // missing or empty list leaves the screen as it is, and a non-success HTTP
                    // status is only logged.
                    mProgressHUD.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro myStatusObj = response.body();
                        if (myStatusObj.getMyStatus().equalsIgnoreCase("s")) {
                            if (myStatusObj.getData().getSCHEMEISIN() != null) {
                                ArrayList<SchemeDetails> _list = myStatusObj.getData().getSCHEMEISIN();
                                if (_list.size() > 0) {
                                    objScheme = _list.get(0);
                                    setData();
                                }
                            }
                        } else {
                            // A failed status shows the server's message in a dialog that cannot
                            // be cancelled, and its OK leaves the screen, since there is no scheme
                            // to switch out of.
                            alertDialog = MessageDialogFragment.newInstance(myStatusObj.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View view) {
                                    alertDialog.dismiss();
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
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
                    } else {
                        Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    mProgressHUD.dismiss();
                }
            });
        }
    }

    /**
     * Finds the target scheme of an existing order. It searches the order's switch ISIN with
     * transaction type "FP" on behalf of the logged-in user, then keeps the result whose scheme
     * code equals the order's switch scheme code, ignoring case.
     */
    public void setSwitchDataFromISIN4SwitchIN() {
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        Map<String, String> hashParams = new HashMap();
        EncryptionDecryption encryptDecrypt = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(getActivity());
        hashParams.put("RequestedBy", encryptDecrypt.encryptAsBase64(userPreference.getUserID()));
        hashParams.put("TransactionType", encryptDecrypt.encryptAsBase64("FP"));
        // The AMOOrder is used when it is set; otherwise the OrderBook entry supplies the switch
        // ISIN.
        String Isin = objAmoOrder!=null?objAmoOrder.getSwitchISIN(): objOrder.getSwitchISIN();
        hashParams.put("SearchString", encryptDecrypt.encryptAsBase64(Isin));

        String strUrl = "/api/Clientapp/GetSchemeByISIN";
        NetworkConstants.logtimber(strUrl, "SWITCHOrderFragment");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.SchemeByISIN schemeByISIN = retrofit.create(Interface_methods.SchemeByISIN.class);
        Call<MyRetro> call = schemeByISIN.getAllData(hashParams);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                mProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    MyRetro myStatusObj = response.body();

                    if (myStatusObj.getMyStatus().equalsIgnoreCase("s")) {
                        if (myStatusObj.getData().getSCHEMEISIN() != null) {
                            if (myStatusObj.getData().getSCHEMEISIN().size() > 0) {
                                // The scheme code selects among the results. The first match sets
                                // the target name, toSchemeObj and the minimum purchase field, and
                                // the loop stops there.
                                for (int i = 0; i < myStatusObj.getData().getSCHEMEISIN().size(); i++) {
                                    if (objAmoOrder != null && objAmoOrder.getSwitchSchemeCode().equalsIgnoreCase(myStatusObj.getData().getSCHEMEISIN().get(i).getSchemeCode()) ||
                                            objOrder != null && objOrder.getSwitchSchemeCode().equalsIgnoreCase(myStatusObj.getData().getSCHEMEISIN().get(i).getSchemeCode())
                                    ) {
                                        mToScheme.setText(myStatusObj.getData().getSCHEMEISIN().get(i).getSchemeName());
                                        toSchemeObj = myStatusObj.getData().getSCHEMEISIN().get(i);
                                        minPurAmt.setText(String.valueOf(myStatusObj.getData().getSCHEMEISIN().get(i).getMinPurAmt()));
                                        setData();
                                        break;
                                    }
                                }

                            }
                        }
                        // setData runs again whether or not a match was found, so the form is
                        // filled even when the target stays as it was.
                        setData();
                    } else {
                        Log.e("STATUS", "=>" + myStatusObj.getMyStatus() + myStatusObj.getMessage());
                        // A failed status shows the server's message, and OK leaves the screen.
                        alertDialog = MessageDialogFragment.newInstance(myStatusObj.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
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
                    Log.e("STATUS", "=>" + myStatusObj.getMyStatus() + myStatusObj.getMessage());
                } else {
                    Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                Log.e("Failure", String.valueOf(t.getMessage()));
                mProgressHUD.dismiss();
            }
        });
    }

    /**
     * Looks up the order's token again with an empty transaction type and takes the first result
     * as the target scheme. For an existing order it then refines that choice through
     * setSwitchDataFromISIN4SwitchIN.
     */
    public void setSwitchOutDataFromToken() {
        String token = objAmoOrder != null ? objAmoOrder.getToken() : objOrder.getToken();
        Common.getSchemeData4Token(getActivity(), selectedClient.getUCC(), "", token, new Interface_methods.setSchemeListener() {
            @Override
            public void setSchemeList(ArrayList<SchemeDetails> schemeList) {
                if (schemeList != null) {
                    toSchemeObj = schemeList.get(0);
                    // Without an order there is nothing to refine, so the form is filled directly.
                    if (objOrder == null && objAmoOrder == null)
                        setData();
                    else setSwitchDataFromISIN4SwitchIN();
                    // The name is written immediately and may be replaced later by the ISIN
                    // lookup's match.
                    mToScheme.setText(toSchemeObj.getSchemeName());
                } else
                    showMessageDialog("No Reocrds found");
            }
        });
    }

    /*  Purpose    :   This method is used to show alert dialog
    *   Parameter  :   message(String) - Message to be shown
    *   Return     :   void         - No return
    */
    public void showMessageDialog(String message) {
        // Each button dismisses whatever dialog alertDialog refers to at the moment it is pressed,
        // which is the latest one any method created. A message containing "No Record" also leaves
        // the screen on OK.
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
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
