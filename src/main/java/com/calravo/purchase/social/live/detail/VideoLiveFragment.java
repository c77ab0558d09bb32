/*
 * Drives the overlay of a live video room: it binds the comment list, host header, product and
 * coupon panels, comment input, loading view and recommended-product badge that sit over a shared
 * player view. Data comes in from LiveDetailPresenter through the LiveDetailView callbacks, such
 * as showRoomDetail, showProductList and onMessagesChanged. User actions go back out as presenter
 * calls or activity launches. A few fields hold the shared state that decides which panels are
 * visible: inputShowing, recommendShowing, isLand, scrolledToBottom and unreadCount. Views must be
 * bound in onViewCreated before any callback touches them. Exits to other pages call the
 * presenter's showFloatWindow and then finish the activity.
 */
package com.calravo.purchase.social.live.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.UrlUtils;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveCompereResponse;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomDetailResponse;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveRoomProductListData;
import com.calravo.purchase.social.bean.LiveShareConfig;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.live.adapter.BaseMessageAdapter;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.calravo.purchase.social.live.eventbean.IntBean;
import com.calravo.purchase.social.live.view.LiveLayoutManager;
import com.calravo.purchase.social.live.view.VideoLiveAttentionFollowView;
import com.calravo.purchase.social.live.view.VideoLiveBigRView;
import com.calravo.purchase.social.live.view.VideoLiveCouponRecycleView;
import com.calravo.purchase.social.live.view.VideoLiveInputView;
import com.calravo.purchase.social.live.view.VideoLiveLoadingView;
import com.calravo.purchase.social.live.view.VideoLiveOutRelativelayout;
import com.calravo.purchase.social.live.view.VideoLivePlayView;
import com.calravo.purchase.social.live.view.VideoLiveProductCouponBottomView;
import com.calravo.purchase.social.live.view.VideoLiveProductRecycleView;
import com.calravo.purchase.social.live.view.VideoLiveRecommendProductView;
import com.calravo.purchase.social.live.view.VideoLiveUserInfoView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.pili.pldroid.player.PLNetworkManager;

import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间Fragment.
 */
public class VideoLiveFragment extends BaseCoreMVPFragment implements SkuFragment.SkuFragmentListener, LiveDetailView,
        VideoLiveAttentionFollowView.OnActionListener, VideoLiveInputView.EmojiCallback, VideoLiveLoadingView
        .LoadingListener, VideoLiveOutRelativelayout.KeyboardStateListener, VideoLivePlayView.PlayViewStateListener,
        VideoLiveProductCouponBottomView.BottomProductClickListener, VideoLiveProductRecycleView.InnerViewClickListener,
        VideoLiveRecommendProductView.CommentProductListener, VideoLiveUserInfoView.VideoLiveUserInfoHeaderListener{

    /**
     * True while a recommended product from showProduct is waiting to be animated. When it is set,
     * closeCommentInput, onKeyboardHidden and restoreDefaultPanels make recommendProductView
     * visible again. animateRecommendProduct clears it.
     */
    private boolean recommendShowing = false;
    /**
     * Assigned only in showProductDetail, which also creates skuFragment. The hide transactions in
     * hideProductPanels, onDismiss and onAddToCart run only when skuFragment is non-null, so they
     * always find this set.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Counts messages inserted while the list is not scrolled to the end. scrollToBottom resets it
     * to zero, and so does updateNewMsgVisibility once it sees the last item. It feeds the "N条新消息"
     * badge.
     */
    private int unreadCount = 0;
    /**
     * Starts from the process-wide LiveDisplayState and is rewritten together with it in
     * onConfigurationChanged. It chooses how overlays, the recommended badge and the SKU panel
     * height behave.
     */
    private boolean isLand = LiveDisplayState.getInstance().isLandscape();
    /**
     * Written in showProductDetail. onAddToCart, onBeforeOrder and onShowLoading dereference it
     * directly, so they depend on showProductDetail having run first.
     */
    private MsProduct selectedProduct;  //如果是直接购买，记录选择的这款商品

    private VideoLiveOutRelativelayout allLayout;
    private LiveRoomDetailResponse.LiveRoomDetailData roomDetailData;
    private View coverView;
    private View contentView;
    private VideoLiveInputView inputView; // 输入框
    private boolean inputShowing;
    /**
     * Width in pixels of the video column, computed by layoutViews from the shorter screen side.
     * It sizes both the comment list and the comment button.
     */
    private int videoWidth;
    private VideoLiveLoadingView loadingView;  //加载视图
    /**
     * True when the comment list shows its last item. onMessagesChanged uses it to choose between
     * auto-scrolling and counting the new message as unread.
     */
    private boolean scrolledToBottom;
    /**
     * Registers with EventBus only if not already registered, because EventBus throws when an
     * object is registered twice. The inflated view is cached in contentView, so a later call
     * returns the same hierarchy instead of inflating again.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_video_live, container, false);
        }
        return contentView;
    }


    /**
     * The base MVP fragment uses this page view, which is this fragment itself through
     * getViewCallback.
     */
    @Override
    protected RefreshablePage getPageView() {
        return getViewCallback();
    }
    /**
     * Called by the base class to build the presenter. The presenter must exist before
     * initRecyclerView, which reads its message list.
     */
    @Override
    protected Presenter createPresenter() {
        return createLiveDetailPresenter();
    }

    /**
     * A null bundle leaves the arguments unset, so createLiveDetailPresenter passes null to
     * restoreRoomState.
     */
    public static Fragment newInstance(Bundle bundle) {
        VideoLiveFragment fragment = new VideoLiveFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter gets this fragment as its view callback and restores the room state from the
     * fragment arguments before it is returned.
     */
    protected LiveDetailPresenter createLiveDetailPresenter() {
        LiveDetailPresenter mPresenter = new LiveDetailPresenter(true, getViewCallback());
        mPresenter.restoreRoomState(getArguments());
        return mPresenter;
    }

    /**
     * Overridable hook; both the presenter and getPageView receive this fragment through it.
     */
    protected LiveDetailView getViewCallback() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player view is a per-activity singleton. If the floating window is showing, the
        // player is reset and the window dismissed before bindViews attaches this fragment as its
        // state listener.
        if (FloatWindowHelper.isShowing()) {
            VideoLivePlayView livePlayView = VideoLivePlayView.getInstance(getActivity());
            livePlayView.reset();
            FloatWindowHelper.dismiss(getActivity());
        }
        // bindViews must come first: initRecyclerView needs commentRecyclerView and inputView to
        // be found.
        bindViews();
        initRecyclerView();
        // Comment input is limited to 25 characters.
        inputView.setEditTextMaxLength(25);//限制编辑字数
    }

    private BaseMessageAdapter adapter;
    private RecyclerView commentRecyclerView;

    /**
     * The adapter wraps the presenter's own message list, so getPresenter() must already be
     * non-null here. The scrollToBottom call at the end also sets scrolledToBottom to true, so the
     * first incoming messages auto-scroll instead of counting as unread.
     */
    private void initRecyclerView() {
        layoutManager = new LiveLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentRecyclerView.addOnScrollListener(new ScrollListener());
        // The adapter is given the presenter's message list itself, so inserts are only signalled
        // through notifyItemInserted in onMessagesChanged.
        adapter = new BaseMessageAdapter(getActivity(), ((LiveDetailPresenter) getPresenter()).getMessages());
        adapter.setData((LiveDetailPresenter) getPresenter());
        commentRecyclerView.setAdapter(adapter);
        scrollToBottom();
        initItemDecoration();
    }

    /**
     * Re-checks whether the list sits at its last item when scrolling settles or the user starts
     * dragging. This updates or clears the unread badge and scrolledToBottom.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                updateNewMsgVisibility();
            }
            Logger.debug("livedebug", "********mIsSrcollToBottom*********" + scrolledToBottom);
        }
    }

    /**
     * Fades the top of the comment list out. onDraw opens an offscreen layer before the children
     * are drawn. onDrawOver then paints a vertical gradient with DST_IN over the top 200 px, which
     * keeps each drawn pixel only as opaque as the gradient at that height. restoreToCount
     * composites the masked layer back. This relies on RecyclerView calling onDraw, then the
     * children, then onDrawOver in every frame.
     */
    public void initItemDecoration() {
        if (commentRecyclerView != null) {
            paint = new Paint();
            final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            paint.setXfermode(xfermode);
            // The colors run from 0 (fully transparent) at y = 0 to opaque black at y = 100, and
            // CLAMP keeps opaque black below that. With DST_IN, a comment row at y = 0 disappears,
            // one at y = 50 is drawn at about half alpha, and rows from y = 100 on are untouched.
            gradient = new LinearGradient(
                    0, 0, 0, 100,
                    new int[]{0, 0xff000000},
                    null, Shader.TileMode.CLAMP
            );
            // The decoration captures the paint, xfermode and gradient fields, so
            // initItemDecoration has to run after they are assigned above.
            commentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                    //还原混合模式
                    paint.setXfermode(xfermode);
                    //设置 shader
                    paint.setShader(gradient);
                    //y 轴方向绘制，在这里是竖向的，如果要做顶部的，这里调整就好了
                    c.drawRect(0, 0, parent.getRight(), 200, paint);
                    // The xfermode is cleared after use, so the same paint passed to saveLayer in
                    // the next onDraw composites the layer normally. The mode is set again at the
                    // start of each onDrawOver.
                    paint.setXfermode(null);
                    // Pops the layer that onDraw saved in the same frame; saveLayerId is only
                    // valid within that frame.
                    c.restoreToCount(saveLayerId);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    // The layer covers the whole list so every child is drawn offscreen and can be
                    // masked in onDrawOver.
                    saveLayerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                }

                // Adds no spacing; it only defers to the default, which leaves the offsets at
                // zero.
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
        }
    }

    private Paint paint;
    /**
     * The save count returned by saveLayer in onDraw, read by restoreToCount in onDrawOver.
     */
    private int saveLayerId;
    private LinearGradient gradient;
    /**
     * Also used by updateNewMsgVisibility to find the last visible item.
     */
    private LiveLayoutManager layoutManager;

    /**
     * Called by allLayout when the soft keyboard appears. It closes any open panel, switches to
     * the input box with the dark cover, and hides the bottom bar and recommended product. In the
     * isLand state the header, big-R view and close button are made visible through
     * hideVideoOverlays. Otherwise showOverlays hides them so the input has room.
     */
    @Override
    public void onKeyboardShown() {
        hideProductPanels();
        // The flag is set here as well, so it matches the keyboard; the cover click and
        // closeCommentInput check it.
        inputShowing = true;
        WidgetUtils.setGone(commentButton, true);   //隐藏评论按钮
        WidgetUtils.setGone(inputView, false);  //显示输入框
        WidgetUtils.setGone(productCouponBottomView, true);//隐藏底部商品区域
        WidgetUtils.setGone(recommendProductView, true);//隐藏购买的商品
        WidgetUtils.setGone(coverView, false);//显示遮罩
        inputView.setHintMsg(getActivity().getResources().getString(R.string.social_comment_hint));
        if (isLand) {
            hideVideoOverlays();
        } else {
            showOverlays();
        }
    }

    /**
     * Called when the keyboard goes away. If any panel is still visible (host card, product list,
     * coupon list, open SKU fragment or share dialog), the bottom bar and comment button stay
     * hidden. Otherwise both reappear after 300 ms.
     */
    @Override
    public void onKeyboardHidden() {
        inputShowing = false;
        WidgetUtils.setGone(inputView, true);//隐藏输入框
        if ((attentionFollowView != null && attentionFollowView.getVisibility() == View.VISIBLE)
                || (productListView != null && productListView.getVisibility() == View.VISIBLE)
                || (couponListView != null && couponListView.getVisibility() == View.VISIBLE)
                || (skuFragment != null && !skuFragment.isHidden()) || (shareDialog != null && shareDialog.isShowing())) {
            WidgetUtils.setGone(productCouponBottomView, true);
            WidgetUtils.setGone(commentButton, true);
        } else {
            // The runnable is posted on the bottom view itself and shows both views without
            // checking the panels again.
            productCouponBottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WidgetUtils.setGone(productCouponBottomView, false);//显示底部商品区域
                    WidgetUtils.setGone(commentButton, false);//显示评论按钮
                }
            }, 300);
        }
        if (recommendShowing) {
            WidgetUtils.setGone(recommendProductView, false);//显示购买商品
        }

        // In portrait this makes the header, big-R view and close button visible again after
        // typing.
        if(!isLand){
            hideVideoOverlays();
        }
        // Checked last so it overrides the step above. With the SKU panel still open, portrait
        // hides those overlays again and landscape shows them.
        if (skuFragment != null && !skuFragment.isHidden()) {
            if (isLand) {
                hideVideoOverlays();
            } else {
                showOverlays();
            }
        }
    }

    /**
     * The page-interface members below are required by the base class but have no work here: no
     * refreshable container and no layout id, because the layout is inflated in createContentView.
     */
    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    /**
     * The list counts as at the bottom when the last visible position equals the last adapter
     * index and at least one child is laid out. For example, with 10 messages and position 9
     * visible, the badge is hidden and the count cleared. With no children,
     * findLastVisibleItemPosition returns -1, which would equal 0 - 1 on an empty adapter, but the
     * child-count check rules that case out. When not at the bottom, the badge appears only if
     * there are unread messages.
     */
    private void updateNewMsgVisibility() {
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && layoutManager.getChildCount() > 0) {
            WidgetUtils.setGone(newMsgCountView, true);   //隐藏未读消息
            unreadCount = 0;
            scrolledToBottom = true;
        } else {
            scrolledToBottom = false;
            if (unreadCount > 0) {
                updateNewMsgText();
                WidgetUtils.setGone(newMsgCountView, false);   //显示未读消息
            }
        }
    }

    /**
     * For example, an unreadCount of 3 shows "3条新消息".
     */
    private void updateNewMsgText() {
        newMsgCountView.setText(unreadCount + "条新消息");
    }

    /**
     * onActivityCreated runs after onViewCreated, so inputView is already bound when the emoji
     * callback is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputView.setEmojiCallBack(this);
    }

    /**
     * The presenter asks this before pushing updates; it is the inverse of the base fragment's
     * isInvalid.
     */
    @Override
    public boolean isViewActive() {
        return !isInvalid();
    }

    /**
     * Each call is treated as one message appended at the end, so only the last index is notified.
     * When the list is at the bottom it follows the new message. Otherwise the message counts as
     * unread. The first unread message runs the full visibility check, which shows the badge;
     * later ones only rewrite its text. For example, three messages while scrolled up give
     * "1条新消息", "2条新消息", then "3条新消息".
     */
    @Override
    public void onMessagesChanged() {
        if(adapter!=null){
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            if (scrolledToBottom) {
                scrollToBottom();
            } else {
                unreadCount++;
                if (unreadCount == 1) {
                    updateNewMsgVisibility();
                }
                updateNewMsgText();
            }
        }
    }

    /**
     * After the presenter trims old messages, the list jumps to the end and the unread count is
     * cleared.
     */
    @Override
    public void onMessagesTrimmed() {
        scrollToBottom();
    }

    /**
     * The scroll is posted 20 ms later, but the flags below are reset at once. Any
     * onMessagesChanged call in between therefore treats the list as at the bottom. The target
     * index is clamped to 0 for an empty adapter. A failure during the scroll is logged and
     * reported, not thrown.
     */
    private void scrollToBottom() {
        commentRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null) {
                        commentRecyclerView.smoothScrollToPosition(
                                adapter.getItemCount() - 1 < 0 ? 0 :
                                        adapter.getItemCount() - 1);
                    }
                } catch (Exception e) {
                    Logger.debug("LiveIMMessage", "***********scrollIMToBottom*******" + e.getMessage());
                    CrashLogger.report(e);
                }
            }
        }, 20);
        unreadCount = 0;
        scrolledToBottom = true;
    }

    /**
     * Takes the host from the room's RTMP URL and starts the player library's DNS cache for it. If
     * there is no URL, the domain stays an empty string. An UnknownHostException from the cache is
     * only logged. The data is kept for later panels, and the host header is refreshed with the
     * online count. onDestroy stops the DNS cache.
     */
    @Override
    public void showRoomDetail(LiveRoomDetailResponse.LiveRoomDetailData roomDetailData){
        if (roomDetailData != null) {
            String domain = "";
            if(roomDetailData.getRoomModel()!=null && roomDetailData.getRoomModel().getStreamModel()!=null &&
                    !StringUtils.isBlank(roomDetailData.getRoomModel().getStreamModel().getRtmpUrl())){
                domain = NetworkUtils.getHost(
                        roomDetailData.getRoomModel().getStreamModel().getRtmpUrl());
            }
            try {
                PLNetworkManager.getInstance().startDnsCacheService(getActivity().getApplicationContext(), new String[]{domain});
            } catch (UnknownHostException e) {
                Logger.error(e.getMessage());
            }
            this.roomDetailData = roomDetailData;
            // Skipped when getRoomModel() is null.
            if (roomDetailData.getRoomModel() != null) {
                updateUserInfo(this.roomDetailData.getHostModel(),roomDetailData.getRoomModel().getOnlineCount());
            }
        }
    }

    /**
     * Empty text is ignored. The input is cleared before the presenter sends the comment.
     */
    @Override
    public void onSubmit(final EditText editText, final String text) {
        if(!TextUtils.isEmpty(text)){
            inputView.clearInput();
            ((LiveDetailPresenter) getPresenter()).sendComment(text);
        }
    }

    @Override
    public void onKeyboardChanged(boolean shown) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The shared player singleton outlives this fragment, so its listener is set back to null here
     * and it no longer calls into this fragment. The DNS cache started in showRoomDetail is
     * stopped as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        VideoLivePlayView.getInstance(getActivity()).setonPlayViewStateListener(null);
        PLNetworkManager.getInstance().stopDnsCacheService(getActivity().getApplicationContext());
    }

    /**
     * Does nothing unless the host activity is a VideoLiveActivity.
     */
    private void exitLiveRoom() {
        if(getActivity() instanceof VideoLiveActivity){
            ((VideoLiveActivity)getActivity()).exitLive();
        }
    }

    private VideoLiveAttentionFollowView attentionFollowView;
    private VideoLiveUserInfoView userInfoView;

    private CustomTextView commentButton;
    private LinearLayout closeRoomView;
    private VideoLiveRecommendProductView recommendProductView;
    private VideoLiveProductCouponBottomView productCouponBottomView;
    private VideoLiveProductRecycleView productListView;
    private VideoLiveCouponRecycleView couponListView;
    private CustomTextView newMsgCountView;
    private VideoLiveBigRView bigRView;

    /**
     * Views are looked up through the base class's viewHelper, and this fragment is registered as
     * listener for the loading view, player, recommended product, bottom bar and keyboard-tracking
     * root layout. layoutViews needs commentRecyclerView and commentButton, so it runs only after
     * they are found.
     */
    private void bindViews() {
        allLayout = (VideoLiveOutRelativelayout) viewHelper.findView(R.id.video_live_all_layout);
        commentRecyclerView= (RecyclerView) viewHelper.findView(R.id.comment_recycler_view);
        closeRoomView = (LinearLayout) viewHelper.findView(R.id.video_live_closeroom_imageview);
        userInfoView = (VideoLiveUserInfoView) viewHelper.findView(R.id.pl_video_userinfo_view);
        recommendProductView = (VideoLiveRecommendProductView) viewHelper.findView(R.id.pl_video_recomment_produect_view);
        productCouponBottomView = (VideoLiveProductCouponBottomView) viewHelper.findView(R.id.pl_video_live_product_coupon_view);
        attentionFollowView = (VideoLiveAttentionFollowView) viewHelper.findView(R.id.pl_video_live_attention_follow_view);
        productListView = (VideoLiveProductRecycleView) viewHelper.findView(R.id.pl_video_live_comment_product_list_view);
        couponListView = (VideoLiveCouponRecycleView) viewHelper.findView(R.id.pl_video_live_comment_coupon_list_view);
        loadingView = (VideoLiveLoadingView) viewHelper.findView(R.id.pl_video_live_loading_view);
        loadingView.setVideoLiveLoadingViewListener(this);
        VideoLivePlayView.getInstance(getActivity()).setonPlayViewStateListener(this);
        recommendProductView.setCommentProductListener(this);
        bigRView = (VideoLiveBigRView) viewHelper.findView(R.id.pl_video_bigr_view);
        productCouponBottomView.setBottomProductClickListener(this);
        coverView = viewHelper.findView(R.id.video_live_cover_view);
        commentButton = (CustomTextView) viewHelper.findView(R.id.ctv_comment);
        inputView = (VideoLiveInputView) viewHelper.findView(R.id.input_view);
        newMsgCountView = (CustomTextView) viewHelper.findView(R.id.new_msg_count);

        allLayout.setListener(this);
        layoutViews();

        // A tap on the cover closes the topmost panel, then the comment input if it is open, and
        // finally hides the cover itself.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProductPanels();
                if (inputShowing) {
                    closeCommentInput();
                }
                WidgetUtils.setGone(coverView, true);
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentInput();
            }
        });

        closeRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLiveRoom();
            }
        });

        // Tapping the unread badge scrolls to the newest message; scrollToBottom has already
        // cleared the count.
        newMsgCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                WidgetUtils.setGone(newMsgCountView, true);
            }
        });
    }

    /**
     * The video column is 275/375 of the shorter screen side, with the multiplication done before
     * the integer division. For example, on a 1080 × 1920 screen, videoWidth = 1080 * 275 / 375 =
     * 792. The comment list is then 792 * 115 / 275 = 331 px tall, and its right margin is the
     * screen width minus 792 minus 10 dp, so it lines up with the video column. The comment button
     * gets the same 792 px width and is 35 dp tall.
     */
    private void layoutViews() {
        if(CommonUtils.getScreenWidth() < CommonUtils.getScreenHeight()){
            videoWidth = CommonUtils.getScreenWidth() * 275/375;
        }else{
            videoWidth = CommonUtils.getScreenHeight() * 275/375;
        }
        int commentHeight=videoWidth * 115/275;
        int commentRightMargin = CommonUtils.getScreenWidth() - videoWidth - DensityUtils.dip2px(10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentRecyclerView.getLayoutParams();
        layoutParams.height = commentHeight;
        layoutParams.setMargins(DensityUtils.dip2px(10),0, commentRightMargin, DensityUtils.dip2px(65));
        commentRecyclerView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParamsBtn = (RelativeLayout.LayoutParams) commentButton.getLayoutParams();
        layoutParamsBtn.width = videoWidth;
        layoutParamsBtn.height = DensityUtils.dip2px(35);
        commentButton.setLayoutParams(layoutParamsBtn);
    }

    /**
     * Closes only the topmost panel, checked in this order: host card (also closing product and
     * coupon lists left under it), product list, then coupon list. Each of these restores the
     * default overlay. Otherwise, if the SKU fragment is open, it is hidden and the product list
     * it was opened from is shown again.
     */
    public void hideProductPanels() {
        if (attentionFollowView.getVisibility() == View.VISIBLE) {
            showAttentionLayout();
            if (productListView.getVisibility() == View.VISIBLE) {
                hideProductList();
            }
            if (couponListView.getVisibility() == View.VISIBLE) {
                hideCouponList();
            }
            restoreDefaultPanels();
        } else if (productListView.getVisibility() == View.VISIBLE) {
            hideProductList();
            restoreDefaultPanels();
        } else if (couponListView.getVisibility() == View.VISIBLE) {
            hideCouponList();
            restoreDefaultPanels();
        }else if(skuFragment!=null && !skuFragment.isHidden()){//顶层是直接购买
            // The fragment is hidden, not removed, and the reference is dropped, so the next
            // showProductDetail adds a new one. commitAllowingStateLoss avoids an
            // IllegalStateException when this runs after the state has been saved.
            fragmentManager.beginTransaction().hide(skuFragment).commitAllowingStateLoss();
            skuFragment = null;
            showProductListView();
        }
    }

    /**
     * Guarded by inputShowing so repeated taps do not reopen the keyboard or record the analytics
     * event twice.
     */
    public void openCommentInput() {
        if (!inputShowing) {
            WidgetUtils.setGone(commentButton, true);   //隐藏评论按钮
            WidgetUtils.setGone(inputView, false);   //显示输入框
            WidgetUtils.setGone(productCouponBottomView, true);   //隐藏底部商品区域
            WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
            WidgetUtils.setGone(coverView, false);   //显示遮罩
            inputView.setHintMsg(getActivity().getResources().getString(R.string.social_comment_hint));
            inputView.showKeyboard();   //显示键盘
            inputShowing = true;
            UmengStat.onEvent("live_comments_show");
        }
    }

    /**
     * Resets the input view and brings back the comment button and, if one is pending, the
     * recommended product. The bottom bar and cover are left as they are.
     */
    public void closeCommentInput() {
        if (inputShowing) {
            inputView.reset();
            inputShowing = false;
            WidgetUtils.setGone(commentButton, false);  //显示评论按钮
            if (recommendShowing) {
                WidgetUtils.setGone(recommendProductView, false);   //显示购买商品
            }
        }
    }

    /**
     * Binds the host header and makes this fragment its click listener, so header taps reach
     * onHostClicked and onHomePageClick.
     */
    private void updateUserInfo(UserModel userModel , int onlineCount) {
        userInfoView.bindUser(userModel, onlineCount);
        userInfoView.setVideoLiveUserInfoHeaderListener(VideoLiveFragment.this);
    }

    /**
     * Runs when host card data arrives from showCompere. onDismiss hides any SKU fragment but also
     * shows the product list again. The visibility check that follows therefore catches that list
     * and hides it before the card is bound and shown over the cover.
     */
    private void updateHostPanel(UserModel userModel){
        closeCommentInput();
        onDismiss();
        if (productListView.getVisibility() == View.VISIBLE) {
            this.hideProductList();
        }
        if (couponListView.getVisibility() == View.VISIBLE) {
            WidgetUtils.setGone(couponListView, true);
        }
        resetPanels();
        attentionFollowView.bindUser(userModel);
        attentionFollowView.setVideoLiveUserInfoHeaderBottomListener(this);
        WidgetUtils.setGone(coverView, false);
        attentionFollowView.setLayoutHeight(LiveDisplayState.getInstance().isLandscape());
    }

    /**
     * The comment list is made INVISIBLE rather than gone, so it keeps the space and size that
     * layoutViews gave it. restoreDefaultPanels makes it visible again.
     */
    private void resetPanels() {
        WidgetUtils.setGone(commentButton, true); //隐藏评论按钮
        commentRecyclerView.setVisibility(View.INVISIBLE);
        WidgetUtils.setGone(newMsgCountView, true);   //隐藏未读消息
        WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
        WidgetUtils.setGone(productCouponBottomView, true); //隐藏底部商品
    }

    /**
     * Reverses resetPanels. The unread badge is re-evaluated rather than forced on, and the
     * recommended product returns only when one is pending.
     */
    private void restoreDefaultPanels() {
        WidgetUtils.setGone(commentButton, false); //显示评论按钮
        WidgetUtils.setGone(commentRecyclerView, false);
        updateNewMsgVisibility();   //判断是否有未读消息
        if (recommendShowing) {
            WidgetUtils.setGone(recommendProductView, false);   //显示购买商品
        }
        WidgetUtils.setGone(productCouponBottomView, false);    //显示底部商品
    }

    /**
     * Closes the host card: it clears the cover's margins and background and hides
     * attentionFollowView.
     */
    private void showAttentionLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        coverView.setLayoutParams(params);
        coverView.setBackgroundResource(R.color.color_transparent);
        WidgetUtils.setGone(attentionFollowView, true);   //隐藏关注用户信息
    }

    private void hideProductList() {
        WidgetUtils.setGone(productListView, true); //隐藏商品列表
    }

    private void hideCouponList() {
        WidgetUtils.setGone(couponListView, true);  //隐藏优惠券列表
    }

    /**
     * The click listener is attached only once. Room details are bound only after showRoomDetail
     * has stored a room model.
     */
    private void showProductListView() {
        WidgetUtils.setGone(productListView, false);    //显示商品列表
        WidgetUtils.setGone(coverView, false);
        if (productListView.getInnerViewClickListener() == null) {
            productListView.setOnInnerViewClickListener(this);
        }
        if (roomDetailData != null && roomDetailData.getRoomModel() != null) {
            productListView.bindRoomDetail(roomDetailData.getRoomModel());
        }
    }

    /**
     * The orientation is applied before the reload. The list opens at once and is filled later
     * when the presenter calls showProductList.
     */
    @Override
    public void onProductClick(View view) {
        productListView.setIsLand(LiveDisplayState.getInstance().isLandscape());
        ((LiveDetailPresenter) getPresenter()).loadProductList();
        resetPanels();
        this.showProductListView();
        UmengStat.onEvent("live_goods");
    }

    /**
     * Same pattern as products: size for orientation, request data, clear the overlay, open the
     * list over the cover. The data arrives in showCouponList.
     */
    @Override
    public void onCouponClick(View view) {
        couponListView.setLayoutHeight(LiveDisplayState.getInstance().isLandscape());
        ((LiveDetailPresenter) getPresenter()).loadCouponList();
        resetPanels();
        WidgetUtils.setGone(couponListView, false); //显示优惠券列表
        WidgetUtils.setGone(coverView, false);
        UmengStat.onEvent("live_coupon");
    }

    /**
     * Does nothing until showShareConfig has built shareData. Each tap creates a new dialog, and
     * closing it restores the default overlay.
     */
    @Override
    public void onShareClick(View view) {
        if (shareData != null) {
            resetPanels();
            WidgetUtils.setGone(coverView, false);
            shareDialog = new ShareDialog(getActivity());
            shareDialog.setDismissCallback(new ShareDialog.DismissCallback() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restoreDefaultPanels();
                }
            });
            shareDialog.setBottomGravity();
            shareDialog.fitWidth();
            shareDialog.setWindowAnimations(R.style.share_dialog);
            shareDialog.setBackgroundColor(getResources().getColor(R.color.color_transparent_b3));
            shareDialog.setCancelable(false);
            shareDialog.share(shareData);
            UmengStat.onEvent("live_share");
        }
    }

    private ShareDialog shareDialog;
    private ShareData shareData;

    /**
     * The room model is attached to the data before binding when it is known. The bottom product
     * count is the list size, so getProductList() must be non-null here.
     */
    @Override
    public void showProductList(LiveRoomProductListData liveRoomProductListData) {
        if(roomDetailData !=null && roomDetailData.getRoomModel() !=null){
            liveRoomProductListData.setRoomDetailData(roomDetailData.getRoomModel());
        }
        productListView.bindData(liveRoomProductListData, (LiveDetailPresenter) getPresenter());
        productCouponBottomView.setProductCount(liveRoomProductListData.getProductList().size());//更新产品数量
    }

    /**
     * A null response or a null list gives a coupon count of 0.
     */
    @Override
    public void showCouponList(LiveRoomCouponListData liveRoomCouponListData) {
        couponListView.setData(liveRoomCouponListData,(LiveDetailPresenter)getPresenter());
        productCouponBottomView.setCouponCount(liveRoomCouponListData == null || liveRoomCouponListData.getCouponList() == null
                ? 0 : liveRoomCouponListData.getCouponList().size());//更新优惠券数量
    }

    @Override
    public void showBigRData(BigRListData bigrListData) {
        bigRView.bindData(bigrListData, (LiveDetailPresenter)getPresenter());
    }

    /**
     * With hide true, a product was withdrawn: the count drops by one but never below zero (0
     * stays 0), and the list refreshes. Otherwise a product is being recommended. With no input
     * and no panel open, the badge is shown (landscape) or kept hidden (portrait), and after 5
     * seconds it flies into the bottom bar, which adds one to the count when it lands. If input or
     * a panel is open, the animation is skipped and the count is raised at once. Either way the
     * count goes up once.
     */
    @Override
    public void showProduct(LiveRoomProduct product, boolean hide) {
        if(hide){
            int count = productCouponBottomView.getProductCount() -1;
            count = Math.max(0,count);
            productCouponBottomView.setProductCount(count);
            productListView.refresh();
        }else{
            if(product!=null){
                recommendShowing = true;
            }
            recommendProductView.bindProduct(product);
            productListView.refresh();
            if(!inputShowing){
                if(isNoPanelShown()){
                    if(!isLand){
                        WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
                    }else{
                        WidgetUtils.setGone(recommendProductView, false);   //显示购买商品
                    }
                    // Posted with a 5000 ms delay and not cancelled, so it runs even if a panel or
                    // the input opens in the meantime.
                    recommendProductView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateRecommendProduct();
                        }
                    }, 5000);
                }else{
                    recommendShowing = false;
                    WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
                    int count = productCouponBottomView.getProductCount() + 1;
                    productCouponBottomView.setProductCount(count);
                }
            }else{
                recommendShowing = false;
                WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
                int count = productCouponBottomView.getProductCount() + 1;
                productCouponBottomView.setProductCount(count);
            }
        }
    }

    /**
     * True when none of the host card, product list, coupon list or share dialog is visible. The
     * SKU fragment is not part of this check.
     */
    public boolean isNoPanelShown(){
        return !((attentionFollowView != null && attentionFollowView.getVisibility() == View.VISIBLE)
                || (productListView != null && productListView.getVisibility() == View.VISIBLE)
                || (couponListView != null && couponListView.getVisibility() == View.VISIBLE)
                || (shareDialog!=null && shareDialog.isShowing()));
    }

    /**
     * Coupon changes pushed by the presenter are passed straight to the coupon list view.
     */
    @Override
    public void updateCouponStatus(String couponId) {
        couponListView.updateCouponStatus(couponId);
    }

    @Override
    public void removeCoupon(String couponId) {
        couponListView.removeCouponById(couponId);
    }

    @Override
    public void showCoupon(LiveRoomCoupon coupon) {
        couponListView.addCoupon(coupon);
    }

    /**
     * The header's online count is updated without rebinding the host.
     */
    @Override
    public void setOnlineCount(int onlineCount) {
        userInfoView.setOnlineCount(onlineCount);
    }

    /**
     * Moves the recommended product into the bottom bar. Three animators start together: scale
     * from 1 to 0.25 over 1000 ms, five full turns (0 to 1800 degrees) over 1500 ms, and a linear
     * move over 1500 ms. They animate the property name "zhy"; the scale, rotation and position
     * are actually applied in each update listener from the animated value.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateRecommendProduct() {
        recommendShowing = false;
        if(!isLand){
            WidgetUtils.setGone(recommendProductView, true);   //隐藏购买商品
        }else{
            WidgetUtils.setGone(recommendProductView, false);   //显示购买商品
        }
        recommendProductView.setInfoVisible(true);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(recommendProductView, "zhy", 1f, 0.25f).setDuration(1000);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                recommendProductView.setScaleX(v);
                recommendProductView.setScaleY(v);
            }
        });

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(recommendProductView, "zhy", 0, 180 * 10).setDuration(1500);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float maAnimatorValue = (float) animation.getAnimatedValue();
                recommendProductView.setRotation(maAnimatorValue);
            }
        });
        rotateAnimator.setInterpolator(new LinearInterpolator());

        final PointF initPointF = new PointF(recommendProductView.getX(), recommendProductView.getY());   //开始坐标
        // Scaling shrinks the view around its centre, which is the default pivot, while setX
        // places the unscaled left edge. Here 80 dp is taken as the view's width: at 25% scale, 80
        // * 0.75 / 2 = 30 dp of empty space lies on each side. The target is therefore shifted
        // left by that amount so the shrunk badge lands on the bar's left edge. At a density of 3
        // the shift is 90 px.
        float endX = productCouponBottomView.getX() - DensityUtils.dip2px(80) * (1f - 0.25f) / 2f;
        // The vertical shift follows the same rule but uses the view's measured height.
        float endY = productCouponBottomView.getY() - recommendProductView.getMeasuredHeight() * (1f - 0.25f) / 2f;
        AnimatorSet mAnimatorSet = new AnimatorSet();   //动画集合
        ValueAnimator mPropertyAnimatorXY = new ValueAnimator();
        mPropertyAnimatorXY.setDuration(1500);

        mPropertyAnimatorXY.setObjectValues(initPointF, new PointF(endX, endY));

        final float velocityX = (endX - recommendProductView.getX()) / (1500 / 1000f);
        final float velocityY = ((endY - recommendProductView.getY()) / (1500 / 1000f)) / (1500 / 1000f);

        mPropertyAnimatorXY.setInterpolator(new LinearInterpolator());
        // Linear interpolation between two points, with each coordinate capped by Math.min at the
        // end value. For example, from (100, 500) to (300, 1100) at fraction 0.5, this gives (200,
        // 800).
        mPropertyAnimatorXY.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
                PointF pointF = new PointF();
                float x = startValue.x + (endValue.x - startValue.x) * fraction;
                float y = startValue.y + (endValue.y - startValue.y) * fraction;
                pointF.x = Math.min(endValue.x, x);
                pointF.y = Math.min(endValue.y, y);
                return pointF;
            }
        });
        // When the move ends, the bottom product count goes up by one, and the badge is sent back
        // to its starting point, hidden.
        mPropertyAnimatorXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int count = productCouponBottomView.getProductCount() + 1;
                productCouponBottomView.setProductCount(count);
                moveRecommendProduct(recommendProductView, initPointF);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mPropertyAnimatorXY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF maAnimatorValue = (PointF) animation.getAnimatedValue();
                recommendProductView.setX(maAnimatorValue.x);
                recommendProductView.setY(maAnimatorValue.y);
            }
        });

        // Both calls pair an animator with the move, so all three start at the same moment; the
        // scale finishes 500 ms before the other two.
        mAnimatorSet.play(scaleAnimator).with(mPropertyAnimatorXY);
        mAnimatorSet.play(rotateAnimator).with(mPropertyAnimatorXY);
        mAnimatorSet.start();

    }

    /**
     * Hides the badge, then on the next frame puts it back at its start position with its info
     * hidden. Meanwhile a short scale from 0.2 back to 1 leaves it at full size for the next
     * recommendation.
     */
    private void moveRecommendProduct(View view, final PointF pointF) {
        WidgetUtils.setGone(view, true);
        view.post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run() {
                recommendProductView.setX(pointF.x);
                recommendProductView.setY(pointF.y);
                recommendProductView.setInfoVisible(false);
            }
        });
        animateProductScale();
    }

    /**
     * Restores full scale over 100 ms. The update listener is added right after start() on the
     * same thread, so it is in place before the first frame.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateProductScale() {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(recommendProductView, "zhy", 0.2f, 1f).setDuration(100);
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                recommendProductView.setScaleX(v);
                recommendProductView.setScaleY(v);
            }
        });
    }

    /**
     * Clears the overlay, closes any SKU or list panel, shows the cover, and asks the presenter
     * for the host card, which comes back through showCompere. roomDetailData and its host must
     * already be loaded.
     */
    @Override
    public void onHostClicked(View view) {
        resetPanels();
        onDismiss();
        if (productListView.getVisibility() == View.VISIBLE) {
            this.hideProductList();
        }
        if (couponListView.getVisibility() == View.VISIBLE) {
            WidgetUtils.setGone(couponListView, true);
        }
        WidgetUtils.setGone(coverView, false);
        ((LiveDetailPresenter) getPresenter()).loadCompere(roomDetailData.getHostModel().getUserId());
    }

    /**
     * The presenter is told type 1 for a follow from the header. onFollowStatusChanged later gets
     * the type back, and only type 2 rebinds the card there.
     */
    @Override
    public void onFollowClicked(View v, UserModel user) {
        ((LiveDetailPresenter) getPresenter()).onFollowClick(user, 1);
    }

    @Override
    public void onFansClick(View v) {

    }

    @Override
    public void onAttentionCountClick(View v) {

    }

    private LiveCompereResponse.LiveCompereData compereData;

    /**
     * A null user or a user id of "0" is ignored. The analytics event depends on whether the user
     * is the room's host. The presenter's floating window is shown before the user's template page
     * opens, and the live activity then finishes.
     */
    @Override
    public void onHomePageClick(View v, UserModel user) {
        if(user==null || TextUtils.equals(user.getUserId(),"0")){
            return;
        }
        if(roomDetailData.getHostModel()!=null && TextUtils.equals(roomDetailData.getHostModel().getUserId(), user.getUserId())){
            UmengStat.onEvent("live_host_homepage");
        }else{
            UmengStat.onEvent("live_viewers_homepage");
        }
        ((LiveDetailPresenter) getPresenter()).showFloatWindow();
        TemplateUtils.startTemplate(getActivity(), user.getTemplate(), user.getQuery());
        // Leaving for another page finishes the live activity after the presenter's showFloatWindow
        // call.
        getActivity().finish();
    }

    /**
     * Type 2 marks a follow from the host card, so onFollowStatusChanged also rebinds that card.
     */
    @Override
    public void onAttentionButtonClick(View v, UserModel user) {
        ((LiveDetailPresenter) getPresenter()).onFollowClick(user, 2);
    }

    /**
     * Updates the host card's fan count: status 1 or 3 adds one and status 2 removes one. For
     * example, fans "12" with status 1 becomes "13". For type 2, the card's follow state is also
     * set and the card rebound. When userId is the room's host, the header is refreshed, and so is
     * the card if it is visible and shows that user.
     */
    @Override
    public void onFollowStatusChanged(int type, int status, String userId) {
        if(compereData!=null && compereData.getUserCardModel()!=null){
            int followCount = StringUtils.toInt(compereData.getUserCardModel().getFansNum());
            if(status == 1 || status == 3){
                compereData.getUserCardModel().setFansNum(String.valueOf(++followCount));
            }else if(status == 2){
                compereData.getUserCardModel().setFansNum(String.valueOf(--followCount));
            }
        }
        if(compereData!=null && compereData.getUserCardModel()!=null && type == 2){
            compereData.getUserCardModel().setFollowStatus(status);
            attentionFollowView.bindUser(compereData.getUserCardModel());
        }
        if(roomDetailData.getHostModel()!=null && TextUtils.equals(roomDetailData.getHostModel().getUserId(),userId)){
            roomDetailData.getHostModel().setFollowStatus(status);
            userInfoView.setAttentionState(roomDetailData.getHostModel());
            if(compereData!=null && TextUtils.equals(compereData.getUserCardModel().getUserId(),userId) && attentionFollowView.getVisibility() == View.VISIBLE){
                compereData.getUserCardModel().setFollowStatus(status);
                attentionFollowView.bindUser(compereData.getUserCardModel());
            }
        }
    }

    /**
     * Keeps the card data for later follow updates, then opens the host card panel.
     */
    @Override
    public void showCompere(LiveCompereResponse.LiveCompereData liveCompereData) {
        compereData = liveCompereData;
        updateHostPanel(compereData.getUserCardModel());
    }

    /**
     * A null config leaves any earlier shareData in place. The share link gets an HTTP prefix
     * through UrlUtils before it is used.
     */
    @Override
    public void showShareConfig(LiveShareConfig liveShareConfig) {
        if(liveShareConfig!=null){
            shareData = new ShareData(liveShareConfig.getRoomTitle(), liveShareConfig.getRoomCover(), UrlUtils.addHttpPrefix(liveShareConfig.getShareLink()), liveShareConfig.getShareText(),0);
        }
    }

    /**
     * Non-null only while a SKU panel created by showProductDetail is open. Every hide path sets
     * it back to null.
     */
    SkuFragment skuFragment;

    /**
     * Hides the product list and records the chosen product. It then adds a new SkuFragment from
     * the child fragment manager into sku_fragment_layout. The commit is asynchronous, so the
     * listener set right after is already in place when the fragment reports back. In portrait,
     * the header overlays are hidden and setSkuHeight gets true; in landscape it gets false.
     */
    @Override
    public void showProductDetail(int productType, ProductModel product, MsProduct msProduct, String shopId, int shopType)
    {
        hideProductList();
        selectedProduct = msProduct;
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        skuFragment = (SkuFragment)SkuFragment.newInstance(SkuFragment.buildArguments(msProduct, 4, shopId, shopType,productType));
        transaction.add(R.id.sku_fragment_layout, skuFragment, "skuFragment");
        transaction.commitAllowingStateLoss();
        skuFragment.setListener(this);
        if(!isLand){
            showOverlays();
            skuFragment.setSkuHeight(true);
        }else{
            skuFragment.setSkuHeight(false);
        }
    }

    @Override
    public void onCommentUserClick(String userId) {
        ((LiveDetailPresenter) getPresenter()).loadCompere(userId);
    }

    /**
     * The command text is always shown as a toast. Type 1 opens the host dialog (when the room is
     * loaded) and releases the activity's live resources. Types 2 and 3 leave the room. Other
     * values only show the toast.
     */
    @Override
    public void showCommand(int cmdType, String content) {
        ToastUtils.show(getActivity(), content);
        switch (cmdType) {
            case 1:
                if(roomDetailData!=null){
                    ((LiveDetailPresenter)getPresenter()).showUserDialog(roomDetailData.getHostModel());
                }
                if(getActivity() instanceof VideoLiveActivity){
                    ((VideoLiveActivity)getActivity()).releaseLiveResources();
                }
                break;
            case 2:
            case 3:
                exitLiveRoom();
                break;
            default:
                break;
        }
    }

    /**
     * Presenter-initiated exit; like exitLiveRoom, it does nothing outside VideoLiveActivity.
     */
    @Override
    public void exitLive() {
        if(getActivity() instanceof VideoLiveActivity){
            ((VideoLiveActivity)getActivity()).exitLive();
        }
    }

    @Override
    public void onBigRUserClick(String userId) {
        ((LiveDetailPresenter) getPresenter()).loadCompere(userId);
    }

    /**
     * 商品页跳转：直播-商品
     */
    @Override
    public void hideProduct(LiveRoomProduct product, boolean launchWeb) {
        if(launchWeb){
            MyWebViewActivity.launch(getContext(),product.getName(),product.getSeedingHref());
        }else{
            ProductDetailActivity.launch(getActivity(), "" + product.getProductId(),"" ,"" ,-1,product.getVersion(),false,null);
        }
        ((LiveDetailPresenter) getPresenter()).showFloatWindow();
        getActivity().finish();
    }

    /**
     * When the room ends, the app opens LoginActivity and closes this screen.
     */
    @Override
    public void onRoomEnd() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Called when the SKU panel closes. It hides and drops the fragment if present, returns to the
     * product list, and makes the header, big-R view and close button visible.
     */
    @Override
    public void onDismiss() {
        if (skuFragment != null) {
            fragmentManager.beginTransaction().hide(skuFragment).commitAllowingStateLoss();
            skuFragment = null;
        }
        showProductListView();
        hideVideoOverlays();
    }

    /**
     * Reports operation 1 ("加入购物车") for the selected product, then closes the SKU panel and
     * returns to the product list. A blank product id does nothing.
     */
    @Override
    public void onAddToCart() {
        if(!StringUtils.isBlank(selectedProduct.getProduct_id())){
            ((LiveDetailPresenter) getPresenter()).sendProductOperation(selectedProduct.getProduct_id(),1,"加入购物车");
            if (skuFragment != null && !skuFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(skuFragment).commitAllowingStateLoss();
                skuFragment = null;
            }
            showProductListView();
        }
    }

    /**
     * Reports operation 3 ("下单"), then leaves the room for the order flow with the floating player
     * shown.
     */
    @Override
    public void onBeforeOrder() {
        if(!StringUtils.isBlank(selectedProduct.getProduct_id())){
            ((LiveDetailPresenter) getPresenter()).sendProductOperation(selectedProduct.getProduct_id(),3,"下单");
            ((LiveDetailPresenter) getPresenter()).showFloatWindow();
            getActivity().finish();
        }
    }

    /**
     * Reports operation 2 with the label "收藏成功" for the selected product when the SKU panel
     * signals loading.
     */
    @Override
    public void onShowLoading() {
        if(!StringUtils.isBlank(selectedProduct.getProduct_id())){
            ((LiveDetailPresenter) getPresenter()).sendProductOperation(selectedProduct.getProduct_id(),2,"收藏成功");
        }
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onGoodsCartClick() {
        UmengStat.onEvent("live_goods_mycart");
        getActivity().startActivity(new Intent(getActivity(), GoodsCartListActivity.class));
        ((LiveDetailPresenter) getPresenter()).showFloatWindow();
        getActivity().finish();
    }

    /**
     * Product type 1 opens the web page; any other type opens the native product detail.
     */
    @Override
    public void onProductClicked(LiveRoomProduct liveRoomProduct) {
        hideProduct(liveRoomProduct, liveRoomProduct.getProductType() == 1);
    }

    public void onCommentPanelHidden() {

    }

    public void onExitLive() {
        if(getActivity() instanceof VideoLiveActivity){
            ((VideoLiveActivity)getActivity()).exitLive();
        }
    }

    /**
     * Hides the loading view once the player reports that loading is done.
     */
    @Override
    public void onLoadComplete() {
        WidgetUtils.setGone(loadingView, true);
    }

    @Override
    public void onReconnectFailed() {
    }

    /**
     * Delivered on the main thread. A value of 1 hides the loading view, and 2 shows the host
     * dialog once room details are loaded. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntBean view) {
        if(view.getValue() == 1){
            WidgetUtils.setGone(loadingView, true);
        }else if(view.getValue() == 2){
            if(roomDetailData!=null){
                ((LiveDetailPresenter)getPresenter()).showUserDialog(roomDetailData.getHostModel());
            }
        }
    }

    /**
     * Needs roomDetailData and its room model, because the shop id is read without checks. The id
     * is passed as a string extra named "shopId".
     */
    @Override
    public void onShoppingClicked() {
        UmengStat.onEvent("live_goods_myshop");
        ((LiveDetailPresenter) getPresenter()).showFloatWindow();
        Intent intentShopActivity = new Intent(getActivity(), ShopActivity.class);
        intentShopActivity.putExtra("shopId", "" + roomDetailData.getRoomModel().getShopId());
        startActivity(intentShopActivity);
        getActivity().finish();
    }

    @Override
    public void onCartClicked() {
        onGoodsCartClick();
    }

    /**
     * Hides the host header, big-R view and close button; used when the input or SKU panel needs
     * the space in portrait.
     */
    private void showOverlays() {
        WidgetUtils.setGone(userInfoView, true);  //隐藏用户信息头像
        WidgetUtils.setGone(bigRView, true);
        WidgetUtils.setGone(closeRoomView, true);  //隐藏关闭按钮
    }

    /**
     * Makes the host header, big-R view and close button visible again.
     */
    private void hideVideoOverlays(){
        WidgetUtils.setGone(userInfoView, false);  //显示用户信息头像
        WidgetUtils.setGone(bigRView, false);
        WidgetUtils.setGone(closeRoomView, false);  //显示关闭按钮
    }

    /**
     * Keeps LiveDisplayState, isLand and the orientation-dependent child views in step, and then
     * re-runs layoutViews for the new screen size. The ORIENTATION_LANDSCAPE configuration sets
     * all these flags to false; any other configuration sets them to true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            LiveDisplayState.getInstance().setLandscape(false);
            inputView.setVerticalScreen(false);
            isLand = false;
            couponListView.setLayoutHeight(false);
            productListView.setIsLand(false);
            attentionFollowView.setLayoutHeight(false);
            layoutViews();
        }else{
            LiveDisplayState.getInstance().setLandscape(true);
            inputView.setVerticalScreen(true);
            isLand = true;
            couponListView.setLayoutHeight(true);
            productListView.setIsLand(true);
            attentionFollowView.setLayoutHeight(true);
            layoutViews();
        }
    }
}
