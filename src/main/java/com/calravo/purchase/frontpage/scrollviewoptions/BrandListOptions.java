/*
 * Configures the front-page scroll view for the brand list. It requests the first page of group 1
 * of all brands, parses the reply as BuyResponse, is disabled at construction, applies no defaults
 * and builds no mask dialog.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.mask.MaskDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * BrandList向ScrollView的非标配置
 */
public class BrandListOptions extends BaseScrollViewOptions {

    public BrandListOptions() {
        super();
        // Disabled from the start; nothing in this class turns it back on.
        setEnabled(false);
    }

    @Override
    public String getTemplateName() {
        return "BRANDLIST";
    }

    @Override
    public void applyDefaults(ApiResponse data) {

    }

    @Override
    public String getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "brand");
        params.put("function", "listview");
        params.put("category", "all");
        params.put("group", "1");
        params.put("page", "1");
        return JSON.toJSONString(params);
    }

    @Override
    public Class<? extends ApiResponse> getModelClass() {
        return BuyResponse.class;
    }

    @Override
    protected GifType getGifType() {
        return GifType.BRAND_INNERLIST;
    }

    @Override
    public MaskDialog createMask(Context context, ArrayList<Banner> bannerList) {
        // Null here means no mask dialog is built for this page's banners.
        return null;
    }
}
