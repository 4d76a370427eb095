// Stand-in for MaterialShowcaseView's MaterialShowcaseView: a plain guidance overlay that dims the window around its target and shows the title, content and skip texts; a touch dismisses it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's Builder also offers a dismiss text that adds a dismiss button, but this stub has
 * none. A showcase built without setDismissOnTouch(true) and without skip text therefore gives the
 * user no way to close it.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final int PADDING = 10;
    private static final int MARGIN = 24;

    private View mTarget;
    private boolean mCircleShape = true;
    private int mMaskColour = Color.argb(190, 0, 0, 0);
    private boolean mDismissOnTouch;
    private boolean mFadeAnimation;
    private boolean mRenderOverNavigationBar;
    private final List<IShowcaseListener> mListeners = new ArrayList<>();
    private MaterialShowcaseSequence mSequence;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTargetRect = new RectF();
    private final LinearLayout mContentBox;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final TextView mSkipView;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        mContentBox = new LinearLayout(context);
        mContentBox.setOrientation(LinearLayout.VERTICAL);
        mContentBox.setPadding(MARGIN, 0, MARGIN, 0);
        mTitleView = newText(context, 20);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mContentView = newText(context, 16);
        mContentBox.addView(mTitleView);
        mContentBox.addView(mContentView);
        addView(mContentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSkipView = newText(context, 16);
        mSkipView.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
        mSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSequence != null) {
                    mSequence.onSkipped();
                    mSequence = null;
                }
                hide();
            }
        });
        addView(mSkipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    private static TextView newText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sizeSp);
        textView.setVisibility(GONE);
        return textView;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void addShowcaseListener(IShowcaseListener listener) {
        mListeners.add(listener);
    }

    void setSequence(MaterialShowcaseSequence sequence) {
        mSequence = sequence;
    }

    void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        mRenderOverNavigationBar = renderOverNavigationBar;
    }

    /**
     * Adds the overlay to the activity's window once the current layout pass is done, so the
     * target has its place on screen.
     */
    void show(final Activity activity) {
        // In the library, show is public and returns a boolean, false when a single-use showcase
        // has already fired. Here it is package-private, returns nothing and never consults
        // PrefsManager.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                ViewGroup parent = mRenderOverNavigationBar
                        ? (ViewGroup) activity.getWindow().getDecorView()
                        : (ViewGroup) activity.findViewById(android.R.id.content);
                if (parent == null) {
                    return;
                }
                parent.addView(MaterialShowcaseView.this,
                        new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (mFadeAnimation) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(300);
                }
                for (IShowcaseListener listener : new ArrayList<>(mListeners)) {
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                }
            }
        });
    }

    /**
     * The library's hide is public and can animate the view out before removing it. This stub's
     * hide is private and removes the view at once, even when useFadeAnimation was set.
     */
    private void hide() {
        removeFromWindow();
        for (IShowcaseListener listener : new ArrayList<>(mListeners)) {
            listener.onShowcaseDismissed(this);
        }
        if (mSequence != null) {
            MaterialShowcaseSequence sequence = mSequence;
            mSequence = null;
            sequence.onItemDismissed();
        }
    }

    public void removeFromWindow() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDismissOnTouch && event.getAction() == MotionEvent.ACTION_UP && getParent() != null) {
            hide();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTargetRect.setEmpty();
        if (mTarget != null && mTarget.isAttachedToWindow() && mTarget.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            mTarget.getLocationInWindow(target);
            getLocationInWindow(self);
            mTargetRect.set(target[0] - self[0], target[1] - self[1],
                    target[0] - self[0] + mTarget.getWidth(), target[1] - self[1] + mTarget.getHeight());
            mTargetRect.inset(-PADDING, -PADDING);
        }
        int height = bottom - top;
        float y;
        if (mTargetRect.isEmpty()) {
            y = (height - mContentBox.getHeight()) / 2f;
        } else if (mTargetRect.centerY() < height / 2f) {
            y = mTargetRect.bottom + MARGIN;
        } else {
            y = mTargetRect.top - MARGIN - mContentBox.getHeight();
        }
        mContentBox.setY(y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        if (!mTargetRect.isEmpty()) {
            if (mCircleShape) {
                mask.addCircle(mTargetRect.centerX(), mTargetRect.centerY(),
                        Math.max(mTargetRect.width(), mTargetRect.height()) / 2f, Path.Direction.CW);
            } else {
                mask.addRect(mTargetRect, Path.Direction.CW);
            }
        }
        mask.setFillType(Path.FillType.INVERSE_WINDING);
        mMaskPaint.setColor(mMaskColour);
        canvas.drawPath(mask, mMaskPaint);
    }

    public static class Builder {

        private final MaterialShowcaseView mShowcaseView;

        public Builder(Activity activity) {
            mShowcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            mShowcaseView.mTarget = target;
            return this;
        }

        public Builder withRectangleShape() {
            mShowcaseView.mCircleShape = false;
            return this;
        }

        public Builder withCircleShape() {
            mShowcaseView.mCircleShape = true;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            mShowcaseView.mMaskColour = maskColour;
            return this;
        }

        public Builder setSkipText(CharSequence skipText) {
            setText(mShowcaseView.mSkipView, skipText);
            return this;
        }

        public Builder setTitleText(CharSequence titleText) {
            setText(mShowcaseView.mTitleView, titleText);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            setText(mShowcaseView.mContentView, contentText);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            mShowcaseView.mDismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder useFadeAnimation() {
            mShowcaseView.mFadeAnimation = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return mShowcaseView;
        }
    }
}
