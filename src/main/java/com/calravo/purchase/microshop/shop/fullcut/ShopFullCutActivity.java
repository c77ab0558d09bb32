/*
 * Shows a campaign product list in one of two modes, chosen by the presenter from the launch
 * intent. Full-cut mode shows a pull-to-refresh, paged two-column grid. Buy-give mode shows gift
 * blocks, each a group title above a product grid, where the user picks one gift. The activity is
 * the presenter's view: initViews parses the arguments and sets up the top bar and list, process
 * starts loadData, and the presenter calls back showProducts, showBuyGive, setSpecialInfo or
 * showEmpty. The chosen gift is held by the presenter and marked in the block data by
 * updateSelection. In buy-give mode, leaving the screen returns the choice with result code 1.
 */
package com.calravo.purchase.microshop.shop.fullcut;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class ShopFullCutActivity extends BaseMVPActivity implements PullToRefreshBase.OnBackWardPositionVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, FullCutPresenter.FullCutView {

    private PullToRefreshListView mListView;
    private FullCutProductAdapter mGridAdapter;
    /**
     * Inflated once in initViews and added as a list header by showProducts or showBuyGive.
     */
    private View mHeaderView;
    private CustomImageView headerImage;
    private TextView headerText;
    /**
     * Set by buildBlockAdapter and refreshed whenever the selection changes.
     */
    private AdapterWrapper mBlockAdapter;

    /**
     * The blocks from the last showBuyGive. updateSelection walks this list to mark the chosen
     * product.
     */
    private List<BuyGiveActivity.BuyGiveBlock> mBuyGiveBlockList;

    private EmptyView emptyView;
    
    /**
     * Number of blocks in the last buy-give response. It stays 0 when no list arrived, and
     * finishWithSelection reports that as refreshOrNot true.
     */
    private int buyGiveCount;

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return buildUi();
    }

    @Override
    protected void initViews() {
    	((FullCutPresenter)getPresenter()).parseArguments(getIntent());
        topBarView.setTopBarStyle(TopBarStyle.HOME_BASIC_STYLE2);
        topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.detail_topbar_back_cion);

        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        emptyView.showLoading();
        ((FullCutPresenter)getPresenter()).setEmptyView(emptyView);

        mListView = (PullToRefreshListView) mViewFinder.findView(R.id.zdm_product_listview);

        // Buy-give mode turns off pulling and shows right-hand text instead of the cart. The text
        // is "choose more" when titles are needed, otherwise "go pay".
        if(((FullCutPresenter)getPresenter()).isBuyGiveType()) {//满赠
        	mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            topBarView.getRightView().setRightTextViewVisible(true);
            topBarView.getRightView().setShopCartViewVisible(false);
            if(((FullCutPresenter)getPresenter()).isNeedTitle()){//带题目的
            	topBarView.getRightView().setRightTextViewText(getString(R.string.go_store_chooose_more));
            }else{
            	topBarView.getRightView().setRightTextViewText(getString(R.string.go_pay_text));
            }
        }else {
        	// Full-cut mode allows pull-down refresh and sets a backward position. Its listener,
        	// registered in setViewListener, loads the next page.
        	mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        	mListView.setBackWardPosition(2);
            topBarView.getRightView().setRightTextViewVisible(false);
        }
        
        mHeaderView = View.inflate(getApplicationContext(), R.layout.zdm_inner_header, null);
        headerImage = (CustomImageView) mHeaderView.findViewById(R.id.zdm_inner_header_image);

        headerText = (TextView) mHeaderView.findViewById(R.id.zdm_inner_header_des);
        headerText.setTextColor(getResources().getColor(R.color.default_text));

        emptyView.setEmptyView(R.layout.fullcut_product_list_empty);
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });

        topBarView.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FullCutPresenter) getPresenter()).openCart();
                UmengStat.trackEvent(getApplicationContext(), "pc_manjiancompain_cart");
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With titles, the right text opens the shop. Otherwise it goes back, which in
            	// buy-give mode finishes with the current selection.
            	if(((FullCutPresenter)getPresenter()).isNeedTitle()){
                    ((FullCutPresenter)getPresenter()).openShop();
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_manzengcompain_coudan");
            	}else{
            		 onBackPressed();
            	}
            }
        });
        // The refresh and paging listeners are registered only in full-cut mode, matching the pull
        // mode chosen in initViews.
        if(!((FullCutPresenter)getPresenter()).isBuyGiveType()){
	        mListView.setOnBackWardPositionVisibleListener(this);
	        mListView.setOnRefreshListener(this);
        }

        attachScrollListener(mListView);
    }

    private void attachScrollListener(PullToRefreshListView mCustomListView) {
        // The list's scrolling is passed to the empty view only when the empty view supplies a
        // delegate listener.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.setListView(getListView());
            mCustomListView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }
    }

    @Override
    protected void process() {
        ((FullCutPresenter) getPresenter()).loadData();
    }

    protected FullCutPresenter buildPresenter() {
        return new FullCutPresenter(buildUi());
    }

    protected FullCutPresenter.FullCutView buildUi() {
        return this;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_zdm_module;
    }

    public void setActivityTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            topBarView.getMiddleView().setTopBarTitle(getResources().getString(R.string.activity_text));
        } else {
            topBarView.getMiddleView().setTopBarTitle(title);
        }
    }

    @Override
    public void setSpecialInfo(Banner mSpecial) {
        // A null banner hides the whole header. Otherwise the title, description and image are
        // each shown or hidden by whether they have content.
        if (mSpecial == null) {
            hide(mHeaderView);
        } else {
            setActivityTitle(mSpecial.getTitle());
            if (TextUtils.isEmpty(mSpecial.getDescription())) {
                hide(headerText);
            } else {
            	// Buy-give mode without titles centres the description at 15sp. Every other case
            	// left-aligns it at 12sp (setTextSize uses sp).
            	if(((FullCutPresenter)getPresenter()).isBuyGiveType()){
            		if(!((FullCutPresenter)getPresenter()).isNeedTitle()){
            			headerText.setGravity(Gravity.CENTER );
            			headerText.setTextSize(15);
            		}else{
            			headerText.setGravity(Gravity.LEFT);
            			headerText.setTextSize(12);
            		}
            	}else{
        			headerText.setGravity(Gravity.LEFT);
        			headerText.setTextSize(12);
            	}
                headerText.setText(mSpecial.getDescription());
                show(headerText);
            }
            if (TextUtils.isEmpty(mSpecial.getImgUrl())) {
                hide(headerImage);
            } else {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) headerImage.getLayoutParams();
                p.width = CommonUtils.getScreenWidth();
                // Height is width divided by the image scale. For example, a width of 1080 with
                // scale 2.0 gives a height of 540.
                p.height = (int)(p.width * 1.0f/mSpecial.getImgScale());
                headerImage.setLayoutParams(p);
                ImageLoader.getInstance().display(headerImage, mSpecial.getImgUrl());
                show(headerImage);
            }
            show(mHeaderView);
        }
    }

    @Override
    public void showProducts(ArrayList<MsProduct> products) {
        // The first call creates the adapter on this list, adds the header and records the page
        // view. Later calls only notify the existing adapter, which keeps the list from the first
        // call.
        if (mGridAdapter == null) {
            mGridAdapter = new FullCutProductAdapter(getApplicationContext(), products, new int[]{R.layout.store_fullcut_activity_item_view}, 2);
            mGridAdapter.setPresenter((FullCutPresenter) getPresenter());
            mListView.getRefreshableView().addHeaderView(mHeaderView);
            mListView.setAdapter(mGridAdapter);

            UmengStat.trackEvent(getApplicationContext(), "pc_manjiancampain_pv");
        } else {
            mGridAdapter.notifyDataSetChanged();
        }
        // This stops the refresh indicator in both branches, after a pull refresh or a page load.
        mListView.onRefreshComplete();
    }
    
    @Override
    public void showBuyGive(BuyGiveActivity buyGiveAactivity) {
        if (buyGiveAactivity != null) {
        	if(buyGiveAactivity.getBuy_give_list() != null){
        		buyGiveCount = buyGiveAactivity.getBuy_give_list().size();
        	}
            // A banner is built for the header: its title is the activity name, and its
            // description is the exhibition title when titles are needed, or a fixed "please
            // select a gift" text.
            Banner mSpecial = new Banner();
            mSpecial.setTitle(buyGiveAactivity.getActivity_name());
            
            if(((FullCutPresenter)getPresenter()).isNeedTitle()){
                mSpecial.setDescription(buyGiveAactivity.getTitle_exhibition());
            }else{
            	mSpecial.setDescription(getString(R.string.please_select_gift));
            }
            setSpecialInfo(mSpecial);
            AdapterWrapper mAdapter = buildBlockAdapter(buyGiveAactivity.getBuy_give_list());
            if (mAdapter != null) {
                // The header is added only when a block adapter was built, which requires a
                // non-null block list.
                mListView.getRefreshableView().addHeaderView(mHeaderView);
                mListView.setAdapter(mAdapter);

                UmengStat.trackEvent(getApplicationContext(), "pc_manzengcampain_pv");
            }
        }
    }

    @Override
    public void showEmpty() {
        mListView.onRefreshComplete();
        // Pulling is turned off so an empty result cannot be refreshed from the list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.showEmpty();
    }

    private AdapterWrapper buildBlockAdapter(List<BuyGiveActivity.BuyGiveBlock> blockList) {
    	mBuyGiveBlockList = blockList;
        AdapterWrapper mWrapper = null;
        if (blockList != null) {
            mWrapper = new AdapterWrapper(10);
            for (BuyGiveActivity.BuyGiveBlock block : blockList) {
                List<ProductModel> dataList = block.getActivity_product_list();
                for(ProductModel product : dataList){
                	// Each product is first marked 0 when titles are needed and 1 otherwise. The
                	// product matching the presenter's selected id is then marked 2 and given that
                	// product's SKU values.
                	if(((FullCutPresenter)getPresenter()).isNeedTitle()){//带题目
                		product.setHook_status(0);
                    }else{
                    	product.setHook_status(1);
                    }
                    ProductModel product2 = ((FullCutPresenter)getPresenter()).getSelectedProduct();
                    if(product2 != null && product.getProduct_id().equals(product2.getProduct_id())){
        				product.setSku_values(product2.getSku_values());
                        product.setHook_status(2);
                    }
                }
                FullCutAdapter proItemAdapter = new FullCutAdapter(this,
                        dataList, new int[]{R.layout.store_full_give_child_item_view}, 2);
                // The block's discount value, as a string, is attached to its product adapter.
                proItemAdapter.setSourceTag(block.getDiscount_value()+"");
            	proItemAdapter.setPresenter((FullCutPresenter)getPresenter());
                proItemAdapter.setOnSelectListener(new FullCutAdapter.OnProductSelectListener() {
                    @Override
                    public void onProductSelected(ProductModel product, String discount_value) {
                    	updateSelection(product, discount_value);
                    	mBlockAdapter.notifyDataSetChanged();
                    }
                });
                List<String> blockName = new ArrayList<String>();
                blockName.add(block.getDiscount_title());
                // Each block becomes a group-title adapter with one title row that wraps the
                // block's product adapter. All of these are appended to one wrapper.
                GroupTitleAdapter blockItemAdapter = new GroupTitleAdapter(this, blockName, new int[]{R.layout.store_full_give_group_item}, proItemAdapter, 1);
                mWrapper.add(blockItemAdapter);
            }
            mBlockAdapter = mWrapper;
        }

        return mWrapper;
    }

    @Override
    public void onBackWardPositionVisible() {
        ((FullCutPresenter) getPresenter()).loadData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ((FullCutPresenter) getPresenter()).reload();
    }

    @Override
    public ListView getListView() {
        return mListView.getRefreshableView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This only acts on result code 1 with an "sku" extra. An empty discount is passed, so
        // updateSelection matches by product id alone in every block.
        if (resultCode == 1 && data != null && data.getExtras() != null) {
        	ProductBaseBean skuInfoSelected = (ProductBaseBean) data.getExtras().getSerializable("sku");
            if(skuInfoSelected != null){
            	ProductModel product =  new ProductModel();
            	product.setProduct_id(skuInfoSelected.getProduct_id());
            	product.setProduct_sku_id(skuInfoSelected.getProduct_sku_id());
            	product.setSku_values(skuInfoSelected.getSku_values());
            	updateSelection(product,"");
            }
        }
    }
    
    private void updateSelection(ProductModel product, String discount) {
    	for (BuyGiveActivity.BuyGiveBlock itemBlock: mBuyGiveBlockList) {
			if (itemBlock != null) {
				List<ProductModel> itemList = itemBlock.getActivity_product_list();
				if (itemList != null)
					for (ProductModel item : itemList) {
						if (item != null) {
							
							// Keys are the product id plus "_" plus the block's discount value, or
							// the product id alone when no discount is given, so
							// product 123 picked in a block with discount 50 gives "123_50". Only
							// the matching item in the matching block is marked 2, and every other
							// item loses its mark and SKU, so at most one selection is kept.
							if(TextUtils.isEmpty(discount)?TextUtils.equals(item.getProduct_id(), product.getProduct_id()):(item.getProduct_id() + "_" + itemBlock.getDiscount_value()).equals(product.getProduct_id() + "_" + discount)){
								item.setHook_status(2);
								item.setProduct_sku_id(product.getProduct_sku_id());
								item.setSku_values(product.getSku_values());
								((FullCutPresenter) getPresenter()).setSelectedProduct(item);
								continue;
							}else{
								item.setHook_status(1);
								item.setProduct_sku_id("");
								item.setSku_values("");
							}
						}
					}
			}
		}
    	if(mBlockAdapter != null){
    		mBlockAdapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// In buy-give mode, back always ends the screen with a selection result instead of the
    	// default back handling.
    	if(((FullCutPresenter) getPresenter()).isBuyGiveType()){
    		finishWithSelection();
    	}else{
    		super.onBackPressed();
    	}
    }
    
    public void finishWithSelection(){
    	Intent data = new Intent();
		Bundle extras = new Bundle();
		// This is the presenter's selected product, which is null if nothing has been chosen.
		extras.putSerializable("product_selected_in_buy_give_in_goods_cart", ((FullCutPresenter) getPresenter()).getSelectedProduct());

		// True when the last buy-give response had no blocks, or when no list arrived at all.
		extras.putBoolean("refreshOrNot", buyGiveCount<=0);
		data.putExtras(extras);
		// 设置结果，并进行传送  
		setResult(1, data);
    	finish();
    }
}
