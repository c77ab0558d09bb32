/*
 * Pull-to-refresh wrapper whose refreshable view is an InnerListView built from the wrapper's own
 * attributes and given the framework list id. Pulling is fixed to vertical, and header info is
 * only stored for callers to read.
 */
package com.calravo.purchase.app.view.mhvp;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.pulltorefresh.library.HeaderInfo;
import com.calravo.core.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 可下拉刷新的 {@link InnerListView}
 */
public class PullToRefreshInnerListView extends PullToRefreshAdapterViewBase<InnerListView> {

    public PullToRefreshInnerListView(Context context) {
        super(context);
    }

    public PullToRefreshInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private HeaderInfo headerInfo;
    private OnDoUpstairsListener doUpstairsListener;

    /**
     * 上楼(在列表顶部下拉进入 setHeaderInfo 配置的楼上页面)的监听；本视图没有上楼的下拉手势，列表的滚动也不是上楼，都不通知它
     */
    public void setOnDoUpstairsListener(OnDoUpstairsListener listener) {
        this.doUpstairsListener = listener;
    }

    /** 下拉头部显示的信息 */
    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Final, so subclasses cannot change the direction.
        return Orientation.VERTICAL;
    }

    @Override
    protected InnerListView createRefreshableView(Context context, AttributeSet attrs) {
        // The same attribute set goes to the list, so list attributes written on the wrapper in
        // XML reach it too.
        InnerListView listView = new InnerListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
