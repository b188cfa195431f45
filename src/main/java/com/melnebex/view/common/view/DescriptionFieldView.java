/*
 * Labelled field showing a title above a description, set from two XML attributes or from the
 * setters. The plain setters both display and store their text, which the getters return.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;

public class DescriptionFieldView extends CustomView {

    private TextView textViewTitle;
    private TextView textViewDescription;
    /**
     * Last value passed to setTitle; returned by getTitle.
     */
    private String title;
    private String description;

    public DescriptionFieldView(Context context) {
        super(context);
    }

    public DescriptionFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DescriptionFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DescriptionFieldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.DescriptionFieldView;
    }

    @Override
    public void onCreateView(View v) {
        textViewTitle = v.findViewById(R.id.text_view_title);
        textViewDescription = v.findViewById(R.id.text_view_description);
    }

    // Indices follow the attribute order of R.styleable.DescriptionFieldView
    @Override
    public void onGetAttribute(int index, TypedArray a) {
        switch (index) {
            case 0:
                setDescription(a.getString(index));
                break;
            case 1:
                setTitle(a.getString(index));
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
        textViewTitle.setText(title);
    }

    public void setDescription(String description) {
        this.description = description;
        textViewDescription.setText(description);
    }

    public void setDescriptionFromHtml(String description) {
        // Displays the parsed HTML but does not update the stored description, so getDescription
        // still returns the last plain value; it also forces the description to full opacity.
        textViewDescription.setText(Html.fromHtml(description));
        textViewDescription.setAlpha(1f);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_description_field_view;
    }

}
