/*
 * One entry of a live list, made of the host's UserModel and the room's LiveRoomModel, tagged with
 * LiveItemDelegate's class name as its view type.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.feed.adapter.stream.LiveItemDelegate;

import java.io.Serializable;

public class LiveListItem extends BaseBean implements Serializable {

    private static final long serialVersionUID = -1396114286345483540L;

    /**
     * hostModel  - 主播信息
     */
    private UserModel hostModel;
    /**
     * roomModel  - 直播信息
     */
    private LiveRoomModel roomModel;

    public UserModel getHostModel() {
        return hostModel;
    }

    public void setHostModel(UserModel hostModel) {
        this.hostModel = hostModel;
    }

    public LiveRoomModel getRoomModel() {
        return roomModel;
    }

    public void setRoomModel(LiveRoomModel roomModel) {
        this.roomModel = roomModel;
    }

    /**
     * Returns LiveItemDelegate's class name for every item, whatever was passed to setViewType.
     */
    @Override
    public String getViewType() {
        return LiveItemDelegate.class.getName();
    }

    /**
     * Empty body: the view type is fixed by getViewType, so the argument is dropped.
     */
    @Override
    public void setViewType(String s) {

    }
}
