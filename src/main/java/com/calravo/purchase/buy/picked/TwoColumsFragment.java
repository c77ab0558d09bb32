/*
 * Shows a pull-to-refresh list of products that PickedPresenter loads page by page, and acts as
 * that presenter's view. onViewCreated wires up the list, picks a list or grid adapter from the
 * presenter's template and starts the first load. Scrolling near the end or pulling from the top
 * calls loadData again. showData and showError reset the presenter's load state, advance or roll
 * back its page, and maintain the products list, which mirrors the adapter so a layout switch can
 * refill a new one. Item clicks open a template page, and a scroll tracker reports which products
 * were on screen.
 */
package com.calravo.purchase.buy.picked;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.ProductGridAdapter;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.GridAdapter;
import com.calravo.purchase.buy.adapter.ProductAdapter;
import com.calravo.purchase.buy.module.ZdmModulePresenter;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.ArrayList;
import java.util.List;

public class TwoColumsFragment extends BaseCoreMVPFragment implements View.OnClickListener, GridAdapter.OnGridItemClickListener, PickedPresenter.PickedView {

    private PullToRefreshListView listContainer;
    // view arrangement mode
    private int layoutMode = 0;

    private ListView listView = null;
    private ImageView modeButton = null;
    private EmptyView emptyView;

    /**
     * Adapter
     */
    private GridAdapter adapter;

    /**
     * Data
     */
    private List<Product> products = new ArrayList<Product>();

    @Override
    protected RefreshablePage getPageView() {
        return getPickedView();
    }

    @Override
    protected Presenter createPresenter() {

        return createPickedPresenter();
    }

    /**
     * Protected so a subclass can supply its own presenter or view; both getPageView and
     * createPresenter go through these two methods.
     */
    protected PickedPresenter createPickedPresenter(){
        return new PickedPresenter(getPickedView());
    }

    protected PickedPresenter.PickedView getPickedView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdm_twoculumn, container, false);
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty view is handed to the presenter before any load, because loadData and
        // onRequestSuccess show and hide it through the presenter.
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        emptyView.reset();
        ((PickedPresenter) getPresenter()).setEmptyView(emptyView);

        modeButton = (ImageView) view.findViewById(R.id.zdm_mode_change);
        modeButton.setOnClickListener(this);

        listContainer = (PullToRefreshListView) view.findViewById(R.id.zdm_picked_listview);
        listView = listContainer.getRefreshableView();
        listContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A pull from the top resets to page 1, so the next showData clears the old items before
        // adding the new ones.
        listContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((PickedPresenter) getPresenter()).setPage(1);
                ((PickedPresenter) getPresenter()).loadData();
            }
        });

        // Templates ZDMPICKEDLIST1 and ZDMPICKEDBANNERS start in list mode (layoutMode 0) with
        // ProductAdapter. Banners get no divider. Any other template starts in grid mode
        // (layoutMode 1) with ProductGridAdapter.
        if (((PickedPresenter) getPresenter()).getTemplate().equals("ZDMPICKEDLIST1") || ((PickedPresenter) getPresenter()).getTemplate().equals("ZDMPICKEDBANNERS")) {
            layoutMode = 0;
            modeButton.setImageResource(R.drawable.zdm_icon_mode_small);
            adapter = new ProductAdapter(getActivity());
            if(((PickedPresenter) getPresenter()).getTemplate().equals("ZDMPICKEDBANNERS")) {
                listView.setDividerHeight(0);
            }else {
                listView.setDividerHeight(1);
            }
        } else {
            layoutMode = 1;
            modeButton.setImageResource(R.drawable.zdm_icon_mode_big);
            adapter = new ProductGridAdapter(getActivity());
            listView.setDividerHeight(0);
        }
        listView.setAdapter(adapter);

        // When the list reaches the set backward position, the next page is requested. Calls made
        // while a request runs, or after the last page, do nothing, because loadData checks
        // loadState and hasMore.
        listContainer.setBackWardPosition(5);
        listContainer.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                ((PickedPresenter) getPresenter()).loadData();
            }
        });
        ((PickedPresenter) getPresenter()).loadData();

        adapter.setOnItemClickListener(this);

        setupStatistics(listContainer);
    }

    @Override
    public void onSetViewListeners() {
    }

    /**
     * PickedPresenter.isListEmpty reads the adapter through this method, so listContainer must be
     * set first; onViewCreated assigns it before the first loadData.
     */
    @Override
    public ListView getListView() {
        return null != listContainer ? listContainer.getRefreshableView() : super.getListView();
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    /**
     * Clears loadState first, so the next loadData is allowed even when the response is null. The
     * page advances whenever data is present, even if it held no items. For example, after page 1
     * succeeds, nextPage makes page 2 and lastPage becomes 2.
     */
    @Override
    public void showData(BuyResponse response) {
        ((PickedPresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        // processing data
        if (response != null && response.getData() != null) {
            Logger.debug("http", response.toString());
            ((PickedPresenter) getPresenter()).setHasMore(response.getData().hasNext());
            //数据处理
            List<Product> datas = new ArrayList<Product>();
            // The banners template returns banners, which are copied field by field into Product
            // objects, so the adapters, the click handler and the stats code handle one item type.
            if(((PickedPresenter) getPresenter()).getTemplate().equals("ZDMPICKEDBANNERS")){
                List<Banner> itemData = response.getData().getBannerList();
                for(int i = 0; i < itemData.size(); i++){
                    Product product = new Product();
                    Banner banner = itemData.get(i);
                    product.setDescription(banner.getDescription());
                    product.setId(banner.getId());
                    product.setImgHeight(banner.getImgHeight());
                    product.setImgUrl(banner.getImgUrl());
                    product.setImgWidth(banner.getImgWidth());
                    product.setQuery(banner.getQuery());
                    product.setSort(banner.getSort());
                    product.setStatUrl(banner.getStatUrl());
                    product.setSys(banner.getSys());
                    product.setTemplate(banner.getTemplate());
                    product.setTitle(banner.getTitle());
                    product.setSubTitle(banner.getSubTitle());
                    product.setType(banner.getType());
                    product.setTag(banner.getTag());

                    datas.add(product);
                }
            }else{
                datas = response.getData().getProductList();
            }

            // On page 1 both the products copy and the adapter are emptied, so a refresh replaces
            // the rows rather than appending to them.
            if (((PickedPresenter) getPresenter()).getPage() == 1) {
                products.clear();
                if (adapter instanceof ProductAdapter) {
                    ((ProductAdapter)adapter).clear();
                } else if (adapter instanceof ProductGridAdapter) {
                    ((ProductGridAdapter)adapter).clear();
                }
                ((PickedPresenter) getPresenter()).setPageState(false, false);
            }
            if (!CommonUtils.isListEmpty(datas)) {
                products.addAll(datas);
                if (adapter instanceof ProductAdapter) {
                    ((ProductAdapter)adapter).addAll(datas);
                    ((ProductAdapter)adapter).setTemplate(((PickedPresenter) getPresenter()).getTemplate());
                } else if (adapter instanceof ProductGridAdapter) {
                    ((ProductGridAdapter)adapter).addAll(datas);
                    ((ProductGridAdapter)adapter).setTemplate(((PickedPresenter) getPresenter()).getTemplate());
                    ((PickedPresenter) getPresenter()).getEmptyView().setColumnNumber(2);
                }

                // The last-page footer state is set only when this page added items and the
                // response reports no next page.
                if (!response.getData().hasNext()) {
                    ((PickedPresenter) getPresenter()).setPageState(false, true);
                }
            }

            ((PickedPresenter) getPresenter()).setAdKey(response.getData().getAdKey());

            if(((PickedPresenter) getPresenter()).getEmptyView() != null)
                ((PickedPresenter) getPresenter()).getEmptyView().setCountView(response.getData().getTotalCount(), 9, 0);

            ((PickedPresenter) getPresenter()).setPage(((PickedPresenter) getPresenter()).nextPage());
            ((PickedPresenter) getPresenter()).setLastPage(((PickedPresenter) getPresenter()).getPage());
        }

        // Runs even for a null response, so the pull-to-refresh indicator stops.
        listContainer.onRefreshComplete();

        Logger.debug("http", "success:page=" + ((PickedPresenter) getPresenter()).getPage());
    }


    /**
     * Page goes back to lastPage, which also undoes a refresh's reset to 1. For example, if pages
     * 1 and 2 loaded (lastPage 3) and a pull-to-refresh fails, page returns to 3, so scrolling
     * continues from there. The error view is shown only when no products are on screen.
     */
    @Override
    public void showError(NetWorkError error) {
        ((PickedPresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        Logger.debug("http", error.toString());
        ((PickedPresenter) getPresenter()).setPage(((PickedPresenter) getPresenter()).getLastPage());
        listContainer.onRefreshComplete();
        Logger.debug("http", "failed:page=" + ((PickedPresenter) getPresenter()).getPage());
        if (null == products || products.isEmpty()) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), ((PickedPresenter) getPresenter()).getEmptyView()), error);
        }
    }

    /**
     * Toggles between list and grid by building a new adapter and refilling it from products, the
     * copy kept beside the adapter. The new adapter needs the click listener and the template set
     * again.
     */
    @Override
    public void onClick(View v) {
        if(layoutMode == 0){
            layoutMode = 1;
            modeButton.setImageResource(R.drawable.zdm_icon_mode_big);
            adapter = new ProductGridAdapter(getActivity());
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            ((ProductGridAdapter) adapter).addAll(products);
            ((ProductGridAdapter) adapter).setTemplate(((PickedPresenter) getPresenter()).getTemplate());
        }else{
            layoutMode = 0;
            modeButton.setImageResource(R.drawable.zdm_icon_mode_small);
            adapter =  new ProductAdapter(getActivity());
            listView.setDividerHeight(2);
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            ((ProductAdapter) adapter).addAll(products);
            ((ProductAdapter) adapter).setTemplate(((PickedPresenter) getPresenter()).getTemplate());
        }
    }

    /**
     * The position indexes the items of whichever adapter is installed now, so the item is read
     * from that adapter's own list.
     */
    @Override
    public void onItemClick(View parent, int position, long id) {
        Product data = null;
        if (adapter instanceof ProductGridAdapter) {
            data = ((ProductGridAdapter)adapter).getItems().get(position);
        } else if (adapter instanceof ProductAdapter) {
            data = ((ProductAdapter)adapter).getItems().get(position);
        }
        if (null != data) {
            Logger.debug("bug", "-----onGridItemClicked, Current Catefory-->"+((PickedPresenter) getPresenter()).getTemplate()+"; position-->" + position
                    + "; type-->" + data.getType() + "; getTemplate-->" + data.getTemplate());

            Bundle bundle = new Bundle();
            bundle.putString("query", data.getQuery());
            bundle.putString("template", data.getTemplate());
            bundle.putString("statUrl", data.getStatUrl());
            // The subtitle is passed on only for the banners template, where it was copied from
            // the banner.
            if(!TextUtils.isEmpty(data.getSubTitle()) && ((PickedPresenter) getPresenter()).getTemplate().equals("ZDMPICKEDBANNERS")){
                bundle.putString("subTitle", data.getSubTitle());
            }

            TemplateUtils.startTemplate(getActivity(), -1 ,bundle);

            trackProductClick(data);

        }
    }

    /**
     * Special templates log the topic event twice, once with the gender suffix and once without;
     * other items log the gendered total-buy event.
     */
    private void trackProductClick(Product data){
        if (isSpecialTemplate(data)) {
            // 进入专题页时的统计
            UmengStat.trackEvent(getActivity(), "zdm_select_topic" + UmengStat.genderSuffix(getActivity()));
            UmengStat.trackEvent(getActivity(), "zdm_select_topic");
        }else {
            UmengStat.trackGenderEvent(getActivity(), "zdm_total_buy","zdm_total_buy_select");
        }
    }

    public boolean isSpecialTemplate(Product product) {
        return product.getTemplate().equals("SPECIALARTICLE") || product.getTemplate().equals("SPECIALLIST1") || product.getTemplate().equals("SPECIALLIST2");
    }


    // Stat support
    private StatKeyListener statListener = new StatKeyListener();
    private void setupStatistics(PullToRefreshListView listView) {
        statListener.setEventKeyPrefix("zdm_select_view");
        attachScrollListener(listView, statListener);
    }

    /**
     * When the empty view offers a delegate scroll listener, the stat listener is added to it and
     * the delegate becomes the list's listener, so both receive scroll events. Otherwise the stat
     * listener is attached directly.
     */
    private void attachScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener scrollListener) {
        if (null != emptyView && null != emptyView.getDelegateScrollListener()) {
            emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
            // 初始化emptyView的listview
            emptyView.setListView(getListView());
            // 添加emptyView的滑动监听
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());

        } else {
            listView.setOnScrollListener(statListener);
        }

    }

    /**
     * Builds the tracking string from the presenter's ad key and the products between the first
     * and last visible positions.
     */
    private class StatKeyListener extends ScrollTracker {

        @Override
        public String buildPageName(int firstVisibleItem, int lastVisibleItem) {

            // In grid mode the positions are doubled to match the two-column layout, e.g. visible
            // positions 3 to 5 become 6 to 10 in products.
            if (isBigMode()) {
                firstVisibleItem = firstVisibleItem * 2;
                lastVisibleItem = lastVisibleItem * 2;
            }

            return StatHelper.buildAdTrackingString(((PickedPresenter) getPresenter()).getAdKey(), products, firstVisibleItem, lastVisibleItem);
        }
    }

    /**
     * Reports the visible page to the tracker only when the fragment is actually shown to the
     * user.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isUserVisible()) {
            statListener.onPageVisible();
        }
    }

    /**
     * Resets the tracker's scroll state on return, again only when the fragment is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible()) {
            statListener.resetScrollState();
        }
    }

    /**
     * Set by onHiddenChanged; while it is true, isUserVisible returns false.
     */
    boolean fragmentHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentHidden = hidden;
    }

    /**
     * Visible only when the tracker exists, the fragment is not hidden and the user-visible hint
     * is set.
     */
    @Override
    public boolean isUserVisible() {
        return statListener != null && !fragmentHidden && getUserVisibleHint();
    }


    /**
     * Mode 1 is the grid layout backed by ProductGridAdapter.
     */
    private boolean isBigMode() {
        return layoutMode == 1;
    }
}
