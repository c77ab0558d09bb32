/*
 * Wraps one RecyclerView row and caches its child views by id, so findViewById runs once per id
 * while the view is found. The setters look the view up through getView, change it only when it
 * exists, and return the holder so calls can chain, e.g. holder.setText(R.id.title,
 * name).hideView(R.id.badge). A view of the wrong type for a setter throws ClassCastException.
 */
package com.calravo.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView holder of one row. Looks its child views up by id once and keeps them.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps id to view. A missing id is stored as null, and because null is what counts as not
     * cached, it is looked up again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public static ItemViewHolder create(View itemView) {
        return new ItemViewHolder(itemView);
    }

    /**
     * Inflates the row into the parent's layout params without attaching it.
     */
    public static ItemViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a wrong type fails only at the caller's assignment, as in
        // setText with an ImageView id.
        return (T) view;
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public ItemViewHolder setText(int id, int stringRes) {
        return setTextRes(id, stringRes);
    }

    public ItemViewHolder setTextRes(int id, int stringRes) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(stringRes);
        }
        return this;
    }

    public ItemViewHolder setTextResource(int id, int stringRes) {
        return setTextRes(id, stringRes);
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public ItemViewHolder setTextColor(int id, int colorRes) {
        TextView view = getView(id);
        if (view != null) {
            // Resolves the resource id through the view's resources; passing a colour value
            // instead of an id fails the lookup.
            view.setTextColor(view.getResources().getColor(colorRes));
        }
        return this;
    }

    public ItemViewHolder setTextColorRes(int id, int colorRes) {
        return setTextColor(id, colorRes);
    }

    public ItemViewHolder setImageResource(int id, int drawableRes) {
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
        return this;
    }

    public ItemViewHolder showView(int id) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ItemViewHolder hideView(int id) {
        View view = getView(id);
        if (view != null) {
            // GONE, so the row no longer reserves space for the view; showView brings it back.
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ItemViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
