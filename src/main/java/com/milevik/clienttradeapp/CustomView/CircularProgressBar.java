/*
 * A fixed-size ring view. onMeasure asks for a 48dp square, and onDraw fits a circle inside the
 * padding. It first draws the full grey ring, then draws an arc over it for the clamped progress.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: the finished part (progress of 100, clockwise from the top) in the
 * finished stroke colour over a grey ring.
 */
public class CircularProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private int mFinishedStrokeColor = Color.parseColor("#1565C0");
    private final int mUnfinishedStrokeColor = Color.parseColor("#E0E0E0");

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp wide. It is converted to pixels with the display density, so it looks
        // the same on every screen.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the preferred 48dp unless the parent's measure spec fixes or caps the
        // size.
        int preferred = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is inset by half the stroke so that the stroke's outer edge stays inside the
        // view and is not clipped.
        float inset = mPaint.getStrokeWidth() / 2;
        // For example, a 96px square with no padding and an 8px stroke gives size 96 - 8 = 88, so
        // left = top = (96 - 88) / 2 = 4.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        // The ring is centred in the whole view. Padding only shrinks the ring; it does not shift
        // it.
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mBounds.set(left, top, left + size, top + size);

        mPaint.setColor(mUnfinishedStrokeColor);
        canvas.drawOval(mBounds, mPaint);
        mPaint.setColor(mFinishedStrokeColor);
        // Values outside 0..100 are clamped. For example, 150 draws a full ring, and -10 draws no
        // arc at all.
        float progress = Math.max(0, Math.min(100, mProgress));
        // The arc starts at -90 degrees, which is the top of the circle. A progress of 25 sweeps
        // 360 * 25 / 100 = 90 degrees clockwise.
        canvas.drawArc(mBounds, -90, 360 * progress / 100, false, mPaint);
    }
}
