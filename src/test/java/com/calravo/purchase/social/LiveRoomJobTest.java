package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.im.ImChatJobTest;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.service.ImService;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageListener;
import com.calravo.purchase.social.live.detail.VideoLiveActivity;
import com.calravo.purchase.social.live.detail.VideoLiveFragment;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.calravo.purchase.social.live.list.VideoLiveListActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A user who registered through the app's screens opens a room of the list: its stream plays
 * and its viewers are counted, a chat message goes over the socket and back, its coupon is
 * claimed, a product of its panel goes to the cart from the room's SKU sheet, and leaving for the
 * cart opens it and keeps the video in the float window.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Sees what the chat socket delivers, as the room's presenter does. */
    private static final class Chat implements MessageListener {
        volatile boolean connected;
        final List<BaseMessage> received = new ArrayList<>();

        @Override
        public void onMessage(BaseMessage message) {
            received.add(message);
        }

        @Override
        public void onCommand(CommandMessage commandMessage) {
        }

        @Override
        public void onConnected() {
            connected = true;
        }
    }

    /**
     * As the system places the room's window: below the status bar, and above the keyboard while
     * it is up (the host's window covers the whole screen otherwise).
     */
    private static void placeWindow(VideoLiveActivity room, Fragment dialog, int keyboard) {
        ((DialogFragment) dialog).getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(room) - keyboard);
        shadowOf(Looper.getMainLooper()).idle();
        // The room brings its bar back 300 ms after the keyboard goes down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a control of the room that the user sees. */
    private static void tap(View screen, int id) {
        ScreenTestSupport.tap(screen.findViewById(id));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roomOfTheListShowsItsChatProductsAndCouponsAndTheCartKeepsTheVideoInTheFloatWindow() {
        Application app = RuntimeEnvironment.getApplication();
        ImChatJobTest.signUp("13800000030");
        TemplateUtils.startTemplate(app, Templates.LIVE_ROOM_LIST, "");
        VideoLiveListActivity list = Robolectric.buildActivity(VideoLiveListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("room/list");
        RecyclerView rooms = (RecyclerView) list.findViewById(R.id.recycler_view);
        ScreenTestSupport.await(rooms, "Linen week, live from the studio");
        ScreenTestSupport.assertReadable("live_list", list.getWindow().getDecorView(), rooms.findViewById(R.id.live_image));
        ScreenTestSupport.tap(rooms.findViewById(R.id.live_image));

        Intent roomIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), roomIntent.getComponent().getClassName());
        VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, roomIntent).setup().get();
        StubServerWait.awaitCall("room/detail");
        StubServerWait.awaitCall("product/list");
        StubServerWait.awaitCall("coupon/list");
        StubServerWait.awaitCall("connector/get");
        StubServerWait.awaitCall("room/join");
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("MainDialogFragment");
        VideoLiveFragment fragment = (VideoLiveFragment) dialog.getChildFragmentManager().getFragments().get(0);
        View screen = fragment.getView();
        placeWindow(room, dialog, 0);
        assertEquals("12人在线", text(screen, R.id.video_live_online_count));
        assertEquals("2", text(screen, R.id.video_live_bottom_product_count));
        assertEquals("1", text(screen, R.id.video_live_bottom_coupon_count));
        // The stream plays: the player's first frame ends the room's loading.
        assertEquals(View.GONE, screen.findViewById(R.id.pl_video_live_loading_view).getVisibility());
        assertFalse("the player's loading picture goes with it", room.findViewById(R.id.video_live_loading_gif).isShown());

        // The room asked for its chat service; the system starts it.
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !ImService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertTrue("the chat service was started", service != null);
        Chat chat = new Chat();
        LiveChatManager.getInstance().addListener(chat);
        ServiceController<ImService> chatService = Robolectric.buildService(ImService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !chat.connected; i++) {
            StubServerWait.settle();
        }
        assertTrue("logged in on the chat socket", chat.connected);
        StubServerWait.settle();
        // The catalogue's 12 viewers and this user.
        assertEquals("13人在线", text(screen, R.id.video_live_online_count));
        // The room's views lie in the dialog's window over the video, the player's surface
        // (VideoLivePlayView under live_video in the room's own window), which draws nothing here.
        View window = ((DialogFragment) dialog).getDialog().getWindow().getDecorView();

        // A comment goes over the socket and comes back to the room.
        tap(screen, R.id.ctv_comment);
        placeWindow(room, dialog, 200);
        View input = screen.findViewById(R.id.input_view);
        ScreenTestSupport.assertReadable("live_comment", window, input.findViewById(R.id.et_input), input.findViewById(R.id.tv_confirm));
        ((EditText) input.findViewById(R.id.et_input)).setText("Hello room");
        ScreenTestSupport.tap(input.findViewById(R.id.tv_confirm));
        TextMessage echoed = null;
        for (int i = 0; i < 100 && echoed == null; i++) {
            StubServerWait.settle();
            for (BaseMessage message : new ArrayList<>(chat.received)) {
                if (message instanceof TextMessage && "Hello room".equals(((TextMessage) message).getContent())) {
                    echoed = (TextMessage) message;
                }
            }
        }
        assertTrue("the room's socket sent the message back", echoed != null);
        assertEquals(AppManager.getInstance().getUserToken(), echoed.getFromUid());
        assertEquals("8001", echoed.getRoomId());
        tap(screen, R.id.video_live_cover_view);
        placeWindow(room, dialog, 0);
        String comment = ScreenTestSupport.texts(screen.findViewById(R.id.comment_recycler_view)).toString();
        assertTrue(comment, comment.endsWith("：Hello room]"));
        ScreenTestSupport.assertReadable("live_room", window, screen.findViewById(R.id.ctv_comment),
                screen.findViewById(R.id.video_live_bottom_product_view), screen.findViewById(R.id.video_live_bottom_coupon_view),
                screen.findViewById(R.id.video_live_bottom_share_view), screen.findViewById(R.id.video_live_closeroom_imageview));

        // The coupons panel: the room's coupon is claimed, and a second claim is refused.
        tap(screen, R.id.video_live_bottom_coupon_view);
        placeWindow(room, dialog, 0);
        RecyclerView coupons = (RecyclerView) screen.findViewById(R.id.coupon_recycleview);
        assertEquals("[10, Calm Linen Store, 满80元可用, 领取]", ScreenTestSupport.texts(coupons).toString());
        ScreenTestSupport.assertReadable("live_coupons", window, ScreenTestSupport.find(coupons, "领取"));
        ScreenTestSupport.click(coupons, "领取");
        StubServerWait.awaitCall("accpt_coupon");
        ScreenTestSupport.click(coupons, "领取");
        StubServerWait.awaitCalls("accpt_coupon", 2);
        StubServerWait.settle();
        assertEquals("already claimed", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.video_live_cover_view);
        placeWindow(room, dialog, 0);

        // The products panel: the room's products show, and one opens in the room's SKU sheet and goes to the cart.
        tap(screen, R.id.video_live_bottom_product_view);
        placeWindow(room, dialog, 0);
        RecyclerView products = (RecyclerView) screen.findViewById(R.id.video_live_comment_product_recyclerview);
        assertEquals("[Linen shirt, 59.00, Add to cart, Buy now]",
                ScreenTestSupport.texts(products.getLayoutManager().findViewByPosition(0)).toString());
        assertEquals(2, products.getAdapter().getItemCount());
        ScreenTestSupport.assertReadable("live_products", window, ScreenTestSupport.find(products, "Add to cart"),
                screen.findViewById(R.id.video_live_product_cart_layout));
        ScreenTestSupport.click(products, "Add to cart");
        StubServerWait.awaitCall("product_detail");
        placeWindow(room, dialog, 0);
        List<String> sku = ScreenTestSupport.texts(screen);
        assertTrue(sku.toString(), sku.contains("Linen shirt") && sku.contains("￥59.00"));
        ScreenTestSupport.click(screen, "加入购物车");
        StubServerWait.awaitCall("add_goods_cart");
        StubServerWait.settle();
        placeWindow(room, dialog, 0);
        assertEquals("1", text(screen, R.id.video_live_product_cart_count));

        // Going on to the cart opens it and leaves the video in its float window.
        tap(screen, R.id.video_live_product_cart_layout);
        Intent cart = shadowOf(room).getNextStartedActivity();
        assertEquals(GoodsCartListActivity.class.getName(), cart.getComponent().getClassName());
        assertTrue(FloatWindowHelper.isShowing());
        assertTrue(room.isFinishing());
        GoodsCartListActivity cartPage = Robolectric.buildActivity(GoodsCartListActivity.class, cart).setup().get();
        StubServerWait.awaitCall("goods_cart");
        assertTrue(ScreenTestSupport.texts(cartPage.getWindow().getDecorView()).contains("Linen shirt"));

        FloatWindowHelper.dismiss(app);
        chatService.destroy();
    }
}
