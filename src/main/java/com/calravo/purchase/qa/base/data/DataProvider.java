package com.calravo.purchase.qa.base.data;

import android.content.Context;
import android.os.Bundle;

import com.calravo.purchase.qa.domain.common.ApiResponse;

import java.util.Map;

/**
 * 数据提供者
 * 
 * 
 * @param <M>
 *            数据提供者所能获取的统一数据存储类型
 * @param <L>
 *            数据提供者所能使用的视图类型
 */
public interface DataProvider<M extends ApiResponse, L extends DataView<M>> {
    /**
     * 绑定上下文
     */
    void attachContext(Context context);

    /**
     * 检查Fragment需要的参数
     * 
     * @param bundle
     *            Fragment的参数
     * @return true 参数有误 false 检查通过
     */
    boolean checkParams(Bundle bundle);
    /**
     * 请求所需要参数
     */
    void refresh(Map<String, String> queryParams);
    /**
     * 加载下一页，存储列表数据的时候才需要用
     */
    void loadNextPage();

    /**
     * 绑定视图
     * 
     * @param view
     *            需要绑定的视图
     */
    void attachView(L view);
    /**
     * 取消请求
     */
    void cancel();
    /**
     * 是否获取过数据
     */
    boolean hasData();

}
