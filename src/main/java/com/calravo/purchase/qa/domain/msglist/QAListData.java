/*
 * Holds one page of a product's question list, together with the product itself, a count field
 * kept apart from the list, and the query map for the next page.
 */
package com.calravo.purchase.qa.domain.msglist;

import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QAListData implements PagedData, Serializable {
    private static final long serialVersionUID = 1600749910083278142L;

    /** 商品信息. */
    private BaseProduct product;

    /** 总问答数量. */
    private int questionCount;

    /** 问答列表. */
    private List<QAItemModel> questionList;

    /**
     * Query parameters for the following page; null or empty means there is no further page.
     */
    private Map<String, String> nextQuery;

    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    public int getQuestion_count() {
        return questionCount;
    }

    public void setQuestion_count(int questionCount) {
        this.questionCount = questionCount;
    }

    public List<QAItemModel> getQuestion_list() {
        return questionList;
    }

    public void setQuestion_list(List<QAItemModel> questionList) {
        this.questionList = questionList;
    }

    @Override
    public Map<String, String> getNext_query() {
        return nextQuery;
    }

    public void setNext_query(Map<String, String> next_query) {
        this.nextQuery = next_query;
    }

    @Override
    public boolean hasNextPage() {
        // Reads the map through getNext_query rather than the field, so a subclass that overrides
        // that getter also changes this result; true only for a non-null, non-empty map.
        return getNext_query() != null && getNext_query().size() > 0;
    }
}
