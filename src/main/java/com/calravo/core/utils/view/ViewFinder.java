package com.calravo.core.utils.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds views by id under one root view (or an activity's content). */
public class ViewFinder {
    private final View root;
    private final Activity activity;

    public ViewFinder(View root) {
        this.root = root;
        this.activity = null;
    }

    public ViewFinder(Activity activity) {
        this.root = null;
        this.activity = activity;
    }

    /** The view with the id, typed as the caller expects; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) (root != null ? root.findViewById(id) : activity.findViewById(id));
    }

    public <T extends View> T find(int id) {
        return findView(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public TextView findTextView(int id) {
        return findView(id);
    }

    public ImageView findImageView(int id) {
        return findView(id);
    }
}
