/*
 * Loads a user's paged content list together with a header model holding that user's info, stats
 * and follow status. On a reset page the rows are cleared, the header is refilled and placed as
 * the first row, and then the page's content is appended; later pages only append. The same header
 * object is reused, so its getters reflect the last reset page.
 */
package com.calravo.purchase.social.feed.action;

import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.SlideImageData;
import com.calravo.purchase.social.bean.SlideImageHeaderModel;
import com.calravo.purchase.social.bean.SummaryInfo;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.feed.adapter.header.SlideImageHeaderDelegate;

import java.util.ArrayList;
import java.util.List;

public class UserListRequestModel extends PagedDataLoader {
    private List<BaseBean> items = new ArrayList<BaseBean>();
    /**
     * One header object for the loader's lifetime; after a reset it is the row at index 0.
     */
    private SlideImageHeaderModel header = new SlideImageHeaderModel();

    public UserListRequestModel(LoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("feed/userList");
    }

    @Override
    public String buildUrl(String params) {
        return SocialParams.encodeParams(params);
    }

    public void clearItems() {
        items.clear();
    }

    public List<BaseBean> getItems() {
        return items;
    }

    public void addItems(List<BaseBean> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void setUserInfo(UserModel userInfo) {
        header.setUserInfo(userInfo);
    }

    public UserModel getUserInfo() {
        return header.getUserInfo();
    }

    public List<SummaryInfo> getStats() {
        return header.getStats();
    }

    /**
     * Null stats keep the earlier stats.
     */
    public void setStats(List<SummaryInfo> stats) {
        if (stats != null) {
            header.setStats(stats);
        }
    }

    public void setFollowStats(int status) {
        header.setFollowStats(status);
    }

    public int getFollowStats() {
        return header.getFollowStats();
    }

    @Override
    protected void onDataParsed(PageData data, boolean reset) {
        // The base loader handles the page before the rows are changed.
        super.onDataParsed(data, reset);
        SlideImageData imageData = (SlideImageData)data;
        if (data != null) {
            if (reset) {
                // Rows are cleared before the header is added, so the header sits at index 0 ahead
                // of all content.
                clearItems();
                setUserInfo(imageData.getUserModel());
                setStats(imageData.getStats());
                setFollowStats(imageData.getFollowStatus());
                // The header is tagged with the SlideImageHeaderDelegate class name as its view
                // type.
                header.setViewType(SlideImageHeaderDelegate.class.getName());
                items.add(header);
            }

            addItems(imageData.getContentList());

        }
    }
}
