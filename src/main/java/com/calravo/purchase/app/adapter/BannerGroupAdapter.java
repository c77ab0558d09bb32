/*
 * Supplies one image view per banner of a group, each an equal share of the screen width, with a
 * height derived from the group's image scale.
 */
package com.calravo.purchase.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ItemSource;

/**
 * 单元格组合广告条的适配器
 */
public class BannerGroupAdapter implements ItemSource {

    private BannerGroup bannerGroup;

    /**
     * Filled on the first adjustImgScale call from the first banner's scale, or with 1 when that
     * scale is zero.
     */
    private float cachedImgScale;

    public BannerGroupAdapter(BannerGroup bannerGroup) {
        this.bannerGroup = bannerGroup;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return bannerGroup.getBannerList().size();
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        CustomImageView image = (CustomImageView) View.inflate(
                CalravoApplication.getAppContext(), R.layout.item_home_horizontalscroll, null);

        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width is an equal share of the screen and height divides it by the group scale, e.g.
        // 1080 / 3 = 360 px wide and 360 / 1.5 = 240 px high.
        imgParams.width = CommonUtils.getScreenWidth() / bannerGroup.getNumberPerRow();
        imgParams.height = (int) (imgParams.width / adjustImgScale(bannerGroup.getImgScale()));
        image.setLayoutParams(imgParams);

        ImageLoader.getInstance().display(image,
                bannerGroup.getBannerList().get(position).getImgUrl(),
                R.drawable.loading_product);

        return image;
    }

    /**
     * 根据第一张图片缓存imgscale，返回传入的imgScale
     * 
     * @param imgScale
     * @return
     */
    public float adjustImgScale(float imgScale) {
        // Needs at least one banner, since the first one is read; a zero scale is stored as 1, so
        // this lookup runs only once.
        if (cachedImgScale == 0) {
            cachedImgScale = bannerGroup.getBannerList().get(0).getImgScale();

            if (cachedImgScale == 0) {
                cachedImgScale = 1f;
            }
        }
        return imgScale;
    }

}
