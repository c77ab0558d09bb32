/*
 * Response for a page of comments. It extends BaseInfo and narrows getData's return type to a
 * nested CommentListData, which holds the comment list and a nextQuery string.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class CommentListResponse extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 5665626744855679985L;
    private CommentListData data;

    @Override
    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentListResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing CommentListResponse to
     * be created; serializing it also writes that enclosing response, which is Serializable here.
     */
    public class CommentListData implements Serializable {
        private static final long serialVersionUID = 4142734214015877471L;
        private List<CommentModel> commentList;
        /**
         * Kept as an opaque string; this class neither parses nor checks it.
         */
        private String nextQuery;

        public List<CommentModel> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentModel> commentList) {
            this.commentList = commentList;
        }

        public String getNextQuery() {
            return nextQuery;
        }

        public void setNextQuery(String nextQuery) {
            this.nextQuery = nextQuery;
        }

        @Override
        public String toString() {
            return "CommentListData{" +
                    "commentList=" + commentList +
                    ", nextQuery='" + nextQuery + '\'' +
                    '}';
        }
    }
}
