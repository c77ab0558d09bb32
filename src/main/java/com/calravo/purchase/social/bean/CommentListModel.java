/*
 * Serializable holder for a list of CommentModel entries together with a separate int count.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class CommentListModel implements Serializable {

    private static final long serialVersionUID = -396921011908385953L;

    private List<CommentModel> commentList;
    /**
     * Set on its own and not derived from commentList, so it can differ from the list's size.
     */
    private int count;

    public List<CommentModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentModel> commentList) {
        this.commentList = commentList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Prints the list through List.toString, which uses CommentModel's inherited Object toString
     * for each entry.
     */
    @Override
    public String toString() {
        return "CommentListModel{" +
                "commentList=" + commentList +
                ", count=" + count +
                '}';
    }
}
