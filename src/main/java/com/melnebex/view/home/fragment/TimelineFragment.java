/*
 * Safety timeline page that builds one TimelineTabFragment for each tab type enabled for the
 * build, with tabs that show only their icon. It records a screen view when created and inherits
 * day-score loading from TimelineBaseFragment.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;

import com.melnebex.utils.TimelineTab;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithDescription;
import com.melnebex.view.home.fragment.timeline.TimelineTabFragment;

import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends TimelineBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tracking happens only while attached, and the host must be a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).trackScreenView("timeline-safety", getClass().getSimpleName());
        }
    }

    @Override
    protected List<FragmentWithDescription> getListFragmentWithDescription() {
        List<FragmentWithDescription> listFragment = new ArrayList<>();


        // Tab order follows getEnumsByBuildConfig; each tab gets its int value, a title string
        // resource and an icon resource.
        for (TimelineTab.TimelineTabType tabType: TimelineTab.getEnumsByBuildConfig()) {
            listFragment.add(new FragmentWithDescription(TimelineTabFragment.newInstance(tabType.getValue()), tabType.getIdStringResTitle(), tabType.getIdResDrawable()));
        }
        return listFragment;
    }

    @Override
    public boolean isShowTabDrawable() {
        return true;
    }

    @Override
    public boolean isShowTabLabel() {
        return false;
    }
}
