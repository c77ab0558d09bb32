/*
 * Shows a product's inspector remarks or its brand commitment, chosen by the type passed to
 * bindData, and hides itself when neither applies. initViews inflates the layout and sends the
 * inspection grid's item clicks to this view. bindData calls bindInspection or bindBrandPromise,
 * and each of these toggles its own container and stores its image list in the shared imageUrls
 * field. Grid taps read imageUrls and pass it to the presenter stored by bindData, so taps do
 * nothing until bindData has run with a non-null presenter.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Inspection;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.app.view.widget.CustomRelativeLayout;
import com.calravo.purchase.microshop.bean.BrandCommitment;
import com.calravo.purchase.microshop.productdetailnew.adapter.ImageGridAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 商品详情页：验货与品牌承诺view
 *
 */
public class ProductCheckerBrandPromiseView extends LinearLayout implements LineGridView.OnItemClickListener{

    //验货
    private CustomRelativeLayout inspectionContainer;
    /**
     * Title, remark text, marker icon and image grid of the inspection block, all inside
     * inspectionContainer.
     */
    private TextView inspectionNameView;
    private TextView inspectionDescView;
    private ImageView inspectedIcon;
    private LineGridView inspectionGrid;
    //品牌承诺
    private CustomRelativeLayout brandPromiseContainer;
    /**
     * Text, first-image thumbnail and image count of the brand-commitment block, all inside
     * brandPromiseContainer.
     */
    private TextView brandPromiseView;
    private CustomImageView promiseIcon;
    private TextView promiseCountView;

    /**
     * Image URLs of whichever block was bound last: bindInspection stores a copy cut to five,
     * bindBrandPromise stores the list as given, and onItemClick hands this list to the photo
     * browser.
     */
    private ArrayList<String> imageUrls;
    /**
     * Presenter from bindData; while it is null, onItemClick does nothing.
     */
    private ProductDetailPresenter listener;

    public ProductCheckerBrandPromiseView(Context context){
        super(context);
        initViews();
    }

    public ProductCheckerBrandPromiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductCheckerBrandPromiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors: forces vertical stacking, inflates the layout into this
     * view and looks up each child through a ViewFinder over the inflated root.
     */
    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(getContext(), R.layout.product_detail_good_checker_brand_book_view, this);
        ViewFinder finder = new ViewFinder(view);

        inspectionContainer = (CustomRelativeLayout) finder.findView(R.id.rl_inspection_container);
        inspectionNameView = (TextView) finder.findView(R.id.tv_inspection_name);
        inspectionDescView = (TextView) finder.findView(R.id.tv_inspection_desc);
        inspectedIcon = (ImageView) finder.findView(R.id.iv_inspectioned);
        inspectionGrid = (LineGridView) finder.findView(R.id.lgv_inspection);

        brandPromiseContainer = (CustomRelativeLayout) finder.findView(R.id.rl_brand_promise_container);
        brandPromiseView = (TextView) finder.findView(R.id.tv_brand_promise_book);
        promiseIcon = (CustomImageView) finder.findView(R.id.civ_promise_book_icon);
        promiseCountView = (TextView) finder.findView(R.id.ctv_promise_book_count);

        bindListeners();
    }

    private void bindListeners(){
        inspectionGrid.setOnItemClickListener(this);
    }

    /**
     * 数据绑定
     *
     * @param type int 显示类型1-只显示品牌承诺，2-只显示验货师评语，其他-都不显示
     */
    public void bindData(int type, Inspection checkWords, BrandCommitment brandCommitment,
            ProductDetailPresenter listener){

        // Stored before any branch, so it is set even when the view ends up hidden.
        this.listener = listener;
        if (type == 1) {
            bindBrandPromise(brandCommitment);
        } else if (type == 2) {
            bindInspection(checkWords);
        } else {// 其他类型不显示
            // Any type other than 1 or 2 hides the whole view without touching either container.
            WidgetUtils.setGone(this, true);
            return;
        }
        // This check runs for types 1 and 2 only. The view stays shown
        // while either container is visible, including one left visible by an earlier call.
        if (!WidgetUtils.isVisible(inspectionContainer) && !WidgetUtils.isVisible(brandPromiseContainer)) {
            WidgetUtils.setGone(this, true);
        }  else {
            WidgetUtils.setGone(this, false);
        }
    }


    /**
     * 绑定验货师评论
     */
    public void bindInspection(Inspection checkWords) {
        if (isInspectionEmpty(checkWords)) {
            setViewVisible(inspectionContainer, false);
        } else {
            setViewVisible(inspectionContainer, true);
            // The heading is fixed text, not taken from checkWords.
            inspectionNameView.setText("验货师评语");
            
            inspectionDescView.setText(CommonUtils.nullToEmpty(checkWords.getCheck_words()));
                    
            // Overwrites the shared list, so later grid taps open these images.
            imageUrls = checkWords.getCheck_img_url();
            ArrayList<String> tinySize = checkWords.getCheck_img_tinysize();
            if (imageUrls != null && imageUrls.size() > 0) {
            	WidgetUtils.setGone(inspectionGrid, false);
            	// Lists of five or more are cut to their first five and copied into a new list,
            	// which leaves the model's list unchanged; seven URLs give a grid and browser list
            	// of five, while tinySize is passed uncut.
            	if(imageUrls.size()>=5) {
            		imageUrls = new ArrayList<String>(imageUrls.subList(0, 5));
            	}
                inspectionGrid.setAdapter(new ImageGridAdapter(getContext(), imageUrls, tinySize,60));
                // The marker icon is made visible only on this path, when there is at least one
                // inspection image.
                setViewVisible(inspectedIcon, true);
            } else {
            	WidgetUtils.setGone(inspectionGrid, true);
            }
        }
    }

    /**
     * 验证验货师评论信息是否为空
     */
    public boolean isInspectionEmpty(Inspection checkWords) {
       // Empty means null, or no remark text together with a null image list; a non-null but empty
       // image list with no text still counts as content, so the container shows with its grid
       // hidden.
       return (checkWords == null || (TextUtils.isEmpty(checkWords.getCheck_words())
                && (checkWords.getCheck_img_url() == null)));
    }

    /**
     * 绑定品牌承诺
     */
    public void bindBrandPromise(BrandCommitment brandCommitment) {
        if (isBrandCommitmentEmpty(brandCommitment)) {
            setViewVisible(brandPromiseContainer, false);
        } else {
            setViewVisible(brandPromiseContainer, true);
            brandPromiseView.setText(CommonUtils.nullToEmpty(brandCommitment.getBrand_words()));
            
            // Overwrites the shared list, so grid taps that follow use the brand images.
            imageUrls = brandCommitment.getBrand_img_url();
            ArrayList<String> tinySizes = brandCommitment.getBrand_img_tinysize();

            if (imageUrls != null && imageUrls.size() > 0) {
                // The thumbnail URL is the first image URL with the first tiny-size entry
                // appended, so "u" and "?s" give "u?s"; loading_product is the placeholder.
                ImageLoader.getInstance().display(promiseIcon, imageUrls.get(0) + tinySizes.get(0), R.drawable.loading_product);
                    // The count is the full, uncut number of brand images, so three URLs show "3".
                    promiseCountView.setText("" + imageUrls.size());
                    WidgetUtils.setGone(promiseCountView, false);
            } else {
                // With no images only the count is hidden; the icon keeps whatever it last
                // displayed.
                WidgetUtils.setGone(promiseCountView, true);
            }
        }
    }

    /**
     * 验证品牌承诺是否为空
     */
    public boolean isBrandCommitmentEmpty(BrandCommitment brandCommitment) {
        // Same rule as isInspectionEmpty: null, or blank text with a null image list; a non-null
        // empty list counts as content.
        return (brandCommitment == null || (TextUtils.isEmpty(brandCommitment.getBrand_words())
                && (brandCommitment.getBrand_img_url() == null)));
    }

	@Override
	public void onItemClick(View parent, View v, int position, long id) {
		// Opens the current imageUrls at the tapped position through the presenter; a null list or
		// a null presenter skips the whole tap.
		if(null != imageUrls && listener != null) {
			listener.openPhotoBrowser(imageUrls, position, true, 0);
			// The statistics event fires only when the inspection container is not shown at the
			// time of the tap.
			if (!inspectionContainer.isShown()) {
				UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_brandauthorize_pic_native");
			}
		}
	}

	/**
	 * Maps true to VISIBLE and false to GONE, so a hidden view takes no layout space.
	 */
	private void setViewVisible(View view, boolean isShow) {
        if(isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
