package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A labelled settings row holding a text, typed in place or, when the row is click-only, changed
 * through the click listener set on its EditText. An edit icon can mark the row as editable.
 */
public class EditTextSettings extends CustomView {

    private TextView textViewLabel;
    private EditText editText;
    private ImageView imageViewEdit;
    private boolean keepUnderline = false;

    public EditTextSettings(Context context) {
        super(context);
    }

    public EditTextSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextSettings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.EditTextSettings;
    }

    @Override
    public void onCreateView(View mView) {
        textViewLabel = mView.findViewById(R.id.text_view_label);
        editText = mView.findViewById(R.id.edit_text);
        imageViewEdit = mView.findViewById(R.id.image_view_edit);
    }

    @Override
    public void onGetAttribute(int attr, TypedArray typedArray) {
        // attr is the styleable index: 0 label.
        if (attr == 0) {
            setLabel(typedArray.getString(attr));
        }
    }

    /**
     * Whether a row that can't be typed in keeps the EditText's underline.
     */
    public void setKeepUnderline(boolean keepUnderline) {
        this.keepUnderline = keepUnderline;
    }

    /**
     * A click-only row takes no typing: a click reaches the EditText's click listener instead.
     * A row that is not editable shows its text only.
     */
    public void setIsEditable(boolean isEditable, boolean clickOnly) {
        boolean typed = isEditable && !clickOnly;
        editText.setFocusable(typed);
        editText.setFocusableInTouchMode(typed);
        editText.setCursorVisible(typed);
        editText.setClickable(isEditable);
        if (!typed && !keepUnderline) {
            editText.setBackground(null);
        }
    }

    public void displayEditIcon() {
        imageViewEdit.setVisibility(View.VISIBLE);
    }

    public void hideEditIcon() {
        imageViewEdit.setVisibility(View.GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setLabel(String label) {
        textViewLabel.setText(label);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setSettingsText(String text) {
        editText.setText(text);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_edit_text_settings;
    }
}
