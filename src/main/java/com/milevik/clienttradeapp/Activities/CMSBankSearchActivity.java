/*
 * Lets the user search bank branches by keyword and returns the chosen branch to the activity that
 * started this one. The search button checks that the text is non-empty, is at least three
 * characters long, and that a network connection is available. loadData then sends the keyword to
 * the getCMSBranchDetails endpoint through Retrofit. The response callback either fills the
 * RecyclerView with a CMSBankSearchAdapter or shows the no-data text, and adds a message dialog on
 * failure. Tapping a branch sets it as a RESULT_OK result under "cmsBranch" and closes the screen.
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

import com.milevik.clienttradeapp.Adapter.CMSBankSearchAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.CMSBranch;
import com.milevik.clienttradeapp.Models.MyRetro;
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

public class CMSBankSearchActivity extends AppCompatActivity {

    EditText searchEditText;
    Button searchButton;
    RecyclerView banksRecyclerView;
    TextView noDataText;
    /**
     * Created for each request in loadData and dismissed in whichever callback runs; it is null
     * until the first search.
     */
    ProgressHUD progressHud;
    ImageView backButton;
    /**
     * Reassigned for every dialog that is shown. The dialog button callbacks dismiss whichever
     * instance this field holds at the moment of the click.
     */
    MessageDialogFragment messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmsbank_search);
        initViews();
        setListeners();
    }

    /**
     * Must run before setListeners, which uses the views found here.
     */
    private void initViews() {
        searchButton = findViewById(R.id.btnSearch);
        searchEditText = findViewById(R.id.edtSearch);
        noDataText = findViewById(R.id.txtNoData);
        banksRecyclerView = findViewById(R.id.rvCMSBanks);
        backButton = findViewById(R.id.imgBack);
    }

    private void setListeners() {
        // The list gets its layout manager here, before loadData sets an adapter on it.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        banksRecyclerView.setLayoutManager(llm);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts like the system back key; finishing without setResult leaves the result as
                // RESULT_CANCELED.
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt and sends no request.
                if (searchEditText.getText() == null
                        || searchEditText.getText().toString().isEmpty()) {
                    Common.showDialog("Please enter keyword for search.", CMSBankSearchActivity.this);
                } else {
                    // Length counts the characters as typed, with no trimming: "ab" is rejected
                    // and "abc" is searched.
                    if (searchEditText.getText().length() >= 3) {
                        // With no connection, only the no-internet dialog appears, and both of its
                        // buttons just close it.
                        if (NetworkUtils.isNetworkConnectionAvailable(CMSBankSearchActivity.this)) {
                            loadData(searchEditText.getText().toString());
                        } else {
                            messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.no_internetconnection), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                                @Override
                                public void onClickNegativeButton(View view) {
                                    messageDialog.dismiss();
                                }

                                @Override
                                public void onClickPositiveButton(View view) {
                                    messageDialog.dismiss();

                                }
                            });
                            messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                        }
                    }
                    else {
                        Common.showDialog("Please enter atleast 3 letters in search.", CMSBankSearchActivity.this);
                    }
                }
            }
        });
    }

    private void loadData(String searchString) {
        // Shown before the request starts and dismissed in onResponse or onFailure.
        progressHud = ProgressHUD.show(CMSBankSearchActivity.this, "Connecting", true, false, null);
        Map<String, String> mapData = new HashMap<>();
        // The keyword is sent under "SearchString" only in the form returned by
        // EncryptionDecryption.encryptAsBase64.
        mapData.put("SearchString", new EncryptionDecryption().encryptAsBase64(searchString));

        NetworkConstants.logtimber("/api/Clientapp/getCMSBranchDetails", "CMSBankSerachActivity");
        // A new Retrofit client is built for each search. It uses the shared base URL, the client
        // from Common.getRequestHeader, and Gson to parse the reply into MyRetro.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Interface_methods.getCMSBranchDetails cmsBranchApi = retrofit.create(Interface_methods.getCMSBranchDetails.class);
        Call<MyRetro> cmsBranchData = cmsBranchApi.getCMSBranchData(mapData);
        // enqueue runs the call asynchronously. Retrofit on Android delivers both callbacks on the
        // main thread, so the callbacks can update views directly.
        cmsBranchData.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro myRetro = response.body();
                    // A status of "s", in any case, counts as success; any other status takes the
                    // failure dialog path.
                    if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                        if (myRetro.getData() != null) {
                            ArrayList<CMSBranch> cmsBranches = myRetro.getData().getCMSBraches();
                            if (cmsBranches != null && cmsBranches.size() > 0) {
                                // Selecting a row puts the branch in the result intent as
                                // "cmsBranch" with RESULT_OK and finishes this screen.
                                CMSBankSearchAdapter adapter = new CMSBankSearchAdapter(cmsBranches, new CMSBankSearchAdapter.OnBranchSelectedListener() {
                                    @Override
                                    public void OnBranchSelectedListener(int pos, CMSBranch branch) {
                                        Intent intent = new Intent();
                                        intent.putExtra("cmsBranch", branch);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                banksRecyclerView.setAdapter(adapter);
                                banksRecyclerView.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                                // Each success path returns here, so only the failure paths reach
                                // the shared dialog show call at the end of onResponse.
                                return;
                            } else {
                                banksRecyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            // A success status with no data object is handled like an empty
                            // result: the no-data text is shown and no dialog appears.
                            banksRecyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // A non-success status hides the list and builds a "FAIL" dialog, which is
                        // shown after the if-chain.
                        banksRecyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        messageDialog = MessageDialogFragment.newInstance("FAIL", "OK", "", true, false, new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickPositiveButton(View view) {
                                messageDialog.dismiss();
                            }
                        });                    }
                } else {
                    // Responses that are not successful land here, and the dialog text is "FAIL"
                    // followed by response.body().
                    banksRecyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    messageDialog = MessageDialogFragment.newInstance("FAIL" + response.body(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickPositiveButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
                }
                // Reached only by the two failure paths, each of which has just assigned
                // messageDialog.
                messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                banksRecyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                messageDialog = MessageDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickNegativeButton(View view) {
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickPositiveButton(View view) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                // Unlike in onResponse, the progress HUD is dismissed last, after the dialog is
                // shown.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });
    }
}
