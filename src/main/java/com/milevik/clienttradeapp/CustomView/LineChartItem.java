package com.milevik.clienttradeapp.CustomView;

/**
 * A line chart of a list of charts (DashBoardChartFragment keeps one under this type).
 */
public class LineChartItem extends ChartItem {
}
