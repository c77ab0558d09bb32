/*
 * Checks the live room's rules without a running room. MessageParser turns hand-built LiveChat
 * protocol messages into login, refusal and ack callbacks or into TextMessage objects, and
 * LiveChatManager's duplicate check and per-room history are run on the parsed result. The
 * products and coupons panels are built by hand in a bare activity, bound with data and laid out
 * synchronously before their texts and empty views are read. LiveChatManager is a shared
 * singleton, so its history is cleared before and after use.
 */
package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveRoomProductListData;
import com.calravo.purchase.social.live.core.message.MsgDirection;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.protocol.LiveChat;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageParser;
import com.calravo.purchase.social.live.view.VideoLiveCouponRecycleView;
import com.calravo.purchase.social.live.view.VideoLiveProductRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the live room rests on: the chat's login answer, acks, room messages and duplicate
 * check, and the products and coupons panels' rows and empty states in either orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Records every parser callback as a short string in arrival order, so one list comparison
     * checks both which callbacks fired and their sequence.
     */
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

    /**
     * Builds a login response with the given code and key, always on packet id 1 and message type
     * 102.
     */
    private static LiveChat.Message login(int code, String key) {
        return LiveChat.Message.newBuilder().setPacketId(1).setMsgType(102)
                .setLoginResponse(LiveChat.LoginResponse.newBuilder().setCode(code).setPrivateKey(key)).build();
    }

    /**
     * Login outcomes seen by the session: code 0 with "k1" gives "login k1"; code 0 with an empty
     * key and code 3 with "k2" both give "refused"; the ack gives "ack 1 77" and parse returns
     * null, so an ack yields no message for the room.
     */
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
        // A null callback is enough here, since a room message reaches no callback.
        MessageParser parser = new MessageParser(null);
        LiveChat.Message wire = LiveChat.Message.newBuilder().setPacketId(4242).setFromUid("u7").setRoomId("8001")
                .setMsgType(25).setRoomMsg(LiveChat.RoomMsg.newBuilder().setContent("hi")).build();
        TextMessage message = (TextMessage) parser.parse(wire);
        assertEquals("hi", message.getContent());
        assertEquals(MsgDirection.RECEIVE, message.getDirection());

        LiveChatManager manager = LiveChatManager.getInstance();
        // Cleared first so that history and duplicate state left by an earlier test cannot make
        // the first check true or the count above 1.
        manager.clearHistory();
        assertTrue(!manager.isDuplicate(message));
        // Parsing the same wire message again gives a new object with the same packet id 4242, and
        // that counts as a duplicate.
        assertTrue(manager.isDuplicate(parser.parse(wire)));
        // Only the first copy is kept: room 8001's history holds one message.
        assertEquals(1, manager.getHistory("8001").size());
        manager.clearHistory();
    }

    /**
     * Every row uses product id 1001 and price "39.00"; null team and sales counts stand for a
     * product that is not a group buy.
     */
    private static LiveRoomProduct product(int type, String name, String teamNum, String salesNum) {
        LiveRoomProduct product = new LiveRoomProduct();
        product.setProductId(1001);
        product.setProductType(type);
        product.setName(name);
        product.setPrice("39.00");
        product.setTeamNum(teamNum);
        product.setSalesNum(salesNum);
        return product;
    }

    /**
     * Measures at an exact 1080 px width and up to 1920 px height, then lays out at the measured
     * height, so the RecyclerViews create and bind their rows now instead of on a later layout
     * pass.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void aGroupBuyRowShowsItsTeamAndSalesAnOrdinaryRowItsCartAndAnEmptyRoomItsEmptyViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout room = new FrameLayout(activity);
        activity.setContentView(room);
        VideoLiveProductRecycleView products = new VideoLiveProductRecycleView(activity);
        VideoLiveCouponRecycleView coupons = new VideoLiveCouponRecycleView(activity);
        room.addView(products, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        room.addView(coupons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LiveRoomProductListData data = new LiveRoomProductListData();
        // Type 2 with team 3 and sales 12 gives the group-buy row, and type 1 with no counts gives
        // the ordinary cart row; both rows appear in the expected text list below.
        data.setProductList(new ArrayList<>(Arrays.asList(product(2, "Tea set", "3", "12"), product(1, "Linen shirt", null, null))));
        products.setIsLand(true);
        products.bindData(data, null);
        layOut(room);
        View list = products.findViewById(R.id.video_live_comment_product_recyclerview);
        // The group-buy badge is an image on a placeholder "w " before the name.
        assertEquals("[w Tea set, 3人团, 已有12人参团, 39.00, Join group buy, Linen shirt, 39.00, Add to cart, Buy now]",
                ScreenTestSupport.texts(list).toString());
        assertEquals(View.GONE, products.findViewById(R.id.product_empty_view).getVisibility());

        // A room without products or coupons shows the empty views, in portrait and in landscape.
        for (boolean land : new boolean[]{false, true}) {
            // A new empty list replaces the products, and the coupons get null data, so both
            // panels start from nothing on each pass of the loop.
            data.setProductList(new ArrayList<LiveRoomProduct>());
            products.setIsLand(land);
            products.bindData(data, null);
            coupons.setLayoutHeight(land);
            coupons.setData(null, null);
            layOut(room);
            assertTrue(products.findViewById(R.id.product_empty_textview).isShown());
            assertTrue(coupons.findViewById(R.id.coupon_empty_textview).isShown());
        }
    }
}
