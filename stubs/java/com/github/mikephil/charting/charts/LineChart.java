// Stand-in for MPAndroidChart's LineChart: a plain view that draws each line as a polyline in its colour, with the y range on the left axis (and on the right and x axes while enabled); no touch, drag or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

public class LineChart extends Chart<LineData> {

    private final ComponentBase mXAxis = new ComponentBase();
    private final ComponentBase mAxisRight = new ComponentBase();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getXAxis() {
        return mXAxis;
    }

    public ComponentBase getAxisRight() {
        return mAxisRight;
    }

    /**
     * These four setters ignore their argument because this view handles no touch, while in
     * MPAndroidChart they switch gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (ILineDataSet dataSet : mData.getDataSets()) {
            labels.add(dataSet.getLabel());
            colors.add(dataSet.getColor());
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet dataSet : mData.getDataSets()) {
            for (Entry entry : dataSet.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        float textSize = 10 * mDensity;
        mPaint.setTextSize(textSize);
        RectF plot = new RectF(content);
        String yMaxText = format(yMax);
        String yMinText = format(yMin);
        float labelWidth = Math.max(mPaint.measureText(yMaxText), mPaint.measureText(yMinText)) + textSize / 2;
        plot.left += labelWidth;
        if (mAxisRight.isEnabled()) {
            plot.right -= labelWidth;
        }
        if (mXAxis.isEnabled()) {
            plot.bottom -= textSize * 1.5f;
        }
        plot.top += textSize / 2;
        plot.bottom -= textSize / 2;
        // Only the data's own minimum and maximum are labelled, with no grid lines, while
        // MPAndroidChart adds headroom above the data and draws several labels with grid lines by
        // default.
        drawAxes(canvas, plot, textSize, xMin, xMax, yMinText, yMaxText);

        float xRange = xMax > xMin ? xMax - xMin : 1f;
        float yRange = yMax > yMin ? yMax - yMin : 1f;
        for (ILineDataSet dataSet : mData.getDataSets()) {
            List<Entry> entries = dataSet.getEntries();
            int count = (int) Math.ceil(entries.size() * mPhaseX);
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = entries.get(i);
                float x = plot.left + (entry.getX() - xMin) / xRange * plot.width();
                float y = plot.bottom - (entry.getY() - yMin) / yRange * plot.height();
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                mPaint.setColor(dataSet.getColor());
                mPaint.setStyle(Paint.Style.FILL);
                if (dataSet.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 3 * mDensity, mPaint);
                }
                if (dataSet.isDrawValuesEnabled()) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(entry.getY()), x, y - textSize / 2, mPaint);
                }
            }
            mPaint.setColor(dataSet.getColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dataSet.getLineWidth() * mDensity);
            canvas.drawPath(line, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void drawAxes(Canvas canvas, RectF plot, float textSize, float xMin, float xMax,
                          String yMinText, String yMaxText) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(yMaxText, plot.left - textSize / 4, plot.top + textSize / 3, mPaint);
        canvas.drawText(yMinText, plot.left - textSize / 4, plot.bottom + textSize / 3, mPaint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
        if (mAxisRight.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(yMaxText, plot.right + textSize / 4, plot.top + textSize / 3, mPaint);
            canvas.drawText(yMinText, plot.right + textSize / 4, plot.bottom + textSize / 3, mPaint);
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, mPaint);
        }
        // The x axis sits at the bottom with only its two end values, while MPAndroidChart places
        // it at the top by default with several labels.
        if (mXAxis.isEnabled()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(xMin), plot.left, plot.bottom + textSize * 1.5f, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(xMax), plot.right, plot.bottom + textSize * 1.5f, mPaint);
        }
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
    }
}
