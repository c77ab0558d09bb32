package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.productdetailnew.activity.PhotoBrowserActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductCommentActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.qa.msglist.QAListActivity;
import com.calravo.purchase.qa.publishqa.PublishQActivity;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * A product opened through the router shows its title, price, images and comments, opens all
 * its reviews, and its Q&A entry takes a question that the page then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailJobTest {

    private static final String QUESTION = "这件衬衫洗了会缩水吗？";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void productOpensWithItsPriceImagesCommentsAndQuestions() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000008", "asker08"));
        ImageLoader.getInstance().clearCache();
        ProductDetailActivity activity = open(app);
        View screen = activity.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("Linen shirt"));
        assertTrue(texts.toString(), texts.contains("￥59.00"));
        assertTrue("the catalogue's comment is shown", texts.contains("Soft linen, true to size."));
        StubServerWait.awaitCall("GET cdn.shop.example/product/1001.png");
        // The bottom bar's controls beside the picture, title, price and reviews.
        ScreenTestSupport.assertReadable("product_detail", screen, activity.findViewById(R.id.bt_add_cart),
                activity.findViewById(R.id.bt_buy), activity.findViewById(R.id.ll_shopscart_container),
                activity.findViewById(R.id.ll_customer_container), activity.findViewById(R.id.ll_shop_contianer));

        // The product's picture opens the photo viewer: the photo fills the viewer, its count under it.
        // (The zoom view loads through Fresco's pipeline, which decodes nothing here: the picture is the dark viewer.)
        ScreenTestSupport.tap(activity.findViewById(R.id.iv_pic));
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, photos).setup().get();
        View viewer = browser.getWindow().getDecorView();
        View photo = browser.findViewById(R.id.pic_image);
        ScreenTestSupport.assertReadable("photo_browser", viewer, photo);
        assertNotNull(ScreenTestSupport.find(viewer, "1/1"));
        assertTrue("the photo spans the viewer", photo.getWidth() == viewer.getWidth() && photo.getHeight() > viewer.getHeight() * 3 / 4);
        int[] photoAt = new int[2];
        int[] countAt = new int[2];
        photo.getLocationOnScreen(photoAt);
        browser.findViewById(R.id.tv_indicator).getLocationOnScreen(countAt);
        assertTrue("the count is under the photo", countAt[1] >= photoAt[1] + photo.getHeight());
        ScreenTestSupport.tap(photo);
        assertTrue("a tap on the photo closes the viewer", browser.isFinishing());

        // "See all reviews" opens the product's comment list.
        ScreenTestSupport.click(screen, "See all reviews");
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductCommentActivity.class.getName(), comments.getComponent().getClassName());
        ProductCommentActivity list = Robolectric.buildActivity(ProductCommentActivity.class, comments).setup().get();
        StubServerWait.awaitCall("rate_list");
        texts = ScreenTestSupport.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mei") && texts.contains("Soft linen, true to size."));
        ScreenTestSupport.assertReadable("product_comments", list.getWindow().getDecorView());
        // What belongs to a state not in force stays hidden: the empty cart's count, the product
        // page's tag expander (only the reviews page has one), the loaded list's spinner, the video of a
        // review without one.
        assertFalse(activity.findViewById(R.id.message_number).isShown());
        assertFalse(activity.findViewById(R.id.fl_pd_comment).findViewById(R.id.iv_watch_more).isShown());
        assertFalse(list.findViewById(R.id.iv_comment_loadding).isShown());
        assertFalse(list.findViewById(R.id.iv_video_icon).isShown());

        // No question yet: the Q&A entry opens the product's Q&A, where the user asks one.
        ScreenTestSupport.click(screen, "Ask a question");
        QAListActivity qa = Robolectric.buildActivity(QAListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("/question/list");
        ScreenTestSupport.assertReadable("qa_list_empty", qa.getWindow().getDecorView(), qa.findViewById(R.id.ll_ask_question));
        ScreenTestSupport.tap(qa.findViewById(R.id.ll_ask_question));
        PublishQActivity publish = Robolectric.buildActivity(PublishQActivity.class,
                shadowOf(qa).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.cet_publish_text)).setText(QUESTION);
        ScreenTestSupport.tap(publish.findViewById(R.id.ctv_publish));
        StubServerWait.awaitCall("/question/add");

        // The product page opened again lists the question, which opens the product's Q&A.
        screen = open(app).getWindow().getDecorView();
        texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("乐乐问答(1)") && texts.contains(QUESTION));
        ScreenTestSupport.click(screen, QUESTION);
        Intent questions = shadowOf(app).getNextStartedActivity();
        assertEquals(QAListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("1001", questions.getStringExtra("key_product_id"));
    }

    private static ProductDetailActivity open(Application app) {
        int loads = StubServerWait.calls("product_detail");
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\",\"shopId\":\"2001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("product_detail", loads + 1);
        return activity;
    }
}
