// Stand-in for MPAndroidChart's PieChart: a plain view that draws its slices in their colours, as a ring when the hole is on, with the centre text in the hole; no rotation or tap highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        mUsePercentValues = usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text != null ? text : "";
        invalidate();
    }

    /**
     * Both setters ignore their argument because this view handles no touch, while MPAndroidChart
     * rotates the pie on drag and highlights tapped slices when these are on.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * Clears the highlighted slices; the plain chart highlights none.
     */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet dataSet = mData.getDataSet();
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            labels.add(dataSet.getEntries().get(i).getLabel());
            colors.add(dataSet.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet dataSet = mData.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
        float gap = (float) Math.toDegrees(dataSet.getSliceSpace() * mDensity / Math.max(radius, 1f));
        mPaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            float drawn = entries.size() > 1 ? Math.max(sweep - gap, 0f) : sweep;
            Path slice = new Path();
            if (drawn >= 360f) {
                slice.addCircle(cx, cy, radius, Path.Direction.CW);
                if (holeRadius > 0) {
                    slice.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                }
            } else if (holeRadius > 0) {
                slice.arcTo(outer, angle + gap / 2, drawn);
                slice.arcTo(inner, angle + gap / 2 + drawn, -drawn);
                slice.close();
            } else {
                slice.moveTo(cx, cy);
                slice.arcTo(outer, angle + gap / 2, drawn);
                slice.close();
            }
            mPaint.setColor(dataSet.getColor(i));
            canvas.drawPath(slice, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            drawHole(canvas, cx, cy, radius, holeRadius);
        }
        if (total > 0) {
            // Entry labels are never drawn on the slices here, whereas MPAndroidChart draws each
            // entry's label on its slice unless entry labels are turned off.
            drawValues(canvas, entries, total, cx, cy, radius, holeRadius);
        }
    }

    private void drawHole(Canvas canvas, float cx, float cy, float radius, float holeRadius) {
        mPaint.setColor(mHoleColor);
        canvas.drawCircle(cx, cy, holeRadius, mPaint);
        float ringRadius = radius * mTransparentCircleRadiusPercent / 100f;
        if (ringRadius > holeRadius) {
            Path ring = new Path();
            ring.addCircle(cx, cy, ringRadius, Path.Direction.CW);
            ring.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawPath(ring, mPaint);
        }
        if (mCenterText.length() > 0) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(12 * mDensity);
            int width = (int) Math.max(holeRadius * 1.6f, radius);
            StaticLayout layout = new StaticLayout(mCenterText, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawValues(Canvas canvas, List<PieEntry> entries, float total,
                            float cx, float cy, float radius, float holeRadius) {
        if (mData.getValueTextSize() <= 0 || !mData.getDataSet().isDrawValuesEnabled()) {
            return;
        }
        mPaint.setColor(mData.getValueTextColor());
        mPaint.setTextSize(mData.getValueTextSize() * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        boolean outside = mData.getDataSet().getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        // Outside values are placed one text height beyond the rim with no connecting line, while
        // MPAndroidChart draws a value line out to each outside label.
        float labelRadius = outside ? radius + mPaint.getTextSize() : (radius + holeRadius) / 2f;
        float angle = 270f;
        for (PieEntry entry : entries) {
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            float value = mUsePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
            String text = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            canvas.drawText(text, cx + (float) (labelRadius * Math.cos(middle)),
                    cy + (float) (labelRadius * Math.sin(middle)) + mPaint.getTextSize() / 3, mPaint);
            angle += sweep;
        }
    }
}
