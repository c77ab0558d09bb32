/*
 * Builds the flat, typed row list for a feed detail screen and posts new comments on that feed.
 * setData appends the detail rows (author, content pieces, tags, likes, recommended topics), with
 * dividing-line rows between them, then records where the comment section begins and appends
 * comment rows after it. reset clears the rows so the next setData starts fresh. buildCommentBody
 * stores the comment text and reply target that addComment's success path later reads, when
 * insertLocalComment puts a local copy at the top of the comment section and the FeedDetailView is
 * told to redraw.
 */
package com.calravo.purchase.social.feed.action;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.social.bean.CommentListModel;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.bean.FeedDetailModel;
import com.calravo.purchase.social.bean.FeedDetailMoreTopicListModel;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedTextModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.common.SocialParams;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailRequestModel extends PagedDataLoader {
    /**
     * Rows in display order: detail rows first, then comment rows from commentStartIndex on, with
     * dividing-line rows mixed in throughout.
     */
    private List<FeedDetailRealModel> items = new ArrayList<FeedDetailRealModel>();
    private String commentContent;
    private String feedId;
    private int commentCount;
    private UserModel toUser;
    /**
     * Stays true until the first comment page since the last reset has set the total count; reset
     * sets it back so the next first page carries the count again.
     */
    private boolean firstCommentPending = true;
    /**
     * Index in items where the comment section begins; setData sets it to items.size() after the
     * detail rows and leaves it unchanged when no detail model is given.
     */
    private int commentStartIndex;
    /**
     * Row index of the image at which imageCount reached totalImageCount; it stays 0 if that count
     * is never reached.
     */
    private int firstImageIndex;
    /**
     * Counts image rows as they are added; reset does not clear it.
     */
    private int imageCount;
    private int totalImageCount;
    /**
     * Copied into the author row when that row is built, so setFollowStatus must run before
     * setData to take effect there.
     */
    private int followStatus;
    /**
     * Picks the "source" value that buildCommentBody sends.
     */
    private boolean fromDetailButton;

    public FeedDetailRequestModel(FeedDetailView loadListener) {
        super(loadListener);
    }

    /**
     * Passing a null detail model appends comments only and keeps the earlier comment start, which
     * lets later comment pages be added below existing ones.
     */
    public void setData(FeedDetailModel detailModel, CommentListModel commentListModel) {
        addDetailItems(detailModel);
        if (detailModel != null) {
            // For example, a leading divider, an author row, one text piece and its end divider
            // make 4 rows, so comments begin at index 4.
            commentStartIndex = (items.size() > 0 ? items.size() : 0);
        }
        addComments(commentListModel);
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Each comment becomes a type-4 row followed by a style-17 divider. A null page adds nothing,
     * and null comments in the list are skipped.
     */
    private void addComments(CommentListModel data) {
        // Step 1: Add comment items
        if (data != null) {
            List<CommentModel> commentList = data.getCommentList();
            if (commentList != null && commentList.size() != 0) {
                int length = commentList.size();
                for (int i = 0; i < length; i++) {
                    CommentModel model = commentList.get(i);
                    if (model != null) {
                        FeedDetailRealModel realModel = new FeedDetailRealModel();
                        // Only the first comment of the first page since reset carries the total
                        // from the page; every other comment row gets -1, so the count shows on
                        // one row only.
                        if (i == 0 && firstCommentPending) {
                            setCommentCount(data.getCount());
                            realModel.setCommentCount(getCommentCount());
                            firstCommentPending = false;
                        } else {
                            realModel.setCommentCount(-1);
                        }
                        realModel.setComment(model);
                        realModel.setItemType(4);
                        items.add(realModel);

                        addDivider(17, i);
                    }
                }
            } else if (getDisplayCount() == 0) {
                setCommentCount(0);
            }
        }
    }

    /**
     * Appends sections in a fixed order, each skipped when its source is null: leading divider,
     * author, content pieces, tags, likes with a divider, then recommended topics, each followed
     * by a divider, plus a closing one.
     */
    private void addDetailItems(FeedDetailModel detailModel) {
        if (detailModel != null) {
            // The id saved here is the one buildCommentBody sends.
            setFeedId(detailModel.getFeedId());

            // Leading dividing line
            addDividingLine(1);

            // Step 2: Add FeedDetailRealModel
            // if userModel != null, add userItem
            // if contentList != null, for contentList length, add contentList

            // 标题
            if (detailModel.getUser() != null) {
                FeedDetailRealModel userItem = new FeedDetailRealModel();
                userItem.setUser(detailModel.getUser());
                userItem.setItemType(0);
                userItem.setSourceTag(detailModel.getSourceTag());
                userItem.setStatUrl(detailModel.getStatUrl());
                userItem.setFollowStatus(followStatus);
                items.add(userItem);
            }

            // 主体内容
            List<Object> contentList = detailModel.getContentList();
            if (contentList != null) {
                // Each step looks one element ahead so the divider after a piece can depend on
                // what follows; next stays null for the last element.
                for (int i = 0; i < contentList.size(); i++) {
                    Object current = contentList.get(i);
                    Object next = null;
                    if (i != contentList.size() - 1) {
                        next = contentList.get(i + 1);
                    }
                    // A null entry adds no row, and the piece before it gets the end-of-content
                    // divider because its next is null.
                    if (current != null) {
                        FeedDetailRealModel contentItem = new FeedDetailRealModel();
                        contentItem.setItemType(1);
                        contentItem.setContent(current);
                        contentItem.setStatUrl(detailModel.getStatUrl());
                        items.add(contentItem);

                        if (current instanceof FeedImageModel) {
                            imageCount++;
                            // Example: with totalImageCount 3, the third image added at row 9 sets
                            // firstImageIndex to 9.
                            if (totalImageCount == imageCount) {
                                firstImageIndex = items.size() - 1;
                            }
                        }
                        addContentDivider(current, next, i);
                    }
                }
            }

            // 商品标签
            if (detailModel.getFeedTags() != null) {
                FeedDetailRealModel tagsItem = new FeedDetailRealModel();
                tagsItem.setFeedTags(detailModel.getFeedTags());
                tagsItem.setItemType(2);
                tagsItem.setStatUrl(detailModel.getStatUrl());
                items.add(tagsItem);
            }

            // 点赞
            if (detailModel.getLikeModelList() != null) {
                FeedDetailRealModel likeItem = new FeedDetailRealModel();
                likeItem.setLikeModelList(detailModel.getLikeModelList());
                likeItem.setItemType(3);
                likeItem.setStatUrl(detailModel.getStatUrl());
                items.add(likeItem);

                addDividingLine(14);
            }

            // 话题列表
            if (detailModel.getFeedRecommend() != null) {
                List<FeedDetailMoreTopicListModel> recommendModels = detailModel.getFeedRecommend();
                // A non-null but empty recommendation list adds no rows, not even the closing
                // divider.
                if (recommendModels == null || recommendModels.size() == 0) {
                    // do nothing
                } else {
                    int length = recommendModels.size();
                    for (int i = 0; i < length; i++) {
                        FeedDetailMoreTopicListModel recommendModel = recommendModels.get(i);
                        FeedDetailRealModel recommendItem = new FeedDetailRealModel();
                        // The first recommendation model gets the number of recommendations (three
                        // topics give 3) and the rest get -1. This changes the models taken from
                        // detailModel.
                        if (i == 0) {
                            recommendModel.setCommentCount(length);
                        } else {
                            recommendModel.setCommentCount(-1);
                        }
                        recommendItem.setFeedRecommend(recommendModel);
                        recommendItem.setItemType(5);
                        items.add(recommendItem);

                        addDividingLine(16);
                    }

                    addDividingLine(15);
                }
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made by this class are visible to any holder of
     * it.
     */
    public List<FeedDetailRealModel> getItems() {
        return items;
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("feed/detail");
    }

    @Override
    public String buildUrl(String params) {
        return SocialParams.encodeParams(params);
    }

    /**
     * Clears the rows and the comment-section markers. commentCount, the feed id, the image
     * counters and firstImageIndex are kept.
     */
    public void reset() {
        items.clear();
        firstCommentPending = true;
        commentStartIndex = 0;
    }

    /**
     * Counts every row at or after the comment start, dividers included; three comments give 6.
     */
    public int getDisplayCount() {
        return items.size() - getCommentStart();
    }

    /*
     * ================================
     * Comment Adding
     * ================================
     */
    public void addComment(String params) {
        HttpHelper.getInstance().postForm(SocialParams.getFeedUrl("comment/add"),
                SocialParams.encodeParams(params), BaseInfo.class, new HttpCallback<BaseInfo>() {
                    @Override
                    public void onResponse(BaseInfo info) {
                        if (info != null && info.isRequestSuccess()) {
                            getListener().onQueryChanged("评论成功");
                            insertLocalComment();
                            ((FeedDetailView) getListener()).refreshItems();
                            ((FeedDetailView) getListener()).refreshCount();
                        } else {
                            getListener().onQueryChanged(info != null ? info.getInfo() : "网络异常");
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        getListener().onQueryChanged("网络异常");
                    }
                });
    }

    /**
     * Puts the new comment at the top of the comment section, authored by the current account,
     * timestamped in milliseconds as the server's comments are, with the total count raised by one.
     */
    private void insertLocalComment() {
        FeedDetailRealModel realModel = new FeedDetailRealModel();
        CommentModel model = new CommentModel();
        UserModel fromUser = new UserModel();
        // The author id is filled with the user token held by AppManager.
        fromUser.setUserId(AppManager.getInstance().getUserToken());
        fromUser.setAvatar(AccountHelper.getHeadImageUrl(CalravoApplication.getAppContext()));
        fromUser.setNickName(AccountHelper.getNickName(CalravoApplication.getAppContext()));
        model.setFromUser(fromUser);
        model.setToUser(getToUser());
        model.setContent(getContent());
        model.setTime(System.currentTimeMillis());
        realModel.setComment(model);
        realModel.setItemType(4);
        // Example: a total of 5 becomes 6 and is stored on both the model and the new row, so the
        // top row shows the new total.
        int count = getCommentCount() + 1;
        setCommentCount(count);
        realModel.setCommentCount(count);
        // The new comment goes in at the comment start and its divider right after it, which moves
        // the old first comment down by two rows.
        items.add(commentStartIndex, realModel);

        insertDividingLine(17, commentStartIndex + 1);

        // The former first comment, now at start + 2, loses its count so only the top row shows
        // it; the bounds check covers a section that had no comments before.
        if (commentStartIndex + 2 < items.size()) {
            items.get(commentStartIndex + 2).setCommentCount(-1);
        }
    }

    /**
     * Stores content for insertLocalComment, then builds the JSON body. toUser is the reply
     * target's user id, or "0" when there is none, and source depends on fromDetailButton.
     */
    public String buildCommentBody(String content) {
        setContent(content);
        JSONObject object = new JSONObject();
        object.put("feedId", getFeedId());
        object.put("content", getContent());
        if (fromDetailButton) {
            object.put("source", "DETAIL_BUTTON");
        } else {
            object.put("source", "LIST_BUTTON");
        }

        if (getToUser() != null) {
            object.put("toUser", getToUser().getUserId());
        } else {
            object.put("toUser", "0");
        }
        return object.toJSONString();
    }

    /*
     * ================================
     * Getters and Setters
     * ================================
     */
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return commentContent;
    }

    public void setContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public UserModel getToUser() {
        return toUser;
    }

    public void setToUser(UserModel toUser) {
        this.toUser = toUser;
    }

    public int getCommentStart() {
        return commentStartIndex;
    }

    public void setFromDetailButton(boolean fromDetailButton) {
        this.fromDetailButton = fromDetailButton;
    }

    /**
     * addComment casts the listener to this type, so the constructor only takes a listener of this
     * type.
     */
    public interface FeedDetailView extends LoadListener {
        void refreshItems();

        void refreshCount();
    }

    /**
     * pos is a row index into items. The status is kept for author rows built later, and the row
     * at pos is updated when pos is below the list size.
     */
    public void updateFollowStatus(int pos, int status) {
        followStatus = status;
        if (pos < getItems().size()) {
            FeedDetailRealModel viewItem = getItems().get(pos);
            if (viewItem != null) {
                viewItem.setFollowStatus(status);
            }
        }
    }

    /*
     * ===========================================
     * 实现类似ListView的分割线
     * ===========================================
     */
    private void addContentDivider(Object current, Object next, int i) {
        if (current instanceof FeedImageModel) {
            if (next == null) {
                addDivider(2, i);
            }
        } else if (current instanceof FeedTextModel) {
            if (next == null) {
                addDivider(3, i);
            }
        } else if (current instanceof Product) {
            if (next == null) {
                addDivider(4, i);
            }
        }

        // A piece followed by a non-null element of another class gets no divider, and neither
        // does an element that is not an image, text or product.
        if (current instanceof FeedImageModel && next instanceof FeedImageModel) {
            addDivider(5, i);
        } else if (current instanceof FeedImageModel && next instanceof FeedTextModel) {
            addDivider(6, i);
        } else if (current instanceof FeedImageModel && next instanceof Product) {
            addDivider(7, i);
        } else if (current instanceof FeedTextModel && next instanceof FeedImageModel) {
            addDivider(8, i);
        } else if (current instanceof FeedTextModel && next instanceof FeedTextModel) {
            addDivider(9, i);
        } else if (current instanceof FeedTextModel && next instanceof Product) {
            addDivider(10, i);
        } else if (current instanceof Product && next instanceof FeedImageModel) {
            addDivider(11, i);
        } else if (current instanceof Product && next instanceof FeedTextModel) {
            addDivider(12, i);
        } else if (current instanceof Product && next instanceof Product) {
            addDivider(13, i);
        }
    }

    private void addDivider(int type, int i) {
        addDividingLine(type);
        int nextIndex = i + 1;
    }

    /**
     * Every dividing row uses item type 6 and differs from the others only by its style number.
     */
    private void addDividingLine(int type) {
        FeedDetailRealModel dividingItem = new FeedDetailRealModel();
        dividingItem.setDividingLine(type);
        dividingItem.setItemType(6);
        items.add(dividingItem);
    }

    /**
     * Same as addDividingLine but places the row at index; insertLocalComment uses it to put the
     * divider under a new top comment.
     */
    private void insertDividingLine(int type, int index) {
        FeedDetailRealModel dividingItem = new FeedDetailRealModel();
        dividingItem.setDividingLine(type);
        dividingItem.setItemType(6);
        items.add(index, dividingItem);
    }

    /**
     * Returns 0 when the image target was never reached.
     */
    public int getFirstImageIndex() {
        return firstImageIndex;
    }

    /**
     * Must be set before setData, since the count is checked while image rows are added.
     */
    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }
}
