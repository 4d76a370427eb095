// Stand-in for EasyFlipView's EasyFlipView: a FrameLayout with two cards, the last child (front) shown first and the first child (back) hidden; flipTheView turns it to show the other one.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    private int mFlipDuration = 400;
    private boolean mBackShown;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void setFlipDuration(int flipDuration) {
        mFlipDuration = flipDuration;
    }

    /**
     * Turns the view edge-on, swaps the shown card and turns it back.
     */
    public void flipTheView() {
        if (getChildCount() < 2) {
            return;
        }
        animate().cancel();
        animate().rotationY(90f).setDuration(mFlipDuration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                mBackShown = !mBackShown;
                showSide();
                setRotationY(-90f);
                animate().rotationY(0f).setDuration(mFlipDuration / 2);
            }
        });
    }

    private void showSide() {
        if (getChildCount() < 2) {
            return;
        }
        View back = getChildAt(0);
        View front = getChildAt(getChildCount() - 1);
        front.setVisibility(mBackShown ? INVISIBLE : VISIBLE);
        back.setVisibility(mBackShown ? VISIBLE : INVISIBLE);
    }
}
