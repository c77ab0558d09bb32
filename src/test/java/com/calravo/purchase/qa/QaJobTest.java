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
import org.robolectric.shadows.ShadowToast;

/** J26: one user asks about a product, another answers from the product's Q&A list, the asker sees the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class QaJobTest {

    private static final String QUESTION = "这件衬衫洗了会缩水吗？";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void askAQuestionAnswerItAndSeeTheNotice() {
        Context app = RuntimeEnvironment.getApplication();
        String asker = WebBridgeApi.signedInOnTheWeb("13800000026", "asker26");
        String answerer = WebBridgeApi.signedInOnTheWeb("13800000126", "answerer26");

        AccountHelper.setAuthToken(app, asker);
        QAListActivity list = openList();
        list.findViewById(R.id.ll_ask_question).performClick();
        PublishQActivity publish = Robolectric.buildActivity(PublishQActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.cet_publish_text)).setText(QUESTION);
        publish.findViewById(R.id.ctv_publish).performClick();
        StubCalls.await("/question/add", 1);

        AccountHelper.setAuthToken(app, answerer);
        list = openList();
        View question = ScreenTestSupport.find(list.getWindow().getDecorView(), QUESTION);
        assertNotNull("the question is listed", question);
        clickAncestorOf(question);
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StubCalls.await("/answer/list", 1);
        ((EditText) detail.findViewById(R.id.cet_answer_text)).setText("不会，我洗过两次了");
        detail.findViewById(R.id.ctv_send_answer).performClick();
        StubCalls.await("/answer/add", 1);

        AccountHelper.setAuthToken(app, asker);
        Activity notices = Robolectric.buildActivity(QAMsgListActivity.class, new Intent(app, QAMsgListActivity.class)).setup().get();
        StubCalls.await("/notice/list", 1);
        assertNotNull("the notice names the answerer", ScreenTestSupport.find(notices.getWindow().getDecorView(), "answerer26"));
        assertEquals(QUESTION, ScreenTestSupport.find(notices.getWindow().getDecorView(), QUESTION).getText().toString());
    }

    @Test
    public void aQuestionOfFewerThanFiveCharactersIsRefusedWithoutARequest() {
        AccountHelper.setAuthToken(RuntimeEnvironment.getApplication(), WebBridgeApi.signedInOnTheWeb("13800000226", "short26"));
        QAListActivity list = openList();
        list.findViewById(R.id.ll_ask_question).performClick();
        PublishQActivity publish = Robolectric.buildActivity(PublishQActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.cet_publish_text)).setText("缩水吗");
        publish.findViewById(R.id.ctv_publish).performClick();
        StubCalls.settle();
        assertEquals("字数有点少哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(StubServer.calls().toString().contains("/question/add"));
    }

    private static QAListActivity openList() {
        QAListActivity.start(RuntimeEnvironment.getApplication(), "1001");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QAListActivity list = Robolectric.buildActivity(QAListActivity.class, intent).setup().get();
        StubCalls.settle();
        return list;
    }

    /** Taps the nearest clickable view holding v, as a finger on the list row does. */
    private static void clickAncestorOf(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("a clickable row", v);
        v.performClick();
    }
}
