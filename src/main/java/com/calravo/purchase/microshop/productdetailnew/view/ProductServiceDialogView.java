/*
 * Bottom dialog that lists a product's services. initViews fills a container with one inflated row
 * per service entry from the ProductServiceInfo given to the constructor, and the confirm button
 * dismisses the dialog. Each row shows an icon sized by the entry's image scale and its
 * description, plus a secondary line only when one exists. The dim behind the dialog is 0.6.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.ProductServiceInfo;
import com.calravo.purchase.view.BaseBottomDialog;

import java.util.List;

/**
 * 宝贝服务
 */
public class ProductServiceDialogView extends BaseBottomDialog {

    private Context context;
    private LinearLayout serviceContainer;
    private CustomTextView serviceTitleView;
    private CustomTextView knowsButton;
    private ProductServiceInfo serviceInfo;

    public ProductServiceDialogView() {
    }

    /**
     * context is kept for inflating rows in createServiceItem; serviceInfo may be null, in which
     * case no rows are added.
     */
    public ProductServiceDialogView(Context context, ProductServiceInfo serviceInfo) {
        this.context = context;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_product_service;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initViews(View view) {
        serviceContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);
        serviceTitleView = (CustomTextView) view.findViewById(R.id.ctv_product_service);
        knowsButton = (CustomTextView) view.findViewById(R.id.ctv_service_knows);
        // With null info or an empty list, the container keeps whatever the layout file put there.
        // Otherwise removeAllViews clears it, and one row per entry is then appended in list
        // order.
        if(null != serviceInfo && !CommonUtils.isListEmpty(serviceInfo.getService_list())) {
            List<ProductServiceInfo.ServiceListBean> services = serviceInfo.getService_list();
            serviceContainer.removeAllViews();
            for(ProductServiceInfo.ServiceListBean bean : services) {
                View view1 = createServiceItem(bean);
                serviceContainer.addView(view1);
            }
        }
        knowsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    private View createServiceItem(ProductServiceInfo.ServiceListBean bean) {
        // With a null parent, the layout_ attributes on the item layout's root are not applied,
        // and addView in initViews gives the row the container's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_product_service, null);
        CustomImageView serviceIcon = (CustomImageView) view.findViewById(R.id.civ_service);
        CustomTextView serviceName = (CustomTextView) view.findViewById(R.id.product_service_name);
        CustomTextView serviceDesc = (CustomTextView) view.findViewById(R.id.ctv_service_desc);

        if(!TextUtils.isEmpty(bean.getIcon())) {
            // The corner radius grows with the entry's scale and the int cast truncates, e.g. a
            // scale of 1.5 gives 1.5 times the pixel size of 14sp, rounded down; the reciprocal of
            // the same scale is passed alongside it.
            int roundRadius = (int) (DensityUtils.sp2px(14) * bean.getImgScale());
            ImageLoader.getInstance().displayWithSize(serviceIcon, bean.getIcon(), R.drawable.loading_product, roundRadius, 1.0F / bean.getImgScale());
        }
        serviceName.setText(bean.getDesc());
        // 如果有二级描述就显示
        if(!TextUtils.isEmpty(bean.getDesc_detail())) {
            WidgetUtils.setGone(serviceDesc, false);
            serviceDesc.setText(bean.getDesc_detail());
        } else {
            // The description view is set gone or visible explicitly in both branches, so its
            // state depends only on the current entry.
            WidgetUtils.setGone(serviceDesc, true);
        }
        return view;
    }
}
