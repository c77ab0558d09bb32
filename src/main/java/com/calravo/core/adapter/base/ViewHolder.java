package com.calravo.core.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.R;
import com.calravo.core.utils.view.WidgetUtils;

/**
 * An implementation of ViewHolder pattern
 *
 */
public class ViewHolder {
    
    private View itemView;
    private SparseArray<View> views;

    /**
     * General constructor for {@link com.calravo.core.adapter.base.ViewHolder}
     * @param context context
     * @param parent the parent view
     * @param layoutRes item view layout resource id
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutRes){
        // attachToRoot is false, so the inflated row takes the parent's layout params but is left
        // for the list to add.
        itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        views = new SparseArray<>();
        // The tag lets obtain recover this holder from a recycled row.
        itemView.setTag(R.id.item_holder, this);
    }

    /**
     * Return root view of this item
     *
     * @return The item view representing this ViewHolder.
     */
    public View getRootView(){
        return itemView;
    }

    /**
     * Obtains a ViewHolder for the given view item.
     *
     * @param context context, in which to create view
     * @param view view(might be null) to be cached
     * @param parent the parent view
     * @param layoutRes layout resource id
     * @return the cached ViewHolder, or a new one create and cached.
     */
    public static ViewHolder obtain(Context context, View view, ViewGroup parent, int layoutRes) {
        // A reused view must be a row built here: layoutRes is ignored, and a view without the tag
        // yields null.
        if (view == null) {
            return new ViewHolder(context, parent, layoutRes);
        } else {
            return (ViewHolder) view.getTag(R.id.item_holder);
        }
    }

    /**
     * This returns a sub view of the associated root view.
     *
     * @param id the identifier of target view
     * @return the requested sub view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Lookups are cached per id; an id that is not found is stored as null and searched again
        // on the next call.
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        return (T) v;
    }

    /**
     * set text.
     *
     * @param id        Vid
     * @param resString text
     */
    public ViewHolder setText(int id, CharSequence resString) {
        // Setters skip ids the row lacks and return this for chaining.
        TextView textView = findView(id);
        if (textView != null) {
            textView.setText(resString);
        }
        return this;
    }

    /**
     * set text color.
     *
     * @param id  Vid
     * @param res resourceId
     */
    public ViewHolder setTextColor(int id, int res) {
        TextView textView = findView(id);
        if (textView != null) {
            // res is a color resource id, not a color value.
            textView.setTextColor(textView.getResources().getColor(res));
        }
        return this;
    }

    /**
     * set resourceId text
     *
     * @param id  Vid
     * @param res resourceId
     */
    public ViewHolder setTextRes(int id, int res) {
        TextView textView = findView(id);
        if (textView != null) {
            textView.setText(res);
        }
        return this;
    }

    /**
     * set ImageView image resourceId.
     *
     * @param id  Vid
     * @param res resourceId
     */
    public ViewHolder setImageRes(int id, int res) {
        ImageView view = findView(id);
        if (view != null) {
            view.setImageResource(res);
        }
        return this;
    }

    /**
     * hide the view.
     *
     * @param id Vid
     */
    public ViewHolder hide(int id) {
        View view = findView(id);
        if (view != null) {
            WidgetUtils.setGone(view, true);
        }
        return this;
    }

    /**
     * show the view.
     *
     * @param id Vid
     */
    public ViewHolder show(int id) {
        View view = findView(id);
        if (view != null) {
            WidgetUtils.setGone(view, false);
        }
        return this;
    }
}
