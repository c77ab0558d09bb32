/*
 * Binds a banner image row in the feed stream. It sizes the image to the screen width less a
 * margin, keeps the banner's aspect ratio and loads the image. On a tap it logs an analytics event
 * and opens the banner's template.
 */
package com.calravo.purchase.social.feed.adapter.stream;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.core.imageloader.ImageLoader;

public class BannerDelegate extends BaseAdapterDelegate<BaseBean, FeedActionListener> {
    @Override
    public int getLayoutId() {
        return R.layout.social_feed_stream_image_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, BaseBean baseBean, int position) {
        // Items that are not a Banner are ignored.
        if (baseBean != null && baseBean instanceof Banner) {
            final Banner banner = (Banner) baseBean;
            CustomImageView civImage = (CustomImageView) holder.getView(R.id.civ_image);

            RelativeLayout.LayoutParams image_params = (RelativeLayout.LayoutParams) civImage.getLayoutParams();

            // Width is the screen width minus 20dp, and height is that width divided by
            // getImgScale. For example, with a 1080px screen at density 3 and a scale of 2.0, the
            // width is 1080 - 60 = 1020 and the height is 510.
            image_params.width = CommonUtils.getScreenWidth() - DensityUtils.dip2px(20.0F);
            // Multiplying by 1.0f forces float division, so the ratio is not truncated before the
            // cast to int.
            image_params.height = (int) ((1.0f * image_params.width) / banner.getImgScale());

            ImageLoader.getInstance().displayImage(civImage, banner.getImgUrl(), R.drawable.loading_banner);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_feedactivity");

                    // Opens the banner's template with its query and stat URL, passing "LIST_IMG"
                    // as the last argument.
                    TemplateUtils.startTemplate(getContext(), banner.getTemplate(), banner.getQuery(), banner.getStatUrl(), "LIST_IMG");

                    // The transition is applied only when the context is an Activity, because
                    // applyActivityTransition takes an Activity.
                    if (getContext() instanceof Activity){
                        CommonUtils.applyActivityTransition((Activity) getContext(), false);
                    }
                }
            });
        }
    }
}
