/*
 * Binds a container of up to four banners as one large header image plus a row of smaller images,
 * one per remaining banner. Row images are reused across binds, created when missing and trimmed
 * when the new container has fewer banners. Every image opens its banner's template on tap, using
 * the context of the most recently bound holder. All row images share one aspect ratio, taken from
 * the second banner.
 */
package com.calravo.purchase.app.adapter.group;

import android.content.Context;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Container;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

/**
 * 多Banner处理器
 */
public class MultiBannerHandler extends BaseItemViewHandler<Container> {

    /**
     * Shared by every row image in a bind. loadBannerImage reads it for non-header images, and it
     * is updated only when index 1 holds a Banner.
     */
    private float imgScale;
    private Context context;

    @Override
    public void bindView(ViewGroup itemParent, ViewHolder holder, Container data, int pos) {
        super.bindView(itemParent, holder, data, pos);
        // A null or empty container returns before any view is touched, so the holder keeps
        // whatever it showed before.
        if (data == null || CommonUtils.isListEmpty(data.getBaseBeanList())) {
            return;
        }
        context = holder.getRootView().getContext();
        final CustomImageView imgHeader = ((CustomImageView) holder.findView(R.id.img_banner_header));
        LinearLayout layout = (LinearLayout) holder.findView(R.id.muti_banner_container);
        Space view = (Space) holder.findView(R.id.deliver_view);
        // The spacer gets setGone(true) only at adapter position 0 and false everywhere else.
        if (pos == 0) {
            WidgetUtils.setGone(view, true);
        } else {
            WidgetUtils.setGone(view, false);
        }
        List<BaseBean> beanList = data.getBaseBeanList();
        int size;
        // Entries past the fourth are ignored. Index 0 becomes the header, and indexes 1 to 3 map
        // to row children 0 to 2.
        if (beanList.size() > 4) {
            size = 4;
        } else {
            size = beanList.size();
        }
        // With a single banner only the header is used, so the row container is passed true to
        // setGone.
        if (size == 1) {
            WidgetUtils.setGone(layout, true);
        } else {
            WidgetUtils.setGone(layout, false);
        }
        for (int i = 0; i < size; i++) {
            if (beanList.get(i) != null && beanList.get(i) instanceof Banner) {
                if (i == 0) {
                    loadBannerImage(imgHeader, (Banner) beanList.get(i), true);
                } else {
                    if (i == 1) {
                        imgScale = beanList.get(i).getImgScale();
                    }

                    // Row children are reused by index and created only when that slot is empty.
                    if (layout.getChildAt(i - 1) == null) {
                        layout.addView(createImageView());
                    }
                    loadBannerImage((CustomImageView) layout.getChildAt(i - 1), (Banner) beanList.get(i), false);
                }
            }
        }
        // Drops row children beyond size - 1. A holder that showed four banners and now binds two
        // keeps child 0 and removes children 1 and 2.
        if (layout.getChildCount() > size - 1) {
            layout.removeViews(size - 1, layout.getChildCount() - (size - 1));
        }
    }

    private CustomImageView createImageView() {
        CustomImageView image = new CustomImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives every row image an equal share of the LinearLayout, and FIT_XY stretches
        // each image to fill its bounds.
        params.weight = 1;
        image.setLayoutParams(params);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        return image;
    }

    private void loadBannerImage(CustomImageView img, final Banner banner, boolean isHeader) {
        if (isHeader) {
            // The header uses the inverse of its own banner's scale, while row images use the
            // shared imgScale with different arguments. In both cases a scale of 2.0 gives ratio
            // 0.5.
            ImageLoader.getInstance().loadImageWithRatio(img, banner.getImgUrl(), R.drawable.loading_banner, 0, 1, 1f / banner.getImgScale());
        } else {
            ImageLoader.getInstance().loadImageWithRatio(img, banner.getImgUrl(), R.drawable.loading_banner, 0, 3, 1f / imgScale);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with a null or empty template still gets a tappable image, but the tap
                // does nothing.
                if (!TextUtils.isEmpty(banner.getTemplate())) {

                    TemplateUtils.startTemplate(context, banner.getTemplate(), banner.getQuery());
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_muti_banner;
    }

    @Override
    public int getSpanLayoutId() {
        return R.layout.view_muti_banner;
    }
}
