/*
 * Presenter behind a tag page: it loads the feeds under one tag through a TagListRequestModel and
 * maps the model's callbacks onto a TagView. A tag name arrives through setQuery, which stores it
 * and loads at once. Without a tag name, the refresh button searches with the page query instead.
 * A refresh replaces the tag info, label and feeds held by the model, while a later page only
 * appends feeds. The presenter also opens the image picker with the current tag and logs analytics
 * as items come into view.
 */
package com.calravo.purchase.social.feed.presenter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.social.bean.FeedTagListData;
import com.calravo.purchase.social.bean.FeedTagListInfo;
import com.calravo.purchase.social.bean.FeedTagListModel;
import com.calravo.purchase.social.bean.FeedTagListResponse;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.camera.activity.ImagePickActivity;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.TagListRequestModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class FeedTagPresenter extends TemplatePage implements TagListRequestModel.TagListView {

    private TagListRequestModel model;

    private String tagName;

    private TagView view;

    public FeedTagPresenter(boolean createFavoriteButton, TagView view) {
        super(createFavoriteButton);
        this.view = view;
        // The model is built with this presenter as its view, so its callbacks come back to the
        // methods below.
        this.model = new TagListRequestModel(this);
    }

    @Override
    public void onRequestSuccess(Object data) {
        onToast((String) data);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public void onLoadStart() {
        showProgress();
        this.emptyView.hide();
    }

    public void refreshTag() {
        // Loads by tagName, so setQuery must have stored a name first.
        model.load(tagName, FeedTagListResponse.class);
    }

    public void loadTag() {
        model.loadPage(FeedTagListResponse.class);
    }

    @Override
    public void onLoadMore() {
        view.setLoading(true, false);
        this.emptyView.hide();
    }

    @Override
    public boolean isActive() {
        // Each call hides the loading dialog and shows the view's error state; the page counts as
        // active while the host activity exists and is neither finishing nor destroyed.
        dismissLoading();
        view.showError();
        return getHostActivity() != null && !getHostActivity().isFinishing() && !getHostActivity().isActivityDestroyed();
    }

    @Override
    public void onDataLoaded(ApiResponse loadData, boolean isRefresh) {
        FeedTagListData data = (FeedTagListData) loadData.getData();

        // A refresh clears the held tags, stores the tag info, stores getNoneTagImgURL() as the
        // model's tag name (what getTagLabel returns), adds the feeds and loads the feed cache;
        // setEmptyState gets true only when tag info is present.
        if (isRefresh) {
            model.clearTags();
            model.setTagInfo(data.getTagInfo()); // Tag Info
            model.setTagName(data.getNoneTagImgURL());
            model.addTags(data.getFeedList());
            model.loadFeedCache();
            if (data.getTagInfo() == null) {
                view.setEmptyState(false);
            } else {
                view.setEmptyState(true);
            }
        } else {
            // A later page only appends feeds and keeps the stored tag info and name.
            model.addTags(data.getFeedList());
        }
        // hideContent runs after every response, refresh or not.
        view.hideContent();
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean isLoadMore) {
        // Load-more failures leave the page as it is; only a first load or refresh hands the error
        // to the error view over emptyView.
        if (!isLoadMore) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getHostActivity(), this.emptyView), error);
        }
    }

    @Override
    public void onEmpty(ApiResponse loadData) {
        this.emptyView.showEmpty();
    }

    @Override
    public void onLoadFinished() {
        view.setLoading(false, true);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg, boolean isLoadMore) {
        LoginHelper.runInterceptor(
                new LoginInterceptor(getHostActivity(), errorCode, errorMsg));
    }

    @Override
    public void onQueryChanged(String url) {
        if (getHostActivity() != null && !TextUtils.isEmpty(url)) {
            ToastUtils.showText(getHostActivity(), url);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onToast(String url) {

    }

    @Override
    public void onRefreshButtonClick(View v) {
        // With no tag name yet, the tag is searched from the page query; otherwise the named tag
        // is reloaded.
        if (TextUtils.isEmpty(tagName)) {
            requestTag();
        } else {
            refreshTag();
        }
    }

    public FeedTagListInfo getTagInfo() {
        return model.getTagInfo();
    }

    public List<FeedTagListModel> getFeedList() {
        return model.getTags();
    }

    /**
     * 调用相机发照片
     */
    public void pickImage() {
        // When requireLogin returns true, the picker is not opened.
        if (LoginHelper.requireLogin(getHostActivity(), null)) {
            return;
        }
        if (!DeviceUtils.isVersionSupported()) {
            ToastUtils.showTextRes(getHostActivity(), R.string.version_too_low);
        } else {
            // The picker gets a list holding only the current tag info, with request code 9001.
            ImagePickActivity.start(getHostActivity(), getTagList(), 9001);
        }
    }

    public ArrayList<FeedTagModel> getTagList() {
        // 只带Hash Tag
        ArrayList<FeedTagModel> tags = new ArrayList<>();
        tags.add(getTagInfo());
        return tags;
    }

    public void requestTag() {
        model.searchTags(getQuery());
    }

    @Override
    public void setQuery(String tagName) {
        // The name is stored before refreshTag, which reads it.
        this.tagName = tagName;
        refreshTag();
    }

    @Override
    public void refreshTags() {
        view.refreshList();
    }

    /**
     * Positions already reported by trackChannel, so each position is logged at most once per
     * presenter.
     */
    private SparseArray<Integer> channelPositions = new SparseArray<>();

    public void onItemVisible(int position, int itemCount, boolean visible) {
        // Fires when an item comes into view: position 0, then every twentieth, i.e. 19, 39 and
        // on; position 19 gives social_channel_20, and itemCount is not used.
        if (visible) {
            if (position == 0) {
                trackChannel(position);
            }
            if ((position + 1) % 20 == 0) {
                trackChannel(position);
            }
        }
    }

    private void trackChannel(int position) {
        // With no host activity nothing is logged or recorded, so a later call can still log that
        // position.
        if (getHostActivity() != null && channelPositions.get(position) == null) {
            UmengStat.trackEvent(getHostActivity(), "social_channel_" + (position + 1));
            channelPositions.put(position, position);
        }
    }

    public void loadFeedCache() {
        model.loadFeedCache();
    }

    public String getTagLabel() {
        return model.getTagName();
    }

    /**
     * Callbacks the tag page implements; setEmptyState receives true when the refreshed response
     * carried tag info.
     */
    public interface TagView extends RefreshablePage {

        /**
         * 设置加载状态
         *
         * @param loading
         * @param showEnd
         */
        void setLoading(boolean loading, boolean showEnd);

        void setEmptyState(boolean hasTagInfo);

        void hideContent();

        void showError();

        void refreshList(); // 刷新列表

    }
}
