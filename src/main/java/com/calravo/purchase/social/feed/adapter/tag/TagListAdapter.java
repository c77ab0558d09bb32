/*
 * Renders the grid cells of a tag's post list. onCreateViewHolder inflates the cell and sets its
 * image height from the screen width. onBindViewHolder fills the author name and avatar, loads the
 * post image and wires the tap to open the post's template. isForViewType accepts any non-null
 * element, so this delegate claims every populated position in the list.
 */
package com.calravo.purchase.social.feed.adapter.tag;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedTagListModel;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.core.imageloader.ImageLoader;

import java.util.List;

public class TagListAdapter extends ItemViewDelegate<List<FeedTagListModel>> {

    public TagListAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedTagListModel> items, int position) {
        // The list is typed as FeedTagListModel, so the instanceof test is true for every non-null
        // element, and only a null element is rejected.
        FeedTagListModel item = items.get(position);

        return item == null ? false : item instanceof FeedTagListModel;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        ItemViewHolder holder = ItemViewHolder.inflate(context, parent, R.layout.social_tag_list_item);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((CustomImageView) holder.getView(R.id.civ_tag_image)).getLayoutParams();

        // Image height is half of the screen width after subtracting 30dp. For example, on a
        // 1080px screen at density 3 it is (1080 - 90) / 2 = 495px.
        params.height = (CommonUtils.getScreenWidth() - DensityUtils.dip2px(30.0F)) / 2;

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedTagListModel> data, int position, @NonNull ItemViewHolder holder) {
        final FeedTagListModel model = data.get(position);

        // A null element leaves the recycled cell showing its previous content.
        if (model != null) {

            // Without a feed user, the name and avatar are not reset from the previous bind.
            if (model.getFeedUser() != null) {
                holder.setText(R.id.ctv_user_name, model.getFeedUser().getNickName());

                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_avatar), model.getFeedUser().getAvatar(), R.drawable.social_default_photo);
            }

            // HTTP URLs use the three-argument load with a placeholder. Any other value goes
            // through the four-argument overload with null as its last argument.
            if (CommonUtils.isHttpUrl(model.getFeedImage())) {
                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_tag_image), model.getFeedImage(), R.drawable.loading_product);
            } else {
                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_tag_image), model.getFeedImage(), R.drawable.loading_product, null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The analytics event is logged before the template is started, and the
                    // template gets an empty string as its last argument.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_tagdet_feedclick");

                    TemplateUtils.startTemplate(context, model.getTemplate(), model.getQuery(), model.getStatUrl(), "");
                }
            });
        }
    }
}
