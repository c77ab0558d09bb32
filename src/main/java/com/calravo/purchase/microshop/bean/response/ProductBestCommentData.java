/*
 * Carries the good-review block of a product detail page: a total count, a list of single reviews
 * and a list of review tags. Each review is a static nested BestCommentBean, so it can be built
 * without an enclosing ProductBestCommentData. Every accessor uses an underscore property name
 * such as total_num, comment_list or comment_tag and maps onto a camelCase field.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.ProductCommentTag;

import java.io.Serializable;
import java.util.List;

/**
 * Product Detail 好评数据Bean
 */
public class ProductBestCommentData implements Serializable {

    private static final long serialVersionUID = -2206200663303175158L;

    // 口碑总数
    private int totalNum;

    // 好评列表
    private List<BestCommentBean> commentList;

    // 好评Tags列表
    private List<ProductCommentTag> commentTag;

    /**
     * totalNum is stored as given and is not computed from the size of commentList.
     */
    public int getTotal_num() {
        return totalNum;
    }

    public void setTotal_num(int total_num) {
        this.totalNum = total_num;
    }

    public List<BestCommentBean> getComment_list() {
        return commentList;
    }

    public void setComment_list(List<BestCommentBean> comment_list) {
        this.commentList = comment_list;
    }

    public List<ProductCommentTag> getComment_tag() {
        return commentTag;
    }

    public void setComment_tag(List<ProductCommentTag> comment_tag) {
        this.commentTag = comment_tag;
    }


    // 单条好评信息
    public static class BestCommentBean implements Serializable {
        private static final long serialVersionUID = 3440191094219379883L;

        // 用户ID
        private int userId;

        // 头像
        private String headImg;

        // 显示名称
        private String nickName;

        // 评价内容
        private String content;

        // 晒图
        private List<String> commentImg;

        // 评价星级
        private int starNum;

        /**
         * userId is an int and reads 0 until it is set.
         */
        public int getUser_id() {
            return userId;
        }

        public void setUser_id(int user_id) {
            this.userId = user_id;
        }

        public String getHead_img() {
            return headImg;
        }

        public void setHead_img(String head_img) {
            this.headImg = head_img;
        }

        public String getNick_name() {
            return nickName;
        }

        public void setNick_name(String nick_name) {
            this.nickName = nick_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getComment_img() {
            return commentImg;
        }

        public void setComment_img(List<String> comment_img) {
            this.commentImg = comment_img;
        }

        /**
         * starNum is stored as given, and nothing here limits it to a star range.
         */
        public int getStar_num() {
            return starNum;
        }

        public void setStar_num(int star_num) {
            this.starNum = star_num;
        }
    }
}
