/*
 * Drives the personal-center screen through a PersonalCenterView: it opens the order, cart,
 * favorite, coupon, settings and web pages, and it loads the screen's data. That data is the
 * comment, coupon and shop-favorite counts, the order summary, follow recommendations, recommended
 * groups, the app list, the unread-notice count and skinned banner icons. The adapter is built in
 * onCreate, and later calls such as initCenterData depend on it. onUiReady builds the banner list,
 * and onDestroy releases the callbacks and subscriptions. Two flags, followLoaded and
 * orderSummaryLoaded, make onDataReady fire once both the follow and the order-summary requests
 * have finished, in either order. Skin drawables are decoded on an io thread and applied to the
 * banners on the main thread.
 */
package com.calravo.purchase.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.LoginCallback;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.account.SettingsActivity;
import com.calravo.purchase.account.UserInfoActivity;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.model.App;
import com.calravo.purchase.app.model.AppListResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.PersonalBanner;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.brand.notice.BrandNoticeListActivity;
import com.calravo.purchase.favorite.FavoriteActivity;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.SkinManager;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.orderefund.OrderRefundActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.personal.OrderSummary;
import com.calravo.purchase.personal.OrderSummaryResponse;
import com.calravo.purchase.personal.PersonBannerType;
import com.calravo.purchase.personal.PersonalSkinData;
import com.calravo.purchase.personal.follow.FollowBean;
import com.calravo.purchase.personal.follow.FollowRecommender;
import com.calravo.purchase.personal.mycomment.MyCommentActivity;
import com.calravo.purchase.personal.num.PersonInfoNum;
import com.calravo.purchase.personal.num.PersonInfoNumResponse;
import com.calravo.purchase.personal.recommend.PersonalRecommendAdapter;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.personal.recommend.RecommendEventForwarder;
import com.calravo.purchase.qa.api.ApiClientProvider;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.domain.notice.PersonalNoticeResponse;
import com.calravo.purchase.qa.mineqa.vp.MineQActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 个人中心presenter
 */
public class PersonalCenterPresenter extends TemplatePage<PersonalCenterPresenter.PersonalCenterView, AppListResponse>
        implements RecommendEventForwarder.RecommendCallback, FollowRecommender.FollowRecommendCallback {

    /**
     * Log tag for the banner skin-loading and image-download messages.
     */
    private static final String TAG = PersonalCenterPresenter.class.getSimpleName();

    /**
     * View given to the constructor; some callbacks use it directly, while others go through
     * getUi() and skip work when no UI is attached.
     */
    private PersonalCenterView view;

    /**
     * Passed to the recommend adapter when onCreate builds it.
     */
    private FrontListPresenter.FrontListView frontpageListener;

    /**
     * Created on the first loadFollow call, with this presenter registered as its result callback.
     */
    private FollowRecommender followPresenter;

    /**
     * Created by initCenterData for the "personal_center" scene; reloadIfNeededData reads it, so
     * initCenterData must have run first.
     */
    private RecommendDataSource recommendDataSource;

    /**
     * Carries the data source's results back into this presenter's RecommendCallback methods.
     */
    private RecommendEventForwarder recommendEventForwarder;

    /**
     * Built once in onCreate; getCenterModel returns null and getCenterAdapter returns null before
     * that.
     */
    private PersonalRecommendAdapter centerModel;

    /**
     * Banner entries; buildBanners clears and refills this same list object, so a list already
     * handed to the view sees the new contents.
     */
    private List<PersonalBanner> banners;

    /**
     * Created on first use and reused by every loadPersonInfo call; onDestroy clears it.
     */
    private HttpCallback<PersonInfoNumResponse> personInfoCallback;

    /**
     * Created on first use and shared by every loadOrderSummary call; onDestroy clears it.
     */
    private HttpCallback<OrderSummaryResponse> orderSummaryCallback;

    /**
     * Reset to false by loadFollow and set to true by onSuccess or onError, but only while a UI is
     * attached.
     */
    private boolean followLoaded = false;

    /**
     * Reset by loadOrderSummary and set on both response and error, so a failed order request
     * still lets onDataReady fire.
     */
    private boolean orderSummaryLoaded = false;

    /**
     * IM login result; onDestroy unregisters it from the IM client.
     */
    private LoginCallback imCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            // Reads the unread count right after login and stores it in preferences, so code
            // without the IM client can read it.
            long v = ImClient.getInstance().getUnreadMessageCount();
            PreferenceUtils.putLong(CalravoApplication.getAppContext(), "im_spkeys_unread_message_count", v);
            Logger.info("IM_CHAT", "示例商城登录后, 登录IM成功.");
        }

        @Override
        public void onFailure(int i, String reason) {
            Logger.info("IM_CHAT", "示例商城登录后, 登录IM失败. errorCode:" + i + ", reason:" + reason);
        }
    };

    /**
     * Current notice subscription; loadPersonalNotice swaps in a fresh instance for each request,
     * and onDestroy unsubscribes it.
     */
    private Subscriber<PersonalNoticeResponse> personalNoticeSubscriber = createPersonalNoticeSubscriber();

    /**
     * Returns a new subscriber each time, because an RxJava 1 subscriber that has been
     * unsubscribed cannot be subscribed again.
     */
    private Subscriber<PersonalNoticeResponse> createPersonalNoticeSubscriber() {
        return new Subscriber<PersonalNoticeResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged, so the view keeps whatever count it last showed.
            Logger.debug(e == null ? null : e.getMessage());
        }

        @Override
        public void onNext(PersonalNoticeResponse response) {
            // The count is applied only when the response is non-null, reports success and carries
            // data.
            if (response != null && response.isSuccess() && response.hasData()) {
                view.setNoticeCount(response.getData().getCount());
            }
        }
        };
    }


    /**
     * Stores the view and the front-page listener; nothing is loaded until the lifecycle calls
     * arrive.
     */
    public PersonalCenterPresenter(PersonalCenterView view, FrontListPresenter.FrontListView frontpageListener) {
        super(false);
        this.view = view;
        this.frontpageListener = frontpageListener;
    }

    /**
     * Returns null until onCreate has run.
     */
    public PersonalRecommendAdapter getCenterModel() {
        return centerModel;
    }

    public void applyLoginSetting() {
        view.applyLoginSetting();
    }

    /**
     * Like the other open methods that call getActivity(), this needs an attached activity; each
     * opens with a non-reversed transition.
     */
    public void openOrderList() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void openGoodsCart() {
        Intent intent = new Intent(getActivity(), GoodsCartListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void openFavoriteGoods() {
        Intent i = new Intent(getActivity(), FavoriteActivity.class);
        // The "page" extra chooses the goods tab of the favorites screen; openFavorite passes any
        // caller-given value instead.
        i.putExtra("page", "goodsPage");
        getActivity().startActivity(i);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void openFavorite(String page) {
        Intent i = new Intent(getActivity(), FavoriteActivity.class);
        i.putExtra("page", page);
        getActivity().startActivity(i);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public Sex getSex() {
        // Any stored value other than girl is reported as boy, so callers only ever see these two
        // values.
        return AppPreferences.getInstance().getSex(getActivity()) == Sex.SEX_GIRL ? Sex.SEX_GIRL : Sex.SEX_BOY;
    }

    public void openFeedback() {
        // Opens the help page in the in-app web view, titled with the localized feedback string.
        MyWebViewActivity.launch(getActivity(),
                getActivity().getResources().getString(R.string.feedback),
                ApiUrls.wxHelpUrlAlt);
    }

    public void openLogin(Activity activity) {
        // Marks the login session as waiting for a bind before login starts; request code 2 is the
        // value the calling activity's onActivityResult must match.
        LoginSession.getInstance().pendingBind = true;
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(i, 2);
        CommonUtils.applyActivityTransition(activity, false);
    }

    public void openRegister(Activity activity) {
        // Same flag as openLogin; this screen's result arrives under request code 3.
        LoginSession.getInstance().pendingBind = true;
        Intent i = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(i, 3);
        CommonUtils.applyActivityTransition(activity, false);
    }

    public void showLoginState() {
        view.showLoginState();
    }

    public void openUserInfo(Activity activity) {
        Intent i = new Intent(activity, UserInfoActivity.class);
        // Started for a result under request code 4, so the caller can react when the user-info
        // screen returns.
        activity.startActivityForResult(i, 4);
        CommonUtils.applyActivityTransition(activity, false);
    }

    public void openSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingsActivity.class);
        activity.startActivity(intent);
        CommonUtils.applyActivityTransition(activity, false);
    }

    /**
     * 优惠券页
     *
     * @param activity 上下文对象
     */
    public void openCoupon(Activity activity) {
        Intent intent = new Intent(activity, PersonalCouponActivity.class);
        Bundle bundle = new Bundle();
        // The coupon screen reads "couponType" from the extras; this entry always sends "1".
        bundle.putString("couponType", "1");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CommonUtils.applyActivityTransition(activity, false);
    }

    /**
     * Shows the account's head image in the given icon, with the default social photo as
     * placeholder while loading or when no image loads.
     */
    public void loadAvatar(Context context, Sex sex, CustomImageView icon) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        String headImageUrl = AccountHelper.getHeadImageUrl(context);
        if (sex == Sex.SEX_GIRL) {
        }
        imageLoader.display(icon, headImageUrl, R.drawable.social_default_photo);
    }

    /**
     * 更新个人中心评论数、优惠券数、店铺收藏数
     */
    public void refreshCounts() {
        // When logged out, no request is sent and the counts are built locally: comments and
        // coupons are 0, and the shop count is the number of locally saved favorites. For example,
        // 3 local shops show as 0, 0, 3.
        if (!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            PersonInfoNum personInfoNum = new PersonInfoNum();
            personInfoNum.setCommentCount(0);
            personInfoNum.setCouponCount(0);
            personInfoNum.setShopCount(getLocalShopIds().size());
            getUi().showPersonInfo(personInfoNum);
        } else {
            // When logged in with local favorites, they are uploaded first and the counts are
            // fetched after the upload answers; with none, the counts are fetched straight away.
            List<String> shopList = getLocalShopIds();
            if (shopList != null && shopList.size() > 0) {
                syncShopCollection(shopList);
            } else {
                loadPersonInfo(shopList);
            }
        }
    }

    /**
     * Uploads the locally stored shop ids as favorites in one batch. Counts are then requested
     * only from onResponse.
     */
    private void syncShopCollection(List<String> shopIds) {
        //批量提交本地收藏的店铺,成功后清空本地店铺收藏数据
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("add_shop_collection"),
                MicroshopRequestBuilder.setShopCollection(shopIds, true), ShopModular.class, new HttpCallback<ShopModular>() {
            @Override
            public void onResponse(ShopModular response) {
                // Local entries are removed only when the status is 0 and the info is the empty
                // string.
                if (response != null && response.getStatus() == 0 && "".equals(response.getInfo())) {
                    // Re-reads the local ids instead of using shopIds, so it removes whatever is
                    // stored at response time.
                    DbManager.getInstance(CalravoApplication.getAppContext()).removeShopFavorites(getLocalShopIds());
                }
                // Runs whether or not the upload was accepted, passing the ids still stored
                // locally after any removal.
                loadPersonInfo(getLocalShopIds());
            }

            @Override
            public void onErrorResponse(NetWorkError error) {

            }
        });
    }

    private void loadPersonInfo(List<String> shopIds) {
        // Sends the shop ids with the favorite-count request; the shared callback shows the result
        // only when the status is 0.
        HttpHelper.getInstance().postForm(ApiUrls.getFavoriteUrl(), MicroshopRequestBuilder.userFavorite(shopIds),
                PersonInfoNumResponse.class, getPersonInfoCallback());
    }

    /**
     * Collects all local favorite ids by reading pages 1, 2, 3 and so on until a page is null or
     * empty. Pages of 2, 2 and 1 ids followed by an empty page give 5 ids. The result is never
     * null; with no favorites it is an empty list.
     */
    private List<String> getLocalShopIds() {
        List<String> shopIds = new ArrayList<String>();
        int p = 1;
        List<String> shopList;
        do {
            shopList = DbManager.getInstance(CalravoApplication.getAppContext()).getShopFavoritePage(p++);
            if (shopList != null && shopList.size() > 0) {
                shopIds.addAll(shopList);
            } else {
                break;
            }
        } while (true);

        return shopIds;
    }

    private HttpCallback<PersonInfoNumResponse> getPersonInfoCallback() {
        // Created once and reused, so repeated refreshes do not allocate new callbacks.
        if (personInfoCallback == null) {
            personInfoCallback = new HttpCallback<PersonInfoNumResponse>() {
                @Override
                public void onResponse(PersonInfoNumResponse response) {
                    if (response != null && response.getStatus() == 0) {
                        getUi().showPersonInfo(response.getData());
                    }
                }

                @Override
                public void onErrorResponse(NetWorkError error) {

                }
            };
        }

        return personInfoCallback;
    }

    private HttpCallback<OrderSummaryResponse> getOrderSummaryCallback() {
        if (orderSummaryCallback == null) {
            orderSummaryCallback = new HttpCallback<OrderSummaryResponse>() {
                @Override
                public void onResponse(OrderSummaryResponse response) {
                    orderSummaryLoaded = true;
                    // orderSummaryLoaded was just set, so this waits only on followLoaded;
                    // whichever of the two requests finishes last triggers onDataReady.
                    if (getUi() != null && followLoaded && orderSummaryLoaded) {
                        getUi().onDataReady();
                    }
                    // The summary is shown only if the view is not destroyed and the response has
                    // status 0 with a non-null summary.
                    if (!view.isDestroyed() && response != null && response.getStatus() == 0 && response.getData() != null && response.getData().getSummary() != null) {
                        view.showOrderSummary(response.getData().getSummary());
                    }
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    orderSummaryLoaded = true;
                    if (getUi() != null && followLoaded && orderSummaryLoaded) {
                        getUi().onDataReady();
                    }
                }
            };
        }
        return orderSummaryCallback;
    }

    /**
     * 加载我的订单数量
     */
    public void loadOrderSummary() {
        // Reset before sending, so onDataReady waits for this response and not for an earlier one.
        orderSummaryLoaded = false;
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("order_summary"),
                MicroshopRequestBuilder.plainRequestAlt("order_summary"), OrderSummaryResponse.class, getOrderSummaryCallback());
    }

    public void connectIm() {
        // Without an auth token the IM login is skipped entirely.
        String authToken = AccountHelper.getAuthToken(getActivity());
        if (TextUtils.isEmpty(authToken)) {
            return;
        }
        // Logs in to the IM client only when either IM setting enables its own SDK; imCallback
        // then saves the unread count.
        if (AppManager.getInstance().getSettings().useImNative() || AppManager.getInstance().getSettings().useHuanxinAndIm()) {//使用自有IM sdk, 需要登录IM
            ImClient.getInstance().login(imCallback);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the cached HTTP callbacks, stops the notice subscription and unregisters
        // imCallback from the IM client.
        super.onDestroy();
        if (orderSummaryCallback != null) {
            orderSummaryCallback = null;
        }

        if (personInfoCallback != null) {
            personInfoCallback = null;
        }

        if (personalNoticeSubscriber != null) {
            personalNoticeSubscriber.unsubscribe();
        }

        ImClient.getInstance().removeLoginCallback(imCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before initCenterData, which reads its response class.
        initPersonalCenter();
    }

    /**
     * 初始化个人中心并设置相关的参数
     */
    private void initPersonalCenter() {
        // The null check makes repeated calls reuse the adapter built the first time.
        if (centerModel == null) {
            centerModel = new PersonalRecommendAdapter("personal_center");
            centerModel.setTabId(0);
            centerModel.bindContext(getActivity(), frontpageListener);
        }
    }

    public AdapterWrapper getCenterAdapter() {
        return centerModel != null ? centerModel.getDefaultAdapter() : null;
    }

    /**
     * 初始化个人中心数据
     */
    public void initCenterData() {
        // The data source and forwarder are created once. The forwarder becomes the source's view
        // and calls back into this presenter. Each call then requests a list typed by the
        // adapter's response class.
        if (recommendDataSource == null) {
            recommendDataSource = new RecommendDataSource();
            recommendDataSource.setScene("personal_center");
        }
        if (recommendEventForwarder == null) {
            recommendEventForwarder = new RecommendEventForwarder();
            recommendEventForwarder.setCallback(this);
            recommendDataSource.setView(recommendEventForwarder);
        }
        recommendDataSource.requestList(centerModel.getResponseClass());
    }

    @Override
    public void onBeanLoaded(ApiResponse bean) {

    }

    @Override
    public void onGroupLoaded(Group group) {

    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // Events are forwarded to the adapter only when both the group and the event are present.
        if (group != null && event != null) {
            centerModel.onGroupEvent(group, event);
        }
    }

    @Override
    public void onGroupRefreshed(Group group) {
        if (centerModel != null) {
            // Each refreshed group is appended to the adapter.
            centerModel.addGroup(group);
        }
    }

    @Override
    public void onLoadMore() {
        // Updates the page state when the recommend source reports a load-more.
        setPageState(false, false);
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean used) {

    }

    @Override
    public void onTabSwitched(String tabId, String tabName, boolean needFix) {

    }

    @Override
    public void onBeanRefreshed(ApiResponse bean) {

    }

    @Override
    public void onRefresh() {
        // Updates the group adapter's banner with the group parsed from the cached banner file;
        // getGroup gives null when that file cannot be parsed.
        if (centerModel != null && centerModel.getGroupAdapter() != null) {
            centerModel.getGroupAdapter().updateGroupBanner(getGroup());
        }
    }

    /**
     * 判断是否加载个人中心数据
     */
    public void reloadIfNeededData() {
        // Sets the page state and requests again only while the source reports more data;
        // initCenterData must already have created the source.
        if (recommendDataSource.hasMore()) {
            setPageState(true, false);
            initCenterData();
        }
    }

    public void loadFollow() {
        // Resets the flag so onDataReady waits for this round's follow result.
        followLoaded = false;
        if (followPresenter == null) {
            followPresenter = new FollowRecommender();
            followPresenter.setCallback(this);
        }
        if (AccountHelper.isLoggedIn(getActivity())) {
            followPresenter.requestRecommend(AppManager.getInstance().getUserToken());
        } else {
            // When logged out, no request is sent; onError shows an empty follow section and marks
            // the follow result as done.
            onError();
        }
    }

    @Override
    public void onSuccess(FollowBean bean) {
        // The flag is set only while a UI is attached, so without one onDataReady cannot fire this
        // round.
        if (getUi() != null) {
            getUi().showFollow(bean);
            followLoaded = true;
            if (followLoaded && orderSummaryLoaded) {
                getUi().onDataReady();
            }
        }
    }

    @Override
    public void onError() {
        if (getUi() != null) {
            getUi().showFollow(null);
            followLoaded = true;
            // Same completion check as onSuccess, so a failed or skipped follow load still lets
            // onDataReady fire.
            if (followLoaded && orderSummaryLoaded) {
                getUi().onDataReady();
            }
        }
    }

    /**
     * 跳转到我的问答页面
     */
    public void openMyQuestion() {
        // Logged-out users are sent to login instead of the Q&A screen.
        if (!AccountHelper.isLoggedIn(getActivity())) {
            LoginNavigator.startLogin(getActivity());
        } else {
            MineQActivity.start(getActivity(), true);
            CommonUtils.applyActivityTransition(getActivity(), false);
        }
    }

    /**
     * 获取个人中心的banner列表
     *
     * @param isReset 是否通知界面并重新加载皮肤图标
     * @return banner列表
     */
    public List<PersonalBanner> getBanners(boolean isReset) {

        // Rebuilds unless the list holds exactly one entry. buildBanners always adds one, so after
        // the first build later calls return the cached list without notifying the view. For
        // example, null leads to a build and a size of 1, and the next call simply returns it.
        if (CollectionUtils.isEmpty(banners) || banners.size() != 1) {
            buildBanners(isReset);
        }

        return banners;
    }

    public PersonalBanner getBanner(int index) {
        // Returns null for an empty list or for an index at or past the end.
        if (CollectionUtils.isEmpty(banners) || index >= banners.size()) {
            return null;
        }

        return banners.get(index);
    }

    public PersonalBanner findBanner(PersonBannerType type) {
        if (CollectionUtils.isEmpty(banners)) {
            return null;
        }

        // Returns the first banner of the given type, or null when none matches.
        for(PersonalBanner banner : banners) {
            if (type == banner.getBannerType()) {
                return banner;
            }
        }

        return null;
    }

    /**
     * 构建UI的Banner的title和图片
     */
    public void buildBanners(boolean isReset) {

        // Reuses the existing list object so any reference already held by the view stays current.
        if (banners == null) {
            banners = new ArrayList<>();
        } else {
            banners.clear();
        }

        // The list holds only the Q&A entry, with an empty image URL and a local drawable; skin
        // icons may replace the drawable later.
        PersonalBanner banner = new PersonalBanner();
        banner.setBannerType(PersonBannerType.MY_QA);
        banner.setTitle("我的问答");
        banner.setImgUrl("");
        banner.setLocalImgResource(R.drawable.person_mine_qa);
        banners.add(banner);

        // The view is told only on a reset and only while a UI is attached.
        if (getUi() != null && isReset) {
            getUi().showBanners(banners);
        }

        SkinManager skinManager = new SkinManager();
        //皮肤资源已加载且皮肤启用时, 加载皮肤图标
        if (getActivity() != null && getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).isSkinLoaded() && skinManager.isSkinActive() && isReset) {
            loadBannerDrawables(isReset);
        }
    }

    private void loadBannerDrawables(final boolean isReset) {
        List<Integer> genIconIndexList = new ArrayList<>();
        // 皮肤图标索引
        genIconIndexList.add(22);
        // Decodes the drawables on an io thread and applies them on the main thread, keeping file
        // reads off the UI thread.
        Observable.just(genIconIndexList).map(new Func1<List<Integer>, SparseArray<Drawable>>() {
            @Override
            public SparseArray<Drawable> call(List<Integer> iconIndexList) {
                return createDrawables(iconIndexList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SparseArray<Drawable>>() {
            @Override
            public void call(SparseArray<Drawable> drawableSparseArray) {
                applyBannerDrawables(drawableSparseArray, isReset);
            }
        });
    }

    /**
     * Loads the skin icons for the current banners, under the same skin condition as buildBanners.
     */
    public void applyBannerDrawables() {
        // Applies the same skin checks as buildBanners without needing a rebuild, and always
        // counts as a reset.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isSkinLoaded()
                && new SkinManager().isSkinActive()) {
            loadBannerDrawables(true);
        }
    }

    private void applyBannerDrawables(SparseArray<Drawable> drawableSparseArray, boolean isReset) {
        // A null or empty result leaves the banners and the view unchanged.
        if (drawableSparseArray == null || drawableSparseArray.size() == 0) {
            Logger.debug(TAG, "drawableSparseArray is null or size is 0");
            return;
        }

        // Relies on buildBanners having placed the Q&A banner at index 0; the drawable is stored
        // under the same index that loadBannerDrawables requested.
        banners.get(0).setDownLoadedDrawable(drawableSparseArray.get(22));

        if (getUi() != null) {
            getUi().showBanners(banners);
        }
    }

    private SparseArray<Drawable> createDrawables(List<Integer> iconIndexList) {
        // Returns null for an empty index list, which applyBannerDrawables then ignores.
        if (CollectionUtils.isEmpty(iconIndexList)) {
            Logger.debug(TAG, "List<Integer> is null or size is 0");
            return null;
        }

        SparseArray<Drawable> drawableSparseArray = new SparseArray<>();
        for (Integer iconIndex : iconIndexList) {
            // Each index maps to its drawable, which may be null when the skin directory is
            // missing.
            drawableSparseArray.put(iconIndex, createDrawable(iconIndex));
        }
        return drawableSparseArray;
    }

    private Drawable createDrawable(int iconIndex) {
        Drawable drawable = null;
        // Without the active skin directory no file is read and null is returned.
        if (!DeviceUtils.isPathExists(CalravoApplication.getAppContext(), SkinManager.getUsingSkinDir())) {
            Logger.debug(TAG, "created drawable is null");
            return drawable;
        } else {
            Logger.debug(TAG, "created drawable is not null");
            // Drawable.createFromPath returns null when the file cannot be decoded, so the entry
            // can still be null.
            drawable = Drawable.createFromPath(SkinManager.getNormalIconPath(SkinManager.getUsingSkinDir(), iconIndex));
        }
        return drawable;
    }

    public Group getGroup() {
        //解析
        Group group = parseCachedGroup();
        if (group != null) {
            // The parsed group's parse() runs before the group is returned, so callers get it
            // ready to use.
            group.parse();
            return group;
        }
        return null;
    }

    /**
     * 解析缓存的group数据
     */
    private Group parseCachedGroup() {
        // Reads the cached user banner file and expects the shape {"data":{"groupList":[...]}},
        // taking only the first group. Any exception, such as malformed JSON or a missing "data"
        // object, is logged and gives null, the same as an empty list.
        String text = AccountHelper.readUserBannerFile();
        try {
            JSONObject objects = JSON.parseObject(text);
            if (objects != null) {
                JSONObject mainObjs = objects.getJSONObject("data");
                JSONArray array = mainObjs.getJSONArray("groupList");
                if (array != null && array.size() != 0) {
                    //只取第一个group
                    JSONObject object = (JSONObject) array.get(0);
                    if (object != null) {
                        return JsonUtils.parseObject(object.toJSONString(), Group.class);
                    }
                }
            }

        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        return null;
    }

    /**
     * 增加评论页面的统计
     */
    public void openMyComment() {
        // Records the click as a statistics event before opening the page; unlike most open
        // methods, no transition is applied.
        UmengStat.onEvent("mycomment_click");
        Intent intent = new Intent(getActivity(), MyCommentActivity.class);
        getActivity().startActivity(intent);
    }

    public void refreshSkin() {
        if (getUi() != null) {
            // Skin data is read once and passed, even when null, to the header, body and footer in
            // turn.
            PersonalSkinData skinData = AccountHelper.readPersonalSkinData();
            getUi().showSkinHeader(skinData);
            getUi().showSkinBody(skinData);
            getUi().showSkinFooter(skinData);
        }
    }

    public void loadImage(final View view, String url) {

        // Downloads the bitmap and hands it to the view only if a UI is still attached when it
        // arrives; failures are only logged.
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error(TAG, "download img failed");
            }

            @Override
            public void onResponse(Object response, int id) {
                if (getUi() != null) {
                    getUi().showImage(view, (Bitmap) response);
                }
            }
        });
    }

    public Banner getSkinBackground() {
        PersonalSkinData skinData = AccountHelper.readPersonalSkinData();
        // Returns the background's top banner, or null when the skin data, background or top is
        // missing.
        if (skinData != null && skinData.getBackground() != null && skinData.getBackground().getTop() != null) {
            return skinData.getBackground().getTop();
        }

        return null;
    }

    /**
     * This produces {"module":"applist"}, which is also the value returned by getDefaultQuery.
     */
    public String buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "applist");

        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultQuery() {
        return buildParams();
    }

    @Override
    public String getDefaultTemplate() {
        // An empty template is returned; the query alone describes the request.
        return "";
    }

    @Override
    protected void onLoadStart() {

    }

    @Override
    public void onRequestSuccess(AppListResponse response) {
        // The app list is shown only when it is present and non-empty; otherwise the view keeps
        // its current state.
        if (response != null
                && response.getData() != null
                && response.getData().getAppList() != null
                && response.getData().getAppList().size() > 0) {
            view.showAppList(response.getData().getAppList());
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // Request errors are shown to the user through the toast handler.
        ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
    }

    /**
     * 跳转到[我的订单->订单列表]页面
     *
     * @param tabIndex tab索引
     */
    public void openOrderListTab(int tabIndex) {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        Bundle bundle = new Bundle();
        // The order list opens on the tab given by "tab_index", and a filter statistics event is
        // recorded.
        bundle.putInt("tab_index", tabIndex);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
        // UMENG统计
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_myorder_filter");
    }


    /**
     * 跳转到[退款列表]页面
     */
    public void openRefundList() {
        // Opens the refund list with the usual transition and records a refund statistics event.
        Intent intent = new Intent(getActivity(), OrderRefundActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
        UmengStat.trackEvent(getActivity(), "pc_myorder_refund");
    }

    public void openComplaint() {
        // This and the next three methods open web pages with localized titles, reading each URL
        // from the app settings when the method is called.
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.my_complaint),
                AppManager.getInstance().getSettings().getComplainUrl());
    }

    public void openMicroshop() {
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.microshop),
                AppManager.getInstance().getSettings().getChuchuUrl());
    }

    public void openBonusPoints() {
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.my_bonus_point),
                AppManager.getInstance().getSettings().getBonusPointUrl());
    }

    public void openCommission() {
        MyWebViewActivity.launch(getActivity(), getActivity().getResources().getString(R.string.commission),
                AppManager.getInstance().getSettings().getCommissionUrl());
    }

    public void openBrandNotice() {
        Intent intent = new Intent(getActivity(), BrandNoticeListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void openCustomService(Activity activity) {
        // A null activity is ignored; otherwise it opens the service conversation and records a
        // statistics event.
        if(activity != null) {
            ImServiceHelper.getInstance().openConversation(activity, null, false);
            UmengStat.onEvent("pc_customservice_sendbutton");
        }
    }

    public void loadPersonalNotice() {
        // Builds the Q&A service on every call. The parameters carry the auth token and a fixed
        // project value, and a signed form of the same map is sent with them.
        QaApi service = ApiClientProvider.create().getClient().createService("https://mall-question.example/", QaApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("tk", AccountHelper.getAuthToken(getActivity().getApplicationContext()));
        params.put("project", String.valueOf(2));
        // Unsubscribing first means a late reply to an earlier request can no longer change the
        // count; a new subscriber is needed because the old one cannot be reused.
        personalNoticeSubscriber.unsubscribe();
        personalNoticeSubscriber = createPersonalNoticeSubscriber();
        service.getUnreadNoticeCount(SignedParamsBuilder.buildParams(params), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(personalNoticeSubscriber);
    }

    @Override
    public void onUiReady(PersonalCenterView view, BaseCoreActivity activity) {
        super.onUiReady(view, activity);

        // Builds the banners with a reset, so the view receives the list at once and skin icons
        // may load.
        buildBanners(true);
    }

    /**
     * Contract the screen implements; every call from this presenter goes through these methods or
     * the RefreshablePage base.
     */
    public interface PersonalCenterView extends RefreshablePage {

        /**
         * Receives the comment, coupon and shop-favorite counts, whether from the server or built
         * locally.
         */
        void showPersonInfo(PersonInfoNum personInfoNum);

        void showAppList(List<App> appList);

        void showBanners(List<PersonalBanner> banners);

        void setNoticeCount(int count);

        void showLoginState();

        void applyLoginSetting();

        /**
         * Receives null when the follow request fails or the user is logged out.
         */
        void showFollow(FollowBean follows);

        void showSkinHeader(PersonalSkinData skinData);

        void showSkinFooter(PersonalSkinData skinData);

        void showOrderSummary(OrderSummary orderSummary);

        /**
         * 皮肤更新
         */
        void showSkinBody(PersonalSkinData skinData);

        /**
         * 显示图片
         */
        void showImage(View view, Bitmap bitmap);

        /**
         * 当所有数据准备就绪.
         */
        void onDataReady();
    }

}
