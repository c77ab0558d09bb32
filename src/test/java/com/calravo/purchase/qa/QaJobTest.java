/*
 * Runs product Q&A across two accounts by swapping the auth token during one test. The asker
 * publishes QUESTION from product 1001's list and dismisses the success dialog. The answerer
 * reopens the list, opens the question, sees the no-answer text, sends an answer and waits for it
 * on screen. The asker then finds the answerer's notice and the question in "my Q&A", whose
 * answers tab shows its empty text. Each screen is built from the intent the previous one started,
 * and most steps wait on the stub server's matching request. The second test checks that a
 * three-character question only gets a toast and sends no request. openList is shared by both.
 */
package com.calravo.purchase.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.qa.detail.AnswerDetailActivity;
import com.calravo.purchase.qa.mineqa.vp.MineQActivity;
import com.calravo.purchase.qa.msglist.QAListActivity;
import com.calravo.purchase.qa.publishqa.PublishQActivity;
import com.calravo.purchase.qa.qamsglist.QAMsgListActivity;
import com.calravo.stubs.server.StubServer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One user asks about a product, another answers from the product's Q&A list, the asker sees
 * the notice and the question in "my Q&A"; each screen on the way is read at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QaJobTest {

    /**
     * The same text is typed, clicked in the list and looked for on the notice and "my Q&A" pages,
     * so it must stay unique on each screen.
     */
    private static final String QUESTION = "这件衬衫洗了会缩水吗？";

    /**
     * The stub server holds both accounts, the question and the answer; the rule wraps each test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void askAQuestionAnswerItAndSeeTheNotice() {
        Context app = RuntimeEnvironment.getApplication();
        // Both accounts are created up front, and later steps switch between them only through
        // setAuthToken.
        String asker = WebBridgeApi.signedInOnTheWeb("13800000026", "asker26");
        String answerer = WebBridgeApi.signedInOnTheWeb("13800000126", "answerer26");

        AccountHelper.setAuthToken(app, asker);
        QAListActivity list = openList();
        ScreenTestSupport.tap(list.findViewById(R.id.ll_ask_question));
        PublishQActivity publish = Robolectric.buildActivity(PublishQActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.cet_publish_text)).setText(QUESTION);
        ScreenTestSupport.assertReadable("qa_publish", publish.getWindow().getDecorView(), publish.findViewById(R.id.ctv_publish));
        ScreenTestSupport.tap(publish.findViewById(R.id.ctv_publish));
        // The success dialog appears after the add reply, so the dialog is read only after this.
        StubCalls.await("/question/add", 1);
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("the dialog says what happened", ScreenTestSupport.find(asked, "提问成功，我们会请买过的人来回答"));
        ScreenTestSupport.assertReadable("qa_asked", asked, ScreenTestSupport.find(asked, "好的"));
        // Dismisses the dialog before the token switch, so it does not sit over the answerer's
        // screens.
        ScreenTestSupport.click(asked, "好的");

        // A new list is opened after the switch so that it loads as the answerer.
        AccountHelper.setAuthToken(app, answerer);
        list = openList();
        ScreenTestSupport.assertReadable("qa_list", list.getWindow().getDecorView(),
                list.findViewById(R.id.ll_ask_question), list.findViewById(R.id.product_item_view));
        ScreenTestSupport.click(list.getWindow().getDecorView(), QUESTION);
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The no-answer text depends on the answer list reply.
        StubCalls.await("/answer/list", 1);
        assertNotNull("no answer yet: the page says so", ScreenTestSupport.find(detail.getWindow().getDecorView(),
                app.getString(R.string.qa_no_answer_text)));
        ((EditText) detail.findViewById(R.id.cet_answer_text)).setText("不会，我洗过两次了");
        ScreenTestSupport.assertReadable("qa_answer_detail", detail.getWindow().getDecorView(),
                detail.findViewById(R.id.product_item_view), detail.findViewById(R.id.ctv_send_answer));
        ScreenTestSupport.tap(detail.findViewById(R.id.ctv_send_answer));
        StubCalls.await("/answer/add", 1);
        // Waits for the sent answer to appear on the page, not only for the request.
        ScreenTestSupport.await(detail.getWindow().getDecorView(), "不会，我洗过两次了");
        ScreenTestSupport.assertReadable("qa_answer_detail_answered", detail.getWindow().getDecorView(),
                detail.findViewById(R.id.iv_qa_answer_like));

        // Back to the asker, whose notices the answer produced.
        AccountHelper.setAuthToken(app, asker);
        // Built straight from an explicit intent; no start helper is used for this page.
        Activity notices = Robolectric.buildActivity(QAMsgListActivity.class, new Intent(app, QAMsgListActivity.class)).setup().get();
        StubCalls.await("/notice/list", 1);
        assertNotNull("the notice names the answerer", ScreenTestSupport.find(notices.getWindow().getDecorView(), "answerer26"));
        // find returns the view whose text matches, and its full text must be exactly the
        // question.
        assertEquals(QUESTION, ScreenTestSupport.find(notices.getWindow().getDecorView(), QUESTION).getText().toString());
        ScreenTestSupport.assertReadable("qa_notices", notices.getWindow().getDecorView(), notices.findViewById(R.id.qa_msg_list_item));

        // Started from the notices page, so the intent is read from that activity's shadow.
        MineQActivity.start(notices, true);
        Activity mine = Robolectric.buildActivity(MineQActivity.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        StubCalls.await("/question/user/list", 1);
        ScreenTestSupport.await(mine.getWindow().getDecorView(), QUESTION);
        ScreenTestSupport.assertReadable("qa_mine", mine.getWindow().getDecorView(), mine.findViewById(R.id.my_qa_list_item));
        ScreenTestSupport.click(mine.getWindow().getDecorView(), "我的回答");
        // The asker has written no answers, so the answers tab shows its empty text.
        ScreenTestSupport.await(mine.getWindow().getDecorView(), app.getString(R.string.qa_mineanswer_nodata_text));
        ScreenTestSupport.assertReadable("qa_mine_answers", mine.getWindow().getDecorView());
    }

    @Test
    public void aQuestionOfFewerThanFiveCharactersIsRefusedWithoutARequest() {
        // A separate account keeps this question apart from the other test's data.
        AccountHelper.setAuthToken(RuntimeEnvironment.getApplication(), WebBridgeApi.signedInOnTheWeb("13800000226", "short26"));
        QAListActivity list = openList();
        ScreenTestSupport.tap(list.findViewById(R.id.ll_ask_question));
        PublishQActivity publish = Robolectric.buildActivity(PublishQActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.cet_publish_text)).setText("缩水吗");
        ScreenTestSupport.tap(publish.findViewById(R.id.ctv_publish));
        // Lets any request the tap started finish, so the absence check below is meaningful.
        StubCalls.settle();
        assertEquals("字数有点少哦~", ShadowToast.getTextOfLatestToast());
        // Checks the whole call log as text, so a request sent under any path containing
        // /question/add fails the test.
        assertFalse(StubServer.calls().toString().contains("/question/add"));
    }

    /**
     * Starts the list on the application, reads the intent from the application's shadow and
     * settles, so the returned list is already loaded.
     */
    private static QAListActivity openList() {
        QAListActivity.start(RuntimeEnvironment.getApplication(), "1001");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QAListActivity list = Robolectric.buildActivity(QAListActivity.class, intent).setup().get();
        StubCalls.settle();
        return list;
    }
}
