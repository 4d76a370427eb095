/*
 * Supplies three fixed pages to a ViewPager, each with a title and an icon for a custom tab view.
 * The fragments are created once in the constructor, and getItem returns those same instances:
 * ToolbarPortfolioFragment at both ends and ToolbarChartFragment in the middle. When the container
 * is a WrappingViewPager, setPrimaryItem tells it which page's view to fit each time the shown
 * page changes.
 */
package com.milevik.clienttradeapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevik.clienttradeapp.Fragments.Toolbar.ToolbarChartFragment;
import com.milevik.clienttradeapp.Fragments.Toolbar.ToolbarPortfolioFragment;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.List;

import xyz.santeri.wvp.WrappingViewPager;

public class ToolbarPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list order sets the page order and must match getPageTitle and tabIcons: index 0 is
     * Asset Class, 1 is Category and 2 is AMC.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * -1 matches no page, so the first call that has a laid-out fragment resizes the pager.
     */
    private int mCurrentPosition = -1;
    private Context mContext;


    private int[] tabIcons = {
            R.drawable.ipo,
            R.drawable.mf,
            R.drawable.fd
    };

    public ToolbarPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        fragments.add(new ToolbarPortfolioFragment());
        fragments.add(new ToolbarChartFragment());
        fragments.add(new ToolbarPortfolioFragment());
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the fragment order, and any other position gets null.
        switch (position) {
            case 0:
                return "Asset Class";
            case 1:
                return "Category";
            case 2:
                return "AMC";
        }
        return null;
    }

    /**
     * Replaces the stored context with the one passed in; position must be 0 to 2, because any
     * other value indexes outside tabIcons' three entries. The layout is inflated with no parent
     * and is not attached here.
     */
    public View getTabView(int position, Context mContext) {
        this.mContext = mContext;
        View v = LayoutInflater.from(mContext).inflate(R.layout.toolbar_custom_tabs, null);
        TextView tv = (TextView) v.findViewById(R.id.title);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        View top_border = v.findViewById(R.id.top_border);
        tv.setText(getPageTitle(position));
        img.setImageDrawable(ContextCompat.getDrawable(this.mContext, tabIcons[position]));
        return v;
    }

    /**
     * Change the position in pager
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Other ViewPager types need no resizing, so only the base behavior runs for them.
        if (!(container instanceof WrappingViewPager)) {
            return;
        }
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrappingViewPager pager = (WrappingViewPager) container;
            // Each change of page animates the resize over 250 ms.
            pager.setAnimationDuration(250);
            // mCurrentPosition moves forward only once the fragment has a view, so a page that is
            // not yet laid out is tried again on the next call instead of being skipped.
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.onPageChanged(fragment.getView());
            }
        }
    }
}
