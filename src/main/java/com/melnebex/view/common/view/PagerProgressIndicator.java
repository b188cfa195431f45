/*
 * Draws a row of square indicator views, one per page, where every index up to and including the
 * selected one uses the "on" look and later ones use the "off" look. The count and selected index
 * come from styled attributes or setters. They can also follow a ViewPager: page selection updates
 * the selected index and adapter changes update the count. Changing the count rebuilds all
 * children, while changing the selection only restyles the existing ones.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;

public class PagerProgressIndicator extends LinearLayout {

    private static final String TAG = "PagerProgressIndicator";

    int indicatorCount = 0;
    int indicatorSelectedIndex = 0;
    /**
     * In pixels; the defaults of 50 apply when neither attribute nor setter provides a value.
     */
    int indicatorSize = 50;
    int indicatorSpacing = 50;

    /**
     * -1 means no drawable resource is given; setViewBackground then falls back to plain colors.
     */
    int indicatorDrawableOff = -1;
    int indicatorDrawableOn = -1;

    PagerAdapter pagerAdapter;

    ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;

    public PagerProgressIndicator(Context context) {
        super(context);
        init();
    }

    public PagerProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(attrs);
    }

    public PagerProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithAttrs(attrs);
    }

    public PagerProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithAttrs(attrs);
    }

    private void initWithAttrs(AttributeSet attrs) {
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PagerProgressIndicator,
                0, 0);

        try {
            // Indices into R.styleable.PagerProgressIndicator: 0 count, 3 selected index, 4 size,
            // 5 spacing, 1 off drawable, 2 on drawable. The current field values are the defaults.
            indicatorCount = a.getInt(0, indicatorCount);
            indicatorSelectedIndex = a.getInt(3, indicatorSelectedIndex);
            indicatorSize = a.getDimensionPixelSize(4, indicatorSize);
            indicatorSpacing = a.getDimensionPixelSize(5, indicatorSpacing);
            indicatorDrawableOff = a.getResourceId(1, indicatorDrawableOff);
            indicatorDrawableOn = a.getResourceId(2, indicatorDrawableOn);
        } finally {
            a.recycle();
        }

        init();
    }

    public void init() {
        updateLinearLayoutFromCount();
        updateViewsFromSelectedIndex();
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        updateLinearLayoutFromCount();
    }

    public void setIndicatorSelectedIndex(int indicatorSelectedIndex) {
        // Only restyles the existing children; an index past the last child makes them all "on",
        // and a negative one makes them all "off".
        this.indicatorSelectedIndex = indicatorSelectedIndex;
        updateViewsFromSelectedIndex();
    }

    private void updateViewsFromSelectedIndex() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            setViewBackground(child, i);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // The adapter is re-read on every call, so passing the same pager again refreshes the
        // count without registering its listeners twice.
        setPagerAdapter(viewPager == null ? null : viewPager.getAdapter());

        // Listeners are detached from the previous pager only when it differs from the new one.
        // Passing null detaches them, and the adapter call above has already reset the count to 0.
        if (this.viewPager != null && this.viewPager != viewPager) {
            if (pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            if (adapterChangeListener != null) {
                this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            }
        }
        if (viewPager != null && this.viewPager != viewPager) {
            viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    setIndicatorSelectedIndex(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            viewPager.addOnAdapterChangeListener(adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    setPagerAdapter(newAdapter);
                }
            });
        }

        this.viewPager = viewPager;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        // A null adapter yields zero indicators.
        this.setIndicatorCount(pagerAdapter == null ? 0 : pagerAdapter.getCount());
    }

    private void updateLinearLayoutFromCount() {
        // Every child is discarded and rebuilt, so backgrounds reflect the current selected index
        // and sizes reflect the current dimensions.
        removeAllViews();
        for (int i = 0; i < indicatorCount; i++) {
            View v = new View(getContext());
            setViewBackground(v, i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Spacing is a right margin on every indicator except the last. With a count of 3 and
            // spacing 50, the margins are 50, 50 and 0.
            params.setMargins(0, 0, i == indicatorCount - 1 ? 0 : indicatorSpacing, 0);
            v.setLayoutParams(params);

            addView(v);
        }
    }

    private void setViewBackground(View v, int i) {
        // Both drawables must be set to use them; otherwise "on" is holo_red_light and "off" is
        // black. With a selected index of 1, indicators 0 and 1 are "on" and 2 is "off".
        if (indicatorDrawableOff >= 0 && indicatorDrawableOn >= 0) {
            v.setBackground(ContextCompat.getDrawable(getContext(), i > indicatorSelectedIndex ? indicatorDrawableOff : indicatorDrawableOn));
        } else {
            v.setBackgroundColor(ContextCompat.getColor(getContext(), i > indicatorSelectedIndex ? android.R.color.black : android.R.color.holo_red_light));
        }
    }
}
