/*
 * Single-method callback that hands one loaded banner to its listener.
 */
package com.calravo.purchase.microshop.orderconfirm;

import com.calravo.purchase.app.model.Banner;

public interface OrderConfirmCallback {
    void onBannerLoaded(Banner banner);
}
