/*
 * Fetches the product data needed for ad action reports. getActionUploadData posts the caller's
 * form body to the "adProduct" API and hands one parsed UploadInfo to the listener. Network errors
 * go to onFailed. onSuccess runs only when the response carries a data string that parses into a
 * non-empty map.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;

import java.util.Map;

/**
 * <p>
 * 类描述：广点通行为上报以及上传广点通商品信息 Model类
 * </p>
 */
public class ActionModel {

    /**
     * 发布环境
     */
    private static final String RELEASE_URL = "http://api-product.shop.example/api.php";

    /**
     * 提测环境
     */
    private static final String DEBUG_URL = "http://master.api-product.shop.example/api.php";

    /**
     * 请求数据的地址
     */
    private static final String REQUEST_URL = RELEASE_URL;

    /**
     * <p>
     * 类描述：上报广点通行为上报带过来时数据时候的回调接口
     * </p>
     */
    interface IUploadDataListener {
        /**
         * 成功请求数据
         */
        void onSuccess(UploadInfo uploadInfo);

        /**
         * 请求广点通相关数据失败
         */
        void onFailed(NetWorkError e);
    }

    /**
     * 请求广点通行为上报带过来的数据
     */
    public static void getActionUploadData(String requestData, final IUploadDataListener responseListener) {
        HttpHelper h = HttpHelper.getInstance();
        h.postForm(ApiUrls.translateUrl("adProduct"), requestData, UploadResponse.class, new HttpCallback<UploadResponse>() {
            @Override
            public void onResponse(UploadResponse t) {
                // A null response or empty data ends the call silently, and neither listener
                // method runs.
                if (t == null || TextUtils.isEmpty(t.getData())) {
                    return;
                }

                Map<String, UploadInfo> dataMap = null;
                try {
                    // The data field is itself a JSON object whose values each parse into an
                    // UploadInfo; a parse failure leaves the map null.
                    dataMap = JSON.parseObject(t.getData(), new TypeReference<Map<String, UploadInfo>>(){});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dataMap == null  || dataMap.size() <= 0) {
                    return;
                }

                // 只回调第一条数据
                for (Map.Entry<String, UploadInfo> entry : dataMap.entrySet()) {
                    if (responseListener != null) {
                        responseListener.onSuccess(entry.getValue());
                        break;
                    }
                }
            }
            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                if (responseListener != null) {
                    responseListener.onFailed(netWorkError);
                }
            }
        });
    }
}
