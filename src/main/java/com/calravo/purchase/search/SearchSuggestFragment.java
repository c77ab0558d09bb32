/*
 * Shows suggestions that match the typed keyword in a list, delegating the matching and click
 * handling to SearchSuggestPresenter. updateKeywords stores the keyword and category, and forwards
 * them at once when the presenter exists. createContentView replays the stored pair when it first
 * builds the list. List taps go to the presenter along with a statistics event, and drags are
 * reported through postListScrollEvent.
 */
package com.calravo.purchase.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * SearchSuggestFragment，为输入关键字显示匹配提示文字类。
 */
public class SearchSuggestFragment extends BaseCoreMVPFragment implements
        View.OnTouchListener,
        AdapterView.OnItemClickListener, SuggestView {
    /**
     * Created lazily in either createContentView or getSuggestPresenter; both paths yield the same
     * instance.
     */
    private SearchSuggestPresenter suggestPresenter = null;
    private ListView suggestListView;
    /**
     * Last query from updateKeywords, replayed by createContentView.
     */
    private String keyword;
    private String category;

    private View contentView = null;

    @Override
    protected RefreshablePage getPageView() {
        return getSuggestView();
    }

    @Override
    protected Presenter createPresenter() {
        return getSuggestPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and reused on later calls.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_search_suggest, container, false);
            viewHelper = new ViewFinder(contentView);

            suggestListView = (ListView) viewHelper.findView(R.id.searchSuggestListView);
            suggestListView.setOnItemClickListener(this);
            suggestListView.setOnTouchListener(this);
            if(suggestPresenter == null){
                suggestPresenter = new SearchSuggestPresenter();
            }
            // The fragment registers itself as the presenter's listener before the first query.
            suggestPresenter.setListener(this);
            // Replays whatever updateKeywords stored earlier; both values are null if it was never
            // called.
            suggestPresenter.onQueryChanged(keyword,category);
        }

        return contentView;
    }

    protected SearchSuggestPresenter getSuggestPresenter() {
        if (suggestPresenter == null) {
            suggestPresenter = new SearchSuggestPresenter();
        }
        return suggestPresenter;
    }

    protected SuggestView getSuggestView() {
        return this;
    }

    @Override
    public void setSuggestAdapter(ListAdapter suggestAdapter) {
        // Adapters delivered before the list exists are dropped.
        if (suggestListView != null) {
            suggestListView.setAdapter(suggestAdapter);
        }
    }

    public void updateKeywords(String keyword,String category){
        this.keyword = keyword;
        this.category = category;
        // Before the presenter exists, the values are only stored.
        if (suggestPresenter != null) {
            suggestPresenter.onQueryChanged(keyword,category);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (suggestPresenter != null) {
            suggestPresenter.onItemClick(parent, view, position, id);
            // The statistic is recorded only when a presenter handled the click.
            UmengStat.trackEvent(getActivity(), "search_matching");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag on the list calls postListScrollEvent. Returning false lets the list still scroll and
        // handle clicks.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                suggestPresenter.postListScrollEvent();
                break;
        }
        return false;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }
}
