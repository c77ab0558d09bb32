/*
 * Shows one large image and four small images from a quality-check record, plus an optional
 * description, and opens a photo browser at the tapped image. The constructor inflates the layout
 * and registers this view as the click listener for all five images. bindData hides the whole view
 * unless the record has exactly five image URLs. Otherwise it loads each image at a width derived
 * from the screen width and stores the record and presenter. onClick reads that stored state, so
 * bindData must have succeeded before the first tap.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.QualityCheck;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;

import java.util.ArrayList;

public class ProductDetailMixedView extends LinearLayout implements View.OnClickListener {
    private final float largeImageRatio = 1.7916666f;
    private final float smallImageRatio = 1;
    /**
     * Subtracted, after conversion to pixels, from the screen width in getValidWidth to get the
     * width shared by the large column and the two small columns.
     */
    private final float horizontalPaddingDp = 30;
    private CustomImageView largeImageView;
    private CustomImageView leftTopImageView;
    private CustomImageView rightTopImageView;
    private CustomImageView leftBottomImageView;
    private CustomImageView rightBottomImageView;
    private CustomTextView descriptionView;
    private RelativeLayout descriptionContainer;
    private ProductDetailPresenter imageBrowseLauncher;
    QualityCheck qualityCheck;

    public ProductDetailMixedView(Context context) {
        super(context);
        initViews(context);
        bindClickListeners(context);
    }

    public void bindData(QualityCheck qualityCheck, ProductDetailPresenter launcher) {
        // Exactly five URLs are required because getImageUrl reads indices 0 to 4 from both
        // imgList and imgParamList. Any other size hides the view and returns before the stored
        // presenter and record are replaced.
        if (CommonUtils.isListEmpty(qualityCheck.getImgList()) || 5 != qualityCheck.getImgList().size()) {
            WidgetUtils.setGone(this, true);
            return;
        }
        WidgetUtils.setGone(this, false);
        this.imageBrowseLauncher = launcher;
        this.qualityCheck = qualityCheck;
        // Worked example: on a 1080 px screen where 30 dp is 90 px, the valid width is 990. The
        // large image gets 990 * 120 / 330 = 360 px, and each small image gets (990 - 360) / 2 =
        // 315 px.
        ImageLoader.getInstance().displayImage(largeImageView, getImageUrl(qualityCheck, 0), R.drawable.loading_banner, getLargeImageWidth(), largeImageRatio);
        ImageLoader.getInstance().displayImage(leftTopImageView, getImageUrl(qualityCheck, 1), R.drawable.loading_banner, getSmallImageWidth(), smallImageRatio);
        ImageLoader.getInstance().displayImage(rightTopImageView, getImageUrl(qualityCheck, 2), R.drawable.loading_banner, getSmallImageWidth(), smallImageRatio);
        ImageLoader.getInstance().displayImage(leftBottomImageView, getImageUrl(qualityCheck, 3), R.drawable.loading_banner, getSmallImageWidth(), smallImageRatio);
        ImageLoader.getInstance().displayImage(rightBottomImageView, getImageUrl(qualityCheck, 4), R.drawable.loading_banner, getSmallImageWidth(), smallImageRatio);
        // A null or empty description hides its whole container, so no blank text row is left on
        // screen.
        if (TextUtils.isEmpty(qualityCheck.getDescription())) {
            WidgetUtils.setGone(descriptionContainer, true);
        } else {
            WidgetUtils.setGone(descriptionContainer, false);
            descriptionView.setText(qualityCheck.getDescription());
        }
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.detail_mixed_view, this);
        ViewFinder finder = new ViewFinder(this);
        largeImageView = (CustomImageView) finder.findView(R.id.large_image);
        leftTopImageView = (CustomImageView) finder.findView(R.id.left_top_image);
        rightTopImageView = (CustomImageView) finder.findView(R.id.right_top_image);
        leftBottomImageView = (CustomImageView) finder.findView(R.id.left_bottom_image);
        rightBottomImageView = (CustomImageView) finder.findView(R.id.right_bottom_image);
        descriptionView = (CustomTextView) finder.findTextView(R.id.description);
        descriptionContainer = (RelativeLayout) finder.findView(R.id.rl_description_container);
    }

    private void bindClickListeners(Context context) {
        largeImageView.setOnClickListener(this);
        leftTopImageView.setOnClickListener(this);
        rightTopImageView.setOnClickListener(this);
        leftBottomImageView.setOnClickListener(this);
        rightBottomImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a click from any unmapped view opens the browser at the first image.
        int index = 0;
        switch (v.getId()) {
            case R.id.large_image:
                index = 0;
                break;
            case R.id.left_top_image:
                index = 1;
                break;
            case R.id.right_top_image:
                index = 2;
                break;
            case R.id.left_bottom_image:
                index = 3;
                break;
            case R.id.right_bottom_image:
                index = 4;
                break;
            default:
                break;
        }
        // Uses the presenter and record stored by the last successful bindData call.
        imageBrowseLauncher.openPhotoBrowser(getImageUrlLists(), index, true, 0);
    }

    private ArrayList<String> getImageUrlLists() {
        // A list of five or fewer entries is passed on exactly as getImgList returns it. A longer
        // list is replaced by a new ArrayList built from subList(0, 4).
        return 5 < qualityCheck.getImgList().size() ? new ArrayList<>(qualityCheck.getImgList().subList(0, 4)) : qualityCheck.getImgList();
    }

    private String getImageUrl(QualityCheck qualityCheck, int index) {
        // Each URL is the image entry joined with the parameter string at the same index, so
        // imgParamList needs at least index + 1 entries.
        return qualityCheck.getImgList().get(index) + qualityCheck.getImgParamList().get(index);
    }

    private int getLargeImageWidth() {
        // Multiplies before dividing, so the integer division loses at most one pixel instead of
        // truncating the 120/330 fraction to zero.
        return getValidWidth() * 120 / 330;
    }

    private int getSmallImageWidth() {
        // The two small columns split the rest of the width equally. Integer division drops an odd
        // leftover pixel.
        return (getValidWidth() - getLargeImageWidth()) / 2;
    }

    private int getValidWidth() {
        // Result is in pixels: the screen width minus the horizontal padding converted from dp.
        return CommonUtils.getScreenWidth() - DensityUtils.dip2px(horizontalPaddingDp);
    }
}
