/*
 * Uses TextView only to lay the text out. Measuring runs TextView with the two constraints
 * exchanged, then exchanges the result. onDraw paints the laid-out text itself on a rotated
 * canvas.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text runs upwards, turned a quarter to the left. Width and height are measured
 * swapped, so the view is as tall as the text is long.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: text laid out 200 px wide and 40 px tall is reported as a view 40 wide by 200
        // tall, while the layout keeps its 200 px width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // super.onDraw is never called, so the text colour and drawable state are put on the paint
        // here by hand.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
