/*
 * Shows a message with up to two buttons and a coloured status strip, all driven by arguments that
 * newInstance sets. onCreateView colours the strip from isSuccess, fills in the text and labels,
 * and hides buttons whose flag is false. Clicks go to the listener's positive or negative method,
 * which must dismiss the dialog. Without a listener, as after the system recreates the fragment, a
 * click only dismisses.
 */
package com.milevik.clienttradeapp.CustomView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Interface_methods;

/**
 * The message shown after registering interest in other products, or when the client has no
 * online account yet. Like MessageDialogFragment, each button hands its click to the caller, which
 * dismisses the dialog; a button whose show flag is false is hidden. The strip on top is green
 * for a message that the request went through or that tells the client whom to contact
 * (isSuccess), and red for a failure.
 */
public class OtherProductDialogFragment extends DialogFragment {

    /**
     * These keys must match between newInstance and onCreateView. They are local to this class.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_TEXT = "positiveText";
    private static final String ARG_NEGATIVE_TEXT = "negativeText";
    private static final String ARG_SHOW_POSITIVE = "showPositive";
    private static final String ARG_SHOW_NEGATIVE = "showNegative";
    /**
     * Chooses the strip colour. A missing key reads as false, giving the failure colour.
     */
    private static final String ARG_IS_SUCCESS = "isSuccess";

    /**
     * Not part of the arguments. It is set only by newInstance and is null once the fragment is
     * recreated.
     */
    private Interface_methods.messageDialogButton mListener;

    /**
     * The argument order matters to callers: two labels, then the two show flags, then isSuccess,
     * then the listener.
     */
    public static OtherProductDialogFragment newInstance(String message, String positiveText, String negativeText,
                                                         boolean showPositive, boolean showNegative, boolean isSuccess,
                                                         Interface_methods.messageDialogButton listener) {
        OtherProductDialogFragment fragment = new OtherProductDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putBoolean(ARG_SHOW_POSITIVE, showPositive);
        args.putBoolean(ARG_SHOW_NEGATIVE, showNegative);
        args.putBoolean(ARG_IS_SUCCESS, isSuccess);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_other_product, container, false);
        // Non-null only for fragments built through newInstance.
        Bundle args = getArguments();
        View viewStatus = rootView.findViewById(R.id.viewStatus);
        TextView txtMessage = rootView.findViewById(R.id.txtMessage);
        Button btnPositive = rootView.findViewById(R.id.btnPositive);
        Button btnNegative = rootView.findViewById(R.id.btnNegative);

        // true gives the success colour. false gives the failure colour, the same literal
        // MaterialLockView uses for a wrong pattern.
        viewStatus.setBackgroundColor(args.getBoolean(ARG_IS_SUCCESS) ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
        txtMessage.setText(args.getString(ARG_MESSAGE));
        // Labels are applied even to buttons that the flags below hide.
        btnPositive.setText(args.getString(ARG_POSITIVE_TEXT));
        btnNegative.setText(args.getString(ARG_NEGATIVE_TEXT));
        // GONE takes the hidden button out of the layout, not just out of sight.
        btnPositive.setVisibility(args.getBoolean(ARG_SHOW_POSITIVE) ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(args.getBoolean(ARG_SHOW_NEGATIVE) ? View.VISIBLE : View.GONE);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog restored after the process was recreated has lost its listener.
                if (mListener != null) {
                    // The dialog stays open until the listener dismisses it.
                    mListener.onClickPositiveButton(v);
                } else {
                    dismiss();
                }
            }
        });
        // Works the same way as the positive button, but calls onClickNegativeButton.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickNegativeButton(v);
                } else {
                    dismiss();
                }
            }
        });
        return rootView;
    }
}
