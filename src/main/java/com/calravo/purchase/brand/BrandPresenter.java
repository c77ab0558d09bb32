/*
 * Loads the brand list page by page, feeds it to a list adapter and a banner header, and sends
 * item clicks on to template pages. loadData requests the current page. onRequestSuccess then
 * advances the page, stores hasNext, shows banners, merges the brands through handleData and sets
 * the footer state. onRequestError shows an error view only when no brands are held. onRefresh
 * resets to page 1 and sets refreshing, so the next result replaces the list instead of extending
 * it.
 */
package com.calravo.purchase.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.BrandResponse;
import com.calravo.purchase.app.model.Info;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.banner.BannerFragment;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandPresenter extends TemplatePage<BrandPresenter.BrandView, BrandResponse> implements NoticeCallback {

    public interface BrandView extends RefreshablePage {

        void setAdapter(BaseAdapter adapter);

        void setHeaderView(View headerView);

        ViewGroup getHeaderContainer();

        void hideFooter();

        FragmentManager getFragmentManager();

        int getHeaderCount();

        void clearList();
        
    }

    /**
     * Every brand received since the last refresh, in order; the adapters are built on this same
     * list.
     */
    private ArrayList<Brand> brands = new ArrayList<Brand>();
    private BrandView view;
    /**
     * Taken from the last response; loadMoreIfNeeded requests another page only while it is true.
     */
    private boolean hasNext = true;
    /**
     * Number of the next page to request; it starts at 1 and grows by one for each accepted
     * response.
     */
    private int page = 1;
    private boolean refreshing = false; // 是否处于刷新状态
    private View headerView;
    private boolean firstLoad = true;
    private BaseAdapter adapter;
    private boolean loading = false;
    
    /**
     * Descriptions for the two list modules, rebuilt by parseModuleInfo; whether it is empty picks
     * the adapter type.
     */
    private ArrayList<String> moduleInfos = new ArrayList<String>();

    private FavoriteBrandIds noticeManager;

    public BrandPresenter(BrandView view) {
        super(true);
        this.view = view;
        setLastPageTextRes(R.string.footer_zdm);
        noticeManager = FavoriteBrandIds.getInstance();
    }

    @Override
    protected void onLoadStart() {
        if (emptyView != null) {
            emptyView.hide();
        }
        // The progress indicator shows only for the first load or while no brands are held, and
        // only when the fragment is visible, so loading later pages shows no progress over the
        // list.
        if (firstLoad || brands.size() == 0) {
            firstLoad = false;
            if (getFragment().isUserVisible()) {
                showProgress();
            }
        }
    }

    @Override
    public void onRequestSuccess(BrandResponse data) {
        dismissLoading();
        // Page state is reset to (false, false) first, so a response rejected below keeps that
        // reset state.
        setPageState(false, false);
        loading = false;
        if (view != null) {
            view.hideFooter();
        }
        // A response without data, or a missing or invalid fragment, shows the empty view and
        // leaves page, hasNext and the list unchanged.
        if (data == null || data.getData() == null || getFragment() == null || getFragment().isInvalid()) {
            if (emptyView != null) {
                emptyView.showEmpty();
            }
            return;
        }
        hasNext = data.getData().hasNext();
        
        EventBus.getDefault().post(MainEvent.EVENT_BRAND_LIST_DONE);
        
        // Example: after the first page loads, page goes from 1 to 2, so the next loadData asks
        // for page 2.
        page++;
        showBanner(data.getData()); // 无论是否为空都显示banner
        handleData(data.getData());
        // With brands present, setPageState gets (true, false) while hasNext holds and (false,
        // true) after the last page; with no brands it keeps the reset state.
        if (brands.size() > 0) {
            if (hasNext) {
                setPageState(true, false);
            } else {
                setPageState(false, true);
            }

        } 
        // Stored for getStatData, which builds ad tracking strings with it.
        setAdKey(data.getData().getAdKey());
        if(getEmptyView() != null) {
            getEmptyView().setCountView(data.getData().getTotalCount(), 5, 0);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        dismissLoading();
        setPageState(false, false);
        view.hideFooter();
        loading = false;
        // When brands are already held, the failure shows no error view and the list stays.
        if (brands == null || brands.isEmpty()) {
            ErrorDispatcher
                    .dispatch(new ErrorViewHandler(getActivity(), emptyView),
                            error);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // Unlike onRefresh, this does not set refreshing, so the result is added to any brands
        // already held.
        page = 1;
        loadData();
    }

    public void loadData() {
    	// The loading flag is cleared in onRequestSuccess and onRequestError. loadMoreIfNeeded reads
    	// it to avoid parallel requests.
    	loading = true;
        requestData(ApiUrls.apiUrl, UrlBuilder.buildPagedUrl(getQuery(), page),
                BrandResponse.class);
    }

    /**
     * item点击事件
     */
    public void onItemClick(int position) {
        if (adapter != null) {
            // List positions count header rows, so those are removed first; the adapter's item id
            // then gives the index into brands, which is checked against its bounds.
            position = position - view.getHeaderCount();
            int brandIndex = (int) adapter.getItemId(position);
            if (brandIndex >= 0 && brandIndex < brands.size()) {
                Brand brand = brands.get(brandIndex);
                Bundle b = new Bundle();
                if (brand != null) {
                    b.putString("query", brand.getQuery());
                    b.putString("template",
                            brand.getTemplate());
                    b.putString("statUrl",
                            brand.getStatUrl());
                    b.putString("brand_title", brand.getTitle());
                    b.putString("subTitle",
                            brand.getSubTitle());
                    // The brand's query, template, stat url and titles travel in the bundle, and
                    // -1 is passed with them.
                    TemplateUtils.startTemplate(this.getActivity(), -1, b);
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
    	if(view != null) {
    		view.clearList();
    	}
        page = 1;
        refreshing = true;
        loadData();
    }

    
    // 解析数据
    private void handleData(BrandResponse.Data data) {
        if (data == null || data.getBrandList() == null) {
            return;
        }
        ArrayList<Brand> infoData = data.getBrandList();
        // 刷新时应该清空list
        if (refreshing) {
            // refreshing is set by onRefresh and cleared at the end of this method, so only the
            // first handled response after a refresh replaces the list.
            brands.clear();
        }
        brands.addAll(infoData);

        // Passes this presenter as the callback, so onSuccess redraws the rows with the favorite
        // ids.
        noticeManager.ensureLoaded(this, 1, 0);

        if (brands.size() == 0) {
            if (emptyView != null) {
                emptyView.showEmpty();
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");

        }
        
        parseModuleInfo(data);
        
        // Without module descriptions a SimpleBrandAdapter is used, otherwise a BrandListAdapter
        // with them. An adapter of the right type is only notified, while one of the other type is
        // replaced and handed to the view. Example: a first page without descriptions followed by
        // one with them swaps the simple adapter for a BrandListAdapter.
        if(moduleInfos.size() == 0) {
        	if(adapter != null && adapter instanceof SimpleBrandAdapter) {
        		adapter.notifyDataSetChanged();
        	} else {
	            adapter = new SimpleBrandAdapter(getActivity(), brands);
	            view.setAdapter(adapter);
        	}
        } else {
        	if(adapter != null && adapter instanceof BrandListAdapter) {
        		((BrandListAdapter) adapter).notifyDataSetChanged();
        	} else {
	            adapter = new BrandListAdapter(getActivity(), brands, moduleInfos);
	            view.setAdapter(adapter);
        	}
        }
        refreshing = false;
    }
    
	/**
	 * 解析今日上新与即将上线两部分的描述信息
	 * @param data
	 */
	private void parseModuleInfo(BrandResponse.Data data) {
		Info info = data.getInfo();
		if(info != null) {
			// The list is cleared only when info is present, so a response without info keeps the
			// earlier descriptions; today's description goes before the upcoming one, and empty
			// ones are skipped.
			moduleInfos.clear();
			String today = info.getTodayModuleProductInfo();
			if(!TextUtils.isEmpty(today)) {
				moduleInfos.add(today);
			}
			String upcoming = info.getUpcomingModuleProductInfo();
			if(!TextUtils.isEmpty(upcoming)) {
				moduleInfos.add(upcoming);
			}
		}
	}
    
    private void showBanner(BrandResponse.Data data) {
        BaseCoreActivity activity = getActivity();
        if (data == null || activity == null || activity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().
        		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 只加载一次
        if (headerView == null) {
        	// The header is inflated once against the header container without attaching to it,
        	// then handed to the view; later calls reuse it.
        	headerView = inflater.inflate(R.layout.header_brand, 
        			view.getHeaderContainer(), false);
        	view.setHeaderView(headerView);
        }

        // 防止空指针异常
        if (data.getBannerList() == null || data.getBannerList().size() <= 0) {
            // With no banners the header stays, but no banner fragment is placed.
            return;
        }
        FragmentTransaction ft = view.getFragmentManager().beginTransaction();
        // Each response with banners replaces the banner fragment, load-more pages included.
        BannerFragment frag = new BannerFragment();
        frag.setData(data.getBannerList(), this);
        ft.replace(R.id.bannerHeaderHome, frag);

        // Activity可能已被系统回收，允许fragment状态丢失
        ft.commitAllowingStateLoss();
    }

    /**
     * 刷新列表，以更新关注按钮的状态
     */
    public void refreshAdapter() {
        // Redraws the rows so the notice buttons follow changes to the favorite set.
        if (adapter != null) {
            Log.i("resume", "notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关注状态更新成功，刷新列表
     */
    @Override
    public void onSuccess() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 关注状态更新失败时不做处理
     */
    @Override
    public void onFailure(String msg) {

    }

    @Override
    public String getDefaultQuery() {
        // Default query with module brand, function list and category picked, serialized as a JSON
        // object.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("module", "brand");
        result.put("function", "list");
        result.put("category", "picked");
        return JSON.toJSONString(result);
    }

    @Override
    public String getDefaultTemplate() {
        return "BRAND";
    }

    public void loadMoreIfNeeded() {
        // Skips while a request is running or after the last page.
        if (hasNext && !loading) {
            loadData();
        }
    }

    public String getStatData(int offset, int sub) {
        // Delegates to StatHelper with the stored ad key and the full brand list.
        return StatHelper.buildAdTrackingString(this.getAdKey(), brands, offset, sub);
    }

}
