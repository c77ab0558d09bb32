/*
 * Response wrapper for the tag recommendation request; its payload is a Data object that holds
 * FeedTagModel entries.
 */
package com.calravo.purchase.social.photoprocess.model;

import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TagRecommendResponse extends BaseInfo implements Serializable{
    
    private static final long serialVersionUID = 1019855757583462958L;
    private Data data;
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public boolean hasData(){
        // Unlike StickerGroupResponse.hasData, this does not consult isRequestSuccess; it only
        // checks that data exists and its list is non-empty.
        return data != null && !CommonUtils.isListEmpty(data.getTagList());
    }
    /**
     * As a non-static inner class, each instance holds a reference to its enclosing response.
     */
    public class Data implements Serializable{
        private static final long serialVersionUID = 2836070780804849660L;
        private ArrayList<FeedTagModel> tagList;

        public ArrayList<FeedTagModel> getTagList() {
            return tagList;
        }

        public void setTagList(ArrayList<FeedTagModel> tagList) {
            this.tagList = tagList;
        }

    }

}
