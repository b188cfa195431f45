/*
 * Base wrapper around a ViewGroup that caches its context, resources and visibility, and gives
 * subclasses the onSetView hook, which the constructor calls once.
 */
package com.melnebex.view.common.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

public class Controller {

    private ViewGroup view;
    private Context context;
    private Resources resources;

    private int visibility;

    public int getVisibility() {
        return visibility;
    }

    /**
     * Keeps the cached field and the view in step. A visibility set straight on the view is not
     * seen by getVisibility.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        view.setVisibility(this.visibility);
    }

    public Controller(final ViewGroup view) {
        this.view = view;
        this.context = view.getContext();
        this.resources = view.getResources();
        this.visibility = view.getVisibility();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        onSetView(view);
    }

    public void onSetView(ViewGroup view) {}

    public Context getContext() {
        return context;
    }

    public ViewGroup getView() {
        return view;
    }

}
