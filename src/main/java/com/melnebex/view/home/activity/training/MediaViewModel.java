/*
 * Loads training media from a bundled CSV, sheets or videos depending on the MediaType, and keeps
 * a filtered selection of it by training theme. The first CSV row is the header, and columns are
 * looked up by name. onUpdateSelectedTheme takes a position in the theme list from
 * getDisplayTrainingTheme and narrows getSelectedMediaList to it. setMediaData picks one item
 * whose title and URL the getters then return.
 */
package com.melnebex.view.home.activity.training;

import android.content.Context;

import com.melnebex.R;
import com.melnebex.model.MediaData;
import com.melnebex.model.enums.DisplayTrainingTheme;
import com.melnebex.model.enums.MediaType;
import com.melnebex.model.enums.ResourceType;
import com.melnebex.model.enums.TrainingThemeType;
import com.melnebex.utils.MediaUtils;
import com.melnebex.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaViewModel {

    private Context context;
    private MediaType mediaType;
    private List<MediaData> allMediaList;
    private MediaData mediaData;
    private List<MediaData> selectedMediaList;


    public MediaViewModel(Context context, MediaType mediaType){
        this.mediaType = mediaType;
        this.context = context;
        init();
    }

    private void init() {
        // The CSV must hold at least the header row, since get(0) is read without a check.
        List<String[]> mediasCsv = MediaUtils.readCSVFile(context,
                mediaType == MediaType.SHEET ?
                        R.raw.training_sheets
                        : R.raw.training_videos);

        List<MediaData> mediaList = new ArrayList<>();
        // maps each CSV header column name to its index
        Map<String,Integer> index = new HashMap<>();
        for(int i = 0; i < (mediasCsv.get(0)).length; i++){
            index.put((mediasCsv.get(0))[i], i);
        }
        // Row 0 is the header, so data starts at 1; each row must have theme, title and url
        // columns, or index.get returns null and unboxing it throws.
        for(int i = 1; i < mediasCsv.size(); i++){
            MediaData mediaData = new MediaData();
            mediaData.setTrainingTheme(TrainingThemeType.getEnumFromValue((mediasCsv.get(i))[index.get("theme")]));
            // The title cell holds a string resource name, which is resolved to the localized
            // text.
            mediaData.setTitle(context.getString(ResourceUtils.getResourceIdByName(context,(mediasCsv.get(i))[index.get("title")], ResourceType.STRING)));
            mediaData.setUrl((mediasCsv.get(i))[index.get("url")]);

            mediaList.add(mediaData);
        }

        allMediaList = mediaList;
        // Until a theme is chosen, the selection is the full list itself, not a copy.
        this.selectedMediaList = mediaList;
    }

    private void filter(DisplayTrainingTheme displayTrainingTheme){
        selectedMediaList = allMediaList;
        // ALL keeps the full list; other themes keep items whose theme value matches.
        if(displayTrainingTheme != DisplayTrainingTheme.ALL){
            List<MediaData> mediaList = new ArrayList<>();
            for(MediaData mediaData : allMediaList){
                if(displayTrainingTheme.getValue().equals(mediaData.getTrainingTheme().getValue())){
                    mediaList.add(mediaData);
                }
            }
            selectedMediaList = mediaList;
        }
    }

    public List<DisplayTrainingTheme> getDisplayTrainingTheme(){
        // A LinkedHashSet keeps ALL first and each theme once, in order of first appearance in the
        // CSV.
        Set<DisplayTrainingTheme> set = new LinkedHashSet<>();
        set.add(DisplayTrainingTheme.ALL);

        for(MediaData mediaData : allMediaList){
            set.add(DisplayTrainingTheme.getThemeFromMediaData(mediaData));
        }
        return new ArrayList<>(set);
    }

    public void onUpdateSelectedTheme(int position){
        // The list is rebuilt on each call, so position must follow the same order as the list
        // shown to the user.
        DisplayTrainingTheme item = getDisplayTrainingTheme().get(position);

        filter(item);
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

    /**
     * setMediaData must be called first, or mediaData is null here and in getTitle.
     */
    public String getUrl(){
        return this.mediaData.getUrl();
    }

    public String getTitle(){
        return this.mediaData.getTitle();
    }

    public List<MediaData> getSelectedMediaList() {
        return selectedMediaList;
    }
}
