/*
 * Binds the single header of a tag's post list, choosing one of three layouts inside one inflated
 * view. A non-empty image URL passed to the constructor wins and shows the default header with
 * that image. Otherwise tagInfo picks either a title-only header or a full header with avatar,
 * name and an optional description. Both inputs are fixed in the constructor, so every bind shows
 * the same header.
 */
package com.calravo.purchase.social.feed.adapter.tag;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.HeaderViewDelegate;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.FeedTagListInfo;
import com.calravo.core.imageloader.ImageLoader;

public class TagListHeaderAdapter extends HeaderViewDelegate {

    private FeedTagListInfo tagInfo;
    private String imageUrl;

    public TagListHeaderAdapter(Context context, FeedTagListInfo tagInfo, String imageUrl) {
        super(context, Integer.MIN_VALUE);

        this.tagInfo = tagInfo;
        this.imageUrl = imageUrl;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.social_tag_list_header_view;
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    protected void convertHeader(@NonNull ItemViewHolder holder) {

        // All three variants are hidden first, so only the branch chosen below becomes visible.
        // When imageUrl is empty and tagInfo is null, all three stay hidden.
        holder.hideView(R.id.social_tag_list_default_header);
        holder.hideView(R.id.social_tag_list_normal_header);
        holder.hideView(R.id.social_tag_list_header_only_title);

        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_tag_list_header_default), imageUrl, R.drawable.loading_product);

            holder.showView(R.id.social_tag_list_default_header);

        } else if (tagInfo != null) {

            // The title-only layout needs a blank image, a non-blank name and a blank description.
            // Any other mix, including everything blank, falls through to the full header.
            if (StringUtils.isBlank(tagInfo.getImage()) && !StringUtils.isBlank(tagInfo.getDisplayName()) && StringUtils.isBlank(tagInfo.getDesc())) {

                holder.setText(R.id.ctv_display_name, tagInfo.getDisplayName());

                holder.showView(R.id.social_tag_list_header_only_title);
            } else {

                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_avatar), tagInfo.getImage(), R.drawable.loading_product);

                holder.setText(R.id.ctv_user_name, tagInfo.getDisplayName());

                // The description and the avatar are each hidden when blank. The full header can
                // therefore show the name alone, the name with text, or the name with an avatar.
                if (StringUtils.isBlank(tagInfo.getDesc())) {
                    WidgetUtils.setGone(holder.getView(R.id.ctv_description), true);
                } else {
                    WidgetUtils.setGone(holder.getView(R.id.ctv_description), false);
                    holder.setText(R.id.ctv_description, tagInfo.getDesc());
                }

                if (StringUtils.isBlank(tagInfo.getImage())) {
                    WidgetUtils.setGone(holder.getView(R.id.civ_avatar), true);
                } else {
                    WidgetUtils.setGone(holder.getView(R.id.civ_avatar), false);
                }

                holder.showView(R.id.social_tag_list_normal_header);
            }
        }
    }

    @Override
    protected void onBindFooter(@NonNull ItemViewHolder holder) {

    }
}
