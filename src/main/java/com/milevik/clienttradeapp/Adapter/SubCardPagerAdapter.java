/*
 * Feeds a ViewPager with cards built from CardItem entries, one inflated row_sub_category_card
 * page per item. addCardItem appends each item together with an empty slot in mViews, so both
 * lists stay the same length and getCardViewAt can index by position. instantiateItem adds the
 * page to the container and tags it with its position, and bind then sets the title and an icon
 * chosen by the title resource. destroyItem removes the page and empties its slot.
 */
package com.milevik.clienttradeapp.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.milevik.clienttradeapp.Models.CardItem;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.List;

public class SubCardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    private List<CardView> mViews;
    private float mBaseElevation;

    public SubCardPagerAdapter(Activity act, FragmentManager fm) {

        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        Fragment fragment = new Fragment();

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own view, so a view matches only itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.row_sub_category_card, container, false);

        container.addView(view);
        view.setTag("" + position);
         bind(mData.get(position), view, position);
        LinearLayout cardView = (LinearLayout) view.findViewById(R.id.cardView);

        // Tapping a page only logs its position, parsed back from the tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAG", "This page was clicked: " + Integer.parseInt(v.getTag().toString()));


            }
        });


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }


    /**
     * The title is a string resource id. It is compared with four known ids to choose the
     * drawable; any other title keeps the layout's image.
     */
    private void bind(CardItem item, View view, int position) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        ImageView categoryImg = (ImageView) view.findViewById(R.id.imgCategory);
        titleTextView.setText(item.getTitle());

        if (item.getTitle() == R.string.title_1) {

            categoryImg.setImageResource(R.drawable.mf);

        } else if (item.getTitle() == R.string.title_2) {

            categoryImg.setImageResource(R.drawable.fd);

        } else if (item.getTitle() == R.string.title_3) {

            categoryImg.setImageResource(R.drawable.ipo);

        } else if (item.getTitle() == R.string.title_4) {

            categoryImg.setImageResource(R.drawable.ic_reports);

        }

    }

    /**
     * Does not call notifyDataSetChanged, so items added after the adapter is attached need that
     * call to appear.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }


}
