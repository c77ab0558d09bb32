/*
 * Drives the IM library under Robolectric against the stub server the rule provides. login stores
 * a uid preference, configures the ImClient singleton to read it, and pumps the main looper until
 * the login callback fills result. send does the same for one text message and then pumps further.
 * The tests then read unread counts and stored rows through ImClient and ChatDbManager. Each test
 * logs in under its own uid, and every query is keyed by that uid.
 */
package com.calravo.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.LibHandler;
import com.calravo.imlib.core.callback.LoginCallback;
import com.calravo.imlib.core.callback.SendCallback;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.util.MessageContentCodec;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImConfig;
import com.calravo.imlib.core.service.IMChatService;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the IM chat rests on: reading message JSON and IM ids, unread counts across conversations,
 * a failed send, a login without an app user, and the chat service's handler outliving an unbind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImRulesTest {

    /**
     * The rule's server answers the client's calls, and StubServer.calls() reads back the calls it
     * has seen.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * -100 means no login callback yet, 0 means success, and anything else is the error code. It
     * is an array so the anonymous callback can write it.
     */
    private final int[] result = new int[]{-100};

    /**
     * Each round runs every due main-looper task and then sleeps 10 ms, so background threads can
     * post their answers for the next round.
     */
    private static void run(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void login(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        // The uid must be stored before init, because the config reads the user id from this
        // preference key.
        PreferenceUtils.putString(app, "uid", uid);
        ImClient.getInstance().init(app, ImConfig.newBuilder(app).userIdKey("uid").build());
        // Drops any session the shared singleton still holds, so the login below starts from a
        // logged-out state.
        ImClient.getInstance().logout();
        ImClient.getInstance().login(new LoginCallback() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onError(int errorCode, String reason) {
                result[0] = errorCode;
            }
        });
        // Waits at most 300 rounds. If no callback comes, result stays -100 and the caller's
        // assertion fails.
        for (int i = 0; i < 300 && result[0] == -100; i++) {
            run(1);
        }
    }

    /**
     * Returns 0 on success, the server's error code on a refused send, or -100 if no callback
     * came.
     */
    private int send(String target, String text) {
        final int[] code = new int[]{-100};
        TextMessage message = TextMessage.createFromText(text);
        message.setTargetId(target);
        ImClient.getInstance().sendMessage(message, new SendCallback() {
            @Override
            public void onSuccess(MessageContent data) {
                code[0] = 0;
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode, String reason) {
                code[0] = errorCode;
            }
        });
        for (int i = 0; i < 300 && code[0] == -100; i++) {
            run(1);
        }
        // Runs 30 more rounds after the callback so that later work, such as the shop's answer,
        // lands before the caller reads counts.
        run(30);
        return code[0];
    }

    @Test
    public void messageJsonAndIdsAreRead() {
        assertEquals("hello", MessageContentCodec.decode("{\"type\":1,\"content\":\"hello\"}"));
        assertEquals("[图片]", MessageContentCodec.decode("{\"type\":2,\"remoteUrl\":\"http://x/1.png\"}"));
        assertEquals("", MessageContentCodec.decode("not json"));
        // The part from '#' on is dropped, so "2001#1" becomes "2001". Building a conversation id
        // and then extracting its target gives the same "2001".
        assertEquals("2001", IMManager.normalizeUid("2001#1"));
        assertEquals("2001", IMManager.extractTargetId(IMManager.buildConversationId("7001", "2001#1")));
        // A uid counts as online only with something after '#': "2001#1" is online, while "2001"
        // and "2001#" are not.
        assertTrue(IMManager.isOnline("2001#1"));
        assertFalse(IMManager.isOnline("2001"));
        assertFalse(IMManager.isOnline("2001#"));
    }

    @Test
    public void answersCountAsUnreadUntilTheirChatIsCleared() {
        login("7002");
        assertEquals(0, result[0]);
        assertEquals(0, send("2001#1", "first"));
        assertEquals(0, send("2002#1", "second"));
        // Each successful send brings one answer, so two shops give a total of 2 and 1 for "2001".
        assertEquals(2L, ImClient.getInstance().getTotalUnreadCount());
        assertEquals(1L, ImClient.getInstance().getUnreadCount("2001"));

        ImClient.getInstance().clearUnreadCount("2001");
        // Clearing "2001" takes only its answer away, which leaves 1 in total, all of it for
        // "2002".
        assertEquals(1L, ImClient.getInstance().getTotalUnreadCount());
        assertEquals(0L, ChatDbManager.getInstance().countUnreadMessages("7002", "2001"));
        assertEquals(1L, ChatDbManager.getInstance().countUnreadMessages("7002", "2002"));
    }

    @Test
    public void aRefusedSendIsStoredAsFailed() {
        login("7003");
        // The server refuses "9999#1" with code 1. The message is still stored, as one row with
        // FAIL status, and brings no unread answer.
        assertEquals(1, send("9999#1", "to nobody"));
        List<Message> stored = ChatDbManager.getInstance().queryMessages("7003", "9999", -1, 20);
        assertEquals(1, stored.size());
        assertEquals(Status.FAIL.getValue(), stored.get(0).getSendStatus());
        assertEquals(0L, ImClient.getInstance().getTotalUnreadCount());
    }

    @Test
    public void aChatHoldsOnlyItsOwnShopsMessages() {
        login("7004");
        assertEquals(0, send("2001#1", "to the shop"));
        // "200" is a prefix of "2001", so the rest of this test checks that "200" matches only its
        // own rows.
        assertEquals(1, send("200#1", "to nobody"));
        assertEquals(1, ChatDbManager.getInstance().queryMessages("7004", "200", -1, 20).size());

        ImClient.getInstance().clearUnreadCount("200");
        // Clearing "200" leaves "2001"'s one unread answer.
        assertEquals(1L, ChatDbManager.getInstance().countUnreadMessages("7004", "2001"));

        ChatDbManager.getInstance().deleteMessagesBetween("7004", "200");
        assertEquals(0, ChatDbManager.getInstance().queryMessages("7004", "200", -1, 20).size());
        // "2001" keeps both its sent message and its answer.
        assertEquals(2, ChatDbManager.getInstance().queryMessages("7004", "2001", -1, 20).size());
    }

    @Test
    public void loginWithoutAnAppUserFailsAsExpired() {
        // With uid "0", login fails with code 2 before any user/login call reaches the server.
        login("0");
        assertEquals(2, result[0]);
        assertFalse(ImClient.getInstance().isLoggedIn());
        assertFalse(StubServer.calls().toString().contains("user/login"));
    }

    @Test
    public void theStartedServiceKeepsItsHandlerUntilDestroyed() {
        // Saved here and restored at the end, so the JVM-wide handler after this test is the one
        // it had before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // startCommand makes this a started service, so an unbind alone does not end it.
        ServiceController<IMChatService> service = Robolectric.buildService(IMChatService.class).create().startCommand(0, 1);
        // The system hands this binder from the first bind to every later client of the running service.
        LibHandler handler = (LibHandler) service.get().onBind(new Intent());
        service.unbind();
        // The handler keeps its client after the unbind, because later clients of the running
        // service get this same binder.
        assertNotNull(handler.getClient());
        service.destroy();
        // Only destroying the service clears the client.
        assertNull(handler.getClient());
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
