package com.calravo.purchase.social.feed.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.social.bean.FeedDetailMoreTopicListModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * Recommended topic card: image, description and up to any number of tag chips in a FlowLayout.
 */
public class FeedDetailOtherTopicView extends RelativeLayout {
    private TextView titleView;
    private CustomImageView imageView;
    private TextView nameView;
    private RelativeLayout container;

    private FlowLayout tagsContainer;

    /**
     * Holders keyed by tag index. Their views sit in tagsContainer in creation order.
     */
    private SparseArrayCompat<TagHolder> tagViews = new SparseArrayCompat<>();

    public FeedDetailOtherTopicView(Context context) {
        super(context);

        initViews();
    }

    public FeedDetailOtherTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FeedDetailOtherTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.social_feed_detail_other_topic_view, this);

        titleView = (TextView) findViewById(R.id.feed_other_topic_title);
        imageView = (CustomImageView) findViewById(R.id.feed_other_topic_imageview);
        nameView = (TextView) findViewById(R.id.feed_detail_other_topic_name);

        tagsContainer = (FlowLayout) findViewById(R.id.feed_detail_other_topic_tags_container);
        container = (RelativeLayout) findViewById(R.id.feed_detail_other_topic_layout);

        initTagItems();
    }

    public void bindData(final FeedDetailMoreTopicListModel model) {

        // A comment count of -1 hides the title.
        if (model.getCommentCount() == -1) {
            WidgetUtils.setGone(titleView, true);
        } else {
            WidgetUtils.setGone(titleView, false);
        }

        ImageLoader.getInstance().displayImage(imageView, model.getFeedImage(), R.drawable.social_feed_default_bg);
        nameView.setText(model.getDescription());

        bindTags(model.getTagList());

        container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_picdet_recommended");
                TemplateUtils.startTemplate(getContext(), model.getTemplate(), model.getQuery());
            }
        });

    }

    private void bindTags(List<FeedTagModel> list) {
        // A null or empty tag list hides the whole card, not only the tags, even though image and
        // name were just bound.
        if(list == null || list.size() == 0) {
            WidgetUtils.setGone(this, true);
            return;
        } else {
            WidgetUtils.setGone(this, false);
        }
        // Hide every chip first so chips from a longer earlier list do not stay visible.
        this.hideTagItems();
        for(int index = 0; index < list.size(); index++) {
            final FeedTagModel tag = list.get(index);
            // A null tag is skipped: its chip stays hidden while later indices still bind.
            if(tag != null) {
                TagHolder holder = tagViews.get(index);
                if(holder == null) {
                    // Past the five prebuilt holders, new ones are created on demand and kept for
                    // later binds.
                    holder = createTagItem(index);
                }

                holder.tagText.setText("#" + tag.getRealName());
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TemplateUtils.startTemplate(getContext(), tag.getTemplate(), tag.getQuery(), "", "DETAIL_TAG");
                        if(getContext() instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity)getContext(), false);
                        }
                    }
                });
                WidgetUtils.setGone(holder.itemView, false);

            }
        }
    }

    /**
     * Five chips are built up front so typical lists need no inflation during bind.
     */
    private void initTagItems() {
        for(int index = 0; index < 5; index++) {
            tagViews.put(index, createTagItem(index));
        }
    }

    @NonNull
    private TagHolder createTagItem(int index) {
        TagHolder holder = new TagHolder();
        holder.itemView = View.inflate(getContext(), R.layout.feed_detail_recommend_view, null);
        holder.tagText = (CustomTextView) holder.itemView.findViewById(R.id.ctv_tag_item);
        WidgetUtils.setGone(holder.itemView, true);
        // Registers under index and appends to the container, so container order follows creation
        // order.
        tagViews.put(index, holder);

        tagsContainer.addView(holder.itemView);
        return holder;
    }

    private void hideTagItems() {
        // Hides every container child, whether or not it came from a holder.
        for (int i = 0; i < tagsContainer.getChildCount(); i++) {
            View view = tagsContainer.getChildAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                WidgetUtils.setGone(view, true);
            }
        }
    }

    /**
     * Chip view and its text, cached per index.
     */
    public class TagHolder {
        View itemView;
        CustomTextView tagText;
    }

}
