/*
 * Lists the invalid cart products passed in through the intent and lets the user delete them. A
 * swipe menu deletes one product, and a footer button deletes them all. Both paths send a list to
 * the presenter, which reports back through onRemoveResult. That method uses selectedProduct and
 * cleanAllMode, set just before each request, to decide what to remove and how far to lower the
 * stored cart count under "goodscartNum". It then sets result code 1 and closes the page when
 * everything is gone, or result 2 while rows remain. Tapping a row opens either the
 * invalid-product page or the normal product detail page.
 */
package com.calravo.purchase.microshop.goodscart;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.imlib.ui.swipemenu.SwipeMenu;
import com.calravo.imlib.ui.swipemenu.SwipeMenuCreator;
import com.calravo.imlib.ui.swipemenu.SwipeMenuItem;
import com.calravo.imlib.ui.swipemenu.SwipeMenuListView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.invalidProductDetail.InvalidProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车已失效商品的二级页面
 */
public class GoodsCartInvalidListActivity extends BaseMVPActivity implements  
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.OnLastItemVisibleListener, GoodsCartInvalidPresenter.GoodsCartInvalidView{
    private SwipeMenuListView listView;
    private GoodsCartProductAdapter adapter;
    private List<ProductModel> productList;//购物车失效商品列表
    
    private View footerView;
    /* 侧滑删除选中的商品 */
    ProductModel selectedProduct;
    /* 判断是否是清空购物车失效商品的动作，默认为false */
    boolean cleanAllMode;

    private CustomButton cleanButton;
    
    /**
     * Delegates to the protected factory, so a subclass can supply a different presenter.
     */
    @Override
    protected Presenter createPresenter() {
        return createInvalidListPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getListUi();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_goodscart_invalid;
    }
    
    @Override
    protected void initViews() {
        listView = (SwipeMenuListView) mViewFinder.find(R.id.goodscartListView);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView()
        .setTopBarTitle(getResources().getString(R.string.goodscart_positive_title));
        topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);
        
        //作为清空购物车商品的footView
        footerView = View.inflate(this, R.layout.item_goodcar_clean_disable, null);
        cleanButton = (CustomButton) footerView.findViewById(R.id.ctv_clean_disable);
        // The clean-all button sits in the list footer. It sets cleanAllMode before the request so
        // that onRemoveResult treats the response as clearing every row. It then sends the
        // adapter's whole product list.
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanAllMode = true;
                ((GoodsCartInvalidPresenter) getPresenter()).
                        removeGoods(adapter.getProducts());
            }
        });
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each row gets a single delete item, so onMenuItemClick can ignore the menu index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.color_fa2b5c);
                // set item width
                deleteItem.setWidth(DisplayUtils.dipToPx(
                        getApplicationContext(), 80));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        
        listView.setMenuCreator(creator);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
    }
    
    /**
     * 减少显示在购物车列表界面中的购物车小红点
     * @param count
     */
    private void deductGoodsCartNum(int count) {
        // Reads the stored cart count, subtracts, and clamps at zero. For example, a stored 2
        // minus 5 gives -3, which is saved as 0.
        long goodsCartNum = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0);
        goodsCartNum -= count;//重新计算购物车商品数量
        if(goodsCartNum < 0){
            goodsCartNum = 0;
        }
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", goodsCartNum);
    }
    
    @Override
    protected void process() {
        // Unchecked cast of the serialized extra; if the extra is absent, productList is null.
        productList = (List<ProductModel>) getIntent().getSerializableExtra("product_list");

        // The adapter is created once, so a second process call reuses it.
        if(adapter == null){
            adapter = new GoodsCartProductAdapter(this, productList, 
                    new int[] {R.layout.goodscart_invalid_product_list_item});
        }
        // The footer is added before setAdapter, an order older ListView versions require.
        if(footerView != null){
            listView.addFooterView(footerView);
        }
        listView.setAdapter(adapter);
    }

    protected GoodsCartInvalidPresenter createInvalidListPresenter() {
        return new GoodsCartInvalidPresenter();
    }

    protected GoodsCartInvalidPresenter.GoodsCartInvalidView getListUi() {
        return this;
    }
    
    @Override
    public void onStatusInvalid() {
        // Choosing login starts the login flow while this page stays open; skipping closes the
        // page.
        LoginNavigator.showLoginPrompt(this, new LoginNavigator.LoginPromptCallback() {

            @Override
            public void onLogin() {
                LoginNavigator.startLogin(GoodsCartInvalidListActivity.this);
            }

            @Override
            public void onSkip() {
                finish();
            }
        });
    }
    
    @Override
    public void onRemoveResult(boolean success) {
        if (success) {
            // Removes the last swiped product. For example, with three rows, a swipe delete leaves
            // two, so the else branch refreshes the list, lowers the count by 1 and sets result 2.
            // A clean-all over three rows instead lowers the count by the adapter size and closes
            // the page with result 1.
            productList.remove(selectedProduct);

            ToastUtils.showToast(this, "删除成功");
            // Either the last item was removed or clean-all ran. The badge drops by one for a
            // single removal, or by the adapter's current size for clean-all, and the page closes.
            if (productList.size() == 0 || cleanAllMode) {//当前页面的商品被删除完了，或者全部被删除了
                if (footerView != null) {
                    listView.removeFooterView(footerView);
                }

                if (adapter != null && adapter.getProducts() != null) {
                    deductGoodsCartNum(cleanAllMode ? adapter.getProducts().size() : 1);
                }
                // The result is set before finish, so the caller receives code 1 when this page
                // closes.
                setResult(1);
                finish();

            } else {//继续显示
                adapter.notifyDataSetChanged();
                if (adapter != null && adapter.getProducts() != null) {
                    deductGoodsCartNum(1);
                    // Result 2 stays pending and reaches the caller whenever the user later leaves
                    // the page, unless a later removal replaces it with 1.
                    setResult(2);
                }
            }

        } else {
            ToastUtils.showToast(this, "删除失败");
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Clears clean-all mode and records the swiped product, so onRemoveResult removes just
        // this row and lowers the count by one.
        cleanAllMode = false;
        //开始删除记录当前操作的商品
        selectedProduct = (ProductModel) adapter.getItem(position);
        List<ProductModel> productModelList = new ArrayList<>();
        productModelList.add(selectedProduct);
        ((GoodsCartInvalidPresenter) getPresenter())
                .removeGoods(productModelList);

        return false;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // State 3 opens the invalid-product page without extras; any other state opens the product
        // detail page with the product's id, shop, version and detail URL.
        ProductModel product = (ProductModel) adapter.getItem(position);
        if (product.getStateMap() == 3) {//商品失效
            Intent intent = new Intent(this, InvalidProductDetailActivity.class);
            startActivity(intent);

        }else {
            ProductDetailActivity.launch(this, product.getProduct_id(), product.getShop_id(), "", 5,
                    product.getVersion() + "", false, product.getProduct_detail_url());
        }
    }

    /**
     * Left empty: the whole list arrives through the intent, so there is nothing further to load.
     */
    @Override
    public void onLastItemVisible() {
        
    }

    
  
}
