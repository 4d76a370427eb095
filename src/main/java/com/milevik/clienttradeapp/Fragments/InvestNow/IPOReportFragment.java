/*
 * Shows the bid summaries passed in the "BID_REPORT" argument as a garland-style pager, with one
 * outer page for each distinct IPO (id and name). Each page holds the summaries for that IPO id.
 * onCreateView binds views, then initValues reads the list, fills the header labels and builds the
 * pages, and then initListner runs. Taps on inner items arrive over EventBus, which is registered
 * in onStart and unregistered in onDestroy. A download tap fetches the PDF when both storage
 * permissions are granted; otherwise it requests them with code 1001, and
 * onRequestPermissionsResult handles a denial. The bid count adds up the selected client details
 * in multiBidList.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Adapter.MultiBidAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner.InnerDataNew;
import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner.InnerItemNew;
import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.outer.OuterAdapterNew;
import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.outer.OuterData;
import com.milevik.clienttradeapp.Models.IPOBidSummary;
import com.milevik.clienttradeapp.Models.IPO_ClientDetails;
import com.milevik.clienttradeapp.Models.IPO_MultiBid;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Utils;
import com.ramotion.garlandview.TailLayoutManager;
import com.ramotion.garlandview.TailRecyclerView;
import com.ramotion.garlandview.TailSnapHelper;
import com.ramotion.garlandview.header.HeaderTransformer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IPOReportFragment extends Fragment implements MultiBidAdapter.OnBidClickListener{

    private View mRootView;
    TailRecyclerView trvReport;
    Button btnApplyAll;
    /**
     * getSelectedCount reads this list, so the "Bid Count" label reflects whatever selections it
     * holds.
     */
    ArrayList<IPO_MultiBid> multiBidList = new ArrayList<>();
    ArrayList<IPOBidSummary> bidSummaryList = new ArrayList<>();
    private TextView txtBidCount,txtNiftyVal,txtSensexVal,txtClientName;
    /**
     * Order is write, then read; onRequestPermissionsResult indexes grantResults[0] and
     * grantResults[1] in this order.
     */
    private String[] mPermissionsRequired;
    private ImageView ivBack;

    /**
     * Key used to group summaries into pages: an id and a name, both defaulting to empty strings.
     */
    public class TestOuter {

        String ipoName = "";
        String ipoId = "";

        public String getIpoId() {
            return ipoId;
        }

        public String getIpoName() {
            return ipoName;
        }

        public void setIpoId(String ipoId) {
            this.ipoId = ipoId;
        }

        public void setIpoName(String ipoName) {
            this.ipoName = ipoName;
        }

        // Value equality so that the HashSet in setDataForList removes duplicate IPOs
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TestOuter)) return false;
            TestOuter other = (TestOuter) o;
            return Objects.equals(ipoId, other.ipoId) && Objects.equals(ipoName, other.ipoName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ipoId, ipoName);
        }
    }

    /**
     * Keeps only the summaries whose IPO id matches ipoID, ignoring case, and copies their fields
     * into inner items in list order. For example, summary ids "A", "B", "a" with ipoID "A" give
     * two items: the first and the third.
     */
    private List<InnerDataNew> createInnerData(String ipoID) {
        List<InnerDataNew> innerDataList = new ArrayList<>();
        for (int i = 0; i < bidSummaryList.size(); i++) {
            IPOBidSummary mSubCategory = bidSummaryList.get(i);
            InnerDataNew innerData = new InnerDataNew();
            if (ipoID.equalsIgnoreCase(mSubCategory.getIpoId())) {
                innerData.setAddress(mSubCategory.getAddress());
                innerData.setAppliedQty(mSubCategory.getAppliedQty());
                innerData.setBankAccountNo(mSubCategory.getBankAccountNo());
                innerData.setUpiID(mSubCategory.getUPIID());
                innerData.setCutOff(mSubCategory.getCutOff());
                innerData.setDpId(mSubCategory.getDpId());
                innerData.setIfscCode(mSubCategory.getIfscCode());
                innerData.setIpoCode(mSubCategory.getIpoCode());
                innerData.setIpoId(mSubCategory.getIpoId());
                innerData.setIpoName(mSubCategory.getIpoName());
                innerData.setIpoTableId(mSubCategory.getIpoTableId());
                innerData.setPAN(mSubCategory.getPAN());
                innerData.setPdfURL(mSubCategory.getPdfURL());
                innerData.setPrice(mSubCategory.getPrice());
                innerData.setUrpClientId(mSubCategory.getUrpClientId());
                innerDataList.add(innerData);
            }
        }
        return innerDataList;
    }

    /**
     * A null or empty URL shows a toast instead of calling Utils.downloadFile; any exception is
     * printed and swallowed.
     */
    private void downloadAnddisplayPDF(String pdfURL, String pdfName){
        try{
            if(pdfURL != null && !pdfURL.isEmpty()){
                Utils.downloadFile(pdfURL, getActivity(), true);
            }else{
                Toast.makeText(getActivity(), "Invalid URL.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds up the selected client details across all bids. For example, bids with 3 and 1 selected
     * entries give 4. If an exception occurs partway through, the sum reached so far is returned.
     */
    private int getSelectedCount() {
        int pos = 0;
        try{
            for (int i = 0; i < multiBidList.size(); i++) {
                List<IPO_ClientDetails> mList;
                int selectedCount = 0;

                mList = multiBidList.get(i).getClientDetailsList();
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).isSelected()) {
                        selectedCount++;
                    }
                }
                pos += selectedCount;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return pos;
    }

    private void initListner(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    getActivity().onBackPressed();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        btnApplyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    /**
     * The cast assumes trvReport already has a TailLayoutManager; any other manager throws, and
     * onCreateView catches that. The header transformer and snap helper are attached to the same
     * RecyclerView that receives the outer adapter.
     */
    private void initRecyclerView(List<OuterData> mOuterList){
        RecyclerView.LayoutManager layoutManager = trvReport.getLayoutManager();
        TailLayoutManager tailLayoutManager = (TailLayoutManager) layoutManager;
        HeaderTransformer headerTransformer = new HeaderTransformer();
        tailLayoutManager.setPageTransformer(headerTransformer);
        trvReport.setAdapter(new OuterAdapterNew(mOuterList));
        TailSnapHelper snapHelper = new TailSnapHelper();
        snapHelper.attachToRecyclerView(trvReport);
    }

    private void initValues(){
        // The report is read from the arguments each time the view is created. When it is absent, the list
        // is empty and the report has no pages.
        if(getArguments() != null && getArguments().getSerializable("BID_REPORT") != null){
            // The argument must be an ArrayList of IPOBidSummary; this is an unchecked cast.
            bidSummaryList = (ArrayList<IPOBidSummary>) getArguments().getSerializable("BID_REPORT");
        }else{
            bidSummaryList = new ArrayList<>();
        }

        txtClientName.setText(new UserPreference(getActivity()).getFirstName()+" "+new UserPreference(getActivity()).getLastName());
        setDataForList();

        // The index labels receive fixed strings here rather than values read from data.
        txtNiftyVal.setText(getResources().getString(R.string.rupee_symbol) + " 11135.67 "+ getResources().getString(R.string.down_arrow_symbol));
        txtSensexVal.setText(getResources().getString(R.string.rupee_symbol) + " 11135.67 "+ getResources().getString(R.string.up_arrow_symbol));

        txtBidCount.setText("Bid Count: " + getSelectedCount());
        // Set last; it is only read later, when a download tap or a permission result arrives.
        mPermissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private void initViews(){
        trvReport = mRootView.findViewById(R.id.trvReport);
        btnApplyAll = mRootView.findViewById(R.id.btnApplyAll);
        // The apply-all button is hidden as soon as it is found.
        btnApplyAll.setVisibility(View.GONE);
        txtBidCount = mRootView.findViewById(R.id.txtBidCount);
        txtNiftyVal = mRootView.findViewById(R.id.txtNiftyVal);
        txtSensexVal = mRootView.findViewById(R.id.txtSensexVal);
        txtClientName = mRootView.findViewById(R.id.txtClientName);
        ivBack = mRootView.findViewById(R.id.ivBack);
    }


    /**
     * Collects an (id, name) key from each summary, removes duplicates through the HashSet using
     * TestOuter's value equality, and builds one page per key. For example, summaries (1,"X"),
     * (2,"Y"), (1,"X") give two pages, with "X" holding two inner items. Page order follows
     * HashSet iteration, not input order.
     */
    private void setDataForList(){
        List<OuterData> mOuterList = new ArrayList<>();
        List<InnerDataNew> mInnerDataList = new ArrayList<>();
        List<TestOuter> ipoNames = new ArrayList<>();
        TestOuter mData;
        for(int i=0; i<bidSummaryList.size(); i++){
            IPOBidSummary mBidSummaryList = bidSummaryList.get(i);
            mData = new TestOuter();
            mData.setIpoId(mBidSummaryList.getIpoId());
            mData.setIpoName(mBidSummaryList.getIpoName());
            ipoNames.add(mData);
        }
        Set<TestOuter> mTest = new HashSet<>(ipoNames);
        ArrayList<TestOuter> newFilterlist = new ArrayList<>(mTest);

        for(int j=0;j<newFilterlist.size(); j++){
            final TestOuter mList = newFilterlist.get(j);
            OuterData mOuterData = new OuterData();
            mOuterData.setTitle(mList.getIpoName());
            mOuterData.setName("MultiBID");
            mInnerDataList = new ArrayList<>();
            mInnerDataList = createInnerData(mList.getIpoId());
            mOuterData.setInnerDataNewList(mInnerDataList);
            mOuterList.add(mOuterData);
        }

        initRecyclerView(mOuterList);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_ipo_report, container, false);

        try {
            initViews();
            initValues();
            initListner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * Delivered on the main thread. Only a download tap that is not also a delete tap acts; an
     * event without item data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnInnerItemClick(InnerItemNew model) {
        InnerDataNew mData = model.getItemData();
        if (mData == null) {
            return;
        }
        if (!mData.isDeleteClicked && mData.isDownloadClick) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The PDF path from the summary is appended to the NetworkConstants base path to
                // form the full URL.
                downloadAnddisplayPDF(NetworkConstants.IMAGE_PATH2GET+mData.getPdfURL(), mData.getIpoName()+Utils.getCurrentDateTime());
            } else {
                Toast.makeText(getActivity(), "Please provide storage access permissions", Toast.LENGTH_LONG).show();
                // Runtime permission requests exist only from API 23, so older devices only see
                // the toast.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(mPermissionsRequired, 1001);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onStart, so the fragment stops receiving item events once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1001 is handled. Both entries are then read, which relies on the
        // two-permission array sent with that code.
        if (requestCode == 1001 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // A rationale flag of true means "don't ask again" has not been chosen, so the
                // dialog can request again. A flag of false means the user must change the
                // permissions in Settings, so only a toast is shown.
                if (shouldShowRequestPermissionRationale(permissions[0]) || shouldShowRequestPermissionRationale(permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Storage Access Permissions");
                    builder.setMessage("You cannot view file without required permissions If you click do not ask again , you will have to manually provide Storage permissions from Settings in the future.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            requestPermissions(mPermissionsRequired, 1001);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {
                    Toast.makeText(getActivity(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // any subscriber for InnerItemNew already exists. That includes a subscriber other than
        // this fragment.
        if (!EventBus.getDefault().hasSubscriberForEvent(InnerItemNew.class)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBidClick(int pos, List<IPO_ClientDetails> mSubCategoryList) {
        int countSelectedList = getSelectedCount();
        txtBidCount.setText("Bid Count: " + countSelectedList);
    }
}
