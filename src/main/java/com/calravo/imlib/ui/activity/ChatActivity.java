/*
 * Hosts a chat screen and forwards user actions to a ChatPresenter, which calls back through the
 * ChatPresenter.ChatView methods to update the screen. The activity is its own view: newChatView
 * returns this, and newPresenter passes that view to the presenter. Setup runs in two steps:
 * onInitViews calls setupViews, which finds widgets and builds the MessageAdapter over the
 * presenter's message list, then onSetViewListeners calls setupListeners, which wires the panels,
 * the typing notice and the pull-down history gesture. The presenter changes the message list, and
 * refreshMessages and showHistory only tell the adapter to redraw. Subclasses supply the session
 * check, the prompts and the navigation targets.
 */
package com.calravo.imlib.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.emoji.bean.BigEmojiconEntity;
import com.calravo.emoji.panel.handler.KeyboardStateHandler;
import com.calravo.emoji.util.KeyboardUtil;
import com.calravo.emoji.util.PanelSwitchUtil;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPanelView;
import com.calravo.emoji.view.PanelLinearLayout;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.TypingMessage;
import com.calravo.imlib.ui.adapter.MessageAdapter;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.calravo.imlib.ui.chat.MessageListView;
import com.calravo.imlib.ui.view.IMTopBarView;
import com.calravo.imlib.ui.view.RichIconTextView;

public abstract class ChatActivity extends BaseCoreMVPActivity implements View.OnClickListener, View.OnTouchListener, ChatPresenter.ChatView {

    public IMTopBarView topBar;
    public ProgressBar loadHistoryProgress;
    private RecyclerView chatList;
    private MessageAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    private TextView connectState;
    private String title;
    private long lastTypingTime;
    private EmojiEditText messageEdit;
    private PanelLinearLayout rootPanel;
    private ImageView emojiSwitch;
    private ImageView funcSwitch;
    private CustomButton sendButton;
    private EmojiPanelView emojiPanel;
    private RelativeLayout richTextLayout;
    private RichIconTextView imageIcon;
    private RichIconTextView cameraIcon;

    private GestureDetector gestureDetector;
    private Handler handler = new Handler();
    private boolean historyLoading = false;

    @Override
    protected Presenter createPresenter() {
        // Subclasses can override newPresenter to supply another presenter; it is still cast to
        // ChatPresenter everywhere in this class.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return newChatView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((ChatPresenter) getPresenter()).onNewIntent(intent);
        setIntent(intent);
        // Only an intent carrying FLAG_ACTIVITY_REORDER_TO_FRONT, on Lollipop or later, also
        // starts TrickActivity in a new task.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent startAppIntent = new Intent(this, TrickActivity.class);
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startAppIntent);
        }
    }

    protected void setupViews() {
        chatList = (RecyclerView)mViewFinder.findView(R.id.chat_list);
        messageEdit = (EmojiEditText)mViewFinder.findView(R.id.message_edit);
        emojiSwitch = (ImageView)mViewFinder.findView(R.id.iv_switch_emoji);
        funcSwitch = (ImageView)mViewFinder.findView(R.id.iv_switch_func);
        sendButton = (CustomButton)mViewFinder.findView(R.id.btn_send_message);
        emojiPanel = (EmojiPanelView)mViewFinder.findView(R.id.emoji_panel);
        richTextLayout = (RelativeLayout)mViewFinder.findView(R.id.message_bar_rich_text_layout);
        imageIcon = (RichIconTextView) mViewFinder.findView(R.id.imageRichIcon);
        cameraIcon = (RichIconTextView) mViewFinder.findView(R.id.cameraRichIcon);
        rootPanel = (PanelLinearLayout) mViewFinder.findView(R.id.root_panel);
        loadHistoryProgress = (ProgressBar) mViewFinder.findView(R.id.load_history_message);
        connectState = (TextView) mViewFinder.findView(R.id.connect_state);
        topBar = (IMTopBarView) mViewFinder.findView(R.id.im_topbar_view);


        //rich icon text view 初始化设置
        imageIcon.getIconView().setBackgroundResource(R.drawable.im_chat_image_selector);
        imageIcon.getNameView().setText(getResources().getString(R.string.im_attach_picture));
        imageIcon.getNameView().setTextColor(getResources().getColor(R.color.color_333333));
        imageIcon.getNameView().setTextSize(12f);
        cameraIcon.getIconView().setBackgroundResource(R.drawable.im_chat_takepic_selector);
        cameraIcon.getNameView().setText(getResources().getString(R.string.im_attach_take_pic));
        cameraIcon.getNameView().setTextColor(getResources().getColor(R.color.color_333333));
        cameraIcon.getNameView().setTextSize(12f);


        // Caps the input at 800 characters; longer typed or pasted text is cut to that length by
        // the filter.
        InputFilter inputFilter = new InputFilter.LengthFilter(800);

        messageEdit.setFilters(new InputFilter[]{inputFilter});
        emojiPanel.bindEditText(messageEdit, new EmojiPanelView.OnBigEmojiconClickListener() {
            @Override
            public void onBigEmojiconClick(BigEmojiconEntity emotion) {
                // A big emoji with no icon URL is ignored; otherwise its URL is sent as an image
                // message.
                if (emotion != null && !TextUtils.isEmpty(emotion.getIconUrl())) {
                    ((ChatPresenter) getPresenter()).addMessage(ImageMessage.createFromString(emotion.getIconUrl()));
                }
            }
        });
        // The right top-bar icon, which opens the store, is shown only when the session is valid,
        // the peer id is neither empty nor "0", and the product type is not 2; in every other case
        // it is hidden.
        if (isSessionValid() && !TextUtils.isEmpty(((ChatPresenter) getPresenter()).getPeerId())
                && !"0".equals(((ChatPresenter) getPresenter()).getPeerId())
                && ((ChatPresenter) getPresenter()).getProductType() != 2) {
            WidgetUtils.setGone(topBar.getRightImageView(), false);
        } else {
            WidgetUtils.setGone(topBar.getRightImageView(), true);
        }

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        // The adapter is created only once, so calling setupViews again keeps the same adapter and
        // only hands it the list again.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this);
        }
        // The adapter keeps the list that getMessages returns, so the presenter's changes to that
        // list are what the screen shows after a notify.
        messageAdapter.setMessages(((ChatPresenter) getPresenter()).getMessages());
        chatList.setAdapter(messageAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ChatPresenter) getPresenter()).registerListeners();
    }

    private void setupEmojiPanel() {
        KeyboardUtil.attach(this, rootPanel, new KeyboardStateHandler.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean visibility) {
                // Only the keyboard appearing is handled: both switch icons go back to normal,
                // because the keyboard replaces any open panel, and the list scrolls so the latest
                // message stays in view.
                if (visibility) {
                    scrollToBottom();
                    emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
                    funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);

                }
            }
        });
        PanelSwitchUtil.attach(rootPanel, messageEdit, new PanelSwitchUtil.OnSwitchListener() {
            @Override
            public void onSwitch(boolean show) {
                if (show) {
                    scrollToBottom();
                    // Highlights the switch of whichever panel is now visible and resets the
                    // other, so the icons match the open panel.
                    if (emojiPanel.getVisibility() == View.VISIBLE) {
                        emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_enable);
                    } else {
                        emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
                    }

                    if (richTextLayout.getVisibility() == View.VISIBLE) {
                        funcSwitch.setImageResource(R.drawable.im_type_select_btn_pressed);
                    } else {
                        funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
                    }
                }
            }
        }, new PanelSwitchUtil.PanelTrigger(emojiPanel, emojiSwitch), new PanelSwitchUtil.PanelTrigger(richTextLayout, funcSwitch));
    }

    protected void setupListeners() {
        chatList.setOnTouchListener(this);
        imageIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setupEmojiPanel();

        topBar.setIMTopBarStyle(IMTopBarView.IMTopBarStyle.CHAT_STYLE);
        topBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topBar.getRightImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openStore();
            }
        });

        // Needs setupViews to have run first; otherwise the adapter is null and its message views
        // get no chat view. The presenter must also implement MessageListView or this cast throws.
        if (messageAdapter != null) {
            messageAdapter.setChatView((MessageListView)getPresenter());
        }
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input, empty or only whitespace, hides the send button and shows the
                // function switch, so the two are never visible together.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
                    WidgetUtils.setGone(sendButton, true);
                    WidgetUtils.setGone(funcSwitch, false);
                } else {
                    WidgetUtils.setGone(funcSwitch, true);
                    WidgetUtils.setGone(sendButton, false);
                    // 正在输入
                    long time = SystemClock.elapsedRealtime();
                    // Sends a typing notice at most once every 5000 ms of elapsedRealtime. For
                    // example, keystrokes at 10000, 12000 and 15001 ms send notices at 10000 and
                    // 15001 only. Because lastTypingTime starts at 0, the first keystroke sends
                    // one as soon as the clock is past 5000 ms.
                    if ((time - lastTypingTime) > 5000) {
                        ((ChatPresenter) getPresenter()).doSendMessage(TypingMessage.create(),false);
                        lastTypingTime = time;
                    }
                }
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false from onDown and onScroll leaves the touch stream to the
                // RecyclerView, so normal scrolling still works.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    // A downward fling counts only when the finger travels more than 120 px down
                    // and the vertical speed is over 200 px/s.
                    if ((e2.getY() - e1.getY() > 120) && Math.abs(velocityY) > 200) {
                        // Loading starts only when row 0 is visible and no load is in progress.
                        // historyLoading stays true until stopLoadingHistory, which blocks repeat
                        // flings.
                        if (isAtTop() && !historyLoading) {
                            beginHistoryLoad();
                            // The progress bar shows at once; the presenter's history request
                            // follows 400 ms later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ChatPresenter) getPresenter()).loadHistory(true);
                                }
                            }, 400);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send_message) {
            // Blank input sends nothing. Otherwise the trimmed text is sent and the field is
            // cleared, which in turn resets the send and function buttons through the text
            // watcher.
            if (!TextUtils.isEmpty(messageEdit.getText().toString()) && !TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
                String textMsg = messageEdit.getText().toString().trim();
                MessageContent msg = TextMessage.createFromText(textMsg);
                ((ChatPresenter) getPresenter()).addMessage(msg);
                messageEdit.setText("");
            }
        } else if (view.getId() == R.id.imageRichIcon) {
            ((ChatPresenter) getPresenter()).openPhotoPicker();
        } else if (view.getId() == R.id.cameraRichIcon) {
            ((ChatPresenter) getPresenter()).openCamera();
        }
    }

    protected ChatPresenter newPresenter() {
        return new ChatPresenter(newChatView());
    }

    protected ChatPresenter.ChatView newChatView() {
        return this;
    }

    @Override
    public void showHistory(int count, boolean success) {
        // After older messages are put at the front of the list, count is the new index of the
        // message that used to be first. For example, with count = 20 the view scrolls so item 20
        // sits 50 dp below the top, and the reader keeps their place.
        if (success && messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(count, DisplayUtils.dipToPx(this, 50));
        }
    }

    public void beginHistoryLoad() {
        // Set here and cleared only in stopLoadingHistory; the fling handler checks it so a load
        // in progress is not started again.
        historyLoading = true;
        WidgetUtils.setGone(loadHistoryProgress, false);
    }

    @Override
    public void stopLoadingHistory() {
        historyLoading = false;
        WidgetUtils.setGone(loadHistoryProgress, true);
    }

    @Override
    public void setInputText(String msg) {
        messageEdit.setText(msg);
    }

    @Override
    public String getInputText() {
        return messageEdit.getText().toString();
    }

    /**
     * Checked in setupViews to decide whether the store icon is shown.
     */
    public abstract boolean isSessionValid();

    public abstract void showLoginPrompt(String message);

    public abstract void showReloginPrompt(String message);

    public abstract void showRetryPrompt();

    public abstract void openProduct(NativeInfo info);

    public abstract void openOrder(NativeInfo info);

    /**
     * Called when the right top-bar icon is tapped.
     */
    public abstract void openStore();

    public abstract void openWebPage(String url, String title);

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showErrorToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void clearInput() {
        messageEdit.setText("");
    }

    @Override
    public void scrollToLatest() {
        scrollToBottom();
    }

    @Override
    public void setTitle(String title) {
        topBar.getMiddleTextView().setText(title);
        // Stores the title so showTyping and hideTyping can restore it after the typing text
        // replaces it.
        this.title = title;
    }

    @Override
    public void setNetworkBanner(boolean show) {
        if (show) {
            connectState.setVisibility(View.VISIBLE);
        } else {
            connectState.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishView() {
        onBackPressed();
    }

    @Override
    public void showTyping() {
        // The typing text replaces the title for 5000 ms, then setTitle puts back the stored
        // title. The delayed restore also runs if hideTyping restored it earlier, which just sets
        // the same title again.
        topBar.getMiddleTextView().setText("正在输入...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        }, 5000);
    }

    @Override
    public void hideTyping() {
        setTitle(title);
    }

    @Override
    public void refreshMessages(boolean forceScroll) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            if (forceScroll) {
                scrollToBottom();
            }
        }
    }

    public void scrollToBottom() {
        if (messageAdapter != null) {
            // Targets the last item; an empty list gives -1, which is clamped to 0.
            int index = messageAdapter.getItemCount() - 1;
            layoutManager.scrollToPositionWithOffset(index >= 0 ? index : 0, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Lifting a finger on the list closes any open panel and resets both switch icons.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PanelSwitchUtil.hidePanel(rootPanel);
            emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
            funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
        }
        // Every event also goes to the gesture detector, which drives the pull-down history load
        // in onFling.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public int onCreateContentView() {
        return R.layout.im_activity_chat;
    }

    @Override
    public void onInitViews() {
        setupViews();
    }

    @Override
    public void onSetViewListeners() {
        setupListeners();
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }

    private boolean isAtTop() {
        boolean isTop = false;
        try {
            // A position of 0 means the oldest loaded message is visible. An empty list reports -1
            // and counts as not at top.
            int firstVisibleRow = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleRow == 0) {
                isTop = true;
            }
        }
        catch(NullPointerException e) {

        }
        return isTop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are dropped instead of being passed
        // to the presenter.
        if (!isFinishing()) {
            ((ChatPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing Back while the panel is visible only closes the panel and consumes the key, so
        // the activity stays open; otherwise the key is handled as usual.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && rootPanel.getVisibility() == View.VISIBLE) {
            PanelSwitchUtil.hidePanel(rootPanel);
            emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
            funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
