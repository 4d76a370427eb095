/*
 * Runs the payment step of an FD purchase: it takes the BuyFD order passed in the arguments and
 * shows either cheque fields or bank transfer (NEFT) fields. For NEFT it fetches the client's
 * investment bank records by UCC, shows them, and fills pickers for bank, account number, account
 * type and IFSC. When a record has no value for a field, a free-text field appears instead. Submit
 * checks the terms and the visible fields, builds an encrypted JSON request and posts it. On
 * success a cheque order shows a message and goes back; a NEFT order opens FDPaymentActivity, and
 * an OK result with request code 1002 also goes back. onCreateView must call initializeViews
 * before setListeners, because setListeners sets ucc before it starts the bank fetch.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.milevik.clienttradeapp.Activities.FDPaymentActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.BajajBanks;
import com.milevik.clienttradeapp.Models.BuyFD;
import com.milevik.clienttradeapp.Models.FDAccountDetails;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.ResponseAPI;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Hosts the payment form. The fetched bank list and the investment bank field's tag (the chosen
 * bank record) are the state shared between the fetch callback, the pickers and submit.
 */
public class PaymentDetailsFragment extends Fragment {

    /**
     * Inflated in onCreateView; every findViewById in initializeViews goes through it, so it must
     * be set first.
     */
    View rootView;
    /**
     * Order details read from the "buyFdObj" argument. When no arguments exist it stays null and
     * setListeners skips filling the amount and choosing the payment section.
     */
    BuyFD buyFd;
    CheckBox term1Check;
    CheckBox term2Check;
    /**
     * Underlined in setListeners and made clickable to open the two terms documents.
     */
    TextView term1Text, term2Text;
    Button submitButton;
    /**
     * Shown only when the order is paid by cheque; hidden for NEFT.
     */
    LinearLayout chequeDetailsLayout;
    /**
     * The cheque number and date are validated only in cheque mode, but they are read into the
     * request in both modes.
     */
    EditText chequeNoEdit, amountEdit, chequeDateEdit;
    /**
     * Stays null until getInvestmentBankDetails succeeds. setAccNo, setIFSC and
     * setInvestmentBankName do nothing until the fetch has completed.
     */
    private ArrayList<BajajBanks> mBajajBanksArrayList = null;
    /**
     * Holds the dialog currently shown so its own callback can dismiss it. Shared by the success
     * dialog in sendData and by showDiyaDialog, so each call overwrites the last reference.
     */
    private MessageDialogDiyaFragment mAlertDialog;
    /**
     * Shown when sendData starts and dismissed in both the response and failure callbacks.
     */
    ProgressHUD progressHud;
    /**
     * Local database rows for the current ucc; only the first row's bank name is used, as the
     * repayment bank.
     */
    ArrayList<FDAccountDetails> fdAccountList;
    ClientAppDbHelper dbHelper;
    /**
     * accountNoLayout, accountTypeLayout and ifscLayout are the picker versions of their fields.
     * Their visibility decides whether validation and submit read the picker or the free-text
     * counterpart.
     */
    TextInputLayout accountTypeLayout, accountNoLayout, chequeDateLayout, chequeNoLayout, bankNameLayout, investmentBankLayout, ifscLayout, investmentAmountLayout;
    /**
     * Free-text counterparts, shown only when the chosen bank record has no value for that field.
     */
    TextInputLayout accountTypeEditLayout, ifscEditLayout, accountNoEditLayout;
    EditText investmentBankEdit, accountTypeEdit, ifscEdit, bankNameEdit, accountNoEdit, accountNoEditText, ifscEditText, accountTypeEditText;
    /**
     * The "accept terms" prompt; kept in a field so its button callbacks can dismiss it.
     */
    MessageDialogFragment messageDialog;
    private ImageView mImgBack;
    /**
     * Set from the first selected client in setListeners and left "" when there is none. It is
     * used for the database lookup, the bank fetch and the request body.
     */
    String ucc = "";
    String clientName="";

    /**
     * Reads the order from the arguments, then binds every view and gets the database helper. It
     * must run after rootView is inflated and before setListeners, which uses all of these fields.
     */
    private void initializeViews() {
        if (getArguments() != null) {
            buyFd = (BuyFD) getArguments().getSerializable("buyFdObj");
        }
        chequeNoEdit = rootView.findViewById(R.id.edtCheckNo);
        chequeDetailsLayout = rootView.findViewById(R.id.layoutChequeDetails);
        amountEdit = rootView.findViewById(R.id.edtAmount);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        chequeDateEdit = rootView.findViewById(R.id.chequeDate);
        accountTypeEdit = rootView.findViewById(R.id.edtAccountType);
        bankNameEdit = rootView.findViewById(R.id.edtBankName);
        accountNoEdit = rootView.findViewById(R.id.edtAccountNo);

        accountTypeLayout = rootView.findViewById(R.id.account_type_layout);
        accountNoLayout = rootView.findViewById(R.id.account_no_layout);
        chequeDateLayout = rootView.findViewById(R.id.inputTypeChequeDate);
        chequeNoLayout = rootView.findViewById(R.id.inputTypeChequeNo);
        bankNameLayout = rootView.findViewById(R.id.bank_name_layout);

        term1Check = rootView.findViewById(R.id.chkTerm1);
        term2Check = rootView.findViewById(R.id.chkTerm2);

        investmentBankLayout = rootView.findViewById(R.id.tilInvestmentBank);
        ifscLayout = rootView.findViewById(R.id.tilIFSC);

        investmentBankEdit = rootView.findViewById(R.id.edtInvestmentBank);
        ifscEdit = rootView.findViewById(R.id.edtIFSC);

        term2Text = rootView.findViewById(R.id.txtTerm2);
        term1Text = rootView.findViewById(R.id.txtTerm1);
        mImgBack=rootView.findViewById(R.id.imgBack);

        dbHelper = ClientAppDbHelper.getInstance(getActivity());
        investmentAmountLayout = rootView.findViewById(R.id.investment_amt_layout);

        accountNoEditText = rootView.findViewById(R.id.edtAccNoEditText);
        accountTypeEditText = rootView.findViewById(R.id.edtAccTypeEditText);
        ifscEditText = rootView.findViewById(R.id.edtIFSCEditText);
        accountTypeEditLayout = rootView.findViewById(R.id.tilAccTypeEditText);
        ifscEditLayout = rootView.findViewById(R.id.tilIFSCEditText);
        accountNoEditLayout = rootView.findViewById(R.id.tilAccNoEditText);


    }

    /**
     * For setting up no, Account no not showing if api will  return null in that parameter.
     */
    private void setAccountNoVisibility(BajajBanks bankObj) {
        // The record's value decides which field of the pair is shown. With an account number, the
        // picker is filled and the free-text field is hidden; without one, the picker is cleared
        // and hidden, so the user types the number.
        if (bankObj.getAccountNo() != null) {
            accountNoEdit.setText(bankObj.getAccountNo());
            accountNoEditLayout.setVisibility(View.GONE);
            accountNoLayout.setVisibility(View.VISIBLE);

        } else {
            // Clearing stops a number from an earlier bank staying in the hidden picker.
            accountNoEdit.setText("");
            accountNoEditLayout.setVisibility(View.VISIBLE);
            accountNoLayout.setVisibility(View.GONE);
        }


    }

    /**
     *
     * For setting up account type,Account type not showing if api will  return null in that parameter.
     */
    private void setAccountTypeVisibility(BajajBanks bankObj) {
        // Same switch for account type. A record without a type shows the free-text field,
        // prefilled with the first option offered by setAccountType.
        if (bankObj.getAccountType() != null) {
            accountTypeEdit.setText(bankObj.getAccountType());
            accountTypeEditLayout.setVisibility(View.GONE);
            accountTypeLayout.setVisibility(View.VISIBLE);
        } else {
            accountTypeEdit.setText("");
            accountTypeEditText.setText("Saving Bank");
            accountTypeEditLayout.setVisibility(View.VISIBLE);
            accountTypeLayout.setVisibility(View.GONE);
        }

    }

    /**
     *
     * For setting up IFSC no,IFSC no not showing if api will  return null in that parameter.
     */
    private void setIFSCVisibility(BajajBanks bankObj) {
        // Same switch for IFSC: a record's code goes into the picker field, and a missing code
        // shows the free-text field.
        if (bankObj.getIFSCCode() != null) {
            ifscEdit.setText(bankObj.getIFSCCode());
            ifscEditLayout.setVisibility(View.GONE);
            ifscLayout.setVisibility(View.VISIBLE);
        } else {
            ifscEdit.setText("");
            ifscEditLayout.setVisibility(View.VISIBLE);
            ifscLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Set all the click Listeners
     */
    private void setListeners() {
        // Only the first selected client is used. When the list is null or empty, ucc and
        // clientName stay "", and that empty ucc goes to the database lookup, the fetch and the
        // request.
        ArrayList<GroupMemberUCCAccess> mSelectedClientsList = MainActivity.getFDSelectedClient();
        if (mSelectedClientsList != null && mSelectedClientsList.size() > 0) {
            GroupMemberUCCAccess clientObj = mSelectedClientsList.get(0);
            ucc = clientObj.getUCC();
             clientName = clientObj.getClientName();
        }
        // Underlining makes the two terms labels look like links.
        term1Text.setPaintFlags(term1Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        term2Text.setPaintFlags(term1Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (buyFd != null) {
            // String concatenation gives the number's default text form for the amount field.
            amountEdit.setText(buyFd.getPrincipalAmount() + "");

            // Cheque mode hides every bank field and shows only the cheque section.
            if (buyFd.isPaymentByCheque()) {

                bankNameEdit.setVisibility(View.GONE);
                accountNoEdit.setVisibility(View.GONE);
                accountNoLayout.setVisibility(View.GONE);
                accountTypeLayout.setVisibility(View.GONE);
                chequeDetailsLayout.setVisibility(View.VISIBLE);
                investmentBankLayout.setVisibility(View.GONE);
                ifscLayout.setVisibility(View.GONE);

            } else {
                // Starts the asynchronous bank fetch. Its completion runs later on the main thread
                // and may hide the picker layouts set visible just below, through the
                // set...Visibility methods. It relies on ucc having been set at the top of this
                // method.
                getInvestmentBankDetails();

                bankNameEdit.setVisibility(View.VISIBLE);
                accountNoEdit.setVisibility(View.VISIBLE);
                accountNoLayout.setVisibility(View.VISIBLE);
                accountTypeLayout.setVisibility(View.VISIBLE);
                chequeDetailsLayout.setVisibility(View.GONE);
                investmentBankLayout.setVisibility(View.VISIBLE);
                ifscLayout.setVisibility(View.VISIBLE);


                // The repayment bank name comes from the local database, not from the fetched
                // investment bank list.
                fdAccountList = dbHelper.getFDAccountDetails(ucc);
                if (fdAccountList != null && fdAccountList.size() > 0) {
                    bankNameEdit.setText(fdAccountList.get(0).getBankName());
                }
            }
        }

         // Finishes the whole hosting activity, not just this fragment.
         mImgBack.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 getActivity().finish();
             }
         });

        term1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserPreference preference = new UserPreference(getActivity());
                if (preference.getBajajTerms() != null && !preference.getBajajTerms().isEmpty()) {
                    String path;
                    // When the base URL contains "test", the stored value is treated as a relative
                    // path and prefixed with IMAGE_PATH2GET; otherwise it is used as a full URL.
                    // Nothing happens when the preference is null or empty.
                    if (NetworkConstants.BaseUrl.contains("test")) {
                        path = NetworkConstants.IMAGE_PATH2GET + preference.getBajajTerms();
                    } else {
                        path = preference.getBajajTerms();
                    }
                    // ACTION_VIEW lets the system choose an app to open the document.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    startActivity(i);
                }
            }
        });

        // Same as the first terms link, but uses the second terms preference.
        term2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UserPreference preference = new UserPreference(getActivity());
                if (preference.getBajajJMTerms() != null && !preference.getBajajJMTerms().isEmpty()) {
                    String path;
                    if (NetworkConstants.BaseUrl.contains("test")) {
                        path = NetworkConstants.IMAGE_PATH2GET + preference.getBajajJMTerms();
                    } else {
                        path = preference.getBajajJMTerms();
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    startActivity(i);
                }
            }
        });

        // Submit validates the fields, builds the request and sends it. Nothing is sent unless
        // both terms boxes are ticked.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //now post it to server side

                String paymentMode = "";           // "cheque" or "NEFT"

                if (buyFd.isPaymentByCheque()) {
                    paymentMode = "cheque";
                } else {
                    paymentMode = "NEFT";
                }

                // Both terms must be ticked; otherwise the else branch only shows a prompt.
                if (term1Check.isChecked() && term2Check.isChecked()) {

                    // Every check runs even after one fails, so all errors show at once. Each
                    // failure calls requestFocus, so focus ends on the last invalid field in this
                    // order.
                    boolean success = true;

                    // Cheque mode checks only the cheque number and date; the bank fields and
                    // amount are checked only for NEFT.
                    if (paymentMode.equalsIgnoreCase("cheque")) {

                        if (chequeNoEdit.getText() != null && !chequeNoEdit.getText().toString().isEmpty()) {
                            chequeNoLayout.setError(null);
                        } else {
                            chequeNoLayout.setError("Please enter cheque no.");
                            chequeNoEdit.requestFocus();
                            success = false;
                        }

                        if (chequeDateEdit.getText() != null && !chequeDateEdit.getText().toString().isEmpty()) {
                            chequeDateLayout.setError(null);
                        } else {
                            chequeDateLayout.setError("Please enter cheque date.");
                            chequeDateEdit.requestFocus();
                            success = false;
                        }
                    } else {
                        if (investmentBankEdit.getText() != null && !investmentBankEdit.getText().toString().isEmpty()) {
                            investmentBankLayout.setError(null);
                        } else {
                            investmentBankLayout.setError("Please select investment bank.");
                            investmentBankEdit.requestFocus();
                            success = false;
                        }

                        // Validates whichever field of the IFSC pair is visible, matching the
                        // field submit reads below.
                        if (ifscLayout.getVisibility() == View.VISIBLE) {
                            if (ifscEdit.getText() != null && !ifscEdit.getText().toString().isEmpty()) {
                                ifscLayout.setError(null);
                            } else {
                                ifscLayout.setError("Please select IFSC no.");
                                ifscEdit.requestFocus();
                                success = false;
                            }
                        } else {
                            if (ifscEditText.getText() != null && !ifscEditText.getText().toString().isEmpty()) {
                                ifscEditLayout.setError(null);
                            } else {
                                ifscEditLayout.setError("Please select IFSC no.");
                                ifscEditText.requestFocus();
                                success = false;
                            }
                        }

                        // Same visible-field rule for the account number.
                        if (accountNoLayout.getVisibility() == View.VISIBLE) {
                            if (accountNoEdit.getText() != null && !accountNoEdit.getText().toString().isEmpty()) {
                                accountNoLayout.setError(null);
                            } else {
                                accountNoLayout.setError("Please select account no.");
                                accountNoEdit.requestFocus();
                                success = false;
                            }

                        } else {
                            if (accountNoEditText.getText() != null && !accountNoEditText.getText().toString().isEmpty()) {
                                accountNoEditLayout.setError(null);
                            } else {
                                accountNoEditLayout.setError("Please select account no.");
                                accountNoEditText.requestFocus();
                                success = false;
                            }
                        }

                        // Same visible-field rule for the account type.
                        if (accountTypeLayout.getVisibility() == View.VISIBLE) {
                            if (accountTypeEdit.getText() != null && !accountTypeEdit.getText().toString().isEmpty()) {
                                accountTypeLayout.setError(null);
                            } else {
                                accountTypeLayout.setError("Please select account type.");
                                accountTypeEdit.requestFocus();
                                success = false;
                            }


                        } else {
                            if (accountTypeEditText.getText() != null && !accountTypeEditText.getText().toString().isEmpty()) {

                                accountTypeEditLayout.setError(null);
                            } else {
                                accountTypeEditLayout.setError("Please select account type.");
                                accountTypeEditText.requestFocus();
                                success = false;
                            }
                        }

                        // The repayment bank field is filled from the local database only; its
                        // click handler does nothing, so an empty database leaves it empty and
                        // blocks submit.
                        if (bankNameEdit.getText() != null && !bankNameEdit.getText().toString().isEmpty()) {
                            bankNameLayout.setError(null);
                        } else {
                            bankNameLayout.setError("Please select repayment bank.");
                            bankNameEdit.requestFocus();
                            success = false;
                        }

                        if (amountEdit.getText() == null || amountEdit.getText().toString().isEmpty()) {
                            investmentAmountLayout.setError("Please enter amount.");
                            amountEdit.requestFocus();
                            success = false;
                        } else {
                            investmentAmountLayout.setError(null);
                        }

                    }
                    // Collects the request values. Each paired field is read with the same
                    // visibility test used in validation, so the value sent is the one that was
                    // checked.
                    if (success) {
                        String depositType = buyFd.getDepositType();
                        String bankName = bankNameEdit.getText().toString();
                        String accno;
                        if (accountNoLayout.getVisibility() == View.VISIBLE) {
                            accno = accountNoEdit.getText().toString();
                        } else {
                            accno = accountNoEditText.getText().toString();
                        }

                        String accType;
                        if (accountTypeLayout.getVisibility() == View.VISIBLE) {
                            accType = accountTypeEdit.getText().toString();
                        } else {
                            accType = accountTypeEditText.getText().toString();
                        }

                        String ifsc;
                        if (ifscLayout.getVisibility() == View.VISIBLE) {
                            ifsc = ifscEdit.getText().toString();
                        } else {
                            ifsc = ifscEditText.getText().toString();
                        }

                        // Only the yearly tenure constant is renamed, to "Annual"; every other
                        // tenure type is sent unchanged.
                        String interestPayOutFrequency = buyFd.getTenureType();
                        if (interestPayOutFrequency.equals(Common.YEARLY_TENURE_TYPE)) {
                            interestPayOutFrequency = "Annual";
                        }
                        String pAmount = buyFd.getPrincipalAmount() + "";
                        // The cast truncates toward zero. For example, 1.5 years gives 18 months,
                        // 2.25 gives 27, and 0.1 gives 1.2, which becomes 1.
                        String tenureInMonths = String.valueOf((int) (buyFd.getTenureInYears() * 12.0F));
                        String interestRate = buyFd.getInterestRate() + "";
                        // In NEFT mode the hidden cheque fields are still read and sent, normally
                        // as empty text.
                        String chequeNo = chequeNoEdit.getText().toString();
                        String chequeDate = chequeDateEdit.getText().toString();
                        String companyCode = buyFd.getCompanyCode();
                        double maturityValue = buyFd.getMaturityValue();
                        String maturityDate = buyFd.getMaturityDate();
                        double totalInterest = buyFd.getTotalInterestAmount();

                        String renewal;
                        if (buyFd.isRenewal()) {
                            renewal = "Yes";
                        } else {
                            renewal = "No";
                        }
                        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                        UserPreference preference = new UserPreference(getActivity());

                        // The request has RequestedBy, TokenID and IMEI at the top level, plus a
                        // Data array holding one order object. Every value is encrypted to Base64,
                        // including the empty tenorDays.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("depositOption",encryptionDecryption.encryptAsBase64(depositType));
                            jsonObject2.put("ucc",encryptionDecryption.encryptAsBase64(ucc));
                            jsonObject2.put("interestPayoutFreq",encryptionDecryption.encryptAsBase64(interestPayOutFrequency));
                            jsonObject2.put("fdAmount",encryptionDecryption.encryptAsBase64(pAmount));
                            jsonObject2.put("tenorDays",encryptionDecryption.encryptAsBase64(""));
                            jsonObject2.put("tenorMonth",encryptionDecryption.encryptAsBase64(tenureInMonths));
                            jsonObject2.put("interest",encryptionDecryption.encryptAsBase64(interestRate));
                            jsonObject2.put("chequeNo",encryptionDecryption.encryptAsBase64(chequeNo));
                            jsonObject2.put("chequeDate",encryptionDecryption.encryptAsBase64(chequeDate));
                            jsonObject2.put("Companyname",encryptionDecryption.encryptAsBase64(companyCode));
                            jsonObject2.put("paymentMode",encryptionDecryption.encryptAsBase64(paymentMode));
                            jsonObject2.put("source",encryptionDecryption.encryptAsBase64("ANDROID"));
                            jsonObject2.put("MaturityAmount",encryptionDecryption.encryptAsBase64(maturityValue+""));
                            jsonObject2.put("MaturityDate",encryptionDecryption.encryptAsBase64(maturityDate));
                            jsonObject2.put("TotalInterestAmount",encryptionDecryption.encryptAsBase64(totalInterest+""));
                            jsonObject2.put("BankName",encryptionDecryption.encryptAsBase64(bankName));
                            jsonObject2.put("AccountNo",encryptionDecryption.encryptAsBase64(accno));
                            jsonObject2.put("AccountType",encryptionDecryption.encryptAsBase64(accType));
                            jsonObject2.put("AutoRenewal",encryptionDecryption.encryptAsBase64(renewal));
                            jsonObject2.put("ClientName",encryptionDecryption.encryptAsBase64(clientName));
                            jsonObject2.put("IFSC",encryptionDecryption.encryptAsBase64(ifsc));
                            jsonArray.put(jsonObject2);

                            jsonObject.put("RequestedBy", encryptionDecryption.encryptAsBase64(preference.getUserID()));
                            jsonObject.put("TokenID", encryptionDecryption.encryptAsBase64(preference.getToken()));
                            jsonObject.put("IMEI", encryptionDecryption.encryptAsBase64(preference.getImei()));
                            jsonObject.put("Data", jsonArray);
                        } catch (JSONException e) {
                            // On a JSONException the partly filled object is still logged and sent
                            // below.
                            e.printStackTrace();

                        }

                        Log.d("jsonObject", jsonObject.toString());
                        // Sends only when a network connection is available; otherwise it shows
                        // the no-internet message.
                        if (NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
                            sendData(jsonObject.toString());
                        } else {
                            showDiyaDialog(getResources().getString(R.string.no_internetconnection));
                        }

                    }
                } else {

                    // A one-button prompt; both callbacks just dismiss it.
                    messageDialog = MessageDialogFragment.newInstance("Please Accept Terms & Conditions.", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show(getFragmentManager(), "fragment_alert_msg");
                }
            }
        });

        // Opens the bank name picker. It does nothing until the fetch has filled the bank list.
        investmentBankEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setInvestmentBankName();

            }
        });

        // The IFSC picker lists codes for the chosen bank and the current account number.
        ifscEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIFSC();
            }
        });

        // Only the free-text account type field opens the fixed type list.
        accountTypeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAccountType();
            }
        });

        bankNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The account number picker lists the chosen bank's numbers.
        accountNoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setAccNo();
            }
        });

        chequeDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The date picker writes into chequeDateEdit; the two flags are passed unchanged
                // to Common.selectDate.
                Common.selectDate(getActivity(), chequeDateEdit, false, true);

            }
        });


    }

    //If the payment succeeded, navigate back.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1002 matches the startActivityForResult call in sendData. An OK result
        // means the payment screen finished, so this screen goes back too.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            try {
                // Wrapped because getActivity can be null if the fragment is detached when the
                // result arrives.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates first, because initializeViews and setListeners both need rootView.
        rootView = inflater.inflate(R.layout.fragment_payment_details, container, false);

        initializeViews();                // There we intitalise all objects;
        setListeners();                    // Here we set listeners on click, touch..etc

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared title each time the fragment becomes visible, so it overrides titles set
        // by other screens.
        MainActivity.setTitle("Payment");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



    /**
     * @param strJson
     * Using retrofit, sending of buy fd data is doing here.
     */

    void sendData(String strJson) {
        try {

            // Removes newline characters so the JSON goes as a single-line string body.
            String mRequestBuyOrCancelStringApi_1 = strJson.replaceAll("\\n", "");
            // The progress dialog stays up until one of the enqueue callbacks dismisses it.
            progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

            String url = "/api/Clientapp/FDBidAdd";
            NetworkConstants.logtimber(url, "PaymentDetailsFRagment");

            //Initialize retrofit Instance
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // The scalars converter is registered before Gson, so the String argument is sent as
            // plain text while the response is parsed by Gson into MyRetro.
            Interface_methods.sendBuyFDData interfaceLogin = retrofit.create(Interface_methods.sendBuyFDData.class);
            Call<MyRetro> call = interfaceLogin.sendBuyFDData(mRequestBuyOrCancelStringApi_1);

            // enqueue runs the call in the background; Retrofit on Android delivers both callbacks
            // on the main thread, so they can touch views directly.
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                    String displayMessage;
                    progressHud.dismiss();
                    if (response.isSuccessful()) {
                        MyRetro body = (MyRetro) response.body();
                        // The status and message are read through the ResponseAPI type of the
                        // parsed body.
                        ResponseAPI ra = (ResponseAPI) body;
                        // A status of "s" (case-insensitive) means the order was accepted. Any
                        // other status falls through and shows the server message.
                        if (ra.getMyStatus().equalsIgnoreCase("s")) {
                            // For cheque orders there is no online payment. The message dialog's
                            // Done goes back and then logs the order event with the company code,
                            // tenure in months and mode.
                            if (buyFd.isPaymentByCheque()) {
                                mAlertDialog = MessageDialogDiyaFragment.newInstance(ra.getMessage(), new Interface_methods.messageDialog() {
                                    @Override
                                    public void onDone() {
                                        mAlertDialog.dismiss();
                                        try {
                                            getActivity().onBackPressed();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Uses the same truncating years-to-months formula as the
                                        // request, so the analytics value matches what was sent.
                                        String tenureInMonths = String.valueOf((int) (buyFd.getTenureInYears() * 12.0F));

                                        Bundle bundle = new Bundle();
                                        bundle.putString("FD_Company_Code", buyFd.getCompanyCode());
                                        bundle.putString("FD_Tenure_Months", tenureInMonths);
                                        bundle.putString("FD_Payment_Mode", "cheque");

                                        AnalyticsFirebase.setFirebaseEvents("FD_ORDER_PLACED", AnalyticsFirebase.getfirebasebundlewithexistingvalues(bundle, new UserPreference(getActivity())));

                                    }
                                });

                                mAlertDialog.show(getFragmentManager(), "alert");
                                return;
                            }else {

                                // For NEFT, the server response gives the payment page URL.
                                // FDPaymentActivity opens it, and its result returns to
                                // onActivityResult under code 1002.
                                String fileUrl = ra.getFileUrl();
                                Intent intent = new Intent(getActivity(), FDPaymentActivity.class);
                                intent.putExtra("fdPaymentUrl", fileUrl);
                                startActivityForResult(intent, 1002);
                                return;
                            }

                        }
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of failing.
                        displayMessage = "" + ra.getMessage();
                    } else {
                        // For non-2xx responses Retrofit leaves body null and puts the content in
                        // the error body, so this text comes from String.valueOf of that null
                        // body.
                        displayMessage = "" + String.valueOf(response.body());
                    }
                    Common.showDialog(displayMessage, getActivity());
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {

                    // Called for transport or parsing failures; the dialog adds the throwable's
                    // message to the fixed prefix.
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    progressHud.dismiss();
                    Common.showDialog("Response Failed." + t.getMessage(), getActivity());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or starting the call are only printed; the progress
            // dialog shown earlier is not dismissed on this path.
            e.printStackTrace();
        }

    }

    /**
     * This is for setting up the logic for Account number, if bank details fetched only for the selected investment bank
     * name from the API.
     */
    public void setAccNo() {

        // Lists account numbers from records whose bank id matches the chosen bank's id
        // (case-insensitive), skipping records without a number. Two parallel lists keep each
        // popup position tied to its record. For example, [A/acc1, A/acc2, B/acc3] with bank A
        // chosen gives acc1 and acc2.
        final ArrayList<String> accountNoList = new ArrayList<String>();
        final ArrayList<BajajBanks> bankObjList = new ArrayList<BajajBanks>();
        // Until the fetch succeeds there is no list, so the click does nothing.
        if (mBajajBanksArrayList == null) {
            return;
        }
        for (int i = 0; i < mBajajBanksArrayList.size(); i++) {
            // The tag holds the bank record set by the fetch or by setInvestmentBankName; without
            // a tag nothing matches.
            BajajBanks bankObjSelected = (BajajBanks) investmentBankEdit.getTag();
            if (bankObjSelected != null && bankObjSelected.getBankId() != null) {
                if (bankObjSelected.getBankId().equalsIgnoreCase(mBajajBanksArrayList.get(i).getBankId())) {

                    if (mBajajBanksArrayList.get(i).getAccountNo() != null) {
                        accountNoList.add(mBajajBanksArrayList.get(i).getAccountNo());
                        bankObjList.add(mBajajBanksArrayList.get(i));
                    }
                }

            }
        }


        // No popup appears when no record for the chosen bank has an account number.
        if (accountNoList.size() > 0) {

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fd_list_item, accountNoList);
            popup.setAdapter(adapter);
            popup.setAnchorView(accountNoEdit);
            popup.setModal(true);


            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an account fills the number, type and IFSC from the same record,
                    // keeping the three consistent.
                    accountNoEdit.setText(bankObjList.get(position).getAccountNo());
                    accountTypeEdit.setText(bankObjList.get(position).getAccountType());
                    ifscEdit.setText(bankObjList.get(position).getIFSCCode());


                    popup.dismiss();
                }
            });
            popup.show();
        }


    }

    /**
     * Setting up account type list in manual.
     */
    public void setAccountType() {
        // The account type choices are fixed, not taken from the API.
        final ArrayList<String> accountTypeList = new ArrayList<String>();
        accountTypeList.add("Saving Bank");
        accountTypeList.add("Current Bank");

        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fd_list_item, accountTypeList);
        popup.setAdapter(adapter);
        popup.setAnchorView(accountTypeEdit);
        popup.setModal(true);


        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText editToSetText;
                // Writes into whichever field of the pair is visible. When the free-text field is
                // used, the hidden picker field is cleared so it holds no stale type.
                if(accountTypeLayout.getVisibility()==View.VISIBLE)
                {
                    editToSetText = accountTypeEdit;
                }else
                {
                    accountTypeEdit.setText("");
                    editToSetText = accountTypeEditText;
                }
                editToSetText.setText(accountTypeList.get(position));

                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Setting up API IFSC codes for the selected investment bank and account number.
     */
    public void setIFSC() {

        final ArrayList<String> ifscList = new ArrayList<String>();

        // Tests the visibility of accountNoEdit itself, not its layout, to decide which account
        // number field to read.
        EditText selectedAccountNoEdit;
        if(accountNoEdit.getVisibility()==View.VISIBLE)
        {
            selectedAccountNoEdit = accountNoEdit;
        }else
        {
            selectedAccountNoEdit = accountNoEditText;
        }

        String selectedAccountNo = selectedAccountNoEdit.getText().toString();
        // Until the fetch succeeds there is no list, so the click does nothing.
        if (mBajajBanksArrayList == null) {
            return;
        }


        for (int i = 0; i < mBajajBanksArrayList.size(); i++) {

            BajajBanks bankObjSelected = (BajajBanks) investmentBankEdit.getTag();

            if (bankObjSelected != null && bankObjSelected.getBankId() != null) {
                if (bankObjSelected.getBankId().equalsIgnoreCase(mBajajBanksArrayList.get(i).getBankId())) {


                    // A code is listed only when both the bank id and the account number match
                    // (case-insensitive); records without a code are skipped.
                    if (selectedAccountNo.equalsIgnoreCase(mBajajBanksArrayList.get(i).getAccountNo())) {
                        if (mBajajBanksArrayList.get(i).getIFSCCode() != null) {

                            ifscList.add(mBajajBanksArrayList.get(i).getIFSCCode());

                        }
                    }
                }
            }
        }


        // The popup is shown even when no code matched, with an empty list.
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fd_list_item, ifscList);
        popup.setAdapter(adapter);
        popup.setAnchorView(ifscEdit);
        popup.setModal(true);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ifscEdit.setText(ifscList.get(position));
                popup.dismiss();
            }
        });
        popup.show();


    }

    /**
     * Set up investment bank name from already fetched API data in list.
     */
    public void setInvestmentBankName() {

        //Get distinct bankName

        final ArrayList<String> bankNameList = new ArrayList<String>();
        // Parallel lists again: the popup position indexes both the name and the record behind it.
        final ArrayList<BajajBanks> bankObjectList = new ArrayList<BajajBanks>();
        if (mBajajBanksArrayList == null) {
            return;
        }

        // Removes duplicate names and keeps the first record for each. For example, [A/acc1,
        // A/acc2, B/acc3] gives names A and B, backed by the A/acc1 and B/acc3 records.
        for (int i = 0; i < mBajajBanksArrayList.size(); i++) {
            if (!bankNameList.contains(mBajajBanksArrayList.get(i).getBank_Name())) {
                bankNameList.add(mBajajBanksArrayList.get(i).getBank_Name());
                bankObjectList.add(mBajajBanksArrayList.get(i));
            }
        }


        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.fd_list_item, bankNameList);
        popup.setAdapter(adapter);
        popup.setAnchorView(investmentBankEdit);
        popup.setModal(true);


        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Selecting a bank stores its record in the tag, which the account and IFSC pickers
            // filter on. It then sets the three field pairs from that record.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                investmentBankEdit.setText(bankObjectList.get(position).getBank_Name());
                investmentBankEdit.setTag(bankObjectList.get(position));
                setIFSCVisibility(bankObjectList.get(position));
                setAccountNoVisibility(bankObjectList.get(position));
                setAccountTypeVisibility(bankObjectList.get(position));
                popup.dismiss();
            }
        });
        popup.show();

    }

    /**
     * Builds a Retrofit with the RxJava2 adapter, so interface methods can return Observable; only
     * the Gson converter is added.
     */
    private Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Common.getRequestHeader()).build();
    }

    /**
     * Fetches investment bank details from the API and fills the investment bank fields.
     */
    private Observable<MyRetro> getInvestmentBankDetails() {
        // The only parameter is the encrypted UCC, so ucc must be set before this runs.
        Map<String, String> getInvestmentBankDetails = new HashMap<>();
        getInvestmentBankDetails.put("UCC", new EncryptionDecryption().encryptAsBase64(ucc));

        Observable<MyRetro> observable = getRetrofitInstance().create(InterfaceMethodsParallel.getBajajInvestmentBanks.class).
                getBajajBanksData(getInvestmentBankDetails);
        // A one-element array lets the anonymous observer store the last emitted response, which
        // onComplete then handles. A local variable could not be assigned from inside the
        // observer.
        final MyRetro[] retroObj = {new MyRetro()};
        // The request runs on the IO scheduler, and results are delivered on the main thread so
        // the callbacks can update views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                map(myRetro -> myRetro).subscribe(new Observer<MyRetro>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MyRetro myRetro) {
                retroObj[0] = myRetro;


            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the bank list stays null, so every picker click returns
                // early.
                Log.e("Error", "Api");
            }

            @Override
            public void onComplete() {
                if (retroObj[0] != null) {
                    MyRetro retro = retroObj[0];
                    // Only a status of "s" (case-insensitive) replaces the bank list; any other
                    // status just logs.
                    if (retro.getMyStatus().equalsIgnoreCase("s")) {

                        mBajajBanksArrayList = retro.getData().getBankDetail();
                        // The first record is preselected: its name and tag go into the bank
                        // field, and the three field pairs are set from it.
                        if (mBajajBanksArrayList != null && mBajajBanksArrayList.size() > 0) {
                            investmentBankEdit.setText(mBajajBanksArrayList.get(0).getBank_Name());
                            investmentBankEdit.setTag(mBajajBanksArrayList.get(0));

                            setIFSCVisibility(mBajajBanksArrayList.get(0));
                            setAccountNoVisibility(mBajajBanksArrayList.get(0));
                            setAccountTypeVisibility(mBajajBanksArrayList.get(0));
                        } else {
                            // An empty or missing detail list clears the bank field, its tag, and
                            // the picker fields for IFSC, account number and account type.
                            investmentBankEdit.setText("");
                            investmentBankEdit.setTag(null);


                            ifscEdit.setText("");
                            accountNoEdit.setText("");
                            accountTypeEdit.setText("");
                        }

                    } else {
                        Log.e("Api", "Failed");

                    }

                }
            }


        });
        // The request is started by the subscribe call above; setListeners ignores this return
        // value.
        return observable;
    }

    /**
     * Shows a message in the dialog held in mAlertDialog; its Done callback does nothing here.
     */
    public void showDiyaDialog(String message) {
        mAlertDialog = MessageDialogDiyaFragment.newInstance(message,
                new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {

                    }
                });
        mAlertDialog.show(getActivity().getSupportFragmentManager(), "alert");
    }



    // Step of the MyRetroPassthrough chain: passes its response on unchanged.
    static MyRetro passOn(MyRetro retro) { return retro; }
}
