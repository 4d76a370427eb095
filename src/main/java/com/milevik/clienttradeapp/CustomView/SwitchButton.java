/*
 * Adds nothing to the platform Switch beyond the constructors used from code and layout inflation,
 * so it behaves exactly as a Switch.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch (the cut-off price and manual UPI ID toggles of an IPO bid).
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
