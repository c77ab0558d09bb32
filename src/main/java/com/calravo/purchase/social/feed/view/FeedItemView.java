package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.ninegridlayout.MulitiImageBrowserView;

/**
 * One feed list entry: author header, single or multi image browser, tags, products and a delete
 * entry.
 */
public class FeedItemView extends RelativeLayout {

    private UserInfoView userInfoView;
    private ImageBrowserView imageBrowserView;
    private MulitiImageBrowserView multiImageView;
    private TagsView tagsView;
    private FeedlistProductView productListView;
    private FeedDeleteView deleteView;

    private View tagBottomLine;
    private View productBottomLine;

    public FeedItemView(Context context) {
        super(context);

        initViews();
    }

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.social_feed_item_view, this);

        userInfoView = (UserInfoView) findViewById(R.id.user_info_view);

        imageBrowserView = (ImageBrowserView) findViewById(R.id.image_browser);
        multiImageView = (MulitiImageBrowserView) findViewById(R.id.multi_image_browser_view);
        tagsView = (TagsView) findViewById(R.id.tv_tags);
        // Marks the tags view with the feed list as its source.
        tagsView.setTag("FROM_FEED_LIST");

        tagBottomLine = findViewById(R.id.tag_buttom_line);
        productBottomLine = findViewById(R.id.product_buttom_line);

        productListView = (FeedlistProductView) findViewById(R.id.product_list);
        deleteView = (FeedDeleteView) findViewById(R.id.feed_delete_view);

        // Replaces the delete view's XML params: pinned top right, 50dp from the top and 10dp from
        // the right.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(50f);
        lp.rightMargin = DensityUtils.dip2px(10f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteView.setLayoutParams(lp);

    }

    public void bind(FeedListModel model,int position,FeedActionListener listener,int clickfrom) {

        String statUrl = model.getStatUrl();

        userInfoView.bindUser(model.getUser(), model.getSourceTag(), model.getFollowStatus(), listener, position,clickfrom);
        // New params on every bind. The -3dp bottom margin lets the next view overlap the header
        // by 3 pixels' worth of dp.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(
                DensityUtils.dip2px(0),
                DensityUtils.dip2px(8),
                DensityUtils.dip2px(0),
                DensityUtils.dip2px(-3));
        userInfoView.setLayoutParams(param);

        // One image uses the single browser, more use the grid. A null or empty list hides both.
        if(model.getFeedImage() != null && model.getFeedImage().size() == 1) {
            imageBrowserView.bindData(model.getFeedImage(), model.getFeedText(), statUrl,position);
            WidgetUtils.setGone(imageBrowserView, false);
            WidgetUtils.setGone(multiImageView, true);
        } else if(model.getFeedImage() != null && model.getFeedImage().size()>1) {
            multiImageView.bindData(model.getFeedImage(), model.getFeedText(), statUrl,position);
            WidgetUtils.setGone(imageBrowserView, true);
            WidgetUtils.setGone(multiImageView, false);
        } else {
            WidgetUtils.setGone(imageBrowserView, true);
            WidgetUtils.setGone(multiImageView, true);
        }

        // Tags and their divider line are shown or hidden together.
        if(model.getFeedTags() == null || model.getFeedTags().size() == 0) {
            WidgetUtils.setGone(tagsView, true);
            WidgetUtils.setGone(tagBottomLine, true);
        } else {
            WidgetUtils.setGone(tagsView, false);
            WidgetUtils.setGone(tagBottomLine, false);
            tagsView.setData(model.getFeedTags(), model.getCommentCount(), model.getFeedImage(),statUrl,position);
        }

        // Products and their divider line are shown or hidden together.
        if(model.getProductModelList() == null || model.getProductModelList().size() == 0) {
            WidgetUtils.setGone(productListView, true);
            WidgetUtils.setGone(productBottomLine, true);
        } else {
            WidgetUtils.setGone(productListView, false);
            WidgetUtils.setGone(productBottomLine, false);
            productListView.bindProducts(model.getProductModelList(),statUrl);
        }

        deleteView.bind(model, model.getFeedId(), listener, position);
    }

    /**
     * Releases only the single-image browser. The grid is not touched.
     */
    public void clearImages() {
        imageBrowserView.releaseResources();
    }
}
