/*
 * Drives the photo publish screen: it fetches recommended tags, uploads the chosen image, then
 * posts a feed that points at the uploaded image URL. Publishing is a chain. uploadImage shows the
 * loading view and, on success, stores the returned URL in imageUrl and in the model before
 * addFeed sends the feed, so the loading view stays up across both requests. Every network
 * callback first checks isViewDetached and drops the result if the screen is gone. After a
 * successful post the feed may be cached per user, a finish event is posted and the view is
 * closed.
 */
package com.calravo.purchase.social.publish;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.image.ImageUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.AddFeedResponse;
import com.calravo.purchase.social.bean.FeedAddModel;
import com.calravo.purchase.social.bean.FeedCache;
import com.calravo.purchase.social.bean.FeedCacheModel;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.ImageUploadResponse;
import com.calravo.purchase.social.image.FeedCacheUtils;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.common.SocialEvent;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.feed.activity.MySlideImageActivity;
import com.calravo.purchase.social.photoprocess.model.TagRecommendResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 图文发布Presenter
 * 
 */
public class PhotoPublishPresenter extends BaseLoadingPage<PublishView> {

    /**
     * URL returned by the last successful image upload; it stays null until then and is read
     * through getImageUrl.
     */
    private String imageUrl;

    public PhotoPublishPresenter(boolean canLoadMore) {
        super(canLoadMore);
    }

    /**
     * loadRecommendTags:加载推荐标签
     */
    public void loadRecommendTags() {

        String url = SocialParams.getFeedUrl("tag/recommend");

        // The query is built from an empty keyword and "content". A network error is ignored, so
        // the tag area stays as it was.
        HttpHelper.getInstance().postForm(url, SocialParams.buildSearchQuery("", "content"),
                TagRecommendResponse.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleRecommendTags((TagRecommendResponse) response);
            }

            public void handleRecommendTags(TagRecommendResponse response) {

                if (isViewDetached()) {
                    return;
                }
                showRecommendTags(response);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {

                if (isViewDetached()) {
                    return;
                }

            }
        });
    }

    /**
     * Expects a non-null response and forwards the tag list only when the request succeeded and
     * carries data; otherwise nothing is shown.
     */
    private void showRecommendTags(TagRecommendResponse response) {
        if (response.isRequestSuccess() && response.hasData()) {
            getUi().showRecommendTags(response.getData().getTagList());
        }
    }

    /**
     * uploadImage:上传图片
     */
    public void uploadImage(final Uri uri, final FeedAddModel madel) {
        // The loading view is hidden only on upload failure or when the feed request finishes, so
        // it covers the whole upload-then-post chain.
        showLoadingView();
        String url = SocialParams.getFeedUrl("image/upload");

        // The image data is read from the Uri and sent as form data.
        HttpHelper.getInstance().postForm(url, SocialParams.buildDataParams(ImageUtils.getImageData(uri)),
                ImageUploadResponse.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleUploadResponse((ImageUploadResponse) response);
            }

            public void handleUploadResponse(ImageUploadResponse response) {
                if (isViewDetached()) {
                    return;
                }
                if (response != null && response.isRequestSuccess()) {
                    // The first content entry of the model must be a FeedImageModel, because its
                    // image URL is filled in here before the feed is posted.
                    imageUrl = response.getData().getImgUrl();
                    ((FeedImageModel) madel.getContent().get(0)).setImgUrl(imageUrl);
                    addFeed(madel, uri);
                    // The media scan is broadcast only after the upload succeeded, right after the
                    // feed post is started.
                    scanMediaFile(uri);
                } else {
                    // A failed but non-null response goes through the login interceptor with its
                    // status and info; a null response only hides the loading view.
                    if (response != null) {
                        LoginHelper.runInterceptor(new LoginInterceptor(getContext(), response.getStatus(),
                                response.getInfo()));
                    }
                    hideLoadingView();
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (isViewDetached()) {
                    return;
                }
                hideLoadingView();
                ToastUtils.showNotice(getContext(), "图片上报失败，请检查网络");
            }
        });

    }

    /**
     * Asks the system media scanner to index the file at the given Uri through a broadcast from
     * the current context.
     */
    public void scanMediaFile(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        getContext().sendBroadcast(intent);

    }

    private void addFeed(final FeedAddModel feedAddModel, final Uri uri) {
        String url = SocialParams.getFeedUrl("feed/add");

        // On success the loading view is hidden before the response is inspected, so both a
        // success and a server-side failure clear it.
        HttpHelper.getInstance().postForm(url, SocialParams.buildFeedAddParams(feedAddModel),
                AddFeedResponse.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleAddFeedResponse((AddFeedResponse) response);
            }

            public void handleAddFeedResponse(AddFeedResponse response) {
                if (isViewDetached()) {
                    return;
                }
                hideLoadingView();
                handleFeedAdded(response, uri);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (isViewDetached()) {
                    return;
                }
                ToastUtils.showNotice(getContext(), "图片发布失败，请检查网络");
                hideLoadingView();
            }
        });
    }

    /**
     * True when there is no attached view or its activity is finishing. Every callback returns
     * early in that case, so no UI call runs on a closed screen.
     */
    private boolean isViewDetached() {
        return getUi() == null || getUi().isActivityFinishing();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * There are two success paths. With an original tag, the new feed id and the local image path
     * are cached under the tag's real name, but only when the response has data. Without one, the
     * slide image screen opens instead. Both paths then show the success message and finish. A
     * failed non-null response goes to the login interceptor and the screen stays open.
     */
    private void handleFeedAdded(AddFeedResponse response, Uri uri) {

        if (response != null && response.isRequestSuccess()) {
            if (getUi().getOriginalTag() != null) {
                if (response.getData() != null) {
                    saveFeedToCache(createFeedCacheModel(getUi().getOriginalTag().getRealName(),
                            response.getData().getFeedId(), uri.getPath()));
                }
            } else {

                MySlideImageActivity.start(getActivity());
                CommonUtils.applyActivityTransition(getActivity(), false);
            }
            ToastUtils.showMessage(getContext(), "发布成功！");
            notifyPublishFinished();
        } else if (response != null) {
            LoginHelper.runInterceptor(new LoginInterceptor(getContext(), response.getStatus(), response.getInfo()));
        }
    }

    /**
     * The event is posted before closeView, so listeners learn of the publish while this view is
     * still attached.
     */
    private void notifyPublishFinished() {
        EventBus.getDefault().post(new SocialEvent("PHOTO_PUBLISH_FINISH"));
        getUi().closeView();
    }

    private FeedCacheModel createFeedCacheModel(String name, String feadId, String url) {
        return new FeedCacheModel(name, feadId, url);
    }

    /**
     * 保存社区发帖图到本地
     * @param model
     */
    private void saveFeedToCache(FeedCacheModel model) {
        // Nothing is saved while the user is logged out. The cache belongs to one user token: a
        // missing cache, or one saved under another token, is replaced by an empty one, so an
        // earlier user's entries are dropped.
        FeedCache feedCache = FeedCacheUtils.loadFeedCache();
        String uid = AppManager.getInstance().getUserToken();
        if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            if (feedCache == null || !uid.equals(feedCache.getUid())) {
                feedCache = new FeedCache();
                feedCache.setLists(new ArrayList<FeedCacheModel>());
                feedCache.setUid(uid);
                Logger.e("social[PhotoPublishPresenter]", "New FeedCache, feedCache-->" + feedCache);
            }

            // Newest entries come first and the list is capped at ten. With ten entries, inserting
            // at 0 makes eleven and removing index 10 drops the oldest.
            feedCache.getLists().add(0, model);
            if (feedCache.getLists().size() > 10) {
                feedCache.getLists().remove(10);
            }
            FeedCacheUtils.saveFeedCache(feedCache);
            Logger.d("social[PhotoPublishPresenter]", "AddFeedCache, size-->" + feedCache.getLists().size()
                + "; feedCache-->" + feedCache);
        }
    }

    /**
     * 
     * watchTextLength:显示编辑限制
     */
    public void watchTextLength() {
        // An already empty message gets the empty-state color at once, since the watcher below
        // only fires on later edits.
        if (getUi().getMessageEdit().getText().toString().length() == 0) {
            getUi().getRightTextView().setTextColor(0xFFB1B1B1);
        }
        getUi().getMessageEdit().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据字数控制颜色和提示
                if (s.toString().trim().length() == 0) {
                    getUi().getRightTextView().setTextColor(0xFFB1B1B1);
                }
                // Trimmed length drives the color, so text of only spaces keeps the empty-state
                // color, and one non-space character switches to the second color.
                if (s.toString().trim().length() >= 1) {
                    getUi().getRightTextView().setTextColor(0xFF666666);
                }
                // The check is >= 500, so the notice repeats on every change while the trimmed
                // text is at or over 500 characters; the watcher itself does not shorten the text.
                if (s.toString().trim().length() >= 500) {
                    ToastUtils.showNotice(getContext(), "最多输入 500 个字~");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
