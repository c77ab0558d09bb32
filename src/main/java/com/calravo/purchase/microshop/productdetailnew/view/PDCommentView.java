/*
 * Comment section of a product detail page. bindData picks one of three states from
 * ProductBestCommentData: no comments, a count with no best comment, or the first best comment
 * with its rating and tags. Every click path opens ProductCommentActivity with the presenter's
 * product id, shop id and appraise count. The start index it passes is 0, except for tag clicks.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.response.ProductBestCommentData;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductCommentActivity;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;

public class PDCommentView extends RelativeLayout {

    private RelativeLayout commentContainer;
    private CustomImageView userAvatar;
    private CustomTextView userNameView;
    private CustomTextView lookCommentView;
    private CustomTextView contentView;
    private ImageView rateIcon;
    private CustomTextView rateDescView;
    private CustomTextView commentCountsView;
    private LinearLayout imageContainer;
    private CustomTextView lookAllCommentView;
    private RelativeLayout bestCommentContainer;
    private ProductCommentTagView commentTagView;
    /**
     * The constructor's context, used for inflation and for starting the comment page from click
     * listeners.
     */
    private Context context;

    public PDCommentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PDCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PDCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_product_detail_comment, this);
        commentCountsView = (CustomTextView) findViewById(R.id.ctv_comment_counts);
        lookCommentView = (CustomTextView) findViewById(R.id.ctv_look_comment);
        userNameView = (CustomTextView) findViewById(R.id.comment_user_name);
        contentView = (CustomTextView) findViewById(R.id.ctv_comment_content);
        lookAllCommentView = (CustomTextView) findViewById(R.id.ctv_look_allcomment);
        commentContainer = (RelativeLayout) findViewById(R.id.rl_comment_container);
        userAvatar = (CustomImageView) findViewById(R.id.ctv_comment_user);
        imageContainer = (LinearLayout) findViewById(R.id.ll_img_container);
        commentTagView = (ProductCommentTagView) findViewById(R.id.fl_pd_comment);
        rateIcon = (ImageView) findViewById(R.id.iv_pd_comment_rate);
        rateDescView = (CustomTextView) findViewById(R.id.tv_pd_comment_desc);
        bestCommentContainer = (RelativeLayout) findViewById(R.id.rl_best_comment);
    }

    public void bindData(final ProductBestCommentData data, final ProductDetailPresenter presenter) {
        // A total of 0 or less counts as no comments, even if comment_list is not empty. Both the
        // comment container and the look link are hidden, and the no-comment string is shown.
        if (data.getTotal_num() <= 0) {
            //没有评论
            WidgetUtils.setGone(commentContainer, true);
            WidgetUtils.setGone(lookCommentView, true);
            commentCountsView.setText(getResources().getString(R.string.product_detail_no_comment));
        } else if (CommonUtils.isListEmpty(data.getComment_list())) {
            //有评论数，但没有最佳评论
            WidgetUtils.setGone(commentContainer, true);
            // setGone with false shows the view, so here only the look link is visible.
            WidgetUtils.setGone(lookCommentView, false);
            // Every '%' in the resource string is replaced by the count, so a total of 12 turns
            // each '%' into '12'.
            commentCountsView.setText(getResources().getString(R.string.product_detail_comment).replace("%", StringUtils.intToString(data.getTotal_num())));
            // In this state the whole section is the click target and opens the comment page at
            // index 0.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductCommentActivity.start(context, presenter.getProductId(), presenter.getShopId(), 0, presenter.getAppraiseCount());
                }
            });
        } else {
            //有最佳评论
            WidgetUtils.setGone(commentContainer, false);
            WidgetUtils.setGone(lookCommentView, true);
            // Only the first entry of comment_list is shown.
            ProductBestCommentData.BestCommentBean bestComment = data.getComment_list().get(0);
            commentCountsView.setText(getResources().getString(R.string.product_detail_comment).replace("%", StringUtils.intToString(data.getTotal_num())));
            // A null first entry still updates the count. The name, content, avatar, rating and
            // tags keep what an earlier bind set.
            if (bestComment != null) {
                userNameView.setText(bestComment.getNick_name());
                contentView.setText(bestComment.getContent());
                // The avatar shows icon_product_detail_photo_default as its placeholder.
                ImageLoader.getInstance().display(userAvatar,bestComment.getHead_img(), R.drawable.icon_product_detail_photo_default);
                // With whole stars, 5 and 4 give the good text and icon, 3 and 2 the middle ones,
                // and 1 or less the negative ones.
                if (bestComment.getStar_num() >= 4) {
                    rateDescView.setText(getResources().getString(R.string.good_comment_rate_text));
                    rateIcon.setImageResource(R.drawable.icon_product_good_comment);
                } else if (bestComment.getStar_num() > 1) {
                    rateDescView.setText(getResources().getString(R.string.mid_comment_rate_text));
                    rateIcon.setImageResource(R.drawable.icon_product_mid_comment);
                } else {
                    rateDescView.setText(getResources().getString(R.string.negative_comment_rate_text));
                    rateIcon.setImageResource(R.drawable.icon_product_negative_comment);
                }
                // Tags and their listener are set only when the tag list is non-empty. Otherwise
                // the tag view is hidden.
                WidgetUtils.setGone(commentTagView, CommonUtils.isListEmpty(data.getComment_tag()));
                if (!CommonUtils.isListEmpty(data.getComment_tag())) {
                    commentTagView.setTags(data.getComment_tag(), Gravity.CENTER);
                    commentTagView.setOnTagClickListener(new ProductCommentTagView.TagClickListener() {
                        @Override
                        public void onTagClick(int index) {
                            // The clicked tag's index is passed as the start index.
                            ProductCommentActivity.start(context, presenter.getProductId(), presenter.getShopId(), index, presenter.getAppraiseCount());
                        }
                    });
                }

                // A click on the best-comment block opens the comment page at index 0.
                bestCommentContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductCommentActivity.start(context, presenter.getProductId(), presenter.getShopId(), 0, presenter.getAppraiseCount());
                    }
                });
            }
        }
    }
}
