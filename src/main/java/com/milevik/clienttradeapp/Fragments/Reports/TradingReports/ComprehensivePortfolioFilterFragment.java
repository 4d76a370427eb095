/*
 * Shows a frameless dialog with one checkbox that chooses whether the report covers active folios,
 * and returns the choice through a callback. newInstance puts the caller's filter map in the
 * arguments and keeps the callback in a field. onCreateView inflates the layout and runs
 * initializingView, which finds the views and reads the map. It then runs initListener, which sets
 * the checkbox from the map's "ActiveFolios" value and keeps isActive in step with it. The apply
 * button always sends isActive as a string under "ActiveFolios" to the callback and dismisses the
 * dialog.
 */
package com.milevik.clienttradeapp.Fragments.Reports.TradingReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.HashMap;

public class ComprehensivePortfolioFilterFragment extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Button applyFilter;
    private CheckBox mChkIsActive;
    private MessageDialogFragment alertDialog;
    private HashMap<String, String> mapData;
    /**
     * Set by newInstance for this instance; a dialog the system recreates has none.
     */
    private Interface_methods.setClickObject clickObj;
    /**
     * Starts at 1, so with no map or no "ActiveFolios" entry the box starts checked; each toggle
     * stores 1 or 0.
     */
    private int isActive=1;

    /**
     * Must run after initializingView, which sets mapData and mChkIsActive. A non-numeric entry
     * makes Integer.parseInt throw NumberFormatException. Any value other than 1 shows the box
     * unchecked but stays in isActive until a toggle, so an untouched "2" is sent back as "2".
     */
    private void initListener(){
        if (mapData != null && mapData.containsKey("ActiveFolios")) {
            isActive =Integer.parseInt(mapData.get("ActiveFolios"));
        }
        mChkIsActive.setChecked(isActive==1?true:false);
        // The listener is attached after setChecked, so the initial state never passes through it.
        mChkIsActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isActive=b==true?1:0;
            }
        });
    }

    public static ComprehensivePortfolioFilterFragment newInstance(HashMap<String, String> map, Interface_methods.setClickObject clickObject) {
        ComprehensivePortfolioFilterFragment cashFlowReportFilterFragment = new ComprehensivePortfolioFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filterData", map);
        cashFlowReportFilterFragment.setArguments(args);
        cashFlowReportFilterFragment.clickObj = clickObject;
        return cashFlowReportFilterFragment;
    }


    public void ApplyFilter() {
        HashMap<String, String> schemeMap = new HashMap<>();
        // The entry is sent even if the box was never touched; after a toggle it is "1" or "0".
        schemeMap.put("ActiveFolios", String.valueOf(isActive));
        if (clickObj != null)
            clickObj.setObject(schemeMap);
        dismiss();

    }

    public void initializingView() {

        applyFilter = mRootView.findViewById(R.id.applyFilter);
        applyFilter.setOnClickListener(this);

        // Read here but used only by initListener, which onCreateView calls right after this
        // method.
        mapData =  (HashMap<String, String>) getArguments().getSerializable("filterData");
        mChkIsActive= mRootView.findViewById(R.id.isActiveChk);
    }

    @Override
    public void onClick(View view) {
        // Only applyFilter is given this listener, so it is the only view handled here.
        if (view.getId() == R.id.applyFilter) {
            ApplyFilter();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView=inflater.inflate(R.layout.fragment_cf_report_filter, container);

        initializingView();
        initListener();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view,  @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /****
     * *
     * Function to use Common Message
     *
     */
    public void showMessageDialog(String message) {
        // Both buttons only close the message; getActivity() is dereferenced, so this works only
        // while the fragment is attached.
        alertDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickPositiveButton(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show(getActivity().getSupportFragmentManager(), "fragment_alert_msg");
    }

}
