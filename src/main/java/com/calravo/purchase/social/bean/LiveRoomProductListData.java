/*
 * Pairs the list of live room products with the room's detail record, and is the payload type of
 * LiveRoomProductListResponse.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class LiveRoomProductListData implements Serializable {

    private static final long serialVersionUID = -3637543037349055287L;
    private List<LiveRoomProduct> productList;
    /**
     * Typed as the nested LiveRoomDetail of LiveRoomDetailResponse, so that class must stay
     * Serializable for a non-null value here to serialize.
     */
    private LiveRoomDetailResponse.LiveRoomDetailData.LiveRoomDetail roomDetailData;

    public List<LiveRoomProduct> getProductList() {
        return productList;
    }

    public LiveRoomDetailResponse.LiveRoomDetailData.LiveRoomDetail getRoomDetailData() {
        return roomDetailData;
    }

    public void setRoomDetailData(LiveRoomDetailResponse.LiveRoomDetailData.LiveRoomDetail roomDetailData) {
        this.roomDetailData = roomDetailData;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setProductList(List<LiveRoomProduct> productList) {
        this.productList = productList;
    }

    @Override
    public String toString() {
        // Prints only productList; roomDetailData is left out.
        return "LiveRoomProductListData{" +
                "productList=" + productList +
                '}';
    }
}
