/*
 * Pages through a small set of coloured cards, each showing a CardItem's title and text. Two
 * parallel lists are kept the same length: mData holds every item, and mViews holds the CardView
 * for each page that is currently instantiated, with null for the rest. instantiateItem fills a
 * slot and destroyItem clears it, so getCardViewAt returns null for pages that are off screen.
 * Every card click opens MainActivity with the "for" extra set to "report".
 */
package com.milevik.clienttradeapp.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Models.CardItem;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Same length as mData at all times; entries are null except for pages that currently exist.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    private float mBaseElevation;
    Activity activity;

    public CardPagerAdapter(Activity activity) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.activity = activity;
    }

    public void addCardItem(CardItem item) {
        // Adds a null placeholder so that mViews.set in instantiateItem has an index to write to.
        mViews.add(null);
        mData.add(item);
    }

    /** Binds the card item's title and text to the view
     * */
    private void bind(CardItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        titleTextView.setText(item.getTitle());
        contentTextView.setText(item.getText());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Nulling the slot rather than removing it keeps indexes lined up with mData.
        mViews.set(position, null);
    }

    public float getBaseElevation() {
        // Returns 0 until the first page has been instantiated.
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_card_pager, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        ImageView imgType = (ImageView) view.findViewById(R.id.img_type);

        // Captures the layout's elevation from the first card built, and keeps that value for
        // later cards.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Colour and icon depend only on the position: pages 0 to 3 each get a colour, pages 2 and
        // 3 share the same icon, and pages 4 and beyond keep the layout defaults.
        if (position == 0) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.donut_1));
            imgType.setImageResource(R.drawable.ic_mf);
        }
        if (position == 1) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.donut_12));
            imgType.setImageResource(R.drawable.ic_ipo);
        }
        if (position == 2) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.donut_2));
            imgType.setImageResource(R.drawable.ic_fd);
        }
        if (position == 3) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.donut_4));
            imgType.setImageResource(R.drawable.ic_fd);
        }

        mViews.set(position, cardView);

        // The position is stored as a string tag, which the click handler parses back into an int.
        view.setTag(""+position);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                Log.i("TAG", "This page was clicked: " + position);
                Bundle args = new Bundle();
                if (position == 3)
                    args.putString("ReportName", "TxnReport");
                // Every page, including position 3, sends the same "for" extra set to "report".
                activity.startActivity(new Intent(activity, MainActivity.class).putExtra("for", "report"));

            }
        });


        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so a reference
        // comparison is enough.
        return view == o;
    }
}
