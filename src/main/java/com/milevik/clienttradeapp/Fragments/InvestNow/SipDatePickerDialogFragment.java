/*
 * Shows a full-width, bottom-anchored wheel of SIP dates and reports the chosen one to a listener.
 * newInstance stores the inputs in fields. onCreateView inflates the layout and calls setDayList
 * to fill the wheel, and the wheel's change listener keeps mDate and selectedDate in step with the
 * selection. On Done without an edit date, the stored date string must parse strictly before it is
 * sent to both listener callbacks. With an edit date, strings built from the stored fields are
 * sent instead. onStart stretches the window to the parent's size and pins it to the bottom.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.Models.SIPDates;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wheel dialog for choosing one SIP date from lstSipDates. Its inputs are set by newInstance and
 * are not kept when the system recreates the dialog.
 */
public class SipDatePickerDialogFragment extends DialogFragment {

    /**
     * mDate holds the raw getVailddates string of the entry under the wheel; setDayList and the
     * wheel listener update it, and Done sends it to clickListener.
     */
    private String mDate, mYear, mMonth;
    /**
     * selectedDate is a wheel index into lstSipDates, not a day of the month; it sets the opening
     * position and picks mDate.
     */
    private  int selectedDate,selectedMonth,selectedYear;
    private int tempos= 0;
    NumberPicker numberPicker;
    String editDate;
    /**
     * Receives setObject and then setDtObject when Done succeeds, just before the dialog is
     * dismissed.
     */
    Interface_methods.setClickObject clickListener;
    private ArrayList<SIPDates> lstSipDates;
    /**
     * Compared case-insensitively with each getVailddates value to choose the opening position of
     * the wheel.
     */
    private String selectedDtVal;
    ImageView doneButton;

    /**
     * Arguments are kept in fields of the returned fragment rather than a Bundle.
     */
    public static SipDatePickerDialogFragment newInstance(String selectedDate, ArrayList<SIPDates> sipDates,String eDate, Interface_methods.setClickObject listener) {
        SipDatePickerDialogFragment sipDatePickerDialogFragment = new SipDatePickerDialogFragment();
        sipDatePickerDialogFragment.selectedDtVal = selectedDate;
        sipDatePickerDialogFragment.editDate = eDate;
        sipDatePickerDialogFragment.clickListener = listener;
        sipDatePickerDialogFragment.lstSipDates = sipDates;
        return sipDatePickerDialogFragment;
    }

    /**
     * Finds the platform NumberPicker's private mSelectionDivider field by reflection and puts a
     * solid ColorDrawable in it; if no field has that name the picker is left as it was, and
     * failures while setting are only printed.
     */
    private void setDividerColor(android.widget.NumberPicker picker, int color) {

        java.lang.reflect.Field[] pickerFields = android.widget.NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field with the matching name.
                break;
            }
        }

    }

    /**
     * Colors only the direct EditText children, which hold the picker's visible text, then
     * invalidates so the new color is drawn.
     */
    public  static void setNumberPickerTextColor(android.widget.NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText)
                ((EditText)child).setTextColor(color);
        }
        numberPicker.invalidate();
    }

    /**
     * Returns the index of the first case-insensitive match, or 0 when nothing matches, so a
     * result of 0 cannot tell the first entry apart from no match; a match only at index 3 gives
     * 3. validDate must be non-null.
     */
    public int gettemppos(String validDate) {
        int pos = 0;
        for (int i = 0; i < lstSipDates.size(); i++) {
            String vDate = lstSipDates.get(i).getVailddates();
            if(validDate.equalsIgnoreCase(vDate)) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the app's dialog style drops the default dialog frame, so the
        // inflated layout draws the whole dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_sipdate, container);

        android.widget.NumberPicker datePicker = (android.widget.NumberPicker) v.findViewById(R.id.datePicker);
        doneButton = (ImageView) v.findViewById(R.id.btnDone);
        ArrayList<String> lstDays = new ArrayList<>();

        numberPicker = v.findViewById(R.id.number_picker);

        // Must run after numberPicker is assigned, because setDayList configures that view
        // directly.
        setDayList();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an edit date, mDate must parse strictly as
                // Common.dateFormat_ddMMyyyy_FD; a null or malformed value throws, is caught
                // below, and leaves the dialog open with a toast.
                if (editDate == null) {
                    try {
                        DateFormat df = new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD, Locale.ENGLISH);
                        df.setLenient(false);
                        Date date = df.parse(mDate);

                        Calendar cal = Calendar.getInstance();
                        cal.setLenient(false);
                        cal.setTime(date);
                        date = cal.getTime();

                        // Both callbacks get the same raw date string.
                        clickListener.setObject(mDate);
                        clickListener.setDtObject(mDate);
                        getDialog().dismiss();
                    } catch (Exception e) {
                        System.out.println("Invalid date");
                        Toast.makeText(getActivity(), "Please select valid date", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With an edit date no parsing is done; the value string joins the int fields
                    // selectedDate, selectedMonth and selectedYear with hyphens.
                    clickListener.setObject(mDate+" "+mMonth+" "+mYear);
                    clickListener.setDtObject(selectedDate+"-"+selectedMonth+"-"+selectedYear);
                    getDialog().dismiss();
                }

            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, and window sizing
        // is then skipped.
        if (getDialog()  != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Match-parent width and height together with bottom gravity make the dialog cover the
            // screen from its bottom edge.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the wheel with one formatted label per SIP date. With no break, the last
     * case-insensitive match of selectedDtVal sets the opening index. With no match, the previous
     * index (0 by default) stays. Without an edit date and with no dates (not loaded yet, or the
     * dialog was recreated without its inputs), the wheel stays empty and Done asks for a valid date.
     */
    public void setDayList() {
        if (editDate == null && (lstSipDates == null || lstSipDates.isEmpty()))
            return;
        ArrayList<String> lstDays = new ArrayList<>();
        for (int i = 0 ; i< lstSipDates.size();i++) {
            if (lstSipDates.get(i).getVailddates().equalsIgnoreCase(selectedDtVal)) {
                tempos = i;
                selectedDate=i;
            }
            lstDays.add(Common.convertDate(lstSipDates.get(i).getVailddates(), Common.dateFormat_ddMMyyyy_FD));
        }
        // Five dates with selectedDtVal matching index 2 give selectedDate 2 and mDate the raw
        // value at index 2, so Done works without any scrolling.
        if(lstSipDates != null && lstSipDates.size() > 0) {
            mDate = lstSipDates.get(selectedDate).getVailddates();
        }

        numberPicker.setDividerColor(ContextCompat.getColor(getActivity(), R.color.grey_textColor));
        numberPicker.setDividerColorResource(R.color.grey_textColor);
        numberPicker.setSelectedTextColor(ContextCompat.getColor(getActivity(), R.color.textcolordark));
        numberPicker.setSelectedTextColorResource(R.color.textcolordark);
        numberPicker.setSelectedTextSize(getResources().getDimension(R.dimen._14sdp));
        numberPicker.setSelectedTextSize(R.dimen._14sdp);
        numberPicker.setTextColor(ContextCompat.getColor(getActivity(), R.color.textcolordark));
        numberPicker.setTextColorResource(R.color.textcolordark);
        numberPicker.setTextSize(getResources().getDimension(R.dimen._11sdp));
        numberPicker.setTextSize(R.dimen._11sdp);


        // Values run from 0 to size-1, so each wheel value is a list index; five dates give 0 to
        // 4.
        numberPicker.setMaxValue(lstSipDates.size() - 1);
        numberPicker.setMinValue(0);
        // The formatted labels are shown in place of the numbers, in list order.
        numberPicker.setDisplayedValues(lstDays.toArray(new String[lstDays.size()]));
        numberPicker.setFadingEdgeEnabled(true);
        numberPicker.setScrollerEnabled(true);
        // Scrolling past the last date wraps around to the first.
        numberPicker.setWrapSelectorWheel(true);
        // Set after the range, so the opening index lies inside it.
        numberPicker.setValue(selectedDate);
        // Keeps mDate and selectedDate on the index now under the wheel, which is what Done reads.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mDate = lstSipDates.get(newVal).getVailddates();
            selectedDate = newVal;

        });
    }

}
