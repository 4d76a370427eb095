/*
 * Shows a message with positive and negative buttons. newInstance puts the message, two labels and
 * two visibility flags into the arguments, and onCreateView applies them. Each click goes to the
 * matching listener method, which must dismiss the dialog itself. Without a listener, either
 * button just dismisses.
 */
package com.milevik.clienttradeapp.CustomView;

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
 * A message with up to two buttons. Each button hands its click to the caller's listener, and the
 * caller dismisses the dialog. A button whose show flag is false is hidden.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * These keys must match between newInstance and onCreateView.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_TEXT = "positiveText";
    private static final String ARG_NEGATIVE_TEXT = "negativeText";
    private static final String ARG_SHOW_POSITIVE = "showPositive";
    private static final String ARG_SHOW_NEGATIVE = "showNegative";

    /**
     * Set only by newInstance and not kept in the arguments, so it is null after the system
     * recreates the fragment.
     */
    private Interface_methods.messageDialogButton mListener;

    /**
     * Everything except the listener goes into the Bundle, so the text and flags survive
     * recreation.
     */
    public static MessageDialogFragment newInstance(String message, String positiveText, String negativeText,
                                                    boolean showPositive, boolean showNegative,
                                                    Interface_methods.messageDialogButton listener) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putBoolean(ARG_SHOW_POSITIVE, showPositive);
        args.putBoolean(ARG_SHOW_NEGATIVE, showNegative);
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
        View rootView = inflater.inflate(R.layout.dialog_message, container, false);
        // Set only when the fragment was built through newInstance.
        Bundle args = getArguments();
        TextView txtMessage = rootView.findViewById(R.id.txtMessage);
        Button btnPositive = rootView.findViewById(R.id.btnPositive);
        Button btnNegative = rootView.findViewById(R.id.btnNegative);

        txtMessage.setText(args.getString(ARG_MESSAGE));
        // Labels are set even on buttons that end up hidden.
        btnPositive.setText(args.getString(ARG_POSITIVE_TEXT));
        btnNegative.setText(args.getString(ARG_NEGATIVE_TEXT));
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        btnPositive.setVisibility(args.getBoolean(ARG_SHOW_POSITIVE) ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(args.getBoolean(ARG_SHOW_NEGATIVE) ? View.VISIBLE : View.GONE);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog restored after the process was recreated has lost its listener.
                if (mListener != null) {
                    // The dialog stays open until the listener dismisses it. A listener that does
                    // nothing leaves it on screen.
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
