/*
 * Shows a line chart of two sample series on the dashboard and lets the user pick a duration from
 * six text tabs. onCreateView inflates the layout. init then looks up the chart and tabs, loads a
 * first data set and sets up touch, zoom and axes, and setListeners routes every tab to onClick.
 * Each click highlights the chosen tab, resets the other five, swaps in freshly generated random
 * data and replays the X animation. Tab styling needs the Context stored in onAttach, which runs
 * before any view exists.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.milevik.clienttradeapp.CustomView.ChartItem;
import com.milevik.clienttradeapp.CustomView.LineChartItem;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

public class DashBoardChartFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private LineChart mChart;
    /**
     * Duration tabs; after a click, one carries the highlight because selectDuration is paired
     * with deSelectDuration on the remaining five.
     */
    private TextView txt1M, txt3M,txt6M,txt1Yr,txt3Yr,txt5Yr;

    /**
     * Captured in onAttach and used by selectDuration to load the highlight drawable.
     */
    private Context mContext;

    private ArrayList<ChartItem> mGraphList = new ArrayList<>();
    private LineChartItem mLineChartItem;

    private TextView tvX, tvY;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dashboard_chart, container, false);

        init();

        setListeners();

        return mRootView;
    }

    // Builds two random sample lines; the sensex line sits 30 below the portfolio line
    private LineData generateDataLine(int cnt, String date) {

        // Portfolio values: Math.random()*65 lies in [0, 65), the int cast gives 0 to 64, and
        // adding 40 gives whole numbers from 40 to 104 at x positions 0 to 11.
        ArrayList<Entry> e1 = new ArrayList<Entry>();

        for (int i = 0; i < 12; i++) {
            e1.add(new Entry(i, (int) (Math.random() * 65) + 40));
        }

        LineDataSet d1 = new LineDataSet(e1, "Your Portfolio");
        d1.setLineWidth(2.5f);
        d1.setDrawValues(false);
        // Cubic smoothing, with circles and value labels off, leaves only the curve.
        d1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        d1.setDrawCircles(false);

        ArrayList<Entry> e2 = new ArrayList<Entry>();

        for (int i = 0; i < 12; i++) {
            // Reads the portfolio point at the same index, so a portfolio value of 72 gives a
            // sensex value of 42, and the range becomes 10 to 74.
            e2.add(new Entry(i, e1.get(i).getY()-30));
        }

        LineDataSet d2 = new LineDataSet(e2, "Sensex");
        d2.setLineWidth(2.5f);
        // Only the second set gets an explicit colour; the first keeps the library default.
        d2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        d2.setDrawValues(false);
        d2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        d2.setDrawCircles(false);


        // Portfolio first, then sensex; both cover the same 12 x positions.
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);
        sets.add(d2);

        LineData cd = new LineData(sets);
        return cd;
    }

    /**
     * Must run after mRootView is inflated, because every lookup goes through it.
     */
    private void init() {

        mChart = mRootView.findViewById(R.id.chart);

        txt1M = mRootView.findViewById(R.id.txt1M);
        txt3M = mRootView.findViewById(R.id.txt3M);
        txt6M = mRootView.findViewById(R.id.txt6M);
        txt1Yr = mRootView.findViewById(R.id.txt1Yr);
        txt3Yr = mRootView.findViewById(R.id.txt3Yr);
        txt5Yr = mRootView.findViewById(R.id.txt5Yr);
        // Loads data before the first draw; no tab is restyled at this point.
        mChart.setData(generateDataLine(2, "1M"));
        mChart.getDescription().setEnabled(false);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        // Hides the X axis and the right Y axis, leaving the left Y axis as the only scale.
        mChart.getXAxis().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
    }
    /**
     * Needs init to have assigned the six tabs first, otherwise setOnClickListener is called on
     * null.
     */
    private void setListeners() {

        txt1M.setOnClickListener(this);
        txt3M.setOnClickListener(this);
        txt6M.setOnClickListener(this);
        txt1Yr.setOnClickListener(this);
        txt3Yr.setOnClickListener(this);
        txt5Yr.setOnClickListener(this);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Highlights one tab with the blue circle drawable and white text; getDrawable needs mContext,
     * so this only works while the fragment is attached.
     */
    private void selectDuration(TextView textView){
        textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.circle_blue_3dp));
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Puts five tabs back to a white background and black text; callers pass every tab except the
     * selected one.
     */
    private void deSelectDuration(TextView textView, TextView textView1, TextView textView2, TextView textView3, TextView textView4){
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        textView.setTextColor(getResources().getColor(R.color.black));

        textView1.setBackgroundColor(getResources().getColor(R.color.white));
        textView1.setTextColor(getResources().getColor(R.color.black));

        textView2.setBackgroundColor(getResources().getColor(R.color.white));
        textView2.setTextColor(getResources().getColor(R.color.black));

        textView3.setBackgroundColor(getResources().getColor(R.color.white));
        textView3.setTextColor(getResources().getColor(R.color.black));

        textView4.setBackgroundColor(getResources().getColor(R.color.white));
        textView4.setTextColor(getResources().getColor(R.color.black));


    }



    @Override
    public void onClick(View v) {

        try {
            // Each case selects one tab, passes the other five to deSelectDuration and then
            // replaces the chart data; an unmatched id skips straight to the redraw.
            switch (v.getId()) {
                case R.id.txt1M:
                    selectDuration(txt1M);
                    deSelectDuration(txt3M, txt6M, txt1Yr, txt3Yr, txt5Yr);
                    mChart.setData(generateDataLine(2, "1M"));
                    break;
                case R.id.txt3M:
                    selectDuration(txt3M);
                    deSelectDuration(txt1M, txt6M, txt1Yr, txt3Yr, txt5Yr);
                    mChart.setData(generateDataLine(2, "3M"));
                    break;
                case R.id.txt6M:
                    selectDuration(txt6M);
                    deSelectDuration(txt1M, txt3M, txt1Yr, txt3Yr, txt5Yr);
                    mChart.setData(generateDataLine(2, "6M"));
                    break;
                case R.id.txt1Yr:
                    selectDuration(txt1Yr);
                    deSelectDuration(txt1M, txt3M, txt6M, txt3Yr, txt5Yr);
                    mChart.setData(generateDataLine(2, "1Y"));
                    break;
                case R.id.txt3Yr:
                    selectDuration(txt3Yr);
                    deSelectDuration(txt1M, txt3M, txt6M, txt1Yr, txt5Yr);
                    mChart.setData(generateDataLine(2, "3Y"));
                    break;
                case R.id.txt5Yr:
                    selectDuration(txt5Yr);
                    deSelectDuration(txt1M, txt3M, txt6M, txt1Yr, txt3Yr);
                    mChart.setData(generateDataLine(2, "5Y"));
                    break;

            }
            // let the chart know it's data has changed
            mChart.invalidate();

            // Redraws the points left to right over 1000 milliseconds once the new data is in
            // place.
            mChart.animateX(1000);
        }catch (Exception ex){
            // Any exception from styling or charting is only printed, so a failed click leaves the
            // tabs and chart as far as they got.
            ex.printStackTrace();
        }
    }
}
