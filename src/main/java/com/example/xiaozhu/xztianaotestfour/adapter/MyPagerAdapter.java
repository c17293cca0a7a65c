package com.example.xiaozhu.xztianaotestfour.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Endless banner adapter: page position p shows view p % size, so BannerPager can move to the next
 * index for ever.
 */
public class MyPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    /**
     * The page position each view was last put in.
     */
    private int[] positions;

    public MyPagerAdapter(ArrayList<View> views) {
        this.views = views;
        this.positions = new int[views.size()];
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // The same view serves every position that wraps onto it, so it may still be attached.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        positions[position % views.size()] = position;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After a jump the view may already serve a new position; then it stays.
        if (positions[position % views.size()] == position) {
            container.removeView((View) object);
        }
    }
}
