package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravo.purchase.social.live.core.message.MsgDirection;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.protocol.LiveChat;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the live room's chat rests on: the login answer, acks, room messages and the duplicate check. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    private static final class Session implements MessageParser.AckCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAck(int lastType, long lastPacketId, long lastTime) {
            events.add("ack " + lastType + " " + lastPacketId);
        }

        @Override
        public void onLoginSuccess(String privateKey) {
            events.add("login " + privateKey);
        }

        @Override
        public void onLoginFailed() {
            events.add("refused");
        }
    }

    private static LiveChat.Message login(int code, String key) {
        return LiveChat.Message.newBuilder().setPacketId(1).setMsgType(102)
                .setLoginResponse(LiveChat.LoginResponse.newBuilder().setCode(code).setPrivateKey(key)).build();
    }

    @Test
    public void aLoginNeedsCodeZeroAndAKeyAndAnAckOnlyReachesTheSession() {
        Session session = new Session();
        MessageParser parser = new MessageParser(session);
        parser.parse(login(0, "k1"));
        parser.parse(login(0, ""));
        parser.parse(login(3, "k2"));
        assertNull(parser.parse(LiveChat.Message.newBuilder().setPacketId(2).setMsgType(26)
                .setAck(LiveChat.Ack.newBuilder().setFromType(1).setPreId(77)).build()));
        assertEquals("[login k1, refused, refused, ack 1 77]", session.events.toString());
    }

    @Test
    public void aRoomMessageIsReceivedOnceByItsPacketIdAndKeptInTheRoomsHistory() {
        MessageParser parser = new MessageParser(null);
        LiveChat.Message wire = LiveChat.Message.newBuilder().setPacketId(4242).setFromUid("u7").setRoomId("8001")
                .setMsgType(25).setRoomMsg(LiveChat.RoomMsg.newBuilder().setContent("hi")).build();
        TextMessage message = (TextMessage) parser.parse(wire);
        assertEquals("hi", message.getContent());
        assertEquals(MsgDirection.RECEIVE, message.getDirection());

        LiveChatManager manager = LiveChatManager.getInstance();
        manager.clearHistory();
        assertTrue(!manager.isDuplicate(message));
        assertTrue(manager.isDuplicate(parser.parse(wire)));
        assertEquals(1, manager.getHistory("8001").size());
        manager.clearHistory();
    }
}
