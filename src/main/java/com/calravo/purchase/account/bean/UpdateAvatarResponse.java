/*
 * Models the server's reply to an avatar update. BaseResponse supplies status and info, and data
 * carries a new token, a reduced user profile and a block of points titles and links. Data,
 * PointsData and the nested UserInfo are non-static inner classes, so each is bound to an instance
 * of its enclosing object and is serialized along with it. The accessors use snake_case names such
 * as getUser_info and getPoints_data, while the fields are camelCase.
 */
package com.calravo.purchase.account.bean;

import com.calravo.purchase.account.bind.BaseResponse;

import java.io.Serializable;

/**
 * 头像更新返回结果
 */
public class UpdateAvatarResponse extends BaseResponse {

    private static final long serialVersionUID = 5785507281835950253L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Serializing a Data also writes the enclosing UpdateAvatarResponse through the implicit outer
     * reference; this works because BaseResponse is Serializable.
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = 2561301263988021372L;

        String token;

        /**
         * This type resolves to the nested UserInfo declared below, not to the same-package bean
         * UserInfo, because a member class shadows a top-level class of the same name.
         */
        UserInfo userInfo;

        PointsData pointsData;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserInfo getUser_info() {
            return userInfo;
        }

        public void setUser_info(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public PointsData getPoints_data() {
            return pointsData;
        }

        public void setPoints_data(PointsData pointsData) {
            this.pointsData = pointsData;
        }

        /**
         * Holds two display titles and two strings named as a point shop URL and a point center;
         * nothing here checks their format or presence, so any of them may be null.
         */
        public class PointsData implements Serializable {
            private static final long serialVersionUID = -5902504639802229622L;

            String title;

            String pointShopUrl;

            String subTitle;

            String pointCenter;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPoint_shop_url() {
                return pointShopUrl;
            }

            public void setPoint_shop_url(String pointShopUrl) {
                this.pointShopUrl = pointShopUrl;
            }

            public String getSub_title() {
                return subTitle;
            }

            public void setSub_title(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getPoint_center() {
                return pointCenter;
            }

            public void setPoint_center(String pointCenter) {
                this.pointCenter = pointCenter;
            }


        }

        /**
         * A separate class from com.calravo.purchase.account.bean.UserInfo; it has no user id,
         * occupation or save method, so it cannot be persisted the same way.
         */
        public class UserInfo implements Serializable {
            private static final long serialVersionUID = -5144199249480264060L;

            String nickName;

            String gender;

            String headImageUrl;

            String phoneNumber;

            public String getNick_name() {
                return nickName;
            }

            public void setNick_name(String nickName) {
                this.nickName = nickName;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getHead_image_url() {
                return headImageUrl;
            }

            public void setHead_image_url(String headImageUrl) {
                this.headImageUrl = headImageUrl;
            }

            public String getPhone_number() {
                return phoneNumber;
            }

            public void setPhone_number(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

        }

    }

}
