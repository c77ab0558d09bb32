/*
 * Header row model for the answer list: the question text, the product and a view type.
 * AnswerListHeaderDelegate reads the product's title, cover and on-sale status from it, so the
 * product must be set before binding.
 */
package com.calravo.purchase.qa.domain.detail;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.qa.domain.BaseProduct;

import java.io.Serializable;

/**
 * 发表回答列表头部
 *
 */
public class AnswerListHeaderModel implements ViewTypeProvider ,Serializable{

    private static final long serialVersionUID = 2970032817876458145L;

    private String questionContent;//	question_content	String	问题内容
    private BaseProduct product;

    /**
     * Null until setViewType is called; getViewType returns it unchanged.
     */
    private String viewType;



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

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
