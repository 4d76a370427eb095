/*
 * Shows a message with one button. The text travels in the fragment arguments and the listener in
 * a plain field, so instances must come from newInstance for both to be set.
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
 * A message with a single OK button. The button calls the caller's onDone and then closes the
 * dialog, since some callers' onDone does nothing; a second dismiss from onDone is harmless.
 */
public class MessageDialogDiyaFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /**
     * Set only by newInstance and not stored in the arguments. It is null on a fragment the system
     * recreates, which the click handler checks for.
     */
    private Interface_methods.messageDialog mListener;

    public static MessageDialogDiyaFragment newInstance(String message, Interface_methods.messageDialog listener) {
        MessageDialogDiyaFragment fragment = new MessageDialogDiyaFragment();
        Bundle args = new Bundle();
        // Keeping the message in the arguments lets it survive the fragment being recreated.
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar. Theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_message_diya, container, false);
        TextView txtMessage = rootView.findViewById(R.id.txtMessage);
        Button btnOk = rootView.findViewById(R.id.btnOk);

        // getArguments is set only when the fragment was built through newInstance.
        txtMessage.setText(getArguments().getString(ARG_MESSAGE));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDone();
                }
                // The dialog closes whether or not a listener was there to be told.
                dismiss();
            }
        });
        return rootView;
    }
}
