/*
 * Serializable single answer in the detail list: answer id, author, status, posting time, text,
 * like count and whether it is liked. AnswerItemDelegate reads status 1 as a seller answer and
 * shows the like count as text. It uses the liked flag to pick the like icon and to decide whether
 * a tap cancels or adds a like. The view type is whatever setViewType stored.
 */
package com.calravo.purchase.qa.domain.detail;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;

/**
 * 回答列表信息实体类
 *
 */
public class AnswerItemModel implements ViewTypeProvider,Serializable{

    private static final long serialVersionUID = -3080148642354740516L;

    private String answerId;//	answer_id	String	回答id
    private UserBean user;//	user	回答者用户信息
    /**
     * Only 1 has a meaning (seller-posted); AnswerItemDelegate shows every other value as a buyer.
     */
    private int status;//	status	1是卖家发布
    /**
     * Kept as a string and displayed exactly as stored.
     */
    private String addtime;//addtime	String	发布时间
    private String content;//	content	String	回答内容
    /**
     * likeCount and liked are independent fields, and neither setter touches the other, so a like
     * update must set both.
     */
    private int likeCount;//	like_count	int	点赞数
    private boolean liked;//	liked	是否已点赞
    private String viewType;

    public String getAnswer_id() {
        return answerId;
    }

    public void setAnswer_id(String answerId) {
        this.answerId = answerId;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLike_count() {
        return likeCount;
    }

    public void setLike_count(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Mirrors User's fields but is a non-static inner class, so each instance references an
     * enclosing AnswerItemModel; AnswerItemDelegate reads the avatar and nickname from it.
     */
    public class UserBean implements Serializable{


        private static final long serialVersionUID = 8813602533775499328L;
        private int userId; //user_id 	 	用户ID
        private String nickName; //	nick_name 	用户昵称
        private String avatar; //	avatar 	头像
        private int expert; //	expert 	是否专家

        public int getUser_id() {
            return userId;
        }

        public void setUser_id(int userId) {
            this.userId = userId;
        }

        public String getNick_name() {
            return nickName;
        }

        public void setNick_name(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getExpert() {
            return expert;
        }

        public void setExpert(int expert) {
            this.expert = expert;
        }
    }
}
