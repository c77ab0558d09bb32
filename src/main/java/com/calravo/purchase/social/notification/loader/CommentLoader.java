/*
 * Pages comment notices from the feed's "notice/comment" endpoint into one list. The base
 * PagedDataLoader runs the requests and passes each parsed page to onDataParsed. A presenter reads
 * the list and, once a read is accepted, calls markCommentRead to change one item in place.
 */
package com.calravo.purchase.social.notification.loader;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.social.bean.NewCommentData;
import com.calravo.purchase.social.bean.NewCommentListModel;
import com.calravo.purchase.social.common.SocialParams;

import java.util.ArrayList;
import java.util.List;

public class CommentLoader extends PagedDataLoader {

    public interface Callback2 extends LoadListener {
    }

    /**
     * getCommentList hands out this same instance, so anyone holding it sees each append and
     * status change.
     */
    private List<NewCommentListModel> commentList = new ArrayList<NewCommentListModel>();

    public CommentLoader(Callback2 listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("notice/comment");
    }

    @Override
    public String buildUrl(String suffix) {
        return SocialParams.encodeParams(suffix);
    }

    public List<NewCommentListModel> getCommentList() {
        return commentList;
    }

    @Override
    protected void onDataParsed(PageData data, boolean isFirstPage) {
        NewCommentData pagedData = (NewCommentData) data;
        if (!CollectionUtils.isEmpty(pagedData.getCommentNoticeList())) {
            // 第一页，清除数据
            if (isFirstPage) {
                commentList.clear();
            }
            commentList.addAll(pagedData.getCommentNoticeList());
        }
    }

    public void markCommentRead(int position, String noticeId) {
        if (position < getCommentList().size()) {
            NewCommentListModel model = getCommentList().get(position);
            // The id check skips an item that has moved, for example after a refresh refilled the
            // list; a matching item gets status 1.
            if (model.getNoticeId().equals(noticeId)) {
                model.setStatus(1);
            }
        }
    }
}
