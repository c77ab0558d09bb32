package com.calravo.purchase.im;

import static com.calravo.purchase.StubServerWait.awaitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * J25: the conversation list opens, a chat with a shop sends a text that the stand-in stores and
 * answers; both are stored in ChatDbManager and shown by MessageAdapter, the unread count
 * counts the answer, and the list then shows the conversation with its last message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    static void loginApp(Application app, String uid) {
        AccountHelper.setAuthToken(app, "im-token");
        AppPreferences.getInstance().setUid(app, uid);
        ImServiceHelper.getInstance().init(app);
    }

    @Test
    public void chatWithAShopSendsStoresShowsAndLists() {
        Application app = RuntimeEnvironment.getApplication();
        loginApp(app, "7001");

        ActivityController<ChuChuConversationActivity> list = Robolectric.buildActivity(
                ChuChuConversationActivity.class, ChuChuConversationActivity.createIntent(app)).setup();
        awaitCalls("conversation/list", 1);
        assertTrue(ImClient.getInstance().isLoggedIn());
        list.pause();

        ActivityController<ChuChuChatActivity> chatPage = Robolectric.buildActivity(ChuChuChatActivity.class,
                ChuChuChatActivity.createIntent(app, "2001")).setup();
        ChuChuChatActivity chat = chatPage.get();
        awaitCalls("user/transfer", 1);
        ChatPresenter presenter = (ChatPresenter) chat.getPresenter();
        assertEquals("2001#1", presenter.getShopId());

        ((EditText) chat.findViewById(R.id.message_edit)).setText("Is the linen shirt in stock?");
        chat.findViewById(R.id.btn_send_message).performClick();
        awaitCalls("message/send", 1);
        awaitCalls("message/pull", 2);

        List<MessageContent> messages = presenter.getMessages();
        assertEquals(2, messages.size());
        assertEquals("Is the linen shirt in stock?", ((TextMessage) messages.get(0)).getText());
        assertTrue(((TextMessage) messages.get(1)).getText().contains("Is the linen shirt in stock?"));

        List<Message> stored = ChatDbManager.getInstance().queryMessages("7001", "2001", -1, 20);
        assertEquals(2, stored.size());
        assertEquals(1L, ImClient.getInstance().getUnreadCount("2001"));
        assertEquals(1L, ImServiceHelper.getInstance().getUnreadCount());

        RecyclerView chatList = (RecyclerView) chat.findViewById(R.id.chat_list);
        chatList.measure(0, 0);
        chatList.layout(0, 0, 1080, 1920);
        assertEquals(2, chatList.getAdapter().getItemCount());
        TextView answer = (TextView) chatList.getLayoutManager().findViewByPosition(1).findViewById(R.id.message_text);
        assertTrue(answer.getText().toString().contains("has received your message"));

        chat.onBackPressed();
        chatPage.pause();
        list.resume();
        awaitCalls("conversation/list", 2);
        List<Conversation> conversations =
                ((ConversationListPresenter) list.get().getPresenter()).getConversations();
        assertEquals(1, conversations.size());
        assertEquals("2001", conversations.get(0).getTargetId());
        assertNotNull(conversations.get(0).getLastMessage());
        assertTrue(conversations.get(0).getLastMessage().contains("has received your message"));

        // The list's row shows that last message, and the answer read in the chat is no longer counted.
        View row = list.get().adapter.getView(0, null, (ViewGroup) list.get().findViewById(R.id.swipeMenuListView));
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains("has received your message"));
        assertEquals(View.GONE, row.findViewById(R.id.unread_msg_number).getVisibility());
        assertEquals(0L, ImServiceHelper.getInstance().getUnreadCount());
    }
}
