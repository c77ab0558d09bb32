/*
 * Shows one tab of product comments: an AppraiseListPresenter loads paged comments into a
 * ListView, topped by a tag header that refilters the list. Loading starts after the activity is
 * created, when the tab becomes visible, or when a ScrollEndEvent arrives, but only until the
 * first page has created the adapter. On wifi, a muted ExoPlayer plays the video of the top
 * visible comment in place, moving its output view from row to row as scrolling settles. Tapping a
 * video opens a full-screen player activity, asking once before playing on mobile data.
 */
package com.calravo.purchase.microshop.productdetailnew.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ProductCommentTag;
import com.calravo.purchase.microshop.bean.response.Appraise;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailConstants;
import com.calravo.purchase.microshop.productdetailnew.activity.ScrollEndEvent;
import com.calravo.purchase.microshop.productdetailnew.adapter.ProductCommentAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.AppraiseListPresenter;
import com.calravo.purchase.microshop.productdetailnew.view.ProductCommentTagView;
import com.calravo.purchase.react.player.PlayerActivity;
import com.calravo.purchase.view.ConfirmDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情>评论列表页面
 *
 */
public class ProductCommentContentFragment extends BaseCoreMVPFragment implements PullToRefreshBase.OnBackWardPositionVisibleListener, AppraiseListPresenter.AppraiseView, ProductCommentAdapter.VideoClickListener, ProductDetailConstants {

    /**
     * 评论页面的listview数据加载视图
     */
    private PullToRefreshListView pullToRefreshListView;

    /**
     * 商品评论列表适配器
     */
    private ProductCommentAdapter commentAdapter;
    /**
     * 当前界面的ListView
     */
    private ListView listView;
    /**
     * 当前界面的ViewPager的索引
     */
    private int pagerIndex = -1;

    /**
     * loadding图片
     */
    private ImageView loadingImageView;

    /**
     * Holds the spinner; showLoading shows it and hideLoading hides it.
     */
    private LinearLayout loadingContainer;

    /**
     * 加载loadding的旋转动画
     */
    Animation loadingAnimation;

    /**
     *   初始tag id
     */
    private int selectedTagIndex = 0;

    /**
     * 视频播放控件
     */
    SimpleExoPlayer player;

    /**
     * 播放视频返回的view
     */
    View playingItemView;

    /**
     * 正在播放的url
     */
    String playingUrl;

    /**
     * 播放视频控件在列表中的位置
     */
    int playingPosition = -1;

    /**
     * view中停留view的位置
     */
    int visibleItemPosition;

    /**
     * 播放器显示的view
     */
    SimpleExoPlayerView playerView;

    /**
     * 是否提示过用户使用流量播放
     */
    boolean mobileDataWarned;

    /**
     * Set only by confirming the mobile-data dialog; once that dialog has been shown, clicks on
     * mobile data open the player only when this is true.
     */
    boolean mobileDataAllowed;

    /**
     * The source currently prepared on the player; startVideoSource releases it before replacing
     * it, and releasePlayer releases and clears it.
     */
    MediaSource mediaSource;

    /**
     * The fragment is its own page view, reached through the overridable getPresenterView.
     */
    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are copied into the presenter before any request is made. EventBus
        // registration happens only when arguments exist, so without them no ScrollEndEvent
        // reaches this fragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((AppraiseListPresenter) getPresenter()).setCommentCount((AppraiseCount) bundle.getSerializable("shop_comment_count"));
            ((AppraiseListPresenter) getPresenter()).setProductId(BundleUtils.getString(bundle, "productId"));
            ((AppraiseListPresenter) getPresenter()).setShopId(BundleUtils.getString(bundle, "shop_id"));
            ((AppraiseListPresenter) getPresenter()).setTagId(bundle.getInt("tag_id"));
            ((AppraiseListPresenter) getPresenter()).setFormCommentType(bundle.getInt("form_comment"));
            // A missing key makes getInt return 0, which replaces the default -1.
            pagerIndex = bundle.getInt("viewPager_index");
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The player is fully released only here; pause and stop merely halt it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayer();
    }

    /**
     * Builds the tag header each time the presenter supplies tags and adds it above the comments.
     */
    @Override
    public void showTags(List<ProductCommentTag> tags) {
        ProductCommentTagView tagView = new ProductCommentTagView(getActivity());
        tagView.setTags(tags, 18);
        tagView.setOnTagClickListener(new ProductCommentTagView.TagClickListener() {
            @Override
            public void onTagClick(int index) {
                // Reselecting the current tag does nothing. A new tag passes its index as the tag
                // id, restarts paging from the first page and stops the video. Clearing playerView
                // and playingPosition lets the next layout pass autoplay in the refiltered list.
                if (selectedTagIndex != index) {
                    selectedTagIndex = index;
                    ((AppraiseListPresenter) getPresenter()).setTagId(selectedTagIndex);
                    ((AppraiseListPresenter) getPresenter()).resetPaging();
                    ((AppraiseListPresenter) getPresenter()).requestFirstPage();
                    stopPlayback();
                    playerView = null;
                    playingPosition = -1;
                }
            }
        });
        listView.addHeaderView(tagView);
    }

    @Override
    public void showAppraises(ArrayList<Appraise> appraises, boolean isRefresh) {
        // Only the first refreshing call creates the adapter, holding the list it was given; every
        // later call, refreshing or not, just notifies the adapter that its data changed.
        if (isRefresh && commentAdapter == null) {
            commentAdapter = new ProductCommentAdapter(getActivity());
            commentAdapter.setVideoClickListener(this);
            commentAdapter.setAppraises(appraises);
            listView.setAdapter(commentAdapter);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Protected hooks, so a subclass can supply another presenter or page view.
     */
    protected AppraiseListPresenter newPresenter() {
        return new AppraiseListPresenter(true, getPresenterView());
    }

    protected AppraiseListPresenter.AppraiseView getPresenterView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_detail_comment_content_view, container, false);
    }

    @Override
    protected void onViewInflated() {
        // Order matters: the view references must exist before the backward listener is bound to
        // the list, and the player is built before any row can start playing.
        super.onViewInflated();
        initViewRefs();
        bindBackWardListener();
        initPlayer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoadComments();
    }

    /**
     * Loads on activity creation when the tab is visible or its pager index is anything but 1; the
     * tab at index 1 waits for visibility or a ScrollEndEvent instead.
     */
    private void tryLoadComments() {
        if (isLoadRequired()) {
            requestComments();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility can change before the view exists; requestComments then does nothing, and
        // onActivityCreated loads later. Hiding the tab stops the video.
        super.setUserVisibleHint(isVisibleToUser);

        if (isUserVisible()) {
            requestComments();
        } else {
            stopPlayback();
        }
    }

    /**
     * Delivered on the main thread; requestComments ignores it once the first page has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollEndEvent event) {
        requestComments();
    }

    /**
     * Requires an inflated view. Once the adapter exists, every later call is ignored, so this
     * only ever fetches the first page; later pages come from onBackWardPositionVisible and
     * refiltered pages from tag clicks.
     */
    private void requestComments() {
        if (pullToRefreshListView != null) {
            if (commentAdapter == null) {
                ((AppraiseListPresenter) getPresenter()).requestFirstPage();
            }
        }
    }

    private boolean isLoadRequired() {
        return isUserVisible() || !isFirstPagerTab();
    }

    /**
     * True only when pagerIndex is 1; neither the default -1 nor a missing key's 0 matches.
     */
    private boolean isFirstPagerTab() {
        return pagerIndex == 1;
    }

    private void bindBackWardListener() {
        pullToRefreshListView.setOnBackWardPositionVisibleListener(this);
    }

    private void initViewRefs() {
        // viewHelper and rootView are inherited; the finder is created once and then reused.
        if (viewHelper == null) {
            viewHelper = new ViewFinder(rootView);
        }
        pullToRefreshListView = (PullToRefreshListView) viewHelper.findView(R.id.listView);
        loadingImageView = (ImageView) viewHelper.findView(R.id.iv_comment_loadding);
        loadingContainer = (LinearLayout) viewHelper.findView(R.id.ll_loadding_container);

        listView = pullToRefreshListView.getRefreshableView();

        // Pull-to-refresh is off; paging is driven by the backward-position callback instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setBackWardPosition(3);// 设置滚动多少item就显示返回顶部按钮
    }

    /**
     * 获取 ProductCommentContentFragment 的实例
     */
    public static ProductCommentContentFragment newInstance(Bundle bundle) {
        // The bundle should carry the keys onCreate reads: shop_comment_count, productId, shop_id,
        // tag_id, form_comment and viewPager_index.
        ProductCommentContentFragment productCommentContentFragment = new ProductCommentContentFragment();
        productCommentContentFragment.setArguments(bundle);
        return productCommentContentFragment;
    }

    @Override
    public ViewContainer getRefreshableView() {
        // No separate refreshable container is exposed; the list is reached through getListView.
        return null;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public boolean isActive() {
        return !isInvalid();
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {
        bindScrollListeners();
    }

    /**
     * Depends on the view references set in onViewInflated; with no list view, nothing is bound.
     */
    void bindScrollListeners() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    handleScrollState(scrollState, view);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }
            });

            // Runs on every layout pass. When at least one comment row is laid out and nothing is
            // playing, it runs the idle-scroll logic so the first video starts without any scroll;
            // once playingPosition is set, later passes do nothing.
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (listView.getChildCount() - listView.getHeaderViewsCount() > 0) {
                        if (playingPosition == -1) {
                            handleScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, listView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void showLoading() {
        // The rotation animation is loaded once and reused on every show.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_progress_anim);
        }
        loadingImageView.startAnimation(loadingAnimation);
        WidgetUtils.setGone(loadingContainer, false);
    }

    @Override
    public void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        WidgetUtils.setGone(loadingContainer, true);
    }

    /**
     * Reaching the backward position of 3 rows set in initViewRefs asks the presenter for the next
     * page.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((AppraiseListPresenter) getPresenter()).requestNextPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the comment at the top of the list and, on wifi while the tab is visible, plays its
     * video in place. Positions are counted without headers and clamped at 0: with one tag header
     * and first visible position 0 the index is -1 and becomes 0, and with first visible position
     * 3 it is 2. Nothing changes while that same item is already playing.
     */
    void handleScrollState(int scrollState, AbsListView view) {
        if (isUserVisible() && NetworkUtils.isWifi(getActivity().getApplicationContext())) {
            int headerCount = ((ListView) view).getHeaderViewsCount();
            int listShownIndex = view.getFirstVisiblePosition();
            visibleItemPosition = listShownIndex - headerCount;

            if (visibleItemPosition < 0) {
                visibleItemPosition = 0;
            }
            if (playingPosition != visibleItemPosition) {
                // A fling stops the video and clears playingPosition, so the next idle or
                // touch-scroll state picks an item again.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    playingUrl = commentAdapter.getVideoUrl(visibleItemPosition);
                    // A comment without a video stops the one currently playing.
                    if (StringUtils.isBlank(playingUrl)) {
                        stopPlayback();
                        playingPosition = -1;
                    } else {
                        // The top child is tried first. If it is not a comment row, such as the
                        // tag header, the child at headerCount - listShownIndex is used; with one
                        // header and listShownIndex 0 that is child 1, the first comment row.
                        playingItemView = view.getChildAt(0);
                        if ((visibleItemPosition == 0 && playingItemView == null) || !(playingItemView.getTag() instanceof ProductCommentAdapter.CommentViewHolder)) {
                            playingItemView = view.getChildAt(headerCount - listShownIndex);
                        }
                        // Once a row is found, the old source is stopped, the new URL is prepared,
                        // and the player's output moves from the previous view to this row's
                        // before playback starts. playerView is updated last because
                        // switchTargetView still needs the old view.
                        if (playingItemView != null && playingItemView.getTag() instanceof ProductCommentAdapter.CommentViewHolder) {
                            playingPosition = visibleItemPosition;
                            ProductCommentAdapter.CommentViewHolder holder = (ProductCommentAdapter.CommentViewHolder) playingItemView.getTag();
                            stopPlayback();
                            startVideoSource(playingUrl);
                            SimpleExoPlayerView.switchTargetView(player,playerView, holder.getVideoPlayer());
                            resumePlayback();
                            commentAdapter.markVideoPlayed(visibleItemPosition);
                            playerView = holder.getVideoPlayer();
                        } else {
                            // No usable row was found; playingPosition is left as it was, so a
                            // later pass tries again.
                            playingItemView = null;
                        }
                    }
                } else {
                    stopPlayback();
                    playingPosition = -1;
                }
            }
        }
    }

    void initPlayer() {
        // Builds the player only once; startVideoSource and the lifecycle methods call this again,
        // which rebuilds it only after releasePlayer has cleared it.
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector videoTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(getAppContext(), videoTrackSelector, loadControl);
            player.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Shows the row's player view once media is ready and hides it again when
                    // playback ends.
                    if (playerView != null) {
                        // 3: 准备就绪, 4: 播放结束
                        if (playbackState == ExoPlayer.STATE_READY) {
                            playerView.setVisibility(View.VISIBLE);
                        } else if (playbackState == ExoPlayer.STATE_ENDED) {
                            playerView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {

                }

                @Override
                public void onPositionDiscontinuity(int i) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object o) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            });
            //静音播放
            player.setVolume(0.0F);
        }
    }

    void startVideoSource(String url) {
        // Each call builds a fresh data source and replaces the previous media source, releasing
        // that source first; playback begins only once resumePlayback sets playWhenReady.
        initPlayer();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory mediaSourceFactory = new DefaultDataSourceFactory(getAppContext(),
                Util.getUserAgent(getAppContext(), "com.example.purchase"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        if (mediaSource != null) {
            mediaSource.releaseSource();
        }
        mediaSource = new ExtractorMediaSource(Uri.parse(url), mediaSourceFactory, extractorsFactory, null, null);

        // Prepare the player with the source.
        player.prepare(mediaSource);
    }

    void resumePlayback() {
        if (player != null) {
            // With playWhenReady true, the prepared source starts as soon as it is ready.
            player.setPlayWhenReady(true);
        }
    }

    private void releasePlayer() {
        // Hides the output, frees the media source and the player, and nulls player so initPlayer
        // can rebuild it; only onDestroy calls this.
        if (player != null) {
            if (playerView != null) {
                playerView.setVisibility(View.INVISIBLE);
            }

            if (mediaSource != null) {
                mediaSource.releaseSource();
                mediaSource = null;
            }

            player.stop();
            player.release();
            player = null;
        }
    }

    void stopPlayback() {
        // Stops playback but keeps the player for reuse; it does nothing until handleScrollState
        // has attached a player view.
        if (player != null && playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
            player.stop();
        }
    }

    Context getAppContext() {
        // Needs an attached activity, since getActivity() is dereferenced directly.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onVideoClick(final String url) {
        // Only a non-blank URL opens the full-screen PlayerActivity. On mobile data, the first
        // click only shows a warning; confirming sets mobileDataAllowed and calls this method
        // again, which now passes. If the dialog is closed without confirming, later clicks on
        // mobile data return silently, because the warning is shown only once per fragment
        // instance.
        if (!StringUtils.isBlank(url)) {
            if (NetworkUtils.isMobile(getActivity().getApplicationContext())) {
                if (!mobileDataWarned) {
                    ConfirmDialog dialogTips = new ConfirmDialog(getActivity());
                    dialogTips.setMessage("您在使用非wifi网络，播放过程中会耗费流量");
                    dialogTips.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileDataAllowed = true;
                            onVideoClick(url);
                        }
                    });
                    dialogTips.show();
                    mobileDataWarned = true;
                    return;
                } else if (!mobileDataAllowed) {
                    return;
                }
            }
            // The URL travels as the intent data, alongside the extras and action that
            // PlayerActivity reads.
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("prefer_extension_decoders", false);
            intent.putExtra("video_title", "video");
            intent.putExtra("is_need_back", true);
            intent.setData(Uri.parse(url));
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start/stop is split on Util.SDK_INT > 23. onStart/onStop handle it in that case and
        // onResume/onPause otherwise, so exactly one pair runs for any Util.SDK_INT.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23) {
            initPlayer();
        }
    }

    /**
     * Pause and stop only halt playback; the player itself survives until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            stopPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            stopPlayback();
        }
    }
}
