/*
 * Payload of the answer-detail reply: the product, the question text, the total answer count, one
 * page of answers and whether answering is allowed. It also holds the query for the next page.
 * hasNextPage is derived from that query alone, so the length of the answer list never decides
 * paging.
 */
package com.calravo.purchase.qa.domain.detail;

import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 问题详情
 *
 */
public class AnswerDetailData implements PagedData,Serializable{

    private static final long serialVersionUID = 6645481875194546206L;
    private BaseProduct product;//	product	商品
    private String questionContent;//	question_content	问题内容
    /**
     * Nothing here ties answerCount to the size of answerList, which holds only the current page.
     */
    private int answerCount;//	answer_count	回答数
    private List<AnswerItemModel> answerList;//	answer_list	答案列表
    private boolean answerAllowed;//	answer_allowed	是否允许回答

    /**
     * Set from the reply; null or an empty map marks the last page.
     */
    private Map<String,String> nextQuery;


    public BaseProduct getProduct() {
        return product;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    public String getQuestion_content() {
        return questionContent;
    }

    public void setQuestion_content(String questionContent) {
        this.questionContent = questionContent;
    }

    public int getAnswer_count() {
        return answerCount;
    }

    public void setAnswer_count(int answerCount) {
        this.answerCount = answerCount;
    }

    public List<AnswerItemModel> getAnswer_list() {
        return answerList;
    }

    public void setAnswer_list(List<AnswerItemModel> answerList) {
        this.answerList = answerList;
    }

    public boolean isAnswer_allowed() {
        return answerAllowed;
    }

    public void setAnswer_allowed(boolean answerAllowed) {
        this.answerAllowed = answerAllowed;
    }

    @Override
    public boolean hasNextPage() {
        // For example, a query map with one entry gives true, while null or an empty map gives
        // false.
        return nextQuery!=null && nextQuery.size()>0;
    }

    public void setNext_query(Map<String, String> next_query) {
        this.nextQuery = next_query;
    }

    @Override
    public Map<String, String> getNext_query() {
        return nextQuery;
    }
}
