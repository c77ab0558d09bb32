/*
 * Lists brand names in a ListView grouped by the first character of each item's sort key, with a
 * letter header above the first row of each group. Sections are character codes rather than
 * indexes into getSections, which returns null. getPositionForSection scans for the first row
 * whose key starts with that character. The grouping only looks at first occurrences and next
 * neighbours, so items with the same key are expected to sit next to each other.
 */
package com.calravo.purchase.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.search.view.SortItem;

import java.util.List;

/**
 * 品牌字母排序adapter
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortItem> items;

    private Context context;

    public SortAdapter(Context context, List<SortItem> items) {
        this.items = null;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder viewHolder;
        final SortItem sortItem = items.get(position);
        // Rows are recycled through the holder, so every branch below sets header visibility, text
        // and background again, overwriting what the previous row left.
        if (convertView == null) {
            viewHolder = new SortViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
            viewHolder.titleText = (CustomTextView) convertView.findViewById(R.id.title);
            viewHolder.catalogText = (CustomTextView) convertView.findViewById(R.id.catalog);
            viewHolder.dividerView = convertView.findViewById(R.id.catalog_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortViewHolder) convertView.getTag();
        }
        // The section is the character code of the sort key's upper-cased first character, e.g. "B"
        // gives 66.
        int section = getSectionForPosition(position);

        // 若位置置顶，设置字母头并显示
        if (position == getPositionForSection(section)) {
            // A row shows the header only when it is the first row whose key has this first
            // character; for example, the first brand keyed "B".
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            // The "*" key gets a smaller red header with the hot-brand string; other keys show the
            // key itself in larger dark text.
            if (sortItem.getSortKey().equals("*")) {
                viewHolder.catalogText.setText(context.getResources().getString(R.string.search_hot_brand));
                viewHolder.catalogText.setTextSize(13);
                viewHolder.catalogText.setTextColor(context.getResources().getColor(R.color.color_fe3355));
            } else {
                viewHolder.catalogText.setText(sortItem.getSortKey());
                viewHolder.catalogText.setTextSize(16);
                viewHolder.catalogText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.catalogText.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        // A row followed by a different sort key gets the no-line background, which closes its
        // group. A row whose next item shares the key gets the middle background.
        if (items.size() - 1 > position) {
            if (!items.get(position + 1).getSortKey().equals(sortItem.getSortKey())) {
                viewHolder.titleText.setBackgroundResource(R.drawable.setting_no_line);
            } else {
                viewHolder.titleText.setBackgroundResource(R.drawable.setting_middle);
            }
        }
        // The last row has no next item, so it always gets the no-line background.
        if (items.size() - 1 == position) {
            viewHolder.titleText.setBackgroundResource(R.drawable.setting_no_line);
        }
        viewHolder.titleText.setText(items.get(position).getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan of up to getCount rows. Returns -1 when no key starts with that character.
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getSortKey().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int postion) {
        // Uppercasing puts "b" and "B" in the same section. Every sort key must be non-empty,
        // since charAt(0) is read.
        return items.get(postion).getSortKey().toUpperCase().charAt(0);
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static final class SortViewHolder {
        CustomTextView catalogText;

        CustomTextView titleText;

        View dividerView;
    }
}
