/*
 * Settings button that inflates a row with an image and a text and fills them from two optional
 * XML attributes. It can also show or clear a scaled warning icon at the right of the text. Every
 * constructor ends in init, which reads the attributes, inflates the row and adds it as a child of
 * this layout.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class ButtonSettings extends LinearLayout {

    private TextView textView;
    private ImageView imageView;
    /**
     * -1 means no drawable attribute was given; init loads an image only for values of zero or
     * more.
     */
    private int buttonSettingsDrawable = -1;
    private String buttonSettingsText = null;

    public ButtonSettings(Context context) {
        super(context);
        init(null);
    }

    public ButtonSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ButtonSettings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ButtonSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonSettings, 0, 0);

            try {
                // Indices follow the attribute order of R.styleable.ButtonSettings; getResourceId
                // returns the current -1 value when the attribute is absent.
                buttonSettingsDrawable = a.getResourceId(0, buttonSettingsDrawable);
                buttonSettingsText = a.getString(1);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading throws.
                a.recycle();
            }
        }

        // Inflated without a parent, so the row's own root layout params are dropped; addView
        // below supplies full width and wrap-content height instead.
        View toInflate = inflate(getContext(), R.layout.layout_button_settings, null);

        textView = toInflate.findViewById(R.id.text_view);
        imageView = toInflate.findViewById(R.id.image_view);

        if (buttonSettingsDrawable >= 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), buttonSettingsDrawable));
        }

        if (buttonSettingsText != null) {
            textView.setText(buttonSettingsText);
        }

        addView(toInflate, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    public void setWarning(){
        // The cast requires ic_warning_red_full to be a bitmap drawable; any other drawable type
        // would throw ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_warning_red_full);
        Bitmap bitmap=bitmapDrawable.getBitmap();
        // getDimension gives pixels, truncated here to int, and the bitmap is scaled with
        // filtering to a square of that size.
        int iconWarningSize = (int) (getResources().getDimension(R.dimen.ic_small));
        BitmapDrawable bitmapWarning=new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, iconWarningSize, iconWarningSize, true));

        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapWarning, null);
    }

    public void hideWarning(){
        // Clears all four compound drawables of the text, not only the warning.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Only swaps the reference used by setWarning, hideWarning and getTextView; the view hierarchy
     * is unchanged.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

}
