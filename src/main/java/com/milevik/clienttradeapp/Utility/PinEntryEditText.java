/*
 * An EditText that watches its own length. onTextChanged compares the text length with the
 * LengthFilter limit and calls the listener once the field fills through input. setError switches
 * the text between red and the colour captured when the view was built.
 */
package com.milevik.clienttradeapp.Utility;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for an OTP or M-PIN. When the text reaches the length set by android:maxLength (6 for
 * the OTP, 4 for the PIN), the listener gets the entered digits. setError(true) shows the digits
 * in red until the text changes.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private OnPinEnteredListener mOnPinEnteredListener;
    private boolean mHasError;
    /**
     * Set in each constructor after super, so a colour from XML attributes is the one that
     * setError(false) restores.
     */
    private int mTextColor;

    public PinEntryEditText(Context context) {
        super(context);
        mTextColor = getCurrentTextColor();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = getCurrentTextColor();
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = getCurrentTextColor();
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    public void setError(boolean hasError) {
        mHasError = hasError;
        setTextColor(hasError ? Color.RED : mTextColor);
    }

    /**
     * Takes the limit from the first LengthFilter, which android:maxLength installs. If no such
     * filter exists, it falls back to 4.
     */
    private int getMaxLength() {
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        }
        return 4;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any change in length clears the red state. For example, deleting one digit after a
        // rejected PIN brings back the normal colour.
        if (mHasError && lengthAfter != lengthBefore) {
            setError(false);
        }
        // Only a growing length fires the listener. Typing the 4th digit into "123" gives
        // lengthBefore 0, lengthAfter 1 and text length 4, equal to the limit, so the listener
        // runs once. A deletion, or a replacement of the same length, never fires it.
        if (mOnPinEnteredListener != null && text != null && lengthAfter > lengthBefore
                && text.length() == getMaxLength()) {
            mOnPinEnteredListener.onPinEntered(text);
        }
    }
}
