// Stand-in for MPAndroidChart's Chart: the plain chart view that its chart kinds share; it holds the data, the description and legend switches and the x animation, and draws the legend row.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T> extends View {

    protected T mData;
    protected float mPhaseX = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    private final ComponentBase mDescription = new ComponentBase();
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * Draws the data from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    /**
     * Adds a label and colour for each legend item.
     */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    @Override
    protected void onDraw(Canvas canvas) {
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", content.centerX(), content.centerY(), mPaint);
            return;
        }
        // The legend is one unwrapped row, and the description is never drawn, whereas
        // MPAndroidChart draws the description text in the bottom-right corner while it is
        // enabled.
        if (mLegend.isEnabled()) {
            content.bottom -= drawLegend(canvas, content);
        }
        drawData(canvas, content);
    }

    private float drawLegend(Canvas canvas, RectF content) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        float textSize = mLegend.getTextSize() * mDensity;
        float rowHeight = textSize * 2;
        float x = content.left;
        float y = content.bottom - rowHeight / 2;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - textSize / 2, x + textSize, y + textSize / 2, mPaint);
            x += textSize + mLegend.getFormToTextSpace() * mDensity;
            String label = labels.get(i) != null ? labels.get(i) : "";
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, y + textSize / 3, mPaint);
            x += mPaint.measureText(label) + textSize;
        }
        return rowHeight;
    }
}
