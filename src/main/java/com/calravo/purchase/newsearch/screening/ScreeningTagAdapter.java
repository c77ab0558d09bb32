/*
 * Supplies the views for a list of filter tags, one per ScreeningFilterValue. Each view shows the
 * value's label with a highlighted style and a visible close icon when the value is selected, and
 * a plain style otherwise. getItem and getItemId return fixed values, so callers work with their
 * own list rather than with the adapter.
 */
package com.calravo.purchase.newsearch.screening;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;

import java.util.List;

public class ScreeningTagAdapter extends BaseAdapter {
    private Context context;

    private List<ScreeningFilterValue> values;

    public ScreeningTagAdapter(Context context, List<ScreeningFilterValue> values) {
        this.context = context;

        this.values = values;
    }

    @Override
    public int getCount() {
        // values must be non-null here, although bindTagView also tolerates an empty list.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so item data has to come from the caller's own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.item_screening_tag);
        // bindTagView sets the text and style on every path, which keeps a reused view from
        // showing an earlier tag.
        bindTagView(viewHolder, position, parent);
        return viewHolder.getRootView();
    }

    public void bindTagView(ViewHolder holder, int position, ViewGroup parent) {
        // A null entry or null filter value returns early. The recycled view is first cleared and
        // reset to the unselected style.
        if (CollectionUtils.isEmpty(values) || values.get(position) == null || values.get(position).getFilterValue() == null) {
            CustomTextView emptyTag = (CustomTextView) holder.findView(R.id.tag);
            emptyTag.setText("");
            applyTagStyle(emptyTag, (ImageView) holder.findView(R.id.tag_close), false);
            return;
        }

        ScreeningFilterValue value = values.get(position);
        CustomTextView tag = (CustomTextView) holder.findView(R.id.tag);
        tag.setText(value.getFilterValue().getLabel());

        ImageView closeIcon = (ImageView) holder.findView(R.id.tag_close);
        applyTagStyle(tag, closeIcon, value.isSelected());
    }

    /**
     * selected gives the highlight colour, the selected background and a visible close icon;
     * otherwise the text is dark gray on the plain background and the close icon is set gone.
     */
    private void applyTagStyle(CustomTextView tag, ImageView closeIcon, boolean selected) {
        if (selected) {
            tag.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
            tag.setBackgroundResource(R.drawable.item_bg_selected);
            WidgetUtils.setGone(closeIcon, false);
        } else {
            tag.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
            tag.setBackgroundResource(R.drawable.item_bg);
            WidgetUtils.setGone(closeIcon, true);
        }
    }
}
