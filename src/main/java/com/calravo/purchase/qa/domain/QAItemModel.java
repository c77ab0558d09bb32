/*
 * Serializable entry for the question-and-answer list: question id and text, answer count, one
 * answer's text and the product it concerns. As a ViewTypeProvider it reports the string held in
 * viewType. That string is not derived from the data; it stays null until setViewType stores one.
 */
package com.calravo.purchase.qa.domain;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;

/**
 * 问答实体类
 *
 */
public class QAItemModel implements ViewTypeProvider,Serializable{

    private static final long serialVersionUID = -1782080880344838542L;
    private String questionId;//	question_id	String	问题ID
    private int answerCount; //answer_count	int	回答数
    private String questionContent;//	question_content	String	问题内容
    private String answerContent;//	answer_content	String	回答内容
    /**
     * This is the only source of getViewType's result; no constructor or default sets it, so it is
     * null until setViewType runs.
     */
    private String viewType;//标记type

    /**
     * May be null; getProduct and setProduct pass it through unchanged.
     */
    private BaseProduct product; //商品

    public String getQuestion_id() {
        return questionId;
    }

    public void setQuestion_id(String questionId) {
        this.questionId = questionId;
    }

    public int getAnswer_count() {
        return answerCount;
    }

    public void setAnswer_count(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getQuestion_content() {
        return questionContent;
    }

    public void setQuestion_content(String questionContent) {
        this.questionContent = questionContent;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public BaseProduct getProduct() {
        return product;
    }

    public String getAnswer_content() {
        return answerContent;
    }

    public void setAnswer_content(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setProduct(BaseProduct product) {
        this.product = product;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Labels viewType as mViewType, and prints the nested product through BaseProduct.toString.
     */
    @Override
    public String toString() {
        return "QAItemModel{" +
                "answer_count=" + answerCount +
                ", question_id='" + questionId + '\'' +
                ", question_content='" + questionContent + '\'' +
                ", answer_content='" + answerContent + '\'' +
                ", mViewType='" + viewType + '\'' +
                ", product=" + product +
                '}';
    }
}
