/*
 * A bottom sheet that turns a tap on its camera or gallery entry into a call on the listener
 * passed to newImgInstance. If the listener is gone, the tap only dismisses the sheet.
 */
package com.milevik.clienttradeapp.CustomView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.milevik.clienttradeapp.Interfaces.BottomSheetDialogChooserInterface;
import com.milevik.clienttradeapp.R;

/**
 * Bottom sheet offering the two picture sources, camera and gallery. A tap hands the choice to
 * the caller, which dismisses the sheet.
 */
public class BottomDialogFragment extends BottomSheetDialogFragment {

    private BottomSheetDialogChooserInterface mListener;

    /**
     * The listener is kept in a plain field, not in the fragment's arguments. A system-recreated
     * instance therefore has none, which is why both taps check for null.
     */
    public static BottomDialogFragment newImgInstance(BottomSheetDialogChooserInterface listener) {
        BottomDialogFragment fragment = new BottomDialogFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both entries are looked up in this inflated layout, so fragment_bottom_dialog must
        // contain txtCamera and txtGallery.
        View rootView = inflater.inflate(R.layout.fragment_bottom_dialog, container, false);
        rootView.findViewById(R.id.txtCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sheet restored after the process was recreated has lost its listener.
                if (mListener != null) {
                    mListener.onCamera(v);
                } else {
                    // With no one to receive the choice, closing the sheet is the only response to
                    // the tap.
                    dismiss();
                }
            }
        });
        rootView.findViewById(R.id.txtGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGallery(v);
                } else {
                    dismiss();
                }
            }
        });
        return rootView;
    }
}
