/*
 * Draws a network image stretched over the whole view and places tag labels on it at the positions
 * given by the image model's tag groups. Labels come from two pools, one for groups with a single
 * entry and one for groups with several. Each pool starts with two views and grows on demand.
 * bindImage loads the picture and rebuilds the labels: clearTags hides every non-image child and
 * resets both pool counters, then each non-empty group takes the next free label from its pool.
 * Tapping a label opens a template page and records analytics events chosen by the group contents,
 * the stored sex preference and the Integer tag that the owner set on this view.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedImageTagGroupModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.photoprocess.customview.LabelView;
import com.calravo.purchase.social.photoprocess.model.TagItem;
import com.calravo.purchase.social.photoprocess.util.OverlayHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class ImageWithTagView extends RelativeLayout{

    /**
     * 承载标签的图片
     */
    private CustomImageView imageView;
    /**
     * 只有一个标签的标签视图集合
     */
    private SparseArrayCompat<LabelView> tagLabels;
    /**
     * 多个标签的标签视图集合
     */
    private SparseArrayCompat<LabelView> linkLabels;
    /**
     * 已使用的单标签视图个数
     */
    private int tagCount;
    /**
     * 已使用的多标签视图个数
     */
    private int linkCount;
    /**
     * 来源页面
     */
    private String pageSource;


    public ImageWithTagView(Context context) {
        super(context);
        tagLabels = new SparseArrayCompat<LabelView>();
        linkLabels = new SparseArrayCompat<LabelView>();
        initView();
    }

    public ImageWithTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagLabels = new SparseArrayCompat<LabelView>();
        linkLabels = new SparseArrayCompat<LabelView>();
        initView();
    }

    public ImageWithTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagLabels = new SparseArrayCompat<LabelView>();
        linkLabels = new SparseArrayCompat<LabelView>();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageWithTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tagLabels = new SparseArrayCompat<LabelView>();
        linkLabels = new SparseArrayCompat<LabelView>();
        initView();
    }

    private void initView() {
        imageView = new CustomImageView(getContext());
        // FIT_XY stretches the image to the view's bounds without cropping.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        addView(imageView);
        // After addView the child holds RelativeLayout.LayoutParams, which are then set to match
        // the parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        initLabels();
    }

    private void initLabels() {
        // Two labels are created in each pool with no tag group; obtainLabel creates more only
        // when an image needs a third label of one kind.
        for(int i = 0; i < 2; i++) {
            createTagLabel(i, null);
            createLinkLabel(i, null);
        }
    }

    public void bindImage(FeedImageModel imageModel, String pageSource) {
        this.pageSource = pageSource;
        if(imageModel != null) {
            // A null model leaves the old image and old labels in place, but pageSource has
            // already been replaced.
            ImageLoader.getInstance().displayImage(imageView, imageModel.getImgUrl(), R.drawable.social_feed_default_bg);
            updateTags(imageModel);
        }

    }

    private void updateTags(FeedImageModel imageModel) {
        // Clearing first matters when the view is reused for another image, as the pager and the
        // list do; otherwise old labels would stay visible.
        clearTags();
        addTagLabels(imageModel.getImgTag(), imageModel.getKey());
    }

    public void clearTags() {
        // Children are hidden, not removed, so indexing up to getChildCount stays valid and the
        // labels stay pooled for reuse.
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The image child is skipped so that only overlays are hidden, and children that are
            // already GONE are left as they are.
            if(child != null && child.getVisibility() != GONE && !(child instanceof CustomImageView)) {
                WidgetUtils.setGone(child, true);
                if(child instanceof LabelView) {
                    final LabelView labelView = (LabelView) child;
                    resetLabel(labelView, "Gone!");
                    labelView.stopAnimation();
                }
            }
        }
        // Resetting the counters makes the next addTagLabels hand out pool entries from index 0
        // again.
        tagCount = 0;
        linkCount = 0;
    }
    private void resetLabel(LabelView labelView, String message) {

    }

    private void addTagLabels(List<FeedImageTagGroupModel> tagList, int key) {
        if(tagList != null && tagList.size() != 0) {
            for(int i = 0; i < tagList.size(); i++) {
                final FeedImageTagGroupModel tagGroup = tagList.get(i);
                // Groups whose tag list and link list are both empty are skipped, so
                // getTagsOrLinks for a group that passes here returns a non-empty list.
                if(tagGroup != null && (!CommonUtils.isListEmpty(tagGroup.getTagList()) || !CommonUtils.isListEmpty(tagGroup.getLinkList()))) {
                    LabelView labelView = obtainLabel(tagGroup);
                    if(labelView != null) {
                        TagItem tagItem = new TagItem(OverlayHelper.convertTagGroup(tagGroup));
                        // The label is placed at the group's x and y within this view, with the
                        // model's key forwarded; its click listener is replaced on every bind.
                        labelView.showTagAt(ImageWithTagView.this, tagGroup.getX(), tagGroup.getY(), tagItem, key);
                        labelView.setOnTagClickListener(new LabelView.OnTagClickListener() {
                            @Override
                            public void onTagTitleClick(View view) {
                                onTagClicked(tagGroup);
                            }

                            @Override
                            public void onTagLinkClick(View view) {
                                // Link taps use the second entry of the tag list, so this path
                                // relies on that list holding at least two entries.
                                TemplateUtils.startTemplate(getContext(), tagGroup.getTagList().get(1).getTemplate(), tagGroup.getTagList().get(1).getQuery());
                                if (getContext() instanceof Activity) {
                                    CommonUtils.applyActivityTransition((Activity) getContext(), false);
                                }
                            }
                        });
                        WidgetUtils.setGone(labelView, false);
                    }
                }
            }
        }
    }

    private LabelView obtainLabel(FeedImageTagGroupModel tagGroup) {
        LabelView labelView = null;
        // The type is 1 when the chosen list has exactly one entry and 2 otherwise; for example,
        // an empty tag list and three links give type 2, which takes linkLabels at linkCount.
        switch (getTagType(tagGroup)){
            // a single tag
            case 1:
                // A third single-entry group on one image finds no pooled label at index 2,
                // creates one, and that label then stays in the pool.
                labelView = tagLabels.get(tagCount);
                if(labelView == null) {
                    labelView = createTagLabel(tagCount, tagGroup);
                }
                tagCount ++;
                break;
            // more than one tag
            case 2:
                labelView = linkLabels.get(linkCount);
                if(labelView == null) {
                    labelView = createLinkLabel(linkCount, tagGroup);
                }
                linkCount ++;
                break;
            default:
                break;
        }
        return labelView;
    }

    private LabelView createLinkLabel(int index, FeedImageTagGroupModel tagGroup){
        // Both create methods also store the new label under its index, replacing any label
        // already there.
        LabelView linkLabelView = OverlayHelper.createLabelView(getContext(), ImageWithTagView.this, tagGroup);
        linkLabels.put(index, linkLabelView);
        return linkLabelView;
    }

    private LabelView createTagLabel(int index, FeedImageTagGroupModel tagGroup){
        LabelView tagLabelView = OverlayHelper.createLabelView(getContext(), ImageWithTagView.this, tagGroup);
        tagLabels.put(index, tagLabelView);
        return tagLabelView;
    }

    private List<FeedTagModel> getTagsOrLinks(FeedImageTagGroupModel tagGroup){
        // Prefers the tag list and falls back to the link list only when CommonUtils reports the
        // tag list empty.
        return CommonUtils.isListEmpty(tagGroup.getTagList()) ? tagGroup.getLinkList() : tagGroup.getTagList();
    }

    private int getTagType(FeedImageTagGroupModel tagGroup) {
        return getTagsOrLinks(tagGroup).size() == 1 ? 1 : 2;
    }

    private void onTagClicked(FeedImageTagGroupModel tagGroup){
        // Navigates to the first tag if there is one, else to the first link, with "DETAIL_TAG"
        // and the page source from the last bindImage.
        TemplateUtils.startTemplate(getContext(), getFirstTag(tagGroup).getTemplate(), getFirstTag(tagGroup).getQuery(), pageSource, "DETAIL_TAG");
        if(getContext() instanceof Activity) {
            CommonUtils.applyActivityTransition((Activity) getContext(), false);
        }
        // An empty tag list means the group holds only links; such taps record the buy events,
        // split by stored sex and by owner.
        if (isTagListEmpty(tagGroup.getTagList())) {
            UmengStat.trackEvent(getContext(), "social_total_buy");
            if(Sex.SEX_BOY == AppPreferences.getInstance().getSex(getContext())) {
                UmengStat.trackEvent(getContext(), "social_total_buy_male");
            } else {
                UmengStat.trackEvent(getContext(), "social_total_buy_female");
            }
            // The view's tag must be an Integer: the image browser sets 1 and the detail item sets
            // 2, and any value other than 1 counts as the detail page. A null tag would throw when
            // unboxed.
            if (1 == (Integer) getTag()) {
                UmengStat.trackEvent(getContext(), "social_total_buy_pictag_home");
            } else {
                UmengStat.trackEvent(getContext(), "social_total_buy_pictag_picdet");
            }
        } else {
            if (1 == (Integer) getTag()) {
                UmengStat.trackEvent(getContext(), "social_pictag_home");
            } else {
                UmengStat.trackEvent(getContext(), "social_pictag_picdet");
            }
        }
    }

    private FeedTagModel getFirstTag(FeedImageTagGroupModel tagGroup) {
        return !isTagListEmpty(tagGroup.getTagList()) ? tagGroup.getTagList().get(0) : tagGroup.getLinkList().get(0);
    }

    private boolean isTagListEmpty(List<FeedTagModel> list) {
        return CommonUtils.isListEmpty(list);
    }
}
