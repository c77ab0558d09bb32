/*
 * Response for a paged list of live rooms: data is a LiveListData holding LiveListItem rows and
 * the query for the next page. hasData decides whether the response has rows to show, and
 * LiveListData serves the PageData contract for paging.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class LiveListResponse extends BaseInfo implements ApiResponse {
    private static final long serialVersionUID = -8117710067496328515L;


    private LiveListData data;

    @Override
    public LiveListData getData() {
        return data;
    }

    public void setData(LiveListData data) {
        this.data = data;
    }

    /**
     * Needs both a non-null data and a non-empty room list, so a page that arrives with zero rooms
     * counts as having no data.
     */
    @Override
    public boolean hasData() {
        return data != null && !CollectionUtils.isEmpty(data.getRoomList());
    }


    public class LiveListData implements PageData, Serializable {

        private static final long serialVersionUID = -2834899599553624820L;

        private List<LiveListItem> roomList;

        private String nextQuery;

        public List<LiveListItem> getRoomList() {
            return roomList;
        }

        public void setRoomList(List<LiveListItem> roomList) {
            this.roomList = roomList;
        }

        public void setNextQuery(String query) {
            this.nextQuery = query;
        }

        /**
         * Empty body: nothing is derived after the fields are set.
         */
        @Override
        public void parse() {

        }

        @Override
        public String getNextQuery() {
            return nextQuery;
        }
    }
}
