/*
 * Lets the user edit one client's IPO bid (up to three quantity/rate pairs, a DP ID, and either a
 * bank account or a UPI ID) and sends the edited record back through EventBus. onCreateView binds
 * the views, loads the record picked by POSITION from the serialized CLIENT_DATA_LIST argument,
 * fills the pickers from the local database by the record's PAN, and only then attaches listeners.
 * Text watchers keep per-bid amounts and their total in fields. Whether that total is above 200000
 * picks the payment path, the price band shown and the rules used by the bid checks. Save runs
 * isValid, copies the form into the record and posts a ModifiedBidData with outer and inner
 * positions before going back; a typed UPI ID must first pass the remote verify call.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Adapter.BidListAdapter;
import com.milevik.clienttradeapp.Adapter.CustomArrayAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SwitchButton;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.CustomSpinnerModel;
import com.milevik.clienttradeapp.Models.DistinctAccounts;
import com.milevik.clienttradeapp.Models.DistinctDPID;
import com.milevik.clienttradeapp.Models.IPOValues;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.ModifiedBidData;
import com.milevik.clienttradeapp.Models.MyRetro;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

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
 * Also acts as the click listener for the picker labels, back, save and verify, and as the bid
 * list adapter's callback for bid and delete clicks.
 */
public class DP_BankDetailsFragment extends Fragment implements BidListAdapter.OnBidClickListener, View.OnClickListener{

    /**
     * Argument keys read in initValues: the IPO title, the record's index inside the list, the
     * index passed back as the outer position, and the serialized client list.
     */
    private static final String IPO_NAME = "IPO_NAME";
    private static final String POSITION = "POSITION";
    private static final String OUTER_POSITION = "OUTER_POSITION";
    private static final String CLIENT_DATA_LIST = "CLIENT_DATA_LIST";
    /**
     * Index of the chosen DP entry, copied into the record on Save; 0 is the placeholder.
     */
    private int dpIdPos = 0;
    /**
     * Index of the last real bank account picked; picking the placeholder does not reset it.
     */
    private int bankAccPos = 0;
    private View mRootView;
    private ClientAppDbHelper mDbHelper;
    private Spinner spnrDPID, spnrBankAccount, spnrUPIID;
    private CustomArrayAdapter dpAdapter, bankAdapter,upiAdapter;
    private TextView txtIPOName, txtClientName, txtDPID, txtBankAccount, txtUPIID, txtMinPrice, txtMaxPrice,
            txtBid1Error, txtBid2Error, txtBid3Error,txtVerify,txtBankName,txtBankBranch;
    private AppCompatEditText etBid1Qty, etBid1Rate, etBid2Qty, etBid2Rate, etBid3Qty, etBid3Rate, etAmountBlocked,etPAN,etUPI;
    private SwitchButton sbCutoff,sbUPI;
    private TextInputLayout tilAmountBlocked;
    private LinearLayout llError1, llError2, llError3,llUPIManual,llBankDetails,llAdditionalBids;
    private RelativeLayout upi_container;
    private ImageView ivBack,mHelp;
    private Button btnSave;
    private RecyclerView rvBidList;
    private BidListAdapter bidListAdapter;
    private Context mContext;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private MessageDialogFragment alertMsgDialog;
    /**
     * position picks the record inside clientDetailsList; outerPos is only passed back with a
     * saved or deleted record so the receiver can find the parent row.
     */
    private int position, outerPos;
    /**
     * Replaced in initValues by the database row for the record's IPO; its min and max prices
     * apply once bid 1's amount passes 200000.
     */
    private IPOValues ipoValues = new IPOValues();
    private long bid1Qty, bid2Qty, bid3Qty;
    private long bid1Rate, bid2Rate, bid3Rate;
    /**
     * Record being edited; it stays a fresh instance when the argument list is empty, so the
     * getters used later read its defaults.
     */
    private IPO_ClientDetails clientDetails = new IPO_ClientDetails();
    private ArrayList<IPO_ClientDetails> clientDetailsList;
    /**
     * Amounts kept by the text watchers as quantity times rate; amountBlocked is their sum and
     * decides between bank account and UPI in isValid, on Save and when restoring pickers.
     */
    private long bid1Amount = 0, bid2Amount = 0, bid3Amount = 0, amountBlocked = 0;
    /**
     * Shown by callVerifyUPIAPI and dismissed in both of its callbacks.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Picker contents, each with a placeholder at index 0; getPosToSpinnerSelect searches them by
     * name to restore a saved choice.
     */
    private ArrayList<CustomSpinnerModel> allUPISpinnerData = new ArrayList<>();
    private ArrayList<CustomSpinnerModel> allDPSpinnerData = new ArrayList<>();
    private ArrayList<CustomSpinnerModel> allBankSpinnerData = new ArrayList<>();
    /**
     * UPIId is read from the UPI label text only when Save is pressed; bankAccount holds the bank
     * picker's current name, placeholder text included, which isValid compares against.
     */
    private String dpId, UPIId = "", bankAccount = "",bankName= "",IFSCCode="";
    /**
     * isCutoff is the "Y"/"N" flag stored on the record, and isCutOffChecked mirrors the switch
     * and picks which branch the bid checks take; initValues overwrites both from the record.
     */
    private String isCutoff = "N";
    private boolean isCutOffChecked = true;
    /**
     * Guide sequence built by setGuide; every view added to the list is removed from the window in
     * onDestroyView.
     */
    private MaterialShowcaseSequence mSequence;
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    /**
     * Scrolled by the guide after its first step is dismissed.
     */
    private NestedScrollView mNestedScrollView;

    /**
     * Checks bid 1 and returns true when it found a problem, after showing the message in the
     * given error row; false means it passed. Without cutoff it goes in order: missing quantity,
     * missing rate, quantity below the minimum, quantity not a lot multiple, then rate outside the
     * band from isRateInBetween. For example, with minimum 14 and lot size 14, a quantity of 20
     * passes the minimum but 20 % 14 = 6 fails the lot check.
     */
    private boolean checkBid1Entry(EditText etQty, EditText etRate, LinearLayout llError, TextView txtError, String bid) {
        boolean flag = true;
        if (!isCutOffChecked) {
            if (etQty.getText().length() == 0 && etRate.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                txtError.setText("Please Enter " + bid + " Quantity.");
            } else if (etRate.getText().length() == 0 && etQty.getText().length() > 0) {
                txtError.setText("Please Enter " + bid + " Rate.");
                llError.setVisibility(View.VISIBLE);
            } else if (etQty.getText().length() > 0 && Long.parseLong(etQty.getText().toString()) < clientDetails.getMinQty()) {
                txtError.setText("Minimum Quantity is " + clientDetails.getMinQty() + " in Multiple of " + clientDetails.getLotSize());
                llError.setVisibility(View.VISIBLE);
            } else if (etQty.getText().length() > 0 && ((Long.parseLong(etQty.getText().toString())) % clientDetails.getLotSize()) != 0) {
                txtError.setText("Please enter quantity in Multiple of " + clientDetails.getLotSize() + "" );
                llError.setVisibility(View.VISIBLE);
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0) {
                if (!isRateInBetween(Long.parseLong(etRate.getText().toString()), clientDetails.getMinPrice(), clientDetails.getMaxPrice())) {
                    // Above 200000 the message quotes the IPO's price range, the same range
                    // isRateInBetween then checks against.
                    if (bid1Amount > 200000)
                        txtError.setText("Rate Should Be Between " + ipoValues.getmIN_PRICE() + " &  " + ipoValues.getmAX_PRICE());
                    else
                        txtError.setText("Rate Should Be Between " + clientDetails.getMinPrice() + " &  " + clientDetails.getMaxPrice());
                    llError.setVisibility(View.VISIBLE);
                } else {
                    flag = false;
                }
            } else {
                // Both fields empty also lands here and passes; isValid has already rejected empty
                // bid 1 fields before calling this.
                flag = false;
            }
        } else {
            // With cutoff the rate comes from the switch, so only the quantity is checked:
            // present, within the record's minimum and maximum, and a lot multiple. The range and
            // lot checks only run when the rate field also has text.
            if (etQty.getText().length() == 0) {
                llError.setVisibility(View.VISIBLE);
                txtError.setText("Please Enter " + bid + " Quantity.");
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0
                    && !isValueInBetween(Long.parseLong(etQty.getText().toString()),
                    clientDetails.getMinQty(), clientDetails.getMaxQty())) {
                // The message chosen here depends on bid1Amount, the last amount stored by the bid
                // 1 watchers, not on the quantity being checked.
                if (bid1Amount > 200000)
                    txtError.setText("HNI client cannot apply bid with cutoff price. Please remove cutoff to apply in HNI category.");
                else
                    txtError.setText("Minimum Quantity is " + clientDetails.getMinQty() + " in Multiple of "
                            + clientDetails.getLotSize() + " up to " + clientDetails.getMaxQty());
                llError.setVisibility(View.VISIBLE);
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0 &&
                    ((Long.parseLong(etQty.getText().toString())) % clientDetails.getLotSize()) != 0) {
                txtError.setText("Minimum Quantity is " + clientDetails.getMinQty() + " in Multiple of "
                        + clientDetails.getLotSize() + " up to " + clientDetails.getMaxQty());
                llError.setVisibility(View.VISIBLE);
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Checks bid 2 or 3 with the same meaning for its result, but starts from false, so with
     * cutoff on it reports nothing; the cutoff switch clears these fields anyway. Leaving both
     * fields empty also passes. Besides the bid 1 style checks it requires the bid's own amount to
     * fall on the same side of 200000 as bid 1's amount.
     */
    private boolean checkBidEntry(EditText etQty, EditText etRate, LinearLayout llError, TextView txtError, String bid) {
        boolean flag = false;
        if (!isCutOffChecked) {
            if (etQty.getText().length() == 0 && etRate.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                txtError.setText("Please Enter " + bid + " Quantity.");
                flag = true;
            } else if (etRate.getText().length() == 0 && etQty.getText().length() > 0) {
                txtError.setText("Please Enter " + bid + " Rate.");
                llError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (etQty.getText().length() > 0 && Long.parseLong(etQty.getText().toString()) < clientDetails.getMinQty()) {
                txtError.setText("Minimum Quantity is " + clientDetails.getMinQty() + " in Multiple of " + clientDetails.getLotSize());
                llError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (etQty.getText().length() > 0 && Long.parseLong(etQty.getText().toString()) % clientDetails.getLotSize() != 0) {
                txtError.setText("Please Enter Quantity in Multiple of " + clientDetails.getLotSize() + "");
                llError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0
                    && !isRateInBetween(Long.parseLong(etRate.getText().toString()), clientDetails.getMinPrice(), clientDetails.getMaxPrice())) {
                if (bid1Amount > 200000)
                    txtError.setText("Rate Should Be Between " + ipoValues.getmIN_PRICE() + " &  " + ipoValues.getmAX_PRICE());
                else
                    txtError.setText("Rate Should Be Between " + clientDetails.getMinPrice() + " &  " + clientDetails.getMaxPrice());
                llError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0 && bid1Amount > 200000 &&
                    Long.parseLong(etQty.getText().toString()) * Long.parseLong(etRate.getText().toString()) <= 200000) {
                txtError.setText(bid + " Should Be  Greater Than 200000");
                llError.setVisibility(View.VISIBLE);
                flag = true;
            } else if (etRate.getText().length() > 0 && etQty.getText().length() > 0 && bid1Amount <= 200000 &&
                    Long.parseLong(etQty.getText().toString()) * Long.parseLong(etRate.getText().toString()) > 200000) {
                txtError.setText(bid + " Should Be  Less Than 200000");
                llError.setVisibility(View.VISIBLE);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns the index of the first entry whose name equals value ignoring case, or 0, the
     * placeholder, when nothing matches; a null value matches nothing because equalsIgnoreCase
     * returns false for null.
     */
    private int getPosToSpinnerSelect(ArrayList<CustomSpinnerModel> list, String value) {
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equalsIgnoreCase(value)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Runs after initValues, so the text set and switches checked there fired none of these
     * listeners; from here on every edit updates the stored amounts.
     */
    private void initListner() {
        txtBankAccount.setOnClickListener(this);
        txtDPID.setOnClickListener(this);
        txtUPIID.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        txtVerify.setOnClickListener(this);
        // Both bid 1 watchers recompute only when quantity and rate are both present, so clearing
        // either leaves bid1Amount at its last value. Crossing 200000 swaps the shown price band
        // between the record's prices and the IPO's prices.
        etBid1Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // charSequence is this field's new text while the other field is read from its
                // view, so each watcher sees both current values.
                String strQty = charSequence + "", strRate = etBid1Rate.getText().toString();
                if (strQty.length() > 0 && strRate.length() > 0) {
                    bid1Qty = Long.parseLong(strQty);
                    bid1Rate = Long.parseLong(strRate);
                    bid1Amount = bid1Qty * bid1Rate;
                    // Example: quantity 400 at rate 510 gives 204000, above 200000, so the IPO's
                    // band is shown instead of the record's.
                    if (bid1Amount > 200000) {
                        txtMinPrice.setText(ipoValues.getmIN_PRICE() + "");
                        txtMaxPrice.setText(ipoValues.getmAX_PRICE() + "");
                    } else {
                        txtMinPrice.setText(clientDetails.getMinPrice() + "");
                        txtMaxPrice.setText(clientDetails.getMaxPrice() + "");
                    }
                    // The total adds the bid 2 and 3 amounts as last stored by their own watchers
                    // or by initValues.
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        etBid1Rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strRate = charSequence + "", strQty = etBid1Qty.getText().toString();
                if (strRate.length() > 0 && strQty.length() > 0) {
                    bid1Rate = Long.parseLong(strRate);
                    bid1Qty = Long.parseLong(strQty);
                    bid1Amount = bid1Qty * bid1Rate;
                    if (bid1Amount > 200000) {
                        txtMinPrice.setText(ipoValues.getmIN_PRICE() + "");
                        txtMaxPrice.setText(ipoValues.getmAX_PRICE() + "");
                    } else {
                        txtMinPrice.setText(clientDetails.getMinPrice() + "");
                        txtMaxPrice.setText(clientDetails.getMaxPrice() + "");
                    }
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // The bid 2 and 3 watchers differ from bid 1's: an empty quantity or rate resets that
        // bid's amount to 0 and recomputes the total, while the amount field's text is left as it
        // was.
        etBid2Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strQty = charSequence + "", strRate = etBid2Rate.getText().toString();
                if (strQty.length() > 0 && strRate.length() > 0) {
                    bid2Qty = Long.parseLong(strQty);
                    bid2Rate = Long.parseLong(strRate);
                    bid2Amount = bid2Qty * bid2Rate;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError2.setVisibility(View.GONE);
                } else {
                    bid2Amount = 0;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        etBid2Rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strRate = charSequence + "", strQty = etBid2Qty.getText().toString();
                if (strRate.length() > 0 && strQty.length() > 0) {
                    bid2Rate = Long.parseLong(strRate);
                    bid2Qty = Long.parseLong(strQty);
                    bid2Amount = bid2Qty * bid2Rate;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError2.setVisibility(View.GONE);
                } else {
                    bid2Amount = 0;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        etBid3Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strQty = charSequence + "", strRate = etBid3Rate.getText().toString();
                if (strQty.length() > 0 && strRate.length() > 0) {
                    bid3Qty = Long.parseLong(strQty);
                    bid3Rate = Long.parseLong(strRate);
                    bid3Amount = bid3Qty * bid3Rate;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError3.setVisibility(View.GONE);
                } else {
                    bid3Amount = 0;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {}
        });
        etBid3Rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strRate = charSequence + "", strQty = etBid3Qty.getText().toString();
                if (strRate.length() > 0 && strQty.length() > 0) {
                    bid3Rate = Long.parseLong(strRate);
                    bid3Qty = Long.parseLong(strQty);
                    bid3Amount = bid3Qty * bid3Rate;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                    etAmountBlocked.setText(amountBlocked + "");
                    llError3.setVisibility(View.GONE);
                } else {
                    bid3Amount = 0;
                    amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // The UPI switch chooses between typed entry and the picker. Turning it on resets the
        // picker to its placeholder and detaches the label click so the picker cannot be opened;
        // turning it off reattaches it. The record's manual flag set here is read by isValid and
        // by Save.
        sbUPI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    txtUPIID.setText("Select UPI ID");
                    spnrUPIID.setSelection(0);
                    txtUPIID.setOnClickListener(null);
                    llUPIManual.setVisibility(View.VISIBLE);
                    clientDetails.setManualUPI(true);
                } else {
                    txtUPIID.setOnClickListener(DP_BankDetailsFragment.this);
                    upi_container.setVisibility(View.VISIBLE);
                    llUPIManual.setVisibility(View.GONE);
                    clientDetails.setManualUPI(false);
                }
            }
        });
        sbCutoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Turning cutoff on fixes the bid 1 rate at the max price, locks that field and clears
            // bids 2 and 3. The cleared fields fire the watchers with empty text, which reset the
            // stored bid 2/3 amounts to 0.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCutOffChecked = b;
                // Writing the max price into bid 1's rate fires the rate watcher attached above,
                // which recomputes bid1Amount and the shown band.
                if (b) {
                    isCutoff = "Y";
                    etBid1Rate.setText(clientDetails.getMaxPrice() + "");
                    etBid1Rate.setEnabled(false);
                    etBid1Rate.setFocusable(false);
                    etBid2Qty.setText("");
                    etBid2Rate.setText("");
                    etBid3Qty.setText("");
                    etBid3Rate.setText("");
                } else {
                    // Turning cutoff off unlocks the rate but keeps its value; the amount field is
                    // cleared and refilled below only if both bid 1 fields have text.
                    isCutoff = "N";
                    etBid1Rate.setEnabled(true);
                    etBid1Rate.setFocusableInTouchMode(true);
                    etAmountBlocked.setText("");
                }
                llError1.setVisibility(View.GONE);
                llError2.setVisibility(View.GONE);
                llError3.setVisibility(View.GONE);
                tilAmountBlocked.setHint("Application Amount");
                // Shows bid 1's amount alone in the amount field; with cutoff on and a max price
                // of 500, a quantity of 28 gives 14000.
                if (etBid1Qty.getText().toString().length() > 0 && etBid1Rate.getText().toString().length() > 0) {
                    bid1Amount = Long.parseLong(etBid1Qty.getText().toString()) * Long.parseLong(etBid1Rate.getText().toString());
                    etAmountBlocked.setText(bid1Amount + "");
                }
            }
        });
        // The help icon replays the guide, resetting its stored progress first.
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGuide(true);
            }
        });
    }

    /**
     * Loads the record and fills the form. It runs before initListner, so the switches and fields
     * set here trigger no listeners, which is why the bid amounts are computed by hand at the end.
     */
    private void initValues() {
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());
        // getInt returns 0 for a missing key, so position and outerPos keep their default 0 when
        // the key is absent or the value is -1.
        if (getArguments() != null && getArguments().getInt(POSITION) != -1)
            position = getArguments().getInt(POSITION);
        if (getArguments() != null && getArguments().getInt(OUTER_POSITION) != -1)
            outerPos = getArguments().getInt(OUTER_POSITION);
        if (getArguments() != null && getArguments().getString(IPO_NAME) != null)
            txtIPOName.setText(getArguments().getString(IPO_NAME));
        // A missing list becomes empty and leaves clientDetails at its defaults; a present one is
        // cast to a list of IPO_ClientDetails.
        clientDetailsList = getArguments() != null && getArguments().getSerializable(CLIENT_DATA_LIST) != null ?
                (ArrayList<IPO_ClientDetails>) getArguments().getSerializable(CLIENT_DATA_LIST) : new ArrayList<>();
        if (clientDetailsList.size() > 0) {
            clientDetails = clientDetailsList.get(position);
            etPAN.setText(clientDetails.getPAN());
            txtMinPrice.setText(clientDetails.getMinPrice() + "");
            txtMaxPrice.setText(clientDetails.getMaxPrice() + "");
            // The edited record is flagged hidden and written back at the same index before the
            // list reaches the bid list adapter below.
            clientDetails.setHide(true);
            clientDetailsList.set(position, clientDetails);
        }

        // Restores the UPI mode the record was saved with, repeating what the UPI switch listener
        // does because that listener is not attached yet.
        if(clientDetails.isManualUPI()){
            sbUPI.setChecked(true);
            txtUPIID.setText("Select UPI ID");
            etUPI.setText(clientDetails.getUPIId());
            spnrUPIID.setSelection(0);
            txtUPIID.setOnClickListener(null);
            llUPIManual.setVisibility(View.VISIBLE);
        }else {
            sbUPI.setChecked(false);
            txtUPIID.setOnClickListener(DP_BankDetailsFragment.this);
            upi_container.setVisibility(View.VISIBLE);
            llUPIManual.setVisibility(View.GONE);
        }

        // getCutoff must not be null here since equalsIgnoreCase is called on it; any value other
        // than "Y", ignoring case, is treated as no cutoff.
        isCutoff = clientDetails.getCutoff();
        if (isCutoff.equalsIgnoreCase("Y")) {
            sbCutoff.setChecked(true);
            isCutOffChecked = true;
            etBid1Rate.setEnabled(false);
            etBid1Rate.setFocusable(false);
        } else {
            sbCutoff.setChecked(false);
            isCutOffChecked = false;
            etBid1Qty.setEnabled(true);
            etBid1Qty.setFocusableInTouchMode(true);
            etBid1Rate.setEnabled(true);
            etBid1Rate.setFocusableInTouchMode(true);
        }
        etBid1Rate.setText(Utils.setValidString1(clientDetails.getBidPrice1() + ""));
        etBid1Qty.setText(Utils.setValidString1(clientDetails.getShareQty1() + ""));
        etBid2Rate.setText(Utils.setValidString1(clientDetails.getBidPrice2() + ""));
        etBid2Qty.setText(Utils.setValidString1(clientDetails.getShareQty2() + ""));
        etBid3Rate.setText(Utils.setValidString1(clientDetails.getBidPrice3() + ""));
        etBid3Qty.setText(Utils.setValidString1(clientDetails.getShareQty3() + ""));
        tilAmountBlocked.setHint("Application Amount");
        etAmountBlocked.setText((clientDetails.getBidPrice1() * clientDetails.getShareQty1()) + "");
        // The IPO's row is looked up by the record's IPO id; its prices take over once bid 1
        // exceeds 200000.
        ipoValues = mDbHelper.getIPOValues(clientDetails.getIpoId(), 3);
        txtClientName.setText(new UserPreference(getActivity()).getFirstName() + " " + new UserPreference(getActivity()).getLastName());
        // Horizontal list of every record passed in, with this fragment receiving its bid and
        // delete callbacks.
        bidListAdapter = new BidListAdapter(getActivity(), clientDetailsList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBidList.setLayoutManager(linearLayoutManager);
        rvBidList.setItemAnimator(new DefaultItemAnimator());
        rvBidList.setAdapter(bidListAdapter);
        // The pickers are filled only after clientDetails is set, because each queries the
        // database by the record's PAN.
        setUPISpinnerData();
        setDPidSpinnerData();
        setBankSpinnerData();
        // Selections are applied 900 ms later on this thread's looper, after the pickers have
        // their adapters. Only one of bank account or UPI is restored, chosen by the same 200000
        // threshold as Save.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spnrDPID.setSelection(getPosToSpinnerSelect(allDPSpinnerData, clientDetails.getDPId()));
                // amountBlocked is first set from the loaded bids at the end of this method and
                // afterwards by the bid text watchers.
                if (amountBlocked > 200000) {
                    spnrBankAccount.setSelection(getPosToSpinnerSelect(allBankSpinnerData, clientDetails.getBankAccount()));
                } else {
                    spnrUPIID.setSelection(getPosToSpinnerSelect(allUPISpinnerData, clientDetails.getUPIId()));
                }
            }
        }, 900);

        // bid1Amount comes from the field text, while bids 2 and 3 come straight from the record;
        // the amount field shows bid 1's amount alone.
        if (etBid1Qty.getText().toString().length() > 0 && etBid1Rate.getText().toString().length() > 0) {
            bid1Amount = Long.parseLong(etBid1Qty.getText().toString()) * Long.parseLong(etBid1Rate.getText().toString());
            etAmountBlocked.setText(bid1Amount + "");
        }
        bid2Amount = clientDetails.getBidPrice2() * clientDetails.getShareQty2();
        bid3Amount = clientDetails.getBidPrice3() * clientDetails.getShareQty3();
        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
    }

    /**
     * Binds every view from the inflated root; it must run before initValues and initListner,
     * which use these fields. mContext is taken from the host activity here.
     */
    private void initViews() {
        mContext = getActivity();
        rvBidList = mRootView.findViewById(R.id.rvBidList);
        llBankDetails = mRootView.findViewById(R.id.llBankDetails);
        llAdditionalBids = mRootView.findViewById(R.id.llAdditionalBids);
        llError1 = mRootView.findViewById(R.id.llError1);
        llError2 = mRootView.findViewById(R.id.llError2);
        llError3 = mRootView.findViewById(R.id.llError3);
        llUPIManual = mRootView.findViewById(R.id.llUPIManual);
        upi_container = mRootView.findViewById(R.id.upi_container);
        etPAN = mRootView.findViewById(R.id.etPAN);
        etUPI = mRootView.findViewById(R.id.etUPI);
        tilAmountBlocked = mRootView.findViewById(R.id.tilAmountBlocked);
        etAmountBlocked = mRootView.findViewById(R.id.etAmountBlocked);
        etBid1Qty = mRootView.findViewById(R.id.etBid1Qty);
        etBid1Rate = mRootView.findViewById(R.id.etBid1Rate);
        etBid2Qty = mRootView.findViewById(R.id.etBid2Qty);
        etBid2Rate = mRootView.findViewById(R.id.etBid2Rate);
        etBid3Qty = mRootView.findViewById(R.id.etBid3Qty);
        etBid3Rate = mRootView.findViewById(R.id.etBid3Rate);
        txtMinPrice = mRootView.findViewById(R.id.txtMinPrice);
        txtMaxPrice = mRootView.findViewById(R.id.txtMaxPrice);
        txtIPOName = mRootView.findViewById(R.id.txtIPOName);
        txtDPID = mRootView.findViewById(R.id.txtDPID);
        txtBankAccount = mRootView.findViewById(R.id.txtBankAccount);
        txtUPIID = mRootView.findViewById(R.id.txtUPIID);
        txtVerify = mRootView.findViewById(R.id.txtVerify);
        txtBankName = mRootView.findViewById(R.id.txtBankName);
        txtBankBranch = mRootView.findViewById(R.id.txtBankBranch);
        txtClientName = mRootView.findViewById(R.id.txtClientName);
        txtBid1Error = mRootView.findViewById(R.id.txtBid1Error);
        txtBid2Error = mRootView.findViewById(R.id.txtBid2Error);
        txtBid3Error = mRootView.findViewById(R.id.txtBid3Error);
        spnrDPID = mRootView.findViewById(R.id.spnrDPID);
        spnrBankAccount = mRootView.findViewById(R.id.spnrBankAccount);
        spnrUPIID = mRootView.findViewById(R.id.spnrUPIID);
        txtIPOName.bringToFront();
        sbCutoff = mRootView.findViewById(R.id.sbCutoff);
        sbUPI = mRootView.findViewById(R.id.sbUPI);
        ivBack = mRootView.findViewById(R.id.ivBack);
        btnSave = mRootView.findViewById(R.id.btnSave);
        mHelp = mRootView.findViewById(R.id.help_guidance);
        mNestedScrollView = mRootView.findViewById(R.id.nestedScrollView);
    }

    /**
     * Checks a rate against a band, but once bid 1's amount exceeds 200000 the given min and max
     * are ignored and the IPO's prices are used. Example: record band 490 to 500 and IPO band 480
     * to 510; with bid1Amount at 250000 a rate of 485 passes, and at 14000 it fails.
     */
    private boolean isRateInBetween(long val, long min, long max) {
        long min1 = min, max1 = max;
        if (bid1Amount > 200000) {
            min1 = ipoValues.getmIN_PRICE();
            max1 = ipoValues.getmAX_PRICE();
        }
        return (val >= min1 && val <= max1);
    }

    /**
     * Runs the Save checks in order and stops at the first failure, showing a toast or an error
     * row. It relies on dpId, bankAccount and UPIId being set beforehand, the last one by Save
     * itself.
     */
    private boolean isValid() {
        // dpId still holding the placeholder name means no DP entry was picked.
        if (dpId.equalsIgnoreCase("DP ID/Client ID")) {
            Toast.makeText(getActivity(), "Please Select DP ID.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etBid1Qty.getText().length() == 0) {
            llError1.setVisibility(View.VISIBLE);
            txtBid1Error.setText("Enter Valid Bid1 Quantity");
            return false;
        } else if (etBid1Rate.getText().length() == 0) {
            llError1.setVisibility(View.VISIBLE);
            txtBid1Error.setText("Enter Valid Bid1 Rate");
            return false;
        } else if (checkBid1Entry(etBid1Qty, etBid1Rate, llError1, txtBid1Error, "Bid1")) {
            return false;
        } else if (checkBidEntry(etBid2Qty, etBid2Rate, llError2, txtBid2Error, "Bid2")) {
            return false;
        } else if (checkBidEntry(etBid3Qty, etBid3Rate, llError3, txtBid3Error, "Bid3")) {
            return false;
        } else if (amountBlocked > 200000) {
            if (bankAccount.equalsIgnoreCase("Select Bank Account")) {
                Toast.makeText(getActivity(), "Please Select Bank Account.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // A typed UPI ID passes only when it equals, ignoring case, the id stored by a
            // successful verify call, so editing the text after verifying fails this check.
            if(clientDetails.isManualUPI()){
                if(etUPI.getText().length() == 0 || !clientDetails.getUPIId().equalsIgnoreCase(etUPI.getText().toString())){
                    Toast.makeText(getActivity(), "UPI id is not Verified.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }else {
                if (UPIId.equalsIgnoreCase("Select UPI ID")) {
                    Toast.makeText(getActivity(), "Please Select UPI ID.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Inclusive at both ends: with minimum 14 and maximum 196, both 14 and 196 pass.
     */
    private boolean isValueInBetween(long value, long min, long max) {
        return (value >= min && value <= max);
    }

    /**
     * Creates the fragment without arguments; initValues then finds none, leaving the list empty
     * and clientDetails at its defaults.
     */
    public static DP_BankDetailsFragment newInstance() {
        return new DP_BankDetailsFragment();
    }

    /**
     * Builds the bank picker: a placeholder first, then one entry per distinct account for the
     * record's PAN, with the account number as name and bank name, location, IFSC and PAN in
     * value1 to value4.
     */
    private void setBankSpinnerData() {
        CustomSpinnerModel spinnerModel = new CustomSpinnerModel();
        spinnerModel.setName("Select Bank Account");
        spinnerModel.setValue1("");
        spinnerModel.setValue2("");
        allBankSpinnerData.add(spinnerModel);
        ArrayList<DistinctAccounts> distinctAccounts = mDbHelper.getDistinctAccounts(clientDetails.getPAN());
        for (int i = 0; i < distinctAccounts.size(); i++) {
            CustomSpinnerModel sm = new CustomSpinnerModel();
            DistinctAccounts obj = distinctAccounts.get(i);
            sm.setName(obj.getBankAccNo());
            sm.setValue1(obj.getBankName());
            sm.setValue2(obj.getBankLocation());
            sm.setValue3(obj.getIfscCode());
            sm.setValue4(obj.getPAN());
            allBankSpinnerData.add(sm);
        }
        bankAdapter = new CustomArrayAdapter(getActivity(), allBankSpinnerData);
        spnrBankAccount.setAdapter(bankAdapter);
        // Picking the placeholder hides the bank details row and puts the placeholder text in
        // bankAccount, which isValid rejects. A real pick fills the details row and the fields
        // Save copies into the record.
        spnrBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CustomSpinnerModel spinnerModel = allBankSpinnerData.get(i);
                if (i == 0) {
                    txtBankAccount.setText(spinnerModel.getName());
                    bankAccount = spinnerModel.getName();
                    llBankDetails.setVisibility(View.GONE);
                } else {
                    txtBankAccount.setText(spinnerModel.getName());
                    llBankDetails.setVisibility(View.VISIBLE);
                    txtBankName.setText(spinnerModel.getValue1());
                    txtBankBranch.setText(spinnerModel.getValue2());
                    bankAccount = spinnerModel.getName();
                    bankName = spinnerModel.getValue1();
                    IFSCCode = spinnerModel.getValue3();
                    bankAccPos = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Builds the DP picker from the record's PAN, replacing the list on each call, with a
     * placeholder at index 0. Its listener keeps dpId and dpIdPos in step with the selection,
     * placeholder included.
     */
    private void setDPidSpinnerData() {
        allDPSpinnerData = new ArrayList<>();
        CustomSpinnerModel spinnerModel = new CustomSpinnerModel();
        spinnerModel.setName("DP ID/Client ID");
        spinnerModel.setValue1("");
        spinnerModel.setValue2("");
        allDPSpinnerData.add(spinnerModel);
        ArrayList<DistinctDPID> distinctDPId = mDbHelper.getDistinctDPId(clientDetails.getPAN());
        for (int i = 0; i < distinctDPId.size(); i++) {
            CustomSpinnerModel sm = new CustomSpinnerModel();
            DistinctDPID obj = distinctDPId.get(i);
            sm.setName(obj.getDpId());
            sm.setValue1(obj.getPAN());
            allDPSpinnerData.add(sm);
        }

        dpAdapter = new CustomArrayAdapter(getActivity(), allDPSpinnerData);
        spnrDPID.setAdapter(dpAdapter);
        spnrDPID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CustomSpinnerModel spinnerModel = allDPSpinnerData.get(i);
                txtDPID.setText(spinnerModel.getName());
                dpId = spinnerModel.getName();
                dpIdPos = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Builds the UPI picker from the same distinct-account query as the bank picker, using each
     * account's UPI number as the name. Its listener only writes the label; Save later reads the
     * label text as the chosen UPI ID.
     */
    private void setUPISpinnerData() {
        CustomSpinnerModel spinnerModel = new CustomSpinnerModel();
        spinnerModel.setName("Select UPI ID");
        spinnerModel.setValue1("");
        spinnerModel.setValue2("");
        allUPISpinnerData.add(spinnerModel);
        ArrayList<DistinctAccounts> distinctAccounts = mDbHelper.getDistinctAccounts(clientDetails.getPAN());
        for (int i = 0; i < distinctAccounts.size(); i++) {
            CustomSpinnerModel sm = new CustomSpinnerModel();
            DistinctAccounts obj = distinctAccounts.get(i);
            sm.setName(obj.getUPINO());
            sm.setValue1(obj.getPAN());
            allUPISpinnerData.add(sm);
        }
        upiAdapter = new CustomArrayAdapter(getActivity(), allUPISpinnerData);
        spnrUPIID.setAdapter(upiAdapter);
        spnrUPIID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CustomSpinnerModel spinnerModel = allUPISpinnerData.get(i);
                txtUPIID.setText(spinnerModel.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Shows a one-button message dialog where either callback just dismisses it; it takes the
     * activity's fragment manager, so it needs an attached activity.
     */
    private void showAlert(String msg) {
        alertMsgDialog = MessageDialogFragment.newInstance(msg, "OK", "",
                true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        alertMsgDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        alertMsgDialog.dismiss();
                    }
                });
        alertMsgDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

    /**
     * Resets the payment pickers to their placeholders by the 200000 threshold and leaves only the
     * matching label clickable, hiding the bank details when UPI applies.
     */
    private void updatePaymentMode() {
        if (amountBlocked > 200000) {
            txtBankAccount.setText("Select Bank Account");
            spnrBankAccount.setSelection(0);
            txtUPIID.setOnClickListener(null);
            txtBankAccount.setOnClickListener(this);
        } else {
            txtUPIID.setText("Select UPI ID");
            spnrUPIID.setSelection(0);
            txtUPIID.setOnClickListener(this);
            txtBankAccount.setOnClickListener(null);
            llBankDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBidClick(int pos) {

    }

    /**
     * Tapping a label opens the picker behind it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDPID:
                spnrDPID.performClick();
                break;
            case R.id.txtBankAccount:
                spnrBankAccount.performClick();
                break;
            case R.id.txtUPIID:
                spnrUPIID.performClick();
                break;
            case R.id.ivBack:
                try {
                    // getActivity() is null after detach; the resulting exception is caught and
                    // printed.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnSave:
                // UPIId must be read from the label before isValid, which compares it with the
                // placeholder.
                UPIId = txtUPIID.getText().toString();
                if (!isValid())
                    return;
                clientDetails.setDpIdPos(dpIdPos);
                clientDetails.setDPId(dpId);
                clientDetails.setCutoff(isCutoff);
                bid1Qty = Long.parseLong(etBid1Qty.getText().toString());
                // Empty bid 2/3 fields are saved as 0.
                bid2Qty = etBid2Qty.getText().toString().length() > 0 ? Long.parseLong(etBid2Qty.getText().toString()) : 0;
                bid3Qty = etBid3Qty.getText().toString().length() > 0 ? Long.parseLong(etBid3Qty.getText().toString()) : 0;
                bid1Rate = Long.parseLong(etBid1Rate.getText().toString());
                bid2Rate = etBid2Rate.getText().toString().length() > 0 ? Long.parseLong(etBid2Rate.getText().toString()) : 0;
                bid3Rate = etBid3Rate.getText().toString().length() > 0 ? Long.parseLong(etBid3Rate.getText().toString()) : 0;
                // The same 200000 threshold as isValid picks the payment path: above it the bank
                // fields are stored with ASBA "3" and the UPI ID cleared; otherwise ASBA "1" is
                // stored with the typed or picked UPI ID and the bank fields cleared.
                if (amountBlocked > 200000) {
                    clientDetails.setASBA("3");
                    clientDetails.setUPIId("");
                    clientDetails.setBankAccPos(bankAccPos);
                    clientDetails.setBankAccount(bankAccount);
                    clientDetails.setBankLocation(txtBankBranch.getText().toString());
                    clientDetails.setBankName(bankName);
                    clientDetails.setIFSCCode(IFSCCode);
                } else {
                    clientDetails.setASBA("1");
                    // With manual UPI the typed text is stored, which isValid has already matched
                    // against the verified id.
                    if(clientDetails.isManualUPI()) clientDetails.setUPIId(etUPI.getText().toString());
                    else clientDetails.setUPIId(UPIId.length() != 0 ? UPIId : "");
                    clientDetails.setBankAccPos(bankAccPos);
                    clientDetails.setBankAccount("");
                    clientDetails.setBankLocation("");
                    clientDetails.setBankName("");
                    clientDetails.setIFSCCode("");
                }
                // Quantities are narrowed to int for the record while rates stay long.
                clientDetails.setShareQty1((int) bid1Qty);
                clientDetails.setShareQty2((int) bid2Qty);
                clientDetails.setShareQty3((int) bid3Qty);
                clientDetails.setBidPrice1(bid1Rate);
                clientDetails.setBidPrice2(bid2Rate);
                clientDetails.setBidPrice3(bid3Rate);
                // The edited record goes out on the default EventBus with its outer and inner
                // positions for whatever subscribes to ModifiedBidData; the fragment then clears
                // its error rows and goes back.
                ModifiedBidData modifiedBidData = new ModifiedBidData();
                modifiedBidData.setPosition(outerPos);
                modifiedBidData.setInnerPos(position);
                modifiedBidData.setClientDetailsList(clientDetails);
                EventBus.getDefault().post(modifiedBidData);
                llError1.setVisibility(View.GONE);
                llError2.setVisibility(View.GONE);
                llError3.setVisibility(View.GONE);
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtVerify:
                // Only a non-empty id containing "@" is sent for verification; anything else gets
                // a toast.
                String upi = etUPI.getText().toString();
                if(upi.length() == 0){
                    Toast.makeText(mContext, "Please Enter UPI Id.", Toast.LENGTH_SHORT).show();
                }else {
                    if(upi.contains("@")){
                        callVerifyUPIAPI(upi);
                    }else {
                        Toast.makeText(mContext, "Please Enter valid UPI Id.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views are bound first, values loaded next and listeners attached last, so
        // loading does not trigger them.
        mRootView = inflater.inflate(R.layout.fragment_dp_bank_details, container, false);
        initViews();
        initValues();
        initListner();
        return mRootView;
    }

    /**
     * Called by the bid list adapter for a row: marks that record deleted and hidden, refreshes
     * the list and posts it with the row's index as the inner position. The local clientDetails
     * shadows the field, so the record being edited is not replaced.
     */
    @Override
    public void onDeleteClick(int pos) {
        IPO_ClientDetails clientDetails = clientDetailsList.get(pos);
        clientDetails.setDeleted(true);
        clientDetails.setHide(true);
        clientDetailsList.set(pos, clientDetails);
        bidListAdapter.refreshAdapter(clientDetailsList);
        ModifiedBidData modifiedBidData = new ModifiedBidData();
        modifiedBidData.setPosition(outerPos);
        modifiedBidData.setInnerPos(pos);
        modifiedBidData.setClientDetailsList(clientDetails);
        EventBus.getDefault().post(modifiedBidData);
    }

    /**
     * Removes each guide view built by setGuide from the window so none outlive this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            // Remove sequence items
            for (MaterialShowcaseView showcase : mSequenceItemsList) {
                showcase.removeFromWindow();
            }
        }

    }

    /**
     * Sends the typed UPI ID, encrypted and Base64-encoded by EncryptionDecryption, to the
     * validate endpoint through a Retrofit client built for this call. A status of "s", in any
     * case, stores the id and marks the record manual; any other status clears the manual flag and
     * shows the server's message. Without a network connection only a toast is shown.
     */
    public void callVerifyUPIAPI(String msg){
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false,null);
            Map<String, String> map = new HashMap<String, String>();
            // The request body holds a single "UPI" key.
            map.put("UPI", new EncryptionDecryption().encryptAsBase64(msg));
            NetworkConstants.logtimber("/api/Clientapp/ValidateUPIIHandler", "DP_BankDetailsFragment");
            Interface_methods.ValidateUPIHandler apiService;
            apiService = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(Interface_methods.ValidateUPIHandler.class);
            apiService.validateUPI(map).enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    // The progress HUD is dismissed on every response; an unsuccessful HTTP
                    // response shows nothing else.
                    mProgressHUD.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro myRetro = response.body();
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                            updateUPI(msg, true);
                            showAlert("UPI Id validated successfully.");
                        }else{
                            updateUPI(msg, false);
                            showAlert(myRetro.getMessage());
                        }
                    }
                }
                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    // Failures are only logged, and the record's UPI state stays as it was.
                    mProgressHUD.dismiss();
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the verify result into the record and back into the list at position. A failed check
     * keeps the previous UPI ID but clears the manual flag, so isValid then checks the picker
     * label instead.
     */
    private void updateUPI(String msg,boolean flag){
        if(flag){
            clientDetails.setUPIId(msg);
        }
        clientDetails.setManualUPI(flag);
        clientDetailsList.set(position,clientDetails);
    }

    /**
     * Reports this screen to Firebase Analytics each time the fragment resumes, only while it is
     * attached to an activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("IPO_Edit_Details_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide is posted to the main looper so it is built after the current view setup
        // finishes rather than inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * Builds and starts a five-step guide over the DP, bank and UPI block, the cutoff switch, bid
     * 1, the amount field and Save. reset=true clears the progress PrefsManager keeps under the
     * sequence's key before the sequence is built, so the help icon can replay it.
     */
    public void setGuide(boolean reset){
        if(reset) {
            PrefsManager sequencePrefsManager = new PrefsManager(getActivity(),"DPBankDetailsGuidance");
            sequencePrefsManager.resetShowcase();
        }
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "DPBankDetailsGuidance");
        mSequence.setConfig(config);
        MaterialShowcaseView showcaseView1 =
                Utils.commonHelpShowcaseView(getActivity(),  mRootView.findViewById(R.id.dp_bank_upi_container), "DP ID/Client ID/Bank account no. can be changed").build();
        mSequence.addSequenceItem(showcaseView1);
        // Each call appends its views to the list that onDestroyView later removes from the
        // window.
        mSequenceItemsList.add(showcaseView1);
        // After the first step closes, the scroll view moves down to the Save button's bottom so
        // the later targets are on screen.
        showcaseView1.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                mNestedScrollView.scrollTo(0, btnSave.getBottom());
            }
        });
        MaterialShowcaseView showcaseView2 =
                Utils.commonHelpShowcaseView(getActivity(),   mRootView.findViewById(R.id.cut_off_price_container), "Bucket bids can be initiated(maximum up to 3) by de-selecting cut off price").build();
        mSequence.addSequenceItem(showcaseView2);
        mSequenceItemsList.add(showcaseView2);
        MaterialShowcaseView showcaseView3 =
                Utils.commonHelpShowcaseView(getActivity(),  mRootView.findViewById(R.id.bid1_container), "By default shown for minimum quantity & cut off price").build();
        mSequence.addSequenceItem(showcaseView3);
        mSequenceItemsList.add(showcaseView3);
        MaterialShowcaseView showcaseView4 =
                Utils.commonHelpShowcaseView(getActivity(),  mRootView.findViewById(R.id.tilAmountBlocked), "By default bid amount shown").build();
        mSequence.addSequenceItem(showcaseView4);
        mSequenceItemsList.add(showcaseView4);
        MaterialShowcaseView showcaseView5 =
                Utils.commonHelpShowcaseView(getActivity(),  mRootView.findViewById(R.id.btnSave), "On Saving - updated details are saved for bid").build();
        mSequence.addSequenceItem(showcaseView5);
        mSequenceItemsList.add(showcaseView5);
        mSequence.start();
    }
}
