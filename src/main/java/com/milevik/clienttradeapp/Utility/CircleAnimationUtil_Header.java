/*
 * Flies a snapshot of one view onto another, using an object whose setters only store state and
 * return this so calls can be chained. attachActivity, setTargetView and setDestView must all have
 * been called before the posted step runs, because runAnimation reads those fields without null
 * checks. The duration and the listener are optional. runAnimation snapshots the target, adds the
 * copy to the window's decor view, animates its position and scale together, and removes the copy
 * when the animation ends.
 */
package com.milevik.clienttradeapp.Utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Moves a copy of the target view onto the destination view, shrinking or growing it to the
 * destination's size, in an overlay on the activity's window. The move starts on the next main
 * loop pass, so a duration and listener set right after startAnimation() still apply; the
 * listener's onAnimationEnd runs once the copy has arrived and been removed.
 */
public class CircleAnimationUtil_Header {

    private static final int DEFAULT_DURATION = 500;

    private Activity mActivity;
    private View mTargetView;
    private View mDestView;
    /**
     * Milliseconds, passed straight to AnimatorSet.setDuration. Zero jumps straight to the end,
     * and a negative value makes setDuration throw.
     */
    private int mMoveDuration = DEFAULT_DURATION;
    /**
     * May stay null. When set, it receives the callbacks of the whole set rather than those of the
     * four property animators.
     */
    private Animator.AnimatorListener mAnimationListener;

    public CircleAnimationUtil_Header attachActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public CircleAnimationUtil_Header setTargetView(View view) {
        mTargetView = view;
        return this;
    }

    public CircleAnimationUtil_Header setDestView(View view) {
        mDestView = view;
        return this;
    }

    public CircleAnimationUtil_Header setMoveDuration(int duration) {
        mMoveDuration = duration;
        return this;
    }

    public CircleAnimationUtil_Header setAnimationListener(Animator.AnimatorListener listener) {
        mAnimationListener = listener;
        return this;
    }

    public void startAnimation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runAnimation();
            }
        });
    }

    private void runAnimation() {
        final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        final ImageView copyView = new ImageView(mActivity);
        // The size is floored at 1, so the layout params and the scale divisors below are never
        // zero. A target that has not been laid out (0x0) therefore gives a blank 1x1 copy with no
        // bitmap.
        int width = Math.max(mTargetView.getWidth(), 1);
        int height = Math.max(mTargetView.getHeight(), 1);
        if (mTargetView.getWidth() > 0 && mTargetView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mTargetView.draw(new Canvas(bitmap));
            copyView.setImageBitmap(bitmap);
        }

        int[] decorLocation = new int[2];
        int[] targetLocation = new int[2];
        int[] destLocation = new int[2];
        // All three positions are on the screen. Subtracting the decor view's own position turns
        // them into coordinates inside the decor view. Example: a target at screen (200, 300) with
        // the decor at (0, 75) puts the copy at x 200, y 225.
        decorView.getLocationOnScreen(decorLocation);
        mTargetView.getLocationOnScreen(targetLocation);
        mDestView.getLocationOnScreen(destLocation);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        decorView.addView(copyView, params);
        // The pivot sits at the top-left corner, so scaling keeps that corner fixed. The x and y
        // animators then move exactly that corner onto the destination's top-left, and the scaled
        // copy covers the destination's bounds.
        copyView.setPivotX(0);
        copyView.setPivotY(0);
        copyView.setX(targetLocation[0] - decorLocation[0]);
        copyView.setY(targetLocation[1] - decorLocation[1]);

        // The scale is the destination size divided by the copy size, or 1 when the destination
        // has no size yet. Example: a 100x50 copy flying to a 40x40 destination ends at scaleX 0.4
        // and scaleY 0.8.
        float scaleX = mDestView.getWidth() > 0 ? (float) mDestView.getWidth() / width : 1f;
        float scaleY = mDestView.getHeight() > 0 ? (float) mDestView.getHeight() / height : 1f;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(copyView, "x", destLocation[0] - decorLocation[0]),
                ObjectAnimator.ofFloat(copyView, "y", destLocation[1] - decorLocation[1]),
                ObjectAnimator.ofFloat(copyView, "scaleX", scaleX),
                ObjectAnimator.ofFloat(copyView, "scaleY", scaleY));
        animatorSet.setDuration(mMoveDuration);
        // AnimatorSet also calls onAnimationEnd after cancel(), so a cancelled set still removes
        // the copy.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(copyView);
            }
        });
        if (mAnimationListener != null) {
            animatorSet.addListener(mAnimationListener);
        }
        animatorSet.start();
    }
}
