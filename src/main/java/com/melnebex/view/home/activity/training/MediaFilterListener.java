/*
 * Callback that receives a list of media after filtering.
 */
package com.melnebex.view.home.activity.training;

import com.melnebex.model.MediaData;

import java.util.List;

public interface MediaFilterListener {

    void onFilter(List<MediaData> mediaList);
}
