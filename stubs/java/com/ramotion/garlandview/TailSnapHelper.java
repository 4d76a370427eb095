// Stand-in for GarlandView's TailSnapHelper: snaps the outer cards one page at a time.
package com.ramotion.garlandview;

import androidx.recyclerview.widget.PagerSnapHelper;

public class TailSnapHelper extends PagerSnapHelper {
}
