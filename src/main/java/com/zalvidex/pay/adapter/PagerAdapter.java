/*
 * Serves a fixed list of page views to a ViewPager. Each page's key object is the view itself,
 * which is added to the container when instantiated and removed when destroyed.
 */
package com.zalvidex.pay.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager adapter over a fixed list of page views.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private ArrayList<View> views;

    public PagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity test works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the same instance is added again when its page is next
        // instantiated.
        container.removeView((View) object);
    }
}
