/*
 * Card showing a title, an icon tinted black, a side color strip, a background color and two
 * counters, configured from XML attributes or the setters. It plugs into CustomView through
 * getLayoutIt, getStyleableRes, onCreateView and onGetAttribute. The setters dereference the views
 * bound in onCreateView, so they work only after it has run.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melnebex.R;

public class CoachingCardView extends CustomView {

    private ImageView imageView;
    private TextView textViewNewCount;
    private TextView textViewTotalCount;
    private TextView textViewTitle;
    private View viewColor;
    private CardView cardView;
    /**
     * Mirrors the value shown in the new-count text.
     */
    private int notificationCount;
    /**
     * Mirrors the value shown in the total-count text.
     */
    private int messageCount;
    private static final String TAG = CoachingCardView.class.getSimpleName();


    public CoachingCardView(Context context) {
        super(context);
    }

    public CoachingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoachingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CoachingCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.CoachingCardView;
    }

    @Override
    public void onCreateView(View v) {
        textViewTitle = v.findViewById(R.id.text_view_title);
        textViewNewCount = v.findViewById(R.id.text_view_new_count);
        textViewTotalCount = v.findViewById(R.id.text_view_total_count);
        imageView = v.findViewById(R.id.image_view);
        cardView = v.findViewById(R.id.card_view);
        viewColor = v.findViewById(R.id.view_color);
        // Resetting both counts shows 0 in each counter and also places the tinted coaching icon,
        // which only setNotificationCount sets.
        setNotificationCount(0);
        setMessageCount(0);
    }

    // Indices follow the attribute order of R.styleable.CoachingCardView
    @Override
    public void onGetAttribute(int index, TypedArray a) {
        switch (index) {
            case 0:
                setCardBackgroundColor(a.getColor(index, -1));
                break;
            case 1:
                setDrawable(a.getResourceId(index, -1));
                break;
            case 2:
                setMessageCount(a.getInt(index, -1));
                break;
            case 3:
                setNotificationCount(a.getInt(index, -1));
                break;
            case 4:
                setSideColor(a.getColor(index, Color.WHITE));
                break;
            case 5:
                setTitle(a.getString(index));
                break;
        }

    }

    public void setDrawable(int drawableId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        // Colours the icon black whatever its source colours; the tint is applied to the object
        // returned by wrap, which may differ from the one passed in.
        DrawableCompat.setTint(DrawableCompat.wrap(imageView.getDrawable()), Color.BLACK);
    }

    public void setDrawable(Drawable drawable) {
        // Shows the drawable as given, without the black tint that the resource id overload
        // applies.
        imageView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setTitle(int id) {
        textViewTitle.setText(getResources().getString(id));
    }

    public void setNotificationCount(int count) {
        this.notificationCount = count;
        // The notification count goes to the new-count text, while setMessageCount writes the
        // total-count text.
        textViewNewCount.setText(String.valueOf(count));

        // Rebuilt on each call; mutate gives this drawable its own state so the black tint does
        // not change other users of the same resource.
        Drawable coachingDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_coaching_white));
        coachingDrawable.mutate();
        DrawableCompat.setTint(coachingDrawable, Color.BLACK);

        // The icon sits at the left of the total-count text.
        textViewTotalCount.setCompoundDrawablesWithIntrinsicBounds(coachingDrawable, null, null, null);
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
        textViewTotalCount.setText(String.valueOf(count));
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setCardBackgroundColor(int color) {
        cardView.setCardBackgroundColor(color);
    }

    public void setSideColor(int color) {
        viewColor.setBackgroundColor(color);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_coaching_card_view;
    }

}
