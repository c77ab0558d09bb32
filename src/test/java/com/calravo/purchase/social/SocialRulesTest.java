/*
 * Two rules of the social screens are checked against the stub server, each through a small
 * recording listener. FeedActionHelper's follow and unfollow results are passed on only while its
 * listener reports itself active. NoticeReader's accepted read marks lower the stored unread
 * count, which stops at zero. Each listener turns its callbacks into short strings, so one string
 * comparison checks both which callbacks came and their order.
 */
package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.im.ImChatJobTest;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.notification.loader.NoticeReader;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the social jobs rest on: follow results reach only an active page; read marks and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Records each FeedActionHelper callback as a string; the active field is what isActive
     * answers, so the test can switch the page on between calls.
     */
    private static final class Follows implements FeedActionHelper.FeedActionListener {
        boolean active;
        final List<String> events = new ArrayList<>();

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public void onFeedDeleted(int topStatus, int followStatus, String feedId) {
            events.add("deleted " + feedId);
        }

        @Override
        public void onQueryChanged(String error) {
            events.add("toast " + error);
        }

        @Override
        public void onRequestFailed(int status, String error, boolean extra) {
            events.add("failed " + status);
        }

        @Override
        public void onFollowStatusChanged(int styleType, int followStatus, String userId) {
            events.add("follow " + userId + " " + followStatus);
        }
    }

    @Test
    public void followResultsReachOnlyAnActivePageAndCarryTheServersStatus() {
        ImChatJobTest.signUp("13800000031");
        // The page starts inactive, since active defaults to false.
        Follows page = new Follows();
        FeedActionHelper helper = new FeedActionHelper();
        helper.setListener(page);

        // The first follow reaches the server (one call counted) but, with the page inactive, no
        // callback is recorded.
        helper.follow(0, "7001");
        StubServerWait.awaitCalls("follow/follow", 1);
        assertTrue(page.events.toString(), page.events.isEmpty());

        page.active = true;
        // With the page active, follow is recorded as status 1 and unfollow as status 2, both for
        // user 7001.
        helper.follow(0, "7001");
        StubServerWait.awaitCalls("follow/follow", 2);
        helper.unfollow(0, "7001");
        StubServerWait.awaitCalls("follow/unFollow", 1);
        // An empty user id still makes a follow call, the third, yet comes back as onRequestFailed
        // with status 1 rather than as a follow change.
        helper.follow(0, "");
        StubServerWait.awaitCalls("follow/follow", 3);
        assertEquals("[follow 7001 1, follow 7001 2, failed 1]", page.events.toString());
    }

    /**
     * Always active, so every accepted read reaches it as position:noticeId.
     */
    private static final class Reads implements NoticeReader.Callback2 {
        final List<String> read = new ArrayList<>();

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onNoticeRead(int position, String noticeId) {
            read.add(position + ":" + noticeId);
        }
    }

    @Test
    public void onlyAcceptedReadMarksLowerTheUnreadCountWhichStopsAtZero() {
        Application app = RuntimeEnvironment.getApplication();
        // The unread count starts at 1, so the two accepted reads below would take it to -1 if it
        // were not held at zero.
        PreferenceUtils.putLong(app, "SOCIAL_NOTIFICATION_COUNT", 1);
        Reads page = new Reads();
        NoticeReader reader = new NoticeReader();
        reader.setListener(page);

        // An id the server does not accept is still sent, yet neither the count nor the listener
        // changes.
        reader.readNotice(4, 3, "no-such-notice");
        StubServerWait.awaitCalls("notice/read", 1);
        assertEquals(1, PreferenceUtils.getLong(app, "SOCIAL_NOTIFICATION_COUNT", 0));

        reader.readNotice(0, 3, "9503");
        StubServerWait.awaitCalls("notice/read", 2);
        reader.readNotice(1, 1, "9501");
        StubServerWait.awaitCalls("notice/read", 3);
        assertEquals("[0:9503, 1:9501]", page.read.toString());
        // The count went 1 to 0 on the first accepted read and stayed 0 on the second.
        assertEquals(0, PreferenceUtils.getLong(app, "SOCIAL_NOTIFICATION_COUNT", 0));
    }
}
