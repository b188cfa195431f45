/*
 * Turns the direct TextView children of a ViewGroup into a one-of-many selector. The chosen view
 * gets the accent color, the others get gray, and a listener receives the chosen view and its id.
 * The constructor collects the children and selects the first one before any listener can be set,
 * so that first selection is not reported.
 */
package com.melnebex.view.common.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorBarController {

    private OnSelectionListener onSelectionListener;
    private List<TextView> textViewList = new ArrayList<>();

    private ViewGroup parent;
    private TextView selectedView;

    public interface OnSelectionListener {
        void onSelectedView(View view, int id);
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    public SelectorBarController(ViewGroup parent) {
        this.parent = parent;
        init();
    }

    /**
     * The index counts only TextView children, in child order. With children [ImageView, TextView
     * A, TextView B], index 1 is B.
     */
    public void selectAtIndex(int index) {
        selectView(textViewList.get(index));
    }

    public void selectView(TextView textView) {
        for (TextView tv : textViewList){
            // Views are compared by identity, so only the given instance gets the accent color.
            tv.setTextColor(ContextCompat.getColor(parent.getContext(), ((tv == textView) ? R.color.colorAccent : R.color.gray700)));
        }
        selectedView = textView;
        if (onSelectionListener != null) {
            onSelectionListener.onSelectedView(textView, textView.getId());
        }
    }

    private void init() {
        // Only direct children are scanned. Nested TextViews and views of other types are ignored.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof TextView) {
                textViewList.add((TextView) view);
            }
        }
        for (TextView tv : textViewList) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectView((TextView) v);
                }
            });
        }
        // The parent needs at least one TextView child, or get(0) throws.
        selectAtIndex(0);
    }

}
