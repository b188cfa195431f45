package com.melnebex.view.home.fragment.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.view.common.view.TimelineMarkerView;
import com.melnebex.view.home.fragment.TimelineBaseFragment;
import com.github.mikephil.charting.data.Entry;

import java.text.DateFormat;
import java.util.List;

/**
 * One timeline tab: a row per day of the parent timeline's scores, the day and its value for this
 * tab's theme, tinted by quality band.
 */
public class TimelineTabFragment extends Fragment {

    private static final String ARG_TIMELINE_TAB = "timelineTab";

    public static TimelineTabFragment newInstance(int timelineTabValue) {
        TimelineTabFragment fragment = new TimelineTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TIMELINE_TAB, timelineTabValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TimelineBaseFragment timeline = (TimelineBaseFragment) getParentFragment();
        timeline.getDataObserver().observe(getViewLifecycleOwner(), hasData -> {
            if (hasData) {
                showScores(view.findViewById(R.id.timeline_days), timeline);
            }
        });
    }

    /**
     * The scores are the last days with a scored trip; the score of row k belongs to the date at
     * index.get(k), and its column is this tab's value.
     */
    private void showScores(LinearLayout days, TimelineBaseFragment timeline) {
        int tab = getArguments().getInt(ARG_TIMELINE_TAB);
        List<Double[]> scores = timeline.getScores();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        days.removeAllViews();
        for (int k = 0; k < scores.size(); k++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_day, days, false);
            ((TextView) row.findViewById(R.id.text_view_date)).setText(dateFormat.format(timeline.getDates().get(timeline.getIndex().get(k))));
            TimelineMarkerView markerView = new TimelineMarkerView(getContext(), R.layout.layout_timeline_marker, tab);
            markerView.refreshContent(new Entry(k, scores.get(k)[tab].floatValue()), null);
            ((ViewGroup) row.findViewById(R.id.layout_score)).addView(markerView);
            days.addView(row);
        }
    }
}
