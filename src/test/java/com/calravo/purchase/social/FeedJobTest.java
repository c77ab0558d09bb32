package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.loader.NoOpLoadListener;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.bean.FeedListResponse;
import com.calravo.purchase.social.bean.LikeModel;
import com.calravo.purchase.social.feed.action.FeedListRequestModel;
import com.calravo.purchase.social.feed.view.LikeButtonItemView;
import com.calravo.purchase.social.feed.activity.FeedDetailActivity;
import com.calravo.purchase.social.feed.presenter.FeedDetailPresenter;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: a post of the feed opens with its comments; a comment, a like and a follow reach the server and show. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void postOpensAndTakesACommentALikeAndAFollow() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "social-token");
        TemplateUtils.startTemplate(app, Templates.SOCIAL_FEED_DETAIL, "{\"feedId\":\"9001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCall("feed/detail");
        FeedDetailPresenter presenter = (FeedDetailPresenter) activity.getPresenter();
        assertTrue(presenter.getDetailItems().size() > 0);

        ((EditText) activity.findViewById(R.id.et_input)).setText("Looks great");
        activity.findViewById(R.id.tv_confirm).performClick();
        StubServerWait.awaitCall("comment/add");
        boolean shown = false;
        for (FeedDetailRealModel item : presenter.getDetailItems()) {
            shown |= item.getComment() != null && "Looks great".equals(item.getComment().getContent());
        }
        assertTrue("the new comment is listed", shown);

        // The like button of the post, as the detail list binds it, tapped once.
        LikeModel like = null;
        for (FeedDetailRealModel item : presenter.getDetailItems()) {
            if (item.getLikeModelList() != null && like == null) {
                like = item.getLikeModelList().get(0);
            }
        }
        LikeButtonItemView likeButton = new LikeButtonItemView(activity);
        likeButton.bind(like, "FROM_FEED_DETAIL");
        likeButton.toggle();
        StubServerWait.awaitCall("like/update");
        assertTrue(likeButton.isChecked());

        presenter.follow(0, "7001");
        StubServerWait.awaitCall("follow/follow");
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains("follow/follow"));

        // The post, asked for again, carries the follow the server kept.
        presenter.refreshDetail();
        StubServerWait.awaitCalls("feed/detail", 2);
        int followed = 0;
        int comments = 0;
        for (FeedDetailRealModel item : presenter.getDetailItems()) {
            followed += item.getUser() != null && item.getFollowStatus() == 1 ? 1 : 0;
            comments += item.getComment() != null && "Looks great".equals(item.getComment().getContent()) ? 1 : 0;
        }
        assertEquals(1, followed);
        assertEquals("the post opens with the comment the server kept", 1, comments);

        // The feed stream lists the posts, the followed author's post marked followed.
        FeedListRequestModel feed = new FeedListRequestModel(new NoOpLoadListener() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
        feed.load("", FeedListResponse.class);
        StubServerWait.awaitCall("feed/list");
        assertEquals(2, feed.getItems().size());
        FeedListModel post = (FeedListModel) feed.getItems().get(0);
        assertEquals("9001", post.getFeedId());
        assertEquals(1, post.getFollowStatus());
        assertEquals(1, post.getCommentCount());
        assertTrue(post.getLikeModelList().get(0).isCheckedFlag());
        assertEquals(4, post.getLikeModelList().get(0).getCount());
    }
}
