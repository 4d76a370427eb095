/*
 * Turns a tap on a text view's right-hand compound drawable into a call to onDrawableClick, and
 * lets every other touch reach the view unchanged.
 */
package com.milevik.clienttradeapp.CustomView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that react to a tap on a compound drawable of a TextView or EditText.
 */
public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a tap lands on the right-hand drawable of the touched view; other
     * touches go on to the view as usual.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {

        /**
         * Used only when the touched view is not a TextView.
         */
        private final TextView mView;

        public RightDrawableClickListener(TextView view) {
            mView = view;
        }

        public abstract boolean onDrawableClick();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView view = v instanceof TextView ? (TextView) v : mView;
            // Index 2 of getCompoundDrawables is the right drawable. A touch left of width minus
            // total right padding falls outside it, and returning false lets the view handle it as
            // usual.
            if (view.getCompoundDrawables()[2] == null
                    || event.getX() < view.getWidth() - view.getTotalPaddingRight()) {
                return false;
            }
            // DOWN and MOVE over the drawable return true so the view keeps receiving events until
            // UP. Only UP fires the callback, whose result becomes the return value.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                return onDrawableClick();
            }
            return true;
        }
    }
}
