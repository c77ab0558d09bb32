/*
 * Base for background jobs that push locally stored records to the server one page at a time.
 * onHandleIntent fetches page 0 from the subclass, turns it into a parameter string and posts it.
 * Each successful response lets the subclass mark records for deletion, and then the next page is
 * fetched and posted. The chain ends, and deleteData receives every record marked so far, when a
 * page or its parameters are empty, the network is down, the server reports a non-zero status, or
 * the request fails. page, mDataList and mDelList are instance state shared along this chain.
 */
package com.calravo.purchase.personal.center;

import android.content.Intent;
import android.text.TextUtils;

import com.calravo.core.eventbus.OneTimeIntentThread;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.bean.response.AddAddressResponse;
import com.calravo.purchase.microshop.bean.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地数据服务
 */
public abstract class UploadLocalDataService<T, U extends ApiResponse> extends OneTimeIntentThread {

    /**
     * 数据页数
     */
    private int page = 0;
    /**
     * 本地数据集合
     */
    private List<T> mDataList;

    /**
     * 需要删除的本地数据集合
     */
    private List<T> mDelList = new ArrayList<T>();



    public UploadLocalDataService(String name) {
        super(name);
    }

    /**
     * 得到参数，递归终止条件
     * 
     * @return 参数
     */
    private String getParam(List<T> list) {
        // A null or empty page gives null, which uploadData treats as the end of the data.
        String param = null;
        if (list != null && !list.isEmpty()) {
            param = param(list);
        }
        return param;
    }

    /**
     * 得到数据
     * 
     * @return 数据集合
     */
    private List<T> getData() {
        // mDataList is replaced with each new page, so the add-to-delete helpers match server
        // results against the page that was just uploaded; page advances after the fetch, so the
        // first call asks for page 0.
        mDataList = getUploadDataList(page);
        page++;
        return mDataList;
    }

    /**
     * 将已提交完成的id存到{@link #mDelList}以便删除
     * 
     * @param resList 返回结果
     */
    protected void addToOrderDelList(List<Integer> resList) {
        if (resList != null && mDataList != null) {
            // Results are matched to records by position, and only indices present in both lists
            // are checked. For example, results [1, 0, 1] on a page of four records give bound 3:
            // records 0 and 2 are marked, and record 3 is never examined.
            int bound = resList.size() > mDataList.size() ? mDataList.size() : resList.size();
            for (int i = 0; i < bound; i++) {
                // 1表示已同步
                if (resList.get(i) == 1) {
                    mDelList.add(mDataList.get(i));
                }
            }
        }
    }

    /**
     * 将用户已同步的地址ID存到{@link #mDelList}以便删除
     * 
     * @param resList 返回结果
     */
    protected void addToAddressDelList(List<AddAddressResponse.Data.Result> resList) {
        if (resList != null && mDataList != null) {
            int bound = resList.size() > mDataList.size() ? mDataList.size() : resList.size();
            for (int i = 0; i < bound; i++) {
                // success is true when the result text is empty; a record is marked only when its
                // result is non-empty and not "0", so "12" marks it while "" or "0" do not.
                boolean success = StringUtils.isEmpty(resList.get(i).getResult());
                if (!success && !resList.get(i).getResult().equals("0")) {
                    mDelList.add(mDataList.get(i));
                }
            }
        }
    }

    /**
     * 将用户已同步的店铺收藏ID存到{@link #mDelList}以便删除
     * 
     * @param resList 返回结果
     */
    protected void addToShopFavDelList(List<String> resList) {
        if (resList != null && mDataList != null) {
            int bound = resList.size() > mDataList.size() ? mDataList.size() : resList.size();
            for (int i = 0; i < bound; i++) {
                // Same rule as for addresses, applied to plain result strings.
                boolean success = StringUtils.isEmpty(resList.get(i));
                if (!success && !resList.get(i).equals("0")) {
                    mDelList.add(mDataList.get(i));
                }
            }
        }
    }

    /**
     * 上传数据
     * 
     * @param params 参数
     */
    private void uploadData(final String params) {
        // This is also the normal exit after the last page, so a fully successful chain reaches
        // deleteData exactly once, here.
        if (TextUtils.isEmpty(params) || !NetworkUtils.isNetworkConnected(CalravoApplication.getAppContext())) {
            deleteData(mDelList);
            return;
        }
        // The URL comes from getApiMethod through ApiUrls.translateUrl, and the body is parsed as
        // getResopnseClazz, which is why the cast to U below is unchecked.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl(getApiMethod()), params, getResopnseClazz(),
                new HttpCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object object) {
                        handleResponse((U) object);
                    }

                    public void handleResponse(final U upResponse) {
                        int status = upResponse.getStatus();
                        String info = upResponse.getInfo();
                        // Status 0 means success. mDelList is only appended to, never cleared, so
                        // marks from every page pile up until the final deleteData.
                        if (status == 0) {
                            addToDelList(upResponse);
                            // 接着传剩下的，直到没了
                            uploadData(getParam(getData()));
                        } else {
                            deleteData(mDelList);
                            Logger.log("同步本地数据失败，错误信息：" + info);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.log("同步本地数据失败，错误信息：" + error.toString());
                        deleteData(mDelList);
                    }
                });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Starts the chain with the first page; later pages are requested from the response
        // handler.
        uploadData(getParam(getData()));
    }

    /**
     * 添加到应删除的列表中
     * 
     * @param upResponse 上传服务器后的response
     */
    protected abstract void addToDelList(final U upResponse);

    /**
     * 删除已同步成功的数据
     * 
     * @param list 应删除的列表
     */
    protected abstract void deleteData(List<T> list);

    /**
     * 得到上传的接口名称
     * 
     * @return 接口名称
     */
    protected abstract String getApiMethod();

    /**
     * 得到回复的类型
     * 
     * @return 回复的类型
     */
    protected abstract Class<U> getResopnseClazz();

    /**
     * 按页得到数据
     * 
     * @return 数据集合
     */
    protected abstract List<T> getUploadDataList(int pageNum);

    /**
     * 得到需要提交的参数
     * 
     * @param list 要提交到服务器的集合
     * @return 参数
     */
    protected abstract String param(List<T> list);

}
