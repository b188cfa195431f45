package com.melnebex.view.common.fragment;

import androidx.viewpager.widget.PagerAdapter;

import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.common.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of fragments; the tabs take their titles and icons from the list.
 */
public abstract class SimplePagerFragment extends PagerFragment {

    protected abstract List<FragmentWithDescription> getListFragmentWithDescription();

    @Override
    public PagerAdapter onBuildAdapter() {
        List<FragmentWithDescription> list = getListFragmentWithDescription();
        List<Integer> titleIds = new ArrayList<>();
        List<Integer> drawableIds = new ArrayList<>();
        for (FragmentWithDescription fragmentWithDescription : list) {
            titleIds.add(fragmentWithDescription.titleId);
            drawableIds.add(fragmentWithDescription.drawableId);
        }
        setListTitleId(titleIds);
        setListDrawableId(drawableIds);
        return new SimpleFragmentPagerAdapter(getContext(), getChildFragmentManager(), list);
    }
}
