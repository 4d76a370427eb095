/*
 * Frameless dialog in the app's dialog style for filtering the scheme-wise report by date.
 * newInstance stores the given filter map in the arguments under "filterData". onCreateView
 * inflates the layout and calls initializingView, which routes the date row and the apply button
 * to onClick. A tap on the date row calls Common.selectDate with dateEditText.
 */
package com.milevik.clienttradeapp.Fragments.Reports.SchemeHoldingReport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.HashMap;

public class SchemwiseListFilterFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Button applyButton;
    EditText dateEditText;
    LinearLayout dateLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog itself is created, for the frameless
        // style to take effect.
        int style = DialogFragment.STYLE_NO_FRAME;
        setStyle(style, R.style.dialogFragmentStyle);

    }



    /**
     * Must run after rootView is inflated, since every view lookup goes through it.
     */
    private void initializingView() {
        dateLayout = rootView.findViewById(R.id.llDate);
        dateEditText = rootView.findViewById(R.id.edtDate);
        applyButton = rootView.findViewById(R.id.applyFilter);
        dateLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.applyFilter) {

        } else if (viewId == R.id.filter) {

        } else if (viewId == R.id.llDate) {
            Common.selectDate(getActivity(), dateEditText, true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_filter_schemewise_report, container, false);
        initializingView();
        return rootView;
    }

    public static SchemwiseListFilterFragment newInstance(HashMap<String,String> filterData, Interface_methods.setClickObject listener) {
        SchemwiseListFilterFragment fragment = new SchemwiseListFilterFragment();
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the map can travel in the arguments Bundle and survives the
        // fragment being recreated.
        bundle.putSerializable("filterData",filterData);
        fragment.setArguments(bundle);
        return fragment;
    }
}
