/*
 * Lets the user search for banks by keyword and hands the chosen bank back to the activity that
 * started this screen. onCreate inflates the layout, binds the views, then attaches listeners. The
 * search button checks that the text is not empty and has at least three characters, checks
 * connectivity, and calls loadData. loadData sends the encrypted keyword through Retrofit and
 * either fills the list with an adapter or shows the no-data text, sometimes with a message
 * dialog. The messageDialog field is reused by every alert, and progressHud is created in loadData
 * and dismissed in both callbacks.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.OtherBankSearchAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OtherBanks;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtherBanksSearchActivity extends AppCompatActivity {


    EditText searchEditText;
    Button searchButton;
    RecyclerView banksRecyclerView;
    TextView noDataText;
    ImageView backImage;

    /**
     * Reassigned for each alert, so the dismiss calls inside each button callback act on whichever
     * dialog the field holds when the button is clicked.
     */
    MessageDialogFragment messageDialog;

    /**
     * Created by each loadData call; both callbacks check for null and isShowing before dismissing
     * it.
     */
    ProgressHUD progressHud;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_banks);

        // Must run before setListeners, which dereferences every view field bound here.
        initViews();

        setListeners();
    }

    private void initViews() {
        searchButton = findViewById(R.id.btnSearch);
        searchEditText = findViewById(R.id.edtSearch);
        noDataText = findViewById(R.id.txtNoData);
        banksRecyclerView = findViewById(R.id.rvOtherBanks);
        backImage = findViewById(R.id.imgBack);
    }

    private void setListeners() {

        // The layout manager is attached before any adapter exists, so results from loadData
        // render as a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        banksRecyclerView.setLayoutManager(linearLayoutManager);


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty text gets the keyword prompt, then a length check.
                // For example "ab" gets the three-letter prompt and "abc" goes on. Whitespace is
                // not trimmed, so "  a" passes the length check.
                if (searchEditText.getText() == null || searchEditText.getText().toString().isEmpty()) {
                    Common.showDialog("Please enter keyword for search.", OtherBanksSearchActivity.this);
                } else if (searchEditText.getText().length() < 3) {
                    Common.showDialog("Please enter atleast 3 letters in search.", OtherBanksSearchActivity.this);
                } else {
                    // Without a connection no request is made, and a dialog shows the
                    // no_internetconnection string instead.
                    if (NetworkUtils.isNetworkConnectionAvailable(OtherBanksSearchActivity.this)) {
                        loadData(searchEditText.getText().toString());
                    } else {
                        // Both buttons only dismiss the dialog, and the negative label is empty.
                        messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection),
                                "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        messageDialog.dismiss();
                                    }
                                });
                        messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }
            }
        });
    }


    private void loadData(String searchString) {
        // Shown before the request is built so the user sees progress while the call is pending.
        progressHud = ProgressHUD.show(this, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        // Only the encrypted, base64-encoded keyword goes into the parameters, under the key
        // "SearchString"; the raw text is never sent.
        params.put("SearchString", new EncryptionDecryption().encryptAsBase64(searchString));
        NetworkConstants.logtimber("/api/Clientapp/GetNorthwindOtherBanks", "OtherBankSearchActivity");
        // A new Retrofit instance is built on every search, using the shared HTTP client from
        // Common.getRequestHeader for request headers.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getMahindraOtherBankDetails interface_methods = retrofit.create(Interface_methods.getMahindraOtherBankDetails.class);
        Call<MyRetro> retroCall = interface_methods.getOtherBankData(params);
        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can update views directly.
        retroCall.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // Dismissed first so the progress indicator does not stay over the list or an
                // error dialog.
                if (null != progressHud && progressHud.isShowing())
                    progressHud.dismiss();
                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // The status comparison ignores case, so "s" and "S" both count as success.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                        if (myRetro.getData() != null) {
                            ArrayList<OtherBanks> otherBanksArrayList = myRetro.getData().getOtherBanks();
                            // A null list and an empty list are treated the same as missing data:
                            // the list is hidden, txtNoData is shown, and no dialog appears.
                            if (otherBanksArrayList != null && otherBanksArrayList.size() > 0) {

                                OtherBankSearchAdapter adapter = new OtherBankSearchAdapter(otherBanksArrayList, new OtherBankSearchAdapter.OnBankSelectedListener() {
                                    @Override
                                    public void OnBankSelectedListener(int position, OtherBanks selectedOtherBank) {
                                        Intent returnIntent = new Intent();
                                        // The selected OtherBanks object goes back under the
                                        // "otherBank" extra with RESULT_OK, and finish closes this
                                        // screen. The position argument is not used.
                                        returnIntent.putExtra("otherBank", selectedOtherBank);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                });
                                banksRecyclerView.setAdapter(adapter);
                                banksRecyclerView.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                // Each success and no-data branch returns here, so the shared
                                // dialog.show at the end of onResponse is skipped.
                                return;
                            } else {
                                banksRecyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            banksRecyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        banksRecyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        // A non-success status hides the list and builds a plain "FAIL" dialog,
                        // which is shown by the show call at the end of onResponse.
                        messageDialog = MessageDialogFragment.newInstance("FAIL",
                                "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                    @Override
                                    public void onClickPositiveButton(View v) {
                                        messageDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickNegativeButton(View v) {
                                        messageDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    banksRecyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    // An unsuccessful HTTP status builds a dialog whose text is "FAIL" followed by
                    // String.valueOf of the response body.
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + String.valueOf(response.body()),
                            "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickPositiveButton(View v) {
                                    messageDialog.dismiss();
                                }

                                @Override
                                public void onClickNegativeButton(View v) {
                                    messageDialog.dismiss();
                                }
                            });
                }
                // Reached only from the two error branches above, because every other branch has
                // already returned.
                messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // Network or conversion errors use the same no-data view, and the dialog text is
                // "FAIL" joined with the throwable's message.
                banksRecyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(),
                        "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View v) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View v) {
                                messageDialog.dismiss();
                            }
                        });
                messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                // The progress indicator is dismissed after the dialog is shown on this path, but
                // the null and isShowing checks still guard it.
                if (null != progressHud && progressHud.isShowing())
                    progressHud.dismiss();
            }
        });
    }
}
