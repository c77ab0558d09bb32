/*
 * Fetches cart price-reminder tips and reports them to a single optional listener.
 * requestPriceTips posts a plain request. A response with status 0 goes to onTipsReceived with its
 * data. A null response, a non-zero status or a network error goes to onTipsUnavailable, and
 * network errors are also logged. Results that arrive while no listener is set are dropped.
 */
package com.calravo.purchase.microshop.goodscart.price;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.GoodsCartPriceResponse;
import com.calravo.purchase.microshop.bean.response.GoodsCartPriceResponse.GoodsCartPriceTips;

/**
 * 购物车价格提醒
 * 
 *
 */
public class CartPriceReminder {

    /**
     * Read when the response arrives, not when the request is made, so replacing or clearing it
     * mid-request changes who is told.
     */
    private PriceTipsListener listener;
    /**
     * 获取价格提醒信息
     */
    public void requestPriceTips() {

        HttpHelper.getInstance()
                .postForm(ApiUrls.translateUrl("cart_price_reminder"),
                        MicroshopRequestBuilder.plainRequestSecond("cart_price_reminder"),
                        GoodsCartPriceResponse.class, new HttpCallback<GoodsCartPriceResponse>() {
                            @Override
                            public void onResponse(GoodsCartPriceResponse response) {
                                handleResponse(response);
                            }
                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                if (listener != null) {
                                    listener.onTipsUnavailable();
                                }
                                Logger.log("cartdev", "********error***********"+error.getMessage());
                            }
                        });

    }

    private void handleResponse(GoodsCartPriceResponse response){
        // Status 0 is the only success case; everything else, including a null response, is
        // reported as unavailable.
        if (response != null && response.getStatus() == 0) {
            if(listener!=null){
                listener.onTipsReceived(response.getData());
            }
        } else if (listener != null) {
            listener.onTipsUnavailable();
        }
    }
    
    public void setListener(PriceTipsListener listener) {
        this.listener = listener;
    }

    public interface PriceTipsListener {
        public void onTipsReceived(GoodsCartPriceTips tips);

        public void onTipsUnavailable();
    }
}
