/*
 * Draws a 3x3 grid of dots and records the cells a finger passes over, with lines between them.
 * onTouchEvent clears the state on down, feeds every point of a move through detectCell and
 * addCell, and on up gives the listener a copy of the cell list and its digit string. mPattern and
 * mUsed always change together in addCell and clearPattern, so a cell is in the pattern exactly
 * when its flag is set and appears at most once. setDisplayMode only recolours the lines and
 * chosen dots, and clearPattern sets it back to Correct.
 */
package com.milevik.clienttradeapp.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The finger connects cells; when it lifts, the listener gets the cells in
 * order and the pattern as a string of their numbers, 1 to 9 in reading order (for example "1235"
 * for the top row and then the centre). A cell crossed between two chosen cells is taken too.
 * The next touch starts a new pattern.
 */
public class MaterialLockView extends View {

    /**
     * onDraw uses Wrong for the red colour and every other mode for the blue one.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * One instance exists per grid position, created in the constructor, so listeners receive the
     * same shared objects each time.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * A class with an empty method rather than an interface. It is called only on ACTION_UP, and
     * only when at least one cell was chosen.
     */
    public static class OnPatternListener {
        public void onPatternDetected(List<Cell> cells, String pattern) {
        }
    }

    private static final int SIZE = 3;
    private static final int COLOR_DOT = Color.parseColor("#9E9E9E");
    private static final int COLOR_CORRECT = Color.parseColor("#1565C0");
    private static final int COLOR_WRONG = Color.parseColor("#C62828");

    private final Cell[][] mCells = new Cell[SIZE][SIZE];
    /**
     * Stops detectCell from taking a cell twice and marks which dots onDraw enlarges and colours.
     */
    private final boolean[][] mUsed = new boolean[SIZE][SIZE];
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mOnPatternListener;
    /**
     * True from ACTION_DOWN until UP or CANCEL. onDraw uses it to draw the trailing line to the
     * finger.
     */
    private boolean mInProgress;
    /**
     * Position of the latest event, read by onDraw for the trailing line.
     */
    private float mTouchX, mTouchY;

    public MaterialLockView(Context context) {
        this(context, null);
    }

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                mCells[row][column] = new Cell(row, column);
            }
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // A stroke of 6 dp. Round caps hide the joins between segments.
        mLinePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Also resets the display mode, so a Wrong colour does not carry over to the next pattern.
     */
    public void clearPattern() {
        mPattern.clear();
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                mUsed[row][column] = false;
            }
        }
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 240 dp, and the smaller resolved side makes the view square.
        // Example at density 2: preferred is 480, an EXACTLY 400 width gives 400, an AT_MOST 1000
        // height gives 480, so the view is 400x400.
        int preferred = (int) (240 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Width of one column inside the padding, for example 400 px with no padding gives 133.3
        // px.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        // Centre of a column, for example column 1 with 133.3 px cells is at 1.5 × 133.3 = 200.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch throws away the previous pattern, even one still shown after the
                // last UP.
                clearPattern();
                mInProgress = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the pattern has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                detectCell(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event batches earlier points. Checking each one keeps a fast swipe from
                // skipping a cell it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectCell(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays drawn until the next touch or an explicit
                // clearPattern.
                mInProgress = false;
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    // A copy is passed, so clearing mPattern later does not change the list the
                    // listener holds.
                    mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern), patternToString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        // Consuming every event, including DOWN, is what makes MOVE and UP arrive here.
        return true;
    }

    private void detectCell(float x, float y) {
        // The hit circle is 35% of the smaller cell side, for example 46.7 px for 133.3 px cells.
        // Points between dots select nothing.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // Cells already used are skipped, so crossing back over a dot adds nothing. The
                // method returns after the first hit.
                if (!mUsed[row][column] && Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    if (!mPattern.isEmpty()) {
                        // A straight jump over one cell (e.g. 1 to 3) takes the cell in between.
                        Cell last = mPattern.get(mPattern.size() - 1);
                        int dRow = row - last.row;
                        int dColumn = column - last.column;
                        // Example: from (0,0) to (2,2) both differences are 2, so (1,1) is taken
                        // first. From (2,0) to (0,0) dRow is -2, which is still even, so (1,0) is
                        // taken. From (0,0) to (2,1) the odd column difference takes nothing.
                        if (dRow % 2 == 0 && dColumn % 2 == 0) {
                            // If the middle cell is already used, addCell leaves the pattern
                            // unchanged.
                            addCell(last.row + dRow / 2, last.column + dColumn / 2);
                        }
                    }
                    addCell(row, column);
                    return;
                }
            }
        }
    }

    private void addCell(int row, int column) {
        if (!mUsed[row][column]) {
            mUsed[row][column] = true;
            mPattern.add(mCells[row][column]);
        }
    }

    private String patternToString() {
        StringBuilder pattern = new StringBuilder();
        for (Cell cell : mPattern) {
            // The digit is row × 3 + column + 1, for example row 1 column 2 gives 6.
            pattern.append(cell.row * SIZE + cell.column + 1);
        }
        return pattern.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One colour serves both the lines and the chosen dots in this pass.
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        mLinePaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mLinePaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            // This segment runs from the last chosen cell to the finger, only while a drag is
            // under way.
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mLinePaint);
        }
        // Dots are 8% of the smaller cell side, and chosen dots are drawn at twice that radius.
        float dotRadius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                mDotPaint.setColor(mUsed[row][column] ? color : COLOR_DOT);
                canvas.drawCircle(centerX(column), centerY(row), mUsed[row][column] ? dotRadius * 2 : dotRadius, mDotPaint);
            }
        }
    }
}
