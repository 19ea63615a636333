/*
 * setImageResources builds the pages and dots from a list, and a single Runnable moves the pager
 * on. postCycle is the only place that schedules it and always clears any pending run first, so at
 * most one is queued. Attaching restarts the timer and detaching stops it. Selecting a page, by
 * swipe or by the timer, repaints the dots.
 */
package com.zalvidex.pay.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.PagerAdapter;

import java.util.ArrayList;

/**
 * Banner carousel: one page per ADInfo (image loaded by the listener's displayImage), a dot per
 * page, and onImageClick with the page's index on a tap. Moves to the next page every
 * CYCLE_MILLIS while attached to a window.
 */
public class ImageCycleView extends LinearLayout {
    private static final long CYCLE_MILLIS = 4000;

    private ViewPager pager;
    private LinearLayout dots;
    /**
     * Replaced by the caller's own list, not a copy; click handlers read it at tap time.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with three pages, index 2 becomes (2 + 1) % 3 = 0.
            // postCycle only posts this when there is more than one page.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size());
            postCycle();
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        pager = (ViewPager) findViewById(R.id.pager_banner);
        dots = (LinearLayout) findViewById(R.id.viewGroup);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void setImageResources(ArrayList<ADInfo> list, final ImageCycleViewListener listener) {
        infos = list;
        ArrayList<View> pages = new ArrayList<View>();
        dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            ImageView page = (ImageView) inflater.inflate(R.layout.view_banner_content, pager, false);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler captures its own position, so the listener gets the tapped
                    // page's index.
                    listener.onImageClick(infos.get(position), position, v);
                }
            });
            listener.displayImage(list.get(i).getUrl(), page);
            pages.add(page);
            // One indicator view per page, inflated into the dots container; markDot looks up
            // image_indicator inside each one.
            inflater.inflate(R.layout.view_cycle_viewpager_indicator, dots);
        }
        pager.setAdapter(new PagerAdapter(pages));
        // Marks the first dot now, because the dots were just rebuilt unpainted.
        markDot(0);
        postCycle();
    }

    /** Paints the dot of the shown page in the main colour, the others white. */
    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval drawable is made for each dot on every call, so no two dots share one
            // drawable's colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i == position ? R.color.main_color : android.R.color.white));
            ((ImageView) dots.getChildAt(i).findViewById(R.id.image_indicator)).setImageDrawable(dot);
        }
    }

    /** Schedules the next page only while attached and with more than one page. */
    private void postCycle() {
        removeCallbacks(cycle);
        if (isAttachedToWindow() && infos.size() > 1) {
            postDelayed(cycle, CYCLE_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the view stops paging while off screen; onAttachedToWindow
        // posts it again.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
