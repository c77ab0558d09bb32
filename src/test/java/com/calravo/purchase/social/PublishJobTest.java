package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.loader.NoOpLoadListener;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedImageTagGroupModel;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.bean.FeedListResponse;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.feed.action.FeedListRequestModel;
import com.calravo.purchase.social.photoprocess.customview.LabelView;
import com.calravo.purchase.social.photoprocess.customview.MyImageViewDrawableOverlay;
import com.calravo.purchase.social.photoprocess.model.TagItem;
import com.calravo.purchase.social.photoprocess.ui.PhotoProcessActivity;
import com.calravo.purchase.social.photoprocess.util.OverlayHelper;
import com.calravo.purchase.social.publish.PhotoPublishActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J28: a photo from a file the test writes is tagged, published and then shows in the feed.
 *
 * The edit screen itself (PhotoProcessActivity) holds a GPUImageView, which GPUImage refuses to
 * create without OpenGL ES 2.0, and Robolectric has none. So this test takes the edit page's steps
 * that need no GL: a tag label is placed on the photo overlay with the page's OverlayHelper and
 * turned into the post's tag groups by the page's own buildTagGroups; then the publish screen
 * uploads the photo and adds the post, as the edit page's "next" leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void taggedPhotoIsPublishedAndAppearsInTheFeed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.setAuthToken(host, "social-token");
        File photo = new File(host.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ArrayList<FeedTagModel> tags = new ArrayList<>();
        tags.add(new FeedTagModel("SHOP_NAME", "linen", "linen", "6001"));
        RelativeLayout container = new RelativeLayout(host);
        MyImageViewDrawableOverlay overlay = new MyImageViewDrawableOverlay(host, null);
        LabelView label = new LabelView(host);
        label.bindTag(new TagItem(tags));
        OverlayHelper.placeLabel(overlay, container, label, 10, 20);
        List<LabelView> labels = Collections.singletonList(label);
        ArrayList<FeedImageTagGroupModel> tagGroups = new PhotoProcessActivity().buildTagGroups(labels);
        assertEquals("linen", tagGroups.get(0).getTagList().get(0).getRealName());

        PhotoPublishActivity.start(host, photo.getPath(), tagGroups, null, 9001);
        PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        publish.getMessageEdit().setText("Sunny linen");
        publish.getRightTextView().performClick();
        SocialTestSupport.awaitCall("image/upload");
        SocialTestSupport.awaitCall("feed/add");

        final List<BaseBean> feed = new ArrayList<>();
        FeedListRequestModel model = new FeedListRequestModel(new NoOpLoadListener() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
        model.load("", FeedListResponse.class);
        SocialTestSupport.awaitCall("feed/list");
        feed.addAll(model.getItems());
        FeedListModel first = (FeedListModel) feed.get(0);
        assertEquals("Sunny linen", first.getFeedText().getText());
        assertEquals("linen", first.getFeedImage().get(0).getImgTag().get(0).getTagList().get(0).getRealName());
        assertTrue(first.getFeedImage().get(0).getImgUrl().startsWith("http://cdn.shop.example/social/"));
    }
}
