/*
 * Fragment that shows the search suggestion list. It inflates its layout once and registers itself
 * as the view of a SearchKeywordPresenter, which then supplies the list adapter through
 * setKeywordAdapter. Each resume while the fragment is visible, and each refreshHistory call, asks
 * the presenter for hot keywords. Clicks on the clear-history button and on child keywords are
 * passed to the presenter, and each keyword click also records an analytics event.
 */
package com.calravo.purchase.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 
 * 应用搜缩框中的搜索框搜索内容显示界面
 * 
 * 
 */
public class SearchFragment extends BaseCoreMVPFragment implements
        View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        KeywordView {
    private SearchKeywordPresenter keywordPresenter = null;
    /**显示板块的内容*/
    private View rootView = null;
    /**列表*/
    private ListView listView = null;
    /**清除历史按钮*/
    private View footerView = null;

    @Override
    protected RefreshablePage getPageView() {
        return getMvpView();
    }

    @Override
    protected Presenter createPresenter() {
        return getKeywordPresenter();
    }

    /**
     * Creates the presenter lazily; createContentView also creates it if it is missing, so both
     * paths share one instance.
     */
    protected SearchKeywordPresenter getKeywordPresenter() {
        if (keywordPresenter == null) {
            keywordPresenter = new SearchKeywordPresenter();
        }
        return keywordPresenter;
    }

    protected KeywordView getMvpView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused when the fragment's view is requested again; the
        // presenter is given this fragment as its view only on that first build.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
            viewHelper = new ViewFinder(rootView);
            listView = (ListView)viewHelper.findView(R.id.searchGroupListView);
            if (keywordPresenter == null) {
                keywordPresenter = new SearchKeywordPresenter();
            }
            keywordPresenter.setView(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Skipped while the fragment is hidden; on each visible resume the presenter's
        // requestHotKeywords is called.
        if (keywordPresenter != null && !this.isHidden()) {
            // Skipped while the fragment is hidden.
            keywordPresenter.requestHotKeywords();
        }
        super.onResume();

    }

    @Override
    public void setKeywordAdapter(BaseAdapter baseAdapter) {
        if (listView != null) {
            listView.setAdapter(baseAdapter);
        }
    }

    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returns true so the group click is reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.searchClearHistoryButton:
            keywordPresenter.removeHistoryGroup();
            break;

        default:
            break;
        }
    }

    @Override
    public void showHistoryGroup() {
        // Showing the history group does the same as clearing entries: it removes the footer view.
        clearHistoryEntries();
    }

    @Override
    public void clearHistoryEntries() {
        // footerView is set to null only when there is a list to remove it from.
        if(footerView != null) {
            if(listView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (keywordPresenter != null) {
            keywordPresenter.onKeywordClick(parent, v, groupPosition, childPosition, id);
            trackChildClick(groupPosition);
        }
        // Returns false so the child click is not reported as handled.
        return false;
    }

    /**
     * 刷新历史记录
     */
    public void refreshHistory() {
        if (keywordPresenter != null) {
            keywordPresenter.requestHotKeywords();
        }
    }
    
    /**
     * 搜索关键词打点方法
     * @param groupPosition
     */
    private void trackChildClick(int groupPosition){
        // The same event is recorded whatever the group position.
        UmengStat.trackEvent(getActivity(), "search_record");
    }

	@Override
	public ViewContainer getRefreshableView() {
		// No refreshable container is provided.
		return null;
	}

	@Override
	public int onCreateContentView() {
		return 0;
	}

	@Override
	public void onInitViews() {
	}

	@Override
	public void onSetViewListeners() {
	}
}
