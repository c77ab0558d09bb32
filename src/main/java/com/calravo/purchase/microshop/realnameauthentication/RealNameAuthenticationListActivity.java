/*
 * Shows the list of real-name records, with a tappable header row that opens the screen for adding
 * a new record. The activity acts as its own view for RealNameAuthenticationListPresenter. process
 * builds the adapter over the presenter's list and asks for a load. The presenter later calls
 * onListChanged, which hands the newly stored list to the adapter and redraws it. A new intent
 * delivered to the running activity reruns the presenter's onCreate and reloads, so extras passed
 * on return can show a message and refresh the list.
 */
package com.calravo.purchase.microshop.realnameauthentication;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class RealNameAuthenticationListActivity extends BaseMVPActivity implements RealNameAuthenticationListPresenter.RealNameListView {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    private RealNameAuthAdapter adapter;

    @Override
    protected Presenter createPresenter() {
        // Both the presenter and getUi are given this activity as the view, through createUi.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUi();
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_real_name_authentication_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.real_name_authentication));

        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The empty view is handed to the presenter, which hides it when a valid list arrives and
        // passes it to the error handler on a network failure.
        EmptyView emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        ((RealNameAuthenticationListPresenter) getPresenter()).setEmptyView(emptyView);
        refreshListView = (PullToRefreshListView) mViewFinder.findView(R.id.pull_refresh_list);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);  //关闭下拉效果
        listView = refreshListView.getRefreshableView();
        headerView =  View.inflate(this, R.layout.activity_real_name_authentication_list_header, null);
        if(listView.getHeaderViewsCount()>0){
            listView.removeHeaderView(headerView);
        }
        // The header becomes the first row of the list, so it sits above the records and receives
        // the click set in setViewListener.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the add screen; whatever extras come back to this activity through
                // onNewIntent trigger a reload.
                Intent intent = new Intent(RealNameAuthenticationListActivity.this, RealNameAuthenticationNewActivity.class);
                DensityUtils.startActivity(RealNameAuthenticationListActivity.this, intent);
            }
        });
    }

    @Override
    protected void process() {
        super.process();
        // The presenter's list is only set after a successful load, so at this point the adapter
        // may start on null, which it treats as zero rows; the loaded list arrives later through
        // onListChanged.
        adapter = new RealNameAuthAdapter(this, ((RealNameAuthenticationListPresenter) getPresenter()).getRealNameList(),
                new int[]{R.layout.activity_real_name_authentication_list_item});
        listView.setAdapter(adapter);
        ((RealNameAuthenticationListPresenter) getPresenter()).loadRealNameList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((RealNameAuthenticationListPresenter) getPresenter()).onCreate(intent.getExtras());
        ((RealNameAuthenticationListPresenter) getPresenter()).loadRealNameList();
    }

    protected RealNameAuthenticationListPresenter newPresenter() {
        return new RealNameAuthenticationListPresenter(false, createUi());
    }

    protected RealNameAuthenticationListPresenter.RealNameListView createUi() {
        return this;
    }

    @Override
    public void onListChanged() {
        // Guards against a load result arriving before process has created the adapter.
        if(adapter != null){
            // The presenter replaces its list reference on each successful load, so the adapter
            // must be given the new reference, not only notified.
            adapter.setList(((RealNameAuthenticationListPresenter) getPresenter()).getRealNameList());
            adapter.notifyDataSetChanged();
        }

    }
}
