/*
 * Shared presenter for the favourites lists. It extends TemplatePage and acts as the DataListener
 * of a FavoriteDataManager supplied by a subclass, turning data events into updates of its
 * FavoriteView and empty view. Page actions from the fragment, namely the initial load,
 * pull-to-refresh, load-more, select-all and delete, are forwarded to the manager with getQuery()
 * as the tab tag. Subclasses supply the manager, item display, item clicks and edit-mode
 * switching.
 */
package com.calravo.purchase.favorite;

import android.view.View;
import android.widget.BaseAdapter;

import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.FavoriteGoodResponse;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.List;

public abstract class FavoritePresenter extends
        TemplatePage<FavoritePresenter.FavoriteView, FavoriteGoodResponse>
        implements FavoriteDataManager.DataListener {
    /**
     * Gates refreshIfNotLoaded; while it is false, each load-more trigger asks for another page.
     */
    protected boolean loaded = false;
    protected boolean isLoading = false;

    protected FavoriteView view;

    /**
     * Flipped by toggleSelectAll; the label and every item's checked flag follow it.
     */
    protected boolean allSelected = false;

    public FavoritePresenter() {
        super(false);
    }

    protected void onInit() {
    }

    protected abstract <K> void showItems(List<K> dataList);



    @Override
    public void onLoadingStart() {
        // Hides any empty or error view before the progress indicator appears.
        if (emptyView != null) {
            emptyView.hide();
        }
        
        showProgress();
    }


    @Override
    public void onRefreshButtonClick(View v) {
        getDataManager().refresh(getQuery());
    }

    /**
     * Called once the fragment's views exist. It relies on setEmptyView having been called
     * already, because getEmptyView is used here.
     */
    public void initPage() {
        // 加载列表
        getEmptyView().setBackgroundColor(getContext().getResources().getColor(R.color.color_f7f7f7));
        getDataManager().loadPage(getQuery());
    }

    /**
     * 切换全选/取消全选
     */
    public void toggleSelectAll() {
        // The steps run in order: item flags first, then a list redraw through showItems, then the
        // delete count and the label, so the count reflects the new flags. For example, 5 items
        // with allSelected true gives "删除(5)".
        allSelected = !allSelected;
        onAllCheckedChanged(allSelected);
        refreshSelectAllState();
        view.setSelectAllState(allSelected);
    }

    // 未加载完成时加载下一页
    public void refreshIfNotLoaded() {
        if (!loaded) {
            // loadPage also drops the call while a load is running or when hasMore is false.
            getDataManager().loadPage(getQuery());
        }
    }

    /**
     * 全选or 取消全选
     * 
     * @param isAllChecked
     */
    private void onAllCheckedChanged(boolean isAllChecked) {
        getDataManager().selectAll(isAllChecked);
        showItems((List) getDataManager().getItems());
    }

    /**
     * 移除选中的 cancel favorite
     */
    public void deleteSelected() {
        getDataManager().deleteSelected();
    }

    /**
     * 更新删除按钮上的选中数量
     */
    public void refreshSelectAllState() {
        view.setDeleteCount(getDataManager().getSelectedCount());
    }

    /**
     * 用户执行下拉刷新时触发。
     */
    public void onPullRefresh() {
        getDataManager().refresh(getQuery());
    }

    public String buildStatistic(int firstPos, int lastPos) {
        return StatHelper.buildAdTrackingString(getAdKey(), getDataManager().getItems(), firstPos, lastPos);
    }

    @Override
    public void onLoadFinish() {
        dismissLoading();
        view.completeRefresh();
    }

    @Override
    public void onRequestFailed(int errorCode, String msg, boolean showToast) {
        // A 500 code always shows the server-error view. Other codes show the abnormal view only
        // when nothing is listed, because the manager passes showToast as "items already shown".
        if (errorCode == 500) {
            // 500错误，显示服务器异常
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), new ServerError());
        } else if (!showToast && emptyView != null) {
            emptyView.showAbnormal();
        }
    }

    @Override
    public void onNetworkFailed(NetWorkError error, boolean isRefresh) {
        dismissLoading();
        setPageState(false, false);
        // The error view is dispatched only when no items are shown; with items on screen, loading
        // ends and the list stays.
        if (!isRefresh) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
        }
    }

    @Override
    public void onNoMoreData() {
        setPageState(false, false);
    }

    @Override
    public void onRequestSuccess(FavoriteGoodResponse data) {
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    // Abstract for actions
    public abstract void onItemClicked(int position);

    protected abstract void toggleEditMode();

    public abstract <T, K> FavoriteDataManager<T, K> getDataManager();

    /**
     * 收藏列表页面接口
     */
    public interface FavoriteView extends RefreshablePage {
        // Edit Mode
        void setDeleteCount(int count);

        void setAdapter(BaseAdapter adapter);

        void setSelectAllState(boolean isAllChecked);

        void completeRefresh();

        int getHeaderViewCount();

        void onDataLoadStart();

        void onDataLoadEnd();

        void enterEditMode();

        void exitEditMode();

        void onChuchuItemFirst();

        void onTaobaoItemFirst();
    }
}
