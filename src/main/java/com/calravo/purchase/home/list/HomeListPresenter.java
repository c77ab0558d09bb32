/*
 * Loads and binds the paged home product list for a HomeListView. loadPage builds a paged URL from
 * pageQuery and requests a Home99Response. The response reaches onLoadCompleted either through
 * onRequestSuccess or through a delayed replay in onDataReceived. onLoadCompleted posts EventBus
 * events, binds updates, products and footer banners, then advances page and hasMore for the next
 * loadMore. The adapter is chosen by mode; getMode returns 0, so updateAdapter builds the
 * NewListAdapter. init must be called first, because most binding steps skip while view is null.
 */
package com.calravo.purchase.home.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.ProductGridAdapter;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.Home99Response;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.UpdateInfo;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.GridAdapter;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.event.EventLineGridAdapter;
import com.calravo.purchase.home.HomeRefreshEvent;
import com.calravo.purchase.home.newlist.NewListAdapter;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListPresenter extends TemplatePage {

    /**
     * 当前页面控制器的视图
     */
    private HomeListView view = null;

    // 商品列表
    private ProductGridAdapter productListAdapter = null;
    /**
     * Both adapters are created lazily by updateAdapter and then reused. currentAdapter points at
     * whichever one is attached to the list.
     */
    private NewListAdapter newListAdapter = null;
    /**
     * The grid adapter is built from this list and new responses are cleared into or appended to
     * it in place, so notifyDataSetChanged is enough to show them.
     */
    private ArrayList<Product> productList = null;
    private ArrayList<UpdateInfo> updateList = null;
    
    private BaseAdapter currentAdapter;

    // 翻页数据
    private int page = 1;
    /**
     * Set by loadMore and cleared by onLoadCompleted or onRequestError, so at most one loadMore
     * request is outstanding. The page field above holds the next page to request.
     */
    private boolean loading = false;
    /**
     * loadPage resets this to true, and each successful response replaces it with hasNext.
     */
    private boolean hasMore = true;
    /**
     * True when page 1 is requested. bindProducts then clears the existing products instead of
     * appending.
     */
    private boolean refresh = false;
    /**
     * Set after the first response or error. onHiddenChanged only retries an empty list once this is
     * true.
     */
    private boolean loaded = false;

    /**
     * 页面查询关键字
     */
    private String pageQuery = null;
    
    private int pageType;
    private LineGridView footerGrid;

    /**
     * Last applied layout mode. 0 means the list adapter; any other value means the grid adapter.
     */
    private int mode = 0;

    public HomeListPresenter() {
        super(true);
    }

    /**
     * Stores the view, the query and the page variant (0, 1 or 2), which trackBuyClick uses for
     * its labels.
     */
    public void init(HomeListView view, String query, int pageType) {
        this.view = view;
        this.pageQuery = query;
        this.pageType = pageType;
        
        setLastPageTextRes(R.string.footer_home99);
        mode = getMode();
    }
    
    // 布局模式切换
    public void toggleLayoutMode() {
        // getMode returns 0, so this always sets the switch_grid icon and a tracker column count
        // of 1. updateAdapter runs only if the stored mode differs.
        int nextMode = getMode();
        if (view != null) {
            if (nextMode == 1) {
                view.setSwitchModeIcon(R.drawable.switch_list);
                view.scrollToPosition(2);
            } else {
                view.setSwitchModeIcon(R.drawable.switch_grid);
                view.scrollToPosition(1);
            }
        }
    	if (mode != nextMode) {
    	    mode = nextMode;
    		updateAdapter();
    	}
    }
    
    private int getMode() {
        return 0;
    }

    private void updateAdapter() {
    	// The list is re-attached on every call. notifyDataSetChanged is only needed when an
    	// existing adapter is reused, since a new one reads the data itself.
    	boolean shouldNotifyDataSetChanged = false;
    	if (view != null) {
    		if (mode == 0) {
    			if (newListAdapter == null) {
        	    	newListAdapter = new NewListAdapter(getContext(), productList, updateList);
    			} else {
    				shouldNotifyDataSetChanged = true;
    			}
    	    	currentAdapter = newListAdapter;
                view.scrollToPosition(1);
    	    	view.setDividerHeight(1);
    		} else {
    			if (productListAdapter == null) {
        	    	productListAdapter = new ProductGridAdapter(getContext());
        	    	productListAdapter.setItems(productList);
        	    	productListAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
        				
        				@Override
        				public void onItemClick(View v, int position, long id) {
        					// Ignores clicks unless the grid adapter is the one currently shown.
        					if (currentAdapter == productListAdapter) {
        						openProduct(position);
        					}
        				}
        			});
    			} else {
    				shouldNotifyDataSetChanged = true;
    			}
        		currentAdapter = productListAdapter;
                view.scrollToPosition(2);
    	    	view.setDividerHeight(0);
    		}
    		view.setListAdapter(currentAdapter);
    		
    		if (shouldNotifyDataSetChanged && currentAdapter != null) {
    		    currentAdapter.notifyDataSetChanged();
    		}
    	}
    }

    /*
     * 加载首页数据
     */
    public void loadPage(int page) {
        // Page 1 and later pages use different setPageState flags. Example: loadPage(1) sets
        // refresh to true, so the response replaces the list instead of extending it.
        if (page != 1) {
            setPageState(true, false);
        } else {
            setPageState(false, false);
        }
        hasMore = true;
        refresh = page == 1;
        requestData(ApiUrls.apiUrl, UrlBuilder.buildPagedUrl(pageQuery, page), Home99Response.class);
    }

    @Override
    public void onRequestSuccess(Object result) {
        Home99Response response = (Home99Response) result;
        onLoadCompleted(response);
    }

    /**
     * Replays a response already held by the fragment. onLoadStart shows progress when the list is
     * empty, then onLoadCompleted runs 100 ms later on the app handler.
     */
    public void onDataReceived(final Home99Response response) {
        
        setPageState(false, false);
        hasMore = true;
        
        onLoadStart();
        
        AppManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadCompleted(response);
            }
        }, 100L);

    }
    
    private void postHeaderEvent(Home99Response.Data data) {
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_HEADER_DATA_COMPLETED);
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    private void bindProducts(Home99Response.Data data) {
        // Skips binding unless data, its products, the view and a context are all present.
        if (data != null && data.getProductList() != null && view != null && getContext() != null) {
            //清除之前的数据
            if ((page == 1 || refresh) && productList != null) {
                productList.clear();
            }
            // On the first bind the response's own list is adopted and the adapter is built around
            // it. Later binds append to the shared list and notify.
            if (currentAdapter == null) {
        		productList = data.getProductList();
        		updateAdapter();
            } else {
            	if (productList == null) {
            		productList = data.getProductList();
            	} else {
                    productList.addAll(data.getProductList());
            	}
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
     * 加载下一页数据
     */
    public void loadMore() {
        // Offline, it only shows a toast and sends no request. Online, it requests the stored next
        // page, but only when idle and more pages exist.
        if (!NetworkUtils.isConnected(CalravoApplication.getAppContext()) && getContext() != null) {
            ToastUtils.showShort(getContext(), R.string.toast_no_network);
        } else {
            if (loading == false && hasMore == true) {
                loading = true;
                refresh = false;
                loadPage(page);
            } else {
                if (!hasMore) {
                    // Applies the same end-of-list state onLoadCompleted sets when hasNext is
                    // false.
                    setPageState(false, true);
                }
            }
        }
    }

    @Override
    public String getDefaultQuery() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("module", "99");
        return JSON.toJSONString(hashMap);
    }

    @Override
    public String getDefaultTemplate() {
        return "JKJ";
    }
    

    /*
     * 商品点击事件
     */
    public void onItemClick(int position) {
    	// Handles only the list layout. The grid uses its own listener in updateAdapter.
    	if (currentAdapter == newListAdapter) {
    		openProduct(position);
    	}
    }
    
    private void openProduct(int position) {
    	Logger.debug("position::" + position);
		// Out-of-range or null positions and null products are ignored. A valid product opens its
		// template with its template, query and statUrl, then records a buy click.
		if (position >= 0 && productList != null && position < productList.size()) {
			Product product = productList.get(position);
			if (product != null) {
				Logger.debug("getTemplate::" + product.getTemplate() + "--getQuery::" + product.getQuery());
                Bundle bundle = new Bundle();
                bundle.putString("template", product.getTemplate());
                bundle.putString("query", product.getQuery());
                bundle.putString("statUrl", product.getStatUrl());
                TemplateUtils.startTemplate(getContext(), -1, bundle);

                trackBuyClick();
			}
		}
    }

    /*
     * 首页显示/隐藏事件
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reapplies the layout mode and icon whenever the page is shown again.
        if (!hidden) {
            toggleLayoutMode();
        }
        // 重新显示时若还没有数据且网络可用，则重新加载
        if (!hidden && loaded && (productList == null || productList.size() == 0)
                && NetworkUtils.isConnected(CalravoApplication.getAppContext())) {
            loadPage(1);
        }
    }

    private void trackBuyClick() {
        // Page variant 0 logs the 99 label and 1 logs the 199 label. Every other value falls
        // through to the 299 label.
        if (pageType == 0){
            UmengStat.trackGenderEvent(getContext(), "99_total_buy", "99_total_buy_99");
        } else if(1 == pageType){
            UmengStat.trackGenderEvent(getContext(), "99_total_buy", "99_total_buy_199");
        } else {
            UmengStat.trackGenderEvent(getContext(), "99_total_buy", "99_total_buy_299");
        }
    }
    
    public String buildStatUrl(int oldScollRow, int newScollRow) {
        // Combines the ad key from the last response with the current products between the two
        // scroll rows.
        return StatHelper.buildAdTrackingString(getAdKey(), productList, oldScollRow, newScollRow);
    }
    
    
    @Override
    protected void onLoadStart() {
        // 第一次加载数据显示Loading框
        if (emptyView != null) {
            emptyView.hide();
        }
        // Shows progress only when nothing is listed yet, so loading more pages does not cover
        // visible products.
        if (productList == null || productList.size() == 0) {
            showProgress();
        }
        // Without a query, pageQuery becomes the JSON {"module":"99"}, and later loadPage calls build
        // their URLs from it.
        if (pageQuery == null) {
            pageQuery = getDefaultQuery();
        }
    }

    public void onLoadCompleted(Home99Response response) {
        loading = false;
        loaded = true;
        dismissLoading();
        // REFRESH_COMPLETED is posted before the response is checked, so listeners stop refreshing
        // on both failure and success.
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REFRESH_COMPLETED);
        EventBus.getDefault().post(event);
        setPageState(false, false);
        // A null, data-less or unsuccessful response shows the empty view and logs "kong". It
        // leaves page and hasMore unchanged, so a later loadMore asks for the same page again.
        if (response == null || response.getData() == null || !response.isRequestSuccess()) {
            if (emptyView != null) {
                emptyView.showEmpty();
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
            return;
        } else {
            if (emptyView != null) {
                emptyView.hide();
            }
            EventBus.getDefault().post(MainEvent.EVENT_99_LIST_DONE);
            bindHeader(response.getData());
            postHeaderEvent(response.getData());
            // Updates are bound before products, so a NewListAdapter created inside bindProducts
            // receives the current updateList.
            bindUpdates(response.getData());
            bindProducts(response.getData());
            // Computed after bindProducts, which therefore still sees the previous page value when
            // deciding whether to clear. A response for page 2 makes the next request page 3.
            page = response.getData().getPage() + 1;

            // 设置底部缺省文字
            if (!TextUtils.isEmpty(response.getData().getPageReminder())) {
                setLastPageText(response.getData().getPageReminder());
            }
            hasMore = response.getData().hasNext();
            // When hasNext is false, the end-of-list flag is set.
            setPageState(false, hasMore ? false : true);
            bindFooterBanners(response.getData().getFooterBannerGroupList());
            setAdKey(response.getData().getAdKey());
            
            if (getEmptyView() != null) {
                getEmptyView().setCountView(response.getData().getTotalCount(), 9, 0);
            }
        }
    }

    private void bindHeader(final Home99Response.Data data) {
    }
    
    private void bindUpdates(final Home99Response.Data data) {
        //设置第一页头部信息
        if (data != null && data.getUpdateList() != null && view != null && (productList == null || data.getPage() == 1)) {
        	updateList = data.getUpdateList();
            if (newListAdapter != null) {
            	newListAdapter.setUpdateList(updateList);
            }
        }
    }
    
    EventLineGridAdapter bannerAdapter = null;
    View bannerFooterView = null;
    private void bindFooterBanners(final ArrayList<BannerGroup> bannerGroups) {
        // An empty or null group list returns early, leaving any previous footer in place.
        if (CommonUtils.isListEmpty(bannerGroups)) {
            return;
        }
        
        Logger.debug("jdoe[HomeListPresenter]", "footerBannerGroupList-->" + bannerGroups.size());
        if (footerGrid == null) {
            footerGrid = new LineGridView(getContext());
        }
        footerGrid.setHorizontalSpacing(DensityUtils.dip2px(15f));
        footerGrid.setHasSpacing(true);
        footerGrid.setPadding(DensityUtils.dip2px(3f), DensityUtils.dip2px(5f), DensityUtils.dip2px(8f), DensityUtils.dip2px(5f));

        // Only the first banner group is used. Its first banner's image scale sizes the whole
        // grid, so that group must hold at least one banner.
        float imgScale = bannerGroups.get(0).getBannerList().get(0).getImgScale();
        bannerAdapter = new EventLineGridAdapter(getContext(), footerGrid, bannerGroups.get(0).getBannerList(), imgScale);
        footerGrid.setAdapter(bannerAdapter);

        footerGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, View view, int position, long id) {
                TemplateUtils.startTemplate(bannerGroups.get(0).getBannerList(), position);

                UmengStat.trackEvent(HomeListPresenter.this.getContext(), "99_bottombanner");
            }
        });
        // Each call removes the previous footer before adding it again. onRefreshButtonClick also
        // removes it before reloading page 1.
        removeFooter();
        bannerFooterView = footerGrid;
        // Needs init to have set view, since the footer is added to its list.
        view.getListView().addFooterView(footerGrid);
    }
    
    private void removeFooter() {
        if (bannerFooterView != null) {
            view.getListView().removeFooterView(bannerFooterView);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // Does the same bookkeeping as onLoadCompleted. The error view is dispatched only when no
        // products are shown, so a failed loadMore keeps the current list.
        loading = false;
        loaded = true;
        HomeRefreshEvent event = new HomeRefreshEvent();
        event.setEventType(HomeRefreshEvent.EventType.EVENT_REFRESH_COMPLETED);
        EventBus.getDefault().post(event);
        dismissLoading();
        if (productList == null || productList.isEmpty()) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getContext(), emptyView), error);
        }
    }

    /**
     * 点击刷新按钮
     */
    @Override
    public void onRefreshButtonClick(View v) {
        removeFooter();
        loadPage(1);
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Only a change to visible re-applies the layout mode. Hiding does nothing here.
        if (isVisibleToUser) {
            toggleLayoutMode();
        }
    }
}
