/*
 * Response wrapper for the sticker list request; its payload is a Data object that holds the
 * sticker groups.
 */
package com.calravo.purchase.social.photoprocess.model;

import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerGroupResponse extends BaseInfo implements Serializable{
    
    private static final long serialVersionUID = -3015866423862719726L;
    private Data data;
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public boolean hasData(){
        // True only when BaseInfo reports success, data exists and its list has at least one
        // group. StickerPresenter relies on this before reading the list.
        return isRequestSuccess() && data != null && !CommonUtils.isListEmpty(data.getStickerList());
    }
    /**
     * As a non-static inner class, each Data instance keeps a reference to its enclosing response.
     */
    public class Data implements Serializable{
        private static final long serialVersionUID = 1090886035945813625L;
        private ArrayList<StickerGroup> stickerList;

        public ArrayList<StickerGroup> getStickerList() {
            return stickerList;
        }

        public void setStickerList(ArrayList<StickerGroup> stickerList) {
            this.stickerList = stickerList;
        }

    }

}
