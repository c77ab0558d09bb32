package com.calravo.purchase.main;

/**
 * @category首页通知事件区分标志
 */
public enum MainEvent {
    /**
     * @category 99列表请求结束
     */
    EVENT_99_LIST_DONE,
    /**
     * @category 抢购列表请求结束
     */
    EVENT_BUY_LIST_DONE,
    /**
     * @category 品牌特卖请求结束
     */
    EVENT_BRAND_LIST_DONE,
    /**
     * @category 父级类别请求结束
     */
    EVENT_CATEGORY_PARENT_DONE,
    /**
     * @category 获取的新的类别监听的广播
     */
    EVENT_CATEGORY_NEW_DONE,
    /**
     * @category 微商圈列表请求结束
     */
    EVENT_SOCIAL_DONE,
    /**
     * @category 更新GIF广告数据
     */
    EVENT_UPDATE_GIF_ADVERTISE,
    /**
     * @category 列表开始滑动
     */
    EVENT_LIST_SCROLL_BEGIN,
    /**
     * @category 滑动到顶部
     */
    EVENT_LIST_SCROLL_TO_TOP,
    /**
     * @category 切换性别
     */
    EVENT_CHANGE_SEX;
}
