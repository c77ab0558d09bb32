/*
 * Data provider for posting a question. It keeps the product taken from the launch extras and
 * builds the network call that sends the question through QaApi.addQuestion. PublishQPresenter
 * reads the product from here for the request parameters and for navigation.
 */
package com.calravo.purchase.qa.publishqa;

import android.os.Bundle;

import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.SingleDataProvider;
import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;

import java.util.Map;

import rx.Observable;

public class PublishQDataSource extends SingleDataProvider<AnswerDetailResponse, PublishQPresenterApi, QaApi> {

    private BaseProduct product;

    public BaseProduct getProduct() {
        return product;
    }

    @Override
    public boolean checkParams(Bundle extras) {
        super.checkParams(extras);
        // Reads the product under the same key that PublishQActivity.launch writes. It returns
        // true when no product was found.
        product = (BaseProduct) extras.getSerializable("key_product_data");
        return product == null;
    }

    @Override
    protected void storeData(AnswerDetailResponse data) {

    }

    @Override
    protected Observable<AnswerDetailResponse> createObservable(Map<String, String> queryParams) {
        // Sends the signed parameters built from queryParams along with the raw map. The map is
        // whatever the presenter's createQueryParams returns.
        return getData().addQuestion(SignedParamsBuilder.buildParams(queryParams), queryParams);
    }


    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }
}
