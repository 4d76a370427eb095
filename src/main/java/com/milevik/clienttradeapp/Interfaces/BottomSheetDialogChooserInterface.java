/*
 * The host implements both methods, and each receives the view that was tapped in the sheet.
 */
package com.milevik.clienttradeapp.Interfaces;

import android.view.View;

/**
 * Choice made in the image source bottom sheet: take a photo or pick a file.
 */
public interface BottomSheetDialogChooserInterface {

    void onCamera(View view);

    void onGallery(View view);
}
