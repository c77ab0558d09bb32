/*
 * Shows one titled block of products in a two-column grid on a shop page, hidden until
 * bindProductList gets a non-empty product list. The view inflates its layout and sets up one
 * adapter over a list it owns. Each bind refills that list in place and notifies the adapter
 * rather than making a new adapter. A tap on a grid item looks up the matching raw Product. If the
 * product has both a template and a query, the tap starts a template page; otherwise it opens
 * product detail through the presenter, which only the constructor taking a presenter sets.
 */
package com.calravo.purchase.microshop.shop.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.adapter.ProductTwoColumnAdapter;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.view.ProductGrideView;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-新推出的单品列表模块.
 */
public class PreProductListView extends RelativeLayout {

    private View shopModuleLayout;
    private CustomTextView headerText;// 处理头部显示
    private ProductGrideView productGridView;// 商品显示的gridView

    /**
     * Owned here and shared with productAdapter, so it is refilled in place and never replaced.
     */
    private List<ProductViewBean> products;// 数据源
    ProductTwoColumnAdapter productAdapter;
    private ViewFinder viewFinder;

    private ProductListInfo productListInfo;
    private ShopIndexPresenter2 presenter;

    private NextTitleSetter moreTitleSetter;

    /**
     * When true, bindProductList gives the module a 10dp top padding; when false, the top padding
     * is set to 0.
     */
    private boolean needGap=false;

    public interface NextTitleSetter{
        public void setNextTitle(String nextTitle);
    }

    public void setNeedGap(boolean needGap){
        this.needGap=needGap;
    }

    public PreProductListView(Context context) {
        super(context);
        init();
    }

    public PreProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PreProductListView(Context context,ShopIndexPresenter2 presenter) {
        super(context);
        this.presenter = presenter;
        init();
    }

    private void init() {
        // Starts hidden, so a module that has not been bound takes no space.
        setVisibility(GONE);
        final View rootView = inflate(getContext(), R.layout.view_shop_modular, this);
        // Bind views
        bindViews(rootView);
        // Set up views
        setupGridView();
        initAdapter();
    }

    private void bindViews(View rootView) {
        viewFinder = new ViewFinder(rootView);
        shopModuleLayout = viewFinder.findView(R.id.ll_shop_modu);
        headerText = (CustomTextView) viewFinder.findView(R.id.shop_module_header);
        productGridView = (ProductGrideView) viewFinder.findView(R.id.mListView);
    }

    private void setupGridView() {
        productGridView.setFocusable(false);
        productGridView.setFocusableInTouchMode(false);

        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads productListInfo at tap time, so it follows the latest bind. The position
                // indexes the raw Product list, which matches the grid only if conversion keeps
                // the order.
                onProductClick(productListInfo.getProduct_list(), position, id);
            }
        });
    }

    private void initAdapter() {
        products=new ArrayList<>();

        //设置显示两列的adapter
        productAdapter = new ProductTwoColumnAdapter(getContext(), products);

        productGridView.setAdapter(productAdapter);
    }

    public void bindProductList(ProductListInfo productListInfo) {

        this.productListInfo = productListInfo;

        // When getMore_title returns a setter, it receives this block's title.
        moreTitleSetter = productListInfo.getMore_title();
        if (moreTitleSetter != null) {
            moreTitleSetter.setNextTitle(productListInfo.getTitle());
        }
        ArrayList<Product> productlist = productListInfo.getProduct_list();

        // A null or empty product list hides the whole view and leaves the earlier grid contents
        // and title as they were.
        if(productlist==null){
            setVisibility(GONE);
            return;
        }

        if(productlist.size()<1){
            //如果没有单品，则隐藏头部
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        products.clear();
        products.addAll(ProductViewBean.ProductConverter.convert(productlist));

        // An empty title keeps whatever header text was there before.
        if(!TextUtils.isEmpty(productListInfo.getTitle())) {
            headerText.setText(productListInfo.getTitle());
        }

        int padding=0;
        if(needGap){
            padding= DensityUtils.dip2px(10f);
        }

        // Only the top padding changes; the other three sides keep their current values.
        shopModuleLayout.setPadding(shopModuleLayout.getPaddingLeft(),padding,shopModuleLayout.getPaddingRight(),shopModuleLayout.getPaddingBottom());

        animateView(shopModuleLayout);

        productAdapter.notifyDataSetChanged();
    }

    /**
     * Only un-hides the view; subclasses can override it to change how the module is revealed.
     */
    protected void animateView(View view) {
        WidgetUtils.setGone(view, false);
    }

    public ShopIndexPresenter2 getPresenter() {
        return presenter;
    }

    enum ClickMode{
        INTENT,TEMPLATE_QUERY
    }

    /**
     * Recomputed on every click, so it never carries over from an earlier product.
     */
    private ClickMode clickMode=ClickMode.INTENT;

    public void onProductClick(List<Product> products, int position, long id) {

        Bundle args = new Bundle();
        Product product = products.get(position);

        /**
         * 如果需要查询，则进行查询
         */
        if(product.getTemplate()!=null&&product.getQuery()!=null){
            clickMode=ClickMode.TEMPLATE_QUERY;
        } else {
            clickMode=ClickMode.INTENT;
        }

        switch (clickMode){
            case TEMPLATE_QUERY:
                // The template page gets the product's template and query under these two keys.
                Bundle bundle = new Bundle();
                bundle.putString("template", product.getTemplate());
                bundle.putString("query", product.getQuery());
                TemplateUtils.startTemplate(getContext(), -1, bundle);
                break;
            case INTENT:
                // The presenter must be non-null here, which holds only when the view was built
                // with the presenter constructor.
                getPresenter().openProductDetail(product);
                break;
            default:
                break;
        }

        // Both tracking events are sent for every tap, whichever path was taken.
        UmengStat.trackBuyEvent(getContext(), "store_customize_click");
        UmengStat.trackEvent(getContext(), "store_qianggouicon_click");
    }
}
