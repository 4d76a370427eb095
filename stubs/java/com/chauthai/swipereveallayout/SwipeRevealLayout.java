// Stand-in for SwipeRevealLayout's SwipeRevealLayout: a plain two-child layout; the last child (main) lies on top and slides left, by a swipe or open(), to reveal the first child (secondary) at the right edge.
package com.chauthai.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    public interface SwipeListener {

        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    interface StateListener {

        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private static final long ANIMATION_DURATION = 300;

    private boolean mOpened;
    private boolean mLockDrag;
    private SwipeListener mSwipeListener;
    private StateListener mStateListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the touch slop is read here. The library also reads its mode, drag edge and fling
        // velocity from the attributes, which this stub ignores, so the secondary view always lies
        // at the right edge.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getRevealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveTo(boolean open, boolean animation) {
        boolean changed = open != mOpened;
        mOpened = open;
        final View main = getMainView();
        if (main != null) {
            float target = open ? -getRevealWidth() : 0;
            if (animation && main.getTranslationX() != target) {
                ValueAnimator animator = ValueAnimator.ofFloat(main.getTranslationX(), target);
                animator.setDuration(ANIMATION_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setMainTranslation((Float) animation.getAnimatedValue());
                    }
                });
                animator.start();
            } else {
                setMainTranslation(target);
            }
        }
        if (changed) {
            if (mSwipeListener != null) {
                if (open) {
                    mSwipeListener.onOpened(this);
                } else {
                    mSwipeListener.onClosed(this);
                }
            }
            if (mStateListener != null) {
                mStateListener.onStateChanged(this, open);
            }
        }
    }

    private void setMainTranslation(float translation) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        // The main view moves by translation and keeps its layout position, whereas the library
        // moves the view itself through a ViewDragHelper, so its left edge changes.
        main.setTranslationX(translation);
        int revealWidth = getRevealWidth();
        if (mSwipeListener != null && revealWidth > 0) {
            mSwipeListener.onSlide(this, -translation / revealWidth);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mLockDrag || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragging;
            default:
                return mDragging;
        }
    }

    private void startDrag(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        View main = getMainView();
        mDownTranslation = main != null ? main.getTranslationX() : 0;
        mDragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockDrag || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        int revealWidth = getRevealWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = mDownTranslation + event.getX() - mDownX;
                setMainTranslation(Math.max(-revealWidth, Math.min(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // On release the stub settles by position alone: the layout opens if the main view
                // has moved past half the reveal width. The library also opens or closes on a fast
                // enough fling, whatever the position.
                moveTo(getMainView().getTranslationX() < -revealWidth / 2f, true);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (child.getVisibility() != GONE
                    && (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT)) {
                measureChildWithMargins(child, exactWidth, 0, exactHeight, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int top = getPaddingTop() + lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            if (i == 0 && getChildCount() > 1) {
                left = right - lp.rightMargin - child.getMeasuredWidth();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        View main = getMainView();
        if (main != null && !mDragging) {
            main.setTranslationX(mOpened ? -getRevealWidth() : 0);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
