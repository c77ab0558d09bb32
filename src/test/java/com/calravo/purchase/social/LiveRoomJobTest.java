package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.service.ImService;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageListener;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;
import com.calravo.purchase.social.live.detail.VideoLiveActivity;
import com.calravo.purchase.social.live.detail.VideoLiveFragment;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.list.VideoLiveListActivity;
import com.calravo.purchase.social.live.view.VideoLiveProductCouponBottomView;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * J30: a room of the list opens, shows its products and coupons, a chat message goes over the socket and back,
 * a coupon is claimed, and leaving for the cart keeps the video in the float window.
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

    @Test
    public void roomOfTheListShowsItsProductsAndItsChatGoesOverTheSocket() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "live-token");
        AppManager.getInstance().setUserToken("live-user");
        TemplateUtils.startTemplate(app, Templates.LIVE_ROOM_LIST, "");
        VideoLiveListActivity list = Robolectric.buildActivity(VideoLiveListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("room/list");
        RecyclerView rooms = (RecyclerView) list.findViewById(R.id.recycler_view);
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 1080, 1920);
        assertEquals("Linen week, live from the studio",
                ((TextView) rooms.findViewById(R.id.live_desc)).getText().toString());
        rooms.findViewById(R.id.live_image).performClick();

        Intent roomIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), roomIntent.getComponent().getClassName());
        VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, roomIntent).setup().get();
        StubServerWait.awaitCall("product/list");
        StubServerWait.awaitCall("connector/get");
        StubServerWait.awaitCall("room/join");
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("MainDialogFragment");
        VideoLiveFragment fragment = (VideoLiveFragment) dialog.getChildFragmentManager().getFragments().get(0);
        VideoLiveProductCouponBottomView bottom = (VideoLiveProductCouponBottomView)
                fragment.getView().findViewById(R.id.pl_video_live_product_coupon_view);
        assertEquals(2, bottom.getProductCount());
        StubServerWait.awaitCall("coupon/list");
        RecyclerView coupons = (RecyclerView) fragment.getView().findViewById(R.id.coupon_recycleview);
        assertEquals(1, coupons.getAdapter().getItemCount());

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

        View input = fragment.getView().findViewById(R.id.input_view);
        ((EditText) input.findViewById(R.id.et_input)).setText("Hello room");
        input.findViewById(R.id.tv_confirm).performClick();
        LiveDetailPresenter presenter = (LiveDetailPresenter) fragment.getPresenter();
        boolean shown = false;
        for (BaseMessage message : presenter.getMessages()) {
            shown |= message instanceof TextMessage && "Hello room".equals(((TextMessage) message).getContent());
        }
        assertTrue("the message is listed in the room", shown);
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
        assertEquals("live-user", echoed.getFromUid());
        assertEquals("8001", echoed.getRoomId());

        // A coupon of the room is claimed; going on to the cart leaves the video in its float window.
        presenter.acceptCoupon("5001");
        StubServerWait.awaitCall("accpt_coupon");
        fragment.onGoodsCartClick();
        assertTrue(FloatWindowHelper.isShowing());
        assertTrue(room.isFinishing());

        FloatWindowHelper.dismiss(app);
        chatService.destroy();
    }
}
