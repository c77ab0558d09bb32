/*
 * Backs an expandable shopping-cart list. Each shop order becomes one group: the shop row is its
 * header, and its children are promotion tips, buy-give blocks, product rows and dividers. After
 * the shop groups come an optional bar for the separately kept products list and a recommendation
 * group laid out two items per row. Order data enters through setOrderData or updateOrderData,
 * which clamp buy numbers, store the orders and rebuild productGroups; every count, type and view
 * method reads that list. The overridden notifyDataSetChanged refreshes promotion, price and
 * buy-give bean state before redrawing, and in display mode copies the selection into shared cart
 * storage. The DISPLAY or EDIT state picks which selection flags and product views are used, and
 * user actions go to the GoodsCartPresenter.
 */
package com.calravo.purchase.microshop.goodscart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.lang.Preconditions;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.GroupItemHandler;
import com.calravo.purchase.app.adapter.group.ViewHandlerFactory;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.CartProductParam;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.goodscart.viewbean.BuyGiveViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.FullCutViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.GoodsCartViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.ProductViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.ShopHeadViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.TotalPriceViewBean;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.view.DividerView;
import com.calravo.purchase.microshop.view.ProductInfoEditView;
import com.calravo.purchase.microshop.view.ProductInfoView;
import com.calravo.purchase.microshop.view.ShopHeaderView;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;
import com.calravo.purchase.personal.view.RecommendHeadView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.BuyGiveBlockView;
import com.calravo.purchase.view.SalesPromotionTipView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoodsCartListNewAdapter extends BaseExpandableListAdapter {
    /**
     * Context
     */
    private Context context;
    /**
     * 猜你喜欢的推荐数据
     */
    private Group baseBeanGroup = new Group();
    /**
     * 控制注册事件
     */
    private GoodsCartPresenter listener;
    /**
     * DISPLAY reads and writes the show-mode selection flags and binds ProductInfoView rows. EDIT
     * uses the edit-mode flags and ProductInfoEditView rows, and drops the recommendation group
     * from the group count.
     */
    public enum ViewState {
        DISPLAY,
        EDIT
    }
    /**
     * Starts as DISPLAY but the constructor always overwrites it from its isEdit argument.
     */
    private ViewState viewState = ViewState.DISPLAY;
    /** 愉快的购物车自己维护的订单列表 */
    private List<OrderModel> orders;
    /** 愉快的购物车展示用的分组列表 */
    private List<List<BaseViewBean>> productGroups;
    /** 上一次更新时的产品数量，用于判断是否重新生成分组列表 */
    private int lastProductCount = 0;
    /**
     * 异常商品（如无货，下架）列表
     */
    private List<ProductModel> products;
    /**
     * 是否显示此商品组
     */
    private static boolean showPositiveGroup = false;
    /**
     *  阳性商品的数据点击
     */
    private OnPositiveGoodsClickListener positiveGoodsListener;

    /**
     * Filled only by recalculateTotalPrice as the sum of every TotalPriceViewBean's payable total;
     * getTotalPrice recomputes it before returning, so the stored value is never read stale
     * through the public getter.
     */
    private double totalPrice; // 总金额
    /**
     * Filled only by recalculateTotalCount, which getTotalCount calls first, so the field holds
     * the count from the most recent request.
     */
    private int totalCount; // 总数

    /** 店铺最后一个商品与当前位置的商品，用于判断当前项是否为最后一项 */
    ProductModel shopProduct;
    /**
     * Like shopProduct, this is kept as a field rather than a local, so its value carries over
     * from one getChildView call to the next.
     */
    ProductModel childProduct;
    /**
     * Child view type ids run from 0 to 18, nineteen values that must match getChildTypeCount,
     * because the list recycles child views per type and passes a convertView of the same type
     * back into getChildView.
     */
    private final int TYPE_PROMOTION_TIP = 0;
    private final int TYPE_BUY_GIVE = 1;
    private final int TYPE_PRODUCT_DISPLAY = 2;
    private final int TYPE_PRODUCT_EDIT = 3;
    private final int TYPE_MONEY = 4;
    private final int TYPE_FULL_CUT_MONEY = 5;
    private final int TYPE_DIVIDER = 6;
    private final int TYPE_PRODUCT_SINGLE = 7;
    private final int TYPE_PRODUCT_BANNER = 8;
    private final int TYPE_PRODUCT_PAIR = 9;
    private final int TYPE_BANNER_PAIR = 10;
    private final int TYPE_BANNER_PRODUCT_PAIR = 11;
    private final int TYPE_BANNER_SINGLE = 12;
    private final int TYPE_OTHER_SINGLE = 13;
    private final int TYPE_CONTAINER_PAIR = 14;
    private final int TYPE_BANNER_CONTAINER_PAIR = 15;
    private final int TYPE_CONTAINER_BANNER_PAIR = 16;
    private final int TYPE_PRODUCT_CONTAINER_PAIR = 17;
    private final int TYPE_CONTAINER_PRODUCT_PAIR = 18;
    /** 愉快的购物车发出过的坑位数据 */
    private List<BaseViewBean> exposedViewBeans = new ArrayList<BaseViewBean>();

    /**
     * showPositiveGroup is static, so this setting is shared by every adapter instance. It calls
     * the base notifyDataSetChanged directly, which redraws without rebuilding groups,
     * recalculating totals or syncing the cart.
     */
    public void setShowPositiveGroup(boolean show) {
        showPositiveGroup = show;
        super.notifyDataSetChanged();
    }

    /**
     * isEdit picks the starting view state; context and listener are required because views are
     * created from the context and every user action is forwarded to the listener.
     */
    public GoodsCartListNewAdapter(Context context, boolean isEdit, GoodsCartPresenter listener) {
        {
            // Fails fast on a null context or presenter, using the class name as the message,
            // before any field is assigned.
            Preconditions.checkNotNull(context, Context.class.getName());
            Preconditions.checkNotNull(listener, GoodsCartPresenter.class.getName());
        }
        this.context = context;
        this.listener = listener;
        orders = new ArrayList<OrderModel>();
        products = new ArrayList<>();
        productGroups = new ArrayList<List<BaseViewBean>>();
        viewState = isEdit ? ViewState.EDIT : ViewState.DISPLAY;
        // Giving the recommendation group an empty list up front lets clearRecommends, updateGroup
        // and the count methods call getBaseBeanList without a null result.
        baseBeanGroup.setBaseBeanList(new ArrayList<BaseBean>());
    }

    /**
     * Returns the adapter's own recommendation list, so changes by the caller show up in the list
     * after the next notify; the fresh empty list is only a fallback when the group holds no list.
     */
    public List<BaseBean> getBaseBeans() {
        if (baseBeanGroup.getBaseBeanList() == null) {
            return new ArrayList<BaseBean>();
        }
        return baseBeanGroup.getBaseBeanList();
    }

    /**
     * Clears recommendations and their start info without notifying, so the caller must trigger a
     * redraw for the list to drop them.
     */
    public void clearRecommends() {
        if (baseBeanGroup != null) {
            baseBeanGroup.getBaseBeanList().clear();
            baseBeanGroup.setStartInfo(null);
        }
    }
    
    /**
     * Does nothing when the state is unchanged. On a switch back to DISPLAY, products that now
     * compare equal inside one order are merged and their origin snapshots are retaken before the
     * redraw rebuilds the groups.
     */
    public void setViewState(ViewState state) {
        if (viewState == state)
            return;
        viewState = state;
        if (viewState == ViewState.DISPLAY) {
            // Merging removes list entries, which changes the product count, so the following
            // notifyDataSetChanged rebuilds productGroups from the merged orders.
            mergeSameSkuProducts();
            initOriginProductInfo();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all cart data: orders, the separate products list and the view-bean groups are
     * cleared first, then the new data is appended through updateOrderData.
     */
    public void setOrderData(List<OrderModel> orders, List<ProductModel> products) {
        this.orders.clear();
        this.products.clear();
        this.productGroups.clear();
        updateOrderData(orders, products);
    }

    /**
     * Appends rather than replaces: the new orders and products are added to what is already held
     * and productGroups is rebuilt from the full order list. With null orders nothing is stored
     * and the list is only redrawn.
     */
    public void updateOrderData(List<OrderModel> orders, List<ProductModel> products) {
        if (orders != null) {
            // Clamping happens on the incoming models before they are stored, so every kept
            // product already has a buy number within its restriction.
            clampBuyNumbers(orders);
            this.products.addAll(products);
            this.orders.addAll(orders);
            // Groups are built from all accumulated orders, so productGroups keeps one entry per
            // stored order.
            productGroups = GoodsCartViewBean.buildOrderList(this.orders);
            // Records each product's current values as its origin info after every data update.
            initOriginProductInfo();
        }
        notifyDataSetChanged();
    }
    
    /**
     * Lowers any buy number above a positive restriction to that restriction. For example, buy_num
     * "5" with restriction "3" becomes "3", while restriction "0" leaves the number as it is. The
     * lists are changed in place.
     */
    private void clampBuyNumbers(List<OrderModel> orders){
        Iterator<OrderModel> itorder = orders.iterator();
        while (itorder.hasNext()) {
            OrderModel order = itorder.next();        
            if (order.getProduct_list() != null) {
                Iterator<ProductModel> i = order.getProduct_list().iterator();
                while (i.hasNext()) {
                    ProductModel productModel = i.next();
                    int number = 0;
                    int max = 0;
                    // If either string does not parse, the exception is only logged and the values
                    // not yet parsed stay 0, so max > 0 fails and that product is left unclamped.
                    try {
                        number = Integer.parseInt(productModel.getBuy_num());
                        max = Integer.parseInt(productModel.getRestriction_max_number());
                    } catch (NumberFormatException e) {
                        Log.e("sz[GoodsCLA]", "服务器错误，数字转换出错。");
                    }
                    if (max > 0 && number > max) {
                      productModel.setBuy_num(productModel.getRestriction_max_number());
                    }  
                }
            }  
        }
    }

    /**
     * Within each order, products that compare equal under ProductModel's equals and hashCode are
     * merged into the first occurrence. The first keeps the summed buy number, and later
     * duplicates are removed from the order's list in place.
     */
    private void mergeSameSkuProducts() {
        Map<ProductModel, Integer> pools = new HashMap<ProductModel, Integer>();
        for (OrderModel order : orders) {
            // The pool is reset per order, so only products within the same shop order are merged,
            // never across orders.
            pools.clear();
            List<ProductModel> products = order.getProduct_list();
            if (products != null && !products.isEmpty()) {
                for (int i = 0; i < products.size(); ++i) {
                    // pools maps a product to the index of its first occurrence. For example, with
                    // [A(2), B(1), A'(3)] and A' equal to A, index 2 hits A at index 0, and A
                    // becomes "5".
                    if (pools.containsKey(products.get(i))) {
                        Integer pos = pools.get(products.get(i));
                        Logger.error("sz[GoodsCLA]", "[The Same Sku Product], shop-->" + order.getShop_info().getShop_header() + "First-->" + pos + "; Second-->"
                                + i);
                        // 总数相加
                        int countA = StringUtils.toInt(products.get(pos).getBuy_num(), 0);
                        int countB = StringUtils.toInt(products.get(i).getBuy_num(), 0);
                        // Unparsable counts are treated as 0 by toInt, so a duplicate with a bad
                        // buy number adds nothing to the kept product.
                        String count = "" + (countA + countB);
                        products.get(pos).setBuy_num(count);
                        // 删除下面的商品
                        products.remove(i);
                        // 由于删除了当前元素直接使用i将会后移一位
                        i--;
                    } else {
                        // Only first occurrences are recorded; the indexes stay valid because
                        // removals happen only at or after the current index.
                        pools.put(products.get(i), i);
                    }
                }
            }
        }
    }

    /**
     * Gives every product in every order an origin info object holding its current values, reusing
     * an existing object instead of replacing it.
     */
    private void initOriginProductInfo() {
        for (OrderModel order : orders) {
            List<ProductModel> list = order.getProduct_list();
            if (list != null) {
                for (ProductModel p : list) {
                    ProductBaseBean base;
                    if (p.getOriginProductInfo() == null) {
                        base = new ProductBaseBean();
                    } else {
                        base = p.getOriginProductInfo();
                    }
                    // init copies from the product each time, so calling this again refreshes the
                    // snapshot to the product's present state.
                    base.init(p);
                    p.setOriginProductInfo(base);
                }
            }
        }
    }

    /**
     * Returns the live list, so callers that modify it must call notifyDataSetChanged for groups
     * and totals to follow.
     */
    public List<OrderModel> getOrders() {
        return orders;
    }

    public List<List<BaseViewBean>> getProductGroups() {
        return productGroups;
    }

    /**
     * 追加推荐数据，clean为true时先清空已有数据
     */
    public void updateGroup(Group group, boolean clean) {
        // A null group or a group without a list is ignored entirely, with no redraw.
        if (group != null && group.getBaseBeanList() != null) {
            if (clean) {
                // With clean set, old recommendations are dropped before appending, which lets the
                // first page replace earlier content while later pages append.
                baseBeanGroup.getBaseBeanList().clear();
            }
            if (baseBeanGroup != null) {
                baseBeanGroup.getBaseBeanList().addAll(group.getBaseBeanList());
                // The incoming items are moved rather than shared: after copying, the source
                // group's list is emptied.
                group.getBaseBeanList().clear();
                baseBeanGroup.setStartInfo(group.getStartInfo());
            } else {
                baseBeanGroup = group;
            }
            // Uses the base notify so adding recommendations does not rebuild shop groups,
            // recalculate totals or resync the cart.
            super.notifyDataSetChanged();
        }

    }

    /**
     * Shop groups plus one extra group (recommendations), or two when the bar group is shown. EDIT
     * removes the last extra group. For 3 shops: DISPLAY gives 4, or 5 with the bar; EDIT gives 3,
     * or 4 with the bar, which keeps the bar but not the recommendations.
     */
    @Override
    public int getGroupCount() {
        int tempGroupCount = productGroups.size();
        if (showPositiveGroup) {
            tempGroupCount += 2;
        } else {
            tempGroupCount += 1;
        }
        if (viewState == ViewState.EDIT && (tempGroupCount - 1) >= 0) {
            tempGroupCount -= 1;
        }
        Logger.debug("tempGroupCount:" + showPositiveGroup + "||" + tempGroupCount);
        return tempGroupCount;
    }

    /**
     * Shop groups return their bean count minus one, because index 0 of each group is the header.
     * The bar group has no children. The recommendation group returns one child per row of two,
     * and none in EDIT or when empty.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Log.i("sz[GoodsCLA]", "getChildrenCount() groupPosition=" + groupPosition);
        if (showPositiveGroup) {
            // With the bar shown, the recommendation group sits one position later, at
            // productGroups.size() + 1.
            if (groupPosition == productGroups.size()) {
                return 0;
            } else if (groupPosition == productGroups.size() + 1 && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList())) {
                // 猜你喜欢
                if (viewState != ViewState.EDIT)
                    return getRowCount(baseBeanGroup.getBaseBeanList());
                else
                    return 0;
            } else if (groupPosition > productGroups.size() + 1) {
                return 0;
            }
        } else {
            if (groupPosition == productGroups.size() && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList())) {
                // 猜你喜欢
                if (viewState != ViewState.EDIT)
                    return getRowCount(baseBeanGroup.getBaseBeanList());
                else
                    return 0;
            } else if (groupPosition > productGroups.size()) {
                return 0;
            }
        }

        // Reached for shop groups, and also for the recommendation position when recommendations
        // are empty; that position is not below the size, so it yields 0.
        if (groupPosition < productGroups.size()) {
            return productGroups.get(groupPosition).size() - 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Two recommendation items share a row, so the count rounds up. For example, 5 items give
     * ceil(2.5) = 3 rows, the last holding one item.
     */
    private int getRowCount(ArrayList<BaseBean> beans) {
        return beans == null ? 0 : (int) Math.ceil(beans.size() / 2.0f);
    }

    /**
     * Only shop groups have a group object, their ShopHeadViewBean at index 0; the extra groups
     * return null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition >= productGroups.size())
            return null;
        return productGroups.get(groupPosition).get(0);
    }

    /**
     * Recommendation children are looked up by childPosition directly. Shop children are shifted
     * by one past the header, so child 0 of a shop group is the bean at index 1.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (showPositiveGroup) {
            if (groupPosition == productGroups.size() && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList())) {
                // 阳性商品组
                return null;
            } else if (groupPosition == productGroups.size() + 1 && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList())) {
                // 猜你喜欢
                return baseBeanGroup.getBaseBeanList().get(childPosition);
            }
        } else {
            if (groupPosition == productGroups.size() && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList())) {
                // 猜你喜欢
                return baseBeanGroup.getBaseBeanList().get(childPosition);
            }
        }

        if (groupPosition < productGroups.size())
            return productGroups.get(groupPosition).get(childPosition + 1);
        else
            return null;
    }

    /**
     * Positions double as ids; with hasStableIds false the list does not rely on them staying tied
     * to the same data.
     */
    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Must cover every TYPE_ constant, 0 to 18; a type id outside this range would break view
     * recycling.
     */
    @Override
    public int getChildTypeCount() {
        return 19;
    }

    /**
     * In DISPLAY, recommendation rows get a type from the pair of items they hold. Shop children
     * get a type from the view bean after the header, and the product type depends on the view
     * state. Anything else yields -1.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        
        if (showPositiveGroup) {
            // 猜你喜欢
            if ((productGroups.size() + 1) == groupPosition && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList()) && viewState == ViewState.DISPLAY) {
                return getPairViewType(childPosition, baseBeanGroup.getBaseBeanList());
            }
        } else {
            // 猜你喜欢
            if ((productGroups.size()) == groupPosition && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList()) && viewState == ViewState.DISPLAY) {
                return getPairViewType(childPosition, baseBeanGroup.getBaseBeanList());
            }
        }

        if (groupPosition < productGroups.size()) {
            if (childPosition + 1 < productGroups.get(groupPosition).size()) {
                // Looks up the bean at childPosition + 1 to skip the header, matching getChild and
                // getChildView.
                switch (productGroups.get(groupPosition).get(childPosition + 1).getViewType().getType()) {
                case SALES_PROMOTION_TIP:
                    return TYPE_PROMOTION_TIP;
                case BUY_GIVE:
                    return TYPE_BUY_GIVE;
                case PRODUCT:
                    // Products are the only beans whose view differs by mode, so switching state
                    // changes their type and stops display rows from being recycled as edit rows.
                    switch (viewState) {
                    case DISPLAY:
                        return TYPE_PRODUCT_DISPLAY;
                    case EDIT:
                        return TYPE_PRODUCT_EDIT;
                    default:
                        return TYPE_FULL_CUT_MONEY;
                    }
                case MONEY:
            		return TYPE_MONEY;
                case FULL_CUT_MONEY:
                    return TYPE_FULL_CUT_MONEY;
                case DIVIDER:
                    return TYPE_DIVIDER;
                // Full-cut, coupon and red-packet beans share the promotion tip type, so
                // getChildView binds them all as PromotionTagViewBean in SalesPromotionTipView.
                case FULL_CUT:
                case COUPON:
                case RED_PACKET:
                    return TYPE_PROMOTION_TIP;
                default:
                    return -1;
                }
            }
        }
        return -1;
    }
    
    /**
     * Row childPosition covers items 2·childPosition and 2·childPosition + 1, and the result
     * depends on the product, banner or container kind of each. For example, row 2 of 5 items
     * looks at index 4 only, because index 5 is out of range.
     */
    private int getPairViewType(int childPosition, ArrayList<BaseBean> products) {
        int first = childPosition * 2;
        BaseBean bean1 = products.get(first);
        BaseBean bean2 = null;
        // Only the last row of an odd-sized list lacks a second item, so it takes one of the
        // single types.
        if (first + 1 < products.size()) {
            bean2 = products.get(first + 1);
        }
        // 单独产品
        if (bean2 == null) {
            // Kind checks run in order product, banner, then anything else, so a single item that
            // is neither product nor banner gets TYPE_OTHER_SINGLE.
            return bean1.isProduct() ? TYPE_PRODUCT_SINGLE : bean1.isBanner() ? TYPE_BANNER_SINGLE : TYPE_OTHER_SINGLE;
        }
        // 成对产品
        if (bean1.isProduct() && bean2.isProduct()) {
            return TYPE_PRODUCT_PAIR;
        } else if (bean1.isProduct() && bean2.isBanner()) {
            return TYPE_PRODUCT_BANNER;
        } else if (bean1.isBanner() && bean2.isProduct()) {
            return TYPE_BANNER_PRODUCT_PAIR;
        } else if (bean1.isBanner() && bean2.isBanner()) {
            return TYPE_BANNER_PAIR;
        } else if (bean1.isBanner() && bean2.isContainer()) {
            return TYPE_BANNER_CONTAINER_PAIR;
        } else if (bean1.isContainer() && bean2.isBanner()) {
            return TYPE_CONTAINER_BANNER_PAIR;
        } else if (bean1.isProduct() && bean2.isContainer()) {
            return TYPE_PRODUCT_CONTAINER_PAIR;
        } else if (bean1.isContainer() && bean2.isProduct()) {
            return TYPE_CONTAINER_PRODUCT_PAIR;
        } else if (bean1.isContainer() && bean2.isContainer()) {
            return TYPE_CONTAINER_PAIR;
        }
        // 类型不足
        return -1;
    }

    /**
     * Extra groups reuse or create their own header views first. Shop groups then get a
     * ShopHeaderView wired for selection, shop opening, coupons and gifts. An extra group without
     * a header view of its own gets an empty TextView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The bar view is rebuilt on every call, while the recommendation header is only produced
        // in DISPLAY. In EDIT without the bar, the last extra position is not counted at all.
        if (showPositiveGroup) {
            if (groupPosition == productGroups.size() && baseBeanGroup != null) {
                // 阳性商品
                convertView = createPositiveGoodsBar(convertView);
            } else if (groupPosition == productGroups.size() + 1 && baseBeanGroup != null && viewState == ViewState.DISPLAY) {
                convertView = getRecommendHeadView(convertView);
            }
        } else {
            if (groupPosition == productGroups.size() && baseBeanGroup != null && viewState == ViewState.DISPLAY) {
                convertView = getRecommendHeadView(convertView);
            }
        }

        View view;
        if (groupPosition < productGroups.size()) {
            // The recycled view may belong to an extra group, so it is reused only if it is
            // already a ShopHeaderView.
            if (convertView == null || !(convertView instanceof ShopHeaderView)) {
                view = new ShopHeaderView(context);
            } else {
                view = convertView;
            }

            ShopHeaderView shopHeaderView = (ShopHeaderView) view;
            //设置头部固定宽度
            RelativeLayout shopHeaderContainer = (RelativeLayout) shopHeaderView.findViewById(R.id.shop_header_container);
            // The 30 left and right margins are raw layout-param values, in pixels, applied on
            // each bind so recycled headers keep the same inset.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shopHeaderContainer.getLayoutParams();
            lp.leftMargin = 30;
            lp.rightMargin = 30;
            shopHeaderContainer.setBackgroundResource(R.drawable.goods_cart_top_cornor);
            ShopHeadViewBean headViewBean = ( ShopHeadViewBean )productGroups.get(groupPosition).get(0);
            final ShopDetail shopDetail = headViewBean.getShop();
            shopHeaderView.setShopName(shopDetail.getShop_header());
            // The checkbox shows the flag that belongs to the current mode, so DISPLAY and EDIT
            // selections are kept apart on the same ShopDetail.
            shopHeaderView.setSelected(viewState == ViewState.EDIT ? shopDetail.isEditModelSelected() : shopDetail.isShowModelSelected());
            shopHeaderView.setSelectVisible(true);
            final ShopHeadViewBean shopHeadBean = (ShopHeadViewBean)productGroups.get(groupPosition).get(0);
            // The click flips the flag for the mode active at click time, not at bind time, and
            // passes the new value with the header bean to the presenter.
            shopHeaderView.setSelectedClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewState == ViewState.DISPLAY) {
                        shopDetail.setShowModelSelected(!shopDetail.isShowModelSelected());
                        listener.onSelectChanged(shopDetail.isShowModelSelected(), shopHeadBean);
                    } else {
                        shopDetail.setEditModelSelected(!shopDetail.isEditModelSelected());
                        listener.onSelectChanged(shopDetail.isEditModelSelected(), shopHeadBean);
                    }
                }
            });
            // Sets the title click and the default right view and arrow visibility first, so the
            // coupon and buy-give checks below can override them for this shop.
            bindShopHeader(shopHeaderView, shopDetail);
            // 是否有优惠券
            if (viewState == ViewState.DISPLAY && orders.get(groupPosition).hasAcceptableCoupon()) {
                // orders is indexed with the group position, which needs productGroups to hold one
                // group per order in the same order.
                shopHeaderView.setRightText(CalravoApplication.getAppContext().getString(R.string.getCoupon), R.color.color_FF2054, 0);
                shopHeaderView.setRightViewClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(context, "pc_mycart_storecoupons");
                        listener.showShopCoupons(shopDetail.getId());
                    }
                });
            } else {
                shopHeaderView.hideRightView();
            }

            // 是否有买赠活动
            if (viewState == ViewState.DISPLAY && orders.get(groupPosition).hasBuyGiveActivity()) {
                // Every BuyGiveViewBean in the group rewrites the gift text and click target, so
                // with several such beans the last one in the list decides what the header shows.
                for (final BaseViewBean viewBean : productGroups.get(groupPosition)) {
                    if (viewBean instanceof BuyGiveViewBean) {
                        final BuyGiveViewBean buyGiveViewBean = (BuyGiveViewBean) viewBean;
                        if (buyGiveViewBean.getCurrentState() == BuyGiveViewBean.ViewState.SELECTED) {
                    		// A selected activity with a gift list shows "已领赠品", switching to
                    		// "更换赠品" when the current block offers more than one product; a
                    		// selected activity without a list just shows "已领赠品".
                    		if(buyGiveViewBean.getActivity() != null && buyGiveViewBean.getActivity().getBuy_give_list() != null && buyGiveViewBean.getActivity().getBuy_give_list().size() >= 1){
                                shopHeaderView.setGetGiftText("已领赠品", R.color.color_FF2054);
                                if (buyGiveViewBean.getActivity().getCurrentBuyGiveBlock().getActivity_product_list().size() > 1) {
                                    shopHeaderView.setGetGiftText("更换赠品", R.color.color_FF2054);
                                }
                            } else {
                        		shopHeaderView.setGetGiftText("已领赠品", R.color.color_FF2054);
                            }
                        } else {
                            shopHeaderView.setGetGiftText("领取赠品", R.color.color_FF2054);
                        }

                        // The header's gift link opens the same gift selection as tapping the
                        // buy-give block row, and logs the same analytics event.
                        shopHeaderView.setGetGiftViewClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 显示赠品专用的赠品弹出层
                                listener.onBuyGiveClick(buyGiveViewBean);
                                UmengStat.trackEvent(context, "cart_sale_gift");
                            }
                        });
                    }
                }
            } else {
                // Without a buy-give activity, or in EDIT, the arrow set by bindShopHeader is
                // hidden again.
                shopHeaderView.setArrowVisible(false);
            }
            // 是否有分割线
            if (viewState == ViewState.DISPLAY && orders.get(groupPosition).hasAcceptableCoupon() &&orders.get(groupPosition).hasBuyGiveActivity()) {
                shopHeaderView.setDividerVisible(true);
            } else {
                shopHeaderView.setDividerVisible(false);
            }
        } else {
            // Reaching here means an extra group that did not take a header view above, so a blank
            // TextView fills the slot.
            if (convertView == null) {
                view = createEmptyView();
            } else {
                view = convertView;
            }
        }
        return view;
    }
    
    /**
     * Inflates a new bar on every call and does not reuse convertView. With a non-empty products
     * list the label gets the count appended, for example "( 2 )". Taps go to the positive goods
     * listener if one is set. Returns null when context is null.
     */
    private View createPositiveGoodsBar(View convertView) {
        View barView = null;
        if (context != null) {
            barView = View.inflate(context, R.layout.positive_goods_bar, null);
            RelativeLayout positiveGoodsRL = (RelativeLayout) barView.findViewById(R.id.positive_goods_Container);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) positiveGoodsRL.getLayoutParams();
            lp.leftMargin = 30;
            lp.rightMargin = 30;
            final CustomTextView positiveGoodsTV = (CustomTextView) barView.findViewById(R.id.invalid_products);
            if (!products.isEmpty()) {
                String positiveTip = context.getResources().getString(R.string.positive_goods) + "( "+products.size()+" )";
                positiveGoodsTV.setText(positiveTip);
            }
            positiveGoodsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveGoodsListener != null) {
                        positiveGoodsListener.onPositiveGoodsClick();
                    }
                }
            });
        }
        return barView;
    }
    
    /**
     * Optional; without it, taps on the bar are ignored.
     */
    public void setPositiveGoodsListener(
            OnPositiveGoodsClickListener positiveGoodsListener) {
        this.positiveGoodsListener = positiveGoodsListener;
    }

    /**
     * Callback for taps on the bar, registered through setPositiveGoodsListener.
     */
    public interface OnPositiveGoodsClickListener {
        public void onPositiveGoodsClick();
    }

    /**
     * Reuses a recycled RecommendHeadView when given one and binds the recommendation start info,
     * or null when there is none so a reused view drops the previous info.
     */
    @NonNull
    protected View getRecommendHeadView(View convertView) {
        View view;
        // 推荐商品头
        if (convertView == null || !(convertView instanceof RecommendHeadView)) {
            view = new RecommendHeadView(context);
        } else {
            view = convertView;
        }
        if (baseBeanGroup.getStartInfo() != null) {
            ((RecommendHeadView) view).bindGroupInfo(baseBeanGroup.getStartInfo());
        } else {
            ((RecommendHeadView) view).bindGroupInfo(null);
        }
        return view;
    }

    /**
     * For overseas shops the title is not clickable and the right view and arrow are hidden; other
     * shops open the shop through the presenter and show both.
     */
    private void bindShopHeader(ShopHeaderView view, final ShopDetail item) {
        if (item.isOverSeaShop()) {
            view.setShopTitleClick(null);
            view.hideRightView();
            view.setArrowVisible(false); 
        } else {
            view.setShopTitleClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.openShop(item.getId());
                }
            });
            view.showRightView();
            view.setArrowVisible(true);         
        }
    }
    
    /**
     * Fills a horizontal row of columns equal-width cells with items childPosition·columns onward,
     * reusing the recycled row's children. Each cell gets a ViewHolder for its item's handler
     * layout, and the row keeps its column count even when the data runs short.
     */
    private View buildProductRow(int childPosition, View convertView, ViewGroup parent, int columns, ArrayList<BaseBean> datas) {
        int size = datas.size();
        LinearLayout rowLayout = (LinearLayout) convertView;
        // 根节点
        if (rowLayout == null) {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setWeightSum(columns);
        }

        // 子节点
        for (int i = 0; i < columns; i++) {
            View itemView = rowLayout.getChildAt(i);
            // A cell past the end of the data is marked invisible. For example, with 5 items and 2
            // columns, row 2 cell 1 maps to index 5, which is out of range.
            boolean invisble = childPosition * columns + i >= size;
            // 为防止崩溃和占位，这里将最后一个数据作为占位符
            int position = invisble ? size - 1 : childPosition * columns + i;
            // An invisible cell borrows the last item, index size − 1, only to pick a layout; it
            // is hidden below and never bound.
            BaseBean data = datas.get(position);
            // The handler is chosen per item, so a cell's layout follows the kind of data it
            // shows.
            GroupItemHandler handler = ViewHandlerFactory.getViewHandler(data.getViewHandlerType());
            ViewHolder vh = ViewHolder.obtain(context, itemView, parent, handler.getLayoutId());
            // Visible cells are bound twice, plainly and with the row as parent, and made visible
            // again, since a recycled cell may have been hidden earlier.
            if (!invisble) {
                // 不能占位
                handler.bindView(parent, vh, data, position);
                handler.bindViewWithParent(parent, vh, data, position, rowLayout);
                vh.getRootView().setVisibility(View.VISIBLE);
            } else {
                vh.getRootView().setVisibility(View.GONE);
            }

            // Cells are added only the first time a row is built; weight 1 with zero width splits
            // the row evenly by the weight sum set to columns.
            if (itemView == null) {
                rowLayout.addView(vh.getRootView());
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.getRootView().getLayoutParams();
                lp.weight = 1;
                lp.width = 0;
            }
        }
        return rowLayout;
    }

    /**
     * Recommendation rows are built first into convertView. Shop children are bound by type from
     * the bean after the header, and anything left unbound falls back to convertView or, if that
     * is null, a blank View.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductViewBean productViewBean = null;
        // Matches getChildType and getChildrenCount: the recommendation group is at size + 1 with
        // the bar and at size without it, and only in DISPLAY.
        if (showPositiveGroup) {
            if (groupPosition == productGroups.size() + 1 && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList()) && viewState == ViewState.DISPLAY) {
                convertView = buildProductRow(childPosition, convertView, parent, 2, baseBeanGroup.getBaseBeanList());
            }
        } else {
            if (groupPosition == productGroups.size() && baseBeanGroup != null && !CollectionUtils.isEmpty(baseBeanGroup.getBaseBeanList()) && viewState == ViewState.DISPLAY) {
                convertView = buildProductRow(childPosition, convertView, parent, 2, baseBeanGroup.getBaseBeanList());
            }
        }

        View resultView = null;
        // Recommendation positions are never below productGroups.size(), so their built row passes
        // straight through to the else branch.
        if (groupPosition < productGroups.size()) {
            // 普通刚需商品
            List<BaseViewBean> datas = productGroups.get(groupPosition);
            int type = getChildType(groupPosition, childPosition);
            int tempChildPosition = childPosition + 1;//营销Item
            //判断该店铺商品列表的最后一项商品是否是当前刷新过程中的最后商品
            int productPosition = datas.size() - 1;
            // For example, with beans [header, tip, A, B, divider], the scan stops at B, so
            // shopProduct is B.
            for (int i = productPosition; i > 0 ; i--) {
                if (datas.get(i) instanceof ProductViewBean) {
                    shopProduct = ((ProductViewBean) datas.get(i)).getProduct();
                    break;
                }
            }
          //判断当前位置是否为当前刷新过程中的最后商品
            if(datas.get(tempChildPosition) instanceof ProductViewBean){
            	childProduct = ((ProductViewBean) datas.get(tempChildPosition)).getProduct();
            }
            // When this child is the group's last product, isLastChild is forced true so the row
            // gets the bottom rounded background even when non-product beans follow it.
            if(shopProduct.equals(childProduct)){
            	isLastChild = true;
            }
            //判断完毕
            switch (type) {
            // Each case creates its view only when convertView is null; since recycling is per
            // type, a non-null convertView is already the right class for the cast.
            case TYPE_PROMOTION_TIP:
                if (convertView == null) {
                    convertView = new SalesPromotionTipView(context);
                }
                resultView = convertView;
                PromotionTagViewBean promotionTagViewBean = (PromotionTagViewBean) datas.get(tempChildPosition);
                // Binding and exposure logging share one try block, so a failing bind also skips
                // the exposure record, and the error is only logged.
                try {
                    ((SalesPromotionTipView) convertView).bindData(promotionTagViewBean);
                    recordExposure(promotionTagViewBean);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
                break;
            case TYPE_BUY_GIVE:
                if (convertView == null) {
                    convertView = new BuyGiveBlockView(context);
                }
                resultView = convertView;
                final BuyGiveViewBean viewBean = (BuyGiveViewBean) datas.get(tempChildPosition);
                bindBuyGiveBlock(viewBean, (BuyGiveBlockView) convertView, isLastChild);
                recordExposure(viewBean);
                break;
            case TYPE_PRODUCT_DISPLAY:
                if (convertView == null) {
                    convertView = new ProductInfoView(context);
                }
                resultView = convertView;
                productViewBean = (ProductViewBean) datas.get(tempChildPosition);
                bindProductInfo(productViewBean, (ProductInfoView) convertView, isLastChild);
                break;
            case TYPE_PRODUCT_EDIT:
                if (convertView == null) {
                    convertView = new ProductInfoEditView(context);
                }
                resultView = convertView;

                productViewBean = (ProductViewBean) datas.get(tempChildPosition);
                bindProductEditInfo(productViewBean, (ProductInfoEditView) convertView, isLastChild);
                break;
            // Money and full-cut money beans are not bound here; a null convertView is replaced by
            // a blank View below.
            case TYPE_MONEY:
                resultView = convertView;
                break;
            case TYPE_FULL_CUT_MONEY:
                resultView = convertView;
                break;
            case TYPE_DIVIDER:
                if (convertView == null) {
                    convertView = new DividerView(context);
                }
                resultView = convertView;
                final DividerViewBean dividerViewBean = (DividerViewBean) datas.get(tempChildPosition);
                ((DividerView) convertView).bind(dividerViewBean);
                break;
            default:
                resultView = convertView;
                break;
            }
        } else {
            resultView = convertView;
        }
        // Guarantees a non-null view for the list, covering extra groups and unbound types.
        if (resultView == null) {
            resultView = new View(context);
        }
        return resultView;
    }

    /**
     * A bare TextView serves as an empty header for groups that have no header content.
     */
    private View createEmptyView() {
        return new TextView(context);
    }

    /**
     * In DISPLAY the block shows the activity; in EDIT it is bound with null. The block stays
     * clickable, opening the gift selection and logging an event, unless its own isLevelInvalid
     * reports true.
     */
    private void bindBuyGiveBlock(final BuyGiveViewBean viewBean, final BuyGiveBlockView blockView, boolean isLastChild) {
        switch (viewState) {
        case DISPLAY:
            blockView.bindViewBean(viewBean);
            break;

        case EDIT:
            // isLevelInvalid is read after binding, so clickability follows the bean just bound,
            // including the null bind in EDIT.
            blockView.bindViewBean(null);
            break;
        default:
            break;
        }
        // A recycled block keeps its old listener when made unclickable; only clickability is
        // turned off.
        if (blockView.isLevelInvalid()) {
            blockView.setClickable(false);
        } else {
            blockView.setClickable(true);
            blockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuyGiveClick(viewBean);
                    UmengStat.trackEvent(context, "cart_sale_gift");
                }
            });
        }
    }

    /**
     * Binds a display-mode product row. Selection uses the show-mode flag, and add and subtract go
     * to the presenter one unit at a time, with the derived stock limit on add. Tapping the row
     * opens the product detail.
     */
    private void bindProductInfo(final ProductViewBean productViewBean, final ProductInfoView view, boolean isLastChild) {
        final ProductModel product = productViewBean.getProduct();
        // Toggling flips the product's show-mode flag and reports the new value, so the presenter
        // learns the choice after the model already holds it.
        view.setIsSelected(product.isShowModelSelected());
        view.setOnSelectCallback(new ProductInfoView.ProductInfoClickListener() {
            @Override
            public void onTriggered() {
                product.setShowModelSelected(!product.isShowModelSelected());
                listener.onSelectChanged(product.isShowModelSelected(), productViewBean);
            }
        });
        RelativeLayout layOut = (RelativeLayout) view.findViewById(R.id.productContainer);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layOut.getLayoutParams();
        // Same 30-pixel side inset as the shop header, so product rows line up under it.
        lp.leftMargin = 30;
        lp.rightMargin = 30;
        // 最后一项使用底部圆角背景
        if (isLastChild) {
            layOut.setBackgroundResource(R.drawable.goods_cart_bottom_cornor);
        } else {
            layOut.setBackgroundResource(R.drawable.goods_cart_middle_line);
        }
        // Vertical padding is set after the background, since setting a background resource can
        // replace the padding with the drawable's.
        layOut.setPadding(0, DensityUtils.dip2px(10.0F), 0, DensityUtils.dip2px(10.0F));
        ImageLoader.getInstance().displayImage(view.getProductImg(), product.getProduct_img_url(), R.drawable.store_default);
        view.setProductName(product.getTitle(), 1);
        view.setProductSku(product.getSku_values(), 1);
        view.setProductPrice(product.getSales_price());
        // 设置降价标签
        view.setDepreciateTag(product.getDepreciateTag());
        // Computed once per bind and captured by the add listener, so the limit used on tap is the
        // one from the last bind.
        final String limitStock = getLimitStock(product);
        view.setProductBuyNum(product.getBuy_num());
        view.setSkuNumber(product.getBuy_num(), limitStock);

        view.setOnProductAdd(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProductAdd(productViewBean, limitStock, view, 1);
            }
        });

        view.setOnProductSub(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProductSub(productViewBean, view, 1);
            }
        });

        view.setOnProductInfoClick(new ProductInfoView.ProductInfoClickListener() {
            @Override
            public void onTriggered() {
                listener.openProductDetail(product.getProduct_id(), product.getProduct_version(), product.getShop_id(), product.getProduct_sku_id(), product.getProduct_detail_url());
            }
        });
        // The original-price line shows only when the activity tag carries a non-empty price,
        // prefixed with the currency symbol string; otherwise it is hidden and cleared so a
        // recycled row drops an old price.
        if (product.getMessageTag() != null && product.getMessageTag().getActivityTag() != null && !TextUtils.isEmpty(product.getMessageTag().getActivityTag().getPrice())) {
            view.setOriginPriceVisible(true);
            view.setOriginPrice(context.getString(R.string.rmb_symbol) + product.getMessageTag().getActivityTag().getPrice());
        } else {
            view.setOriginPriceVisible(false);
            view.setOriginPrice(null);
        }
		// Low stock warning
		if (product.getMessageTag() != null
				&& product.getMessageTag().getTagInfo(3) != null
				&& !TextUtils.isEmpty(product.getMessageTag().getTagInfo(3)
						.getTag())) {
			view.setLowStockTip(product.getMessageTag().getTagInfo(3).getTag());
		} else {
			view.setLowStockTipVisible(false);
		}
        // The bottom tip is always hidden in display rows.
        view.setBottomTipVisible(false);
    }

    /**
     * Binds an edit-mode product row: SKU tapping, add and subtract by the amount the view
     * reports, a typed quantity confirmed with "确定", and selection on the edit-mode flag. It
     * shares background, padding and image handling with bindProductInfo.
     */
    private void bindProductEditInfo(final ProductViewBean productViewBean, final ProductInfoEditView view, boolean isLastChild) {
        final ProductModel product = productViewBean.getProduct();
        RelativeLayout layOut = (RelativeLayout) view.findViewById(R.id.productEditContainer);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layOut.getLayoutParams();
        lp.leftMargin = 30;
        lp.rightMargin = 30;
        // 最后一项使用底部圆角背景
        if (isLastChild) {
            layOut.setBackgroundResource(R.drawable.goods_cart_bottom_cornor);
        } else {
            layOut.setBackgroundResource(R.drawable.goods_cart_middle_line);
        }
        layOut.setPadding(0, DensityUtils.dip2px(10.0F), 0, DensityUtils.dip2px(10.0F));
        ImageLoader.getInstance().displayImage(view.getProductImg(), product.getProduct_img_url(), R.drawable.store_default);
        view.setProductName(product.getTitle());
        view.setProductSku(product.getSku_values());
        view.setOnProductSku(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkuClick(productViewBean);
            }
        });
        view.setProductPrice(product.getSales_price());

        // Stocks or restriction, whichever applies, is captured by the add listener so the
        // presenter can cap increases.
        final String limitStock = getLimitStock(product);
        view.setSkuNumber(product.getBuy_num(), limitStock);
        // Here the view supplies the step size, unlike the display row's fixed step of one.
        view.setOnAddOrSubClickListener(new ProductInfoEditView.OnAddOrSubListener() {

            @Override
            public void onAdd(int num) {
                listener.onProductAdd(productViewBean, limitStock, view, num);
            }

            @Override
            public void onSub(int num) {
                listener.onProductSub(productViewBean, view, num);
            }
        });

        // The typed number is written straight into the product's buy number before the presenter
        // is told, with no range check in this adapter.
        view.getGoodscartNumberEditView().setCommitButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = view.getGoodscartNumberEditView().getNumberEditText().getText().toString();
                // Strips leading zeros, so "007" is stored as "7".
                num = num.replaceFirst("^0*", "");
                productViewBean.getProduct().setBuy_num("" + num);
                listener.onBuyNumChanged();

            }
        });

        // Uses the edit-mode flag, so selections made while editing do not disturb the
        // display-mode choice.
        view.setIsSelected(product.isEditModelSelected());
        view.setOnProductSelected(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setEditModelSelected(!product.isEditModelSelected());
                listener.onSelectChanged(product.isEditModelSelected(), productViewBean);
            }
        });
    }

    /**
     * Returns the smaller of restriction and stock, treating a restriction of 0 or less as none.
     * For example, restriction "5" and stock "20" gives "5"; "0" or "30" with stock "20" gives
     * "20". The result keeps the original string.
     */
    private String getLimitStock(ProductModel product) {
        String max = product.getRestriction_max_number();
        if (StringUtils.toInt(max) <= 0 || StringUtils.toInt(max) >= StringUtils.toInt(product.getStocks())) { // 比库存大
            return product.getStocks();
        }
        return max;
    }

    /**
     * Child rows handle their own clicks through listeners set when binding, so the list itself
     * never selects children.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Every full redraw runs through here, so state derived from the models is refreshed before
     * the views are rebuilt: promotions, totals and buy-give state. In DISPLAY the shared cart
     * selection and the presenter's summary are updated afterwards.
     */
    @Override
    public void notifyDataSetChanged() {
        int curProductCount = 0;
        for (OrderModel order : orders) {
            if (order.getProduct_list() != null) {
                curProductCount += order.getProduct_list().size();
            }
        }
        // Groups are rebuilt only when the total product count changes, such as after a merge or
        // removal. Changes that keep the count, like selection or quantity edits, reuse the
        // existing beans.
        if (lastProductCount != curProductCount) {
            productGroups = GoodsCartViewBean.buildOrderList(orders);
            lastProductCount = curProductCount;
        }
        // Full-cut beans are refreshed before the totals, so the payable totals summed next can
        // use their current promotion state.
        updateViewBeanState(viewState); // 更新满减状态
        recalculateTotalPrice(viewState); // 重新计算总价
        resetBuyGiveViewBeans(viewState); // 需要重置（显示）买赠状态
        super.notifyDataSetChanged();
        // The storage sync and the summary refresh run only in DISPLAY, so edit-mode selection
        // never reaches the shared cart.
        if (viewState == ViewState.DISPLAY) {
            syncSelectedProductsToCart();
            listener.getCartView().refreshSummary();
        }
    }
    
    /**
     * Brings the stored selected-product list in line with the show-mode flags. Deselected
     * products are removed, and selected products not yet in the list are converted and appended.
     * Matching uses the stored list's remove and contains with the ProductModel.
     */
    private void syncSelectedProductsToCart() {
        List<CartProductParam> cache = AppManager.getInstance().getStorage().getGoodsCart().getSelectedProducts();
        List<CartProductParam> newAdds = new ArrayList<CartProductParam>();
        for (List<BaseViewBean> group : productGroups) {
            for (BaseViewBean item : group) {
                if (item instanceof ProductViewBean) {
                    ProductModel product = ((ProductViewBean) item).getProduct();
                    // Deselected products are removed even when they were never stored; the loop
                    // then moves on without the contains check.
                    if (!product.isShowModelSelected()) {
                        cache.remove(product);
                        continue;
                    }
                    if (!cache.contains(product)) {
                        newAdds.add(CartProductParam.fromProductModel(product));
                    }
                }
            }
        }
        // New entries are appended only after the scan, so contains during the loop checks only
        // the list as it was before this sync.
        cache.addAll(newAdds);
    }
    
    /**
     * Lets every full-cut bean recompute its promotion display for the given mode.
     */
    private void updateViewBeanState(ViewState mode) {
        for (List<BaseViewBean> group : productGroups) {
            for (BaseViewBean item : group) {
                if (item instanceof FullCutViewBean) {
                    ((FullCutViewBean) item).refreshPromotion(mode);
                }
            }
        }
    }

    /**
     * Buy-give view state is recomputed only outside EDIT, so edit-mode changes are not reflected
     * in the blocks until the list returns to DISPLAY.
     */
    private void resetBuyGiveViewBeans(ViewState mode) {
        if (mode != ViewState.EDIT) {
            for (List<BaseViewBean> group : productGroups) {
                for (BaseViewBean item : group) {
                    if (item instanceof BuyGiveViewBean) {
                        ((BuyGiveViewBean) item).computeViewState();
                    }
                }
            }
        }
    }
    
    /**
     * Each TotalPriceViewBean first recalculates for the mode, then its payable total is added.
     * For example, two shops payable at 30.0 and 12.5 give 42.5.
     */
    private void recalculateTotalPrice(ViewState mode) {
        totalPrice = 0;
        for (List<BaseViewBean> group : productGroups) {
            for (BaseViewBean item : group) {
                if (item instanceof TotalPriceViewBean) {
                    ((TotalPriceViewBean) item).recalculate(mode);
                    totalPrice += ((TotalPriceViewBean) item).getPayableTotal();
                }
            }
        }
    }

    /**
     * Recomputes with the current state on every call rather than trusting the value from the last
     * notify.
     */
    public double getTotalPrice() {
        recalculateTotalPrice(viewState);
        return totalPrice;
    }
    
    /**
     * Sums the buy numbers of selected products, using the show-mode flag in DISPLAY and the
     * edit-mode flag in EDIT. Unparsable numbers go through parseIntSafe. For example, selected
     * products with "2" and "3" give 5.
     */
    private void recalculateTotalCount(ViewState mode) {
        totalCount = 0;
        for (List<BaseViewBean> group : productGroups) {
            for (BaseViewBean item : group) {
                if (item instanceof ProductViewBean) {
                    ProductModel product = ((ProductViewBean) item).getProduct();
                    switch (mode) {
                        case DISPLAY:
                            if (product.isShowModelSelected()) {
                                totalCount += CommonUtils.parseIntSafe(product.getBuy_num());
                            }
                            break;
                        case EDIT:
                            if (product.isEditModelSelected()) {
                                totalCount += CommonUtils.parseIntSafe(product.getBuy_num());
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Recomputes on each call, so the result follows the current flags even before a redraw.
     */
    public int getTotalCount() {
        recalculateTotalCount(viewState);
        return totalCount;
    }
    
    /**
     * 处理统计事件发送，记录已发送过的数据避免重复发送
     * 
     * @param viewBean
     */
    public void recordExposure(BaseViewBean viewBean) {
        // 如果没发送过，则发送坑位统计，并记录
        if (!exposedViewBeans.contains(viewBean)) {
            // Beans are matched with contains, so a bean equal to one already logged is not
            // counted again. The record is never cleared, including by setOrderData, so each bean
            // is counted at most once for the adapter's lifetime.
            exposedViewBeans.add(viewBean);
            // 记录统计事件
            if(viewBean instanceof PromotionTagViewBean){
                // 满减
                UmengStat.trackEvent(context, "pc_cart_manjian_campain_pv");
            } else if (viewBean instanceof BuyGiveViewBean) {
                // 买赠
                UmengStat.trackEvent(context, "pc_cart_manzeng_campain_pv");
            }
        }
    }
}
