/*
 * Shows a feed item's tags in a FlowLayout, with a comment entry beside them. Tag views are held
 * in a cache keyed by index; five are made when the view is built, and more are made when a list
 * is longer. setData stores the images, refId and position, reads the page label from the view
 * tag, updates the comment count and renders the tags. Clicking a tag or the comment area opens a
 * template through TemplateUtils, with a source label derived from the page label.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class TagsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Pairs an inflated tag item with its text view, so that rendering needs no repeated lookups.
     */
    public class TagHolder {
        View container;
        CustomTextView text;
    }

    //Tag容器
    private FlowLayout tagsContainer;
    //标签
    private SparseArrayCompat<TagHolder> tagViewCache = new SparseArrayCompat<TagHolder>();
    //评论按钮
    private TextView commentButton;
    //评论按钮图标
    private ImageView commentIcon;
    //评论按钮容器
    private LinearLayout commentLayout;
    /**
     * Read from the view tag in setData; only the two feed page labels produce a source label and
     * a statistics event.
     */
    private String fromPage;
    private List<FeedImageModel> feedImages;
    private String refId;
    private int position;

    public TagsView(Context context) {
        super(context);
        initViews();
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.social_tag_comment_view, this);
        tagsContainer = (FlowLayout) findViewById(R.id.fl_tags_container);
        commentButton = (TextView) findViewById(R.id.ctv_comment_btn);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLayout.setOnClickListener(this);
        prefillTagViews();
    }

    /**
     * Fields are stored before rendering because the click handlers read refId, fromPage and
     * position when clicked, so they use the latest setData values.
     */
    public void setData(List<FeedTagModel> tags, long commentCount, List<FeedImageModel> feedImages, String refId, int position) {
        this.feedImages = feedImages;
        this.refId = refId;
        this.position = position;
        // The view tag must be a String or null, or this cast fails.
        fromPage = (String) getTag();
        updateCommentCount(commentCount);
        renderTags(tags);
    }

    private void renderTags(List<FeedTagModel> tags) {
        // An empty or null list hides the whole view, and with it the comment area updated just
        // before.
        if (tags == null || tags.size() == 0) {
            //直接隐藏
            WidgetUtils.setGone(this, true);
            return;
        }

        //显示标签
        WidgetUtils.setGone(this, false);
        // Hides every tag first, so that slots left over from a longer list stay hidden. For
        // example, after 4 tags and then 2, slots 2 and 3 stay gone.
        hideAllTags();
        for (int i = 0; i < tags.size(); i++) {
            final FeedTagModel tag = tags.get(i);
            // A null entry keeps its slot hidden, while later tags still use their own indexes.
            if (tag != null) {
                TagHolder tagViewHolder = tagViewCache.get(i);
                if (tagViewHolder == null) {
                    tagViewHolder = createTagView(i);
                }
                tagViewHolder.text.setText(tag.getRealName());
                // A new listener is set on each render, capturing this tag's template and query.
                tagViewHolder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String detailFrom = "";
                        if ("FROM_FEED_LIST".equals(fromPage)) {
                            detailFrom = "LIST_TAG";
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_feedtag_home");
                        } else if ("FROM_FEED_DETAIL".equals(fromPage)) {
                            detailFrom = "DETAIL_TAG";
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_feedtag_picdet");
                        }
                        // refId is the field's value at click time, not the value when the
                        // listener was made.
                        TemplateUtils.startTemplate(getContext(), tag.getTemplate(), tag.getQuery(), refId, detailFrom);
                        if (getContext() instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) getContext(), false);
                        }
                    }
                });
                WidgetUtils.setGone(tagViewHolder.container, false);
            }
        }
    }

    /**
     * Makes hidden holders for indexes 0 to 4, so that lists of up to five tags need no inflation
     * during rendering.
     */
    private void prefillTagViews() {
        for (int i = 0; i < 5; i++) {
            tagViewCache.put(i, createTagView(i));
        }
    }

    @NonNull
    private TagHolder createTagView(int position) {
        TagHolder tagViewHolder = new TagHolder();
        tagViewHolder.container = View.inflate(getContext(), R.layout.social_tag_item_container, null);
        tagViewHolder.text = (CustomTextView) tagViewHolder.container.findViewById(R.id.ctv_tag_item);
        WidgetUtils.setGone(tagViewHolder.container, true);
        tagViewCache.put(position, tagViewHolder);
        tagsContainer.addView(tagViewHolder.container);
        return tagViewHolder;
    }

    private void hideAllTags() {
        // Hides every child of the container, not only the cached ones.
        for (int i = 0; i < tagsContainer.getChildCount(); i++) {
            View child = tagsContainer.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                WidgetUtils.setGone(child, true);
            }
        }
    }

    private void updateCommentCount(long commentCount) {
        // -1 hides the whole comment entry. 0 and other negatives show only the icon. 1 to 99 show
        // the number, and above 99 the text is "99+" (for example, 150).
        if (commentCount == -1) {
            //去掉评论功能
            WidgetUtils.setGone(commentIcon, true);
            WidgetUtils.setGone(commentButton, true);
        } else {
            //显示评论功能
            if (commentCount <= 0) {
                WidgetUtils.setGone(commentButton, true);
            } else {
                if (commentCount > 99) {
                    commentButton.setText("99+");
                } else {
                    commentButton.setText(commentCount + "");
                }
                WidgetUtils.setGone(commentButton, false);
            }
            WidgetUtils.setGone(commentIcon, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the comment area uses this listener; tags get their own listeners in renderTags.
        switch (v.getId()) {
            case R.id.ll_comment:
                //点击评论
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_comments_home");
                openComments();
                break;
        }
    }

    /**
     * Opens only the first image's template; with no images or a null first image, the click does
     * nothing. The bundle flags asks the target to jump to comments and passes the item position.
     */
    private void openComments() {
        if (feedImages != null && feedImages.size() > 0) {
            FeedImageModel image = feedImages.get(0);
            if (image != null) {
                String detailFrom = "";
                if ("FROM_FEED_LIST".equals(fromPage)) {
                    detailFrom = "LIST_TAG";
                } else if ("FROM_FEED_DETAIL".equals(fromPage)) {
                    detailFrom = "DETAIL_TAG";
                }
                Bundle extras = TemplateUtils.createBasicBundle(image.getTemplate(), image.getQuery(), refId, detailFrom);
                extras.putBoolean("FEED_DETAIL_JUMP_COMMENT", true);
                extras.putInt("FEED_CLICK_ATTENTION_POSITION", position);
                // Template id -1 leaves the destination to the bundle built above.
                TemplateUtils.startTemplate(getContext(), -1, extras);
                if (getContext() instanceof Activity) {
                    CommonUtils.applyActivityTransition((Activity) getContext(), false);
                }
            }
        }
    }
}
