/*
 * Replaces a text range with a badge. getSize tells the layout how wide the badge is, and draw
 * paints the rounded patch and the white text to match. Both use a copy of the line's paint set to
 * the badge text size, so their widths agree.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Shows the spanned text in white, at the given text size, on a rounded patch of the given colour
 * (a badge inside a line of text).
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int mBackgroundColor;
    private final float mTextSize;
    private final float mCornerRadius;
    private final float mPadding;

    public RoundedBackgroundSpan(Context context, int backgroundColor, float textSize) {
        float density = context.getResources().getDisplayMetrics().density;
        mBackgroundColor = backgroundColor;
        mTextSize = textSize;
        // The corner radius and the horizontal padding are both 4 dp.
        mCornerRadius = 4 * density;
        mPadding = 4 * density;
    }

    private Paint badgePaint(Paint paint) {
        // A copy, so changing its size and colour never alters the paint the layout uses for the
        // rest of the line.
        Paint badgePaint = new Paint(paint);
        badgePaint.setTextSize(mTextSize);
        return badgePaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the text measured at badge size plus padding on both sides, for example 40
        // px text at density 2 gives 56. fm is left untouched, so the line keeps the height of its
        // surrounding text.
        return Math.round(badgePaint(paint).measureText(text, start, end) + 2 * mPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint badgePaint = badgePaint(paint);
        float width = badgePaint.measureText(text, start, end) + 2 * mPadding;
        badgePaint.setColor(mBackgroundColor);
        // The patch fills the line from top to bottom, not just the text's own height.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), mCornerRadius, mCornerRadius, badgePaint);
        badgePaint.setColor(Color.WHITE);
        // Text is drawn on the line's baseline y, inset by the padding.
        canvas.drawText(text, start, end, x + mPadding, y, badgePaint);
    }
}
