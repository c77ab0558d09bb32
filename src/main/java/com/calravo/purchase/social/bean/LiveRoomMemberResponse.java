/*
 * Response listing the members of a live room as UserModel entries in LiveRoomMemberData.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class LiveRoomMemberResponse extends BaseInfo<LiveRoomMemberResponse.LiveRoomMemberData> {

    private static final long serialVersionUID = -296511743634917434L;

    public class LiveRoomMemberData implements Serializable {

        private static final long serialVersionUID = -6641929099659910826L;

        /**
         * The list reference is stored and returned as is, so changes made through
         * getUserModelList show up in this object.
         */
        private List<UserModel> userModelList;

        public List<UserModel> getUserModelList() {
            return userModelList;
        }

        public void setUserModelList(List<UserModel> userModelList) {
            this.userModelList = userModelList;
        }

        /**
         * Prints each member through UserModel's toString, and a null list prints as null.
         */
        @Override
        public String toString() {
            return "LiveRoomMemberData{" +
                    "userModelList=" + userModelList +
                    '}';
        }
    }
}
