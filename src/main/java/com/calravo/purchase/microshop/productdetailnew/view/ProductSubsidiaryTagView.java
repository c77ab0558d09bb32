/*
 * Shows a product's type icon and a wrapping row of service tags built from a ProductServiceInfo.
 * setData decides visibility, loads the icon, clears and refills the tag FlowLayout, and sets
 * whether tapping the row opens a service dialog. serviceCount is set in setData before any tag is
 * built, and createServiceTag reads it to pick tag spacing. The dialog is created lazily in
 * showServiceDialog and dropped on each setData, so it always reflects the latest info.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.microshop.bean.ProductServiceInfo;

import java.util.List;

public class ProductSubsidiaryTagView extends LinearLayout {
    /**
     * Kept so the click handlers can check whether the view sits in an Activity or
     * FragmentActivity.
     */
    private Context context;
    private CustomImageView typeImage;
    private FlowLayout tagLayout;
    private ProductServiceDialogView serviceDialog;
    private ImageView arrowImage;
    private LinearLayout tagContainer;
    /**
     * Size of the current service list, null entries included; it drives both the arrow rule and
     * the tag margin.
     */
    private int serviceCount;

    public ProductSubsidiaryTagView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ProductSubsidiaryTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ProductSubsidiaryTagView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        inflate(context, R.layout.view_product_subsidiary_tags, this);
        typeImage = (CustomImageView) findViewById(R.id.img_product_type);
        tagLayout = (FlowLayout) findViewById(R.id.product_tag);
        arrowImage = (ImageView) findViewById(R.id.iv_product_tag_arrow);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag_container);
    }

    /**
     * Hides the whole view when info, its item or the service list is null or empty, and shows it
     * again otherwise.
     */
    public void setData(final ProductServiceInfo info) {
        if(info == null || info.getItem() == null || CommonUtils.isListEmpty(info.getService_list()))
        {
            WidgetUtils.setGone(this,true);
            return;
        }
        WidgetUtils.setGone(this,false);
        // Drops any dialog built for earlier data so the next tap builds one from this info.
        serviceDialog = null;
        if(TextUtils.isEmpty(info.getItem().getIcon())){
            WidgetUtils.setGone(typeImage,true);
        }else {
            WidgetUtils.setGone(typeImage,false);
            // The last argument is the reciprocal of the item's image scale; a scale of 2 passes
            // 0.5.
            ImageLoader.getInstance().displayImage(typeImage,info.getItem().getIcon(),R.drawable.loading_product,0,
                    1,1.0f / info.getItem().getImgScale());
            typeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转统一模板方法
                    if(!TextUtils.isEmpty(info.getItem().getTemplate()) && context instanceof Activity){
                        TemplateUtils.startTemplate(context,info.getItem().getTemplate(),info.getItem().getQuery());
                    }
                }
            });
        }
        //服务标签
        tagLayout.removeAllViews();
        List<ProductServiceInfo.ServiceListBean> serviceList = info.getService_list();
        serviceCount = serviceList.size();
        // Three or more services show the arrow and make the row open the dialog. Two or fewer
        // hide the arrow and take the row's listener off.
        if(serviceCount > 2)
        {
            WidgetUtils.setGone(arrowImage,false);
            tagContainer.setOnClickListener(new OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    showServiceDialog(info);
                                                }
                                            }
            );
        }else
        {
            WidgetUtils.setGone( arrowImage, true );
            tagContainer.setOnClickListener(null);
        }
        // Null entries are skipped but still count in serviceCount.
        for (ProductServiceInfo.ServiceListBean item : serviceList) {
            if(item != null)
            {
                tagLayout.addView(createServiceTag(item));
            }
        }
    }

    /**
     * The dialog needs a FragmentActivity context; with any other context the tap does nothing. It
     * is built once per setData call and then reused. The visibility check stops repeated taps
     * from showing it twice.
     */
    private void showServiceDialog(ProductServiceInfo info) {
        if(context instanceof FragmentActivity)
        {
            if ( serviceDialog == null )
            {
                serviceDialog = new ProductServiceDialogView( context ,info);
            }
            if (!serviceDialog.isVisible() && !serviceDialog.isRemoving()) {
                serviceDialog.show(((FragmentActivity)context).getSupportFragmentManager(),"productServiceDialog");
            }
        }
    }

    /**
     * Inflates one tag with its icon and description; it must run after serviceCount is set. With
     * serviceCount of 3 or less the text gets a 20dp right margin, otherwise 10dp, so a list of
     * three shows the arrow and still uses the wider gap.
     */
    private View createServiceTag(ProductServiceInfo.ServiceListBean tagInfo)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_item_service_tag,null);
        String pictureUrl = tagInfo.getIcon();
        CustomImageView imageView = (CustomImageView) itemView.findViewById(R.id.product_service_tag);
        CustomTextView desTextView = (CustomTextView) itemView.findViewById(R.id.product_service_name);
        // The cast requires the description's parent in the tag layout to be a LinearLayout.
        LayoutParams params = (LayoutParams)desTextView.getLayoutParams();
        if(serviceCount <= 3)
        {
            params.setMargins(0,0,DensityUtils.dip2px(20),0);
        }else
        {
            params.setMargins(0,0,DensityUtils.dip2px(10),0);
        }
        desTextView.setLayoutParams(params);
        // Icon size is 12sp in pixels times imgScale, with the reciprocal ratio; an imgScale of 2
        // gives 24sp worth of pixels and 0.5.
        if(!TextUtils.isEmpty(pictureUrl)){
            ImageLoader.getInstance().displayScaledImage(imageView,pictureUrl,R.drawable.loading_product,
                    (int) (DensityUtils.sp2px(12)*tagInfo.getImgScale()),1.0f/tagInfo.getImgScale());
        }
        // An empty description leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(tagInfo.getDesc())){
            desTextView.setText(tagInfo.getDesc());
        }
        return itemView;
    }
}
