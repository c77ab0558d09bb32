package com.calravo.purchase.update;

/**
 * 版本更新的回调应用监听器
 * 
 */
public interface UpdateCallback {

    /**
     * 有新版本
     */
    public void onHasUpdate(UpdateVersionResponse response);

    /**
     * 没有新版本
     */
    public void onNoUpdate(UpdateVersionResponse response);

    /**
     * 超时
     */
    public void onTimeOut();

    /**
     * wifi网络未连接
     */
    public void onNoWifi();
}
