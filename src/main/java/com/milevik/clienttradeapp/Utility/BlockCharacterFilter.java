/*
 * Input filter that drops any inserted text found by Common.blockCharacterSet.contains and keeps
 * all other edits.
 */
package com.milevik.clienttradeapp.Utility;

import android.text.InputFilter;
import android.text.Spanned;

class BlockCharacterFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {

        // The whole inserted span is turned into one string for the lookup; returning "" discards
        // it, while null tells Android to keep the source as typed.
        if (source != null && Common.blockCharacterSet.contains("" + source)) {
            return "";
        }
        return null;
    }
}
