package com.calravo.purchase.microshop.orderefund.viewbean;

import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

/**
 * The button row closing each order of the refund list: on the refunding page it opens the
 * refund's detail (detail_url_prefix + refund_sn), on the refund-success page it opens the apply
 * page (refund_url).
 */
public class OrderButtonItem extends BaseViewBean {

    private String refundButtonText;
    private String detailUrlSuffix;
    private String applyButtonText;
    private String applyUrl;

    public OrderButtonItem(String refundButtonText, String detailUrlSuffix, String applyButtonText, String applyUrl) {
        this.refundButtonText = refundButtonText;
        this.detailUrlSuffix = detailUrlSuffix;
        this.applyButtonText = applyButtonText;
        this.applyUrl = applyUrl;
        getViewType().setScene(ViewBeanType.Scene.ORDER_REFUND);
        getViewType().setEntity(ViewBeanType.Entity.OPERATION_BUTTONS);
    }

    public String getRefundButtonText() {
        return refundButtonText;
    }

    public String getDetailUrlSuffix() {
        return detailUrlSuffix;
    }

    public String getApplyButtonText() {
        return applyButtonText;
    }

    public String getApplyUrl() {
        return applyUrl;
    }
}
