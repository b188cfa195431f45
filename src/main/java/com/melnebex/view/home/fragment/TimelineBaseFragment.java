/*
 * Base for pager fragments that show daily safety timelines. When the view is created it asks
 * DayTripManager for per-day scores filtered by logbookStatus, keeps the returned indexes, dates
 * and score arrays, and publishes through a LiveData whether any data exists. Readers should
 * observe getDataObserver and use the getters once it emits true.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.melnebex.tripmanager.DayTripManager;
import com.melnebex.view.common.fragment.SimplePagerFragment;

import java.util.Date;
import java.util.List;

public abstract class TimelineBaseFragment extends SimplePagerFragment {

    /**
     * Receives true when the lists were stored and false when no days came back; postValue allows
     * the callback to run off the main thread.
     */
    private final MutableLiveData<Boolean> dataObserver = new MutableLiveData<>();
    private List<Date> dates;
    private List<Double[]> scores;
    private List<Integer> index;

    /**
     * Status filter passed to computeSafetyByDay, -1 by default; a subclass has to set it before
     * the view is created for it to apply.
     */
    protected int logbookStatus = -1;

    public TimelineBaseFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Data is requested before the superclass finishes its own view setup.
        fillChart();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isShowTabDrawable() {
        return true;
    }

    @Override
    public boolean isShowTabLabel() {
        return false;
    }

    private void fillChart() {
        DayTripManager dayTripManager = new DayTripManager();
        dayTripManager.computeSafetyByDay((index, dates, scores) -> {
            // With no days the lists keep their earlier values, the no-trip message is shown and
            // false is posted.
            if (!dates.isEmpty()) {
                this.dates = dates;
                this.scores = scores;
                this.index = index;
                dataObserver.postValue(true);
            } else {
                displayNoTripMessage();
                dataObserver.postValue(false);
            }
        }, logbookStatus, 8, false);
    }


    /**
     * Null until the first callback that returns a non-empty date list.
     */
    public List<Date> getDates() {
        return dates;
    }

    public List<Double[]> getScores() {
        return scores;
    }

    public List<Integer> getIndex() {
        return index;
    }

    public int getLogbookStatus() {
        return logbookStatus;
    }

    public MutableLiveData<Boolean> getDataObserver() {
        return dataObserver;
    }
}
