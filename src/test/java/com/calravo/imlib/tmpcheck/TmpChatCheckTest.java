package com.calravo.imlib.tmpcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.ImConfig;
import com.calravo.imlib.ui.activity.ChatActivity;
import com.calravo.imlib.ui.activity.ConversationActivity;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpChatCheckTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    public static class Chat extends ChatActivity {
        public boolean isSessionValid() { return true; }
        public void showLoginPrompt(String m) {}
        public void showReloginPrompt(String m) {}
        public void showRetryPrompt() {}
        public void openProduct(NativeInfo i) {}
        public void openOrder(NativeInfo i) {}
        public void openStore() {}
        public void openWebPage(String u, String t) {}
        public void showMessage(String m, boolean b) {}
        public void dismissLoadingDialog() {}
        public void showLoadingDialog() {}
        public String getChatUserId() { return "me"; }
        public String getUserAvatar() { return ""; }
    }

    public static class Convs extends ConversationActivity {
        public void showError(String m) {}
        public void showMessage(String m, boolean b) {}
        public void showConnectError(String m) {}
        public void dismissLoadingDialog() {}
        public void showLoadingDialog() {}
        public void stopRefreshing() { if (listView.getAdapter() == null) listView.setAdapter(adapter); }
        public void onItemClick(android.widget.AdapterView<?> p, android.view.View v, int pos, long id) {}
    }

    static void run(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void flow() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString2(app, "uid", "7101");
        ImClient.getInstance().init(app, ImConfig.newBuilder(app).userIdKey("uid").build());
        ActivityController<Convs> list = Robolectric.buildActivity(Convs.class, new Intent()).setup();
        run(150);
        list.pause();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("template", "NATIVE_CUSTOMER");
        b.putString("query", "{\"targetId\":\"2001\"}");
        intent.putExtras(b);
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        run(150);
        ChatPresenter p = (ChatPresenter) chat.getPresenter();
        assertEquals("2001#1", p.getShopId());
        ((EditText) chat.findViewById(R.id.message_edit)).setText("hello shop");
        chat.findViewById(R.id.btn_send_message).performClick();
        run(200);
        assertEquals(2, p.getMessages().size());
        RecyclerView rv = (RecyclerView) chat.findViewById(R.id.chat_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView t = (TextView) rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.message_text);
        assertTrue(t.getText().toString(), t.getText().toString().contains("has received your message"));
        assertEquals(1L, ImClient.getInstance().getUnreadCount("2001"));
        chat.onBackPressed();
        list.resume();
        run(200);
        ConversationListPresenter lp = (ConversationListPresenter) list.get().getPresenter();
        assertEquals(1, lp.getConversations().size());
        assertTrue(lp.getConversations().get(0).getLastMessage(), lp.getConversations().get(0).getLastMessage().contains("has received"));
    }
}
