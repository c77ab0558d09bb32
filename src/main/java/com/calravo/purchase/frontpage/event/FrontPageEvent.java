package com.calravo.purchase.frontpage.event;

/**
 * 首页相关事件
 */
public enum FrontPageEvent {
    // 价格升序
    EVENT_PRICE_ASC,
    // 价格降序
    EVENT_PRICE_DESC,
    //清除价格排序，带货
    EVENT_HAS_GOODS,
    //清除价格排序，不带货
    EVENT_DEF_GOODS,
    // 进行抢购
    EVENT_PANICBUY_COUNTDOWN_END
}
