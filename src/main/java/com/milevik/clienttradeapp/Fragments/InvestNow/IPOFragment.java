/*
 * Lists the active IPOs stored in the local database and sends taps on them to a multibid screen.
 * onCreateView runs initViews, then initValues, then initListner. initValues gets the database
 * helper, shows the "ready multibid" strip only when bids exist for id -1, and fills the
 * RecyclerView. initListner adds click handlers that use those views and that helper.
 * onViewCreated posts the on-screen guide, and onResume points the activity's help button at a
 * guide replay. Both tap paths open MultibidFragment with an IPO_ID and the same ipoApiResponse,
 * or show an alert when the database returns no bids for that id.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.IPOAdapter;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.IPO;
import com.milevik.clienttradeapp.Models.IPOApiResponse;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.Utils;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.PrefsManager;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class IPOFragment extends Fragment implements IPOAdapter.OnIPOClickListener{
    private MaterialShowcaseSequence mSequence;
    private View mRootView;
    private RecyclerView rvIPO;
    private IPOAdapter ipoAdapter;
    private ClientAppDbHelper mDbHelper;
    /**
     * Replaced with the database result each time setDataForIPOListing runs; the adapter holds
     * this same list.
     */
    private ArrayList<IPO> allIPOData = new ArrayList<>();
    /**
     * Stays null when there are no active IPOs, and setGuide treats null as "show no guide".
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Gathers every showcase view setGuide builds so that onDestroyView can remove each one from
     * the window.
     */
    private ArrayList<MaterialShowcaseView> mSequenceItemsList = new ArrayList<>();
    private LinearLayout llReadyMultibid;
    private MessageDialogDiyaFragment alertDialog;
    /**
     * Passed as BID_DATA to MultibidFragment from both navigation paths; this class never
     * reassigns it.
     */
    private IPOApiResponse ipoApiResponse = new IPOApiResponse();

    private void initListner(){
        llReadyMultibid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Id -1 is the same value sent as IPO_ID below, so the check and the opened
                    // screen refer to the same set of bids.
                    if(mDbHelper.getIPOBids(-1).size() > 0){
                        Fragment fragment = MultibidFragment.newInstance();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putInt("IPO_ID",-1);
                        args.putSerializable("BID_DATA", ipoApiResponse);
                        fragment.setArguments(args);
                        // Replacing the content of rlMain and adding to the back stack lets Back
                        // return to this list.
                        fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                        fragmentTransaction.addToBackStack(fragment.toString());
                        fragmentTransaction.commit();
                        if (getActivity() != null) {
                            AnalyticsFirebase.setFirebaseEvents("Multibids_From_IPO_Section", AnalyticsFirebase.getfirebasebundle(new UserPreference(getActivity())));
                        }
                    }else{
                        // The callback reads the alertDialog field, which is assigned before the
                        // dialog can be shown or dismissed.
                        alertDialog = MessageDialogDiyaFragment.newInstance("No Client Data Available.", new Interface_methods.messageDialog() {
                            @Override
                            public void onDone() {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The back icon belongs to the activity layout, not to mRootView, so it is looked up
        // through getActivity() and made visible here.
        ImageView ivBack = getActivity().findViewById(R.id.imgBack);
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    getActivity().onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    private void initValues(){
        mDbHelper = ClientAppDbHelper.getInstance(getActivity());

        // The strip is shown only when there is at least one bid row for id -1; otherwise it is
        // removed from the layout.
        if(mDbHelper.getIPOBids(-1).size() > 0){
            llReadyMultibid.setVisibility(View.VISIBLE);
        }else{
            llReadyMultibid.setVisibility(View.GONE);
        }
        setDataForIPOListing();

    }

    private void initViews(){
        rvIPO = mRootView.findViewById(R.id.rvIPO);
        llReadyMultibid = mRootView.findViewById(R.id.llReadyMultibid);
    }

    /**
     * Either binds a fresh adapter and a vertical layout manager, or shows an alert whose Done
     * button also navigates back. An empty screen therefore never stays open.
     */
    private void setDataForIPOListing(){
        try{
            // Reset first so that an empty result leaves the manager null for setGuide.
            mLinearLayoutManager = null;
            allIPOData = new ArrayList<>();
            allIPOData = mDbHelper.getActiveIPO();
            if(allIPOData.size()>0){
                // The fragment is passed in as the click listener, so row taps arrive in
                // onItemClick.
                ipoAdapter = new IPOAdapter(allIPOData, getActivity(), IPOFragment.this);
                mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rvIPO.setLayoutManager(mLinearLayoutManager);
                rvIPO.setItemAnimator(new DefaultItemAnimator());
                rvIPO.setAdapter(ipoAdapter);
            }else{
                alertDialog = MessageDialogDiyaFragment.newInstance("IPO Data Not Available", new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        alertDialog.dismiss();
                        try{
                            getActivity().onBackPressed();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_ipo, container, false);

        // The order matters: initValues uses the views that initViews finds, and the listeners use
        // them too. If one step throws, the steps after it are skipped and the bare view is
        // returned.
        try {
            initViews();
            initValues();
            initListner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting to the main looper runs setGuide after the current message has finished, which
        // gives the RecyclerView a chance to lay out its first row. If no row exists yet, setGuide
        // shows nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                setGuide(false);
            }
        });
    }

    /**
     * With reset, the "IPOGuidance" record in PrefsManager is cleared, so the sequence with that
     * same id is shown again. Without reset, the library shows it only while that record is unset.
     * The guide has three steps: the multibid strip, the first row, and that row's swipe layout.
     */
    public void setGuide(boolean reset) {

        if(reset){
            new PrefsManager(getActivity(), "IPOGuidance").resetShowcase();
        }

        ShowcaseConfig config = new ShowcaseConfig();
        config.setRenderOverNavigationBar(true);
        mSequence = new MaterialShowcaseSequence(getActivity(), "IPOGuidance");
        mSequence.setConfig(config);

        if(mLinearLayoutManager != null){
            // The first attached row must be a LinearLayout for this cast, and its view holder
            // supplies the parent and swipe layouts used as targets.
            LinearLayout target = (LinearLayout) mLinearLayoutManager.getChildAt(0);
            if(target != null && getActivity() != null){
                MaterialShowcaseView materialShowcaseView;
                IPOAdapter.DataObjectHolder holder = (IPOAdapter.DataObjectHolder) rvIPO.getChildViewHolder(target);
                materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), mRootView.findViewById(R.id.llReadyMultibid), "Bids for multiple Companies can be placed if you select this option").setTitleText("Multiple Bids").build();
                mSequence.addSequenceItem(materialShowcaseView);
                mSequenceItemsList.add(materialShowcaseView);

                materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.mParentLayout, "Tap here for Bid Application").setTitleText("Single Company Bids showing min qty, price & max price").build();
                mSequence.addSequenceItem(materialShowcaseView);
                mSequenceItemsList.add(materialShowcaseView);

                // When the row step is dismissed, the swipe layout is opened so the next step
                // highlights the revealed content.
                materialShowcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        holder.swipeLayout.open(true);
                    }
                });

                materialShowcaseView = Utils.commonHelpShowcaseView(getActivity(), holder.swipeLayout, "Swipe for Total and Over Subscription").build();
                mSequence.addSequenceItem(materialShowcaseView);
                mSequenceItemsList.add(materialShowcaseView);
                materialShowcaseView.addShowcaseListener(new IShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                    }

                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                        // The row is closed again once the swipe step is dismissed, which leaves
                        // the list as it was before the guide.
                        holder.swipeLayout.close(false);
                    }
                });

                mSequence.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Showcase views are attached to the activity window, so they are removed when this view
        // goes away to stop them from covering the next screen.
        if(mSequence!=null && mSequenceItemsList!=null && !mSequenceItemsList.isEmpty()){
            for(MaterialShowcaseView materialShowcaseView : mSequenceItemsList){
                materialShowcaseView.removeFromWindow();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try{
            // mHelp is a static view on MainActivity and may be null. The listener is set on every
            // resume so the help button replays this fragment's guide.
            if(MainActivity.mHelp!=null){
                MainActivity.mHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGuide(true);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (getActivity() != null) {
            AnalyticsFirebase.setFirebaseScreens("IPO_Main_Screen", this.getClass().getSimpleName());
        }
    }

    @Override
    public void onItemClick(int position, IPO data) {
        try{
            if(mDbHelper.getIPOBids(data.getiPOId()).size() > 0){
                Fragment fragment = MultibidFragment.newInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putInt("IPO_ID",data.getiPOId());
                args.putSerializable("BID_DATA", ipoApiResponse);
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.rlMain, fragment, fragment.toString());
                fragmentTransaction.addToBackStack(fragment.toString());
                fragmentTransaction.commit();
                if (getActivity() != null) {
                    AnalyticsFirebase.setFirebaseEvents("IPO_Single_Bid_Selected", AnalyticsFirebase.getfirebasebundle(new UserPreference(getActivity())));
                }
            }else{
                alertDialog = MessageDialogDiyaFragment.newInstance("No Bids Available.", new Interface_methods.messageDialog() {
                    @Override
                    public void onDone() {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onOverSubscriptionClick(int position, IPO data) {

    }

    @Override
    public void onTotalSubscriptionClick(int position, IPO data) {
    }

}
