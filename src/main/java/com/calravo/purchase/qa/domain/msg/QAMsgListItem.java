/*
 * One entry in the Q&A message list: who acted, when, on which question and product, and a status
 * code that classifies the entry. It also carries the view type string that a recycler adapter
 * reads through ViewTypeProvider.
 */
package com.calravo.purchase.qa.domain.msg;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.qa.domain.User;

import java.io.Serializable;

public class QAMsgListItem implements ViewTypeProvider, Serializable {
    private static final long serialVersionUID = -1084701610918651596L;

    private String viewType;
    private String noticeId;
    private String addtime;
    private User user;
    /**
     * Status 1 marks a question and status 2 marks an answer; any other value, including the
     * default 0, makes both isQuestion and isAnswer false.
     */
    private int status;
    private String questionContent;
    private String questionId;
    private String productId;

    @Override
    public String getViewType() {
        return viewType;
    }

    /**
     * Sets the value that getViewType returns; it stays null until this setter is called.
     */
    public void setViewType(String clsName) {
        this.viewType = clsName;
    }

    public String getNotice_id() {
        return noticeId;
    }

    public void setNotice_id(String id) {
        noticeId = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQuestion_content() {
        return questionContent;
    }

    public void setQuestion_content(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestion_id() {
        return questionId;
    }

    public void setQuestion_id(String questionId) {
        this.questionId = questionId;
    }

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String product_id) {
        this.productId = product_id;
    }

    public boolean isQuestion() {
        return status == 1;
    }

    public boolean isAnswer() {
        return status == 2;
    }
}
