/*
 * One row of a post detail list that shows exactly one of three things, chosen by the runtime type
 * passed to bind: the post text, a single product, or a tagged image. Every bind first hides all
 * inflated children and then reveals only the child for that type. Taps on the text or on the
 * image open a template page with the stored model's template and query, labelled "DETAIL_TEXT" or
 * "DETAIL_IMG".
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedTextModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class ImageTextProductItemView extends LinearLayout implements View.OnClickListener {

    private ImageWithTagView imageView;
    private TextView descriptionView;
    private ProductListView productList;
    private FeedTextModel textModel;
    private FeedImageModel imageModel;
    private String sourcePage;

    public ImageTextProductItemView(Context context) {
        super(context);
        initView();
    }

    public ImageTextProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImageTextProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.social_image_text_product_item, this);
        imageView = (ImageWithTagView) findViewById(R.id.iwtv_image);
        // tag 2: image shown in the detail item
        imageView.setTag(2);
        descriptionView = (TextView) findViewById(R.id.ctv_description);
        productList = (ProductListView) findViewById(R.id.plv_product_container);
        // These are RecyclerView row params (full width, content height), so the view can serve
        // directly as a RecyclerView item.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Every child starts hidden, so a row that is never bound shows nothing.
        resetChildVisibility();
        bindClickListeners();

    }

    private void bindClickListeners() {
        imageView.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
    }

    public void bind(Object object, String sourcePage) {
        this.sourcePage = sourcePage;
        // Hiding all children first keeps a reused row from showing the previous item's part next
        // to the new one.
        resetChildVisibility();
        if(object != null) {
            if(object instanceof FeedTextModel) {
                textModel = (FeedTextModel) object;
                if(textModel != null) {
                    descriptionView.setText(textModel.getText());
                    WidgetUtils.setGone(descriptionView, false);
                }
            } else if(object instanceof Product) {
                Product product = (Product) object;
                if(product != null) {
                    ArrayList<Product> list = new ArrayList<Product>();
                    list.add(product);
                    // The single product is wrapped in a one-element list because
                    // ProductListView.bind takes a list.
                    productList.bind(list, 2, sourcePage);
                    WidgetUtils.setGone(productList, false);
                }
            } else if(object instanceof FeedImageModel) {
                imageModel = (FeedImageModel) object;
                if (imageModel != null){
                    // The height is fixed before the image is loaded, so the row reserves its
                    // final size.
                    adjustImageHeight(imageModel.getImgScale());
                    imageView.bindImage(imageModel, sourcePage);
                    WidgetUtils.setGone(imageView, false);
                }
            }
        }
    }

    private void adjustImageHeight(float imgScale) {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        // The scale acts as width over height; for example, a 1080 px screen and a scale of 1.5
        // give a height of 1080 / 1.5 = 720 px.
        params.height = (int) (params.width / imgScale);
        imageView.setLayoutParams(params);
    }

    private void resetChildVisibility() {
        for(int i = 0; i < getChildCount(); i++) {
            WidgetUtils.setGone(getChildAt(i), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            //点击简介
            case R.id.ctv_description:
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_description");
                // The analytics event above fires even when no text model is set, but navigation
                // needs one.
                if(textModel != null) {
                    TemplateUtils.startTemplate(getContext(), textModel.getTemplate(), textModel.getQuery(), sourcePage, "DETAIL_TEXT");
                }
                break;
            //点击图片
            default:
                // Only the image and the description are given this listener, so only the image
                // reaches this branch as an ImageWithTagView.
                if (v instanceof ImageWithTagView) {
                    if(imageModel != null) {
                        TemplateUtils.startTemplate(getContext(), imageModel.getTemplate(), imageModel.getQuery(), sourcePage, "DETAIL_IMG");
                    }
                }
                break;
        }
    }

    /**
     * Hides the image's tag labels, stops their animations and resets its label counters.
     */
    public void clearImageTags() {
        imageView.clearTags();
    }
}
