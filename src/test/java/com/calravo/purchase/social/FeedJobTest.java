package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.UserInfoActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.im.ImChatJobTest;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.social.feed.activity.FeedDetailActivity;
import com.calravo.purchase.social.feed.activity.FeedTagListActivity;
import com.calravo.purchase.social.feed.activity.MyAttentionActivity;
import com.calravo.purchase.social.feed.activity.MySlideImageActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Through the app's screens, signed in as a user registered through the app: the Community
 * tab streams the catalogue's posts; follow from the stream, unfollow from the post, follow again
 * from the user's page, and my follows list; a comment shows "just now"; a post's tag opens the
 * tag's posts; a user who chose an avatar on her profile opens the tab too. The post, the user's
 * page, my follows listing her and the tag's posts are read at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** As the system does: runs the services the app started (the settings asked for after sign-in). */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        int id = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, ++id);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs up, then opens the main page's Community tab and waits for the stream. */
    static MainActivity openCommunity(String phone) {
        ImChatJobTest.signUp(phone);
        return openCommunity();
    }

    /** Opens the main page's Community tab for the user just signed up and waits for the stream. */
    private static MainActivity openCommunity() {
        runStartedServices();
        StubServerWait.awaitCallsEnding(" settings", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTabCategory));
        StubServerWait.awaitCall("feed/list");
        await(main, "Linen shirt for a warm day");
        return main;
    }

    static TextView await(Activity activity, String text) {
        return ScreenTestSupport.await(activity.getWindow().getDecorView(), text);
    }

    /** The nearest ancestor of view that holds a view with id. */
    static View rowOf(View view, int id) {
        View row = view;
        while (row.getParent() instanceof ViewGroup && row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void communityTabStreamsThePostsAndTheAuthorIsFollowedUnfollowedAndListed() {
        MainActivity main = openCommunity("13800000027");
        assertNotNull(await(main, "New pans in the kitchen"));

        // My follows, empty yet: says so.
        TemplateUtils.startTemplate(main, Templates.SOCIAL_FOLLOWING_LIST, "");
        MyAttentionActivity follows = open(MyAttentionActivity.class);
        StubServerWait.awaitCalls("follow/followingList", 1);
        assertNotNull(await(follows, "You are not following anyone yet"));

        // Follow Mira from her post in the stream.
        TextView follow = (TextView) rowOf(await(main, "Mira"), R.id.focus_person).findViewById(R.id.focus_person);
        assertEquals("Follow", follow.getText().toString());
        ScreenTestSupport.tap(follow);
        StubServerWait.awaitCalls("follow/follow", 1);
        assertEquals("Following", follow.getText().toString());

        // Her post: the follow is shown there, and undone after the confirmation.
        ScreenTestSupport.click(main.getWindow().getDecorView(), "Linen shirt for a warm day");
        FeedDetailActivity detail = open(FeedDetailActivity.class);
        StubServerWait.awaitCall("feed/detail");
        TextView detailFollow = (TextView) rowOf(await(detail, "Mira"), R.id.focus_person).findViewById(R.id.focus_person);
        assertEquals("Following", detailFollow.getText().toString());
        ScreenTestSupport.assertReadable("feed_detail", detail.getWindow().getDecorView(), detailFollow,
                detail.findViewById(R.id.iv_emoji_switch), detail.findViewById(R.id.tv_confirm));
        ScreenTestSupport.tap(detailFollow);
        View unfollow = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenTestSupport.assertReadable("feed_unfollow", unfollow, ScreenTestSupport.find(unfollow, detail.getString(R.string.attention_cancel_sure)));
        ScreenTestSupport.click(unfollow, detail.getString(R.string.attention_cancel_sure));
        StubServerWait.awaitCalls("follow/unFollow", 1);
        assertEquals("Follow", detailFollow.getText().toString());

        // Her page, opened from her name, follows her again.
        ScreenTestSupport.click(detail.getWindow().getDecorView(), "Mira");
        MySlideImageActivity page = open(MySlideImageActivity.class);
        StubServerWait.awaitCall("feed/userList");
        TextView pageFollow = await(page, "Follow");
        View header = rowOf(pageFollow, R.id.ctv_slide_image_count);
        assertEquals("1", ((TextView) header.findViewById(R.id.ctv_slide_image_count)).getText().toString());
        assertEquals("3", ((TextView) header.findViewById(R.id.ctv_receive_laud)).getText().toString());
        ScreenTestSupport.assertReadable("feed_user_page", page.getWindow().getDecorView(), pageFollow,
                header.findViewById(R.id.civ_back), page.findViewById(R.id.ll_comment));
        ScreenTestSupport.tap(pageFollow);
        StubServerWait.awaitCalls("follow/follow", 2);
        assertEquals("Following", pageFollow.getText().toString());

        // My follows now lists her.
        TemplateUtils.startTemplate(page, Templates.SOCIAL_FOLLOWING_LIST, "");
        follows = open(MyAttentionActivity.class);
        StubServerWait.awaitCalls("follow/followingList", 2);
        TextView followed = await(follows, "Mira");
        ScreenTestSupport.assertReadable("follows", follows.getWindow().getDecorView(),
                rowOf(followed, R.id.civ_myattention_attention_button).findViewById(R.id.civ_myattention_attention_button));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp-hdpi") // a tall phone screen, so that the post lays out its comments
    public void aCommentShowsJustNowAndAPostsTagOpensTheTagsPosts() {
        MainActivity main = openCommunity("13800000028");

        ScreenTestSupport.click(main.getWindow().getDecorView(), "Linen shirt for a warm day");
        FeedDetailActivity detail = open(FeedDetailActivity.class);
        StubServerWait.awaitCall("feed/detail");
        ((EditText) detail.findViewById(R.id.et_input)).setText("Looks great");
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_confirm));
        StubServerWait.awaitCall("comment/add");
        TextView comment = await(detail, "Looks great");
        assertEquals("刚刚", ((TextView) rowOf(comment, R.id.ctv_comment_time).findViewById(R.id.ctv_comment_time)).getText().toString());
        assertFalse("the comments' loading picture goes once they are in", detail.findViewById(R.id.footerLoadingImageView).isShown());

        // The post's tag opens the tag's page, which lists the posts that carry it.
        ScreenTestSupport.click(main.getWindow().getDecorView(), "linen");
        FeedTagListActivity tag = open(FeedTagListActivity.class);
        StubServerWait.awaitCall("tag/search");
        StubServerWait.awaitCall("tag/content");
        TextView author = await(tag, "Mira");
        ScreenTestSupport.assertReadable("feed_tag", tag.getWindow().getDecorView(), author,
                tag.findViewById(R.id.slide_image_button));
        assertEquals(0, StubServerWait.calls("tag/none"));
        ScreenTestSupport.click(tag.getWindow().getDecorView(), "Mira");
        assertEquals(FeedDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWhoChoseAnAvatarOpensTheCommunityTab() throws IOException {
        ImChatJobTest.signUp("13800000127");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ScreenTestSupport.tap(profile.findViewById(R.id.iv_user_avatar));
        ScreenTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The album writes the cropped photo where the profile asked, as the system's does.
        Uri photo = album.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent());
        StubServerWait.awaitCall("edit_info");

        // With an avatar and a nickname, and the social guide not yet seen, the tab makes the guide's dialog.
        MainActivity main = openCommunity();
        assertNotNull(await(main, "New pans in the kitchen"));
    }
}
