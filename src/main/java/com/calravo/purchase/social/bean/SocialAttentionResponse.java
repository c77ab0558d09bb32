/*
 * Carries the follow-status result in a SocialAttentionData payload, read as
 * getData().getFollowStatus(); unlike the other response wrappers here, it does not implement
 * ApiResponse.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 轮播里添加关注的返回
 */
public class SocialAttentionResponse extends BaseInfo implements Serializable {
    private SocialAttentionData data;

    @Override
    public SocialAttentionData getData() {
        return data;
    }

    public void setData(SocialAttentionData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SocialAttentionResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * SocialAttentionResponse and can only be created through one.
     */
    public class SocialAttentionData implements Serializable {
        private int followStatus;

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }
    }
}
