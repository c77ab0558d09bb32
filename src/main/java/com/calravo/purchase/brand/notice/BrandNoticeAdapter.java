/*
 * Feeds an expandable list of brand categories, with one group header per category and one child
 * row per brand. The activity passes in its own categories list and the adapter reads it live, so
 * the activity edits that list and calls notifyDataSetChanged instead of handing over a new one.
 * Edit mode, set by the activity, decides whether rows show a checkbox. A checkbox tap flips the
 * brand's checked flag and reports the brand through toggleBrandSelection, which keeps the
 * activity's selection list in step. Group and child views share one holder class.
 */
package com.calravo.purchase.brand.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BrandCategory;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.home.newlist.BaseListAdapter;

import java.util.ArrayList;

public class BrandNoticeAdapter extends BaseListAdapter {
    /**
     * Shared by reference with the activity, so removals and reloads there show up here on the
     * next notifyDataSetChanged.
     */
    private ArrayList<BrandCategory> categories;
    private BrandNoticeListActivity activity;
    /**
     * Read only while rows are bound, so a change takes effect after the next
     * notifyDataSetChanged.
     */
    private boolean editMode = false;

    public BrandNoticeAdapter(ArrayList<BrandCategory> categories,
            BrandNoticeListActivity brandNoticeActivity) {
        this.categories = categories;
        activity = brandNoticeActivity;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        // Out-of-range positions and a missing brand list give null instead of throwing. For
        // example, childPos 3 in a category of 3 brands returns null.
        BrandCategory category = categories.get(groupPos);
        if (category != null) {
            ArrayList<Brand> brands = category.getBrandList();
            if (brands != null && childPos < brands.size() && childPos >= 0) {
                return brands.get(childPos);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        // Every child reports the same id, 0.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        BrandCategory category = categories.get(groupPos);
        if (category != null) { return category.getBrandList().size(); }
        return 0;
    }

    @Override
    public View getChildView(int groupPos, int childPos, View convertView,
            ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates its views and caches them in a holder. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.brand_notice_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkBox);
            holder.logoImage = (CustomImageView) convertView.findViewById(R.id.iv_brand_log);
            holder.discountText = (TextView) convertView.findViewById(R.id.tv_brand_dicount);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_brand_status);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_brand_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_brand_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BrandCategory category = categories.get(groupPos);
        if (category != null) {
            final Brand brand = category.getBrandList().get(childPos);
            // Visibility and checked state are both set on every bind because a recycled row may
            // still carry another brand's state.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(brand.isChecked());
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(holder.logoImage, brand.getLogoUrl(),
                    R.drawable.loading_product);
            // The discount goes through formatOneDecimal before it fills the discount template
            // string.
            holder.discountText.setText(String.format(
                    activity.getResources().getString(R.string.this_discount),
                    CommonUtils.formatOneDecimal(brand.getDiscount())));
            holder.titleText.setText(brand.getTitle());

            // Every branch sets both the status text and the time text, so a recycled row never
            // keeps the previous brand's values. Status 6 blanks the time.
            if (brand.getStatus() == 5) {// 即将上线
                String tips = brand.getConcernNotice();
                holder.timeText.setText(tips);
                holder.statusText
                        .setText(activity.getResources().getString(R.string.brand_coming));
            } else if (brand.getStatus() == 6) {// 活动结束
                holder.statusText.setText(activity.getResources().getString(
                        R.string.brand_endtime));
                holder.timeText.setText("");
            } else {
                // Any other status counts down from the brand's end time.
                String tips = String.format(
                        activity.getResources().getString(R.string.brand_endtime_tips),
                        CommonUtils.getCountdownText(brand.getEndTime()));
                holder.statusText.setText(activity.getResources().getString(
                        R.string.brand_hot_sale));
                holder.timeText.setText(tips);
            }

            // A new listener is attached on each bind, so the closure captures the brand now shown
            // in this row, not the one the recycled view was first built for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the model flag first and then lets the activity add the brand to its
                    // selection list or remove it. The CheckBox has already toggled its own visual
                    // state on the tap.
                    brand.setChecked(!brand.isChecked());
                    activity.toggleBrandSelection(brand);
                }
            });

        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Headers use their own layout, so only the two header fields of the holder are filled
        // here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.brand_notice_header,
                    null);
            holder.headerTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.headerDescription = (TextView) convertView
                    .findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BrandCategory category = categories.get(groupPos);
        if (category != null) {
            holder.headerTitle.setText(category.getTitle());
            holder.headerDescription.setText(category.getDescription());
        }
        return convertView;
    }

	/**
	 * Child rows and group headers both use this holder. Each fills only its own fields and the
	 * others stay null.
	 */
	class ViewHolder {
        CheckBox checkBox;
        CustomImageView logoImage;
        TextView discountText;
        TextView statusText;
        TextView timeText;
        TextView titleText;

        TextView headerTitle;
        TextView headerDescription;
    }

}
