/*
 * Lists the products stored in the local database as checkbox rows and lets the client register
 * interest in the ones they tick. setListeners inflates one row per product, tagging each checkbox
 * with its product ID. On submit, the tags and labels of the checked rows are joined into
 * comma-separated strings. The IDs are posted by sendData. The names are kept in the products
 * field, which the success callback reads to build a confirmation naming the IFD contact from the
 * stored IFD details. Failure outcomes show the same dialog type with isSuccess false.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.OtherProductDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OtherProduct;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtherProductFragment extends Fragment {

    View rootView;
    Button submitButton;
    private ImageView mBackBtn;
    private TextView mTitle;
    ProgressHUD progressHud;
    OtherProductDialogFragment messageDialog;
    LinearLayout productsContainer;
    /**
     * Comma-joined names of the checked products. It is reset and filled on every submit, then
     * read by the sendData success callback.
     */
    private String products = "";


    /**
     * Only delegates to the superclass and keeps no extra state.
     */
    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_otherproducts, container, false);
        initValue();
        setListeners();
        return rootView;

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
    }


    private void initValue()
    {
        submitButton = rootView.findViewById(R.id.btnSubmit);
        productsContainer = rootView.findViewById(R.id.llOtherProducts);
        mBackBtn = rootView.findViewById(R.id.backBtn);
        mTitle = rootView.findViewById(R.id.title);
        // The screen title is set in code rather than taken from the layout.
        mTitle.setText("Other Products");

    }


    private void setListeners()
    {
       // Products are read once for each view creation, and one inflated row is appended per
       // product, in list order.
       ArrayList<OtherProduct> otherProductList=ClientAppDbHelper.getInstance(getActivity()).getOtherProduct();

        for(int i=0;i<otherProductList.size();i++)
        {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.row_other_products, null);
            CheckBox checkBox=  row.findViewById(R.id.chkBoxOtherProduct);
            TextView descTv=row.findViewById(R.id.txtDesc);
            OtherProduct product = otherProductList.get(i);
            if(product != null && product.getProductName()!= null)
                checkBox.setText(product.getProductName().trim());
            if (product != null && product.getProductID()!= null)
                checkBox.setTag(product.getProductID());
            // The description line is shown only when a non-empty description exists. Otherwise it
            // is collapsed with GONE.
            if (product.getProductDescription() != null && !product.getProductDescription().isEmpty()){
                descTv.setText(product.getProductDescription().trim());
                descTv.setVisibility(View.VISIBLE);
            }else {
                descTv.setVisibility(View.GONE);
            }
            productsContainer.addView(row);

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each container child is assumed to be a LinearLayout whose first child is the
                // checkbox, matching the row layout inflated above.
                String productIds="";
                products="";
                // traverse through parent linear layout
                for(int i=0;i<productsContainer.getChildCount();i++)
                {
                    LinearLayout liner=(LinearLayout) productsContainer.getChildAt(i);
                    // traver through child of parent linear layout
                    View childLayout=liner.getChildAt(0);
                    CheckBox checkBoxchild=(CheckBox)liner.getChildAt(0);
                    if(checkBoxchild.isChecked()) {
                        // For example, ticking products with IDs 3 and 7 builds "3,7,", which is
                        // trimmed below to "3,7". The names follow the same pattern.
                        productIds = productIds + childLayout.getTag().toString() + ",";
                        products = products + checkBoxchild.getText().toString() + ",";
                    }
                }
                // If nothing is ticked, a toast is shown and no request is sent. products was
                // already reset at the start of the handler, so it stays empty.
                if(!productIds.isEmpty()) {
                    productIds = productIds.substring(0, productIds.length() - 1);
                    products = products.substring(0, products.length() - 1);
                    sendData(productIds);
                }
                else
                {
                    Toast.makeText(getActivity(), "Please select atleast one product.", Toast.LENGTH_LONG).show();
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back navigation is left to the activity. Any exception, such as from a
                    // detached fragment, is only printed.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Encrypts and posts the client id, the product IDs, the client code, the full name, the
     * creator id, a flag and the source. It then shows a success or failure dialog depending on
     * the response.
     */
    private void sendData(String IDs)
    {


        progressHud = ProgressHUD.show(getActivity(), "Connecting", true, false, null);

        Map<String, String> post = new HashMap<>();

        EncryptionDecryption enc=new EncryptionDecryption();
        UserPreference preference = new UserPreference(getActivity());

        post.put("ClientID", enc.encryptAsBase64(preference.getClientID()));
        post.put("ProductIDs", enc.encryptAsBase64(IDs));
        post.put("ClientCode", enc.encryptAsBase64(preference.getClientCode()));
        // The full name is built as first name, a space, then last name, before encryption.
        post.put("ClientName", enc.encryptAsBase64(preference.getFirstName() + " " + preference.getLastName()));
        post.put("CreatedBy", enc.encryptAsBase64(preference.getClientID()));
        post.put("Flag", enc.encryptAsBase64("MFOtherProduct"));
        post.put("Source", enc.encryptAsBase64("Android"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientProductInterestLog", "OtherProductFragment");

        // A new Retrofit instance is built for every submission, using the shared base URL and the
        // HTTP client from Common.getRequestHeader.
        Retrofit myAPI = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())//Here we are using the GsonConverterFactory to directly convert json data to object
                .build();

        Interface_methods.SendOtherProductsData sendData = myAPI.create(Interface_methods.SendOtherProductsData.class);


        Call<MyRetro> call = sendData.sendOtherProducts(post);
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                // The HUD is dismissed before branching, so every outcome closes it.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (response.isSuccessful()) {
                    MyRetro body = response.body();
                    String message ="";
                    boolean isSuccess = false;
                    // A status of "s", in any case, counts as success.
                    if (body.getMyStatus().equalsIgnoreCase("s")) {
                        ClientAppDbHelper clientAppDbHelper = ClientAppDbHelper.getInstance(getActivity());
                        ArrayList<IfdDetail> ifdDetailList = new ArrayList<>();
                        ifdDetailList = clientAppDbHelper.getIFDDetails();
                        IfdDetail ifdDetail = new IfdDetail();
                        // The first stored IFD detail is used. If none is stored, the fresh
                        // IfdDetail created above is used, so the message shows whatever its
                        // getters return.
                        if (ifdDetailList != null && ifdDetailList.size() > 0 && ifdDetailList.get(0) != null) {
                            ifdDetail = ifdDetailList.get(0);
                        }
                        // With products "Gold,Bonds", this reads "Thanks for sharing your interest
                        // in Gold,Bonds products. Your IFD …".
                        message = "Thanks for sharing your interest in "+ products+ " products. Your IFD " + ifdDetail.getIFDNAME() + " ( "
                                + ifdDetail.getEMAIL() +  " & " + ifdDetail.getMOBILE()+ ") will get back to you soon with more details";
                        isSuccess = true;
                        // isSuccess true is passed to the dialog. Its positive button navigates
                        // back and then dismisses.
                        messageDialog = OtherProductDialogFragment.newInstance(message, "OK", "", true, false, isSuccess,new Interface_methods.messageDialogButton() {

                            @Override
                            public void onClickPositiveButton(View view) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                messageDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialog.dismiss();
                            }
                        });

                    } else {
                        // On a non-success status the positive button only dismisses, so the user
                        // stays on the screen with the ticks intact and can submit again.
                        message = "Unable to register interest, Please try again.";
                        isSuccess = false;
                        messageDialog = OtherProductDialogFragment.newInstance(message, "OK", "", true, false, isSuccess,new Interface_methods.messageDialogButton() {

                            @Override
                            public void onClickPositiveButton(View view) {

                                messageDialog.dismiss();

                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                messageDialog.dismiss();
                            }
                        });
                    }
                } else {
                    // On an HTTP error the message is "FAIL" plus the body's string form. The
                    // positive button navigates back.
                    messageDialog = OtherProductDialogFragment.newInstance("FAIL" + String.valueOf(response.body()), "OK", "", true, false, false,new Interface_methods.messageDialogButton() {

                        @Override
                        public void onClickPositiveButton(View view) {

                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            messageDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            messageDialog.dismiss();
                        }
                    });
                }
                // The dialog is shown only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }

            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                // On a transport failure, String.valueOf turns a null exception message into
                // "null".
                messageDialog = OtherProductDialogFragment.newInstance("FAIL" + String.valueOf(t.getMessage()), "OK", "", true, false, false,new Interface_methods.messageDialogButton() {

                    @Override
                    public void onClickPositiveButton(View view) {

                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        messageDialog.dismiss();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        messageDialog.dismiss();
                    }
                });
                if (getActivity() != null) {
                    messageDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                }
                Log.e("Failure", String.valueOf(t.getMessage()));
                // The HUD is dismissed only after the failure dialog has been queued.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            }
        });

    }
}
