/*
 * Describes a live room's detail response as nested non-static inner types. LiveRoomDetailData
 * pairs a LiveRoomDetail with the host's UserModel. LiveRoomDetail holds the room's id, title,
 * cover, template, query, status, RTMP URL, sort index, three times, class type, online count,
 * shop id, the userHardl flag and a LiveStreamModel, and the StreamModel nested in it holds a
 * second RTMP URL with an int service code. Because these are inner classes, a StreamModel can
 * only be made from a LiveRoomDetail, which needs a LiveRoomDetailData, which needs the response.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

public class LiveRoomDetailResponse extends BaseInfo<LiveRoomDetailResponse.LiveRoomDetailData> {

    private static final long serialVersionUID = -4182848154136027577L;


    /**
     * Has no toString of its own, so it prints as Object's default class name and hash code.
     */
    public class LiveRoomDetailData implements Serializable {

        private static final long serialVersionUID = 2970347619109097401L;

        /**
         * roomModel and hostModel both stay null until their setters run, so a caller reaching
         * nested room fields goes through getRoomModel first.
         */
        private LiveRoomDetail roomModel;

        private UserModel hostModel;

        public LiveRoomDetail getRoomModel() {
            return roomModel;
        }

        public void setRoomModel(LiveRoomDetail roomModel) {
            this.roomModel = roomModel;
        }

        public UserModel getHostModel() {
            return hostModel;
        }

        public void setHostModel(UserModel hostModel) {
            this.hostModel = hostModel;
        }


        public class LiveRoomDetail implements Serializable {

            private static final long serialVersionUID = -2217498859890961661L;

            private String query;

            private String roomId;

            private String roomTitle;

            private String roomCover;

            private String template;

            /**
             * status, sortIndex, the three time fields, onlineCount and shopId are ints and read
             * as 0 until set.
             */
            private int status;

            /**
             * This rtmpUrl is a direct field of the room, kept apart from anything held in
             * streamModel.
             */
            private String rtmpUrl;

            private int sortIndex;

            private int startTime;

            private int endTime;

            private int createTime;

            private String classType;

            private int onlineCount;

            private int shopId;

            // 硬编码标记
            private boolean userHardl;

            /**
             * streamModel is typed as LiveStreamModel, which is a separate type from the
             * StreamModel class nested below.
             */
            private LiveStreamModel streamModel;

            /**
             * userHardl is a boolean and reads as false until setUserHardl runs.
             */
            public boolean isUserHardl() {
                return userHardl;
            }

            public void setUserHardl(boolean userHardl) {
                this.userHardl = userHardl;
            }

            public int getShopId() {
                return shopId;
            }

            /**
             * setShopId also decides hasBindShop, since that check reads shopId alone.
             */
            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public String getQuery() {
                return query;
            }

            public void setQuery(String query) {
                this.query = query;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public String getRoomTitle() {
                return roomTitle;
            }

            public void setRoomTitle(String roomTitle) {
                this.roomTitle = roomTitle;
            }

            public String getRoomCover() {
                return roomCover;
            }

            public void setRoomCover(String roomCover) {
                this.roomCover = roomCover;
            }

            public String getTemplate() {
                return template;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            public int getStatus() {
                return status;
            }

            /**
             * status is kept as a plain int, and no value is checked here.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getRtmpUrl() {
                return rtmpUrl;
            }

            public void setRtmpUrl(String rtmpUrl) {
                this.rtmpUrl = rtmpUrl;
            }

            public int getSortIndex() {
                return sortIndex;
            }

            public void setSortIndex(int sortIndex) {
                this.sortIndex = sortIndex;
            }

            public int getStartTime() {
                return startTime;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public int getCreateTime() {
                return createTime;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public String getClassType() {
                return classType;
            }

            public void setClassType(String classType) {
                this.classType = classType;
            }

            public int getOnlineCount() {
                return onlineCount;
            }

            /**
             * onlineCount is stored exactly as given, with no range check.
             */
            public void setOnlineCount(int onlineCount) {
                this.onlineCount = onlineCount;
            }

            public LiveStreamModel getStreamModel() {
                return streamModel;
            }

            public void setStreamModel(LiveStreamModel streamModel) {
                this.streamModel = streamModel;
            }

            /**
             * True when shopId is anything but 0: shopId 0 gives false, while shopId 12 or -1
             * gives true.
             */
            public boolean hasBindShop() {
                return shopId != 0;
            }

            /**
             * Lists every field except shopId and userHardl, and prints streamModel through its
             * own toString.
             */
            @Override
            public String toString() {
                return "LiveRoomDetail{" +
                        "query='" + query + '\'' +
                        ", roomId='" + roomId + '\'' +
                        ", roomTitle='" + roomTitle + '\'' +
                        ", roomCover='" + roomCover + '\'' +
                        ", template='" + template + '\'' +
                        ", status=" + status +
                        ", rtmpUrl='" + rtmpUrl + '\'' +
                        ", sortIndex=" + sortIndex +
                        ", startTime=" + startTime +
                        ", endTime=" + endTime +
                        ", createTime=" + createTime +
                        ", classType='" + classType + '\'' +
                        ", onlineCount=" + onlineCount +
                        ", streamModel=" + streamModel +
                        '}';
            }

            /**
             * Keeps its own rtmpUrl, separate from LiveRoomDetail's rtmpUrl field, so setting one
             * does not change the other. rtmpService is an int that reads as 0 until set.
             */
            public class StreamModel implements Serializable {

                private static final long serialVersionUID = 3502398793029717557L;

                private String rtmpUrl;
                private int rtmpService;

                public String getRtmpUrl() {
                    return rtmpUrl;
                }

                public void setRtmpUrl(String rtmpUrl) {
                    this.rtmpUrl = rtmpUrl;
                }

                public int getRtmpService() {
                    return rtmpService;
                }

                public void setRtmpService(int rtmpService) {
                    this.rtmpService = rtmpService;
                }
            }
        }
    }
}
