/*
 * Lays out a product's comment tags in a flow layout that behaves differently by type code, and
 * reports taps to a registered listener by tag id. initView inflates the layout and binds the
 * annotated fields. setTags then sets the selection effect, the spacer and divider, the line-limit
 * callback, the tag adapter and the tap listener. The watch-more row switches the layout between
 * two lines and a hundred lines, and the expanded flag tracks which of the two is current.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ProductCommentTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.app.view.widget.TagAdapter;
import com.calravo.purchase.app.view.widget.TagFlowLayout;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 评价标签
 */

public class ProductCommentTagView extends LinearLayout{

    /**
     * Filled by ButterKnife.bind in initView from the inflated layout; these fields are null
     * before that call.
     */
    @BindView(R.id.fl_comment_tags)
    TagFlowLayout flCommentTags;
    @BindView(R.id.view_space)
    Space spaceView;
    @BindView(R.id.iv_watch_more)
    ImageView ivWatchMore;
    @BindView(R.id.ll_watch_more)
    LinearLayout llWatchMore;
    @BindView(R.id.view_divider)
    View mDividerView;
    /**
     * Tags from the last non-empty setTags call; tap positions index into this list.
     */
    private List<ProductCommentTag> tags;
    private TagClickListener tagClickListener;
    /**
     * True while the tag area allows up to 100 lines; it starts false, so the first watch-more tap
     * expands.
     */
    private boolean expanded = false;

    public ProductCommentTagView(Context context) {
        super(context);
        initView();
    }

    public ProductCommentTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductCommentTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.view_product_comment_tag, this);
        ButterKnife.bind(this);
    }

    /**
     * An empty or null list hides this view and keeps the earlier tags and adapter; the non-empty
     * branch does not make this view visible again.
     */
    public void setTags(List<ProductCommentTag> tags, final int type) {
        if (CommonUtils.isListEmpty(tags)) {
            WidgetUtils.setGone(this, true);
        } else {
            this.tags = tags;
            // Type 17 turns off the automatic selection effect and hides the spacer and divider;
            // every other type turns the effect on and shows both.
            if (type == 17) {
                flCommentTags.setmAutoSelectEffect(false);
                WidgetUtils.setGone(spaceView, true);
                WidgetUtils.setGone(mDividerView, true);
            } else {
                flCommentTags.setmAutoSelectEffect(true);
                WidgetUtils.setGone(spaceView, false);
                WidgetUtils.setGone(mDividerView, false);
            }
            // Only for type 18 does reaching the line limit reveal the watch-more row; other types
            // leave the row as it is.
            flCommentTags.setIMaxLinesListener(new FlowLayout.OnMaxLinesListener() {
                @Override
                public void onMaxLinesReached(int maxLines, int maxChildCount) {
                    if (type == 18) {
                        WidgetUtils.setGone(llWatchMore, false);
                    }
                }
            });
            flCommentTags.setAdapter(new TagAdapter<ProductCommentTag>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, ProductCommentTag productCommentTag) {
                    // Fires each time the adapter builds a tag view, not once per setTags call.
                    UmengStat.onEvent("commenttag_pv");
                    TextView textView = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.view_item_product_comment_tag, flCommentTags, false);
                    textView.setText(productCommentTag.getName());
                    // Color code 2 gets the negative background; every other code gets the good
                    // one.
                    if (productCommentTag.getColor() == 2) {
                        textView.setBackground(getResources().getDrawable(R.drawable.bg_product_comment_tag_negative));
                    } else {
                        textView.setBackground(getResources().getDrawable(R.drawable.bg_product_comment_tag_good));
                    }
                    return textView;
                }

                @Override
                public boolean isSelected(int position, ProductCommentTag productCommentTag) {
                    // 如果标签被选中并且需要展示已选中的标签，就给它做一个标记
                    if (productCommentTag.isselected() && type == 18) {
                        return true;
                    } else {
                        // Tags that are not flagged, and every tag when the type is not 18, fall
                        // back to the adapter's default selection.
                        return super.isSelected(position, productCommentTag);
                    }
                }
            });
            flCommentTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    UmengStat.onEvent("commenttag_click");
                    if (tagClickListener != null) {
                        // Reads the id from the tags field when the tap happens, so the list
                        // stored by the latest setTags call is used.
                        tagClickListener.onTagClick(ProductCommentTagView.this.tags.get(position).getId());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Switches between two lines with a down arrow and 100 lines with an up arrow.
     */
    @OnClick(R.id.ll_watch_more)
    public void onClick() {
        if (expanded) {
            flCommentTags.setMaxLines(2);
            ivWatchMore.setImageResource(R.drawable.arrow_down);
            expanded = false;
        } else {
            flCommentTags.setMaxLines(100);
            expanded = true;
            ivWatchMore.setImageResource(R.drawable.arrow_up);
        }
    }

    public void setOnTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Callback for tag taps; it receives the tapped tag's id, not its position.
     */
    public interface TagClickListener {
        // 回调被选中tag 的id
        void onTagClick(int currentId);
    }
}
