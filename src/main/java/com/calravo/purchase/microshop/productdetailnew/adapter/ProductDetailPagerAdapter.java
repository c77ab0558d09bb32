/*
 * Builds the product detail screen's tabs and the fragment behind each one. The constructor reads
 * the tab titles from a string array and keeps only the tabs the ProductDetailPresenter has
 * content for. getItem later works out which tab a position holds by matching its title against
 * those array entries. Each fragment gets its data in a Bundle filled from the presenter, so the
 * presenter must already hold the product data when the adapter is built.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.productdetailnew.fragment.ProductCommentContentFragment;
import com.calravo.purchase.microshop.productdetailnew.fragment.ProductImageFragment;
import com.calravo.purchase.microshop.productdetailnew.fragment.ProductNativeImageTextFragment;
import com.calravo.purchase.microshop.productdetailnew.fragment.ProductRecommendFragment;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;

import java.util.ArrayList;

public class ProductDetailPagerAdapter extends FragmentPagerAdapter {

    private ProductDetailPresenter detailProvider;
    private ArrayList<String> titleList = new ArrayList<String>();

    private String[] titles;

    public ProductDetailPagerAdapter(FragmentManager fm, ProductDetailPresenter provider) {
        super(fm);
        this.detailProvider = provider;
        // The tab list is fixed here; later changes in the presenter neither add nor remove tabs.
        buildTitles();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    private void buildTitles() {
        // The array needs at least four entries, since indexes 0 to 3 are read. With no
        // description text and 12 comments, the tabs are titles[0], titles[2] + "(12)" and
        // titles[3], so getCount returns 3.
        titles = CalravoApplication.getAppContext().getResources().getStringArray(R.array.product_detail_titles);
        // 商品tab
        titleList.add(titles[0]);
        // 图文tab
        if (!TextUtils.isEmpty(detailProvider.getDescriptionText())) {
            titleList.add(titles[1]);
        }
        // 评论tab
        int commentCount = detailProvider.getTotalCount();
        if (commentCount > 0) {
            // Because the count is appended to this title, getItem matches titles with contains
            // and not equals.
            titleList.add(titles[2]+"("+ commentCount+")");
        }
        // 推荐tab
        titleList.add(titles[3]);
    }

    @Override
    public Fragment getItem(int position) {
        //默认位置
        Fragment mFragment = new Fragment();
        // 商品tab
        if (titleList.get(position).contains(titles[0])) {
            // Edit mode 2 switches the first tab to the native image-and-text fragment, which also
            // receives the recommendation list, size, summary, sign and coupon data. Any other
            // mode shows the description through ProductImageFragment with the sign, coupon and
            // common-view data.
            if (detailProvider.getEditMode() == 2) {
                mFragment = createNativeImageTextFragment();
            } else {
                mFragment = createImageFragment(position);
            }
        }
        // 图文tab
        else if (titleList.get(position).contains(titles[1])) {
            // This tab reuses ProductImageFragment with only the description text and the tab's
            // position.
            mFragment = createDetailImageFragment(position);
        }
        // 评论tab
        else if (titleList.get(position).contains(titles[2])) {
            mFragment = createCommentFragment(position);
        }
        // 推荐tab
        else if (titleList.get(position).contains(titles[3])) {
            mFragment = createRecommendFragment(position);
        }
        return mFragment;
    }

    private ProductRecommendFragment createRecommendFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("shop_recommend_list", detailProvider.getLoveList());
        bundle.putString("trackId",detailProvider.getTrackId());
        // Each fragment except the native one is told its own tab index under "viewPager_index".
        bundle.putInt("viewPager_index", position);
        return ProductRecommendFragment.newInstance(bundle);
    }

    private ProductCommentContentFragment createCommentFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("shop_comment_count", detailProvider.getAppraiseCount());
        bundle.putString("productId", detailProvider.getProductId());
        bundle.putString("shop_id", detailProvider.getShopId());
        bundle.putInt("tag_id", 0);
        bundle.putInt("viewPager_index", position);
        // The comment fragment is opened with tag 0 and a fixed "form_comment" value of 17,
        // whatever the product.
        bundle.putInt("form_comment", 17);
        return ProductCommentContentFragment.newInstance(bundle);
    }

    private ProductImageFragment createImageFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("product_image_url", detailProvider.getDescriptionText());
        bundle.putInt("viewPager_index", position);
        bundle.putSerializable("product_shop_sign_info", detailProvider.getActivityInfo());
        bundle.putSerializable("product_coupon_info", detailProvider.getCouponList());
        bundle.putSerializable("product_detail_common_view", detailProvider.getDescriptionProductJson());
        return ProductImageFragment.newInstance(bundle);
    }

    private ProductImageFragment createDetailImageFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("product_image_url", detailProvider.getDescriptionText());
        bundle.putInt("viewPager_index", position);
        return ProductImageFragment.newInstance(bundle);
    }

    private ProductNativeImageTextFragment createNativeImageTextFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_native_img_text_data", detailProvider.getImageTextInfo());
        bundle.putSerializable("shop_recommend_list", detailProvider.getLoveList());
        bundle.putString("trackId", detailProvider.getTrackId());
        bundle.putSerializable("product_size_info_data", detailProvider.getSizeParams());
        bundle.putSerializable("product_summary_info_data", detailProvider.getProductSummaryInfo());
        bundle.putSerializable("product_shop_sign_info", detailProvider.getActivityInfo());
        bundle.putSerializable("product_coupon_info", detailProvider.getCouponList());
        return ProductNativeImageTextFragment.newInstance(bundle);
    }
}
