/*
 * Holds the question-and-answer section of a product detail page: the first few question items, a
 * total count, a show flag and a tip text. Each item is a PDQuestionItemData, a non-static inner
 * class, so an item is tied to an enclosing ProductDetailQAData instance and cannot be created
 * without one. count is stored on its own and is not computed from the size of list.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情页问答模块数据
 */
public class ProductDetailQAData implements Serializable{

    private static final long serialVersionUID = 6689542601522089505L;

    // 刚开始几条数据
    private List<PDQuestionItemData> list;
    // 总数
    private int count;
    // 是否显示入口
    private int isShow;
    // 提示文字
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<PDQuestionItemData> getList() {
        return list;
    }

    public void setList(List<PDQuestionItemData> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * isShow is an int flag exposed as the property is_show, and this class does not interpret its
     * values.
     */
    public int getIs_show() {
        return isShow;
    }

    public void setIs_show(int is_show) {
        this.isShow = is_show;
    }

    /**
     * 商品详情页问答item数据
     */
    public class PDQuestionItemData implements Serializable{

        private static final long serialVersionUID = -7805505138310028086L;

        // 商品ID
        private String productId;
        // 问答ID
        private String questionId;
        // 问答内容
        private String questionContent;
        // 回答数量
        private int answerCount;
        // 最新回答
        private String answerContent;

        public String getProduct_id() {
            return productId;
        }

        public void setProduct_id(String product_id) {
            this.productId = product_id;
        }

        public String getQuestion_id() {
            return questionId;
        }

        public void setQuestion_id(String question_id) {
            this.questionId = question_id;
        }

        public String getQuestion_content() {
            return questionContent;
        }

        public void setQuestion_content(String question_content) {
            this.questionContent = question_content;
        }

        /**
         * answerCount is stored apart from answerContent, which holds a single answer text however
         * large the count is.
         */
        public int getAnswer_count() {
            return answerCount;
        }

        public void setAnswer_count(int answer_count) {
            this.answerCount = answer_count;
        }

        public String getAnswer_content() {
            return answerContent;
        }

        public void setAnswer_content(String answer_content) {
            this.answerContent = answer_content;
        }
    }
}
