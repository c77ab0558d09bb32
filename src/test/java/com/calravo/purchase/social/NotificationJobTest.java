package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.notification.activity.SocialNewCommentActivity;
import com.calravo.purchase.social.notification.activity.SocialNotificationActivity;
import com.calravo.purchase.social.notification.view.CommentPresenter;
import com.calravo.purchase.social.notification.view.SystemPresenter;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29: the notices list with their unread summary, and a notice opened is marked read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void noticesListAndAReadNoticeIsMarked() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "social-token");
        TemplateUtils.startTemplate(app, Templates.SOCIAL_NOTICE_PAGE, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SocialNotificationActivity activity = Robolectric.buildActivity(SocialNotificationActivity.class, intent).setup().get();
        StubServerWait.awaitCall("notice/system");
        StubServerWait.awaitCall("notice/total");
        SystemPresenter presenter = (SystemPresenter) activity.getPresenter();

        assertEquals(1, presenter.getSystemList().size());
        assertEquals(1, presenter.getSummary().getSysNotice().getCount());
        assertEquals(1, presenter.getSummary().getCommentNotice().getCount());
        NotificationListModel notice = presenter.getSystemList().get(0);
        assertEquals(0, notice.getStatus());

        presenter.markRead(0, notice.getNoticeId());
        StubServerWait.awaitCall("notice/read");
        assertEquals(1, notice.getStatus());

        // The comment notices, in their own list.
        TemplateUtils.startTemplate(app, Templates.SOCIAL_NOTICE_COMMENT, "");
        SocialNewCommentActivity comments = Robolectric.buildActivity(SocialNewCommentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("notice/comment");
        assertEquals("Nice shirt!", ((CommentPresenter) comments.getPresenter()).getComments().get(0).getComment().getContent());
    }
}
