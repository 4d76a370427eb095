/*
 * Dialog offering four sort orders for the scheme list: by risk or by return, each low-to-high or
 * high-to-low. The current sort map arrives in the arguments, and its active order is outlined in
 * blue once the views exist. Tapping an order sends a fresh one-entry map to the callback and
 * dismisses the dialog. The key is risk or return, and the value is 1 for low to high or 2 for
 * high to low. The close icon only dismisses.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.HashMap;

public class SchemeListSortFragment extends DialogFragment implements View.OnClickListener {
    //view
    private View mRootView;
    private LinearLayout riskHighLow, riskLowHigh, returnLowHigh, returnHighLow;
    private ImageView closeSorting;
    /**
     * Holds the argument map at first, then is replaced by a fresh one-entry map on each order
     * tap.
     */
    private HashMap<String, String> lstSortingData;

    //one time initialization of data
    Interface_methods.setClickObject selectionCallback;
    /**
     * The current sort map comes in the arguments so the active order can be outlined. The
     * listener belongs to this instance; a dialog the system recreates has none.
     */
    public static SchemeListSortFragment newInstance(HashMap<String, String> mObject, Interface_methods.setClickObject listener) {
        SchemeListSortFragment schemeListSortFragment=new SchemeListSortFragment();
        Bundle args=new Bundle();
        args.putSerializable("sortData",mObject);
        schemeListSortFragment.setArguments(args);
        schemeListSortFragment.selectionCallback=listener;
        return schemeListSortFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_scheme_listsorting, container);
        initializingView();
        //get argument data
        getData();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    //get and set data
    private void getData() {
        lstSortingData = (HashMap<String , String>) getArguments().getSerializable("sortData");
        // A missing or null map leaves every option without an outline.
        if(lstSortingData != null){
            setData();
        }
    }

    //set data
    private void setData() {
        // Only the first match is outlined. A map holding both keys outlines the risk order, and
        // values other than 1 or 2 outline nothing.
        if(lstSortingData.containsKey("risk") && lstSortingData.get("risk").equalsIgnoreCase("1")){
            riskLowHigh.setBackgroundResource(R.drawable.rect_table_border_blue);
        } else if(lstSortingData.containsKey("risk") && lstSortingData.get("risk").equalsIgnoreCase("2")){
            riskHighLow.setBackgroundResource(R.drawable.rect_table_border_blue);
        } else if(lstSortingData.containsKey("return") && lstSortingData.get("return").equalsIgnoreCase("1")){
            returnLowHigh.setBackgroundResource(R.drawable.rect_table_border_blue);
        } else if(lstSortingData.containsKey("return") && lstSortingData.get("return").equalsIgnoreCase("2")){
            returnHighLow.setBackgroundResource(R.drawable.rect_table_border_blue);
        }
    }

    private void setListeners() {
        riskHighLow.setOnClickListener(this);
        riskLowHigh.setOnClickListener(this);
        returnLowHigh.setOnClickListener(this);
        returnHighLow.setOnClickListener(this);
        closeSorting.setOnClickListener(this);
    }


    public void initializingView() {
        //views>>
        riskHighLow=(LinearLayout)mRootView.findViewById(R.id.riskHighLow);
        riskLowHigh=(LinearLayout)mRootView.findViewById(R.id.riskLowHigh);
        returnLowHigh=(LinearLayout)mRootView.findViewById(R.id.returnLowHigh);
        returnHighLow=(LinearLayout)mRootView.findViewById(R.id.returnHighLow);
        closeSorting=(ImageView)mRootView.findViewById(R.id.closeSorting);
        setListeners();
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.riskLowHigh) {
            //risk low to high i.e 1
            lstSortingData = new HashMap<>();
            lstSortingData.put("risk", "1");
            if (selectionCallback != null)
                selectionCallback.setObject(lstSortingData);
        }else
        if(v.getId() == R.id.riskHighLow) {
            //risk high to low i.e 2
            lstSortingData = new HashMap<>();
            lstSortingData.put("risk", "2");
            if (selectionCallback != null)
                selectionCallback.setObject(lstSortingData);
        }else
        if(v.getId() == R.id.returnLowHigh) {
            //return low to high i.e 1
            lstSortingData = new HashMap<>();
            lstSortingData.put("return", "1");
            if (selectionCallback != null)
                selectionCallback.setObject(lstSortingData);
        }else
        if(v.getId() == R.id.returnHighLow) {
            //return high to low i.e 2
            lstSortingData = new HashMap<>();
            lstSortingData.put("return", "2");
            if (selectionCallback != null)
                selectionCallback.setObject(lstSortingData);
        }/*closeSorting dismisses, other views do nothing*/else if (v.getId()!=R.id.closeSorting) {
            return;
        }
                dismiss();

    }
}
