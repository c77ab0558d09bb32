package com.calravo.purchase.qa.base.data;

import com.calravo.purchase.qa.domain.common.ApiResponse;

/**
 * 数据展示的视图
 * 
 * 
 * @param <M>
 *            允许显示的数据类型
 */
public interface DataView<M extends ApiResponse> {
    /**
     * 数据正在加载，这时可以显示进度条一类的界面
     */
    void onPreRequest();

    /**
     * 数据加载结束，隐藏进度条一类的界面
     */
    void onPostRequest();

    /**
     * 当前视图是否已经销毁
     * 
     * @return 如果已经销毁，调用者不再更新视图
     */
    boolean isUiDead();

    /**
     * 请求失败了
     */
    void onFailure(Throwable throwable,boolean isEmpty);

    /**
     * 请求成功，没有发生异常，网络断了发生异常的情况也是失败
     *
     * @param data
     *            服务端返回的数据
     */
    void onSuccess(M data);

    /**
     * 服务端返回数据了，但是里面含有一些错误，比如没有登录，系统维护中
     */
    void onError(int bid, int code, String info);
    /**
     * 没有数据
     */
    void onNoData();

    /**
     * 刷新完成
     */
    void onRefreshComplete();

    /**
     * 翻到下一页
     */
    void onNextPage();

    /**
     * 已经最后一页了
     */
    void onLastPage();

}
