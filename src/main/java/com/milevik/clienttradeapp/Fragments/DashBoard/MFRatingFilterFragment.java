/*
 * Shows a dialog with a group of rating radio buttons and reports the chosen rating to a caller.
 * newInstance stores the previous selection map in the arguments and the callback in a field.
 * onCreateView then inflates the layout, finds the views and, in setListeners, re-checks the radio
 * button whose index was saved under "selectedFilter". Tapping Apply turns the checked button's
 * index into a star count and hands both values to the callback before closing; tapping the close
 * area only closes.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

import java.util.HashMap;

public class MFRatingFilterFragment extends DialogFragment implements View.OnClickListener {
    View rootView;
    Button applyButton;
    RelativeLayout closeLayout;
    /**
     * The callback given to newInstance for this instance. It is not kept in the arguments
     * Bundle, so after recreation it is null and Apply only closes the dialog.
     */
    Interface_methods.setClickObject clickCallback;
    RadioGroup ratingsGroup;
    private HashMap<String, Integer> mapData;

    /**
     * Get no of stars selected based on the index of RadioButton
     */
    private int getSelectedStars(int selectedRadioButtonIndex) {
        // Index 0 maps to 0 stars, then indices 1 to 5 count down from 5 to 1, so for example
        // index 2 gives 4 stars.
        if (selectedRadioButtonIndex == 0) {
            return 0;
        } else if (selectedRadioButtonIndex == 1) {
            return 5;
        } else if (selectedRadioButtonIndex == 2) {
            return 4;
        } else if (selectedRadioButtonIndex == 3) {
            return 3;
        } else if (selectedRadioButtonIndex == 4) {
            return 2;
        } else if (selectedRadioButtonIndex == 5) {
            return 1;
        }

        // Any other index, including -1 when the checked button is not a direct child of the
        // group, falls through to 6.
        return 6;
    }

    /**
     * Runs after rootView is inflated and before setListeners, which uses all three of these
     * views.
     */
    private void initView() {
        applyButton = (Button) rootView.findViewById(R.id.applyFilter);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.rlClose);
        ratingsGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupRatings);
    }

    /**
     * The map is read as a result map from an earlier Apply, whose "selectedFilter" entry is a
     * radio index.
     */
    public static MFRatingFilterFragment newInstance(HashMap<String, Integer> map, Interface_methods.setClickObject clickObject) {
        MFRatingFilterFragment f = new MFRatingFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectedFilter", map);
        f.setArguments(args);
        f.clickCallback = clickObject;
        return f;
    }

    private void setListeners() {
        applyButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // The map is read back from the arguments on every view creation, so the earlier choice is
        // restored each time the view is built.
        mapData=(HashMap<String, Integer>) getArguments().getSerializable("selectedFilter");
        // A missing or null "selectedFilter" entry leaves whatever the layout checks by default.
        if(mapData.containsKey("selectedFilter") && mapData.get("selectedFilter")!=null){
            int selectedId=mapData.get("selectedFilter");
            setSelectedRadioButton(selectedId);
        }
    }

    private void setSelectedRadioButton(int selectedId) {
        // The saved value is used as a child position, the same index onClick stores, so the
        // group's child order must stay fixed for a restored choice to land on the right button.
        RadioButton selected=(RadioButton) ratingsGroup.getChildAt(selectedId);
        selected.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.applyFilter) {
            int radioID = ratingsGroup.getCheckedRadioButtonId();
            // -1 means nothing is checked; Apply then does nothing and the dialog stays open.
            if (radioID == -1) {
                return;
            }
            RadioButton radioButton = (RadioButton) rootView.findViewById(radioID);
            // The position, not the view id, is what gets stored, so both getSelectedStars and
            // setSelectedRadioButton depend on child order.
            int selectedRadioButtonIndex = ratingsGroup.indexOfChild(radioButton);
            HashMap<String, Integer> selectedMap = new HashMap<>();
            selectedMap.put("noOfStars", getSelectedStars(selectedRadioButtonIndex));
            selectedMap.put("selectedFilter", selectedRadioButtonIndex);
            if (clickCallback != null) {
                clickCallback.setObject(selectedMap);
            }
            dismiss();
        } else if (view.getId() == R.id.rlClose) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the dialog is built so the frameless style and the dialogFragmentStyle
        // theme apply to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mfrating_filter, container, false);
        initView();
        setListeners();
        return rootView;
    }

}
