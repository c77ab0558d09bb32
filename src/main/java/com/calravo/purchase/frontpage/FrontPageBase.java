/*
 * Base for per-page front-page handlers: a set of empty hooks that subclasses override, plus
 * processResponse, which runs onPreResponse, postTopbarGif and onPostResponse in that order for
 * one response. postTopbarGif posts a TopbarGifEvent on the default EventBus only when the
 * response carries a page heading with a non-empty image URL and the page reports a gif type other
 * than INVALID. getGifType returns INVALID here, so nothing is posted unless a subclass overrides
 * it.
 */
package com.calravo.purchase.frontpage;

import android.text.TextUtils;

import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.frontpage.event.TopbarGifEvent;

/**
 * 该类主要用于首页不同页面分类之间数据网络回调以及一些逻辑设置
 */
public abstract class FrontPageBase {

    /**
     * 接口请求成功后的回调
     */
    public void onResponse(ApiResponse response) {
    }

    /**
     * 获取顶条gif类型，用于不同frontpage显示gif的情况不同
     */
    protected GifType getGifType() {
        // INVALID switches off the top bar gif for any page that does not override this.
        return GifType.INVALID;
    }

    /**
     * 抛出不同pagefragment的gif
     */
    protected void postTopbarGif(ApiResponse response) {
        // Each link of the chain is checked, so a null response, data or heading ends without
        // posting anything.
        if (response != null && response.getData() != null && response.getData().getPageHeading() != null) {
            Banner banner = response.getData().getPageHeading();
            // getGifType is called here and again for the event, so an override should give the
            // same answer on both calls.
            if (!TextUtils.isEmpty(banner.getImgUrl())
                    && getGifType() != GifType.INVALID) {
                TopbarGifEvent event = new TopbarGifEvent();
                event.setBanner(banner);
                event.setType(getGifType());
                // Delivered to whatever subscribers for TopbarGifEvent are registered on the
                // default bus.
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 处理接口返回的数据: the callbacks before and after parsing wrap the top bar gif.
     */
    protected void processResponse(ApiResponse response) {
        // The gif is posted between the two hooks, so onPreResponse runs before the event is
        // posted and onPostResponse runs after it.
        onPreResponse(response);
        postTopbarGif(response);
        onPostResponse(response);
    }

    /**
     * 页面默认数据(如默认搜索词)的设置
     */
    public void applyDefaults(ApiResponse response) {
    }

    /**
     * 接口请求失败的callback
     */
    public void onRequestError(ApiResponse response) {
    }

    /**
     * 接口数据处理完毕(分组已分发)后的callback
     */
    public void onResponseEnd(ApiResponse response) {
    }

    /**
     * 解析数据之前的callback
     */
    protected void onPreResponse(ApiResponse response) {
    }

    /**
     * 解析数据之后的callback
     */
    protected void onPostResponse(ApiResponse response) {
    }
}
