/*
 * Data provider for the own question or answer list. checkParams records the page type from the
 * Bundle, createObservable picks the matching QaApi call with signed parameters, and storeData
 * tags each received item with MineQAItemBinder's class name before appending it to dataList.
 */
package com.calravo.purchase.qa.mineqa.frag;

import com.calravo.purchase.qa.base.data.DataView;
import android.os.Bundle;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;
import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.qa.domain.mineqa.MineQAResponse;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 我的提问列表
 * 
 */

public class MineQAModel extends ListDataProvider<MineQAResponse, DataView<MineQAResponse>, QAItemModel, QaApi> {

    private int pageType;

    public int getPageType() {
        return pageType;
    }

    @Override
    public boolean checkParams(Bundle params) {
        super.checkParams(params);
        // Bundle.getInt returns 0 when key_page_type is absent, so the question list is the
        // default; params itself must not be null. The method returns false in every case.
        pageType = params.getInt("key_page_type");
        return false;
    }

    @Override
    protected void storeData(MineQAResponse result) {
        List<QAItemModel> mineQAList = result.getData().getList();
        if (!CollectionUtils.isEmpty(mineQAList)) {
            // The tag becomes each item's getViewType value. Null entries are not tagged, but
            // addAll still appends the whole list, nulls included.
            for (QAItemModel mineQAItem : mineQAList) {
                if (mineQAItem != null) {
                    mineQAItem.setViewType(MineQAItemBinder.class.getName());
                }
            }
            dataList.addAll(mineQAList);
        }
    }

    @Override
    protected Observable<MineQAResponse> createObservable(Map<String, String> queryFields) {
        Observable<MineQAResponse> result = null;
        // Only page types 0 and 1 are handled; any other value returns null.
        if (pageType == 0) {
            result = getData().getMyQuestionList(SignedParamsBuilder.buildParams(queryFields), queryFields);
        } else if (pageType == 1) {
            result = getData().getMyAnswerList(SignedParamsBuilder.buildParams(queryFields), queryFields);
        }
        return result;
    }

    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }
}
