/*
 * Room event message whose integer type field, compared against the eight TYPE_ constants, says
 * which kind of room event it reports, and each is* method tests for exactly one code. Beside the
 * type it carries free-text info, a product id, a host id and a people count, filled in by whoever
 * builds the message. The class itself enforces no link between the type and which extra fields
 * are set.
 */
package com.calravo.purchase.social.live.core.message;

public class RoomOperationMessage extends BaseMessage {
    public static final int TYPE_JOIN_ROOM = 1;
    public static final int TYPE_LEAVE_ROOM = 2;
    public static final int TYPE_ADD_GOODS_CART = 3;
    public static final int TYPE_PRODUCT_FAV = 4;
    public static final int TYPE_ORDER = 5;
    public static final int TYPE_FOLLOW = 6;
    public static final int TYPE_SYSTEM_TIP = 7;
    public static final int TYPE_LOGIN_SUCCESS_UPDATE_ONLINE_COUNT = 8;

    private static final long serialVersionUID = -4306390558551546537L;
    /**
     * Codes 1 to 8 each match exactly one predicate. 0, the default for a new instance, or any
     * other value matches none, so all eight return false.
     */
    private int type;
    private String roomOpInfo;
    private long productId;
    private String hostId;
    private int roomPeopleCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomOpInfo() {
        return roomOpInfo;
    }

    public void setRoomOpInfo(String roomOpInfo) {
        this.roomOpInfo = roomOpInfo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public int getRoomPeopleCount() {
        return roomPeopleCount;
    }

    public void setRoomPeopleCount(int roomPeopleCount) {
        this.roomPeopleCount = roomPeopleCount;
    }

    public boolean isJoinRoom(){
        return getType() == TYPE_JOIN_ROOM;
    }

    public boolean isLeaveRoom(){
        return getType() == TYPE_LEAVE_ROOM;
    }

    public boolean isAddGoodsCart(){
        return getType() == TYPE_ADD_GOODS_CART;
    }

    public boolean isFavProduct(){
        return getType() == TYPE_PRODUCT_FAV;
    }

    public boolean isPlaceOrder(){
        return getType() == TYPE_ORDER;
    }

    public boolean isFollow(){
        return getType() == TYPE_FOLLOW;
    }

    public boolean isSystemTip(){
        return getType() == TYPE_SYSTEM_TIP;
    }

    public boolean isLoginSuccessUpdateOnlineCount(){
        return getType() == TYPE_LOGIN_SUCCESS_UPDATE_ONLINE_COUNT;
    }
}
