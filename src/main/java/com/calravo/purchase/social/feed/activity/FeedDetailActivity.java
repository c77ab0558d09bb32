/*
 * Shows one feed post with its comments in a pull-to-refresh list, plus a comment input bar that
 * can switch between the soft keyboard and an emoji panel. FeedDetailPresenter owns the data.
 * process() reads the launch extras and asks it to refresh, and the presenter then calls back into
 * hideContent, refreshList, showState and the other DetailView methods to update the screen.
 * hideContent builds the list adapter once and then applies the one-shot scroll and keyboard
 * requests taken from the extras. Comment taps, the emoji switch and keyboard changes share
 * replyPosition to decide which row to keep in view, and the confirm button sends the typed text
 * through the presenter.
 */
package com.calravo.purchase.social.feed.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.emoji.panel.handler.KeyboardStateHandler;
import com.calravo.core.utils.keyboard.KeyboardUtils;
import com.calravo.emoji.util.KeyboardUtil;
import com.calravo.emoji.util.PanelSwitchUtil;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPanelView;
import com.calravo.emoji.view.PanelLinearLayout;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.feed.adapter.FeedDetailAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.CommentAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.FeedDetailFooterAdapter;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.presenter.FeedDetailPresenter;
import com.calravo.purchase.social.feed.view.FeedDetailUserInfoView;
import com.calravo.purchase.social.feed.view.ImageTextProductItemView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * Serves as its own presenter view, pull-to-refresh handler, load-more listener, comment click
 * listener and touch listener for the list.
 */
public class FeedDetailActivity extends BaseMVPActivity implements View.OnTouchListener,
        LoadMoreScrollListener.LoadMoreListener, CommentAdapter.OnCommentClickListener, FeedDetailPresenter.DetailView, PtrHandler {
    private PtrSlotFrameLayout ptrFrame;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EmojiEditText inputEditText;
    private EmojiPanelView emojiPanel;
    private PanelLinearLayout panelLayout;
    private ImageView emojiSwitch;
    private CustomTextView confirmButton;

    private FeedDetailAdapter adapter;
    private FeedDetailFooterAdapter itemBinder;

    /**
     * Set from the launch extras; together with keyboardPending it opens the keyboard once, on the
     * first content load.
     */
    private boolean openKeyboardOnStart;
    /**
     * True when the launch extras carry a nonzero image position; cleared after the first jump so
     * later reloads keep the user's scroll.
     */
    private boolean fromImageClick;
    /**
     * Starts true and is cleared by showInputPannel(), so the open-on-start keyboard appears at
     * most once even though hideContent runs after every load.
     */
    private boolean keyboardPending = true;
    /**
     * One-shot request from the extras to scroll to the comments; hideContent resets it after use.
     */
    private boolean jumpToComment = false;

    /**
     * Adapter position of the comment being replied to; it stays 0 until a comment is clicked.
     */
    private int replyPosition;

    @Override
    protected int setContentView() {
        return R.layout.activity_feed_detail;
    }

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Protected hook so a subclass can supply another presenter; the view passed in comes from
     * buildUi(), which is this activity by default.
     */
    protected FeedDetailPresenter buildPresenter() {
        return new FeedDetailPresenter(false, buildUi());
    }

    @Override
    protected RefreshablePage getUi() {
        return buildUi();
    }

    /**
     * Both the presenter and getUi() take their view from here, so overriding this changes both
     * together.
     */
    protected FeedDetailPresenter.DetailView buildUi() {
        return this;
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        recyclerView = (RecyclerView) mViewFinder.find(R.id.recycler_view);
        inputEditText = (EmojiEditText) mViewFinder.find(R.id.et_input);
        emojiPanel = (EmojiPanelView) mViewFinder.find(R.id.emoji_panel);
        panelLayout = (PanelLinearLayout) mViewFinder.find(R.id.root_panel);
        emojiSwitch = (ImageView) mViewFinder.find(R.id.iv_emoji_switch);
        confirmButton = (CustomTextView) mViewFinder.find(R.id.tv_confirm);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ((FeedDetailPresenter)getPresenter()).setEmptyView(emptyView);

        // top bar view
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_image_text_detail_text));
        topBarView.getMiddleView().setVisibility(View.GONE);
        topBarView.setBackgroundResource(R.color.color_ffffff);

        ptrFrame = (PtrSlotFrameLayout) mViewFinder.find(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);

        // Scrolling near the end of the list calls onLoadMore(), which asks the presenter for the
        // next page.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, 5,
                        CalravoStat.getInstance().getEventLimit()));
        emojiPanel.bindEditText(inputEditText, null);
        // Each time the keyboard shows, the list is scrolled to either the reply target or the
        // first comment row.
        KeyboardUtil.attach(this, panelLayout, new KeyboardStateHandler.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isExpend) {
                if (isExpend) {
                    emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
                }
                // A replyPosition of 0 means there is no reply target, so the list scrolls to the
                // first comment row (getCommentStart()) instead. After a reply, replyPosition keeps
                // the last replied position.
                if (replyPosition == 0) {
                    layoutManager.scrollToPosition(((FeedDetailPresenter) getPresenter()).getCommentStart());
                } else {
                    layoutManager.scrollToPosition(replyPosition);
                }
            }
        });
        // When the emoji panel is shown, the list follows the same scroll rule as for the keyboard
        // and the switch icon changes to its enabled image; hiding the panel changes nothing here.
        PanelSwitchUtil.attach(panelLayout, emojiSwitch, inputEditText, new PanelSwitchUtil.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isShow) {
                if (isShow) {
                    if (replyPosition == 0) {
                        layoutManager.scrollToPosition(((FeedDetailPresenter) getPresenter()).getCommentStart());
                    } else {
                        layoutManager.scrollToPosition(replyPosition);
                    }
                    emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_enable);
                }
            }
        });
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Touching the field marks the input as started from the detail screen; returning false
        // lets the field still take focus and place the cursor as usual.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((FeedDetailPresenter) getPresenter()).setFromDetailButton(true);
                return false;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the color changes and the button stays clickable; the click handler checks
                // for empty text itself.
                if(TextUtils.isEmpty(s)) {
                    confirmButton.setTextColor(getResources().getColor(R.color.color_cccccc));
                } else {
                    confirmButton.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentStr = inputEditText.getText().toString();
                // Sends only non-empty text, and only when requireLogin returns false; otherwise
                // the text stays in the field.
                if (!TextUtils.isEmpty(commentStr) && !LoginHelper.requireLogin(FeedDetailActivity.this, null)) {
                    // The text was already read into commentStr, so clearing the field before
                    // addComment does not lose it.
                    inputEditText.setText("");
                    ((FeedDetailPresenter) getPresenter()).addComment(commentStr);
                    // After sending, the list jumps to the first comment row rather than to the
                    // reply target.
                    layoutManager.scrollToPosition(((FeedDetailPresenter) getPresenter()).getCommentStart());
                }
            }
        });

        // Touches on the list go to onTouch(), which hides the emoji panel when a finger lifts.
        recyclerView.setOnTouchListener(this);
    }

    @Override
    protected void process() {
        // Extras are read first so the flags are already set by the time the presenter's callback
        // reaches hideContent.
        readIntentExtras();
        ((FeedDetailPresenter)getPresenter()).refreshDetail();
    }

    private void readIntentExtras() {
        Bundle bd = getIntent().getExtras();
        // Without extras all three flags keep their defaults: no keyboard, no comment jump and no
        // image scroll.
        if (bd != null) {
            openKeyboardOnStart = bd.getBoolean("FEED_DETAIL_OPEN_KEYBOARD", false);
            jumpToComment = bd.getBoolean("FEED_DETAIL_JUMP_COMMENT", false);
            // Only whether the position is nonzero matters: 3 sets fromImageClick and 0 clears it.
            // The scroll target later comes from getFirstImageIndex(), not from this number.
            int imageClickposition = bd.getInt("KEY_DEED_CLICK_IAMGEVIEW_POSITION", 0);
            if (imageClickposition != 0) {
                fromImageClick = true;
            } else {
                fromImageClick = false;
            }
        }
    }

    @Override
    public void hideContent() {
        // The adapter wraps the presenter's detail item list, so the first load creates it and
        // every later load only notifies it of changes.
        if (adapter == null) {
            // The footer binder is kept in a field because showState() updates it; until it
            // exists, footer state updates are dropped.
            if (itemBinder == null) {
                itemBinder = new FeedDetailFooterAdapter(this);
            }
            adapter = new FeedDetailAdapter(FeedDetailActivity.this,
                    ((FeedDetailPresenter) getPresenter()).getDetailItems(), null,
                    itemBinder, this, (FeedActionListener)getPresenter(), 4);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The scroll requests run in this order: comment jump, refreshList, then image jump. If
        // both flags are set, the later image scroll with a 30dp offset replaces the comment jump.
        if (jumpToComment) {
            layoutManager.scrollToPosition(((FeedDetailPresenter) getPresenter()).getCommentStart());
            jumpToComment = false;
        }
        refreshList();
        if (fromImageClick) {
            layoutManager.scrollToPositionWithOffset(((FeedDetailPresenter) getPresenter())
                    .getFirstImageIndex(), DensityUtils.dip2px(30.0F));
            fromImageClick = false;
        }
        // keyboardPending stops this from reopening the keyboard on pull-to-refresh or load-more
        // reloads.
        if (openKeyboardOnStart && keyboardPending) {
            showInputPannel();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the list itself rather than the content view passed in, so a pull starts only
        // when the list can scroll no further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    /**
     * A pull calls the same refreshDetail() that process() uses for the first load.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((FeedDetailPresenter)getPresenter()).refreshDetail();
    }

    @Override
    public void onDirectionChanged(boolean visible) {

    }

    @Override
    public void onLoadMore() {
        ((FeedDetailPresenter) getPresenter()).loadDetail();
    }

    @Override
    public void onScrollThrottled(int firstPosition, int lastPosition) {

    }

    @Override
    public void onScrollPosition(int firstPosition, int lastPosition, boolean isNeedScrollUpFlag) {

    }

    @Override
    public void onScrollDelta(RecyclerView recView, int deltaX, int deltaY) {

    }

    @Override
    public void showEmpty() {
        // An empty result only ends the pull-to-refresh animation; the list is left as it is.
        ptrFrame.refreshComplete();
    }

    @Override
    public void showError() {
        // On error the current rows are redrawn if the adapter exists; before the first load there
        // is nothing to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoticeChanged(int position, int relationState, String userId) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // A row outside the visible range has no attached child view, so only on-screen rows are
        // updated here.
        if(position < firstPosition || position > lastPosition) {
            return;
        }
        // child views are indexed from the first visible item
        View woItem = recyclerView.getChildAt(position - firstPosition);
        // Only a user info row holds the follow button; other row types are ignored.
        if (woItem instanceof FeedDetailUserInfoView) {
            FeedDetailUserInfoView woUserInfoView = (FeedDetailUserInfoView) woItem;
            CustomTextView followButton = (CustomTextView) woUserInfoView.findViewById(R.id.focus_person);
            // Rebinds the follow click with the new relation state so that the next tap acts on
            // it, then redraws the button for that state.
            woUserInfoView.setFocusBtnClcLisener(userId, adapter != null ? adapter.getListener() : null,
                    position, relationState);
            setFocusButtonState(followButton, relationState);
        }
    }

    @Override
    public void refreshList() {
        if (((FeedDetailPresenter) getPresenter()).getDisplayCount() == 0) {
            topBarView.getMiddleView().setVisibility(View.GONE);
        } else {
            topBarView.getMiddleView().setVisibility(View.GONE);
            // The comment count badge is shown only once the presenter has items to display.
            topBarView.getRightView().setFeedDetailViewNumVisible(true);
            topBarView.getRightView().getmFeedDetailView().setBackgroundResource(
                    R.drawable.feed_detail_comment_num_view_bg);
            int commentCount = ((FeedDetailPresenter) getPresenter()).getCommentCount();
            String commentCountStr = "" + commentCount;
            if (commentCount > 999) {
                commentCountStr = (commentCount / 100) + "..";
            }
            topBarView.getRightView().getmFeedDetailView().setText(commentCountStr + "评论");
            // Tapping the badge scrolls so that the first comment row sits 150dp below the top of
            // the list.
            topBarView.getRightView().setFeedDetailViewNumClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layoutManager.scrollToPositionWithOffset(((FeedDetailPresenter) getPresenter())
                                    .getCommentStart(), DensityUtils.dip2px(150.0F));
                        }

                    });
        }
    }

    /**
     * 设置用户关注按钮状态
     *
     * @param relationState 0 隐藏 1 已关注 2 未关注 3 相互关注
     */
    public void setFocusButtonState(CustomTextView focusBtn, int relationState) {
        switch (relationState) {
            case 0:// 隐藏
                WidgetUtils.setGone(focusBtn, true);
                break;
            case 1:// 已关注
                WidgetUtils.setGone(focusBtn, false);
                focusBtn.setText(R.string.focused);
                focusBtn.setTextColor(getResources().getColor(R.color.color_676767));
                focusBtn.setBackgroundResource(R.drawable.social_attention_gray_new);
                break;
            case 2:// 未关注
                WidgetUtils.setGone(focusBtn, false);
                focusBtn.setText(R.string.unfocused);
                focusBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                focusBtn.setBackgroundResource(R.drawable.social_attention_red_new);
                break;
            case 3:// 相互关注
                WidgetUtils.setGone(focusBtn, false);
                // The mutual-follow look comes from the background image alone, so the text is
                // cleared and the text color keeps whatever it was before.
                focusBtn.setText("");
                focusBtn.setBackgroundResource(R.drawable.social_attention_mutual_black_new);
                break;
            default:// 默认隐藏
                WidgetUtils.setGone(focusBtn, true);
                break;
        }
    }

    @Override
    public void showState(boolean isEmpty, boolean isError, boolean isMore) {
        // Calls made before hideContent creates the footer binder have no effect.
        if (itemBinder != null) {
            itemBinder.setFooterState(isEmpty, isError, isMore);
        }
    }

    @Override
    public void onCommentClick(CommentModel model, int position) {
        // A null model is ignored, so no reply target is set and the flag is left unchanged.
        if (model != null) {
            showInputPannel(model, position);
            ((FeedDetailPresenter) getPresenter()).setFromDetailButton(true);
        }
    }

    private void showInputPannel(CommentModel model, int position) {
        ((FeedDetailPresenter) getPresenter()).replyTo(model);
        // Stored even when the sender is missing, so the keyboard and panel callbacks scroll to
        // this comment row.
        replyPosition = position;
        // Without a sender the hint and keyboard are skipped, but the reply target above is still
        // set in the presenter.
        if (model.getFromUser() != null) {
            inputEditText.setHint("回复" + model.getFromUser().getNickName() + ":");
            KeyboardUtils.showKeyboard(inputEditText);
            UmengStat.trackEvent(this, "social_comments_picdet_2");
        }
    }

    /**
     * Used only for the open-keyboard-on-start case. It passes false to setFromDetailButton, while
     * touching the input or clicking a comment passes true.
     */
    private void showInputPannel() {
        KeyboardUtils.showKeyboard(inputEditText);
        layoutManager.scrollToPosition(((FeedDetailPresenter) getPresenter()).getCommentStart());
        keyboardPending = false;
        ((FeedDetailPresenter) getPresenter()).setFromDetailButton(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting on ACTION_UP alone runs this once per touch rather than for every move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 隐藏表情
            PanelSwitchUtil.hidePanel(panelLayout);
            emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
        }
        // Returning false leaves scrolling and item clicks to the list.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.applyActivityTransition(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Walks only the views currently attached to the list and clears the image tags on the
        // product rows among them.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ImageTextProductItemView) {
                ((ImageTextProductItemView) child).clearImageTags();
            }
        }
    }
}
