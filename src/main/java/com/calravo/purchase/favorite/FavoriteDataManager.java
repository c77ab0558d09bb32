/*
 * Base for a paged favourites list that posts form requests through HttpHelper and reports
 * progress to a DataListener. Subclasses supply the item list, request URLs, response type and
 * parsing. refresh resets paging and calls loadPage, which sends one request at a time while more
 * pages remain. The response goes to onDataReceived, where subclasses advance page and set
 * hasMore. removeItems sends a delete request independently of paging and hands the result to
 * onItemsRemoved. setListener must be called before any load or removal, because every callback
 * reaches the listener through getListener.
 */
package com.calravo.purchase.favorite;

import android.util.Log;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;

/**
 * Favorite Data Manager
 * @param <T>
 *            NetworkResponse object, determined while http successfully got.
 * @param <K>
 *            List item type
 */
public abstract class FavoriteDataManager<T, K> {

    /**
     * Static, so one value is shared by every manager; subclasses compare a page's item count
     * against it.
     */
    protected static int pageSize = 10;

    protected DataListener listener;

    /**
     * The 1-based number of the next page to request; subclasses increment it after a successful
     * page.
     */
    protected int page = 1;
    protected boolean hasMore = true;

    /**
     * Set while a page request is in flight, so loadPage drops overlapping calls such as repeated
     * scroll-triggered loads.
     */
    protected boolean loading = false;

    /**
     * Refresh data, reset page, hasMore
     * 
     * @param tabTag
     */
    public void refresh(String tabTag) {
        // Resetting page and hasMore first lets the load pass the guard even after the last page,
        // though a request already in flight still blocks it.
        this.page = 1;
        hasMore = true;
        loadPage(tabTag);
    }

    /**
     * 选择item
     * 
     * @param setSelected
     *            选择：true；取消选择：false
     */
    public void selectAll(boolean setSelected) {
        setAllChecked(setSelected);
    }

    /**
     * 获得选中item数目
     */
    public int getSelectedCount() {
        return countCheckedItems();
    }

    /**
     * 设置Listener
     * 
     * @param listener
     */
    public void setListener(DataListener listener){
        this.listener = listener;
    }
    
    /**
     * 获得Listener
     * @return Listener
     */
    public DataListener getListener(){
        return this.listener;
    }
    
    public void loadPage(String tabTag) {
        if (hasMore && !loading) {
            loading = true;
            // The loading callback fires only when the list is empty, so an initial load shows
            // progress while loading further pages stays silent.
            if (CommonUtils.isListEmpty(getItems())) {
                getListener().onLoadingStart();
            }
            HttpHelper.getInstance().postForm(getRequestUrl(getRequestTag()), buildListUrl(tabTag),
                    getResponseClass(), new HttpCallback<T>() {
                        @Override
                        public void onResponse(T response) {
                            Log.i("shopFav", "repose");
                            // loading is cleared in both callbacks before the listener is
                            // notified, so the listener may start the next load from inside
                            // onLoadFinish.
                            loading = false;
                            getListener().onLoadFinish();
                            onDataReceived(response);
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            loading = false;
                            getListener().onLoadFinish();
                            // The second argument is true when items are already shown, which lets
                            // the listener skip the full-page error view.
                            getListener().onNetworkFailed(error, !CommonUtils.isListEmpty(getItems()));
                        }

                    });
        }
    }

    /**
     * 移除item
     * 
     * @param reqUrl
     *            删除item对应的http请求
     * @param removedItems
     *            删除的item
     */
    public boolean removeItems(String reqUrl, final ArrayList<K> removedItems) {
        // Uses the same endpoint and response class as page loads; only the form body, built by
        // the subclass, differs.
        HttpHelper.getInstance().postForm(getRequestUrl(getRequestTag()), reqUrl, getResponseClass(),
                new HttpCallback<T>() {
                    @Override
                    public void onResponse(T response) {
                        // onLoadFinish is skipped while a page load is running, because that
                        // load's own callback will call it.
                        if (!loading) {
                            getListener().onLoadFinish();
                        }
                        onItemsRemoved(response, removedItems);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        getListener().onNetworkFailed(error, !CommonUtils.isListEmpty(getItems()));
                    }
                });
        // Returns true as soon as the request is queued; the outcome arrives later through
        // onItemsRemoved or onNetworkFailed.
        return true;
    }

    // Abstract method for data using.

    /**
     * 获得数据列表
     */
    protected abstract ArrayList<K> getItems();

    /**
     * 处理请求之后的数据
     * 
     * @param response
     */
    protected abstract void onDataReceived(T response);

    /**
     * 项目被删除时调用
     * 
     * @param response
     * @param list
     */
    protected abstract void onItemsRemoved(T response, ArrayList<K> list);

    /**
     * 设置是否全选
     * 
     * @param setSelected
     */
    protected abstract void setAllChecked(boolean setSelected);

    /**
     * 返回响应类型
     */
    protected abstract Class<T> getResponseClass();

    /**
     * 构建请求
     * 
     * @param tabTag
     *            选择的标签
     */
    protected abstract String buildListUrl(String tabTag);

    /**
     * 统计选中的项数
     */
    protected abstract int countCheckedItems();

    /**
     * 得到请求URL
     */
    protected abstract String getRequestUrl(String eventId);

    /**
     * 删除选中的项
     */
    protected abstract void deleteSelected();

    protected abstract String getRequestTag();


    /**
     * Callbacks from a manager to its presenter, invoked from the manager's HttpCallback methods.
     */
    public interface DataListener{
        
        void onRequestFailed(int code, String msg, boolean showToast);
        
        void onNetworkFailed(NetWorkError error, boolean isRefresh);
        
        <M> void onItemsLoaded(ArrayList<M> list);
        
        void setEmptyState(boolean isAbnormal);
        
        void onNoMoreData();
        
        void onLoadingStart();
        
        void onLoadFinish();
        
        void onNullResponse();

        void onEmptyResult();
    }
}
