/*
 * Holds one page of message list items and the query map for the next page.
 */
package com.calravo.purchase.qa.domain.msg;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QAMsgListData implements PagedData, Serializable {
    private static final long serialVersionUID = 3444288036889912156L;

    private Map<String, String> nextQuery;

    List<QAMsgListItem> list;

    @Override
    public boolean hasNextPage() {
        // True only for a non-null, non-empty next query map.
        return nextQuery != null && nextQuery.size() > 0;
    }

    @Override
    public Map<String, String> getNext_query() {
        return nextQuery;
    }

    public void setNext_query(Map<String, String> next_query) {
        this.nextQuery = next_query;
    }

    public List<QAMsgListItem> getList() {
        return list;
    }

    public void setList(List<QAMsgListItem> list) {
        this.list = list;
    }

    /**
     * Checks the list itself by CollectionUtils.isEmpty, whereas QAMsgListResponse.hasData only
     * checks that this object exists.
     */
    public boolean hasListData() {
        return !CollectionUtils.isEmpty(list);
    }
}
