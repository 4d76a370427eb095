/*
 * Shows a search list over the AMC records given to newInstance and turns a row tap into a
 * callback. newInstance stores the list and the listener on the instance. onCreateView binds both
 * to one AMCListAdapter. Every text change goes to that adapter's filter, and the item click reads
 * the row back from the same adapter.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.Adapter.InvestNow.AMCListAdapter;
import com.milevik.clienttradeapp.Models.AMCReportTable;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.ArrayList;

/**
 * Search over the full AMC list: the typed text filters the names, and a tap hands the chosen
 * AMCReportTable to the listener, which dismisses the dialog.
 */
public class AMCSearchDialogFragment extends DialogFragment {

    /**
     * Starts empty, so a null list from newInstance still gives a working, empty adapter.
     */
    private ArrayList<AMCReportTable> amcList = new ArrayList<>();
    /**
     * Held only on this instance, not in arguments, so a dialog the system recreates has no
     * callback and a tap only dismisses it.
     */
    private Interface_methods.setClickObject selectionCallback;

    public static AMCSearchDialogFragment newInstance(ArrayList<AMCReportTable> amcList, Interface_methods.setClickObject listener) {
        AMCSearchDialogFragment fragment = new AMCSearchDialogFragment();
        if (amcList != null) {
            fragment.amcList = amcList;
        }
        fragment.selectionCallback = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.dialog_amc_search, container, false);
        EditText edtSearch = (EditText) mRootView.findViewById(R.id.edtSearchAMC);
        ListView lstAMC = (ListView) mRootView.findViewById(R.id.lstAMC);
        final AMCListAdapter adapter = new AMCListAdapter(getActivity(), amcList);
        lstAMC.setAdapter(adapter);
        lstAMC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionCallback != null) {
                    // The position is resolved through the adapter, the same object that filter
                    // changes, so it matches the row that was tapped rather than an index into
                    // amcList.
                    selectionCallback.setObject(adapter.getItem(position));
                } else {
                    // With no listener nothing can receive the choice, so the tap just closes the
                    // dialog.
                    dismiss();
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on each keystroke, not only the changed
                // characters.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return mRootView;
    }
}
