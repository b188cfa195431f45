/*
 * Binds one week card per WeekData entry and chooses the metric shown by the page's tab type. The
 * type index picks an entry of TimelineTab.getEnumsByBuildConfig(), and onBindViewHolder calls the
 * matching WeekViewHolder bind method.
 */
package com.melnebex.view.historic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.TimelineTab;
import com.melnebex.view.historic.viewholder.WeekViewHolder;

import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekViewHolder> {

    /**
     * Stored as the reference it was given; the activity passes the same list to every page, and
     * its size is the row count.
     */
    private List<WeekData> mWeekDatas;
    /**
     * Page position, used as an index into TimelineTab.getEnumsByBuildConfig().
     */
    private int mType;
    private Context context;


    public WeekAdapter(List<WeekData> weekDatas, int type, Context context) {
        this.mWeekDatas = weekDatas;
        this.mType = type;
        this.context = context;
    }


    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_historic_item_week, viewGroup, false);
        // The holder gets the context passed to this adapter, not the parent view's, and uses it
        // for strings and plurals.
        return new WeekViewHolder(v, context);
    }


    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int position) {
        WeekData weekData = mWeekDatas.get(position);
        List<TimelineTab.TimelineTabType> timelineTabTypes = TimelineTab.getEnumsByBuildConfig();
        // The tab type is looked up again on each bind; type 1, for example, selects the second
        // entry of that list, whatever metric it is. A type with no case here falls to default and
        // no bind method is called.
        switch (timelineTabTypes.get(this.mType)) {
            case TAB_TIMELINE_ACCELERATION:
                holder.bindAcceleration(weekData);
                break;
            case TAB_TIMELINE_BRAKE:
                holder.bindBrake(weekData);
                break;
            case TAB_TIMELINE_ADHERENCE:
                holder.bindAdherence(weekData);
                break;
            case TAB_TIMELINE_SECURITY:
                holder.bindSafety(weekData);
                break;
            case TAB_TIMELINE_EFFICIENCY:
                holder.bindEfficiency(weekData);
                break;
            case TAB_TIMELINE_PHONE_DISTRACTION:
                holder.bindPhoneDistraction(weekData);
                break;
            case TAB_TIMELINE_SPEEDING:
                holder.bindSpeeding(weekData);
                break;
            default:
                break;
        }

    }


    @Override
    public int getItemCount() {
        return mWeekDatas.size();
    }

}
