/*
 * Plain mutable holder for one training medium. The theme, title and address are read and written
 * through getter and setter pairs with no checks or defaults, so each field stays null until its
 * setter runs.
 */
package com.melnebex.model;

import com.melnebex.model.enums.TrainingThemeType;

/**
 * One training sheet or video: its theme, its title and its address.
 */
public class MediaData {

    private TrainingThemeType trainingTheme;
    private String title;
    private String url;

    public TrainingThemeType getTrainingTheme() {
        return trainingTheme;
    }

    public void setTrainingTheme(TrainingThemeType trainingTheme) {
        this.trainingTheme = trainingTheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
