package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A notification settings row with no switch: a title, a description and a warning icon shown
 * while the notification is off. A click goes to the listener set with setOnClickListener.
 */
public class NotificationButton extends CustomView {

    private TextView textViewTitle;
    private TextView textViewDescription;
    private ImageView imageViewWarning;

    public NotificationButton(Context context) {
        super(context);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotificationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.NotificationButton;
    }

    @Override
    public void onCreateView(View mView) {
        textViewTitle = mView.findViewById(R.id.text_view_title);
        textViewDescription = mView.findViewById(R.id.text_view_description);
        imageViewWarning = mView.findViewById(R.id.image_view_warning);
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // attr is the styleable index: 0 title.
        if (attr == 0) {
            textViewTitle.setText(typedArray.getString(attr));
        }
    }

    public void setWarning() {
        imageViewWarning.setVisibility(View.VISIBLE);
    }

    public void hideWarning() {
        imageViewWarning.setVisibility(View.GONE);
    }

    public void setNotificationDescription(String description) {
        textViewDescription.setText(description);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_notification_button;
    }
}
