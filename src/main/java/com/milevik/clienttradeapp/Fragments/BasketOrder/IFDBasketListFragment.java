/*
 * Fetches the basket the IFD has put together for this user and lets the user set its schemes up
 * for an order. onCreateView binds the views, wires the buttons and starts loadIFDBasket, which
 * posts the encrypted user and IFD codes through Retrofit while a progress HUD shows. The response
 * replaces basketData and calls setSchemeList. setSchemeList sets the views' visibility, checks
 * the first selected client, fetches that client's mandates once and calls itself again to build
 * the rows. proceedToOrder reads the flags the rows set on the shared IFDBasketInfo objects.
 * onResume and onPause hide and restore the activity's product container.
 */
package com.milevik.clienttradeapp.Fragments.BasketOrder;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.Basket.IFDBasketListAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.ClientDashBoardResponse;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.IFDBasketInfo;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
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

/**
 * The basket the client's IFD has put together. It lists the basket's schemes, each to be set as
 * SIP or lumpsum in its row, and Next opens IFDBasketOrderFragment with those schemes, the
 * selected clients and the first client's mandates.
 */
public class IFDBasketListFragment extends Fragment {

    private View mRootView;
    private RecyclerView schemeListView;
    /**
     * Held in a field because its own row callback refreshes it.
     */
    private IFDBasketListAdapter schemeAdapter;
    /**
     * Null means not fetched yet; once set, even to an empty list, setSchemeList does not fetch
     * again.
     */
    private ArrayList<Mandate> mandateList;
    private TextView noDataText;
    private Button btnNext;
    /**
     * Shown for the request and dismissed in both Retrofit callbacks.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Empty until a response arrives; every response replaces it with freshly parsed rows, so
     * earlier row choices are lost.
     */
    private ArrayList<IFDBasketInfo> basketData = new ArrayList<>();

    public IFDBasketListFragment() {
    }

    /**
     * Must run before initListner and loadIFDBasket, which use the views bound here.
     */
    private void initViews() {
        schemeListView = mRootView.findViewById(R.id.schemeList);
        noDataText = mRootView.findViewById(R.id.txtNoData);
        btnNext = mRootView.findViewById(R.id.btnNext);
        schemeListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initListner() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToOrder();
            }
        });

        // imgBack is in the activity's layout; it leaves this screen.
        ImageView ivBack = getActivity().findViewById(R.id.imgBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the IFD's basket for this user, with the same fields as the company baskets.
     */
    private void loadIFDBasket() {
        // Offline, nothing is requested and the views keep their layout defaults.
        if (!NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            return;
        }
        mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference pref = new UserPreference(getActivity());
        Map<String, String> params = new HashMap<>();
        // Both values pass through encryptAsBase64 before they go into the request map.
        params.put("UserID", enc.encryptAsBase64(pref.getUserID()));
        params.put("IFDCode", enc.encryptAsBase64(pref.getIFDCode()));
        NetworkConstants.logtimber("/api/clientapp/GetIndividualBucket", "IFDBasketListFragment");

        // A new Retrofit instance is built on each load, with the client from
        // Common.getRequestHeader and a Gson converter for the response body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(Interface_methods.getIFDBasketList.class).getAllData(params).enqueue(new Callback<ClientDashBoardResponse>() {
            @Override
            public void onResponse(Call<ClientDashBoardResponse> call, Response<ClientDashBoardResponse> response) {
                // Dismissed before the activity check, so the HUD does not stay up when the
                // fragment has left.
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                if (getActivity() == null)
                    return;
                ClientDashBoardResponse body = response.body();
                // Success needs an HTTP success, a body, and the status "s" in either case.
                if (response.isSuccessful() && body != null && body.getMyStatus().equalsIgnoreCase("s")) {
                    // A null data object or null list becomes empty, which shows the no-data text
                    // and hides Next.
                    basketData = body.getData() != null && body.getData().getIFDBasketInfo() != null
                            ? body.getData().getIFDBasketInfo() : new ArrayList<IFDBasketInfo>();
                    setSchemeList();
                } else {
                    // Any rejected response clears earlier rows and hides Next; a message shows
                    // only when a body exists.
                    basketData = new ArrayList<>();
                    setSchemeList();
                    if (body != null)
                        Common.showDiyaMessage(body.getMessage(), getActivity().getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(Call<ClientDashBoardResponse> call, Throwable t) {
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                // On a network failure, basketData and the views stay as they were.
                Log.e("Failure", "" + t.getMessage());
                if (getActivity() != null)
                    Common.showDiyaMessage("FAIL" + t.getMessage(), getActivity().getSupportFragmentManager());
            }
        });
    }

    /**
     * Shows the schemes, each to be set as SIP (with the first client's mandates, loaded once) or
     * lumpsum in its own row.
     */
    private void setSchemeList() {
        // Visibility is set before the client checks. With schemes but no usable client, the list
        // area shows with no new adapter.
        boolean hasSchemes = basketData.size() > 0;
        schemeListView.setVisibility(hasSchemes ? View.VISIBLE : View.GONE);
        btnNext.setVisibility(hasSchemes ? View.VISIBLE : View.GONE);
        noDataText.setVisibility(hasSchemes ? View.GONE : View.VISIBLE);
        final ArrayList<GroupMemberUCCAccess> selectedClients = MainActivity.getSelectedClient();
        // With no schemes, no mandates are fetched.
        if (!hasSchemes) {
            return;
        }
        if (selectedClients.size() == 0) {
            Common.showDiyaMessage("Select at least one client to proceed", getActivity().getSupportFragmentManager());
            return;
        }
        // The order is placed for the first selected client, so it must have a UCC.
        String ucc = selectedClients.get(0).getUCC();
        if (ucc == null || ucc.isEmpty() || ucc.equals("0")) {
            Common.showDiyaMessage("Can not proceed to transact, Client UCC is not found.", getActivity().getSupportFragmentManager());
            return;
        }
        // The first pass starts the fetch and returns. The callback stores the list, using an
        // empty one for null, and re-enters, so the second pass builds the rows.
        if (mandateList == null) {
            Common.getMandateIDList(getActivity(), ucc, new Interface_methods.getMandate() {
                @Override
                public void setMandateList(ArrayList<Mandate> list) {
                    mandateList = list != null ? list : new ArrayList<Mandate>();
                    if (getActivity() != null)
                        setSchemeList();
                }
            });
            return;
        }
        // Any row change refreshes the whole list from the shared scheme objects.
        schemeAdapter = new IFDBasketListAdapter("Basket", basketData, getActivity(), mandateList, ucc,
                selectedClients.get(0).getClientCode(), new Interface_methods.setClickObject() {
            @Override
            public void setObject(Object object) {
                schemeAdapter.notifyDataSetChanged();
            }

            @Override
            public void setDtObject(Object object) {
            }
        });
        schemeListView.setAdapter(schemeAdapter);
    }

    private void proceedToOrder() {
        final ArrayList<IFDBasketInfo> selected = new ArrayList<>();
        // Only rows whose flag was set through the adapter go to the order screen.
        for (IFDBasketInfo info : basketData) {
            if (info.isSelected())
                selected.add(info);
        }
        if (selected.size() == 0) {
            Common.showDiyaMessage("Set at least one scheme as SIP or lumpsum to proceed.", getActivity().getSupportFragmentManager());
            return;
        }
        // The client list is copied, so later changes to MainActivity's list do not alter this
        // order.
        Fragment fragment = IFDBasketOrderFragment.newInstance(new ArrayList<>(MainActivity.getSelectedClient()), selected, mandateList);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Back returns to this list.
        ft.replace(R.id.containerMain, fragment, fragment.toString());
        // Tagged with the fragment's toString value under both the container and the back stack.
        ft.addToBackStack(fragment.toString());
        ft.commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_ifd_basket_list, container, false);
        initViews();
        initListner();
        // Runs on every view creation, so returning from the order screen fetches the basket
        // again.
        loadIFDBasket();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setTitle("IFD BASKET");
        // Paired with onPause, which shows the container again when the screen leaves.
        MainActivity.setProductContainerVisibility(false);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
            AnalyticsFirebase.setFirebaseScreens("IFD_Basket_List_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setProductContainerVisibility(true);
    }
}
