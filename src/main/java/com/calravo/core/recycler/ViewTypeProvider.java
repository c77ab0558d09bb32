package com.calravo.core.recycler;

/**
 * 为列表项提供多类型支持
 *
 */
public interface ViewTypeProvider {

    /**
     * @return View类型，每个类型对应一个适配代理类
     */
    String getViewType();
}
