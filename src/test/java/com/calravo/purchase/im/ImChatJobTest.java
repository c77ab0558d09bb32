/*
 * Exercises the seller chat under Robolectric with a StubServerRule in place. signUp walks the
 * register and set-password screens. The product page's contact area then opens
 * ChuChuChatActivity, where messages are typed and sent, and the conversation list is opened
 * through its template. The IM client is one instance for the JVM, so endImSession logs it out
 * after each test. shown lays the chat RecyclerView out at a fixed 1080 by 4000 px before reading
 * its texts, so rows beyond the window are bound too.
 */
package com.calravo.purchase.im;

import static com.calravo.purchase.StubServerWait.awaitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.imlib.core.ImClient;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.activity.SetPwdActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.stubs.server.AccountApi;
import com.calravo.stubs.server.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * A user who registered through the app's screens opens the chat from a product's contact
 * button; two messages are sent and shown with the seller's answers, an empty one is not sent,
 * and the conversation list (NATIVE_CONVERSATION) shows the shop with its last message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The IM client is one for the JVM and each test signs a new user in: the session ends with its test. */
    @After
    public void endImSession() {
        ImClient.getInstance().logout();
    }

    /** Registers phone through the register screens (image code, SMS code, password): signed in after. */
    public static void signUp(String phone) {
        // Building the register screen triggers the image-code request, which is awaited before
        // any field is typed.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        StubServerWait.awaitCallsEnding(" request_verify_code", 1);
        type(register, R.id.register_phone, phone);
        type(register, R.id.image_verify_text, "1234");
        register.findViewById(R.id.sms_vertify_btn).performClick();
        StubServerWait.awaitCallsEnding(" send_sms_code_for_reg", 1);
        // Types the code that AccountApi.smsCodeSentTo gives for this phone, which only exists
        // after the SMS request awaited above.
        type(register, R.id.sms_vertify_text, AccountApi.smsCodeSentTo(phone));
        register.findViewById(R.id.verify_confirm).performClick();
        StubServerWait.awaitCallsEnding(" verify_sms_code", 1);
        // Confirming the SMS code starts the set-password screen, taken from the register
        // activity's own recorded intents.
        Intent next = shadowOf(register).getNextStartedActivity();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        // Both fields get the same password, so the confirm step does not reject a mismatch.
        type(setPwd, R.id.setPwd_setPwd, "secret25");
        type(setPwd, R.id.setPwd_confirmPwd, "secret25");
        setPwd.findViewById(R.id.setPwd_confirm).performClick();
        StubServerWait.awaitCallsEnding(" reg_user_by_phone", 1);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<String> shown(RecyclerView list) {
        // Exact measure specs force the RecyclerView to bind as many rows as fit in 4000 px,
        // whatever the window's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ScreenTestSupport.texts(list);
    }

    @Test
    public void chatFromAProductSendsTwoMessagesShowsTheAnswersAndListsTheShop() {
        Application app = RuntimeEnvironment.getApplication();
        // Signing up first leaves a logged-in user for the chat's user/login call.
        signUp("13800000025");

        // The JSON gives the product and shop ids. The next line builds the product page from the
        // intent this records.
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\",\"shopId\":\"2001\"}");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("product_detail");
        View contact = product.findViewById(R.id.ll_customer_container);
        ScreenTestSupport.assertReadable("im_product", product.getWindow().getDecorView(), contact);
        ScreenTestSupport.tap(contact);
        // The contact tap's intent is taken from the product activity and must target
        // ChuChuChatActivity.
        Intent open = shadowOf(product).getNextStartedActivity();
        assertEquals(ChuChuChatActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ChuChuChatActivity> chatPage = Robolectric.buildActivity(ChuChuChatActivity.class, open).setup();
        ChuChuChatActivity chat = chatPage.get();
        // Waits for the IM login and the transfer before typing, so the first send has a session.
        awaitCalls("user/login", 1);
        awaitCalls("user/transfer", 1);

        EditText edit = (EditText) chat.findViewById(R.id.message_edit);
        View send = chat.findViewById(R.id.btn_send_message);
        edit.setText("Is the linen shirt in stock?");
        shadowOf(Looper.getMainLooper()).idle();   // the send button shows once there is text
        ScreenTestSupport.tap(send);
        // Send counts are cumulative: 1 after the first message, 2 after the second.
        awaitCalls("message/send", 1);
        edit.setText("And in blue?");
        shadowOf(Looper.getMainLooper()).idle();
        ScreenTestSupport.assertReadable("im_chat", chat.getWindow().getDecorView(), edit, send);
        ScreenTestSupport.tap(send);
        awaitCalls("message/send", 2);
        // After the third pull both seller replies are expected, each echoing the message it
        // answers.
        awaitCalls("message/pull", 3);

        List<String> texts = shown((RecyclerView) chat.findViewById(R.id.chat_list));
        assertTrue(texts.toString(), texts.contains("Is the linen shirt in stock?"));
        assertTrue(texts.toString(), texts.contains("And in blue?"));
        assertTrue(texts.toString(), texts.contains("Calm Linen Store has received your message: Is the linen shirt in stock?"));
        assertTrue(texts.toString(), texts.contains("Calm Linen Store has received your message: And in blue?"));

        // A message of blanks is neither listed nor sent.
        int listed = ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount();
        edit.setText("   ");
        // performClick runs the listener even if the button is hidden for blank text, so the test
        // checks the send logic itself.
        send.performClick();
        StubServerWait.settle();
        // The count stays at 2 and the item count is unchanged, so blanks neither reach the server
        // nor enter the list.
        assertEquals(2, StubServerWait.calls("message/send"));
        assertEquals(listed, ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount());
        // Leaves the chat and takes its controller through pause, stop and destroy before the
        // conversation list is opened.
        chat.onBackPressed();
        chatPage.pause().stop().destroy();

        // The conversation template takes no parameters, so an empty string is passed.
        TemplateUtils.startTemplate(app, Templates.NATIVE_CONVERSATION, "");
        ActivityController<ChuChuConversationActivity> list = Robolectric.buildActivity(
                ChuChuConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        awaitCalls("conversation/list", 1);
        ChuChuConversationActivity conversations = list.get();
        // Exactly one conversation, the shop's, must be listed.
        assertEquals(1, conversations.adapter.getCount());
        ViewGroup rows = (ViewGroup) conversations.findViewById(R.id.swipeMenuListView);
        ScreenTestSupport.await(rows, "Calm Linen Store has received your message: And in blue?");
        ScreenTestSupport.assertReadable("im_conversations", conversations.getWindow().getDecorView(),
                rows.getChildAt(rows.getChildCount() - 1));
        // A null convertView makes the adapter build a fresh row for position 0, read
        // independently of the laid-out list.
        View row = conversations.adapter.getView(0, null, (ViewGroup) conversations.findViewById(R.id.swipeMenuListView));
        assertEquals("Calm Linen Store has received your message: And in blue?",
                ((TextView) row.findViewById(R.id.message)).getText().toString());
        // The unread badge must be hidden, since the last message was read in the chat.
        assertEquals(View.GONE, row.findViewById(R.id.unread_msg_number).getVisibility());
    }

    /** The camera button hands the camera app a content:// uri it may write the shot to (a file:// one may not leave the app on Android 7+). */
    @Test
    public void cameraButtonHandsTheCameraAContentUriToWrite() {
        Application app = RuntimeEnvironment.getApplication();
        signUp("13800000125");
        // Marks external storage as mounted before the chat is opened and the camera is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\",\"shopId\":\"2001\"}");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("product_detail");
        ScreenTestSupport.tap(product.findViewById(R.id.ll_customer_container));
        ActivityController<ChuChuChatActivity> chatPage = Robolectric.buildActivity(ChuChuChatActivity.class,
                shadowOf(product).getNextStartedActivity()).setup();
        ChuChuChatActivity chat = chatPage.get();
        awaitCalls("user/login", 1);

        // The camera icon is tapped only after the function switch, which reveals it.
        ScreenTestSupport.tap(chat.findViewById(R.id.iv_switch_func));
        ScreenTestSupport.tap(chat.findViewById(R.id.cameraRichIcon));
        // The camera is started for a result, so the intent is read from the started-for-result
        // record.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        chatPage.pause().stop().destroy();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The write-grant flag is checked by bit mask, so other flags on the intent do not matter.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
