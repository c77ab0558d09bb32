/*
 * Pages live-room listings from the room/list endpoint and collects them in one list that the
 * presenter and adapter read. PagedDataLoader issues the requests and calls onDataParsed for each
 * page. A refresh clears the list first while later pages are appended, so the list object itself
 * is never replaced. updateFollowStatus edits host entries in place, and the change appears on the
 * next list redraw.
 */
package com.calravo.purchase.social.live.list;

import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.LiveListItem;
import com.calravo.purchase.social.bean.LiveListResponse;
import com.calravo.purchase.social.common.LiveRoomParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 直播列表 model
 */
public class VideoLiveListModel extends PagedDataLoader {

    // 直播列表
    private List<LiveListItem> liveList = new ArrayList<LiveListItem>();

    public VideoLiveListModel(LoadListener listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        // The endpoint path is resolved through LiveRoomParams, and buildUrl lets the same helper
        // build the query string.
        return LiveRoomParams.getRoomUrl("room/list");
    }

    @Override
    public String buildUrl(String paramUrl) {
        return LiveRoomParams.buildRawQuery(paramUrl);
    }

    @Override
    protected void onDataParsed(PageData pageData, boolean isRefresh) {
        super.onDataParsed(pageData, isRefresh);
        // For example, two pages of 10 items leave 20 in the list. A pull refresh that returns 10
        // items then leaves 10, because the old entries are cleared first.
        if (isRefresh) {
            liveList.clear();
        }
        // Assumes the response class given to load or loadPage parses into LiveListData; any other
        // page type fails this cast.
        LiveListResponse.LiveListData data = (LiveListResponse.LiveListData) pageData;
        liveList.addAll(data.getRoomList());
    }

    public List<LiveListItem> getLiveList() {
        return liveList;
    }

    /**
     * Updates every item whose host has the given userId, so a host with several rooms changes in
     * all of them. Items without a host model are skipped.
     */
    public void updateFollowStatus(int followStatus, String userId) {
        for (BaseBean item : getLiveList()) {
            if (item != null && item instanceof LiveListItem) {
                LiveListItem liveListItemModel = (LiveListItem) item;
                if (liveListItemModel.getHostModel() != null &&
                        liveListItemModel.getHostModel().getUserId().equals(userId)) {
                    liveListItemModel.getHostModel().setFollowStatus(followStatus);
                }
            }
        }
    }
}
