/*
 * Opens the Community tab as a new user and walks its notices. The notices page loads the system
 * notice and the totals, shows a dated notice row, and marks the notice read when it is tapped.
 * Its new-comments and new-likes entries each open their own list. The await, open and rowOf
 * helpers are shared with the feed test. Every page is checked for readability at a phone's size.
 */
package com.calravo.purchase.social;

import static com.calravo.purchase.social.FeedJobTest.await;
import static com.calravo.purchase.social.FeedJobTest.open;
import static com.calravo.purchase.social.FeedJobTest.rowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.social.notification.activity.SocialNewCommentActivity;
import com.calravo.purchase.social.notification.activity.SocialNewLaudActivity;
import com.calravo.purchase.social.notification.activity.SocialNotificationActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Through the app's screens, signed in as a user registered through the app: the Community
 * tab's notices button opens the notices page, which lists the system notice with its date and
 * marks it read when tapped; its new-comments and new-likes buttons open their own lists. Each of
 * the three is read at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void noticesPageListsTheSystemNoticeAndOpensTheNewCommentsAndTheNewLikes() {
        // Signs up a phone number used by no other test, so this account starts with no state left
        // by other tests.
        MainActivity main = FeedJobTest.openCommunity("13800000029");
        main.findViewById(R.id.social_notification).performClick();
        // open asserts that the last activity started is the notices page and then builds it from
        // that intent.
        SocialNotificationActivity notices = open(SocialNotificationActivity.class);
        StubServerWait.awaitCall("notice/system");
        StubServerWait.awaitCall("notice/total");

        TextView notice = await(notices, "Welcome to the photo feed");
        // rowOf climbs from the notice's title to the row that holds the time view, so the time is
        // read from this notice's own row.
        String time = ((TextView) rowOf(notice, R.id.ctv_notify_time).findViewById(R.id.ctv_notify_time)).getText().toString();
        // Only the shape of the date is checked, for example "2024-05-01": four, two and two
        // digits joined by hyphens, so the test holds whatever day the notice carries.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2}"));
        View page = notices.getWindow().getDecorView();
        // The labels' parents are checked because they are the containers that take the taps, not
        // the bare texts.
        ScreenTestSupport.assertReadable("notices", page, rowOf(notice, R.id.civ_notify_avatar),
                (View) ScreenTestSupport.find(page, notices.getString(R.string.social_new_comment_text)).getParent(),
                (View) ScreenTestSupport.find(page, notices.getString(R.string.social_new_laud_text)).getParent());
        ScreenTestSupport.click(notices.getWindow().getDecorView(), "Welcome to the photo feed");
        StubServerWait.awaitCall("notice/read");

        ScreenTestSupport.click(notices.getWindow().getDecorView(), notices.getString(R.string.social_new_comment_text));
        SocialNewCommentActivity comments = open(SocialNewCommentActivity.class);
        StubServerWait.awaitCall("notice/comment");
        TextView comment = await(comments, "Nice shirt!");
        ScreenTestSupport.assertReadable("notices_comments", comments.getWindow().getDecorView(),
                rowOf(comment, R.id.civ_avatar), rowOf(comment, R.id.civ_avatar).findViewById(R.id.civ_avatar));

        // The notices activity is still open, so its window is clicked again to reach the
        // new-likes entry after the comments list was opened.
        ScreenTestSupport.click(notices.getWindow().getDecorView(), notices.getString(R.string.social_new_laud_text));
        SocialNewLaudActivity likes = open(SocialNewLaudActivity.class);
        StubServerWait.awaitCall("notice/like");
        TextView like = await(likes, "liked your photo");
        ScreenTestSupport.assertReadable("notices_likes", likes.getWindow().getDecorView(),
                rowOf(like, R.id.civ_avatar), rowOf(like, R.id.civ_avatar).findViewById(R.id.civ_avatar));
    }
}
