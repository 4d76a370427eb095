/*
 * Lets a user edit the bids of one IPO application and resubmit it. The selected client record
 * comes from the fragment arguments, and its limits come from a local database. The screen fills
 * up to three quantity/rate pairs, a cut-off switch, a DP ID picker and either a bank account or a
 * UPI id. onCreateView runs initViews, initValues and initListner in that order, so the loaded
 * values are in place before any watcher or switch listener is attached. The bid watchers keep
 * bid1Amount, bid2Amount, bid3Amount and their sum amountBlocked up to date. An amountBlocked
 * above 200000 selects the bank-account path and anything lower selects the UPI path. On save, the
 * edited record is posted on EventBus as ModifiedBidData, and an encrypted edit request is then
 * sent with Retrofit.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.Context;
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
import com.google.gson.Gson;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.BidListAdapter;
import com.milevik.clienttradeapp.Adapter.CustomArrayAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.CustomView.SwitchButton;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.CustomSpinnerModel;
import com.milevik.clienttradeapp.Models.DistinctAccounts;
import com.milevik.clienttradeapp.Models.DistinctDPID;
import com.milevik.clienttradeapp.Models.EditBidRequest;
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
import retrofit2.converter.scalars.ScalarsConverterFactory;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Acts as its own click listener for the back, picker, verify and save views, and as the bid
 * list's listener. Only onDeleteClick does anything; onBidClick is empty.
 */
public class EditBidNewFragment extends Fragment implements BidListAdapter.OnBidClickListener, View.OnClickListener {

    /**
     * Index of the DP spinner row picked last, including the placeholder row 0; save copies it
     * into the record with setDpIdPos.
     */
    private int dpIdPos = 0;
    /**
     * Index of the last real bank row picked. Picking the placeholder row 0 leaves it unchanged,
     * so it can still hold an earlier choice.
     */
    private int bankAccPos = 0;
    private RelativeLayout dp_client_id_container, upi_container;
    /**
     * Set in initValues when the record's getT1Status() is 1. When true, initListner locks the bid
     * fields and both switches, and isValid skips every bid check.
     */
    private boolean isT1 = false;
    private View mRootView;
    private Context mContext;
    private RecyclerView rvBidList;
    private LinearLayout llBankDetails, llAdditionalBids, llError1, llError2, llError3;
    private LinearLayout llUPIManual;
    private Button btnSave;
    private TextView txtMinPrice, txtMaxPrice, txtIPOName, txtApplicationNo, txtBidId, txtBankAccount, txtBankName, txtBankBranch, txtBid1Error, txtBid2Error, txtBid3Error;
    private AppCompatEditText txtUPIID, txtDPID, etPAN, etUPI;
    private TextInputLayout tilAmountBlocked;
    private AppCompatEditText etAmountBlocked, etBid1Qty, etBid1Rate, etBid2Qty, etBid2Rate, etBid3Qty, etBid3Rate;
    private TextView txtClientName, txtVerify;
    private CustomArrayAdapter dpAdapter, bankAdapter, upiAdapter;
    private Spinner spnrDPID, spnrBankAccount, spnrUPIID;
    private ProgressHUD mProgressHUD;
    private SwitchButton sbCutoff, sbUPI;
    private ImageView ivBack, mHelp;
    private String dpId;
    private MessageDialogDiyaFragment messageDialogDiyaFragment;
    private BidListAdapter bidListAdapter;
    /**
     * Replaced in initValues by mDbHelper.getIPOValues for the record's IPO. Its min and max price
     * become the rate limits whenever bid1Amount exceeds 200000.
     */
    private IPOValues ipoValues = new IPOValues();
    /**
     * The record being edited. When the argument list is non-empty it becomes
     * clientDetailsList.get(position), and save writes every edit back into it.
     */
    private IPO_ClientDetails clientDetails = new IPO_ClientDetails();
    private ArrayList<IPO_ClientDetails> clientDetailsList;
    /**
     * First row that mDbHelper.setClientData returns for the IPO. It supplies lot size, min/max
     * quantity and min/max price to the bid checks, and stays a default object if the query finds
     * nothing.
     */
    private IPO_ClientDetails clientDetails1 = new IPO_ClientDetails();
    /**
     * Each bidNAmount is that pair's quantity × rate, and amountBlocked is the sum of the three.
     * For example, 100 × 500 + 0 + 0 gives 50000, which is not above 200000, so the UPI path
     * applies.
     */
    private long bid1Qty, bid2Qty, bid3Qty, bid1Rate, bid2Rate, bid3Rate, bid1Amount = 0, bid2Amount = 0, bid3Amount = 0, amountBlocked = 0;
    /**
     * position picks the record inside clientDetailsList; outerPos is passed along with it in
     * every ModifiedBidData post.
     */
    private int position, outerPos;
    /**
     * Row 0 of each picker list is a placeholder whose name is the prompt text. The validation and
     * restore code compares against that same text.
     */
    private ArrayList<CustomSpinnerModel> allUPISpinnerData = new ArrayList<>();
    private ArrayList<CustomSpinnerModel> allDPSpinnerData = new ArrayList<>();
    private ArrayList<CustomSpinnerModel> allBankSpinnerData = new ArrayList<>();
    /**
     * UPIId is read from txtUPIID when save is tapped. The bank fields are filled by the bank
     * spinner listener when a real row is picked.
     */
    private String UPIId = "", bankAccount = "", bankName = "", IFSCCode = "";
    private MessageDialogFragment alertMsgDialog;
    private MessageDialogFragment alertDialog;
    private ClientAppDbHelper mDbHelper;
    /**
     * "Y" or "N", copied into the record on save; initValues loads it from the record's
     * getCutoff().
     */
    private String isCutoff = "N";
    /**
     * Chooses the validation path and the request layout on save. It starts true and is
     * overwritten in initValues from the record before any check can run.
     */
    private boolean isCutOffChecked = true;
    private NestedScrollView mNestedScrollView;
    private MaterialShowcaseSequence mSequence;
    /**
     * Holds every showcase view that setGuide builds, so onDestroyView can remove them. Each
     * setGuide call appends five more.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();

    public EditBidNewFragment() {
        // Required empty public constructor
    }

    /**
     * Validates bid 1 and returns true after showing the first rule that fails in llError/error.
     * Without cut-off, the order is: quantity without rate, rate without quantity, quantity below
     * minimum, quantity not a lot multiple, rate out of range. With cut-off, the quantity must be
     * present, lie within min and max quantity, and be a lot multiple. isValid has already
     * rejected an empty bid 1 quantity or rate before calling this.
     */
    private boolean checkBid1Entry(EditText etBidQty, EditText etBidRate, LinearLayout llError, TextView error, String bid) {
        if (!isCutOffChecked) {
            if (etBidQty.getText().length() == 0 && etBidRate.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter " + bid + " Quantity.");
                return true;
            } else if (etBidRate.getText().length() == 0 && etBidQty.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter " + bid + " Rate.");
                return true;
            } else if (etBidQty.getText().length() > 0 && Long.parseLong(etBidQty.getText().toString()) < clientDetails1.getMinQty()) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Minimum Quantity is " + clientDetails1.getMinQty() + " in Multiple of " + clientDetails1.getLotSize());
                return true;
            } else if (etBidQty.getText().length() > 0 && Long.parseLong(etBidQty.getText().toString()) % clientDetails1.getLotSize() != 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please enter quantity in Multiple of " + clientDetails1.getLotSize() + "");
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && !isRateInBetween(Long.parseLong(etBidRate.getText().toString()), clientDetails1.getMinPrice(), clientDetails1.getMaxPrice())) {
                llError.setVisibility(View.VISIBLE);
                error.setText(bid1Amount > 200000 ? "Rate Should Be Between " + ipoValues.getmIN_PRICE() + " &  " + ipoValues.getmAX_PRICE() : "Rate Should Be Between " + clientDetails1.getMinPrice() + " &  " + clientDetails1.getMaxPrice());
                return true;
            }
        } else {

            // With cut-off on, the rate field holds the record's price and is locked, so only the
            // quantity needs checking here.
            if (etBidQty.getText().length() == 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter " + bid + " Quantity.");
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && !isValueInBetween(Long.parseLong(etBidQty.getText().toString()), clientDetails1.getMinQty(), clientDetails1.getMaxQty())) {
                llError.setVisibility(View.VISIBLE);
                error.setText(bid1Amount > 200000 ? "HNI client cannot apply bid with cutoff price. Please remove cutoff to apply in HNI category." : "Minimum Quantity is " + clientDetails1.getMinQty() + " in Multiple of " + clientDetails1.getLotSize() + " up to " + clientDetails1.getMaxQty());
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && Long.parseLong(etBidQty.getText().toString()) % clientDetails1.getLotSize() != 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Minimum Quantity is " + clientDetails1.getMinQty() + " in Multiple of " + clientDetails1.getLotSize() + " up to " + clientDetails1.getMaxQty());
                return true;
            }
        }
        // false means nothing failed. This method never hides an error layout; the watchers and
        // the save path do that.
        return false;
    }

    /**
     * Validates an optional bid 2 or 3 and returns true after showing the first failure. With
     * cut-off on, it returns false at once, because switching cut-off on clears these fields. With
     * both fields empty, no condition matches and the bid passes.
     */
    private boolean checkBidEntry(EditText etBidQty, EditText etBidRate, LinearLayout llError, TextView error, String bid) {
        if (!isCutOffChecked) {
            if (etBidQty.getText().length() == 0 && etBidRate.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter " + bid + " Quantity.");
                return true;
            } else if (etBidRate.getText().length() == 0 && etBidQty.getText().length() > 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter " + bid + " Rate.");
                return true;
            } else if (etBidQty.getText().length() > 0 && Long.parseLong(etBidQty.getText().toString()) < clientDetails1.getMinQty()) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Minimum Quantity is " + clientDetails1.getMinQty() + " in Multiple of " + clientDetails1.getLotSize());
                return true;
            } else if (etBidQty.getText().length() > 0 && Long.parseLong(etBidQty.getText().toString()) % clientDetails1.getLotSize() != 0) {
                llError.setVisibility(View.VISIBLE);
                error.setText("Please Enter Quantity in Multiple of " + clientDetails1.getLotSize() + "");
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && !isRateInBetween(Long.parseLong(etBidRate.getText().toString()), clientDetails1.getMinPrice(), clientDetails1.getMaxPrice())) {
                llError.setVisibility(View.VISIBLE);
                error.setText(bid1Amount > 200000 ? "Rate Should Be Between " + ipoValues.getmIN_PRICE() + " &  " + ipoValues.getmAX_PRICE() : "Rate Should Be Between " + clientDetails1.getMinPrice() + " &  " + clientDetails1.getMaxPrice());
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && bid1Amount > 200000) {
                if (Long.parseLong(etBidQty.getText().toString()) * Long.parseLong(etBidRate.getText().toString()) > 200000) {
                    return false;
                }
                llError.setVisibility(View.VISIBLE);
                error.setText(bid + " Should Be  Greater Than 200000");
                return true;
            } else if (etBidRate.getText().length() > 0 && etBidQty.getText().length() > 0 && bid1Amount <= 200000) {
                if (Long.parseLong(etBidQty.getText().toString()) * Long.parseLong(etBidRate.getText().toString()) <= 200000) {
                    return false;
                }
                llError.setVisibility(View.VISIBLE);
                error.setText(bid + " Should Be  Less Than 200000");
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan for the first row whose name matches ignoring case. It returns 0 (the
     * placeholder) on no match, on an empty list, or when the wanted value is null, since
     * equalsIgnoreCase(null) is false.
     */
    private int getPosToSpinnerSelect(ArrayList<CustomSpinnerModel> mDistinctDPIds, String dpId) {
        int pos = 0;
        for (int i = 0; i < mDistinctDPIds.size(); i++) {
            if (mDistinctDPIds.get(i).getName().equalsIgnoreCase(dpId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Wires click, text and switch listeners. The T1 branch leaves only the DP picker, save, back
     * and help active. The other branch attaches the amount watchers and the two switch listeners.
     */
    private void initListner() {

        btnSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // For T1 records, the bank picker, UPI picker and verify link get no click handler, and
        // all six bid fields are disabled.
        if (isT1) {
            //T1 Enabled special Check
            txtBankAccount.setOnClickListener(null);
            txtDPID.setOnClickListener(this);
            dp_client_id_container.setOnClickListener(this);
            txtUPIID.setOnClickListener(null);
            txtVerify.setOnClickListener(null);
            etBid1Qty.setEnabled(false);
            etBid1Rate.setEnabled(false);
            etBid2Qty.setEnabled(false);
            etBid2Rate.setEnabled(false);
            etBid3Qty.setEnabled(false);
            etBid3Rate.setEnabled(false);


            etBid1Qty.addTextChangedListener(null);
            etBid1Rate.addTextChangedListener(null);
            etBid2Qty.addTextChangedListener(null);
            etBid2Rate.addTextChangedListener(null);
            etBid3Qty.addTextChangedListener(null);
            etBid3Rate.addTextChangedListener(null);

            //disable upi
            sbUPI.setOnCheckedChangeListener(null);
            sbCutoff.setOnCheckedChangeListener(null);

            // Both switch listeners were just cleared, so these two setChecked calls run no
            // callback.
            sbUPI.setChecked(false);
            sbCutoff.setChecked(false);

            // Any toggle is reverted inside its own callback, so the UPI and cut-off switches stay
            // off for T1 records.
            sbUPI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sbUPI.setChecked(false);
                }
            });

            sbCutoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sbCutoff.setChecked(false);
                }
            });
        } else {
            txtBankAccount.setOnClickListener(this);
            txtDPID.setOnClickListener(this);
            dp_client_id_container.setOnClickListener(this);
            txtVerify.setOnClickListener(this);
            // A manual-UPI record gets no click handler on txtUPIID, so the UPI spinner cannot be
            // opened until sbUPI is switched off.
            if (!clientDetails.isManualUPI())
                txtUPIID.setOnClickListener(this);

            btnSave.setOnClickListener(this);
            ivBack.setOnClickListener(this);

            // Each bid field gets a watcher that reads its partner field and recomputes that
            // pair's amount, the total, and the amount field text.
            etBid1Qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempQty = s + "";
                    String tempRate = etBid1Rate.getText().toString();

                    // Amounts are recomputed only when both fields of a pair hold text. Emptying
                    // a bid 1 field leaves bid1Amount as it was. Emptying a bid 2 or 3 field sets
                    // that pair's amount to 0. For example, 100 × 500 + 200 × 490 + 0 gives 50000 + 98000 = 148000,
                    // which stays on the UPI path.
                    if (tempQty.length() > 0 && tempRate.length() > 0) {
                        bid1Qty = Long.parseLong(tempQty);
                        bid1Rate = Long.parseLong(tempRate);
                        bid1Amount = (bid1Qty * bid1Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        // The bid 1 error is hidden as soon as both fields hold text, even if the
                        // pair would still fail the checks run on save.
                        llError1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Mirror of the quantity watcher. For example, with quantity 100 already entered,
            // typing rate 520 gives bid1Amount 52000 and adds it to the other two amounts.
            etBid1Rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempRate = s + "";
                    String tempQty = etBid1Qty.getText().toString();

                    if (tempRate.length() > 0 && tempQty.length() > 0) {
                        bid1Rate = Long.parseLong(tempRate);
                        bid1Qty = Long.parseLong(tempQty);
                        bid1Amount = (bid1Qty * bid1Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        llError1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etBid2Qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempQty = s + "";
                    String tempRate = etBid2Rate.getText().toString();

                    // For example, 150 × 480 = 72000, and with bid1Amount 50000 the total becomes
                    // 122000.
                    if (tempQty.length() > 0 && tempRate.length() > 0) {
                        bid2Qty = Long.parseLong(tempQty);
                        bid2Rate = Long.parseLong(tempRate);
                        bid2Amount = (bid2Qty * bid2Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        llError2.setVisibility(View.GONE);
                    } else {
                        // For example, a total of 50000 + 72000 = 122000 drops back to 50000 as
                        // soon as either bid 2 field is emptied.
                        bid2Amount = 0;
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etBid2Rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempRate = s + "";
                    String tempQty = etBid2Qty.getText().toString();

                    if (tempRate.length() > 0 && tempQty.length() > 0) {
                        bid2Rate = Long.parseLong(tempRate);
                        bid2Qty = Long.parseLong(tempQty);
                        bid2Amount = (bid2Qty * bid2Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        llError2.setVisibility(View.GONE);
                    } else {
                        bid2Amount = 0;
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etBid3Qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempQty = s + "";
                    String tempRate = etBid3Rate.getText().toString();

                    // Same scheme for bid 3; its error layout is llError3.
                    if (tempQty.length() > 0 && tempRate.length() > 0) {
                        bid3Qty = Long.parseLong(tempQty);
                        bid3Rate = Long.parseLong(tempRate);
                        bid3Amount = (bid3Qty * bid3Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        llError3.setVisibility(View.GONE);
                    } else {
                        bid3Amount = 0;
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etBid3Rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tempRate = s + "";
                    String tempQty = etBid3Qty.getText().toString();

                    if (tempRate.length() > 0 && tempQty.length() > 0) {
                        bid3Rate = Long.parseLong(tempRate);
                        bid3Qty = Long.parseLong(tempQty);
                        bid3Amount = (bid3Qty * bid3Rate);
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                        llError3.setVisibility(View.GONE);
                    } else {
                        bid3Amount = 0;
                        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
                        etAmountBlocked.setText("" + amountBlocked);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // On: resets the UPI picker to its placeholder, blocks opening it, shows manual entry,
            // and marks the record as manual. Off: restores the picker click, shows the picker
            // container and hides manual entry.
            sbUPI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        txtUPIID.setText("Select UPI ID");
                        spnrUPIID.setSelection(0);
                        txtUPIID.setOnClickListener(null);
                        llUPIManual.setVisibility(View.VISIBLE);
                        // The manual flag is set before any verification. isValid later also needs
                        // the typed id to equal the stored id, which only a successful verify
                        // writes.
                        clientDetails.setManualUPI(true);
                    } else {
                        // Keeps the picker closed for T1 records.
                        if (isT1)
                            txtUPIID.setOnClickListener(null);
                        else
                            txtUPIID.setOnClickListener(EditBidNewFragment.this);

                        upi_container.setVisibility(View.VISIBLE);
                        llUPIManual.setVisibility(View.GONE);

                        clientDetails.setManualUPI(false);
                    }
                }
            });
            // On: sets "Y", fills the bid 1 rate from the record's price and locks it, and clears
            // bids 2 and 3. Off: sets "N", shows the additional bids and unlocks the rate. Both
            // paths hide all three errors and refresh the amount hint and text.
            sbCutoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Hint for tilAmountBlocked; the two states differ only by a trailing space.
                String apppAmt = "Application Amount";

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCutOffChecked = isChecked;
                    if (isCutOffChecked) {
                        isCutoff = "Y";
                        // This setText fires the bid 1 rate watcher. For example, quantity 100 at
                        // a record price of 510 makes bid1Amount 51000 before bids 2 and 3 are
                        // cleared.
                        etBid1Rate.setText("" + clientDetails.getBidPrice1());
                        etBid1Rate.setEnabled(false);
                        etBid1Rate.setFocusable(false);
                        // Clearing bids 2 and 3 fires their watchers with empty text, which set
                        // bid2Amount and bid3Amount to 0.
                        etBid2Qty.setText("");
                        etBid2Rate.setText("");
                        etBid3Qty.setText("");
                        etBid3Rate.setText("");
                        apppAmt = "Application Amount ";
                    } else {
                        isCutoff = "N";
                        llAdditionalBids.setVisibility(View.VISIBLE);
                        etBid1Rate.setEnabled(true);
                        etBid1Rate.setFocusableInTouchMode(true);
                        apppAmt = "Application Amount";
                        // The amount text is cleared here and then refilled with bid1Amount by the
                        // step below when both bid 1 fields hold text.
                        etAmountBlocked.setText("");
                    }
                    llError1.setVisibility(View.GONE);
                    llError2.setVisibility(View.GONE);
                    llError3.setVisibility(View.GONE);
                    tilAmountBlocked.setHint(apppAmt);
                    // Shows bid1Amount alone rather than the sum; amountBlocked is left as the
                    // watchers set it.
                    if (etBid1Qty.getText().toString().length() > 0 && etBid1Rate.getText().toString().length() > 0) {
                        bid1Amount = (Long.parseLong(etBid1Qty.getText().toString()) * Long.parseLong(etBid1Rate.getText().toString()));
                        etAmountBlocked.setText("" + bid1Amount);
                    }
                }
            });
        }

        // Passing true first resets the guide's shown-once record, so the full sequence plays
        // again.
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGuide(true);
            }
        });
    }

    /**
     * Loads the record, its IPO limits, switch states, bid texts and pickers, then works out the
     * starting amounts. It runs before initListner, so none of its setText or setChecked calls
     * reaches a listener.
     */
    private void initValues() {
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());

        if (getArguments() != null && getArguments().getString("IPO_NAME") != null)
            txtIPOName.setText(getArguments().getString("IPO_NAME"));

        // Falls back to an empty list when no arguments or no list were passed. In that case
        // clientDetails stays a default object and isT1 stays false.
        clientDetailsList = (getArguments() != null && getArguments().getSerializable("CLIENT_DATA_LIST") != null) ? (ArrayList<IPO_ClientDetails>) getArguments().getSerializable("CLIENT_DATA_LIST") : new ArrayList<IPO_ClientDetails>();

        if (clientDetailsList.size() > 0) {
            // position picks the record to edit, while the limits are looked up with the IPO id of
            // the first record in the list.
            clientDetails = clientDetailsList.get(position);
            ArrayList<IPO_ClientDetails> ipoValues = new ArrayList<>();
            ipoValues = mDbHelper.setClientData(clientDetailsList.get(0).getIpoId());

            if (ipoValues.size() > 0) {
                clientDetails1 = ipoValues.get(0);
            }
            etPAN.setText(clientDetails.getPAN());
            txtMinPrice.setText(clientDetails1.getMinPrice() + "");
            txtMaxPrice.setText(clientDetails1.getMaxPrice() + "");
            // The record is flagged hidden and written back into the list before the bid list
            // adapter receives it.
            clientDetails.setHide(true);
            clientDetailsList.set(position, clientDetails);

            if (clientDetails.getT1Status() == 1)
                isT1 = true;
            else isT1 = false;
        }

        // manually entered UPI
        if (clientDetails.isManualUPI()) {
            // The switch has no listener yet, so this branch performs the manual-UPI setup itself.
            sbUPI.setChecked(true);

            txtUPIID.setText("Select UPI ID");
            etUPI.setText(clientDetails.getUPIId());

            spnrUPIID.setSelection(0);
            txtUPIID.setOnClickListener(null);
            llUPIManual.setVisibility(View.VISIBLE);
        } else {
            sbUPI.setChecked(false);
            if (isT1)
                txtUPIID.setOnClickListener(null);

            upi_container.setVisibility(View.VISIBLE);
            llUPIManual.setVisibility(View.GONE);
        }

        // Read from the record; the cut-off switch, isCutOffChecked and the bid 1 rate lock all
        // follow from it.
        isCutoff = clientDetails.getCutoff();

        if (isCutoff.equalsIgnoreCase("Y")) {
            sbCutoff.setChecked(true);
            isCutOffChecked = true;
            llAdditionalBids.setVisibility(View.GONE);
            etBid1Rate.setEnabled(false);
            etBid1Rate.setFocusable(false);
        } else {
            // Without cut-off, both bid 1 fields are editable and the additional bids keep their
            // layout visibility.
            sbCutoff.setChecked(false);
            isCutOffChecked = false;
            etBid1Qty.setEnabled(true);
            etBid1Qty.setFocusableInTouchMode(true);
            etBid1Rate.setEnabled(true);
            etBid1Rate.setFocusableInTouchMode(true);
        }

        etBid1Rate.setText(Utils.setValidString1("" + clientDetails.getBidPrice1()));
        etBid1Qty.setText(Utils.setValidString1("" + clientDetails.getShareQty1()));
        etBid2Rate.setText(Utils.setValidString1("" + clientDetails.getBidPrice2()));
        etBid2Qty.setText(Utils.setValidString1("" + clientDetails.getShareQty2()));
        etBid3Rate.setText(Utils.setValidString1("" + clientDetails.getBidPrice3()));
        etBid3Qty.setText(Utils.setValidString1("" + clientDetails.getShareQty3()));
        tilAmountBlocked.setHint("Application Amount");
        // Starting text is the record's price × quantity for bid 1. It is replaced below from the
        // field texts when both bid 1 fields are non-empty.
        etAmountBlocked.setText("" + ((clientDetails.getBidPrice1() * clientDetails.getShareQty1())));
        txtApplicationNo.setText(clientDetails.getApplicationNo());
        txtBidId.setText(clientDetails.getBid1OrderNumber() + "");
        // Replaces the default ipoValues; these limits apply once bid1Amount exceeds 200000.
        ipoValues = mDbHelper.getIPOValues(clientDetails.getIpoId(), 3);
        txtClientName.setText(new UserPreference(getActivity()).getFirstName() + " " + new UserPreference(getActivity()).getLastName());

        // This fragment is passed as the adapter's listener, so delete taps reach onDeleteClick.
        bidListAdapter = new BidListAdapter(getActivity(), clientDetailsList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvBidList.setLayoutManager(mLayoutManager);
        rvBidList.setItemAnimator(new DefaultItemAnimator());
        rvBidList.setAdapter(bidListAdapter);
        // setUPISpinnerData and setBankSpinnerData append to their existing lists, while
        // setDPidSpinnerData starts a new list each time.
        setUPISpinnerData();
        setDPidSpinnerData();
        setBankSpinnerData();
        // This runs 900 ms later, after initListner has attached its listeners. It reads
        // amountBlocked at that moment, which is set from the loaded bids at the end of this
        // method, so the DP row and the bank or UPI row are restored. When the saved value is not found,
        // getPosToSpinnerSelect returns 0, the placeholder row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spnrDPID.setSelection(getPosToSpinnerSelect(allDPSpinnerData, clientDetails.getDPId()));
                // Uses the same threshold as save. For example, amountBlocked 250000 restores the
                // bank row, while 148000 restores the UPI row.
                if (amountBlocked > 200000)
                    spnrBankAccount.setSelection(getPosToSpinnerSelect(allBankSpinnerData, clientDetails.getBankAccount()));
                else spnrUPIID.setSelection(getPosToSpinnerSelect(allUPISpinnerData, clientDetails.getUPIId()));
            }
        }, 900);

        // Both bid 1 fields must hold text. For example, "100" and "500" give bid1Amount 50000,
        // which replaces the amount text set earlier.
        if (etBid1Qty.getText().toString().length() > 0 && etBid1Rate.getText().toString().length() > 0) {
            bid1Amount = (Long.parseLong(etBid1Qty.getText().toString()) * Long.parseLong(etBid1Rate.getText().toString()));
            etAmountBlocked.setText("" + bid1Amount);

        }
        // Bids 2 and 3 count only without cut-off, so a cut-off record's total equals bid1Amount.
        // Without cut-off, 100 × 500 plus 200 × 490 gives 148000.
        if (!isCutOffChecked && etBid2Qty.getText().toString().length() > 0 && etBid2Rate.getText().toString().length() > 0)
            bid2Amount = (Long.parseLong(etBid2Qty.getText().toString()) * Long.parseLong(etBid2Rate.getText().toString()));
        if (!isCutOffChecked && etBid3Qty.getText().toString().length() > 0 && etBid3Rate.getText().toString().length() > 0)
            bid3Amount = (Long.parseLong(etBid3Qty.getText().toString()) * Long.parseLong(etBid3Rate.getText().toString()));
        amountBlocked = bid1Amount + bid2Amount + bid3Amount;
    }

    /**
     * Binds every view field from mRootView and stores the activity as mContext. initValues and
     * initListner both read these fields, so this must run first.
     */
    private void initViews() {
        mContext = getActivity();

        rvBidList = (RecyclerView) mRootView.findViewById(R.id.rvBidList);
        llBankDetails = (LinearLayout) mRootView.findViewById(R.id.llBankDetails);
        llAdditionalBids = (LinearLayout) mRootView.findViewById(R.id.llAdditionalBids);
        llError1 = (LinearLayout) mRootView.findViewById(R.id.llError1);
        llError2 = (LinearLayout) mRootView.findViewById(R.id.llError2);
        llError3 = (LinearLayout) mRootView.findViewById(R.id.llError3);
        llUPIManual = (LinearLayout) mRootView.findViewById(R.id.llUPIManual);
        upi_container = (RelativeLayout) mRootView.findViewById(R.id.upi_container);
        dp_client_id_container = (RelativeLayout) mRootView.findViewById(R.id.dp_client_id_container);
        etPAN = (AppCompatEditText) mRootView.findViewById(R.id.etPAN);
        etUPI = (AppCompatEditText) mRootView.findViewById(R.id.etUPI);
        tilAmountBlocked = (TextInputLayout) mRootView.findViewById(R.id.tilAmountBlocked);
        etAmountBlocked = (AppCompatEditText) mRootView.findViewById(R.id.etAmountBlocked);
        etBid1Qty = (AppCompatEditText) mRootView.findViewById(R.id.etBid1Qty);
        etBid1Rate = (AppCompatEditText) mRootView.findViewById(R.id.etBid1Rate);
        etBid2Qty = (AppCompatEditText) mRootView.findViewById(R.id.etBid2Qty);
        etBid2Rate = (AppCompatEditText) mRootView.findViewById(R.id.etBid2Rate);
        etBid3Qty = (AppCompatEditText) mRootView.findViewById(R.id.etBid3Qty);
        etBid3Rate = (AppCompatEditText) mRootView.findViewById(R.id.etBid3Rate);
        txtMinPrice = (TextView) mRootView.findViewById(R.id.txtMinPrice);
        txtMaxPrice = (TextView) mRootView.findViewById(R.id.txtMaxPrice);
        txtIPOName = (TextView) mRootView.findViewById(R.id.txtIPOName);
        txtDPID = (AppCompatEditText) mRootView.findViewById(R.id.txtDPID);
        txtBankAccount = (TextView) mRootView.findViewById(R.id.txtBankAccount);
        txtUPIID = (AppCompatEditText) mRootView.findViewById(R.id.txtUPIID);
        txtVerify = (TextView) mRootView.findViewById(R.id.txtVerify);
        txtBankName = (TextView) mRootView.findViewById(R.id.txtBankName);
        txtBankBranch = (TextView) mRootView.findViewById(R.id.txtBankBranch);
        txtClientName = (TextView) mRootView.findViewById(R.id.txtClientName);
        txtBid1Error = (TextView) mRootView.findViewById(R.id.txtBid1Error);
        txtBid2Error = (TextView) mRootView.findViewById(R.id.txtBid2Error);
        txtBid3Error = (TextView) mRootView.findViewById(R.id.txtBid3Error);
        txtApplicationNo = (TextView) mRootView.findViewById(R.id.txtApplicationNo);
        txtBidId = (TextView) mRootView.findViewById(R.id.txtBidId);

        spnrDPID = (Spinner) mRootView.findViewById(R.id.spnrDPID);
        spnrBankAccount = (Spinner) mRootView.findViewById(R.id.spnrBankAccount);
        spnrUPIID = (Spinner) mRootView.findViewById(R.id.spnrUPIID);

        // Moves the IPO name view to the front of its parent's drawing order.
        txtIPOName.bringToFront();

        sbCutoff = (SwitchButton) mRootView.findViewById(R.id.sbCutoff);
        sbUPI = (SwitchButton) mRootView.findViewById(R.id.sbUPI);
        ivBack = (ImageView) mRootView.findViewById(R.id.ivBack);

        btnSave = (Button) mRootView.findViewById(R.id.btnSave);
        mHelp = (ImageView) mRootView.findViewById(R.id.help_guidance);
        mNestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.nestedScrollView);
    }

    /**
     * Bounds are inclusive. The min and max passed in are used only while bid1Amount is at most
     * 200000; above that, ipoValues limits apply. For example, with bounds 480 and 500, a rate of
     * 500 passes and 501 fails.
     */
    private boolean isRateInBetween(long a, long min, long max) {
        if (bid1Amount > 200000)
            return a >= ipoValues.getmIN_PRICE() && a <= ipoValues.getmAX_PRICE();
        else return a >= min && a <= max;
    }

    /**
     * Runs the save checks in order: DP chosen, then (unless T1) bid 1 present, the three bid
     * checks, and finally the bank or UPI choice by amountBlocked. Each failure shows a toast or
     * an error row and returns false at once.
     */
    private boolean isValid() {
        // dpId holds the placeholder text whenever row 0 of the DP spinner is selected.
        if (dpId.equalsIgnoreCase("DP ID/Client ID")) {
            Toast.makeText(getActivity(), "Please Select DP ID.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // T1 enabled clients skip the bid checks
        if (isT1) return true;

        // Bid 1 is mandatory, so both of its fields must be filled before checkBid1Entry runs.
        if (etBid1Qty.getText().length() == 0) {
            llError1.setVisibility(View.VISIBLE);
            txtBid1Error.setText("Enter Valid Bid1 Quantity");
            return false;
        } else if (etBid1Rate.getText().length() == 0) {
            llError1.setVisibility(View.VISIBLE);
            txtBid1Error.setText("Enter Valid Bid1 Rate");
            return false;
        }
        // Stops at the first failing bid, so bid 2 and bid 3 errors appear only after bid 1
        // passes.
        if (checkBid1Entry(etBid1Qty, etBid1Rate, llError1, txtBid1Error, "Bid1"))
            return false;
        else if (checkBidEntry(etBid2Qty, etBid2Rate, llError2, txtBid2Error, "Bid2"))
            return false;
        else if (checkBidEntry(etBid3Qty, etBid3Rate, llError3, txtBid3Error, "Bid3"))
            return false;

        // Above 200000 the bank path is checked; otherwise the UPI path is checked. For example,
        // 250000 needs a bank account and 150000 needs a UPI id.
        if (amountBlocked > 200000) {
            if (bankAccount.equalsIgnoreCase("Select Bank Account")) {
                Toast.makeText(getActivity(), "Please Select Bank Account.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // a manually entered UPI id must have been verified
            if (clientDetails.isManualUPI()) {

                // Passes only when the typed id is non-empty and equals the stored id, ignoring
                // case. For example, verifying "abc@bank" and then typing "abd@bank" gives "UPI id
                // is not Verified."
                if (etUPI.getText().length() == 0 || !clientDetails.getUPIId().equalsIgnoreCase(etUPI.getText().toString())) {
                    Toast.makeText(getActivity(), "UPI id is not Verified.", Toast.LENGTH_SHORT).show();
                    return false;
                }

            } else if (UPIId.equalsIgnoreCase("Select UPI ID")) {
                Toast.makeText(getActivity(), "Please Select UPI ID.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Inclusive on both ends; 50 passes for the range 50..400.
     */
    private boolean isValueInBetween(long a, long min, long max) {
        return a >= min && a <= max;
    }

    /**
     * Sets no arguments, so initValues finds no IPO name and no client list for an instance made
     * this way.
     */
    public static EditBidNewFragment newInstance() {
        EditBidNewFragment fragment = new EditBidNewFragment();

        return fragment;
    }

    /**
     * Builds the bank picker: a placeholder row, then one row per account from getDistinctAccounts
     * for the record's PAN. Name is the account number; value1 to value4 are bank name, location,
     * IFSC and PAN.
     */
    private void setBankSpinnerData() {
        CustomSpinnerModel spinnerModel1 = new CustomSpinnerModel();
        spinnerModel1.setName("Select Bank Account");
        spinnerModel1.setValue1("");
        spinnerModel1.setValue2("");
        allBankSpinnerData.add(spinnerModel1);
        ArrayList<DistinctAccounts> distinctAccounts = mDbHelper.getDistinctAccounts(clientDetails.getPAN());
        for (int i = 0; i < distinctAccounts.size(); i++) {
            CustomSpinnerModel spinnerModel = new CustomSpinnerModel();
            DistinctAccounts account = distinctAccounts.get(i);
            spinnerModel.setName(account.getBankAccNo());
            spinnerModel.setValue1(account.getBankName());
            spinnerModel.setValue2(account.getBankLocation());
            spinnerModel.setValue3(account.getIfscCode());
            spinnerModel.setValue4(account.getPAN());
            allBankSpinnerData.add(spinnerModel);
        }
        bankAdapter = new CustomArrayAdapter(getActivity(), allBankSpinnerData);
        spnrBankAccount.setAdapter(bankAdapter);
        // Row 0 stores the placeholder text in bankAccount and hides the bank details. Any other
        // row shows the name and branch and stores the account, bank name, IFSC and row index.
        spnrBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                CustomSpinnerModel customSpinnerModel = allBankSpinnerData.get(pos);
                txtBankAccount.setText(pos == 0 ? customSpinnerModel.getName() : customSpinnerModel.getName());
                if (pos == 0) {
                    bankAccount = customSpinnerModel.getName();
                    llBankDetails.setVisibility(View.GONE);
                } else {
                    llBankDetails.setVisibility(View.VISIBLE);
                    txtBankName.setText(customSpinnerModel.getValue1());
                    txtBankBranch.setText(customSpinnerModel.getValue2());
                    bankAccount = customSpinnerModel.getName();
                    bankName = customSpinnerModel.getValue1();
                    IFSCCode = customSpinnerModel.getValue3();
                    bankAccPos = pos;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the DP picker from getDistinctDPId for the record's PAN, after a placeholder whose
     * text isValid rejects.
     */
    private void setDPidSpinnerData() {
        allDPSpinnerData = new ArrayList<>();
        CustomSpinnerModel spinnerModel1 = new CustomSpinnerModel();
        spinnerModel1.setName("DP ID/Client ID");
        spinnerModel1.setValue1("");
        spinnerModel1.setValue2("");
        allDPSpinnerData.add(spinnerModel1);
        ArrayList<DistinctDPID> mDistinctDPIds = mDbHelper.getDistinctDPId(clientDetails.getPAN());
        for (int i = 0; i < mDistinctDPIds.size(); i++) {
            CustomSpinnerModel spinnerModel = new CustomSpinnerModel();
            DistinctDPID distinctDPID = mDistinctDPIds.get(i);
            spinnerModel.setName(distinctDPID.getDpId());
            spinnerModel.setValue1(distinctDPID.getPAN());

            allDPSpinnerData.add(spinnerModel);
        }
        dpAdapter = new CustomArrayAdapter(getActivity(), allDPSpinnerData);
        spnrDPID.setAdapter(dpAdapter);
        // Every selection, including the placeholder, updates txtDPID, dpId and dpIdPos; save
        // reads txtDPID for the depository fields.
        spnrDPID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                CustomSpinnerModel customSpinnerModel = allDPSpinnerData.get(pos);
                txtDPID.setText(customSpinnerModel.getName());
                dpId = customSpinnerModel.getName();
                dpIdPos = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the UPI picker from the same account query as the bank picker, using each account's
     * UPI number as the row name.
     */
    private void setUPISpinnerData() {
        CustomSpinnerModel spinnerModel1 = new CustomSpinnerModel();
        spinnerModel1.setName("Select UPI ID");
        spinnerModel1.setValue1("");
        spinnerModel1.setValue2("");
        allUPISpinnerData.add(spinnerModel1);

        ArrayList<DistinctAccounts> distinctAccounts = mDbHelper.getDistinctAccounts(clientDetails.getPAN());
        for (int i = 0; i < distinctAccounts.size(); i++) {
            CustomSpinnerModel spinnerModel = new CustomSpinnerModel();

            DistinctAccounts account = distinctAccounts.get(i);
            spinnerModel.setName(account.getUPINO());
            spinnerModel.setValue1(account.getPAN());

            allUPISpinnerData.add(spinnerModel);
        }

        upiAdapter = new CustomArrayAdapter(getActivity(), allUPISpinnerData);
        spnrUPIID.setAdapter(upiAdapter);
        // Only the shown text changes; save reads that text into UPIId.
        spnrUPIID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                CustomSpinnerModel customSpinnerModel = allUPISpinnerData.get(pos);
                txtUPIID.setText(customSpinnerModel.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One-button message dialog; both callbacks just dismiss it. It needs the fragment to be
     * attached, because it uses getActivity().
     */
    private void showAlert(String s) {
        alertMsgDialog = MessageDialogFragment.newInstance(s, "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
     * Above 200000 it resets the bank picker to its placeholder and enables it, and disables the
     * UPI picker. Otherwise it resets the UPI picker, disables the bank picker and hides the bank
     * details; the UPI click is removed only for T1.
     */
    private void updatePaymentMode() {
        if (amountBlocked > 200000) {
            txtBankAccount.setText("Select Bank Account");
            spnrBankAccount.setSelection(0);
            txtUPIID.setOnClickListener(null);
            txtBankAccount.setOnClickListener(EditBidNewFragment.this);
        } else {
            txtUPIID.setText("Select UPI ID");
            spnrUPIID.setSelection(0);
            if (isT1)
                txtUPIID.setOnClickListener(null);
            txtBankAccount.setOnClickListener(null);
            llBankDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id only when verification succeeded, then sets the manual flag to that result. A
     * failed verify therefore clears the manual flag and keeps the previous id. The record is
     * written back into the list at position.
     */
    private void updateUPI(String id, boolean isValidate) {
        if (isValidate) {
            clientDetails.setUPIId(id);
        }
        clientDetails.setManualUPI(isValidate);
        clientDetailsList.set(position, clientDetails);
    }

    /**
     * Verifies a typed UPI id. The id is encrypted into a map under "UPI", a progress HUD is
     * shown, and the result updates the record and shows a dialog. Without a network connection,
     * only a toast is shown.
     */
    public void callVerifyUPIAPI(String str) {
        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            Map<String, String> map = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            map.put("UPI", encryptionDecryption.encryptAsBase64(str));
            NetworkConstants.logtimber("/api/Clientapp/ValidateUPIIHandler", "DP_BankDetailsFragment");
            new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Interface_methods.ValidateUPIHandler.class)
                    .validateUPI(map)
                    .enqueue(new Callback<MyRetro>() {
                        @Override
                        public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                            // The HUD is dismissed first, so it closes on any HTTP response; an
                            // unsuccessful response shows nothing further.
                            mProgressHUD.dismiss();
                            if (response.isSuccessful()) {
                                MyRetro status = response.body();
                                // A status of "s", ignoring case, counts as verified; any other
                                // status shows the server message.
                                if (status.getMyStatus().equalsIgnoreCase("s")) {
                                    updateUPI(str, true);
                                    showAlert("UPI Id validated successfully.");
                                } else {
                                    updateUPI(str, false);
                                    showAlert(status.getMessage());
                                }
                            }
                        }

                        // Transport errors are only logged after the HUD is closed.
                        @Override
                        public void onFailure(Call<MyRetro> call, Throwable t) {
                            mProgressHUD.dismiss();
                            Log.e("Failure", String.valueOf(t.getMessage()));
                        }
                    });
        } else Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Taps on bid list items have no effect on this screen.
     */
    @Override
    public void onBidClick(int pos) {

    }

    /**
     * Routes clicks by view id; the text views act as handles that open their hidden spinners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // An exception from the back call, for example from a null activity, is printed
                // instead of propagating.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtBankAccount:
                spnrBankAccount.performClick();
                break;
            case R.id.txtUPIID:
                spnrUPIID.performClick();
                break;
            // The typed id must be non-empty and contain "@". For example, "name@bank" is sent for
            // verification, and "namebank" gets a toast.
            case R.id.txtVerify:

                String val = etUPI.getText().toString();
                if (val.length() == 0) {
                    Toast.makeText(mContext, "Please Enter UPI Id.", Toast.LENGTH_SHORT).show();
                } else if (val.contains("@")) {
                    callVerifyUPIAPI(val);
                } else {
                    Toast.makeText(mContext, "Please Enter valid UPI Id.", Toast.LENGTH_SHORT).show();
                }

                break;
            // Both the container and the text field open the DP spinner.
            case R.id.dp_client_id_container:
            case R.id.txtDPID:
                spnrDPID.performClick();
                break;
            // Save path: validate, copy the edits into the record, post it on EventBus, then build
            // and send the encrypted edit request.
            case R.id.btnSave:

                // Captured before isValid, because isValid compares it with the placeholder.
                UPIId = txtUPIID.getText().toString();

                if (isValid()) {
                    EditBidRequest editBidRequestModel = new EditBidRequest();
                    EditBidRequest value = new EditBidRequest();

                    // The DP choice and cut-off flag are written to the record first; the payment
                    // fields follow by amountBlocked.
                    clientDetails.setDpIdPos(dpIdPos);
                    clientDetails.setDPId(dpId);
                    clientDetails.setCutoff(isCutoff);

                    // Bid 1 fields are non-empty once isValid passes. An empty bid 2 or 3 field
                    // leaves the earlier value of that quantity or rate variable in place, as last
                    // set by a watcher or an earlier save.
                    bid1Qty = Long.parseLong(etBid1Qty.getText().toString());
                    if (etBid2Qty.getText().toString().length() > 0)
                        bid2Qty = Long.parseLong(etBid2Qty.getText().toString());
                    if (etBid3Qty.getText().toString().length() > 0)
                        bid3Qty = Long.parseLong(etBid3Qty.getText().toString());

                    bid1Rate = Long.parseLong(etBid1Rate.getText().toString());
                    if (etBid2Rate.getText().toString().length() > 0)
                        bid2Rate = Long.parseLong(etBid2Rate.getText().toString());
                    if (etBid3Rate.getText().toString().length() > 0)
                        bid3Rate = Long.parseLong(etBid3Rate.getText().toString());

                    // Bank path: mode "3", UPI id cleared, and all bank fields set from the picker
                    // selection.
                    if (amountBlocked > 200000) {
                        clientDetails.setASBA("3");
                        clientDetails.setUPIId("");
                        clientDetails.setBankAccPos(bankAccPos);
                        clientDetails.setBankAccount(bankAccount);
                        clientDetails.setBankLocation(txtBankBranch.getText().toString());
                        clientDetails.setBankName(bankName);
                        clientDetails.setIFSCCode(IFSCCode);
                    } else {
                        // UPI path: mode "1" and bank fields blanked, while bankAccPos is still
                        // stored.
                        clientDetails.setASBA("1");
                        // A manual UPI takes the typed id. Otherwise the picker text is used,
                        // and the stored id is kept while the picker still shows the placeholder.
                        clientDetails.setUPIId(clientDetails.isManualUPI() ? etUPI.getText().toString() : (UPIId.length() == 0) ? "" : UPIId.equalsIgnoreCase("Select UPI ID") ? clientDetails.getUPIId() : UPIId);
                        clientDetails.setBankAccPos(bankAccPos);
                        clientDetails.setBankAccount("");
                        clientDetails.setBankLocation("");
                        clientDetails.setBankName("");
                        clientDetails.setIFSCCode("");
                    }

                    // Quantities are narrowed to int for the record, so a value above
                    // Integer.MAX_VALUE wraps.
                    clientDetails.setShareQty1((int) bid1Qty);
                    clientDetails.setShareQty2((int) bid2Qty);
                    clientDetails.setShareQty3((int) bid3Qty);

                    clientDetails.setBidPrice1((bid1Rate));
                    clientDetails.setBidPrice2((bid2Rate));
                    clientDetails.setBidPrice3((bid3Rate));

                    // The post happens before the network call, so subscribers receive the edit
                    // whether or not the request later succeeds.
                    ModifiedBidData modifiedBidData = new ModifiedBidData();
                    modifiedBidData.setPosition(outerPos);
                    modifiedBidData.setInnerPos(position);
                    modifiedBidData.setClientDetailsList(clientDetails);
                    EventBus.getDefault().post(modifiedBidData);

                    llError1.setVisibility(View.GONE);
                    llError2.setVisibility(View.GONE);
                    llError3.setVisibility(View.GONE);

                    // Each request field is encrypted separately with encryptAsBase64.
                    EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

                    UserPreference preference = new UserPreference(requireActivity());
                    editBidRequestModel.setCreatedBy(encryptionDecryption.encryptAsBase64(preference.getUserID()));
                    editBidRequestModel.setPAN(encryptionDecryption.encryptAsBase64(etPAN.getText().toString()));
                    editBidRequestModel.setId(encryptionDecryption.encryptAsBase64(clientDetails.getId() + ""));
                    editBidRequestModel.setApplicationNo(encryptionDecryption.encryptAsBase64(clientDetails.getApplicationNo() + ""));
                    editBidRequestModel.setIPOID(encryptionDecryption.encryptAsBase64(clientDetails.getIpoId() + ""));
                    editBidRequestModel.setIPOName(encryptionDecryption.encryptAsBase64(clientDetails.getIpoName() + ""));
                    editBidRequestModel.setIFDCode(encryptionDecryption.encryptAsBase64(preference.getIFDCode() + ""));
                    // A DP text starting with "in", ignoring case, is split on "-": the first part
                    // is the DP id and the second is the client id. For example, "IN12-34" gives
                    // "IN12" and "34".
                    if (txtDPID.getText().toString().toLowerCase().startsWith("in")) {
                        editBidRequestModel.setDepository(encryptionDecryption.encryptAsBase64("NSDL"));
                        editBidRequestModel.setDPID(encryptionDecryption.encryptAsBase64(txtDPID.getText().toString().split("-")[0]));
                        editBidRequestModel.setClientRID(encryptionDecryption.encryptAsBase64(txtDPID.getText().toString().split("-")[1]));
                    } else {
                        // Any other DP text is sent whole as the client id, with DP id "0".
                        editBidRequestModel.setDepository(encryptionDecryption.encryptAsBase64("CDSL"));
                        editBidRequestModel.setDPID(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setClientRID(encryptionDecryption.encryptAsBase64(txtDPID.getText().toString()));
                    }
                    // The three bid ids come from the loaded record, so the request addresses the
                    // existing bids.
                    editBidRequestModel.setBidID1(encryptionDecryption.encryptAsBase64(clientDetails.getBid1Id() + ""));
                    editBidRequestModel.setBidID2(encryptionDecryption.encryptAsBase64(clientDetails.getBid2Id() + ""));
                    editBidRequestModel.setBidID3(encryptionDecryption.encryptAsBase64(clientDetails.getBid3Id() + ""));
                    // Bid 1 is always sent with status "11". Bids 2 and 3 get "11" only when their
                    // quantity field has text, and "0" otherwise.
                    editBidRequestModel.setBidStatus1(encryptionDecryption.encryptAsBase64("11"));

                    // These values from the record are overwritten in both branches below by the
                    // bid 1 field texts.
                    editBidRequestModel.setPrice1(encryptionDecryption.encryptAsBase64(clientDetails.getBidPrice1() + ""));
                    editBidRequestModel.setAppliedQty1(encryptionDecryption.encryptAsBase64(clientDetails.getShareQty1() + ""));

                    // Cut-off: bid 1 is flagged "Y", and bids 2 and 3 are sent as zero price, zero
                    // quantity, status "0" and an empty cut-off flag.
                    if (isCutOffChecked) {
                        editBidRequestModel.setCutoff1(encryptionDecryption.encryptAsBase64("Y"));
                        editBidRequestModel.setCutoff2(encryptionDecryption.encryptAsBase64(""));
                        editBidRequestModel.setCutoff3(encryptionDecryption.encryptAsBase64(""));
                        editBidRequestModel.setPrice1(encryptionDecryption.encryptAsBase64(etBid1Rate.getText().toString()));
                        editBidRequestModel.setAppliedQty1(encryptionDecryption.encryptAsBase64(etBid1Qty.getText().toString()));
                        editBidRequestModel.setPrice2(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setAppliedQty2(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setPrice3(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setAppliedQty3(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setBidStatus2(encryptionDecryption.encryptAsBase64("0"));
                        editBidRequestModel.setBidStatus3(encryptionDecryption.encryptAsBase64("0"));
                    } else {
                        // No cut-off: all three flags are "N", and bids 2 and 3 carry their field
                        // values or the earlier values when a field is empty.
                        editBidRequestModel.setCutoff1(encryptionDecryption.encryptAsBase64("N"));
                        editBidRequestModel.setCutoff2(encryptionDecryption.encryptAsBase64("N"));
                        editBidRequestModel.setCutoff3(encryptionDecryption.encryptAsBase64("N"));
                        editBidRequestModel.setPrice1(encryptionDecryption.encryptAsBase64(etBid1Rate.getText().toString()));
                        editBidRequestModel.setAppliedQty1(encryptionDecryption.encryptAsBase64(etBid1Qty.getText().toString()));

                        if (etBid2Qty.getText().toString().length() > 0) {
                            bid2Qty = Long.parseLong(etBid2Qty.getText().toString());
                            editBidRequestModel.setBidStatus2(encryptionDecryption.encryptAsBase64("11"));
                        } else editBidRequestModel.setBidStatus2(encryptionDecryption.encryptAsBase64("0"));

                        if (etBid3Qty.getText().toString().length() > 0) {
                            bid3Qty = Long.parseLong(etBid3Qty.getText().toString());
                            editBidRequestModel.setBidStatus3(encryptionDecryption.encryptAsBase64("11"));
                        } else editBidRequestModel.setBidStatus3(encryptionDecryption.encryptAsBase64("0"));

                        // Sent as the variable's value, so an empty field sends whatever bid2Qty
                        // or bid3Qty already held.
                        editBidRequestModel.setAppliedQty2(encryptionDecryption.encryptAsBase64(bid2Qty + ""));
                        editBidRequestModel.setAppliedQty3(encryptionDecryption.encryptAsBase64(bid3Qty + ""));

                        if (etBid2Rate.getText().toString().length() > 0)
                            bid2Rate = Long.parseLong(etBid2Rate.getText().toString());
                        if (etBid3Rate.getText().toString().length() > 0)
                            bid3Rate = Long.parseLong(etBid3Rate.getText().toString());

                        editBidRequestModel.setPrice2(encryptionDecryption.encryptAsBase64(bid2Rate + ""));
                        editBidRequestModel.setPrice3(encryptionDecryption.encryptAsBase64(bid3Rate + ""));
                    }
                    // Source tag sent with every edit request.
                    editBidRequestModel.setSource(encryptionDecryption.encryptAsBase64("Android"));

                    String mPOJO = new Gson().toJson(editBidRequestModel).replace("\\n", "").replace("\\u003d", "=");

                    try {
                        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                            mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
                            // Scalars is registered before Gson, and Retrofit uses the first
                            // factory that accepts a type, so a String body goes out unchanged.
                            new Retrofit.Builder()
                                    .baseUrl(NetworkConstants.BaseUrl)
                                    .client(Common.getRequestHeader())
                                    .addConverterFactory(ScalarsConverterFactory.create())
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(Interface_methods.editBIDIPO.class)
                                    .editBid(mPOJO)
                                    .enqueue(new Callback<MyRetro>() {
                                        @Override
                                        public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                                            // The HUD closes on any HTTP response; a
                                            // non-successful response shows nothing further.
                                            mProgressHUD.dismiss();
                                            if (response.isSuccessful()) {
                                                MyRetro status = response.body();
                                                // Status "F", ignoring case, only shows the server
                                                // message. Any other status shows the message, and
                                                // its OK button restarts MainActivity.
                                                if (status.getMyStatus().equalsIgnoreCase("F")) {
                                                    alertMsgDialog = MessageDialogFragment.newInstance(status.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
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
                                                } else {
                                                    status.getData();

                                                    alertMsgDialog = MessageDialogFragment.newInstance(status.getMessage(), "OK", "", true, false,
                                                            new Interface_methods.messageDialogButton() {
                                                                @Override
                                                                public void onClickNegativeButton(View view) {
                                                                    alertMsgDialog.dismiss();
                                                                }

                                                                // Restarts MainActivity with the task cleared and
                                                                // the extra "for" set to "ipo_status_report".
                                                                @Override
                                                                public void onClickPositiveButton(View view) {
                                                                    alertMsgDialog.dismiss();
                                                                    startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                                            .putExtra("for", "ipo_status_report"));
                                                                }
                                                            });
                                                    alertMsgDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");

                                                    Log.e("STATUS", "=>" + status.getMyStatus() + status.getMessage());
                                                }
                                            }
                                        }

                                        // Transport failures close the HUD and show the exception
                                        // message in a dialog.
                                        @Override
                                        public void onFailure(Call<MyRetro> call, Throwable t) {
                                            Log.e("Failure", String.valueOf(t.getMessage()));
                                            mProgressHUD.dismiss();
                                            messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance(t.getMessage(), new Interface_methods.messageDialog() {
                                                @Override
                                                public void onDone() {
                                                    messageDialogDiyaFragment.dismiss();
                                                }
                                            });
                                            messageDialogDiyaFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                                        }
                                    });
                        } else {
                            // Without a connection, no request is made; the record has already
                            // been posted on EventBus by this point.
                            messageDialogDiyaFragment = MessageDialogDiyaFragment.newInstance("Please Check Internet Connection.", new Interface_methods.messageDialog() {
                                @Override
                                public void onDone() {
                                    messageDialogDiyaFragment.dismiss();
                                }
                            });
                            messageDialogDiyaFragment.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    } catch (Exception e) {
                        // Exceptions while building or sending the request are printed and the
                        // screen stays open.
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_edit_bid, container, false);
        // initViews must run first because the next two methods read the bound view fields.
        initViews();
        // initValues runs before initListner. The bid texts and switch states set while loading
        // therefore trigger no watcher or switch listener. bid1Amount and amountBlocked are set
        // directly at the end of initValues.
        initValues();
        initListner();
        return mRootView;
    }

    /**
     * Marks the tapped row as deleted and hidden, refreshes the list, and posts it with that row's
     * index as the inner position.
     */
    @Override
    public void onDeleteClick(int pos) {
        // This local shadows the field, so the record being edited is left unchanged unless pos
        // equals position.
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
     * Removes every showcase view from the window, so none remains after the fragment's view is
     * gone. It does nothing when setGuide never ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSequence != null && mSequenceItemsList != null && !mSequenceItemsList.isEmpty()) {
            for (MaterialShowcaseView view : mSequenceItemsList) {
                view.removeFromWindow();
            }
        }
    }

    /**
     * Reports this screen to analytics on each resume while attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("IPO_Edit_Details_Screen", getClass().getSimpleName());
        }
    }

    /**
     * Posted to the main looper, so the guide starts after onViewCreated has returned and the
     * current main-thread work has finished.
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
     * Builds and starts a five-step guide over the DP/bank/UPI area, the cut-off switch, bid 1,
     * the amount and save. With flag true, the shown-once record for "DPBankDetailsGuidance" is
     * reset first, so the sequence keyed by that id plays again.
     */
    public void setGuide(boolean flag) {
        if (flag)
            new PrefsManager(getActivity(), "DPBankDetailsGuidance").resetShowcase();
        // Lets the guide overlay draw over the navigation bar.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "DPBankDetailsGuidance");
        mSequence.setConfig(config);
        MaterialShowcaseView showCaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.dp_bank_upi_container), "DP ID/Client ID/Bank account no. can be changed").build();
        mSequence.addSequenceItem(showCaseView);
        mSequenceItemsList.add(showCaseView);
        // Only the first step has this listener. Dismissing it scrolls to the save button's bottom
        // edge before the later steps appear.
        showCaseView.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                mNestedScrollView.scrollTo(0, btnSave.getBottom());
            }

            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

            }
        });
        showCaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.cut_off_price_container), "Bucket bids can be initiated(maximum up to 3) by de-selecting cut off price").build();
        mSequence.addSequenceItem(showCaseView);
        mSequenceItemsList.add(showCaseView);

        showCaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.bid1_container), "By default shown for minimum quantity & cut off price").build();
        mSequence.addSequenceItem(showCaseView);
        mSequenceItemsList.add(showCaseView);

        showCaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.tilAmountBlocked), "By default bid amount shown").build();
        mSequence.addSequenceItem(showCaseView);
        mSequenceItemsList.add(showCaseView);
        showCaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.btnSave), "On Saving - updated details are saved for bid").build();
        mSequence.addSequenceItem(showCaseView);
        mSequenceItemsList.add(showCaseView);
        // Steps are shown in the order they were added.
        mSequence.start();
    }
}
