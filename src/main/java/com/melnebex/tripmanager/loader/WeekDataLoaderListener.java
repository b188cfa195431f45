/*
 * Callback that receives the loaded list of WeekData objects.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.tripmanager.model.WeekData;

import java.util.List;

public interface WeekDataLoaderListener {
    void onDataLoaded(List<WeekData> weekDatas);
}
