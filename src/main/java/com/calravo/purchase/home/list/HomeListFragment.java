/*
 * Hosts the paged home product list and hands all data work to HomeListPresenter. onViewInflated
 * finds the PinnedHeaderListView and EmptyView, then initializes the presenter with the saved
 * query and position. It wires the empty view's switch-mode button to toggleLayoutMode, installs
 * scroll tracking, and starts loading page 1 or replays a held response. The presenter calls back
 * through the HomeListView methods to set the adapter, icon, divider height and tracker column
 * count. Lifecycle and visibility hooks reset or report the scroll tracker only while the page is
 * actually shown to the user.
 */
package com.calravo.purchase.home.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Home99Response;
import com.calravo.purchase.home.newlist.PinnedHeaderListView;
import com.calravo.purchase.statistic.ScrollTracker;

public class HomeListFragment extends BaseCoreMVPFragment implements AdapterView.OnItemClickListener, HomeListView, PinnedHeaderListView.OnBackWardPositionVisibleListener {

    private String query;
    private int position;
    private EmptyView emptyView;
    private PinnedHeaderListView listView = null;
    private View headerView = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private View footerView = null;
    private Home99Response response = null;

    @Override
    protected RefreshablePage getPageView() {
        // Returns this fragment through createMvpView, so the page view and the presenter's
        // HomeListView are the same object unless a subclass overrides it.
        return createMvpView();
    }

    @Override
    protected Presenter createPresenter() {
        return createHomeListPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the state before inflating so onViewInflated can pass the saved query and
        // position to the presenter's init.
        restoreState(savedInstanceState);
        return inflater.inflate(R.layout.fragment_home99, container, false);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("keyQuery");
            // The saved position becomes the presenter's pageType, which selects the tracking
            // labels for the 0, 1 and 2 variants.
            position = savedInstanceState.getInt("keyPosition");
        }
    }

    @Override
    protected void onViewInflated() {
        if (viewHelper == null) {
            viewHelper = new ViewFinder(rootView);
        }
        listView = (PinnedHeaderListView) viewHelper.findView(R.id.home99ListView);
        // Registers this fragment to be notified when the list reaches the backward position, here
        // index 4.
        listView.setBackWardPosition(4);
        listView.setOnBackWardPositionVisibleListener(this);
        if (getPresenter() == null) {
            createHomeListPresenter();
        }
        ((HomeListPresenter) getPresenter()).init(this, query, position);
        
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        emptyView.setSwitchModeBtnOnClicklistener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (HomeListFragment.this.getPresenter() != null) {
                    ((HomeListPresenter) HomeListFragment.this.getPresenter()).toggleLayoutMode();
                }
            }
        });
        ((HomeListPresenter)getPresenter()).setEmptyView(emptyView);
        // Installed after setEmptyView so bindScrollListener can route through the empty view's
        // delegate scroll listener when one exists.
        trackPageView(listView);
        // With no held response, page 1 is requested. Otherwise the held response goes through
        // onDataReceived, which delivers it about 100 ms later.
        if (response == null) {
            ((HomeListPresenter) getPresenter()).loadPage(1);
        } else {
            ((HomeListPresenter) getPresenter()).onDataReceived(response);
        }
        super.onViewInflated();
    }
    
    @Override
    public void setSwitchModeIcon(int resId) {
        if (emptyView != null) {
            emptyView.setSwitchModeBtnImageResource(resId);
        }
    }
    
    @Override
    public void setDividerHeight(int height) {
        if (listView != null) {
            listView.setDividerHeight(height);
        }
    }

    @Override
    public void onInitViews() {
    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are read back in restoreState.
        outState.putString("keyQuery", query);
        outState.putInt("keyPosition", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int onCreateContentView() {
        // Returns 0. The layout is inflated in createContentView instead.
        return 0;
    }

    protected HomeListPresenter createHomeListPresenter() {
        return new HomeListPresenter();
    }

    protected HomeListView createMvpView() {
        return this;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void loadMore() {
        if (getPresenter() != null) {
            ((HomeListPresenter) getPresenter()).loadMore();
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getPresenter() != null && listView != null) {
            ((HomeListPresenter) getPresenter()).onItemClick(position - listView.getHeaderViewsCount());
        }
    }
    
    /**
     * One tracker per fragment. Created at construction, so isUserVisible's null check only
     * matters during field initialization.
     */
    private StatScrollListener scrollListener = new StatScrollListener();
    private void trackPageView(PinnedHeaderListView listView) {
        // Maps the page variant to a tracking prefix: 0 gives "99_view", 1 gives "199_view", 2
        // gives "299_view". Any other value leaves the prefix unset.
        if (position == 0) {
            scrollListener.setEventKeyPrefix("99_view");
        } else if (1 == position) {
            scrollListener.setEventKeyPrefix("199_view");
        } else if (2 == position) {
            scrollListener.setEventKeyPrefix("299_view");
        }
        bindScrollListener(listView, scrollListener);
    }

    private void bindScrollListener(PinnedHeaderListView listView, AbsListView.OnScrollListener listener) {
		// Without a delegate, the stat listener goes straight onto the list. With one, the stat
		// listener is added to the delegate and the delegate is installed instead, so both receive
		// scroll events.
		if (emptyView == null
				|| emptyView.getDelegateScrollListener() == null) {
			listView.setOnScrollListener(scrollListener);
		} else {
			emptyView.getDelegateScrollListener().addScrollListener(listener);
			emptyView.setListView(HomeListFragment.this.listView);
			listView.setOnScrollListener(emptyView.getDelegateScrollListener());
		}
    }
    
    private class StatScrollListener extends ScrollTracker {
        
        @Override
        public String buildPageName (int oldScollRow, int newScollRow) {
            // Casts the presenter, so tracking depends on getPresenter returning a
            // HomeListPresenter. It builds the page name from the products between the two scroll
            // rows.
            return ((HomeListPresenter) HomeListFragment.this.getPresenter()).buildStatUrl(oldScollRow, newScollRow);
        }
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible()) {
            // Runs only when isUserVisible holds, so a hidden fragment or one off-screen in a
            // pager does not reset tracking.
            scrollListener.resetScrollState();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (isUserVisible()) {
            // Reports the page through the tracker on pause, but only if the user could see it.
            scrollListener.onPageVisible();
        }
    }
    
    @Override
    public boolean isUserVisible() {
        // Requires all three: a tracker, not hidden, and the visible hint set.
        return scrollListener != null && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void scrollToPosition(int position) {
        // Reuses the tracker's column count rather than scrolling the list. The presenter passes 1
        // for the list layout and 2 for the grid.
        scrollListener.setColumnCount(position);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Notifies the presenter before super, so becoming visible re-applies the layout mode and
        // icon.
        if (getPresenter() != null) {
            ((HomeListPresenter)getPresenter()).onVisibilityChanged(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
