/*
 * Shows the baskets and the schemes of the chosen one, then hands the schemes the user has set up
 * to the order screen. onCreate reads the preselected basket id. onCreateView binds the views,
 * wires the buttons and starts loadBaskets. Its callback fills the lists and calls showSchemes for
 * the preselected or tapped basket. On its first pass, showSchemes checks the first selected
 * client, fetches that client's mandates and then calls itself again to build the scheme rows.
 * proceedToOrder reads the selected flags that the rows set on the shared BasketInfo objects.
 * onResume and onPause hide and restore the activity's product container through MainActivity's
 * static methods.
 */
package com.milevik.clienttradeapp.Fragments.BasketOrder;

import android.os.Bundle;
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
import com.milevik.clienttradeapp.Adapter.Basket.BasketListAdapter;
import com.milevik.clienttradeapp.Adapter.Basket.BasketMainListAdapter;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.BucketList;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.ArrayList;

/**
 * The company's investment baskets. The user picks one (the "basketID" argument picks it in
 * advance), sets each scheme of it to take as SIP or lumpsum in its row, and Next opens
 * BasketOrderFragment with those schemes, the selected clients and the first client's mandates.
 */
public class BasketListFragment extends Fragment {

    private View mRootView;
    private RecyclerView basketListView, schemeListView;
    private TextView noDataText;
    private Button btnNext;
    /**
     * Replaced as a whole by the load callback and never null after it; the basket list adapter
     * holds this same list.
     */
    private ArrayList<BucketList> bucketList = new ArrayList<>();
    /**
     * Scheme rows of every basket together; showSchemes filters them by portfolio id.
     */
    private ArrayList<BasketInfo> basketInfoList = new ArrayList<>();
    /**
     * Null until a basket is preselected or tapped; proceedToOrder refuses to continue while it is
     * null.
     */
    private BucketList selectedBucket;
    /**
     * Rebuilt on every showSchemes pass, so only rows of the basket shown now can reach the order
     * screen.
     */
    private ArrayList<BasketInfo> bucketSchemes = new ArrayList<>();
    /**
     * Null means the mandates have not been fetched yet; once set, even to an empty list, it is
     * kept and not fetched again while this fragment lives.
     */
    private ArrayList<Mandate> mandateList;
    /**
     * Held in a field because its own row callback refreshes it.
     */
    private BasketListAdapter schemeAdapter;
    /**
     * -1 means no basket was chosen before this screen opened.
     */
    private int basketID = -1;

    public BasketListFragment() {
    }

    /**
     * Must run before initListner and loadBaskets, which use btnNext and the lists bound here.
     */
    private void initViews() {
        basketListView = mRootView.findViewById(R.id.basketList);
        noDataText = mRootView.findViewById(R.id.txtNoData);
        btnNext = mRootView.findViewById(R.id.btnNext);
        basketListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        schemeListView = mRootView.findViewById(R.id.schemeList);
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
     * Loads the baskets and their schemes together; the basket named by basketID starts selected.
     */
    private void loadBaskets() {
        if (!NetworkUtils.isNetworkConnectionAvailable(getActivity())) {
            Common.showDiyaMessage(getResources().getString(R.string.no_internetconnection), getActivity().getSupportFragmentManager());
            return;
        }
        Common.getBasketList(getActivity(), false, new Interface_methods.basketData() {
            @Override
            public void setBasketList(ArrayList<BucketList> buckets, ArrayList<BasketInfo> basketInfos) {
                // The load is asynchronous, so a result that arrives after the fragment has left
                // its activity is dropped.
                if (getActivity() == null)
                    return;
                bucketList = buckets != null ? buckets : new ArrayList<BucketList>();
                basketInfoList = basketInfos != null ? basketInfos : new ArrayList<BasketInfo>();

                selectedBucket = null;
                // Every basket's flag is reset from basketID, so with -1 none matches unless a
                // basket carries that id; if several match, the last one becomes selectedBucket.
                for (BucketList bucket : bucketList) {
                    bucket.setSelected(bucket.getInMFBSEModelPortfolioId() == basketID);
                    if (bucket.isSelected())
                        selectedBucket = bucket;
                }

                if (bucketList.size() > 0) {
                    // A tap replaces the selection and rebuilds the scheme rows for the tapped
                    // basket.
                    basketListView.setAdapter(new BasketMainListAdapter(bucketList, getActivity(), new Interface_methods.setClickObject() {
                        @Override
                        public void setObject(Object object) {
                            selectedBucket = (BucketList) object;
                            showSchemes();
                        }

                        @Override
                        public void setDtObject(Object object) {
                        }
                    }));
                    basketListView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    btnNext.setVisibility(View.VISIBLE);
                    // A preselected basket shows its schemes without a tap.
                    if (selectedBucket != null)
                        showSchemes();
                } else {
                    // With no baskets, Next is hidden, so proceedToOrder cannot run.
                    basketListView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Lists the selected basket's schemes, each to be set as SIP (with the first client's
     * mandates, loaded once) or lumpsum in its own row.
     */
    private void showSchemes() {
        // Read again on every pass; only the first client's UCC and code go to the rows.
        final ArrayList<GroupMemberUCCAccess> selectedClients = MainActivity.getSelectedClient();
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
        // empty one for null, and re-enters, and the second pass gets past this check. This makes
        // mandateList non-null whenever scheme rows exist.
        if (mandateList == null) {
            Common.getMandateIDList(getActivity(), ucc, new Interface_methods.getMandate() {
                @Override
                public void setMandateList(ArrayList<Mandate> list) {
                    mandateList = list != null ? list : new ArrayList<Mandate>();
                    if (getActivity() != null)
                        showSchemes();
                }
            });
            return;
        }
        // Example: if the selected basket has id 5 and the rows carry ids 5, 5 and 7, the first
        // two are listed.
        bucketSchemes = new ArrayList<>();
        for (BasketInfo info : basketInfoList) {
            if (info.getInMFBSEModelPortfolioId() == selectedBucket.getInMFBSEModelPortfolioId())
                bucketSchemes.add(info);
        }
        // Any row change refreshes the whole list, so every row redraws from the shared scheme
        // objects.
        schemeAdapter = new BasketListAdapter("Basket", bucketSchemes, getActivity(), mandateList, ucc,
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
        final ArrayList<BasketInfo> basketData = new ArrayList<>();
        // Only rows whose flag was set through the adapter are sent on.
        for (BasketInfo info : bucketSchemes) {
            if (info.isSelected())
                basketData.add(info);
        }
        if (selectedBucket == null || basketData.size() == 0) {
            Common.showDiyaMessage("Set at least one scheme of a basket as SIP or lumpsum to proceed.", getActivity().getSupportFragmentManager());
            return;
        }
        // The client list is copied, so later changes to MainActivity's list do not alter this
        // order.
        Fragment fragment = BasketOrderFragment.newInstance(new ArrayList<>(MainActivity.getSelectedClient()), basketData, mandateList);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Back returns to this list.
        ft.replace(R.id.containerMain, fragment, fragment.toString());
        // Tagged with the fragment's toString value under both the container and the back stack.
        ft.addToBackStack(fragment.toString());
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing key keeps -1, so no basket starts selected.
            basketID = getArguments().getInt("basketID", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_basket_list, container, false);
        initViews();
        initListner();
        // Runs on every view creation, including the return from the order screen. That return
        // resets the selection to basketID, not to the basket last tapped.
        loadBaskets();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setTitle("INVESTMENT PACKS");
        // Paired with onPause, which shows the container again when the screen leaves.
        MainActivity.setProductContainerVisibility(false);
        if (getActivity() != null) {
            getActivity().findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
            AnalyticsFirebase.setFirebaseScreens("Basket_List_Screen", getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.setProductContainerVisibility(true);
    }
}
