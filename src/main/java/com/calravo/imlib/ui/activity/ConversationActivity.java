/*
 * Abstract activity that shows the IM conversation list, lets each row be swiped to reveal a
 * delete action, and shows a network banner and an empty state. The presenter is built by
 * newPresenter from getConversationView, which is this activity by default, so a subclass can
 * override either hook. The presenter owns the conversation list. The adapter, the delete callback
 * and updateEmptyState all read or change that same list. initListeners uses listView and
 * topBarView, so findViews must have run before it.
 */
package com.calravo.imlib.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.ResultCallback;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.ui.adapter.ConversationAdapter;
import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.imlib.ui.swipemenu.SwipeMenu;
import com.calravo.imlib.ui.swipemenu.SwipeMenuCreator;
import com.calravo.imlib.ui.swipemenu.SwipeMenuItem;
import com.calravo.imlib.ui.swipemenu.SwipeMenuListView;
import com.calravo.imlib.ui.view.IMTopBarView;

public abstract class ConversationActivity extends BaseCoreMVPActivity implements AdapterView.OnItemClickListener, ConversationListPresenter.ConversationListView, SwipeMenuListView.OnMenuItemClickListener,SwipeMenuListView.OnLastItemVisibleListener {

    /**
     * Protected so subclasses can reach the list, for example to add header views, which
     * updateEmptyState and setEmptyViewVisible count as content.
     */
    protected SwipeMenuListView listView;
    /**
     * Stays null until the first notifyDataChanged call creates it, and updateEmptyState does
     * nothing while it is null.
     */
    public ConversationAdapter adapter;
    private View emptyView;
    private ImageView emptySearchImage;
    private TextView emptySearchText;
    private TextView connectStateText;
    private IMTopBarView topBarView;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getConversationView();
    }

    /**
     * Looks up views by id in the im_conversationlist layout returned by onCreateContentView, so
     * those ids must exist there with the view types being cast to.
     */
    protected void findViews() {
        listView = (SwipeMenuListView) mViewFinder.findView(R.id.swipeMenuListView);

        emptyView = mViewFinder.findView(R.id.emptyView);
        emptySearchImage = (ImageView) mViewFinder.findView(R.id.emptySearchImage);
        emptySearchText = (TextView) mViewFinder.findView(R.id.emptySearchText);

        topBarView = (IMTopBarView) mViewFinder.findView(R.id.conversation_topbar);
        connectStateText = (TextView) mViewFinder.findView(R.id.connect_state);

        topBarView.setIMTopBarStyle(IMTopBarView.IMTopBarStyle.CONVERSATION_STYLE);
        topBarView.getMiddleTextView().setText(R.string.im_conversationTitle);
    }

    protected void initListeners() {
        // Builds one red delete item, 80dp wide, for each row's swipe menu, so any menu click
        // reaching onMenuItemClick is handled as a delete whatever its index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem swipeMenuItem = new SwipeMenuItem(getApplicationContext());
                //背景色
                swipeMenuItem.setBackground(R.color.color_red);
                //宽度
                swipeMenuItem.setWidth(DisplayUtils.dipToPx(getApplicationContext(), 80.0F));
                //标题
                swipeMenuItem.setTitle("删除");
                //标题字体大小
                swipeMenuItem.setTitleSize(18);
                //标题字体颜色
                swipeMenuItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(swipeMenuItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);
        // The activity itself handles row clicks, swipe-menu clicks and scrolling to the end, and
        // the presenter's listeners are registered right after these.
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);

        ((ConversationListPresenter) getPresenter()).registerListeners();

        topBarView.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConversationActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Hook for a subclass to supply a different ConversationListPresenter, and the casts elsewhere
     * in this class rely on that presenter type.
     */
    protected ConversationListPresenter newPresenter() {
        return new ConversationListPresenter(getConversationView());
    }

    /**
     * Both newPresenter and getUi call this, so an override changes the view for the presenter and
     * the page together.
     */
    protected ConversationListPresenter.ConversationListView getConversationView() {
        return this;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Guards against a null list and a stale position, so with 3 conversations a click at
        // position 3 returns without deleting anything.
        if(((ConversationListPresenter) getPresenter()).getConversations() == null) {
            return false;
        }
        if(((ConversationListPresenter) getPresenter()).getConversations() != null && ((ConversationListPresenter) getPresenter()).getConversations().size() <= position) {
            return false;
        }
        // The conversation is captured before the asynchronous delete, and onSuccess removes that
        // object rather than an index, so the right entry goes even if the list has shifted in the
        // meantime.
        Conversation conversation = ((ConversationListPresenter) getPresenter()).getConversations().get(position);
        //根据当前请求结果判断操作成功还是失败
        ImClient.getInstance().deleteConversation(conversation.getTargetId(), new ResultCallback<String>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int statusCode, String message) {
                ToastUtils.show(ConversationActivity.this, message);
            }

            @Override
            public void onSuccess(String s) {
                ((ConversationListPresenter) getPresenter()).getConversations().remove(conversation);
                // Refreshes the adapter when conversations remain, or swaps to the empty view when
                // the last one was deleted.
                updateEmptyState();
            }
        });
        // Returns false whatever happens, because the delete result only arrives later through the
        // callback.
        return false;
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void setNetworkBanner(boolean show) {
        if (show) {
            connectStateText.setVisibility(View.VISIBLE);
        } else {
            connectStateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // The adapter is created on the first call from the presenter's current list, using the
        // im_chat_history_item row layout.
        if (adapter == null) {
            adapter = new ConversationAdapter(getApplicationContext(), ((ConversationListPresenter) getPresenter()).getConversations(), new int[]{R.layout.im_chat_history_item});
        }
        // Until listView has an adapter, this call only makes sure the adapter exists and notifies
        // nothing.
        if (listView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list when there is at least one conversation or one header view, so 0
     * conversations with 1 header still keeps the list visible.
     */
    public void updateEmptyState() {
        if (adapter == null)
            return;

        if (((ConversationListPresenter) getPresenter()).getConversations().size() > 0 || listView.getHeaderViewsCount() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }

    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            // Header views count as content, so the empty view stays hidden while the list has any
            // headers.
            if (listView == null || listView.getHeaderViewsCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishView() {
        // Goes through onBackPressed, the same route as the top bar's left icon.
        onBackPressed();
    }

    @Override
    public int onCreateContentView() {
        return R.layout.im_conversationlist;
    }

    @Override
    public void onInitViews() {
        findViews();
    }

    @Override
    public void onSetViewListeners() {
        initListeners();
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }
}
