/*
 * Names the two kinds of training media, each with its screen title string resource.
 */
package com.melnebex.model.enums;

import com.melnebex.R;

public enum MediaType {

    SHEET(R.string.activity_training_sheet_title),
    VIDEO(R.string.activity_training_video_title);

    public final int titleId;
    MediaType(int titleId){
        this.titleId = titleId;
    }

}
