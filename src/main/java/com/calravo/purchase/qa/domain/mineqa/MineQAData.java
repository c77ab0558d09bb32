/*
 * Holds one page of the user's own question or answer list as QAItemModel entries, plus the query
 * map used to fetch the following page.
 */
package com.calravo.purchase.qa.domain.mineqa;

import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 我的问答/回答列表data
 * 
 */
public class MineQAData implements PagedData, Serializable {

    private static final long serialVersionUID = -2203232106909257698L;

    private List<QAItemModel> list;
    private Map<String, String> nextQuery;

    public List<QAItemModel> getList() {
        return list;
    }

    public void setList(List<QAItemModel> list) {
        this.list = list;
    }

    @Override
    public boolean hasNextPage() {
        // A next page exists only when the query map is non-null and non-empty; null and empty
        // both mean this is the last page.
        return nextQuery != null && nextQuery.size() > 0;
    }

    public void setNext_query(Map<String, String> nextQuery) {
        this.nextQuery = nextQuery;
    }

    @Override
    public Map<String, String> getNext_query() {
        return nextQuery;
    }
}
