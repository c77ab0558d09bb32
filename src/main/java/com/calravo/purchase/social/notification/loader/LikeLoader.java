/*
 * Uses the same paging scheme as the comment loader, for like notices from "notice/like". Pages
 * parsed by the base loader are merged into likeList, and markLikeRead updates one item in place
 * once a read is accepted.
 */
package com.calravo.purchase.social.notification.loader;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.social.bean.NewLaudData;
import com.calravo.purchase.social.bean.NewLaudListModel;
import com.calravo.purchase.social.common.SocialParams;

import java.util.ArrayList;
import java.util.List;

public class LikeLoader extends PagedDataLoader {

    public interface Callback2 extends LoadListener {
    }

    private List<NewLaudListModel> likeList = new ArrayList<NewLaudListModel>();

    public LikeLoader(Callback2 listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("notice/like");
    }

    @Override
    public String buildUrl(String suffix) {
        return SocialParams.encodeParams(suffix);
    }

    public List<NewLaudListModel> getLikeList() {
        return likeList;
    }

    @Override
    protected void onDataParsed(PageData data, boolean isFirstPage) {
        NewLaudData pagedData = (NewLaudData) data;
        // An empty page changes nothing, even as the first page, so the previous items stay
        // listed.
        if (!CollectionUtils.isEmpty(pagedData.getLikeNoticeList())) {
            // 第一页，清除数据
            if (isFirstPage) {
                likeList.clear();
            }
            likeList.addAll(pagedData.getLikeNoticeList());
        }
    }

    public void markLikeRead(int position, String noticeId) {
        // An index at or past the end of the list is ignored, as is an item whose id no longer
        // matches; only a match gets status 1.
        if (position < getLikeList().size()) {
            NewLaudListModel model = getLikeList().get(position);
            if (model.getNoticeId().equals(noticeId)) {
                model.setStatus(1);
            }
        }
    }
}
