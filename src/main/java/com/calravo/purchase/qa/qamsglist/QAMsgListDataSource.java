/*
 * Loads the message list through QaApi.getNoticeList and stores each response page. Every item is
 * tagged with QAMsgListItemBinder's class name as its view type, which tells the list which binder
 * renders it.
 */
package com.calravo.purchase.qa.qamsglist;

import com.calravo.purchase.qa.base.data.DataView;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;
import com.calravo.purchase.qa.domain.msg.QAMsgListItem;
import com.calravo.purchase.qa.domain.msg.QAMsgListResponse;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class QAMsgListDataSource extends ListDataProvider<QAMsgListResponse, DataView<QAMsgListResponse>, QAMsgListItem, QaApi> {


    @Override
    protected void storeData(QAMsgListResponse data) {
        // A null response or null data section leaves dataList unchanged.
        if (data == null || data.getData() == null) {
            return;
        }
        List<QAMsgListItem> list = data.getData().getList();
        if (!CollectionUtils.isEmpty(list)) {
            for (QAMsgListItem item : list) {
                if (item != null) {
                    // The view type is the binder's full class name, so it must name
                    // QAMsgListItemBinder for these rows to use it.
                    item.setViewType(QAMsgListItemBinder.class.getName());
                }
            }
        }
        // Items are appended to dataList, which is not cleared here.
        dataList.addAll(list);
    }

    @Override
    protected Observable<QAMsgListResponse> createObservable(Map<String, String> queryParams) {
        // Signs the parameters from QAMsgListPresenter.createQueryParams and sends them with the
        // raw map.
        return getData().getNoticeList(SignedParamsBuilder.buildParams(queryParams), queryParams);
    }

    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }
}
