package com.milevik.clienttradeapp.CustomView;

/**
 * One chart of a list of charts (DashBoardChartFragment keeps its charts under this type).
 */
public abstract class ChartItem {
}
