/*
 * Shows a horizontal row of selectable search tags built from a banner group and reports each tap
 * to a listener. setData wraps each banner in a TagBanner carrying a selected flag and decides
 * single or multiple selection from the first banner's filter type. It then installs a TagAdapter
 * over that list. refreshTags, clearSelection and taps change the same list in place and ask the
 * adapter to redraw. In single-select mode a tap toggles the tapped tag and clears every other
 * one.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.BaseListAdapter;
import android.support.v7.widget.RecyclerView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索标签列表
 */
public class TagSearchView extends LinearLayout {

    private RecyclerView recyclerView;

    /**
     * Built by setData. refreshTags clears and refills this same list object and then notifies the
     * adapter instead of building a new one.
     */
    private List<TagBanner> tagBanners;

    private TagAdapter tagAdapter;

    private Context context;

    /**
     * Decided in setData from the first banner only; refreshTags does not re-evaluate it.
     */
    private boolean multiSelect;//True为多选

    /**
     * May stay null, in which case taps still change the selection but nothing is notified.
     */
    private OnTagSelectListener listener;

    public TagSearchView(Context context) {
        super(context);
        initView(context);
    }

    public TagSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TagSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context c) {
        context = c;

        inflate(context, R.layout.view_search_tag, this);

        recyclerView = (RecyclerView) findViewById(R.id.tag_recycleview);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Returns early on a null group, an empty banner list or a missing context. Each call builds a
     * new tag list and adapter, so earlier selections are dropped.
     */
    public void setData(BannerGroup bannerGroup) {
        if (bannerGroup == null || CollectionUtils.isEmpty(bannerGroup.getBannerList()) || context == null) {
            return;
        }
        buildTagBanners(bannerGroup.getBannerList());
        if (!CollectionUtils.isEmpty(tagBanners)) {
            checkMultiSelect(bannerGroup);
            tagAdapter = new TagAdapter(context, tagBanners);
            recyclerView.setAdapter(tagAdapter);
        }
    }

    /*更新标签内容*/
    public void refreshTags(BannerGroup bannerGroup) {
        // Precondition: setData must already have built tagBanners, because this clears that list.
        // Every refreshed tag starts unselected.
        if (bannerGroup == null || CollectionUtils.isEmpty(bannerGroup.getBannerList())) {
            return;
        }
        List<Banner> banners = bannerGroup.getBannerList();
        tagBanners.clear();
        for (Banner banner : banners) {
            TagBanner tagBanner = new TagBanner();
            tagBanner.setBanner(banner);
            tagBanner.setSelected(false);
            tagBanners.add(tagBanner);
        }

        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    /*创建selection model*/
    private void buildTagBanners(List<Banner> bannerList) {
        // Every tag starts unselected; an empty input keeps the previous list.
        if (CollectionUtils.isEmpty(bannerList)) {
            return;
        }
        tagBanners = new ArrayList<TagBanner>();
        for (Banner banner : bannerList) {
            TagBanner tagBanner = new TagBanner();
            tagBanner.setBanner(banner);
            tagBanner.setSelected(false);
            tagBanners.add(tagBanner);
        }
    }

    /*判断是否为多选的类型*/
    private void checkMultiSelect(BannerGroup bannerGroup) {
        // Only the first banner's filter type decides the mode, and that filter type must be
        // non-null. Any value other than "multiple" means single select.
        if (bannerGroup == null || CollectionUtils.isEmpty(bannerGroup.getBannerList())) {
            return;
        }
        if (bannerGroup.getBannerList().get(0).getFilterType().equals("multiple")) {
            multiSelect = true;
        } else {
            multiSelect = false;
        }
    }

    /**
     * Toggles the tapped tag first, then in single-select mode clears every other tag, so tapping
     * the selected tag leaves none selected. For example, with A selected and B not, tapping B
     * selects B and clears A. In multi-select mode the tap only flips the tapped tag.
     */
    private void selectTag(List<TagBanner> tagBanner, int position) {
        if (CollectionUtils.isEmpty(tagBanner) || tagAdapter == null || position > tagBanner.size()) {
            return;
        }
        toggleSelected(tagBanner.get(position));
        if (!multiSelect) {
            for (int i = 0; i < tagBanner.size(); i++) {
                if (position == i) {
                    continue;
                }
                tagBanner.get(i).setSelected(false);
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    private void toggleSelected(TagBanner tagBanner) {
        if (tagBanner == null) {
            return;
        }
        if (tagBanner.isSelected()) {
            tagBanner.setSelected(false);
        } else {
            tagBanner.setSelected(true);
        }
    }

    /**
     * Selected tags get the selected colour and background; all others get the normal pair. This
     * runs on every bind, so recycled views always match their tag.
     */
    private void updateTagStyle(CustomTextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.color_fa2b5c));
            textView.setBackgroundResource(R.drawable.bg_search_tag_item_selected);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            textView.setBackgroundResource(R.drawable.bg_search_tag_item_normal);
        }
    }

    /**
     * Does nothing before setData has created tags and an adapter.
     */
    public void clearSelection() {
        if (CollectionUtils.isEmpty(tagBanners) || tagAdapter == null) {
            return;
        }
        for (TagBanner tagBanner : tagBanners) {
            tagBanner.setSelected(false);
        }
        tagAdapter.notifyDataSetChanged();
    }

    public class TagAdapter extends BaseListAdapter {

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            bindTag((ItemViewHolder) holder, position);
        }

        public TagAdapter(Context context, List<TagBanner> modelList) {
            super(context, modelList);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.view_search_tag_item;
        }

        @Override
        public View getItemView(int viewType) {
            return null;
        }

        /**
         * Each bind sets a fresh TagClickListener that captures the adapter's items and this
         * position. A null tag or banner leaves the recycled view as its previous binding set it.
         */
        public void bindTag(ItemViewHolder holder, final int position) {
            CustomTextView tagView = (CustomTextView) holder.findView(R.id.search_tag_item);
            final TagBanner tagBanner = (TagBanner) items.get(position);
            if (tagBanner == null || tagBanner.getBanner() == null) {
                return;
            }
            tagView.setText(tagBanner.getBanner().getValue());
            updateTagStyle(tagView, tagBanner.isSelected());
            tagView.setOnClickListener(new TagClickListener(items, position));
        }
    }

    public class TagClickListener implements OnClickListener {

        private List<TagBanner> tags;
        private int position;

        public TagClickListener(List<TagBanner> tagList, int position) {
            tags = tagList;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The selection is updated before the listener runs, so the flag it receives is the
            // tapped tag's state after the tap.
            if (CollectionUtils.isEmpty(tags)) {
                return;
            }
            selectTag(tags, position);

            if (listener != null) {
                listener.onTagSelected(tags, position, tags.get(position).isSelected());
            }
        }
    }

    /**
     * Pairs a banner with its selection flag. Being a non-static inner class, each instance holds
     * a reference to its TagSearchView.
     */
    public class TagBanner implements Serializable {
        private static final long serialVersionUID = -3459903535586687857L;
        private Banner banner;
        private boolean selected;

        public Banner getBanner() {
            return banner;
        }

        public void setBanner(Banner banner) {
            this.banner = banner;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public void setListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTagSelectListener {
        void onTagSelected(List<TagBanner> tagBanner, int position, boolean selected);
    }
}
