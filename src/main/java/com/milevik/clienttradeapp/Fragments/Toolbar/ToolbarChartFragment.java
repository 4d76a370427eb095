package com.milevik.clienttradeapp.Fragments.Toolbar;

import com.milevik.clienttradeapp.Fragments.DashBoard.DashBoardChartFragment;

/**
 * The chart page of the toolbar pager: the dashboard's portfolio chart card.
 */
public class ToolbarChartFragment extends DashBoardChartFragment {
}
