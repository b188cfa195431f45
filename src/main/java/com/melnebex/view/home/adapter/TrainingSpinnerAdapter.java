/*
 * Supplies the rows of a spinner of training themes, taken from the view model's theme list. The
 * closed view and the drop-down both build a new row each time and label it with the string
 * resource stored on the theme. For the ALL entry, its title id is first set from the view model's
 * media type.
 */
package com.melnebex.view.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.model.enums.DisplayTrainingTheme;
import com.melnebex.view.home.activity.training.MediaViewModel;

public class TrainingSpinnerAdapter extends ArrayAdapter<DisplayTrainingTheme> {

    private Context mContext;
    private MediaViewModel viewModel;

    public TrainingSpinnerAdapter(Context context, int textViewResourceId, MediaViewModel viewModel) {
        super(context, textViewResourceId, viewModel.getDisplayTrainingTheme());
        this.mContext = context;
        this.viewModel = viewModel;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * Both callers ignore convertView, so each call inflates a new row.
     */
    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout = inflater.inflate(R.layout.training_spinner_item, parent, false);

        TextView textViewName = layout.findViewById(R.id.text_view_theme_name);
        // Only the ALL entry gets its title id from the current media type. The id is set just
        // before it is read below, so the label follows the view model's media type at draw time.
        if (viewModel.getDisplayTrainingTheme().get(position) == DisplayTrainingTheme.ALL) {
            viewModel.getDisplayTrainingTheme().get(position).setIdThemeTitle(viewModel.getMediaType());
        }
        // getIdThemeTitle holds a string resource id, which getString turns into the shown label.
        textViewName.setText(mContext.getString(viewModel.getDisplayTrainingTheme().get(position).getIdThemeTitle()));
        return layout;
    }
}
