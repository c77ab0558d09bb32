package com.calravo.purchase.microshop.advertisebar;

import com.calravo.core.exception.NetWorkError;

/**
 * 此接口是用于观察广告栏组件的数据是否加载
 */
public interface AdvertiseBarListener {
    
    /**
     * 广告栏数据加载成功时调用
     * @param response 加载到的广告栏数据
     */
    void onLoaded(AdvertiseBarResponse response);
    
    /**
     * 广告栏加载失败的时候调用
     * @param error http请求错误
     */
    void onLoadFailed(NetWorkError error);
}
