/*
 * Adapts refund data to an ExpandableListView in which each group starts with a shop header bean
 * carrying a shop and an order, followed by that order's rows: products, dividers, a "more
 * products" row or a button bar. setData and appendData turn RefundData lists into groups through
 * RefundListBuilder. Each group list holds the header at index 0 and its rows after it, which is
 * why child positions are shifted by one throughout. pageType, set by the owning fragment, decides
 * between the after-sale list (1) and the refund application page (2) for status text, button text
 * and click targets. Clicks go to the RefundListPresenter given through setPresenter, which must
 * be set before rows are clicked.
 */
package com.calravo.purchase.microshop.orderefund;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.RefundBean;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderefund.presenter.RefundListPresenter;
import com.calravo.purchase.microshop.orderefund.viewbean.OrderButtonItem;
import com.calravo.purchase.microshop.orderefund.viewbean.RefundListBuilder;
import com.calravo.purchase.microshop.orderefund.viewbean.RefundProductViewBean;
import com.calravo.purchase.microshop.orderefund.viewbean.RefundShopViewBean;
import com.calravo.purchase.microshop.orderlist.viewbean.MoreProductsRow;
import com.calravo.purchase.microshop.view.DividerView;
import com.calravo.purchase.microshop.view.OrderButtonGroupView;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.microshop.view.ProductMoreView;
import com.calravo.purchase.microshop.view.ShopHeaderView;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;

import java.util.ArrayList;
import java.util.List;

public class RefundExpandableAdapter extends BaseExpandableListAdapter {

    private final int childLimit = 3;
    private Activity activity;
    /**
     * Outer list holds the groups. Each inner list is the header bean followed by child rows; for
     * example, an inner list of size 4 is a group with 3 children.
     */
    private List<List<BaseViewBean>> groups;
    /**
     * 1 for the after-sale list, 2 for the refund application page; any other value hides the
     * button bar and leaves header status and product refund buttons untouched.
     */
    private int pageType;// 页面标记
    /**
     * Kept so bindButtons can read the detail URL prefix; appendData adds to its list, so setData
     * has to set it first.
     */
    private RefundBean.RefundData refundData;
    private RefundListPresenter presenter;

    public RefundExpandableAdapter(Activity activity) {
        this.activity = activity;
        groups = new ArrayList<List<BaseViewBean>>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the end give 0 instead of throwing; otherwise the header at index 0 is
        // not counted as a child.
        return groupPosition >= groups.size() ? 0 : groups.get(groupPosition).size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getShopItem(groupPosition);
    }

    // 每组第一项为店铺头
    public RefundShopViewBean getShopItem(int groupPosition) {
        return (RefundShopViewBean)groups.get(groupPosition).get(0);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child 0 is index 1 of the group list, because index 0 holds the header.
        return groups.get(groupPosition).get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopHeaderView shopHeaderView;
        if (convertView == null) {
            shopHeaderView = new ShopHeaderView(activity);
        } else {
            shopHeaderView = (ShopHeaderView)convertView;
        }
        // A recycled header is reset on every bind: no top divider and 10dp top padding.
        shopHeaderView.setTopDividerVisible(false);
        shopHeaderView.setPadding(0, DensityUtils.dip2px(10f), 0, 0);
        final RefundShopViewBean groupItem = getShopItem(groupPosition);
        final ShopDetail shopDetail = groupItem.getShop();
        if (shopDetail != null) {
            shopHeaderView.setShopName(shopDetail.getCn_name());
            // Page 1 shows the order's refund status, page 2 its general order status; either
            // string goes to both the order-state text and the red right text.
            if (pageType == 1) {
                String str = groupItem.getOrder().getRefund_status_cn();
                shopHeaderView.setOrderState(str);
                shopHeaderView.setRightText(str, R.color.color_red, 0);
            } else if (pageType == 2) {
                String str = groupItem.getOrder().getStatus_cn();
                shopHeaderView.setOrderState(str);
                shopHeaderView.setRightText(str, R.color.color_red, 0);
            }
            bindHeader(shopHeaderView, shopDetail);
        }
        return shopHeaderView;
    }

    private void bindHeader(ShopHeaderView shopHeaderView, final ShopDetail shopDetail) {
        boolean isOversea = shopDetail.isOverSeaShop();// 海外购商铺
        // Both click listeners are set to null because the header may be recycled from a row that
        // carried another shop's handlers.
        if (isOversea) {// 海外购商铺
            shopHeaderView.setShopTitleClick(null);
            shopHeaderView.disableShopEntry();
            shopHeaderView.setCheckBoxVisible(false);
            shopHeaderView.setRightViewClick(null);
        } else {
            shopHeaderView.setShopTitleClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Title and right view both open the shop by its id through the presenter.
                    presenter.openShop(shopDetail.getId());
                }
            });
            shopHeaderView.setRightViewClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.openShop(shopDetail.getId());
                }
            });
            shopHeaderView.enableShopEntry();
            shopHeaderView.setCheckBoxVisible(false);
            shopHeaderView.setOrderDetailLable(activity.getString(R.string.enter_shop) + "  ", R.color.text_light_gray);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; their clicks are handled by listeners set on
        // the product view and the button bar.
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        // Five types, matching the values 0 to 4 that getChildType returns for known beans, so the
        // list passes a convertView only to a row of the same type.
        return 5;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = -1;
        // Reads the bean after the header (childPosition + 1). Mapping: PRODUCT 0, DIVIDER 1,
        // BUY_GIVE 2, MORE_PRODUCTS 3, OPERATION_BUTTONS 4; other types leave -1.
        switch (groups.get(groupPosition).get(childPosition + 1).getViewType().getType()) {
            case PRODUCT:
                type = 0;
                break;
            case DIVIDER:
                type = 1;
                break;
            case OPERATION_BUTTONS:
                type = 4;
                break;
            case BUY_GIVE:
                type = 2;
                break;
            case MORE_PRODUCTS:
                type = 3;
                break;
        }
        return type;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A non-null convertView is reused, because the list hands over only views of the same
        // child type; a new view is built only when it is null.
        View view = convertView;
        int type = getChildType(groupPosition, childPosition);
        List<BaseViewBean> list = groups.get(groupPosition);

        switch (type) {
            case 0:// 商品
                final RefundProductViewBean productItem = (RefundProductViewBean)list.get(childPosition + 1);
                if (view == null) {
                    view = new ProductInOrderView(activity);
                }
                bindProduct((ProductInOrderView)view, productItem);
                break;
            case 1:
                if (view == null) {
                    view = new DividerView(activity);
                }
                DividerViewBean dividerViewBean = (DividerViewBean)list.get(childPosition + 1);
                bindDivider((DividerView)view, dividerViewBean);
                break;
            case 3:
                if (view == null) {
                    view = new ProductMoreView(activity);
                }
                MoreProductsRow row = (MoreProductsRow)list.get(childPosition + 1);
                bindMore((ProductMoreView)view, row);
                break;
            case 4:
                final OrderButtonItem buttonItem = (OrderButtonItem)list.get(childPosition + 1);
                if (view == null) {
                    // The side buttons are hidden once, when the bar is created; recycled bars
                    // keep that state and only the center button is rebound.
                    OrderButtonGroupView v = new OrderButtonGroupView(activity);
                    v.setLeftButtonVisible(false);
                    v.setRightButtonVisible(false);
                    view = v;
                }
                bindButtons((OrderButtonGroupView)view, buttonItem);
                break;
        }
        return view;
    }

    private void bindDivider(DividerView view, DividerViewBean divider) {
        view.bind(divider);
    }

    private void bindButtons(OrderButtonGroupView view, final OrderButtonItem item) {
        // Visibility and the listener are set on every bind because the bar may be recycled from
        // another order.
        TextView midTextView = view.getCenterButtonView();
        if (pageType == 1) {
            view.setVisibility(View.VISIBLE);
            midTextView.setText(item.getRefundButtonText());
            midTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.openWebPage(activity.getString(R.string.refund_customerservice),
                            refundData.getDetail_url_prefix() + item.getDetailUrlSuffix());
                    presenter.trackEvent("pc_order_refund_refundprocessing");
                }
            });
        } else if (pageType == 2) {
            final String refundUrl = item.getApplyUrl();
            // On page 2 the bar is shown only for a non-null, non-empty apply URL; otherwise it is
            // hidden.
            if (refundUrl != null && !refundUrl.equals("")) {
                view.setVisibility(View.VISIBLE);
                midTextView.setText(item.getApplyButtonText());
                midTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        presenter.openWebPage(activity.getString(R.string.i_want_to_refund), refundUrl);
                        presenter.trackEvent("pc_order_refund_refundsuccess");
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    private void bindMore(ProductMoreView productMoreView, MoreProductsRow row) {
        productMoreView.setItem(row);
    }

    private void bindProduct(ProductInOrderView view, final RefundProductViewBean productViewBean) {
        final ProductModel product = productViewBean.getProduct();
        final ShopDetail shop = productViewBean.getShop();
        // Rows missing a product or a shop are not bound.
        if (product == null || shop == null) {
            return;
        }
        view.bindProduct(product);
        view.setOnProductClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.openProductDetail(product.getProduct_id(), shop.getId(), product.getVersion(),
                        product.getProduct_detail_url());
                presenter.trackEvent("pc_order_refund_buy");
            }
        });
        if (pageType == 1) {
            // On page 1 the product's refund button is always hidden.
            view.setRefundVisible(false);
        } else if (pageType == 2) {
            // On page 2 a listener is attached only when the view already shows its refund button
            // and the product has a refund URL. Otherwise the listener is cleared, so a recycled
            // row does not open another product's URL.
            if (view.isRefundVisible() && !TextUtils.isEmpty(product.getRefund_url())) {
                view.setOnRefundButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openWebPage(activity.getString(R.string.i_want_to_refund), product.getRefund_url());
                        presenter.trackEvent("pc_order_refund_refundsuccess");
                    }
                });
            } else {
                view.setOnRefundButtonClickListener(null);
            }
        }
    }

    public void setData(RefundBean.RefundData refundData) {
        this.refundData = refundData;
        groups.clear();
        // The old groups are cleared before being passed to the builder, whose return value
        // becomes the group list.
        groups = RefundListBuilder.buildRefundItems(refundData.getList(), groups);
    }

    public void appendData(RefundBean.RefundData refundData) {
        // Requires an earlier setData, since the new page is added to the stored data's list;
        // getData then covers all pages loaded.
        this.refundData.getList().addAll(refundData.getList());
        // New groups are built from the new page's list only and added after the existing groups.
        groups.addAll(RefundListBuilder.buildRefundItems(refundData.getList(), groups));
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPresenter(RefundListPresenter presenter) {
        this.presenter = presenter;
    }

    public RefundBean.RefundData getData() {
        return this.refundData;
    }

}
