package com.calravo.purchase.app.view.mhvp;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.AbsListView;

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
    private boolean backwardVisible;

    /**
     * 列表滚过一屏时通知(显示“回到顶部”)，滚回一屏之内后可再次通知
     */
    public void setOnDoUpstairsListener(OnDoUpstairsListener listener) {
        this.doUpstairsListener = listener;
        getRefreshableView().shellScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean beyond = getRefreshableView().getInnerScrollY() > getHeight();
                if (beyond && !backwardVisible && doUpstairsListener != null) {
                    doUpstairsListener.onDoUpstairs(PullToRefreshInnerListView.this);
                }
                backwardVisible = beyond;
            }
        };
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
        return Orientation.VERTICAL;
    }

    @Override
    protected InnerListView createRefreshableView(Context context, AttributeSet attrs) {
        InnerListView listView = new InnerListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
