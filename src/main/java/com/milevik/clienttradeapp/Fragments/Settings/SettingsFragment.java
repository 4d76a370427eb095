/*
 * Lets the user choose how the app is unlocked. onCreateView inflates the layout, binds the views
 * in initViews and then attaches the click listeners in initListner. Those listeners read the
 * fields that initViews set, so that order is required. onResume fills the two status lines from
 * UserPreference.getIsMPin after the view exists. Tapping a row starts MPinActivity or
 * LockPatternActivity with the extra "from" set to "setting", and the back arrow hands control to
 * the host activity's back handling.
 */
package com.milevik.clienttradeapp.Fragments.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milevik.clienttradeapp.Activities.LockPatternActivity;
import com.milevik.clienttradeapp.Activities.MPinActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;

/**
 * Profile settings: the unlock method. Each row starts its screen in "setting" mode, which first
 * verifies the current M-PIN or pattern and then saves the new one as the unlock method.
 */
public class SettingsFragment extends Fragment {

    /**
     * Inflated layout for this fragment. initViews looks up every child in it, so it must be
     * assigned before initViews runs.
     */
    private View mRootView;
    private LinearLayout llMpin, llLockPattern;
    private TextView txtMpinStatus, txtLockPatternStatus;
    private ImageView backBtn;

    public SettingsFragment() {
    }

    private void initViews() {
        backBtn = mRootView.findViewById(R.id.backBtn);
        llMpin = mRootView.findViewById(R.id.llMpin);
        llLockPattern = mRootView.findViewById(R.id.llLockPattern);
        txtMpinStatus = mRootView.findViewById(R.id.txtMpinStatus);
        txtLockPatternStatus = mRootView.findViewById(R.id.txtLockPatternStatus);
    }

    /**
     * Must run after initViews. Each listener dereferences a field bound there, and a null field
     * such as backBtn would throw here.
     */
    private void initListner() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try catches any failure here, such as getActivity() returning null once the
                // fragment is detached, and only prints the stack trace, so the tap does nothing
                // instead of crashing.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        llMpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen reads the extra "from" to decide its mode. Both rows send the
                // same key and the same value "setting".
                startActivity(new Intent(getActivity(), MPinActivity.class).putExtra("from", "setting"));
            }
        });
        llLockPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LockPatternActivity.class).putExtra("from", "setting"));
            }
        });
    }

    /**
     * Marks the method in use; the other row offers to switch to it.
     */
    private void setValues() {
        // A fresh UserPreference is built on each call from the current activity. When the flag is
        // true, the M-PIN row reads "In use" and the pattern row offers the switch. When it is
        // false, the texts swap.
        boolean isMpin = new UserPreference(getActivity()).getIsMPin();
        txtMpinStatus.setText(isMpin ? "In use. Tap to change your M-PIN" : "Tap to unlock with an M-PIN");
        txtLockPatternStatus.setText(isMpin ? "Tap to unlock with a pattern" : "In use. Tap to change your pattern");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews();
        initListner();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every return, since the M-PIN or pattern screen may have changed the method.
        setValues();
    }
}
