/*
 * Builds, configures and shows the dialog in one static call, then hands it back so the caller can
 * dismiss it when its request ends.
 */
package com.milevik.clienttradeapp.ProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milevik.clienttradeapp.R;

/**
 * Progress dialog shown while a request runs: a spinner with the caller's message, e.g.
 * "Connecting". An empty message hides the text.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // This must come before setContentView, since Android refuses window features once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible,
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((ProgressBar) dialog.findViewById(R.id.progressHudSpinner)).setIndeterminate(indeterminate);
        TextView messageText = (TextView) dialog.findViewById(R.id.progressHudMessage);
        if (message == null || message.length() == 0) {
            // GONE rather than INVISIBLE, so the empty text takes no space beside the spinner.
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
        }
        dialog.setCancelable(cancelable);
        // The listener runs on cancel, not on a plain dismiss(); null means no listener.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
